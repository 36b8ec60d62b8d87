/*
 * Exercises the offers window: adding an offer and then editing it, moving between offers, form
 * checks, contact formatting and search. Each test starts the program, adds the base company and
 * letter plus the requested offers through Essai, and opens the window with ouvrirOffres. Handlers
 * are then called directly, and message boxes are answered from the reponses queue.
 */
package jobmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.swing.JOptionPane;

import org.junit.Test;

public class JobManagerFrameTest extends Essai {

  /**
   * Offers 1 to nbOffres get the address contact plus the number at acme.fr and the reference REF
   * plus the number, all tied to company 1 and letter 1.
   */
  static EcranPrincipal demarrerAvecOffres(int nbOffres) throws Exception {
    EcranPrincipal ecran = demarrer();
    Sgbd bd = base();
    for (int i = 1; i <= nbOffres; i++)
      offre(bd, i, "contact" + i + "@acme.fr", 0, 0, 0);
    return ecran;
  }

  /**
   * Fills a new offer with every required field, using Acme, the Standard letter and the CV from
   * the written configuration.
   */
  static void remplir(JobManagerFrame f) {
    f.nouvOffre_actionPerformed(null);
    f.civilite.setSelectedItem("Mme");
    f.nom.setText("MARTIN");
    f.prenom.setText("Anne");
    f.email.setText("anne@acme.fr");
    f.ref.setText("R1");
    // Quotes and an accented letter check that the comment is stored exactly as typed.
    f.commentaires.setText("Vu sur \"le site\", à suivre");
    f.jComboSociete.setSelectedItem("Acme");
    f.jComboCV.setSelectedItem(cv.getPath());
    f.jComboLettre.setSelectedItem("Standard");
  }

  @Test
  public void uneOffreEstAjouteePuisModifiee() throws Exception {
    JobManagerFrame f = ouvrirOffres(demarrerAvecOffres(0));
    remplir(f);
    f.enregistrer_actionPerformed(null);
    assertEquals("Nombre d'offres : 1", f.jLabelNbOffres.getText());

    String rq = "SELECT num_societe, num_lettre, chemin_cv, ref_offre, nom_contact, commentaires, relance "
        + "FROM offre WHERE num_offre = 1";
    ResultSet rs = new Sgbd().requete(rq);
    assertTrue(rs.next());
    // Company and letter are stored by number: Acme and Standard are both number 1 in base().
    assertEquals(1, rs.getInt("num_societe"));
    assertEquals(1, rs.getInt("num_lettre"));
    assertEquals(cv.getPath(), rs.getString("chemin_cv"));
    assertEquals("MARTIN", rs.getString("nom_contact"));
    assertEquals("Vu sur \"le site\", à suivre", rs.getString("commentaires"));

    f.ref.setText("R1-bis");
    f.aRelancer.setSelected(true);
    f.enregistrer_actionPerformed(null);
    rs = new Sgbd().requete(rq);
    // There is still a single row, so the second save updated offer 1 instead of adding an offer.
    assertEquals(1, rs.getNbLignes());
    rs.next();
    assertEquals("R1-bis", rs.getString("ref_offre"));
    assertTrue(rs.getBoolean("relance"));
    assertEquals("Nombre d'offres : 1", f.jLabelNbOffres.getText());
  }

  @Test
  public void lesBoutonsPlusEtMoinsParcourentLesOffres() throws Exception {
    JobManagerFrame f = ouvrirOffres(demarrerAvecOffres(3));
    assertEquals("Nombre d'offres : 3", f.jLabelNbOffres.getText());
    f.numoffre.setText("2");
    // A typed offer number takes effect when the field loses focus, which loads that offer.
    f.numoffre_focusLost(null);
    assertEquals("REF2", f.ref.getText());

    f.plus_actionPerformed(null);
    assertEquals("3", f.numoffre.getText());
    assertEquals("contact3@acme.fr", f.email.getText());
    // Moving past the last offer keeps the number at 3 and shows the range message.
    f.plus_actionPerformed(null);
    assertEquals("3", f.numoffre.getText());
    assertEquals("[Les numéros d'offre vont de 1 à 3]", messages.toString());

    f.moins_actionPerformed(null);
    // Two steps back from 3 land on offer 1.
    f.moins_actionPerformed(null);
    assertEquals("1", f.numoffre.getText());
    assertEquals("REF1", f.ref.getText());
  }

  @Test
  public void uneOffreIncompleteEstRefusee() throws Exception {
    EcranPrincipal ecran = demarrerAvecOffres(0);
    // Aucun CV dans les options, aucune lettre dans la base
    Constantes.LISTE_CV = "";
    new Sgbd().maj("DELETE FROM lettre");
    JobManagerFrame f = ouvrirOffres(ecran);
    remplir(f);
    f.nom.setText("");
    // Each save fixes the previous fault, so the four messages come one per check, in the order
    // the checks run.
    f.enregistrer_actionPerformed(null);
    f.nom.setText("MARTIN");
    f.civilite.setSelectedItem("");
    f.enregistrer_actionPerformed(null);
    f.civilite.setSelectedItem("Mme");
    f.enregistrer_actionPerformed(null);
    // With the CV added by hand, only the missing letter is left to report.
    f.jComboCV.addItem(cv.getPath());
    f.enregistrer_actionPerformed(null);
    assertEquals("[Le nom est obligatoire !, La civilité est obligatoire !, "
        + "Vous devez sélectionner un CV !\nAllez dans les options pour choisir des CV, "
        + "Vous devez sélectionner une lettre de motivation !]", messages.toString());
    // None of the four attempts stored an offer.
    assertEquals(0, new Sgbd().requete("SELECT num_offre FROM offre").getNbLignes());
  }

  @Test
  public void formaterMetEnFormeLeContact() throws Exception {
    JobManagerFrame f = ouvrirOffres(demarrerAvecOffres(0));
    f.nom.setText("martin");
    f.prenom.setText("aNNE");
    f.email.setText("Anne.Martin@ACME.fr");
    // A one-word name is uppercased, the first name is capitalised and the address is lowercased.
    f.formater_actionPerformed(null);
    assertEquals("MARTIN", f.nom.getText());
    assertEquals("Anne", f.prenom.getText());
    assertEquals("anne.martin@acme.fr", f.email.getText());

    f.nom.setText("Direction des ressources humaines");
    // A name of several words is left as typed.
    f.formater_actionPerformed(null);
    assertEquals("Direction des ressources humaines", f.nom.getText());
  }

  @Test
  public void laRechercheTrouveUneOffreParUnMot() throws Exception {
    JobManagerFrame f = ouvrirOffres(demarrerAvecOffres(3));
    // The first answer is typed into the search prompt and NO_OPTION answers the next dialog. The
    // match is offer 2 even though its address is in lower case.
    reponses.addAll(Arrays.asList("CONTACT2", JOptionPane.NO_OPTION));
    f.chercher_actionPerformed(null);
    assertEquals("2", f.numoffre.getText());
    assertEquals("REF2", f.ref.getText());
  }
}
