/*
 * A dialog that places a JFileChooser in a fixed-size panel and shows the chooser as an open
 * dialog from inside the constructor. When the user approves, it prints the chosen file's name to
 * standard output. Any error during setup is printed, not thrown. The three constants have the
 * values of JFileChooser's selection modes, so they can be passed as selectionMode.
 */
package jobmanager;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

/**
 * <p>Titre : Offre</p>
 */

public class FileChooserDialog extends JDialog {
  JPanel jPanel1 = new JPanel();
  JFileChooser jFileChooser = new JFileChooser();
  public final static int REPERTOIRES_SEULEMENT = 1;
  public final static int FICHIERS_ET_REPERTOIRES = 2;
  public final static int FICHIERS_SEULEMENT = 0;

  /**
   *
   * @param frame Frame
   * @param title Titre
   * @param modal Fenetre modale
   * @param selectionMode selectionMode
   */
  public FileChooserDialog(Frame frame, String title, boolean modal, int selectionMode) {
    super(frame, title, modal);
    jFileChooser.setFileSelectionMode(selectionMode);
    try {
      jbInit();
      // This blocks until the user closes the chooser.
      int returnVal = jFileChooser.showOpenDialog(this);
      if (returnVal == JFileChooser.APPROVE_OPTION) {
        System.out.println("You chose to open this file: " + jFileChooser.getSelectedFile().getName());
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setSize(new Dimension(437, 274));
    // With a null layout, the bounds below are absolute pixel positions.
    this.getContentPane().setLayout(null);
    jPanel1.setBounds(new Rectangle(0, 0, 442, 301));
    jPanel1.setLayout(null);
    jFileChooser.setDialogTitle("");
    jFileChooser.setBounds(new Rectangle(6, 0, 425, 245));
    this.getContentPane().add(jPanel1, null);
    jPanel1.add(jFileChooser, null);
  }
}
