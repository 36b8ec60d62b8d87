/*
 * Main window of a job-application manager: it checks licensing, loads configuration and creates
 * any missing database tables before opening the rest of the program. At startup, jbInit builds a
 * fixed-layout window with every button disabled. show() then reads the key and counter files,
 * runs the settings dialog if needed, creates missing tables and finally enables the buttons. The
 * send and preview buttons reload letters and offers into fields that envCand hands to a
 * background ThreadEnvoiCand, which reports through a wait screen. The Sgbd instance in bd is
 * passed to each dialog this window opens.
 */
package jobmanager;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.Random;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Top-level frame whose button handlers open the other dialogs and start candidate sending; every
 * component is placed with absolute bounds.
 */
public class EcranPrincipal extends JFrame
{    
    /**
     * Offers are stored from index 1, so the array has one extra slot and index 0 stays empty.
     * More rows than NB_OFFRES_MAX would run past the end, and the catch in chargementOffres turns
     * that into a false result.
     */
    private Offre[] listeOffres = new Offre[Constantes.NB_OFFRES_MAX + 1];
  /**
   * Count of loaded offers, which is also the index of the last filled slot in listeOffres.
   */
  private int nbOffres = 0;
  /**
   * Created anew by each confirmed send in envCand; fermerEcranAttente relies on it having been
   * set.
   */
  private EcranAttente ecranAttente = null;
  /**
   * Letter editor, built on first use and reused by later clicks of the letters button.
   */
  private EditeurDialog ed = null;
  /**
   * Together with ecranOffreAffiche, this keeps at most one offers frame: the flag becomes true
   * when the frame is first opened and is cleared only through setEcranOffreAffiche.
   */
  JobManagerFrame frameOffres;
  private boolean ecranOffreAffiche;
  /**
   * This first allocation is replaced in chargementLettres by an array sized to the exact row
   * count.
   */
  private Lettre[] tabLettres = new Lettre[Constantes.NB_LETTRES_MAX];
  private int nbLettres = 0;
  /**
   * Starts at -1. envCand begins a send only when this equals 0, which it sets itself in preview
   * mode or receives through setChoix.
   */
  private int choix = -1;

    
    /**
     * Shared database access passed to the dialogs and the sending thread; chargementOffres
     * replaces it with a new instance on each call.
     */
    private Sgbd bd = new Sgbd();
  JLabel jLabel1 = new JLabel();
  JButton jButtonOffres = new JButton();
  JButton jButtonEnvoiOffres = new JButton();
  JButton jButtonEnvoiSpont = new JButton();
  JButton jButtonApCandOffres = new JButton();
  JButton jButtonOptions = new JButton();
  JButton jButtonAide = new JButton();
  JButton quitter = new JButton();
  JButton commander = new JButton();
  JButton jButtonSocietes = new JButton();
  JButton jButtonLdm = new JButton();
  JLabel jLabelChargement = new JLabel();
  JButton clef = new JButton();
  JButton jButtonApropos = new JButton();

  /**
   * Builds the components. An exception from jbInit, such as a malformed resource URL, is only
   * printed, so the window can come up partly built.
   */
  public EcranPrincipal() {
    
    try
    {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    } 
  }
  
  public void setEcranOffreAffiche(boolean affiche) {
    ecranOffreAffiche = affiche;
  }
  
  /**
   * Entry point through which code outside this class sets the value envCand tests before sending.
   */
  public void setChoix(int choix) {
  	
  	this.choix = choix;
  }

  /**
   * Startup sequence run when the window is shown. The buttons that jbInit disabled are enabled
   * only at the very end, after licence, configuration and tables have all been dealt with.
   */
  public void show() {
    
    super.show();
    // Wait cursor for the whole sequence; it is reset to the default just before the method
    // returns.
    setCursor(new Cursor(Cursor.WAIT_CURSOR));
    
    jLabelChargement.setText("Chargement de la configuration en cours -> veuillez patienter...");
        
    Properties cle = new Properties();
    
        try {
          
          // A missing key file throws here and lands in the empty catch, which is the normal case
          // for an unregistered copy.
          FileInputStream fichierCle = new FileInputStream("jobmanager.key");
          cle.load(fichierCle);
          fichierCle.close();
          
            // Any exception here (a missing file, a missing property, a failed encoding) is
            // swallowed. versionComplete then keeps its previous value and the limited path below runs.
            String cleChiffree = Constantes.encryptMdp(cle.getProperty("a21eff89"));
            
            // The stored value is encoded and compared with the bytes of Constantes.cleCrypt; only
            // an exact match sets versionComplete.
            if (cleChiffree.equals(new String(Constantes.cleCrypt)))
              Constantes.versionComplete = true;
            
        }
        
        catch (Exception exc) {}
    
    // Only when versionComplete is still false are the key and order buttons shown and the counter file
    // required.
    if (!Constantes.versionComplete) {
      clef.setVisible(true);
      commander.setVisible(true);
      
      // Version limitee : le compteur est stocke en trois positions du fichier, qui doivent concorder
      try {
        
        // At most 8868 bytes are read into a zeroed buffer, so a shorter file leaves the rest of
        // the buffer at zero.
        FileInputStream fichierCompteur = new FileInputStream("jobmanager.kkp");
        byte[] tabBytes = new byte[8868];
        fichierCompteur.read(tabBytes);
        fichierCompteur.close();
        
        String contenuCompteur = new String(tabBytes);
        
        char car1 = contenuCompteur.charAt(458);
        char car2 = contenuCompteur.charAt(1714);
        char car3 = contenuCompteur.charAt(6293);
        
        if (car1 != car2 || car2 != car3)
          throw new Exception();
        
        // The shared character's code minus a fixed offset becomes compteurCandidatures.
        Constantes.compteurCandidatures = car1 - 71;        
      }
      
      catch (Exception exc) {
        
        // Any failure in this block, whether a missing file, a short read or characters that
        // disagree, ends the program with status -1.
        JOptionPane.showMessageDialog(this, "Chargement de la configuration impossible", "Arrêt de JobManager !", JOptionPane.ERROR_MESSAGE);    
        System.exit(-1);
      }
    }
    
    // When chargerConfig reports failure, a modal settings dialog with no parent runs before
    // startup goes on. Its last argument is false here but true from the options button.
    if (!Constantes.chargerConfig()) {
      ParametresDialog paramDlg = new ParametresDialog(null, "Il est nécessaire de configurer JobManager !", true, false);
    paramDlg.show();
    }
        
    jLabelChargement.setText("");
    
    // Null means all three table files already exist; otherwise the list names the ones to create.
    ArrayList arrTable = verifTables();
    
    if (arrTable != null) {
      // Startup cannot continue without the tables, so a creation failure exits with -1.
      if (!creerTables(arrTable)) {
        JOptionPane.showMessageDialog(this, "Création de la base impossible !", "Interruption de JobManager !", JOptionPane.ERROR_MESSAGE);
        System.exit(-1);
      }
    }
    
    // Only now do the buttons become usable, so none of the handlers can run before configuration
    // and tables are ready.
    verrouillageBoutons(true);
    
    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    
  }
  
  /**
   * Builds nbCar random uppercase letters: each byte is 65 plus a value from 0 to 25, so from A to
   * Z. For example, nbCar 3 could give "QDX".
   */
  private String genAleatoire(int nbCar) {
  	
  	Random random = new Random();
  	byte[] octets = new byte[nbCar];
  	
  	for (int i = 0; i < nbCar; i++)
  		octets[i] = (byte) (65 + (random.nextInt(26)));
  	
  	return new String(octets);
  }
  
  /**
   * Loads every offer joined to its company, ordered by offer number, into listeOffres from index
   * 1 and counts them in nbOffres. A null result set ends the program. Any exception is printed
   * and gives false, leaving nbOffres at the number of rows stored before the failure.
   */
  public boolean chargementOffres() {
    
    try {
      
      // A fresh Sgbd is opened for each load, and bd keeps pointing to it afterwards.
      bd = new Sgbd();
      
      String rq = "SELECT num_offre,annulee,relance,commentaires, mention, reponse_neg,reponse_att," +
          				"delai,ref_offre,civil_contact,nom_contact,prenom_contact, tel_contact, email," +
          				"date_envoi_cv,num_societe, nom_societe, num_lettre, chemin_cv FROM offre, societe " +
          				"WHERE offre.num_societe = societe.num_societe ORDER BY num_offre";
      
      ResultSet rs = bd.requete(rq);
      
      if (rs == null)
        System.exit(-1);
      
      // Resetting the count is enough: older entries past the new count stay in the array but are
      // no longer counted.
      nbOffres = 0;
      
      // Les offres sont rangees a partir de l'indice 1
      while (rs.next()) {
      	
      	// Incrementing before the store is what puts the first offer at index 1.
      	nbOffres++;
        
        listeOffres[nbOffres] = new Offre();
        listeOffres[nbOffres].setNumero(rs.getInt("num_offre"));
        listeOffres[nbOffres].setAnnulee(rs.getBoolean("annulee"));
        listeOffres[nbOffres].setRelance(rs.getBoolean("relance"));
        listeOffres[nbOffres].setCom(rs.getString("commentaires"));
        listeOffres[nbOffres].setMention(rs.getString("mention"));
        listeOffres[nbOffres].setRepNeg(rs.getBoolean("reponse_neg"));
        listeOffres[nbOffres].setRepAtt(rs.getBoolean("reponse_att"));
        listeOffres[nbOffres].setDelai(rs.getInt("delai"));
        listeOffres[nbOffres].setRef(rs.getString("ref_offre"));
        listeOffres[nbOffres].setCivil(rs.getString("civil_contact"));
        listeOffres[nbOffres].setNom(rs.getString("nom_contact"));
        listeOffres[nbOffres].setPrenom(rs.getString("prenom_contact"));
        listeOffres[nbOffres].setDateEnvoi(rs.getDate("date_envoi_cv"));
        listeOffres[nbOffres].setEmail(rs.getString("email"));
        listeOffres[nbOffres].setTel(rs.getString("tel_contact"));
        listeOffres[nbOffres].setNumSoc(rs.getInt("num_societe"));
        listeOffres[nbOffres].setNomSoc(rs.getString("nom_societe"));
        listeOffres[nbOffres].setNumLettre(rs.getInt("num_lettre"));
        listeOffres[nbOffres].setChemCv(rs.getString("chemin_cv"));
            
      }
    
      return true;
    }
    
    catch (Exception exc) {
      exc.printStackTrace();
      return false;
    }
    
  }
  
  /**
   * Creates each named table with its fixed column list through one Sgbd. It returns false at the
   * first failed creation, and in that case enregistrerModif is not called. Changes are saved
   * once, at the end, only when every table was created.
   */
  private boolean creerTables(ArrayList tables) {
    
    Sgbd emploi = new Sgbd();
    String nomTable;
    
    for (int i = 0; i < tables.size() ; i++) {
      
      nomTable = (String) tables.get(i); 
      
      if (nomTable.equals("offre")) {
        
        String[] champsOffre = {"num_offre","ref_offre","civil_contact","nom_contact","prenom_contact","tel_contact",
                          "email","date_envoi_cv","relance","commentaires","mention","num_societe","annulee",
                          "reponse_neg","reponse_att","delai", "num_lettre", "chemin_cv"};
        
        if (!emploi.creerTable("offre",champsOffre))
          return false;
      }

      
      if (nomTable.equals("societe")) {
        
        String[] champsSociete = {"num_societe","nom_societe","activite","site_internet","adr1_societe","adr2_societe",
                            "adr3_societe","email_rh","date_envoi_cand"};
        
        if (!emploi.creerTable("societe",champsSociete))
          return false;
        
        // A row numbered -1 whose name reads as a selection prompt is put in every new company
        // table.
        emploi.maj("INSERT INTO societe (num_societe,nom_societe) VALUES (-1,#[Sélectionnez une société])");
        
      }
      
      if (nomTable.equals("lettre")) {
        
        String[] champsLettre = {"num_lettre","titre","contenu"};
        
        if (!emploi.creerTable("lettre",champsLettre))
          return false;
        
        // Like the company table, a new letter table gets a row numbered -1 whose title reads as a
        // selection prompt.
        emploi.maj("INSERT INTO lettre (num_lettre,titre) VALUES (-1,#[Sélectionnez une lettre])");
        
      }
    }
    
    emploi.enregistrerModif();
    return true;
  }
  
  /**
   * Scans REPERTOIRE_COURANT for the files offre.tbl, societe.tbl and lettre.tbl. If the directory
   * cannot be listed, listFiles returns null and the loop throws.
   */
  private ArrayList verifTables() {
    
    File file = new File(Constantes.REPERTOIRE_COURANT);
    File[] fichiers = file.listFiles();
    String nomFichier = null;
    
    boolean tableOffreTrouve = false;
    boolean tableSocieteTrouve = false;
    boolean tableLettreTrouve = false;
    
    for (int i = 0; i < fichiers.length; i++) {
      
      // Subdirectories are skipped, so a directory named like a table file does not count as that
      // table.
      if (fichiers[i].isFile()) {
        
        nomFichier = fichiers[i].getName();
        if (nomFichier.equals("offre.tbl"))
          tableOffreTrouve = true;
        else if (nomFichier.equals("societe.tbl"))
          tableSocieteTrouve = true;
        else if (nomFichier.equals("lettre.tbl"))
          tableLettreTrouve = true;
      }
    }
    
    // Missing names are added in the order offre, societe, lettre, which is the order in which
    // creerTables then builds them.
    ArrayList arrList = new ArrayList();
    
    if (!tableOffreTrouve)
      arrList.add("offre");
    if (!tableSocieteTrouve)
      arrList.add("societe");
    if (!tableLettreTrouve)
      arrList.add("lettre");
    
    // An empty list is returned as null, which is what show() tests to skip table creation.
    if (arrList.size() != 0)
      return arrList;
    
    else return null;
  }
  
  /**
   * Reloads every letter into tabLettres from index 0, unlike offers, which start at 1. A null
   * result set ends the program. A column error is shown in a dialog and leaves nbLettres at the
   * rows read so far.
   */
  void chargementLettres() {
   
   String rq = "SELECT num_lettre, titre, contenu FROM lettre";
   
   try {
     ResultSet rs = bd.requete(rq);
     if (rs == null)
      System.exit(-1);
     
     nbLettres = 0;
     // The array is sized from the row count before the loop, so it holds exactly the rows
     // returned.
     tabLettres = new Lettre[rs.getNbLignes()];
     
      while (rs.next()) {
        
        tabLettres[nbLettres] = new Lettre();
        
        tabLettres[nbLettres].num = rs.getInt("num_lettre");
        tabLettres[nbLettres].titre = rs.getString("titre");
        tabLettres[nbLettres].contenu = rs.getString("contenu");
        
        nbLettres++;
      }
   }
   
   catch (ColonneInvalideException exc) {
     
     JOptionPane.showMessageDialog(this, exc.getMessage(), "Erreur", JOptionPane.ERROR_MESSAGE);
     
   }
  }

  
  /**
   * Builds the fixed 800x600 layout. Icons are loaded as URLs under REPERTOIRE_RESSOURCES, so a
   * bad path throws out of this method into the constructor's catch. The key and order buttons are
   * hidden and every button is disabled until show() has run.
   */
  private void jbInit() throws Exception
  {
    ImageIcon icon = new ImageIcon(new URL(Constantes.REPERTOIRE_RESSOURCES + "jbmgr_ico.gif"));
    
  	setIconImage(icon.getImage());
  	
    // Because the default close operation is DO_NOTHING_ON_CLOSE, this listener is the only way
    // the close box acts, and it goes through the quit confirmation.
    addWindowListener(new WindowAdapter() {
          
          public void windowClosing(WindowEvent e) {
            this_windowClosing(e);
          }
        });
    
    jButtonOffres.setCursor(new Cursor(Cursor.HAND_CURSOR));
    jButtonOffres.setToolTipText("Répondre à des offres d'emploi");
    
    jButtonEnvoiOffres.setCursor(new Cursor(Cursor.HAND_CURSOR));
    jButtonEnvoiOffres.setToolTipText("Envoyer les candidatures prêtes à partir");
    
    jButtonEnvoiSpont.setCursor(new Cursor(Cursor.HAND_CURSOR));
    jButtonEnvoiSpont.setToolTipText("Envoyer des candidatures spontanées");
    
    jButtonApCandOffres.setCursor(new Cursor(Cursor.HAND_CURSOR));
    jButtonApCandOffres.setToolTipText("Obtenir un aperçu des candidatures prêtes à être envoyées");
    
    jButtonOptions.setCursor(new Cursor(Cursor.HAND_CURSOR));
    jButtonOptions.setToolTipText("Options de JobManager");
    
    jButtonAide.setCursor(new Cursor(Cursor.HAND_CURSOR));
    jButtonAide.setToolTipText("Obtenir de l'aide sur JobManager");
    
    jButtonSocietes.setCursor(new Cursor(Cursor.HAND_CURSOR));
    jButtonSocietes.setToolTipText("Consulter, mettre à jour la liste des sociétés");
    
    jButtonLdm.setCursor(new Cursor(Cursor.HAND_CURSOR));
    jButtonLdm.setToolTipText("Lettres de motivation");
    
    jLabel1.setIcon(new ImageIcon(new URL(Constantes.REPERTOIRE_RESSOURCES + "logo.gif")));
    jLabel1.setBounds(new Rectangle(240, 40, 321, 77));
    // A null layout means the setBounds rectangles alone decide where each component appears.
    getContentPane().setLayout(null);
    getContentPane().setBackground(Color.white);
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    jButtonOffres.setBackground(Color.white);
    jButtonOffres.setBounds(new Rectangle(155, 184, 104, 108));
    jButtonOffres.setIcon(new ImageIcon(new URL(Constantes.REPERTOIRE_RESSOURCES + "offres_btn.gif")));
    jButtonOffres.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonOffres_actionPerformed(e);
      }
    });
    
    jButtonEnvoiOffres.setIcon(new ImageIcon(new URL(Constantes.REPERTOIRE_RESSOURCES + "envoi_cand_offres_btn.gif")));
    jButtonEnvoiOffres.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonEnvoiOffres_actionPerformed(e);
      }
    });
    jButtonEnvoiOffres.setBounds(new Rectangle(155, 333, 104, 108));
    jButtonEnvoiOffres.setBackground(Color.white);
    jButtonEnvoiSpont.setIcon(new ImageIcon(new URL(Constantes.REPERTOIRE_RESSOURCES + "envoi_cand_spont_btn.gif")));
    jButtonEnvoiSpont.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonEnvoiSpont_actionPerformed(e);
      }
    });
    jButtonEnvoiSpont.setBounds(new Rectangle(283, 333, 104, 108));
    jButtonEnvoiSpont.setBackground(Color.white);
    jButtonApCandOffres.setBackground(Color.white);
    jButtonApCandOffres.setBounds(new Rectangle(538, 184, 104, 108));
    jButtonApCandOffres.setIcon(new ImageIcon(new URL(Constantes.REPERTOIRE_RESSOURCES + "ap_cand_offres_btn.gif")));
    jButtonApCandOffres.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonApCandOffres_actionPerformed(e);
      }
    });
    jButtonOptions.setBackground(Color.white);
    jButtonOptions.setBounds(new Rectangle(410, 333, 104, 108));
    jButtonOptions.setIcon(new ImageIcon(new URL(Constantes.REPERTOIRE_RESSOURCES + "options_btn.gif")));
    jButtonOptions.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonOptions_actionPerformed(e);
      }
    });
    jButtonAide.setIcon(new ImageIcon(new URL(Constantes.REPERTOIRE_RESSOURCES + "aide_btn.gif")));
    jButtonAide.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonAide_actionPerformed(e);
      }
    });
    jButtonAide.setBounds(new Rectangle(538, 333, 104, 108));
    jButtonAide.setBackground(Color.white);
    quitter.setBackground(SystemColor.control);
    quitter.setBounds(new Rectangle(361, 539, 83, 27));
    quitter.setToolTipText("Quitter JobManager");
    quitter.setText("Quitter");
    quitter.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        quitter_actionPerformed(e);
      }
    });
    commander.setBounds(new Rectangle(591, 545, 196, 21));
    commander.setFont(new Font("Dialog", Font.PLAIN, 10));
    commander.setToolTipText("Commander la version complète de JobManager");
    commander.setText("Commander la version complète...");
    commander.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        commander_actionPerformed(e);
      }
    });
    jButtonSocietes.setBackground(Color.white);
    jButtonSocietes.setBounds(new Rectangle(283, 184, 104, 108));
    jButtonSocietes.setIcon(new ImageIcon(new URL(Constantes.REPERTOIRE_RESSOURCES + "societes_btn.gif")));
    jButtonSocietes.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonSocietes_actionPerformed(e);
      }
    });
    jLabelChargement.setFont(new Font("Dialog", Font.PLAIN, 14));
    jLabelChargement.setText("jLabelChargement");
    jLabelChargement.setBounds(new Rectangle(31, 135, 739, 24));
    jButtonLdm.setBackground(Color.white);
    jButtonLdm.setBounds(new Rectangle(410, 184, 104, 108));
    jButtonLdm.setIcon(new ImageIcon(new URL(Constantes.REPERTOIRE_RESSOURCES + "ldm_btn.gif")));
    jButtonLdm.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonLdm_actionPerformed(e);
      }
    });
    clef.setBackground(Color.white);
    clef.setBounds(new Rectangle(22, 506, 55, 60));
    clef.setToolTipText("Saisir la clé de déprotection");
    clef.setCursor(new Cursor(Cursor.HAND_CURSOR));
    clef.setIcon(new ImageIcon(new URL(Constantes.REPERTOIRE_RESSOURCES + "clef.gif")));
    clef.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        clef_actionPerformed(e);
      }
    });
    jButtonApropos.setBounds(new Rectangle(361, 518, 83, 19));
    jButtonApropos.setFont(new Font("Dialog", Font.PLAIN, 9));
    jButtonApropos.setText("A propos...");
    jButtonApropos.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonApropos_actionPerformed(e);
      }
    });
    getContentPane().add(jButtonEnvoiSpont, null);
    getContentPane().add(jButtonAide, null);
    getContentPane().add(jButtonOptions, null);
    getContentPane().add(jButtonEnvoiOffres, null);
    getContentPane().add(jLabelChargement, null);
    getContentPane().add(jLabel1, null);
    getContentPane().add(jButtonOffres, null);
    getContentPane().add(jButtonSocietes, null);
    getContentPane().add(jButtonLdm, null);
    getContentPane().add(jButtonApCandOffres, null);
    getContentPane().add(quitter, null);
    getContentPane().add(commander, null);
    getContentPane().add(clef, null);
    getContentPane().add(jButtonApropos, null);
    
    // The title carries today's date in the full French format.
    Date auj = new Date();
    DateFormat fmt = DateFormat.getDateInstance(DateFormat.FULL, Locale.FRANCE);
    
    setTitle("JobManager v1.0 - " + fmt.format(auj));
    setSize(new Dimension(800, 600));
    
    // Hidden until show() finds versionComplete false.
    commander.setVisible(false);
    clef.setVisible(false);
    
    // Disabled here and enabled at the end of show(), so nothing can be clicked while startup
    // checks run.
    verrouillageBoutons(false);
  }
  
  /**
   * Exits with status 0 only after the user answers yes; any other answer leaves the program
   * running.
   */
  void quitter_actionPerformed(ActionEvent e)
  {    
    int value = JOptionPane.showConfirmDialog(this, "Voulez vous vraiment quitter JobManager ?", "Quitter", JOptionPane.YES_NO_OPTION);
    if (value == JOptionPane.YES_OPTION)
      System.exit(0);
  }
    
  /**
   * Opens the offers frame once, centred on screen and with its size capped at the screen size.
   * For example, an 800x600 frame on a 1024x768 screen is placed at (112, 84). Later clicks
   * re-show that same frame while the flag stays true.
   */
  void jButtonOffres_actionPerformed(ActionEvent e) {
    
    if (!ecranOffreAffiche) {
        
      frameOffres = new JobManagerFrame(this, bd);
      
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = frameOffres.getSize();
        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }
        frameOffres.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
        frameOffres.show();
        ecranOffreAffiche = true;
    }
    else if (frameOffres != null) {
      frameOffres.show();
    }
  }
  
  void jButtonSocietes_actionPerformed(ActionEvent e) {
    
    SocieteDialog societeDlg = new SocieteDialog(this, "JobManager v1.0 - Sociétés", true, null, null, bd);
    societeDlg.show();
    
  }
    
  /**
   * Unlike the startup call, this passes true as the last argument and gives this window as owner.
   */
  void jButtonOptions_actionPerformed(ActionEvent e) {
    
    ParametresDialog paramDlg = new ParametresDialog(this, "JobManager v1.0 - Options", true, true);
    paramDlg.show();
  }
  
  /**
   * Collects offers that are not cancelled and have no send date, builds one table row and one
   * company object per offer, and then asks for confirmation unless in preview mode. When choix is
   * 0, a ThreadEnvoiCand is started with these arrays and a wait screen that can stop it.
   */
  void envCand(ActionEvent e, boolean apercu) {
  	
    int[] tabOffresPAP = null;
    ArrayList arrSociete = new ArrayList();
    int nbOffresPAP = 0;
    Object[][] cellules = null;
    
    try {
      // An empty date_envoi_cv, together with annulee = 0, is what marks an offer as ready to
      // send.
      String rq = "SELECT num_offre, num_societe, nom_societe, adr1_societe, adr2_societe, adr3_societe, nom_contact, prenom_contact, ref_offre, email FROM offre, societe WHERE offre.num_societe = societe.num_societe AND annulee = 0 AND date_envoi_cv = \"\" ";
      ResultSet rs = bd.requete(rq);

      // One row per offer ready to go, however many there are. Six columns, matching nomsColonnes
      // below.
      tabOffresPAP = new int[rs.getNbLignes()];
      cellules = new Object[rs.getNbLignes()][6];
       
      while (rs.next()) {
        
        // Offer numbers, companies and table rows are filled at the same index, so position i in
        // tabOffresPAP, arrSociete and cellules refers to the same offer.
        tabOffresPAP[nbOffresPAP] = rs.getInt("num_offre");
        Societe objSoc = new Societe();
        objSoc.nom = rs.getString("nom_societe");
        objSoc.ad1 = rs.getString("adr1_societe");
        objSoc.ad2 = rs.getString("adr2_societe");
        objSoc.ad3 = rs.getString("adr3_societe");
        arrSociete.add(objSoc);
        
        cellules[nbOffresPAP][0] = new Integer(tabOffresPAP[nbOffresPAP]);
        cellules[nbOffresPAP][1] = rs.getString("ref_offre");
        cellules[nbOffresPAP][2] = objSoc.nom;
        cellules[nbOffresPAP][3] = rs.getString("nom_contact");
        cellules[nbOffresPAP][4] = rs.getString("prenom_contact");
        cellules[nbOffresPAP][5] = rs.getString("email");
        
        nbOffresPAP++;
      }
    }
    
    catch (ColonneInvalideException exc) {System.out.println(exc.getMessage());}
    
    // With no ready offers, nothing is started and an information message is shown instead.
    if (nbOffresPAP > 0) {
        
      // En mode apercu, l'envoi est valide sans passer par le tableau de confirmation
      if (apercu)
      	choix = 0;
      	
      else {
      String[] nomsColonnes = {"N° offre", "Réf. offre", "Société", "Nom contact", "Prénom contact", "email"};
        TableauCellules tabCand = new TableauCellules(this, "JobManager v1.0 - Les candidatures suivantes vont êtres envoyées", true, cellules, nomsColonnes, TableauCellules.ENVOI_CAND, null);
      	tabCand.show();
      }
      
      // In preview mode the value was set to 0 just above; otherwise it comes from setChoix while
      // the modal confirmation table is open.
      if (choix == 0) {
      	
        String titreFenetre;
        
        if (apercu)
          titreFenetre = "Aperçu des candidatures";
        else
          titreFenetre = "Envoi des candidatures...";
        
        ecranAttente = new EcranAttente(this, titreFenetre, false);
      
        // Callers reload letters and offers first, because the thread reads listeOffres,
        // tabLettres and nbLettres as they stand now.
        ThreadEnvoiCand threadCand = new ThreadEnvoiCand(this, ecranAttente.message, apercu, listeOffres, arrSociete, tabOffresPAP, nbOffresPAP, tabLettres, nbLettres, bd);
        threadCand.start();
        // The wait screen is given the thread after it starts and then shown, so the wait screen
        // can stop the running send.
        ecranAttente.setThreadAstopper(threadCand);
        ecranAttente.show();
      }
    }
    
    else JOptionPane.showMessageDialog(this, "Aucune candidature n'est prête\na être envoyée !", "Information", JOptionPane.INFORMATION_MESSAGE);    
  }
  
    /**
     * Shows a modal message dialog centred on this window with the given text, title and message
     * type.
     */
    void affMessage(String message, String titre, int typeMessage) {
        JOptionPane.showMessageDialog(this, message, titre, typeMessage);
   } 
   
   /**
    * Closes the wait screen by calling its stop handler with a null event; ecranAttente must
    * already have been created by envCand.
    */
   void fermerEcranAttente() {
      ecranAttente.arreter_actionPerformed(null);
   }
    
  /**
   * Preview reloads letters and offers first, so the thread sees current data, and then calls
   * envCand with apercu set, which skips the confirmation table.
   */
  void jButtonApCandOffres_actionPerformed(ActionEvent e) {
    
    chargementLettres();
    chargementOffres();
    envCand(null, true);    
  }
  
  /**
   * Enables or disables eleven buttons at once; the about button is not among them, so it stays as
   * it is.
   */
  void verrouillageBoutons(boolean actif) {
    
    jButtonOffres.setEnabled(actif);
    jButtonEnvoiOffres.setEnabled(actif);
    jButtonEnvoiSpont.setEnabled(actif);
    jButtonApCandOffres.setEnabled(actif);
    jButtonOptions.setEnabled(actif);
    quitter.setEnabled(actif);
    commander.setEnabled(actif);
    jButtonAide.setEnabled(actif);
    jButtonSocietes.setEnabled(actif);
    jButtonLdm.setEnabled(actif);
    clef.setEnabled(actif);
  }

  /**
   * Toggles only six buttons: the send buttons, options, quit, letters and key. The offers,
   * preview, help, companies, order and about buttons keep their current state.
   */
  void verrouillageCertBoutons(boolean actif) {
      jButtonEnvoiOffres.setEnabled(actif);
      jButtonEnvoiSpont.setEnabled(actif);
      jButtonOptions.setEnabled(actif);
      quitter.setEnabled(actif);
      jButtonLdm.setEnabled(actif);
      clef.setEnabled(actif);
  }

  
  /**
   * Same reload order as preview, but envCand is called with apercu false, so the confirmation
   * table is shown first.
   */
  void jButtonEnvoiOffres_actionPerformed(ActionEvent e) {
  	
    chargementLettres();
    chargementOffres();
    envCand(e, false);
  }
  
  void jButtonEnvoiSpont_actionPerformed(ActionEvent e) {
    
    CandSpontDialog candSpontDlg = new CandSpontDialog(this, "JobManager v1.0 - Candidatures spontanées", true, bd);
    candSpontDlg.show();
    
  }

  /**
   * The editor reloads letters and selects index 0 on every open, so edits made elsewhere appear
   * even though the dialog object is reused.
   */
  void jButtonLdm_actionPerformed(ActionEvent e) {
   
   if (ed == null)
    ed = new EditeurDialog(this, "Editeur de lettres de motivation", true, bd);
   
   ed.chargementLettres();
   ed.afficheLettre(0);
   
   ed.show();
  }

  /**
   * Opens the help page as a file URL built from REPERTOIRE_COURANT.
   */
  void jButtonAide_actionPerformed(ActionEvent e) {
    
  	BrowserControl.displayURL("file://" + Constantes.REPERTOIRE_COURANT + "/aide/index.html");

  }

  /**
   * Closing the window goes through the same yes/no confirmation as the quit button.
   */
  void this_windowClosing(WindowEvent e) {
   quitter_actionPerformed(null);
  }

  void commander_actionPerformed(ActionEvent e) {
    
  	BrowserControl.displayURL("file://" + Constantes.REPERTOIRE_COURANT + "/aide/commande.html");
  }

  /**
   * Asks for the unlock key. Cancel or empty input does nothing. The input is compared with the
   * decrypted Constantes.cleCrypt, and only a match writes the key file and exits. Any exception
   * is swallowed without a message.
   */
  void clef_actionPerformed(ActionEvent e) {
    
    String mdpSaisi = JOptionPane.showInputDialog(this, "[JobManager v1.0 - n°série : " + Constantes.NUM_SERIE + "]\nEntrez la clé de déprotection : ", "Déprotection de JobManager", JOptionPane.PLAIN_MESSAGE);
    
    if (mdpSaisi != null && !mdpSaisi.equals("")) {
      
        String mdp = new String(Constantes.cleCrypt);

      try {
        
        mdp = Constantes.decryptMdp(mdp);
        
        if (mdp.equals(mdpSaisi)) {
          
          JOptionPane.showMessageDialog(this, "Les fonctionnalités de JobManager ne sont plus limitées\nRelancer JobManager pour que la clé soit prise en compte !", "Déprotection activée !", JOptionPane.INFORMATION_MESSAGE);
          
            Properties cle = new Properties();
            // Overwrites jobmanager.key with one property holding the entered key, which is the
            // property that show() reads at the next start.
            FileOutputStream fichierConfigOut = new FileOutputStream("jobmanager.key");
            cle.setProperty("a21eff89",mdpSaisi);
            cle.store(fichierConfigOut, null);
            fichierConfigOut.close();
            
          // The program exits right away because versionComplete is only evaluated in show() at
          // startup, so the new key takes effect on restart.
          System.exit(0);
        }
        else JOptionPane.showMessageDialog(this, "Clé incorrecte !", "Déprotection de JobManager", JOptionPane.ERROR_MESSAGE);
      }
        catch (Exception exc) {}
    }
  }

  void jButtonApropos_actionPerformed(ActionEvent e) {
    
    JOptionPane.showMessageDialog(this, "JobManager v1.0\nCopyright © 2004 Paul Martin", "A propos", JOptionPane.INFORMATION_MESSAGE);
    
  }
}
