/*
 * Tests for the table window that lists offers. lirePuis registers a handler for when a
 * TableauCellules opens: it copies the cells of row 0 into a shared list and then presses a
 * button. The test then opens the listing and compares that row with the expected values.
 */
package jobmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;

import org.junit.Test;

public class TableauCellulesTest extends Essai {

  /**
   * This list is shared by all tests and is cleared on each call to lirePuis.
   */
  static final List<Object> ligne = new ArrayList<>();

  /** Lit la premiere ligne du tableau affiche, puis mene l'action de l'utilisateur */
  static void lirePuis(java.util.function.Consumer<TableauCellules> action) {
    ligne.clear();
    actions.put(TableauCellules.class, d -> {
      JTable table = ((TableauCellules) d).jTable1;
      for (int i = 0; i < table.getColumnCount(); i++)
        ligne.add(table.getValueAt(0, i));
      action.accept((TableauCellules) d);
    });
  }

  @Test
  public void uneCandidatureEnvoyeeARelancerEstListeeAvecSaDate() throws Exception {
    EcranPrincipal ecran = demarrer();
    Sgbd bd = base();
    offre(bd, 1, "anne@acme.fr", 1, 0, 0);
    offre(bd, 2, "paul@acme.fr", 1, 0, 0);
    // Date ecrite par l'envoi de la candidature 1 ; la 2 n'est pas envoyee
    new ThreadEnvoiCand(ecran, null, false, null, null, null, 0, null, 0, bd).majDateEnvoiCv(1);

    lirePuis(t -> t.fermer_actionPerformed(null));
    new JobManagerFrame(ecran, new Sgbd()).listeOffreRelance_actionPerformed(null);
    // Offer 2 was never sent, so row 0 holds offer 1, with the date written above.
    assertEquals(Arrays.asList(1, "REF1", "Acme", "MARTIN", "Anne", "", AUJOURDHUI, "http://exemple.fr"), ligne);
  }

  @Test
  public void uneAttenteExpireePasseEnReponseNegative() throws Exception {
    EcranPrincipal ecran = demarrer();
    Sgbd bd = base();
    offre(bd, 1, "anne@acme.fr", 0, 1, 15);
    bd.maj("UPDATE offre SET date_envoi_cv = '1 novembre 2026' WHERE num_offre = 1");

    lirePuis(t -> t.jButPasserNegatives_actionPerformed(null));
    JobManagerFrame f = ouvrirOffres(ecran);
    // The last argument to offre, 15, appears here as the wait in days.
    assertEquals(Arrays.asList(1, "REF1", "Acme", "1 novembre 2026", "15 jours"), ligne);
    assertEquals("Ces candidatures ne sont plus en attente !", messages.get(1));

    // Reloads offer 1 into the form, so the boxes show the flags the button stored.
    f.afficheOffre(1);
    assertTrue(f.repNeg.isSelected());
    assertFalse(f.enAttente.isSelected());
    ResultSet rs = new Sgbd().requete("SELECT reponse_neg, reponse_att FROM offre WHERE num_offre = 1");
    rs.next();
    assertTrue(rs.getBoolean("reponse_neg"));
    assertFalse(rs.getBoolean("reponse_att"));
  }
}
