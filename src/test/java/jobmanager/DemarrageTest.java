/*
 * Checks a first start in an empty working directory. The three table files are created, and each
 * table gets its placeholder row. The main buttons are enabled, and the evaluation controls are
 * visible with the counter at zero.
 */
package jobmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class DemarrageTest extends Essai {

  @Test
  public void leDemarrageCreeLesTablesEtDebloqueLesBoutons() throws Exception {
    EcranPrincipal ecran = demarrer();

    for (String table : new String[] {"offre", "societe", "lettre"})
      assertTrue(table, new File(repertoire, table + ".tbl").isFile());
    ResultSet rs = new Sgbd().requete("SELECT num_societe, nom_societe FROM societe");
    assertTrue(rs.next());
    assertEquals("#[Sélectionnez une société]", rs.getString("nom_societe"));
    rs = new Sgbd().requete("SELECT num_lettre, titre FROM lettre");
    assertTrue(rs.next());
    assertEquals("#[Sélectionnez une lettre]", rs.getString("titre"));
    // The letter placeholder has number -1, and the first real letter added later is number 1.
    assertEquals(-1, rs.getInt("num_lettre"));

    assertTrue(ecran.jButtonOffres.isEnabled());
    assertTrue(ecran.jButtonEnvoiOffres.isEnabled());
    assertTrue(ecran.jButtonOptions.isEnabled());
    // Version d'evaluation : la cle et la commande sont proposees
    assertTrue(ecran.clef.isVisible());
    // The key and order controls are visible because the counter file written by demarrer holds no
    // full-version key.
    assertTrue(ecran.commander.isVisible());
    assertFalse(Constantes.versionComplete);
    assertEquals(0, Constantes.compteurCandidatures);
    // No message box appeared during start-up, because a complete configuration was written
    // beforehand.
    assertTrue(messages.isEmpty());
  }
}
