/*
 * Shows a fixed-layout waiting dialog with a single stop button. Construction locks some buttons
 * of the owning EcranPrincipal; pressing stop interrupts the thread given through
 * setThreadAstopper, unlocks those buttons and hides the dialog. setThreadAstopper must be called
 * before the button is pressed, since the handler uses the stored thread directly.
 */
package jobmanager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;


public class EcranAttente extends JDialog {

	JPanel jPanel1 = new JPanel();
	JButton arreter = new JButton();
	JLabel message = new JLabel();
  private Thread threadAstopper;
  private Frame frameSource;

  public EcranAttente(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    frameSource = frame;

    try {
      jbInit();
      // The owner must be an EcranPrincipal; otherwise the cast exception is caught and printed,
      // and the buttons stay unlocked.
      EcranPrincipal jbFrame = (EcranPrincipal) frameSource;
      jbFrame.verrouillageCertBoutons(false);

    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

	private void jbInit() throws Exception {
		this.setSize(new Dimension(348, 128));
		this.getContentPane().setBackground(Color.blue);
    // The window close box does nothing, so the stop button is the only way to close the dialog,
    // and it is also where the owner's buttons are unlocked.
    this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    this.setResizable(false);
		this.getContentPane().setLayout(null);
		jPanel1.setBackground(Color.blue);
		jPanel1.setBounds(new Rectangle(0, 10, 347, 106));
		jPanel1.setLayout(null);
    arreter.setBackground(Color.white);
    arreter.setBounds(new Rectangle(137, 68, 73, 21));
    arreter.setBorder(BorderFactory.createRaisedBevelBorder());
    arreter.setText("Arr\u00eater...");
    arreter.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        arreter_actionPerformed(e);
      }
    });
		message.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
		message.setForeground(Color.yellow);
		message.setText("message");
		message.setBounds(new Rectangle(10, 0, 304, 21));
    jPanel1.add(arreter, null);
		jPanel1.add(message, null);
		this.getContentPane().add(jPanel1, null);
	}



  void setThreadAstopper(Thread threadAstopper) {
    this.threadAstopper = threadAstopper;
  }

  void arreter_actionPerformed(ActionEvent e) {
    // interrupt only sets the thread's interrupt flag or wakes it from a blocking call; the thread
    // itself must react for the work to stop.
    threadAstopper.interrupt();
    EcranPrincipal jbFrame = (EcranPrincipal) frameSource;
    jbFrame.verrouillageCertBoutons(true);
    hide();
  }

 }
