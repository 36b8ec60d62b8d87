package jobmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.JTable;

import org.junit.Test;

public class SgbdTest extends Essai {

  @Test
  public void uneVirguleOuUnEgalDansLaPremiereValeurResteDansSaColonne() throws Exception {
    demarrer();
    SocieteDialog dlg = new SocieteDialog(null, "Sociétés", true, null, null, new Sgbd());
    dlg.jComboSociete.setSelectedItem("Acme, SA");
    dlg.ad1.setText("1 rue de la Paix");
    dlg.emailRH.setText("rh@acme.fr");
    dlg.adInet.setText("http://acme.fr");
    dlg.enr_actionPerformed(null);

    String rq = "SELECT nom_societe, adr1_societe, email_rh, site_internet FROM societe WHERE num_societe = 1";
    ResultSet rs = new Sgbd().requete(rq);
    assertTrue(rs.next());
    assertEquals("Acme, SA", rs.getString("nom_societe"));
    assertEquals("1 rue de la Paix", rs.getString("adr1_societe"));
    assertEquals("rh@acme.fr", rs.getString("email_rh"));
    assertEquals("http://acme.fr", rs.getString("site_internet"));

    // Mise a jour : la premiere valeur entre guillemets contient un egal et une virgule
    dlg.jComboSociete.setSelectedItem("Acme, SA");
    dlg.ad1.setText("Bât. A=B, 2 rue Neuve");
    dlg.enr_actionPerformed(null);
    rs = new Sgbd().requete(rq);
    assertTrue(rs.next());
    assertEquals("Bât. A=B, 2 rue Neuve", rs.getString("adr1_societe"));
    assertEquals("rh@acme.fr", rs.getString("email_rh"));
  }

  @Test
  public void uneLettreAvecGuillemetsEtAntislashsSeRelitCommeSaisie() throws Exception {
    EditeurDialog ed = new EditeurDialog(demarrer(), "Editeur", true, new Sgbd());
    ed.chargementLettres();
    ed.nouvelle_actionPerformed(null);
    ed.titre.setSelectedItem("Lettre \"courte\"");
    ed.lettre.setText("[civ],\nJe suis \"motivé\" : C:\\cv\\ et \\\" fin\\");
    ed.enr_actionPerformed(null);

    ResultSet rs = new Sgbd().requete("SELECT titre, contenu FROM lettre WHERE num_lettre = 1");
    assertTrue(rs.next());
    assertEquals("Lettre \"courte\"", rs.getString("titre"));
    assertEquals("[civ],\r\nJe suis \"motivé\" : C:\\cv\\ et \\\" fin\\", rs.getString("contenu"));
  }

  @Test
  public void lesDatesEcritesParLesEnvoisSeRelisentCommeDates() throws Exception {
    EcranPrincipal ecran = demarrer();
    Sgbd bd = new Sgbd();
    societe(bd, "Acme", "rh@acme.fr");
    lettre(bd, "Standard", "[civ]");
    offre(bd, 1, "anne@acme.fr", 1, 0, 0);
    new ThreadEnvoiCand(ecran, null, false, null, null, null, 0, null, 0, bd).majDateEnvoiCv(1);
    new ThreadEnvoiCandSpont(null, null, false, new int[0], null, 0, null, null, null, null, bd).majDateEnvoiCv(1);

    String aujourdhui = DateFormat.getDateInstance(DateFormat.LONG, Locale.FRANCE).format(new Date());
    List<Object> ligne = new ArrayList<>();
    actions.put(TableauCellules.class, d -> {
      JTable table = ((TableauCellules) d).jTable1;
      for (int i = 0; i < table.getColumnCount(); i++)
        ligne.add(table.getValueAt(0, i));
      d.hide();
    });
    new JobManagerFrame(ecran, new Sgbd()).listeOffreRelance_actionPerformed(null);
    assertEquals(1, ligne.get(0));
    assertEquals("Acme", ligne.get(2));
    assertEquals(aujourdhui, ligne.get(6));

    ResultSet rs = new Sgbd().requete("SELECT date_envoi_cand FROM societe WHERE num_societe = 1");
    assertTrue(rs.next());
    assertNotNull(rs.getDate("date_envoi_cand"));
  }
}
