package jobmanager;

import javax.swing.JLabel;

/**
 * <p>Titre : Offre</p>
 * <p>Description : Mise a jour du texte d'un label</p>
 */

public class LabelUpdater implements Runnable {
  private JLabel label;
  private String message;

  /**
   * This keeps the label and text so the update runs on whichever thread calls run.
   */
  public LabelUpdater(JLabel aLabel, String aMessage) {
    label = aLabel;
    message = aMessage;
  }

  public void run() {
    label.setText(message);}
  }
