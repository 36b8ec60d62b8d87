/*
 * Settings dialog that fills its fields from the values held in Constantes each time it is shown,
 * and lets the user pick the offers directory, the text editor and CV files with file choosers.
 * The CV paths live in vecCV, which backs listeCV. The plus and minus buttons change vecCV and
 * then refresh the list. Saving first runs verifParametres, then writes a Properties object
 * through Constantes.sauverConfig and reloads it. parametresOk decides whether Fermer only hides
 * the dialog or ends the program.
 */
package jobmanager;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

public class ParametresDialog extends JDialog {

  JPanel jPanel1 = new JPanel();
  JTextField cheminOffres = new JTextField();
  JLabel jLabel1 = new JLabel();
  JButton choixRep1 = new JButton();
  JButton plusCV = new JButton();
  JLabel jLabel2 = new JLabel();
  JLabel jLabel3 = new JLabel();
  JLabel jLabel4 = new JLabel();
  JLabel jLabel5 = new JLabel();
  JLabel jLabel6 = new JLabel();
  JLabel jLabel7 = new JLabel();
  JTextField serveurSMTP = new JTextField();
  JTextField adEmail = new JTextField();
  JPasswordField mdp1 = new JPasswordField();
  JPasswordField mdp2 = new JPasswordField();
  JButton enregistrer = new JButton();
  JButton fermer = new JButton();
  JTextField cheminEditeur = new JTextField();
  JLabel jLabel8 = new JLabel();
  JButton choixRep3 = new JButton();
  /**
   * Backing store for listeCV, kept in the same order as the list so a selected index maps
   * straight to a vector position. tokenize may return this same object when the stored list is
   * empty.
   */
  private Vector vecCV = new Vector();
  /**
   * Rebuilt from scratch on every save, so the value from an earlier save never leaks into the
   * next one.
   */
  String strListeCV = "";
  /**
   * Starts from the constructor argument and becomes true only after a successful save.
   * fermer_actionPerformed reads it to choose between hide and System.exit.
   */
  private boolean parametresOk = false;
  JTextField ville = new JTextField();
  JLabel jLabel9 = new JLabel();
  JButton moinsCV = new JButton();
  JScrollPane jScrollPane1 = new JScrollPane();
  JList listeCV = new JList();
  JScrollPane jScrollPane2 = new JScrollPane();
  JTextArea enteteLettre = new JTextArea();
  JLabel jLabelAide = new JLabel();

  /**Construct the dialog*/
  public ParametresDialog(Frame frame, String title, boolean modal,boolean parametresOk) {
    super(frame, title, modal);
    this.parametresOk = parametresOk;

    try {
      // Any exception from the layout code is only printed, and construction goes on with whatever
      // components were set up.
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Reloads the configuration before each display, so edits that were never saved in an earlier
   * opening are replaced by the stored values.
   */
  public void show() {
    chargementConfig();
    super.show();
  }
  /**Component initialization*/
  private void jbInit() throws Exception  {
    this.setSize(new Dimension(562, 524));
    // With a null layout every component keeps the exact pixel Rectangle given below, so moving or
    // resizing a field means editing its bounds by hand.
    getContentPane().setLayout(null);
    jPanel1.setBounds(new Rectangle(1, 1, 574, 507));
    jPanel1.setLayout(null);
    cheminOffres.setToolTipText("Cliquez sur le bouton à gauche pour choisir le répertoire");
    // Read-only so the path can only come from the chooser next to it, which normalizes the
    // separators.
    cheminOffres.setEditable(false);
    cheminOffres.setBounds(new Rectangle(24, 15, 516, 21));
    jLabel1.setText("Liste de CV");
    jLabel1.setBounds(new Rectangle(26, 80, 164, 17));
    choixRep1.setBounds(new Rectangle(2, 15, 20, 21));
    choixRep1.setToolTipText("Cliquez sur ce bouton pour choisir le répertoire");
    choixRep1.setText("...");
    choixRep1.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        choixRep1_actionPerformed(e);
      }
    });
    plusCV.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        plusCV_actionPerformed(e);
      }
    });
    plusCV.setText("+");
    plusCV.setBounds(new Rectangle(439, 75, 49, 20));
    plusCV.setFont(new Font("Dialog", Font.PLAIN, 24));
    plusCV.setToolTipText("Ajouter un CV");
    jLabel2.setBounds(new Rectangle(26, 292, 182, 17));
    jLabel2.setText("Entête de la lettre de motivation");
    jLabel3.setBounds(new Rectangle(26, 145, 207, 17));
    jLabel3.setText("Serveur de messagerie (SMTP)");
    jLabel4.setBounds(new Rectangle(26, 0, 176, 17));
    jLabel4.setText("Répertoire contenant les offres");
    jLabel5.setText("Votre adresse email");
    jLabel5.setBounds(new Rectangle(26, 183, 119, 17));
    jLabel6.setBounds(new Rectangle(26, 217, 129, 17));
    jLabel6.setText("Votre mot de passe");
    jLabel7.setText("Confirmation de votre mot de passe");
    jLabel7.setBounds(new Rectangle(26, 257, 202, 17));
    serveurSMTP.setToolTipText("Serveur de messagerie");
    serveurSMTP.setBounds(new Rectangle(24, 160, 516, 21));
    adEmail.setToolTipText("Saisissez ici votre adresse email");
    adEmail.setBounds(new Rectangle(24, 198, 516, 21));
    mdp1.setToolTipText("Saisissez ici votre mot de passe de messagerie");
    mdp1.setBounds(new Rectangle(24, 232, 516, 21));
    mdp2.setToolTipText("Resaisissez ici votre mot de passe de messagerie (confirmation)");
    mdp2.setBounds(new Rectangle(24, 272, 516, 21));
    enregistrer.setBounds(new Rectangle(363, 467, 95, 27));
    enregistrer.setToolTipText("Enregistrer les modifications d'options");
    enregistrer.setText("Enregistrer");
    enregistrer.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        enregistrer_actionPerformed(e);
      }
    });
    fermer.setBounds(new Rectangle(463, 467, 79, 27));
    fermer.setToolTipText("Fermer sans enregistrer les modifications d'options");
    fermer.setText("Fermer");
    fermer.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        fermer_actionPerformed(e);
      }
    });
    cheminEditeur.setToolTipText("Cliquez sur le bouton à gauche pour choisir l'éditeur de texte");
    cheminEditeur.setEditable(false);
    cheminEditeur.setBounds(new Rectangle(24, 52, 516, 21));
    jLabel8.setBounds(new Rectangle(26, 38, 96, 17));
    jLabel8.setText("Editeur de texte");
    choixRep3.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        choixRep3_actionPerformed(e);
      }
    });
    choixRep3.setText("...");
    choixRep3.setBounds(new Rectangle(2, 52, 20, 21));
    choixRep3.setToolTipText("Utilisez ce bouton pour choisir l'éditeur de texte");
    ville.setToolTipText("Nom de la ville qui apparaitra dans les lettres (ex : Lyon, le 12 décembre 2003)");
    ville.setBounds(new Rectangle(26, 436, 516, 21));
    jLabel9.setText("Ville");
    jLabel9.setBounds(new Rectangle(26, 421, 53, 17));
    moinsCV.setBounds(new Rectangle(490, 75, 49, 20));
    moinsCV.setFont(new Font("Dialog", Font.PLAIN, 24));
    moinsCV.setToolTipText("Supprime le CV selectionné dans la liste ");
    moinsCV.setText("-");
    moinsCV.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        moinsCV_actionPerformed(e);
      }
    });
    jScrollPane1.setBounds(new Rectangle(23, 94, 516, 49));
    listeCV.setToolTipText("Liste des CV pouvant être joints à des candidatures");
    // Single selection matches moinsCV_actionPerformed, which removes only the one index returned
    // by getSelectedIndex.
    listeCV.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jScrollPane2.setBounds(new Rectangle(24, 308, 515, 112));
    enteteLettre.setBorder(null);
    enteteLettre.setToolTipText("Tapez ici l'entête qui apparaitra au début de chaque lettre");
    jLabelAide.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    jLabelAide.setForeground(Color.blue);
    jLabelAide.setText("Cliquez ici pour obtenir de l'aide");
    jLabelAide.setBounds(new Rectangle(26, 462, 186, 17));
    jLabelAide.setCursor(new Cursor(Cursor.HAND_CURSOR));
    jLabelAide.addMouseListener(new java.awt.event.MouseAdapter() {

      public void mouseClicked(MouseEvent e) {
        jLabelAide_mouseClicked(e);
      }
    });
    getContentPane().add(jPanel1, null);
    jPanel1.add(cheminOffres, null);
    jPanel1.add(jLabel2, null);
    jPanel1.add(ville, null);
    jPanel1.add(jLabel9, null);
    jPanel1.add(adEmail, null);
    jPanel1.add(jLabel6, null);
    jPanel1.add(mdp1, null);
    jPanel1.add(jLabel7, null);
    jPanel1.add(mdp2, null);
    jPanel1.add(serveurSMTP, null);
    jPanel1.add(cheminEditeur, null);
    jPanel1.add(choixRep3, null);
    jPanel1.add(jLabel8, null);
    jPanel1.add(jLabel5, null);
    jPanel1.add(jLabel4, null);
    jPanel1.add(choixRep1, null);
    jPanel1.add(plusCV, null);
    jPanel1.add(moinsCV, null);
    jPanel1.add(jScrollPane1, null);
    jPanel1.add(jLabel1, null);
    jPanel1.add(jLabel3, null);
    jPanel1.add(fermer, null);
    jPanel1.add(enregistrer, null);
    jPanel1.add(jScrollPane2, null);
    jPanel1.add(jLabelAide, null);
    // Components go into the viewport so that the text area and the list scroll inside their
    // fixed-size panes.
    jScrollPane2.getViewport().add(enteteLettre, null);
    jScrollPane1.getViewport().add(listeCV, null);
    //Center the window
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = this.getSize();
    // The size is clamped to the screen so the centering offsets below never go negative. For
    // example, a 562x524 dialog on a 1024x768 screen is placed at (231, 122).
    if (frameSize.height > screenSize.height) {
      frameSize.height = screenSize.height;
    }
    if (frameSize.width > screenSize.width) {
      frameSize.width = screenSize.width;
    }
    this.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);

  }

  void chargementConfig() {
    // Re-reads the stored configuration before copying it, so the fields reflect what was last
    // saved and not just what is in memory.
    Constantes.chargerConfig();
    cheminEditeur.setText(Constantes.CHEMIN_EDITEUR);
    cheminOffres.setText(Constantes.CHEMIN_OFFRES);
    // The stored CV list is one string joined with the same separator that
    // enregistrer_actionPerformed uses. An empty stored list leaves vecCV as it was.
    vecCV = tokenize(Constantes.LISTE_CV,"¤µ");
    if (vecCV != null ) {
      listeCV.setListData(vecCV);
    }
    serveurSMTP.setText(Constantes.SERVEUR_SMTP);
    adEmail.setText(Constantes.EMAIL);
    // Both password fields get the stored password, so the confirmation check passes unless the
    // user changes one of them.
    mdp1.setText(Constantes.MDP);
    mdp2.setText(Constantes.MDP);
    enteteLettre.setText(Constantes.ENTETE);
    ville.setText(Constantes.VILLE);
  }

  /**
   * Splits at each occurrence of separateur and trims every piece. For example, "a.doc¤µ b.doc"
   * gives [a.doc, b.doc], and a trailing separator gives an empty last element. On null or empty
   * input it returns the current vecCV itself rather than a new Vector.
   */
  private Vector tokenize(String chaine, String separateur) {

    if (chaine == null || chaine.equals("")) {
      return vecCV;
    }

    int indexSep = chaine.indexOf(separateur);
    Vector veclist = new Vector();
    while ( indexSep != -1) {
      veclist.add(chaine.substring(0,indexSep).trim());
      chaine = chaine.substring(indexSep+separateur.length());
      indexSep = chaine.indexOf(separateur);
    }
    veclist.add(chaine.trim());
    return veclist;

  }

  void choixRep1_actionPerformed(ActionEvent e) {
    JFileChooser fileChooser = new JFileChooser();
    fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    fileChooser.setDialogTitle("Choisissez le répertoire qui contient les offres");
    int returnVal = fileChooser.showOpenDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      String strCheminOffres = fileChooser.getSelectedFile().getAbsolutePath();
      // Backslashes become forward slashes, so C:\offres is stored as C:/offres. The same
      // conversion is used for CV and editor paths.
      cheminOffres.setText(strCheminOffres.replace('\\','/'));
    }
  }

  void plusCV_actionPerformed(ActionEvent e) {
    JFileChooser fileChooser = new JFileChooser();
    fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    fileChooser.setDialogTitle("Sélectionnez le CV à ajouter");
    int returnVal = fileChooser.showOpenDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      String strCheminCV = fileChooser.getSelectedFile().getAbsolutePath();
      // Adding the same file twice is not prevented. The list is refreshed from vecCV so both stay
      // in step.
      vecCV.add(strCheminCV.replace('\\','/'));
      listeCV.setListData(vecCV);
    }
  }

  void choixRep3_actionPerformed(ActionEvent e) {
    JFileChooser fileChooser = new JFileChooser();
    fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    fileChooser.setDialogTitle("Choisissez l'éditeur de texte à utiliser avec JobManager");
    int returnVal = fileChooser.showOpenDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      String strCheminEditeur = fileChooser.getSelectedFile().getAbsolutePath();
      cheminEditeur.setText(strCheminEditeur.replace('\\','/'));
    }
  }

  void enregistrer_actionPerformed(ActionEvent e) {
    // A null result means every check passed. Otherwise the result is the text of the first failed
    // check, shown to the user.
    String message = verifParametres();
    if (message == null) { // les param semblent ok

      Properties configuration = new Properties();
      configuration.setProperty("chemin_editeur",cheminEditeur.getText().trim());
      configuration.setProperty("chemin_offres",cheminOffres.getText().trim());
      ListModel lm = listeCV.getModel();

      // Joins the list entries into one string. The separator is cleared before the last entry, so
      // [a, b, c] becomes "a¤µb¤µc" with no trailing separator, and tokenize reads it back into
      // three entries.
      String separateur = "¤µ";
      strListeCV = "";
      for (int i = 0; i < lm.getSize(); i++) {
        if (i == lm.getSize() - 1){
          separateur = "";
        }
        strListeCV  = strListeCV + lm.getElementAt(i) + separateur;
      }
      configuration.setProperty("liste_cv",strListeCV.trim());
      configuration.setProperty("serveur_smtp",serveurSMTP.getText().trim());
      configuration.setProperty("email",adEmail.getText().trim());
      // The password is stored untrimmed, unlike the other fields, which matches the untrimmed
      // comparison in verifParametres.
      configuration.setProperty("mdp",new String(mdp1.getPassword()));
      configuration.setProperty("entete",enteteLettre.getText().trim());
      configuration.setProperty("ville",ville.getText().trim());

      // The configuration is saved and then reloaded, so Constantes holds the new values before
      // the dialog hides and the code waiting on a modal show carries on.
      Constantes.sauverConfig(configuration);
      Constantes.chargerConfig();
      // From here on Fermer only hides the dialog, even if a later save attempt is rejected.
      parametresOk = true;
      hide();
    }

    else

    {
       JOptionPane.showMessageDialog(this,message,"Enregistrement impossible !",JOptionPane.ERROR_MESSAGE);
       // A rejected save leaves parametresOk as it was: a valid configuration saved earlier still
       // lets Fermer just hide the dialog.
    }

  }


  /**
   * Checks run in this order and only the first failure is reported. Text fields are compared
   * trimmed, as they are saved. An empty password passes as long as both entries match.
   */
  String verifParametres() {
    String message = null;
    String strMdp1 = new String(mdp1.getPassword());
    String strMdp2 = new String(mdp2.getPassword());

    if (cheminEditeur.getText().trim().equals(""))
      message = "Vous n'avez pas choisi d'éditeur de texte";
    else
    if (cheminOffres.getText().trim().equals(""))
      message = "Vous n'avez pas saisi le répertoire contenant les offres";
    else
    if (listeCV.getModel().getSize() == 0)
      message = "Vous n'avez pas sélectionné de CV";
    else
    if (serveurSMTP.getText().trim().equals(""))
      message = "Vous n'avez pas saisi l'adresse du serveur de messagerie";
    else
    if (adEmail.getText().trim().equals(""))
      message = "Vous n'avez pas saisi votre adresse email";
    else
    if (enteteLettre.getText().trim().equals(""))
      message = "Vous n'avez pas saisi l'entête des lettres de motivations";
    else
    if (ville.getText().trim().equals(""))
      message = "Vous n'avez pas saisi votre ville";
    else
    if (!strMdp1.equals(strMdp2))
      message = "La confirmation du mot de passe ne correspond pas !";

    return message;
  }

  void fermer_actionPerformed(ActionEvent e) {
    // When no valid configuration has been saved yet, for example on a first run, Fermer ends the
    // whole program with status -1 instead of returning without settings.
    if (parametresOk)
      hide();
    else
      System.exit(-1);
  }

  void moinsCV_actionPerformed(ActionEvent e) {
    // getSelectedIndex returns -1 when nothing is selected, so the click is ignored. Because
    // listeCV is built from vecCV, the list index is also the vector index.
    int indexSelection = listeCV.getSelectedIndex();
    if (indexSelection != -1) {
      vecCV.removeElementAt(indexSelection);
      listeCV.setListData(vecCV);
    }
  }

  void jLabelAide_mouseClicked(MouseEvent e) {
  // The help page is located under the aide folder of Constantes.REPERTOIRE_COURANT and opened as
  // a file URL through BrowserControl.
  BrowserControl.displayURL("file://" + Constantes.REPERTOIRE_COURANT + "/aide/prise_en_main.html");
  }
}
