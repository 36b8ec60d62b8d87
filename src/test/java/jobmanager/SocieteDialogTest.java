package jobmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.swing.JOptionPane;

import org.junit.Test;

public class SocieteDialogTest extends Essai {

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
    dlg.enr_actionPerformed(null);

    ResultSet rs = new Sgbd().requete(RQ);
    assertTrue(rs.next());
    assertEquals("Acme, SA", rs.getString("nom_societe"));
    assertEquals("1 rue de la Paix", rs.getString("adr1_societe"));
    assertEquals("rh@acme.fr", rs.getString("email_rh"));
    assertEquals("http://acme.fr", rs.getString("site_internet"));

    // Mise a jour : un egal et une virgule dans la premiere valeur
    dlg.jComboSociete.setSelectedItem("Acme, SA");
    dlg.ad1.setText("Bât. A=B, 2 rue Neuve");
    dlg.enr_actionPerformed(null);
    rs = new Sgbd().requete(RQ);
    assertTrue(rs.next());
    assertEquals("Bât. A=B, 2 rue Neuve", rs.getString("adr1_societe"));
    assertEquals("rh@acme.fr", rs.getString("email_rh"));
    assertEquals(2, new Sgbd().requete("SELECT num_societe FROM societe").getNbLignes());

    // Guillemets dans le nom et l'adresse, a l'ajout puis a la mise a jour
    dlg.jComboSociete.setSelectedItem("Les \"Bons\" Outils");
    dlg.ad1.setText("Bât. \"B\"");
    dlg.enr_actionPerformed(null);
    dlg.jComboSociete.setSelectedItem("Les \"Bons\" Outils");
    dlg.ad1.setText("Bât. \"C\", 1 rue Neuve");
    dlg.enr_actionPerformed(null);
    rs = new Sgbd().requete("SELECT nom_societe, adr1_societe FROM societe WHERE num_societe = 2");
    assertTrue(rs.next());
    assertEquals("Les \"Bons\" Outils", rs.getString("nom_societe"));
    assertEquals("Bât. \"C\", 1 rue Neuve", rs.getString("adr1_societe"));
  }

  @Test
  public void laLoupeTrouveUneSocieteParUnMot() throws Exception {
    demarrer();
    Sgbd bd = new Sgbd();
    societe(bd, "Zeta", "rh@zeta.fr");
    bd.maj("UPDATE societe SET adr1_societe = \"5 avenue Foch\" WHERE nom_societe = \"Zeta\"");
    societe(bd, "Acme", "rh@acme.fr");
    SocieteDialog dlg = new SocieteDialog(null, "Sociétés", true, null, null, bd);

    reponses.addAll(Arrays.asList("FOCH", JOptionPane.NO_OPTION));
    dlg.finder_actionPerformed(null);
    assertEquals("Zeta", dlg.jComboSociete.getSelectedItem());
    assertEquals("5 avenue Foch", dlg.ad1.getText());

    messages.clear();
    reponses.add("introuvable");
    dlg.finder_actionPerformed(null);
    assertEquals("[Entrez le mot : , Mot non trouvé !]", messages.toString());
  }

  @Test
  public void uneSocieteUtiliseeNePeutEtreSupprimee() throws Exception {
    demarrer();
    Sgbd bd = base();
    societe(bd, "Zeta", "rh@zeta.fr");
    offre(bd, 1, "anne@acme.fr", 0, 0, 0);
    SocieteDialog dlg = new SocieteDialog(null, "Sociétés", true, null, null, bd);

    dlg.jComboSociete.setSelectedItem("Acme");
    dlg.jButtonSup_actionPerformed(null);
    assertTrue(messages.get(1).startsWith("Cette société a été utilisée"));

    dlg.jComboSociete.setSelectedItem("Zeta");
    dlg.jButtonSup_actionPerformed(null);
    assertEquals("La société : Zeta a été supprimée !", messages.get(3));
    ResultSet rs = new Sgbd().requete("SELECT nom_societe FROM societe ORDER BY nom_societe");
    assertEquals(2, rs.getNbLignes());
    rs.next();
    rs.next();
    assertEquals("Acme", rs.getString("nom_societe"));
  }
}
