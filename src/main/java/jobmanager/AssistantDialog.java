package jobmanager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class AssistantDialog extends JDialog{

  // caractères spéciaux
  private final int NUL = 0x00; // NULL (Null character, \0)
  private final int TAB  = 0x09; // Horizontal Tab, \t
  private final int LF   = 0x0A; // Line Feed, \n
  private final int CR   = 0x0D; // Carriage Return, \r
  private final int SP   = 0x20; // Space

  private String nomFichier = null;
  String tabReference[] = null;
  String tabEmail[] = null;
  String tabContact[][] = null;
  String tabTel[] = null;
  String tabAdr[] = null;
  String tabSociete[] = null;
  String composant = null;

  // Fermer la fenêtre de l'éditeur et de l'assistant
  private Frame frameSource = null;
  private Process ps = null;

  JPanel panel1 = new JPanel();
  JButton inverser = new JButton();
  JButton telG = new JButton();
  JComboBox civilite = new JComboBox<>();
  JButton emailG = new JButton();
  JTextField jTextField_tel = new JTextField();
  JTextField jTextField_adresse = new JTextField();
  JButton adrG = new JButton();
  JLabel jLabel5 = new JLabel();
  JLabel jLabel4 = new JLabel();
  JLabel jLabel3 = new JLabel();
  JLabel jLabel1 = new JLabel();
  JLabel numoffre = new JLabel();
  JTextField jTextField_Contact = new JTextField();
  JButton societeG = new JButton();
  JTextField jTextField_societe = new JTextField();
  JButton refG = new JButton();
  JButton ok = new JButton();
  JLabel jLabel6 = new JLabel();
  JButton contactG = new JButton();
  JLabel jLabel2 = new JLabel();
  JTextField reference = new JTextField();
  JButton drh = new JButton();
  JTextField email = new JTextField();
  JLabel jLabel7 = new JLabel();
  JPopupMenu jPopupBoutDroit = new JPopupMenu();
  JMenuItem jMenuItem_prop1 = new JMenuItem();
  JMenuItem jMenuItem_prop2 = new JMenuItem();
  JMenuItem jMenuItem_prop3 = new JMenuItem();
  JMenuItem jMenuItem_prop4 = new JMenuItem();
  JMenuItem jMenuItem_prop5 = new JMenuItem();
  TitledBorder titledBorder1;
  JButton annuler = new JButton();




  //Construct the dialog
  public AssistantDialog(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    frameSource = frame;
    try {
      jbInit();
    }catch(Exception e) {
      e.printStackTrace();
    }
  }

  //Component initialization
  private void jbInit() throws Exception {
    titledBorder1 = new TitledBorder("");
    this.getContentPane().setLayout(null);
    this.setSize(new Dimension(467, 386));
    this.getContentPane().setBackground(SystemColor.control);
    panel1.setLayout(null);
    panel1.setBackground(SystemColor.control);
    panel1.setMinimumSize(new Dimension(50, 50));
    panel1.setPreferredSize(new Dimension(20, 20));
    panel1.setBounds(new Rectangle(6, 0, 465, 362));
    inverser.setBounds(new Rectangle(290, 133, 157, 20));
    inverser.setToolTipText("Inverser le nom et le prénom de la zone contact");
    inverser.setText("inverser Nom/Prénom");
    inverser.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        inverser_actionPerformed(e);
      }

    });
    telG.setText("eff");
    telG.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        telG_actionPerformed(e);
      }

    });
    telG.setToolTipText("Efface la zone située à droite");
    telG.setFont(new java.awt.Font("Dialog", Font.BOLD, 10));
    telG.setBounds(new Rectangle(0, 164, 50, 21));
    civilite.setBorder(BorderFactory.createEtchedBorder());
    civilite.setToolTipText("Civilité de la personne");
    civilite.setBounds(new Rectangle(0, 112, 59, 21));
    emailG.setBounds(new Rectangle(0, 210, 50, 21));
    emailG.setFont(new java.awt.Font("Dialog", Font.BOLD, 10));
    emailG.setToolTipText("Efface la zone située à droite");
    emailG.setText("eff");
    emailG.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        emailG_actionPerformed(e);
      }

    });
    jTextField_tel.setToolTipText(
      "Utile si cette candidature doit être relancée ( cliquez sur le bouton droit de la souris pour avoir d\'autres propositions)");
    jTextField_tel.setBounds(new Rectangle(51, 164, 396, 21));
    jTextField_tel.addMouseListener(new MouseAdapter(){
      public void mouseClicked(MouseEvent e) {
        composant = "tel";
        constPopup(e,tabTel);
      }

    });
    jTextField_adresse.setToolTipText(
      "Inutile si la société existe déjà dans la base ( clic sur bouton droit pour d\'autres propositions)");
    jTextField_adresse.setBounds(new Rectangle(51, 302, 396, 21));
    jTextField_adresse.addMouseListener(new MouseAdapter(){
      public void mouseClicked(MouseEvent e) {
        composant = "adr";
        constPopup(e,tabAdr);
      }

    });
    adrG.setText("eff");
    adrG.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        adrG_actionPerformed(e);
      }

    });
    adrG.setToolTipText("Efface la zone située à droite");
    adrG.setFont(new java.awt.Font("Dialog", Font.BOLD, 10));
    adrG.setBounds(new Rectangle(0, 302, 50, 21));
    jLabel5.setText("société");
    jLabel5.setBounds(new Rectangle(51, 242, 49, 17));
    jLabel4.setText("téléphone");
    jLabel4.setBounds(new Rectangle(51, 149, 65, 17));
    jLabel3.setText("adresse de la société");
    jLabel3.setBounds(new Rectangle(51, 288, 136, 17));
    jLabel1.setToolTipText("");
    jLabel1.setText("email");
    jLabel1.setBounds(new Rectangle(51, 196, 37, 17));
    numoffre.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    numoffre.setForeground(Color.blue);
    numoffre.setToolTipText(
      "Numéro de l\'offre dans JobManager (n\'apparaît jamais dans les candidatures)");
    numoffre.setText("NUMERO OFFRE");
    numoffre.setBounds(new Rectangle(0, 15, 195, 17));
    jTextField_Contact.setToolTipText(
      "Prénom et nom du contact : dans cet ordre ( clic sur bouton droit pour d\'autres propositions)");
    jTextField_Contact.setBounds(new Rectangle(110, 112, 338, 21));
    jTextField_Contact.addMouseListener(new MouseAdapter(){
      public void mouseClicked(MouseEvent e) {
        composant = "contact";
        constPopup(e,tabContact);
      }

    });
    societeG.setBounds(new Rectangle(0, 256, 50, 21));
    societeG.setFont(new java.awt.Font("Dialog", Font.BOLD, 10));
    societeG.setToolTipText("Efface la zone située à droite");
    societeG.setText("eff");
    societeG.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        societeG_actionPerformed(e);
      }

    });
    jTextField_societe.setToolTipText(
      "Nom de la société qui a émit l\'offre ( cliquez sur le bouton droit de la souris pour avoir d\'autres propositions) ");
    jTextField_societe.setBounds(new Rectangle(51, 256, 396, 21));
    jTextField_societe.addMouseListener(new MouseAdapter(){
      public void mouseClicked(MouseEvent e) {
        composant = "societe";
        constPopup(e,tabSociete);
      }

    });
    refG.setBounds(new Rectangle(0, 64, 50, 21));
    refG.setFont(new java.awt.Font("Dialog", Font.BOLD, 10));
    refG.setToolTipText("Efface la zone située à droite");
    refG.setText("eff");
    refG.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        refG_actionPerformed(e);
      }

    });
    ok.setText("OK");
    ok.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        ok_actionPerformed(e);
      }

    });
    ok.setBounds(new Rectangle(167, 331, 68, 25));
    ok.setToolTipText(
      "Valide la saisie des informations et effectue la copie automatique");
    jLabel6.setBounds(new Rectangle(53, 49, 60, 17));
    jLabel6.setText("référence");
    jLabel6.setToolTipText("");
    contactG.setText("eff");
    contactG.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        contactG_actionPerformed(e);
      }

    });
    contactG.setToolTipText("Efface la zone située à droite");
    contactG.setFont(new java.awt.Font("Dialog", Font.BOLD, 10));
    contactG.setBounds(new Rectangle(60, 112, 50, 21));
    jLabel2.setText("contact ( prénom nom )");
    jLabel2.setBounds(new Rectangle(110, 96, 137, 17));
    reference.setToolTipText("Cliquez sur le bouton droit de la souris pour d\'autres propositions");
    reference.setBounds(new Rectangle(52, 64, 396, 21));
    reference.addMouseListener(new MouseAdapter(){
      public void mouseClicked(MouseEvent e) {
        composant = "reference";
        constPopup(e,tabReference);
      }

    });
    drh.setText("DRH");
    drh.setBounds(new Rectangle(223, 133, 62, 20));
    drh.setToolTipText("Cliquez ici pour spécifier : \"Direction des ressources humaines\" dans la zone contact");
    drh.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        drh_actionPerformed(e);
      }

    });
    email.setToolTipText(
      "email du contact ( cliquez sur le bouton droit de la souris pour avoir d\'autres propositions) ");
    email.setBounds(new Rectangle(51, 210, 396, 21));
    email.addMouseListener(new MouseAdapter(){
      public void mouseClicked(MouseEvent e) {
        composant = "email";
        constPopup(e,tabEmail);
      }

    });
    jLabel7.setText("civilité");
    jLabel7.setBounds(new Rectangle(1, 97, 41, 17));
    jMenuItem_prop1.setBackground(SystemColor.control);
    jMenuItem_prop1.setToolTipText("");
    jMenuItem_prop1.setText("proposition1");
    jMenuItem_prop1.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        jMenuItem_prop1_actionPerformed(e);
      }

    });
    jMenuItem_prop2.setBackground(SystemColor.control);
    jMenuItem_prop2.setText("proposition2");
    jMenuItem_prop2.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        jMenuItem_prop2_actionPerformed(e);
      }

    });
    jMenuItem_prop3.setBackground(SystemColor.control);
    jMenuItem_prop3.setText("proposition3");
    jMenuItem_prop3.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        jMenuItem_prop3_actionPerformed(e);
      }

    });
    jMenuItem_prop4.setBackground(SystemColor.control);
    jMenuItem_prop4.setText("proposition4");
    jMenuItem_prop4.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        jMenuItem_prop4_actionPerformed(e);
      }

    });
    jMenuItem_prop5.setBackground(SystemColor.control);
    jMenuItem_prop5.setText("proposition5");
    jMenuItem_prop5.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        jMenuItem_prop5_actionPerformed(e);
      }

    });
    jPopupBoutDroit.setBackground(SystemColor.control);
    jPopupBoutDroit.setBorder(titledBorder1);
    annuler.setBounds(new Rectangle(246, 331, 79, 25));
    annuler.setToolTipText("Ferme l\'assistant pour une saisie manuelle");
    annuler.setText("Annuler");
    annuler.addMouseListener(new MouseAdapter(){
      public void mouseClicked(MouseEvent e) {
        annuler_mouseClicked(e);
      }

    });
    panel1.add(refG, null);
    panel1.add(reference, null);
    panel1.add(civilite, null);
    panel1.add(contactG, null);
    panel1.add(jTextField_Contact, null);
    panel1.add(inverser, null);
    panel1.add(drh, null);
    panel1.add(jLabel7, null);
    panel1.add(jLabel6, null);
    panel1.add(jLabel2, null);
    panel1.add(jLabel4, null);
    panel1.add(adrG, null);
    panel1.add(jTextField_adresse, null);
    panel1.add(telG, null);
    panel1.add(jTextField_tel, null);
    panel1.add(emailG, null);
    panel1.add(email, null);
    panel1.add(societeG, null);
    panel1.add(jTextField_societe, null);
    panel1.add(jLabel3, null);
    panel1.add(jLabel5, null);
    panel1.add(jLabel1, null);
    panel1.add(ok, null);
    panel1.add(annuler, null);
    panel1.add(numoffre, null);
    jPopupBoutDroit.add(jMenuItem_prop1);
    jPopupBoutDroit.add(jMenuItem_prop2);
    jPopupBoutDroit.add(jMenuItem_prop3);
    jPopupBoutDroit.add(jMenuItem_prop4);
    jPopupBoutDroit.add(jMenuItem_prop5);
    this.getContentPane().add(panel1, null);

    // CIVILITE
    civilite.addItem("");
    civilite.addItem("Mme");
    civilite.addItem("Mlle");
    civilite.addItem("M.");
  }

  void setProcess (Process ps) {
    this.ps = ps;
  }

  void analyseFichier(String nomFichier) {
    this.nomFichier = nomFichier;
    afficheNumOffre();
    analyseur();
  }

  void afficheNumOffre() {
    numoffre.setText(" Numéro de l\'offre : " + nomFichier.substring(nomFichier.lastIndexOf("/")+1,nomFichier.lastIndexOf(".")));
  }

  void analyseur() {
    String fichier = "";
    String ligne = null;

    try {
      BufferedReader in = new BufferedReader(new FileReader(nomFichier));
      // Chaque ligne se termine par un blanc, que toutes les analyses prennent pour la fin d'un mot
      for (ligne=in.readLine();ligne!=null;ligne=in.readLine())
        fichier = fichier + ligne + " ";

      in.close();
    }
    catch (IOException e) {
      JOptionPane.showMessageDialog(this, e.getMessage(), "Erreur", JOptionPane.ERROR_MESSAGE);
    }

    tabEmail = analyseEmail(fichier);
    if (tabEmail[0]!=null)
      email.setText(tabEmail[0].trim());
    else email.setText("");

    tabReference = analyseRef(fichier);
    if (tabReference[0]!=null)
      reference.setText(tabReference[0].trim());
     else reference.setText("");

    tabContact = analyseContact(fichier);
    civilite.setSelectedItem(tabContact[0][0]);
    if (tabContact[0][1]!=null)
      jTextField_Contact.setText(tabContact[0][1].trim());
     else jTextField_Contact.setText("");

    tabAdr = analyseAdr(fichier);
    if (tabAdr[0] != null)
      jTextField_adresse.setText(tabAdr[0].trim());
    else jTextField_adresse.setText("");

    tabTel = analyseTel(fichier);
    if (tabTel[0] != null)
      jTextField_tel.setText(tabTel[0].trim());
    else jTextField_tel.setText("");
    tabSociete = analyseSociete(fichier);
    if (tabSociete[0] != null)
      jTextField_societe.setText(tabSociete[0].trim());
    else jTextField_societe.setText("");
  }

  String[] analyseEmail(String fichier) {
    int indexDeb = 0;
    int indexFin = 0;
    int i = 0;
    char car = 0;
    String tabEmail[] = new String[5];

    int indexArob = fichier.indexOf("@");


    while ( (indexArob != -1)&&(i<5)) {
      // recherche du début de l'adresse email
      indexDeb = indexArob - 1;
      car = fichier.charAt(indexDeb);
      while ((car!=SP)&&(car!=TAB)&&(car!=CR)&&(car!=NUL)&&(car!=LF)&&(indexDeb>0)) {
        indexDeb--;
        car = fichier.charAt(indexDeb);
      } ;

      // recherche de la fin de l'adresse email
      indexFin = indexArob + 1;
      car = fichier.charAt(indexFin);
      while ((car!=SP)&&(car!=TAB)&&(car!=CR)&&(car!=NUL)&&(car!=LF)&&(indexFin < fichier.length())) {
        car = fichier.charAt(indexFin);
        indexFin++;
      } ;

      tabEmail[i] = fichier.substring(indexDeb+1,indexFin);

      // passer au prochain indexOf
      indexArob = fichier.indexOf("@",indexFin);
      i++;
    }
    return tabEmail;
  }

  String[] analyseRef(String fichier) {
    String ref[] = { "Référence de l'offre :","Référence","référence","ref.","réf.","Ref.","Réf.",
                     "ref:","réf:","Ref:","Réf:","ref :","réf :","Ref :","Réf :","ref","réf","Ref","Réf"};
    int j = 0;
    int indexDeb = 0;
    int indexFin = 0;
    int indexRef = 0;
    char car = 0;
    String tabRef[] = new String[5];

    for (int i=0; i< ref.length; i++) {
      indexRef = fichier.indexOf(ref[i]);

      while ((indexRef != -1)&&(j<5)) {
        // recherche du début de la référence
        indexDeb = indexRef + ref[i].length();

        // recherche de la fin de la référence
        indexFin = indexRef + ref[i].length() + 1;
        car = fichier.charAt(indexFin);
        while ((car!=SP)&&(car!=TAB)&&(car!=CR)&&(car!=NUL)&&(car!='\u0001')&&((indexFin+1)<fichier.length())) {
          indexFin++;
          car = fichier.charAt(indexFin);
        }
        tabRef[j] = fichier.substring(indexDeb,indexFin);
        // suppression de la référence dans le fichier
        fichier = fichier.substring(0,indexDeb-ref[i].length()) + fichier.substring(indexFin,fichier.length());
        // passer au prochain indexOf
        indexRef = fichier.indexOf(ref[i],indexRef);
        j++;
      }
    }
    return tabRef;
  }

  String[][] analyseContact(String fichier) {
    int j = 0;
    int indexDeb = 0;
    int indexFin = 0;
    char car = 0;
    int indexContact = -1;
    short cptEspaces = 0;
    String contact[] = { "Monsieur","monsieur","Madame","madame","Mademoiselle","mademoiselle","M.","Mr","Mme","Mlle","Mle","Contactez","contactez","Contact","contact"};
    String tabChaine[][] = new String[5][2];

    for (int i=0; i<contact.length; i++) {
      indexContact = fichier.indexOf(contact[i]);
      while ((indexContact != -1)&&(j<5)) {
        String strCiv = contact[i].toLowerCase();
        if ((strCiv.equals("monsieur"))||(strCiv.equals("mr"))||(strCiv.equals("m.")))
          tabChaine [j][0] = "M.";
        else
        if ((strCiv.equals("madame"))||(strCiv.equals("mme")))
          tabChaine [j][0] = "Mme";
        else
        if ((strCiv.equals("mademoiselle"))||(strCiv.equals("mlle"))||(strCiv.equals("mle")))
          tabChaine [j][0] = "Mlle";

        // recherche du début du contact
        indexDeb = indexContact + contact[i].length();

        // recherche de la fin du contact ( prénom + nom )
        indexFin = indexContact + contact[i].length();
        car = fichier.charAt(indexFin);
        cptEspaces = 0;
        while ((cptEspaces < 2)&&(car!=TAB)&&(car!=CR)&&(car!=NUL)&&(car!='\u0001')&&((indexFin+1)<fichier.length())) {
          indexFin++;
          car = fichier.charAt(indexFin);
          if (car == SP)
            cptEspaces++;
        }
        tabChaine[j][1] = fichier.substring(indexDeb,indexFin);
        // passer au prochain indexOf
        indexContact = fichier.indexOf(contact[i],indexFin);
        j++;
      }
    }
    return tabChaine;
  }

  String[] analyseAdr(String fichier) {
    int j = 0;
    int indexAdr = -1;
    int indexDeb = 0;
    int indexFin = 0;
    char car = 0;
    String adr[] = { "Avenue","avenue","AVENUE","Ave","ave", "AVE",
                     "Boulevard","boulevard", "BOULEVARD","Bld", "BLD", "bld",
                     "Rue","rue","RUE",
                     "Cours","cours","COURS","CRS","Crs","crs",
                     "Place","PLACE","place",
                     "CHEMIN","Chemin","chemin"};
    String tabAdr[] = new String[5];
    short cptEspaces = 0;
    short cptCP = 0;

    for (int i=0; i<adr.length; i++) {
      indexAdr = fichier.indexOf(adr[i]);
      if (indexAdr != -1)
        if (((indexAdr > 0)&&(fichier.charAt(indexAdr - 1)!=SP))||(fichier.charAt(indexAdr + adr[i].length())!=SP))
          indexAdr = -1;

      while ((indexAdr != -1)&&(j<5)) {
        // recherche du début de l'adresse ( N° + rue)
        indexDeb = indexAdr + adr[i].length();

        // recherche de la fin de l'adresse ( Ville + Code Postal )
        indexFin = indexAdr + adr[i].length();

        // Rechercher le début de la rue ( N° + rue )
        car = fichier.charAt(indexDeb);
        cptEspaces = 0;
        while ((cptEspaces<2)&&(car!=TAB)&&(car!=CR)&&(car!=NUL)&&(indexDeb>0)) {
          indexDeb--;
          car = fichier.charAt(indexDeb);
          if (car == SP)
            cptEspaces++;
        }
        // rechercher le code postal
        cptCP = 0;
        while ((cptCP<5)&&(indexFin<fichier.length())) {
          car = fichier.charAt(indexFin);
          if ((car >='0')&&(car <= '9'))
            cptCP++;
          indexFin++;
        }

        // rechercher le début du nom de la ville
        boolean villeTrouve = false;
        while ((!villeTrouve) && (indexFin < fichier.length())) {
          car = fichier.charAt(indexFin);
          indexFin++;
          if (((car >= 'a')&&(car <= 'z')) || ((car >= 'A') && (car <= 'Z')))
             villeTrouve = true;
        }

        boolean finVilleTrouve = false;
        while ((!finVilleTrouve) && (indexFin < fichier.length())) {
          car = fichier.charAt(indexFin);
          indexFin++;
          if ((car == SP )|| (car == TAB))
            finVilleTrouve = true;
        }

        tabAdr[j] = fichier.substring(indexDeb,indexFin);
        // passer au prochain indexOf
        indexAdr = fichier.indexOf(adr[i],indexFin);
        j++;
      }
    }

    return tabAdr;
  }

  String[] analyseTel(String fichier) {
    int j = 0;
    int indexTel = -1;
    int indexDeb = 0;
    int indexFin = 0;
    char car = 0;
    short cptTel = 0;
    String tel[] = { "Téléphone","téléphone", "Tél.", "tél.","Tel","tel.","Tél","tél","tel"};
    String tabTel[] = new String[5];

    for (int i=0; i<tel.length; i++) {
      indexTel = fichier.indexOf(tel[i]);
      if (indexTel != -1)
        if (((indexTel > 0)&&(fichier.charAt(indexTel - 1)!=SP))||(fichier.charAt(indexTel + tel[i].length())!=SP))
          indexTel = -1;

      while ((indexTel != -1)&&(j<5)) {
        // recherche du début du numéro
        indexDeb = indexTel + tel[i].length();

        // recherche de la fin du numéro
        indexFin = indexTel + tel[i].length() + 1;

        // compter les 10 chiffres du numéro de téléphone, sans depasser la fin du texte
        cptTel = 0;
        while ((cptTel < 10)&&(indexFin < fichier.length())) {
          car = fichier.charAt(indexFin);
          if ((car >='0')&&(car <= '9'))
            cptTel++;
          indexFin++;
        }

        tabTel[j] = fichier.substring(indexDeb,indexFin);
        // passer au prochain indexOf
        indexTel = fichier.indexOf(tel[i],indexFin);
        j++;
      }
    }
    return tabTel;
  }


  void fermerEditeur(){

    if (ps != null)
      ps.destroy();
  }

  String[] analyseSociete(String fichier) {
    int indexDeb = 0;
    int indexFin = 0;
    int indexSoc = 0;
    int cptMaj = 0;
    int j = 0;
    char car = 0;
    boolean debMot = false;
    String tabSociete[] = new String[5];

    for (int i=0; (i< fichier.length())&&(j<tabSociete.length); i++) {
      car = fichier.charAt(i);
      if ((car >= 'A') && (car <= 'Z')||( (car == SP) && (debMot) ) ) {
        if (cptMaj == 0) {
          debMot = true;
          indexDeb = i;
        }
        cptMaj = cptMaj + 1;
        indexFin = i;
      } else
        if (debMot) {
          if (cptMaj > 3) {
            tabSociete[j] = fichier.substring(indexDeb,indexFin + 1);
            j++;
          }
          debMot = false;
          cptMaj = 0;
        }

    }
    return tabSociete;
  }


  void ok_actionPerformed(ActionEvent e) {
    JobManagerFrame jobManagerFrame = (JobManagerFrame) frameSource;
    jobManagerFrame.nouvOffre_actionPerformed(null);
    jobManagerFrame.email.setText(email.getText());
    jobManagerFrame.ref.setText(reference.getText());
    jobManagerFrame.civilite.setSelectedItem(civilite.getSelectedItem());
    jobManagerFrame.tel.setText(jTextField_tel.getText());
    // Sociétés
    String socSelection = (String)jobManagerFrame.jComboSociete.getSelectedItem();
    String societe = jTextField_societe.getText();
    String adresse = jTextField_adresse.getText();
    if (!socSelection.equals(societe)) {
      jobManagerFrame.societeOuvrir(societe,adresse);
    }
    // Prenom Nom
    int posEspace = jTextField_Contact.getText().indexOf(" ");
    String strContact = jTextField_Contact.getText();
    if (strContact.length() > 0) {
      if (strContact.equals("Direction des ressources humaines"))
         jobManagerFrame.nom.setText(strContact);
      else {
        if (posEspace != -1)
          jobManagerFrame.prenom.setText(strContact.substring(0,posEspace));
        jobManagerFrame.nom.setText(strContact.substring(posEspace + 1,strContact.length()));
      }
    }

    jobManagerFrame.formater();
    fermerEditeur();
    this.hide();
  }

  void drh_actionPerformed(ActionEvent e) {
    jTextField_Contact.setText("Direction des ressources humaines");
  }

  void inverser_actionPerformed(ActionEvent e) {
    int posEspace = 0;
    String strContact = jTextField_Contact.getText();
    posEspace = strContact.indexOf(" ",0);
    if (posEspace != -1) {
      jTextField_Contact.setText(strContact.substring(posEspace + 1,strContact.length()) + " " + strContact.substring(0,posEspace));
    }
  }

  void constPopup(MouseEvent e, String[] tab) {
    if (e.getModifiers() == InputEvent.BUTTON3_MASK) {
      if (tab[0] == null)
        jMenuItem_prop1.setVisible(false);
      else {
        jMenuItem_prop1.setVisible(true);
        jMenuItem_prop1.setText(tab[0]);
      }

      if (tab[1] == null)
        jMenuItem_prop2.setVisible(false);
      else {
        jMenuItem_prop2.setVisible(true);
        jMenuItem_prop2.setText(tab[1]);
      }

      if (tab[2] == null)
        jMenuItem_prop3.setVisible(false);
      else {
        jMenuItem_prop3.setVisible(true);
        jMenuItem_prop3.setText(tab[2]);
      }

      if (tab[3] == null)
        jMenuItem_prop4.setVisible(false);
      else {
        jMenuItem_prop4.setVisible(true);
        jMenuItem_prop4.setText(tab[3]);
      }

      if (tab[4] == null)
        jMenuItem_prop5.setVisible(false);
      else {
        jMenuItem_prop5.setVisible(true);
        jMenuItem_prop5.setText(tab[4]);
      }

      jPopupBoutDroit.show(panel1,e.getX(),e.getY());
    }

  }

  void constPopup(MouseEvent e, String[][] tab) {
    if (e.getModifiers() == InputEvent.BUTTON3_MASK) {
      if ((tab[0][0] == null) && (tab[0][1] == null))
        jMenuItem_prop1.setVisible(false);
      else {
        jMenuItem_prop1.setVisible(true);
        jMenuItem_prop1.setText(tab[0][1]);
      }

      if ((tab[1][0] == null )&& (tab[1][1] == null))
        jMenuItem_prop2.setVisible(false);
      else {
        jMenuItem_prop2.setVisible(true);
        jMenuItem_prop2.setText(tab[1][1]);
      }

      if ((tab[2][0] == null )&& (tab[2][1] == null))
        jMenuItem_prop3.setVisible(false);
      else {
        jMenuItem_prop3.setVisible(true);
        jMenuItem_prop3.setText(tab[2][1]);
      }

      if ((tab[3][0] == null )&& (tab[3][1] == null))
        jMenuItem_prop4.setVisible(false);
      else {
        jMenuItem_prop4.setVisible(true);
        jMenuItem_prop4.setText(tab[3][1]);
      }

      if ((tab[4][0] == null )&& (tab[4][1] == null))
        jMenuItem_prop5.setVisible(false);
      else {
        jMenuItem_prop5.setVisible(true);
        jMenuItem_prop5.setText(tab[4][1]);
      }

      jPopupBoutDroit.show(panel1,e.getX(),e.getY());
    }

  }

  void jMenuItem_prop1_actionPerformed(ActionEvent e) {
    copieMenu(jMenuItem_prop1);
  }

  void jMenuItem_prop2_actionPerformed(ActionEvent e) {
    copieMenu(jMenuItem_prop2);
  }

  void jMenuItem_prop3_actionPerformed(ActionEvent e) {
    copieMenu(jMenuItem_prop3);
  }

  void jMenuItem_prop4_actionPerformed(ActionEvent e) {
    copieMenu(jMenuItem_prop4);
  }

  void jMenuItem_prop5_actionPerformed(ActionEvent e) {
    copieMenu(jMenuItem_prop5);
  }

  void copieMenu(JMenuItem menu) {
    if (composant.equals("reference"))
      reference.setText(menu.getText());
    else
    if (composant.equals("email"))
      email.setText(menu.getText());
    else
    if (composant.equals("contact"))
      jTextField_Contact.setText(menu.getText());
    else
    if (composant.equals("tel"))
      jTextField_tel.setText(menu.getText());
    else
    if (composant.equals("adr"))
      jTextField_adresse.setText(menu.getText());
    else
    if (composant.equals("societe"))
      jTextField_societe.setText(menu.getText());
  }

  void annuler_mouseClicked(MouseEvent e) {
    fermerEditeur();
    this.hide();
  }


  void refG_actionPerformed(ActionEvent e) {
    reference.setText("");
    refG.transferFocus();
  }

  void contactG_actionPerformed(ActionEvent e) {
    jTextField_Contact.setText("");
    contactG.transferFocus();
  }

  void telG_actionPerformed(ActionEvent e) {
    jTextField_tel.setText("");
    telG.transferFocus();
  }

  void emailG_actionPerformed(ActionEvent e) {
    email.setText("");
    emailG.transferFocus();
  }

  void societeG_actionPerformed(ActionEvent e) {
    jTextField_societe.setText("");
    societeG.transferFocus();
  }

  void adrG_actionPerformed(ActionEvent e) {
    jTextField_adresse.setText("");
    adrG.transferFocus();
  }
}
