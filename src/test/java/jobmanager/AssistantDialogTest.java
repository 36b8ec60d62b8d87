/*
 * Drives the assistant from start to finish. An offer text file is written to the offers
 * directory, and the offers window reports it as new. The assistant then fills the offer form, and
 * the company's address ends up in the societe table.
 */
package jobmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;

import org.junit.Test;

public class AssistantDialogTest extends Essai {

  @Test
  public void lAssistantRemplitLOffreDepuisLeFichier() throws Exception {
    EcranPrincipal ecran = demarrer();
    // Des lignes sans blanc final, deux mots-cles de contact, trois numeros dont le dernier est court
    ecrire(new File(offres, "1.txt"), "ACME INDUSTRIES recrute un technicien. Réf. ABC-123\n"
        + "Adresse : 12 rue de la Paix 69001 Lyon\n"
        + "Contact : Madame Anne MARTIN\n"
        + "anne.martin@acme.fr\n"
        + "Tél. 04 72 00 00 00 ou Tél. 06 11 22 33 44\n"
        + "Standard Tél. 3615\n");
    // Un fichier sans extension dans le repertoire des offres
    ecrire(new File(offres, "LISEZMOI"), "Offres copiees du site");
    // The responder in Essai saves any SocieteDialog shown during the flow through its save
    // handler, so that modal dialog does not block the test.
    actions.put(SocieteDialog.class, d -> ((SocieteDialog) d).enr_actionPerformed(null));

    JobManagerFrame f = ouvrirOffres(ecran);
    // Only 1.txt is counted, so the LISEZMOI file without an extension does not count as a new
    // offer.
    assertEquals("[1 nouvelles offres détectées !]", messages.toString());
    f.lstAssistant.setSelectedItem("1.txt");
    AssistantDialog assistant = null;
    // The test holds no reference to the assistant, so it finds it among the open windows; if
    // several match, the last one wins.
    for (Window w : Window.getWindows())
      if (w instanceof AssistantDialog)
        assistant = (AssistantDialog) w;
    assistant.ok_actionPerformed(null);

    assertEquals("1", f.numoffre.getText());
    assertEquals("ABC-123", f.ref.getText());
    assertEquals("anne.martin@acme.fr", f.email.getText());
    assertEquals("Mme", f.civilite.getSelectedItem());
    assertEquals("Anne", f.prenom.getText());
    assertEquals("MARTIN", f.nom.getText());
    assertEquals("04 72 00 00 00", f.tel.getText());
    assertEquals("ACME INDUSTRIES", f.jComboSociete.getSelectedItem());
    // Only the first phone number goes into the form field. The other two stay in tabTel and are
    // compared after trimming, including the short 3615.
    assertEquals("06 11 22 33 44", assistant.tabTel[1].trim());
    assertEquals("3615", assistant.tabTel[2].trim());

    // The address line is split in two: the street goes to adr1_societe and the postcode with the
    // city goes to adr2_societe.
    ResultSet rs = new Sgbd().requete("SELECT adr1_societe, adr2_societe FROM societe WHERE nom_societe = \"ACME INDUSTRIES\"");
    assertTrue(rs.next());
    assertEquals("12 rue de la Paix", rs.getString("adr1_societe"));
    assertEquals("69001 Lyon", rs.getString("adr2_societe"));
  }
}
