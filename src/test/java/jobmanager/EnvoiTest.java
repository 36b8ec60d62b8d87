/*
 * Sends applications to a real SMTP server that is started and stopped around each test. Each test
 * checks what arrives, the send dates written to the offers and the evaluation counter file. Tests
 * start the program through Essai and add companies and offers directly in SQL. Modal dialogs are
 * answered by class through the shared actions map. Tests wait with attendre for a closing message
 * or a re-enabled button before reading the server.
 */
package jobmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Envois contre un vrai serveur SMTP (GreenMail), que le mot de passe des options ouvre */
public class EnvoiTest extends Essai {

  /**
   * The server account must match the address and password that ecrireConfig writes, or
   * authentication fails.
   */
  ServeurSmtp serveur;

  @Before
  public void lancerServeur() throws Exception {
    serveur = new ServeurSmtp("moi@exemple.fr", "moi", "secret");
  }

  @After
  public void arreterServeur() throws Exception {
    serveur.arreter();
  }

  /**
   * Creates companies Acme (1) and Zeta (2) and three offers tied to company 1 and letter 1. Offer
   * 3 is marked cancelled, so it must never be sent. An empty emailRhZeta gives Zeta no HR
   * address.
   */
  static void donnees(String emailRhZeta) {
    Sgbd bd = base();
    societe(bd, "Zeta", emailRhZeta);
    offre(bd, 1, "anne@acme.fr", 0, 0, 0);
    offre(bd, 2, "paul@acme.fr", 0, 0, 0);
    offre(bd, 3, "annulee@acme.fr", 0, 0, 0);
    bd.maj("UPDATE offre SET annulee = 1 WHERE num_offre = 3");
  }

  /** Ecran des candidatures spontanees, societes et lettre choisies ; refermé quand l'envoi le reaffiche */
  static CandSpontDialog spontanees(EcranPrincipal ecran, int... societes) {
    CandSpontDialog dlg = new CandSpontDialog(ecran, "Candidatures spontanées", true, new Sgbd());
    // When sending shows the dialog again, hiding it releases the modal show call so the test can
    // continue.
    actions.put(CandSpontDialog.class, d -> d.hide());
    dlg.jListSociete.setSelectedIndices(societes);
    dlg.jComboLettre.setSelectedItem("Standard");
    return dlg;
  }

  /**
   * Reads one character at offset 458 of the counter file. ecrireCompteur fills that file with
   * char 71 plus the count, so 'G' means a count of 0, 'I' means 2 and 'R' means 11.
   */
  static char compteur() throws Exception {
    return new String(Files.readAllBytes(new File(repertoire, "jobmanager.kkp").toPath())).charAt(458);
  }

  /**
   * Checks one received letter: recipient, subject, header line, dated city line, salutation
   * followed by the body, the PS mention, and the CV attachment as the second MIME part.
   */
  static void verifierLettre(MimeMessage m, String destinataire, String sujet, String debut) throws Exception {
    assertEquals(destinataire, m.getAllRecipients()[0].toString());
    assertEquals(sujet, m.getSubject());
    MimeMultipart parties = (MimeMultipart) m.getContent();
    String texte = (String) parties.getBodyPart(0).getContent();
    assertTrue(texte, texte.startsWith("Jean DUPONT"));
    assertTrue(texte, texte.contains("Lyon, le " + AUJOURDHUI));
    assertTrue(texte, texte.contains(debut + "\r\nJe postule."));
    assertTrue(texte, texte.contains("PS : disponible"));
    assertEquals("cv.txt", parties.getBodyPart(1).getFileName());
    assertEquals("Mon CV", parties.getBodyPart(1).getContent());
  }

  @Test
  public void lesCandidaturesPretesPartentChacuneASonContact() throws Exception {
    EcranPrincipal ecran = demarrer();
    donnees("rh@zeta.fr");
    // The table of ready applications is answered by pressing its send handler.
    actions.put(TableauCellules.class, d -> ((TableauCellules) d).envoyer_actionPerformed(null));
    ecran.jButtonEnvoiOffres_actionPerformed(null);
    attendre(() -> messages.contains("Les candidatures ont été envoyées !"));

    MimeMessage[] recus = serveur.recus();
    // Two letters arrive, not three, because cancelled offer 3 is skipped.
    assertEquals(2, recus.length);
    verifierLettre(recus[0], "anne@acme.fr", "Candidature relative à votre offre réf. REF1", "Bonjour Madame,");
    verifierLettre(recus[1], "paul@acme.fr", "Candidature relative à votre offre réf. REF2", "Bonjour Madame,");
    ResultSet rs = new Sgbd().requete("SELECT num_offre, date_envoi_cv FROM offre ORDER BY num_offre");
    // Offers 1 and 2 get today's send date, and offer 3 keeps an empty one.
    for (int i = 1; i <= 3; i++) {
      rs.next();
      assertEquals(i == 3 ? "" : AUJOURDHUI, rs.getString("date_envoi_cv"));
    }
    // The counter goes from 'G' to 'I', one step per letter actually sent.
    assertEquals('I', compteur());
  }

  @Test
  public void plusDeCentCandidaturesPretesSontToutesListees() throws Exception {
    EcranPrincipal ecran = demarrer();
    Sgbd bd = base();
    for (int i = 1; i <= 101; i++)
      offre(bd, i, "contact" + i + "@acme.fr", 0, 0, 0);
    List<Object> derniere = new ArrayList<>();
    // Records the value in the first column of the last row, then closes the table without sending
    // anything.
    actions.put(TableauCellules.class, d -> {
      JTable table = ((TableauCellules) d).jTable1;
      derniere.add(table.getValueAt(table.getRowCount() - 1, 0));
      ((TableauCellules) d).fermer_actionPerformed(null);
    });
    ecran.jButtonEnvoiOffres_actionPerformed(null);
    // A last row of 101 shows that all ready offers are listed, with no cut at 100.
    assertEquals("[101]", derniere.toString());
    assertEquals(0, serveur.recus().length);
  }

  @Test
  public void lApercuMontreLaLettreSansRienEnvoyer() throws Exception {
    EcranPrincipal ecran = demarrer();
    donnees("rh@zeta.fr");
    List<String> apercus = new ArrayList<>();
    // Each letter is previewed in an ApercuDialog; the action keeps its text and confirms it.
    actions.put(ApercuDialog.class, d -> {
      apercus.add(((ApercuDialog) d).strApercu);
      ((ApercuDialog) d).ok_actionPerformed(null);
    });
    ecran.jButtonApCandOffres_actionPerformed(null);
    attendre(() -> ecran.jButtonEnvoiOffres.isEnabled());

    assertEquals(2, apercus.size());
    assertTrue(apercus.get(0).startsWith("Jean DUPONT"));
    // The expected preview separates the body from the mention with a double carriage return.
    assertTrue(apercus.get(0).contains("Bonjour Madame,\r\nJe postule.\r\rPS : disponible"));
    assertEquals(0, serveur.recus().length);
    // The counter is still 'G' (a count of 0) and the send date stays empty, so a preview counts
    // nothing and writes nothing.
    assertEquals('G', compteur());
    ResultSet rs = new Sgbd().requete("SELECT date_envoi_cv FROM offre WHERE num_offre = 1");
    rs.next();
    assertEquals("", rs.getString("date_envoi_cv"));
  }

  @Test
  public void lesCandidaturesSpontaneesPartentAuxRessourcesHumaines() throws Exception {
    EcranPrincipal ecran = demarrer();
    donnees("rh@zeta.fr");
    CandSpontDialog dlg = spontanees(ecran, 0, 1);
    // The PS line that verifierLettre expects is supplied through the dialog's mention field.
    dlg.mention.setText("PS : disponible");
    dlg.envoyer_actionPerformed(null, false);
    attendre(() -> messages.contains("Les candidatures spontanées ont été envoyées !"));

    MimeMessage[] recus = serveur.recus();
    assertEquals(2, recus.length);
    // Both companies are reached through their HR addresses, in the order they were selected.
    verifierLettre(recus[0], "rh@acme.fr", "Candidature spontanée.", "Bonjour Madame, Monsieur,");
    verifierLettre(recus[1], "rh@zeta.fr", "Candidature spontanée.", "Bonjour Madame, Monsieur,");
    // Reloading company 2 shows the stored send date.
    dlg.modifieInfoSociete(2);
    assertEquals("Candidature spontanée envoyée le : " + AUJOURDHUI, dlg.lblDateEnvoi.getText());
    assertEquals('I', compteur());
  }

  @Test
  public void uneSocieteSansEmailRhBloqueLEnvoiSpontane() throws Exception {
    EcranPrincipal ecran = demarrer();
    donnees("");
    CandSpontDialog dlg = spontanees(ecran, 0, 1);
    dlg.envoyer_actionPerformed(null, false);
    attendre(() -> ecran.jButtonEnvoiOffres.isEnabled());

    // Zeta has no HR address, so the whole send is refused and nothing reaches the server, not
    // even Acme's letter.
    assertEquals("[Aucun mail n'a été saisi pour les sociétés suivantes :\nZeta, ]", messages.toString());
    assertEquals(0, serveur.recus().length);
  }

  @Test
  public void auBoutDeLEvaluationRienNePart() throws Exception {
    // The counter starts at 11, above the limit of 10 given in the message.
    EcranPrincipal ecran = demarrer(11);
    donnees("rh@zeta.fr");
    actions.put(TableauCellules.class, d -> {
      ((TableauCellules) d).envoyer_actionPerformed(null);
      ((TableauCellules) d).fermer_actionPerformed(null);
    });
    ecran.jButtonEnvoiOffres_actionPerformed(null);
    // Only the limit message appears for the ready applications, and nothing is sent.
    assertEquals(1, messages.size());

    CandSpontDialog dlg = spontanees(ecran, 0);
    dlg.envoyer_actionPerformed(null, false);
    attendre(() -> messages.size() == 2 && ecran.jButtonEnvoiOffres.isEnabled());

    for (String message : messages)
      assertEquals("La version d'évaluation ne permet d'envoyer que 10 candidatures", message);
    assertEquals(0, serveur.recus().length);
    // 'R' is 71 plus 11, so the refused sends left the counter unchanged.
    assertEquals('R', compteur());
  }

  @Test
  public void laCleDeDeprotectionRefuseUneCleInventee() throws Exception {
    EcranPrincipal ecran = demarrer();
    // This text is typed into the key prompt; message 0 is that prompt and message 1 is the
    // verdict.
    reponses.add("ABCD-1234-EFGH");
    ecran.clef_actionPerformed(null);
    assertEquals("Clé incorrecte !", messages.get(1));
    // A refused key writes no key file and leaves the program in evaluation mode.
    assertFalse(new File(repertoire, "jobmanager.key").exists());
    assertFalse(Constantes.versionComplete);
  }
}
