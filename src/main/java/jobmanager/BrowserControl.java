package jobmanager;

import java.io.IOException;

/**
 * <p>Titre : Offre</p>
 * <p>Description : Ouverture d'une adresse dans le navigateur du systeme</p>
 */

public class BrowserControl {

  /**
   * Passe l'adresse au lanceur de navigateur du systeme (xdg-open) sans attendre sa fin
   */
  public static void displayURL(String url) {
    try {
      Runtime.getRuntime().exec(new String[] {"xdg-open", url});
    }
    catch(IOException e) {
      e.printStackTrace();
    }
  }
}
