/*
 * Tests for the company dialog, run by setting its widgets and calling its action handlers
 * directly with a null event. Results are checked by reading the table back through a new Sgbd.
 * Saving a name that already exists must update that row, even when names or addresses contain
 * commas, equals signs or double quotes. Other tests check four things: the combo-box order, that
 * a failed write returns zero, the word search, and that a company an offer uses cannot be
 * deleted.
 */
package jobmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import org.junit.Test;

public class SocieteDialogTest extends Essai {

  /**
   * Reads back the row this test expects the first saved company to receive.
   */
  static final String RQ = "SELECT nom_societe, adr1_societe, email_rh, site_internet FROM societe WHERE num_societe = 1";

  @Test
  public void uneSocieteEstAjouteePuisMiseAJour() throws Exception {
    demarrer();
    SocieteDialog dlg = new SocieteDialog(null, "Sociétés", true, null, null, new Sgbd());
    // Une virgule dans la premiere valeur entre guillemets
    dlg.jComboSociete.setSelectedItem("Acme, SA");
    dlg.ad1.setText("1 rue de la Paix");
    dlg.emailRH.setText("rh@acme.fr");
    dlg.adInet.setText("http://acme.fr");
    // A null event is enough: the handler runs the save as if the button had been clicked.
    dlg.enr_actionPerformed(null);

    ResultSet rs = new Sgbd().requete(RQ);
    assertTrue(rs.next());
    assertEquals("Acme, SA", rs.getString("nom_societe"));
    assertEquals("1 rue de la Paix", rs.getString("adr1_societe"));
    assertEquals("rh@acme.fr", rs.getString("email_rh"));
    assertEquals("http://acme.fr", rs.getString("site_internet"));

    // Mise a jour : un egal et une virgule dans la premiere valeur
    dlg.jComboSociete.setSelectedItem("Acme, SA");
    // The same name is selected again, so this save must update row 1 rather than insert a new
    // row.
    dlg.ad1.setText("Bât. A=B, 2 rue Neuve");
    dlg.enr_actionPerformed(null);
    rs = new Sgbd().requete(RQ);
    assertTrue(rs.next());
    assertEquals("Bât. A=B, 2 rue Neuve", rs.getString("adr1_societe"));
    // The email field was not set again: it keeps its earlier text, so the update rewrites the
    // same value.
    assertEquals("rh@acme.fr", rs.getString("email_rh"));
    // The row count stays at two, which shows that the second save added no row.
    assertEquals(2, new Sgbd().requete("SELECT num_societe FROM societe").getNbLignes());

    // Guillemets dans le nom et l'adresse, a l'ajout puis a la mise a jour
    dlg.jComboSociete.setSelectedItem("Les \"Bons\" Outils");
    dlg.ad1.setText("Bât. \"B\"");
    dlg.enr_actionPerformed(null);
    // This second save of the quoted name must find row 2 and update it, despite the quotes.
    dlg.jComboSociete.setSelectedItem("Les \"Bons\" Outils");
    dlg.ad1.setText("Bât. \"C\", 1 rue Neuve");
    dlg.enr_actionPerformed(null);
    rs = new Sgbd().requete("SELECT nom_societe, adr1_societe FROM societe WHERE num_societe = 2");
    assertTrue(rs.next());
    assertEquals("Les \"Bons\" Outils", rs.getString("nom_societe"));
    assertEquals("Bât. \"C\", 1 rue Neuve", rs.getString("adr1_societe"));
  }

  @Test
  public void uneSocieteAjouteeDepuisLesOffresYEstChoisie() throws Exception {
    EcranPrincipal ecran = demarrer();
    base();
    JobManagerFrame f = ouvrirOffres(ecran);
    f.jComboSociete.setSelectedItem("Acme");
    // Registers what the test does once a SocieteDialog opens: it fills in the dialog and saves,
    // standing in for the user.
    actions.put(SocieteDialog.class, d -> {
      SocieteDialog dlg = (SocieteDialog) d;
      dlg.jComboSociete.setSelectedItem("Zeta");
      dlg.emailRH.setText("rh@zeta.fr");
      dlg.enr_actionPerformed(null);
    });
    f.societe_actionPerformed(null);
    // The offers screen combo was on Acme before the dialog opened, so this checks that it
    // switched to the newly saved company.
    assertEquals("Zeta", f.jComboSociete.getSelectedItem());
  }

  @Test
  public void laListeEstTrieeEtUneEcritureRateeNEstPasAnnoncee() throws Exception {
    demarrer();
    Sgbd bd = new Sgbd();
    // Des noms faits de chiffres et d'autres de texte : un seul ordre, quel que soit l'ordre de saisie
    for (String nom : new String[] {"99", "1664", "20 Minutes"})
      societe(bd, nom, "rh@exemple.fr");
    SocieteDialog dlg = new SocieteDialog(null, "Sociétés", true, null, null, bd);
    List<Object> noms = new ArrayList<>();
    for (int i = 0; i < dlg.jComboSociete.getItemCount(); i++)
      noms.add(dlg.jComboSociete.getItemAt(i));
    // The placeholder item comes first. "99" comes before "1664", so the order is not plain string
    // comparison.
    assertEquals(Arrays.asList("#[Sélectionnez une société]", "20 Minutes", "99", "1664"), noms);

    // Une valeur commencant par "asc" avant ORDER BY n'est pas prise pour le sens du tri
    bd.maj("UPDATE societe SET adr3_societe = ? WHERE nom_societe = ?", new String[] {"Ascenseur B", "1664"});
    // "Ascenseur B" begins with "asc", so this query checks that a WHERE value before ORDER BY is
    // not taken as the sort direction.
    ResultSet rs = bd.requete("SELECT nom_societe FROM societe WHERE adr3_societe = \"Ascenseur B\" ORDER BY nom_societe");
    assertTrue(rs.next());
    assertEquals("1664", rs.getString("nom_societe"));

    // Le fichier de la table ne peut plus etre ecrit : la mise a jour n'est pas annoncee faite
    File fichier = new File(repertoire, "societe.tbl");
    fichier.delete();
    // A directory now stands where the table file was, so the write fails and maj must report zero
    // changed rows.
    fichier.mkdir();
    assertEquals(0, bd.maj("UPDATE societe SET email_rh = ? WHERE nom_societe = ?", new String[] {"rh@99.fr", "99"}));
  }

  @Test
  public void laLoupeTrouveUneSocieteParUnMot() throws Exception {
    demarrer();
    Sgbd bd = new Sgbd();
    societe(bd, "Zeta", "rh@zeta.fr");
    bd.maj("UPDATE societe SET adr1_societe = \"5 avenue Foch\" WHERE nom_societe = \"Zeta\"");
    societe(bd, "Acme", "rh@acme.fr");
    SocieteDialog dlg = new SocieteDialog(null, "Sociétés", true, null, null, bd);

    // The queued answers go to the prompts in turn: first the search word, then NO_OPTION to the
    // question that follows the match. "FOCH" still matches "Foch".
    reponses.addAll(Arrays.asList("FOCH", JOptionPane.NO_OPTION));
    dlg.finder_actionPerformed(null);
    assertEquals("Zeta", dlg.jComboSociete.getSelectedItem());
    assertEquals("5 avenue Foch", dlg.ad1.getText());

    messages.clear();
    reponses.add("introuvable");
    dlg.finder_actionPerformed(null);
    // Only the prompt and the not-found message appear, so a failed search asks no follow-up
    // question.
    assertEquals("[Entrez le mot : , Mot non trouvé !]", messages.toString());

    // Une loupe sans aucune donnee ne trouve rien
    Finder vide = new Finder();
    // With an empty list and a size of zero, chercher finds no index and returns -1.
    vide.structure(new ArrayList(), 0);
    assertEquals(-1, vide.chercher("Foch"));
  }

  @Test
  public void uneSocieteUtiliseeNePeutEtreSupprimee() throws Exception {
    demarrer();
    Sgbd bd = base();
    societe(bd, "Zeta", "rh@zeta.fr");
    // The offer points to company 1, so that company counts as in use.
    offre(bd, 1, "anne@acme.fr", 0, 0, 0);
    SocieteDialog dlg = new SocieteDialog(null, "Sociétés", true, null, null, bd);

    dlg.jComboSociete.setSelectedItem("Acme");
    dlg.jButtonSup_actionPerformed(null);
    assertTrue(messages.get(1).startsWith("Cette société a été utilisée"));

    dlg.jComboSociete.setSelectedItem("Zeta");
    dlg.jButtonSup_actionPerformed(null);
    assertEquals("La société : Zeta a été supprimée !", messages.get(3));
    ResultSet rs = new Sgbd().requete("SELECT nom_societe FROM societe ORDER BY nom_societe");
    // Only Zeta's row is gone: two rows remain, and Acme sorts second.
    assertEquals(2, rs.getNbLignes());
    rs.next();
    rs.next();
    assertEquals("Acme", rs.getString("nom_societe"));
  }
}
