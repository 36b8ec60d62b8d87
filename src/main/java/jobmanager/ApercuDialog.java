/*
 * Shows a preview text in a read-only pane in the bottom-right corner of the screen, and lets the
 * user move on or stop the preview. The constructor builds the widgets with jbInit, positions the
 * dialog, then fills and shows it through afficherApercu. Both buttons hide the dialog, but Fermer
 * first asks the sending thread passed in to interrupt its preview.
 */
package jobmanager;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class ApercuDialog extends JDialog {
  JPanel jPanel1 = new JPanel();
  JButton ok = new JButton();
	String strApercu = null;
  JButton jButtonFermer = new JButton();
  JScrollPane jScrollPane1 = new JScrollPane();
  JTextPane apercu = new JTextPane();
  /**
   * Sending thread that owns this preview; only its class name is checked, to choose which
   * interrompreApercu to call.
   */
  Object thread = null;

  public ApercuDialog(Frame frame, String title, boolean modal,
										  String strApercu, Object thread) {
    super(frame, title, modal);
    this.thread = thread;
		this.strApercu = strApercu;
    try {
      jbInit();
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension frameSize = getSize();
      // Clamp the size to the screen so the location below never goes negative; e.g. a
      // 668-pixel-wide dialog on a 1024-pixel screen lands at x = 356.
      if (frameSize.height > screenSize.height) {
        frameSize.height = screenSize.height;
      }
      if (frameSize.width > screenSize.width) {
        frameSize.width = screenSize.width;
      }
			// affiche l'apercu en bas a droite de l'ecran
			setLocation(screenSize.width - frameSize.width, screenSize.height - frameSize.height);
			// Must run after jbInit so the text pane exists; when modal is true, show blocks the
			// constructor until a button hides the dialog.
			afficherApercu();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception  {
    // Null layout: every component sits at the absolute bounds set below, so resizing the dialog
    // does not move them.
    this.getContentPane().setLayout( null );
    this.setSize(new Dimension(668, 541));
    jPanel1.setBounds(new Rectangle(-10, 0, 685, 673));
    jPanel1.setLayout( null );
    ok.setBounds(new Rectangle(227, 494, 84, 21));
    ok.setToolTipText( "Visualiser la candidature suivante" );
    ok.setText( "Suivant..." );
    ok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ok_actionPerformed(e);
      }
    });
    jButtonFermer.setBounds(new Rectangle(320, 494, 84, 21));
    jButtonFermer.setToolTipText( "Annuler l'aperçu" );
    jButtonFermer.setText( "Fermer" );
    jButtonFermer.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonFermer_actionPerformed(e);
      }
    });
    jScrollPane1.setBounds(new Rectangle(23, 10, 638, 473));
    apercu.setEnabled( false );
    apercu.setFont(new java.awt.Font("Dialog", Font.PLAIN, 10));
    apercu.setBorder( null );
    apercu.setEditable( false );
    this.getContentPane().add(jPanel1, null);
    jPanel1.add(ok, null);
    jPanel1.add(jButtonFermer, null);
    jPanel1.add(jScrollPane1, null);
    jScrollPane1.getViewport().add(apercu, null);
  }

	/** affiche l'apercu de la premiere candidature */
	void afficherApercu() {
		apercu.setText(strApercu);
		show();
	}

  /**
   * Only hides the dialog; unlike Fermer, it sends nothing to the thread.
   */
  void ok_actionPerformed(ActionEvent e) {
    hide();
  }
  void jButtonFermer_actionPerformed(ActionEvent e) {
    // interrompre l'apercu dans le thread d'envoi
    // des candidatures spontanees ou des candidatures
    // en fonction du thread 
    if (thread.getClass().getName().equals("jobmanager.ThreadEnvoiCandSpont")) {
      ThreadEnvoiCandSpont t = (ThreadEnvoiCandSpont)thread;
      t.interrompreApercu();
    }
    else if (thread.getClass().getName().equals("jobmanager.ThreadEnvoiCand")) {
      ThreadEnvoiCand t = (ThreadEnvoiCand)thread;
      t.interrompreApercu();
    }
    hide();
  }
}
