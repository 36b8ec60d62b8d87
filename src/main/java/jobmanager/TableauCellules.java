/*
 * Shows the rows passed in as a table inside a dialog, with extra behaviour that depends on the
 * mode chosen at construction. In RELANCES mode column 7 acts as a link opened in the browser. In
 * ENVOI_CAND mode the Envoyer and Fermer buttons record a choice on the owning EcranPrincipal
 * before hiding. In CAND_ATTENTES mode a button marks every listed offer as a negative reply in
 * the database and passes those offers to the owning JobManagerFrame. The mode and the Sgbd are
 * kept from the constructor and read by the event handlers.
 */
package jobmanager;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

 /** Boite de dialogue affichant un tableau de cellules
  * MODE=0 : relances
  * MODE=1 : envoi candidatures
  * MODE=2 : candidatures étant encore en attente
  */
public class TableauCellules extends JDialog
{
    /**
     * Mode values compared against the mode argument; the constructor accepts any short, and a
     * value outside these three shows neither extra button and leaves column 7 inert.
     */
    public static short RELANCES    = 0;
    public static short ENVOI_CAND  = 1;
    public static short CAND_ATTENTES = 2;
  private short mode;
  private Sgbd bd;
  private Frame frame;
  JScrollPane jScrollPane1 = new JScrollPane();
  JTable jTable1 = new JTable();
  JButton fermer = new JButton();
  JButton envoyer = new JButton();
  JButton jButPasserNegatives = new JButton();

  public TableauCellules(Frame frame, String title, boolean modal,
                         Object[][] cellules, String[] nomsColonnes, short mode, Sgbd bd)
  {
    super(frame, title, modal);
    this.frame = frame;
    // Replaces the table built by the field initializer before jbInit runs, so the listeners and
    // the scroll pane attach to the table holding the given cells.
    jTable1 = new JTable(cellules, nomsColonnes);
    this.mode = mode;
    this.bd = bd;
    // If layout setup throws, the trace is printed and the dialog is still returned, possibly only
    // partly built.
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception
  {
    // With no layout manager each component relies on the absolute bounds set below, and the
    // 800x360 size set at the end must contain them.
    getContentPane().setLayout(null);
    jScrollPane1.setBounds(new Rectangle(4, 6, 788, 286));
    fermer.setBounds(new Rectangle(361, 299, 79, 27));
    fermer.setText("Fermer");
    fermer.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        fermer_actionPerformed(e);
      }
    });
    jTable1.setGridColor(Color.black);
    jTable1.setRowSelectionAllowed(false);
    jTable1.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
      public void mouseMoved(MouseEvent e) {
        jTable1_mouseMoved(e);
      }
    });
    jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        jTable1_mouseClicked(e);
      }
    });
    envoyer.setBounds(new Rectangle(713, 298, 79, 27));
    envoyer.setToolTipText("");
    envoyer.setText("Envoyer");
    envoyer.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        envoyer_actionPerformed(e);
      }
    });
    jButPasserNegatives.setBounds(new Rectangle(4, 299, 160, 27));
    jButPasserNegatives.setToolTipText(
  "Considérer ces réponses en attentes comme négatives");
    jButPasserNegatives.setText("Réponses négatives...");
    jButPasserNegatives.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButPasserNegatives_actionPerformed(e);
      }
    });
    getContentPane().add(jScrollPane1, null);
    getContentPane().add(fermer, null);
    getContentPane().add(envoyer, null);
    getContentPane().add(jButPasserNegatives, null);
    // The table goes into the viewport so its column headers and scrolling come from the scroll
    // pane.
    jScrollPane1.getViewport().add(jTable1, null);
    setSize(new Dimension(800, 360));
    // Only ENVOI_CAND shows Envoyer and only CAND_ATTENTES shows the negatives button, so RELANCES
    // shows just Fermer.
    if (mode == ENVOI_CAND)
       envoyer.setVisible(true);
    else envoyer.setVisible(false);
    if (mode == CAND_ATTENTES)
      jButPasserNegatives.setVisible(true);
    else
      jButPasserNegatives.setVisible(false);
  }
  void fermer_actionPerformed(ActionEvent e)
  {
    // In ENVOI_CAND mode the owner must be an EcranPrincipal or the cast throws; -1 records a
    // close without sending, as opposed to the 0 set by Envoyer.
    if (mode == ENVOI_CAND)
    { EcranPrincipal ep =(EcranPrincipal)frame;
      ep.setChoix(-1);
    }
    hide();
  }
  void jTable1_mouseClicked(MouseEvent e)
  {
    if (mode == RELANCES)
    { int indexCol = jTable1.columnAtPoint(e.getPoint());
      if (indexCol == 7)
      { int indexRow = jTable1.getSelectedRow();
        String adInet = (String)jTable1.getValueAt(indexRow, indexCol);
        if (adInet != null && !adInet.equals(""))
          BrowserControl.displayURL(adInet);
      }
    }
  }
  void jTable1_mouseMoved(MouseEvent e)
  {
    if (mode == RELANCES)
    { int indexCol = jTable1.columnAtPoint(e.getPoint());
      // Keeps the cursor in step with the click handler, showing a hand over column 7 only.
      if (indexCol==7)
        jTable1.setCursor(new Cursor(Cursor.HAND_CURSOR));
      else
        jTable1.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  }
  void envoyer_actionPerformed(ActionEvent e)
  {
    // When sending is not allowed the evaluation message appears and the dialog stays open with no
    // choice recorded.
    if (Constantes.envoiPossible())
    {
      if (mode == ENVOI_CAND)
      { EcranPrincipal ep =(EcranPrincipal)frame;
        ep.setChoix(0);
        hide();
      }
    }
    else
    {
       Constantes.afficheMsgEval();
    }
  }
  void jButPasserNegatives_actionPerformed(ActionEvent e)
  {
    int choix = JOptionPane.showConfirmDialog(this,
	 "Considérer les réponses à ces candidatures comme négatives ?",
	 "Demande de confirmation", JOptionPane.YES_NO_OPTION,
	 JOptionPane.QUESTION_MESSAGE);
     if (choix == JOptionPane.YES_OPTION)
     {
      // passer les offres du tableau en réponse négative
      ArrayList numOffres =new ArrayList();
      // Rows are read from column 0 until the end of the table or the first null offer number; any
      // later rows are skipped even if filled.
      for (int i=0; i < jTable1.getRowCount() && jTable1.getValueAt(i,0)!=null;i++)
      {
         String numOffre = String.valueOf(jTable1.getValueAt(i,0));
         // Each offer gets its own update, marking it negative and no longer pending, with the
         // number bound as a parameter.
         bd.maj("UPDATE offre SET reponse_neg = 1,reponse_att = 0 " +
                "WHERE num_offre = ?", new String[] {numOffre}); //num offre
         numOffres.add(numOffre);
      }
      JOptionPane.showMessageDialog(this,
			       "Ces candidatures ne sont plus en attente !",
			       "Mise à jour effectuée", JOptionPane.INFORMATION_MESSAGE);
      // In CAND_ATTENTES mode the owner must be a JobManagerFrame; it receives the same offer
      // numbers that were updated, so the main screen matches the database.
      JobManagerFrame jbFrame = (JobManagerFrame)frame;
      jbFrame.majCandNegatives(numOffres); //mettre à jour ecran principal
      hide();
     }
  }
}
