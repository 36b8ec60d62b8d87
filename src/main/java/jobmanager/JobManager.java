/*
 * Starts the application. main sets the system look and feel, then the constructor opens the main
 * window centred on the screen.
 */
package jobmanager;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.UIManager;

/**
 * <p>Titre : Offre</p>
 * <p>Description : Lancement de l'appli</p>
 */

public class JobManager {
  boolean packFrame = false;

  public JobManager() {
    Dimension screenSize =Toolkit.getDefaultToolkit().getScreenSize();
    EcranPrincipal ecranPrincipal = new EcranPrincipal();
    Dimension ecranAccueilSize =ecranPrincipal.getSize();
    if (ecranAccueilSize.height > screenSize.height) {
      ecranAccueilSize.height = screenSize.height;
    }
    if (ecranAccueilSize.width > screenSize.width) {
      ecranAccueilSize.width = screenSize.width;
    }
    // getSize returns a copy, so the clamped size only centres the window and does not resize it.
    // For example, a 1024x768 screen and an 800x600 window give the position (112, 84).
    ecranPrincipal.setLocation((screenSize.width-ecranAccueilSize.width)/2, (screenSize.height-ecranAccueilSize.height)/2);
    ecranPrincipal.show();
  }
  public static void main(String[] args) {
    try {
      // If this fails, the trace is printed and the default look stays.
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    } catch(Exception e) {
      e.printStackTrace();
    }
    new JobManager();
  }
}
