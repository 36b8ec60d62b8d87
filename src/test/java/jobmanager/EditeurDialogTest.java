/*
 * Exercises the letter editor against the database. A title and a text containing quotes and
 * backslashes are saved unchanged. Saving a redisplayed letter again updates its row. A letter
 * that an offer refers to cannot be deleted.
 */
package jobmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EditeurDialogTest extends Essai {

  @Test
  public void uneLettreEstAjouteePuisMiseAJourCommeSaisie() throws Exception {
    EditeurDialog ed = new EditeurDialog(demarrer(), "Editeur", true, new Sgbd());
    ed.chargementLettres();
    ed.nouvelle_actionPerformed(null);
    // Guillemets et antislashs dans le titre et le texte
    ed.titre.setSelectedItem("Lettre \"courte\"");
    ed.lettre.setText("[civ],\nJe suis \"motivé\" : C:\\cv\\ et \\\" fin\\");
    ed.enr_actionPerformed(null);

    String rq = "SELECT titre, contenu FROM lettre WHERE num_lettre = 1";
    ResultSet rs = new Sgbd().requete(rq);
    assertTrue(rs.next());
    assertEquals("Lettre \"courte\"", rs.getString("titre"));
    // The newline typed in the editor is stored as CRLF, while quotes and backslashes come back
    // exactly as typed.
    assertEquals("[civ],\r\nJe suis \"motivé\" : C:\\cv\\ et \\\" fin\\", rs.getString("contenu"));

    // Reouverture de l'editeur, modification de la lettre affichee
    ed.chargementLettres();
    ed.afficheLettre(1);
    ed.lettre.setText("[civ],\nNouveau \"texte\"");
    ed.enr_actionPerformed(null);
    rs = new Sgbd().requete(rq);
    assertTrue(rs.next());
    assertEquals("[civ],\r\nNouveau \"texte\"", rs.getString("contenu"));
    // Two rows, the -1 placeholder and letter 1, show that the second save updated the letter and
    // did not insert a new one.
    assertEquals(2, new Sgbd().requete("SELECT num_lettre FROM lettre").getNbLignes());
  }

  @Test
  public void uneLettreUtiliseeNePeutEtreSupprimee() throws Exception {
    EditeurDialog ed = new EditeurDialog(demarrer(), "Editeur", true, new Sgbd());
    Sgbd bd = base();
    // base() adds Standard as letter 1, so Autre becomes letter 2, and offer 1 refers to letter 1.
    lettre(bd, "Autre", "[civ]");
    offre(bd, 1, "anne@acme.fr", 0, 0, 0);
    ed.chargementLettres();

    ed.afficheLettre(1);
    ed.jButtonSup_actionPerformed(null);
    // Index 0 holds the earlier dialog, which the responder answered with the default OK; index 1
    // is the refusal.
    assertTrue(messages.get(1).startsWith("Cette lettre a été utilisée"));

    ed.afficheLettre(2);
    ed.jButtonSup_actionPerformed(null);
    // Deleting letter 2 records two more messages, and the fourth overall is the success notice.
    assertEquals("La lettre : Autre a été supprimée !", messages.get(3));
    ResultSet rs = new Sgbd().requete("SELECT titre FROM lettre");
    assertEquals(2, rs.getNbLignes());
    rs.next();
    rs.next();
    // Of the two remaining rows, the first is the placeholder and the second is Standard, so only
    // Autre was removed.
    assertEquals("Standard", rs.getString("titre"));
  }
}
