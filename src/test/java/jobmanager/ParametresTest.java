/*
 * Checks the options dialog. On a first start, the password is saved to the configuration file in
 * an altered form and read back intact. An empty required field is refused, and the configuration
 * file is not written.
 */
package jobmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.junit.Test;

public class ParametresTest extends Essai {

  /**
   * The accented letter and the quotes check that the stored form of the password survives a round
   * trip.
   */
  static final String MDP = "mot de passé \"1\"";

  static void remplir(ParametresDialog dlg) {
    dlg.cheminEditeur.setText("true");
    dlg.cheminOffres.setText(offres.getPath());
    dlg.listeCV.setListData(new String[] {cv.getPath()});
    dlg.serveurSMTP.setText("localhost");
    dlg.adEmail.setText("moi@exemple.fr");
    dlg.mdp1.setText(MDP);
    dlg.mdp2.setText(MDP);
    dlg.enteteLettre.setText("Jean DUPONT");
    dlg.ville.setText("Lyon");
  }

  @Test
  public void lesOptionsDuPremierDemarrageGardentLeMotDePasse() throws Exception {
    ecrireCompteur(0);
    // No configuration exists yet, so the responder fills and saves the options dialog shown
    // during start-up.
    actions.put(ParametresDialog.class, d -> {
      remplir((ParametresDialog) d);
      ((ParametresDialog) d).enregistrer_actionPerformed(null);
    });
    EcranPrincipal ecran = new EcranPrincipal();
    ecran.show();

    Properties cfg = new Properties();
    cfg.load(new FileInputStream(new File(repertoire, "jobmanager.cfg")));
    assertEquals("localhost", cfg.getProperty("serveur_smtp"));
    // The stored value has the same length as the password but different text; the clear password
    // is kept only in Constantes.MDP.
    assertEquals(MDP.length(), cfg.getProperty("mdp").length());
    assertNotEquals(MDP, cfg.getProperty("mdp"));
    assertEquals(MDP, Constantes.MDP);

    // Demarrage suivant puis reouverture des options
    Constantes.MDP = null;
    // Reloading the file restores the clear password from its stored form.
    assertTrue(Constantes.chargerConfig());
    assertEquals(MDP, Constantes.MDP);
    ParametresDialog options = new ParametresDialog(ecran, "Options", true, true);
    options.chargementConfig();
    // Both password fields are refilled with the clear password when the options are reopened.
    assertEquals(MDP, new String(options.mdp1.getPassword()));
    assertEquals(MDP, new String(options.mdp2.getPassword()));
  }

  @Test
  public void unChampVideEstRefuseSansRienEcrire() throws Exception {
    ParametresDialog dlg = new ParametresDialog(null, "Options", true, false);
    remplir(dlg);
    dlg.ville.setText("");
    // The empty city is refused with one message, and no configuration file is created.
    dlg.enregistrer_actionPerformed(null);

    assertEquals("[Vous n'avez pas saisi votre ville]", messages.toString());
    assertFalse(new File(repertoire, "jobmanager.cfg").exists());

    // Options rouvertes sur une configuration valide : apres un refus, Fermer cache l'ecran sans
    // arreter le programme
    ParametresDialog options = new ParametresDialog(null, "Options", true, true);
    remplir(options);
    options.ville.setText("");
    options.enregistrer_actionPerformed(null);
    // After a refusal, Fermer only hides the dialog.
    options.fermer_actionPerformed(null);
    // Exactly two messages, the two refusals, show that Fermer added none.
    assertEquals(2, messages.size());
  }
}
