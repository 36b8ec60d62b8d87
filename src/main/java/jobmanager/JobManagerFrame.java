/*
 * Runs the window for viewing, entering and saving job offers, keeping them in an in-memory array
 * that mirrors the offre table and feeds the Finder search. The constructor builds the
 * absolute-positioned form and loads every offer, then the window-opened handler fills the
 * company, letter and CV lists, scans the offers directory for new numbered files, and shows the
 * frame. Navigation (number field, + and -, search) copies one array slot into the form. Saving
 * validates the form, runs an UPDATE or INSERT through Sgbd, then copies the form back into the
 * array and rebuilds the finder's structure. Offers are numbered from 1 and offer n is read from
 * slot n, so numbering is expected to run without gaps.
 */
package jobmanager;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

/////////////////////////////////////////////////////////////
// JobManagerFrame est la classe qui gere les offres d'emploi
// et toutes les relations avec la base de données SQL
/////////////////////////////////////////////////////////////

public class JobManagerFrame extends JFrame
{
	// CONSTANTES
	private final int NB_TAB = 10;

	/**
	 * Slots 1 to nbOffres hold the offers and slot 0 stays empty, hence the extra element.
	 * afficheOffre reads offer n straight from slot n, so the k-th row loaded in num_offre order
	 * is expected to carry number k.
	 */
	private Offre[] listeOffres = new Offre[Constantes.NB_OFFRES_MAX + 1]; //Tableau des Offres existantes
	/**
	 * Replaced by majListeLettre with an array sized to the letter rows; entries share their index
	 * with the items of jComboLettre, since both are filled in the same loop.
	 */
	private Lettre[] tabLettres = new Lettre[Constantes.NB_LETTRES_MAX]; //Tableau contenant les lettres
	private int nbLettres = 0; //nb de lettres existantes
	/**
	 * Count of filled offer slots; also the highest number afficheOffre accepts, the basis of the
	 * next proposed number (nbOffres+1) and of the new-file check in rechNouvOffres.
	 */
	private int nbOffres; //nombre d'offres au total
	private Sgbd bd = null;
	/**
	 * Text last shown successfully in numoffre; numoffre_focusLost reloads only when the field
	 * differs from it, and puts it back when a number is rejected.
	 */
	private String numOffrePrec = null;
	private AssistantDialog assistantDlg = null;
	/**
	 * Stays false while rechNouvOffres fills lstAssistant, because adding the first item to an
	 * empty combo selects it and fires an action event that would otherwise open the assistant
	 * during loading.
	 */
	private boolean boolOffresAssistCharge = false;
	private EditeurDialog ed = null;
	private EcranAttente ecranAttente = null;
	/**
	 * quitter_actionPerformed casts this to EcranPrincipal, so the frame passed to the constructor
	 * must be of that type.
	 */
	private Frame frame;		//Frame parent

	private short nbTentConnect = 0;
	private final short NB_TENT_CONN_MAX = 3;

	//////////////// COMPOSANTS ////////////////
	JPanel jPanel = new JPanel();
	JLabel jLabel2 = new JLabel();
	JLabel jLabel3 = new JLabel();
	JLabel jLabel5 = new JLabel();
	JLabel jLabel7 = new JLabel();
	JLabel jLabel8 = new JLabel();
	JLabel jLabel9 = new JLabel();
	JLabel jLabel10 = new JLabel();
	JTextField numoffre = new JTextField();
	JTextField ref = new JTextField();
	JTextField dateEnvoi = new JTextField();
	JButton voirOffre = new JButton();
	JTextField nom = new JTextField();
	JTextField prenom = new JTextField();
	JTextField email = new JTextField();

	/**
	 * Receives the offer array through majStructure and answers the word searches of
	 * chercher_actionPerformed.
	 */
	Finder finder = new Finder();

	/**
	 * The empty first entry means no civility: verifSaisie rejects it for a named contact, and
	 * nouvOffre_actionPerformed selects it to clear the field.
	 */
	String[] strListe_civil = { "", "M.", "Mme", "Mlle"};
	JComboBox civilite = new JComboBox(strListe_civil);

	JButton enregistrer = new JButton();
	JButton societe = new JButton();
	JComboBox jComboSociete = new JComboBox();
	TitledBorder titledBorder1;
	JButton formater = new JButton();
	TitledBorder titledBorder2;
	JCheckBox annulee = new JCheckBox();
	JCheckBox enAttente = new JCheckBox();
	JCheckBox repNeg = new JCheckBox();
	JCheckBox aRelancer = new JCheckBox();
	JTextField delaiAtt = new JTextField();
	JLabel jLabel1 = new JLabel();
	TitledBorder titledBorder3;
	JLabel jLabel4 = new JLabel();
	JTextField tel = new JTextField();
	JLabel jLabel12 = new JLabel();
	JButton nouvOffre = new JButton();
	JButton plus = new JButton();
	JButton moins = new JButton();
	JComboBox lstAssistant = new JComboBox();
	JLabel labAssistant = new JLabel();
	JComboBox jComboCV = new JComboBox();
	JComboBox jComboLettre = new JComboBox();
	JLabel jLabel14 = new JLabel();
	JLabel jLabel15 = new JLabel();
	JButton edLettre = new JButton();
	JButton voirCV = new JButton();
	JLabel lblMention = new JLabel();
	
	TitledBorder titledBorder4;
	TitledBorder titledBorder5;
	JLabel jLabelNbOffres = new JLabel();
	JButton quitter = new JButton();
	JButton listeOffreRelance = new JButton();
	JScrollPane jScrollPane1 = new JScrollPane();
	JTextArea commentaires = new JTextArea();
	JScrollPane jScrollPane2 = new JScrollPane();
	JTextArea mention = new JTextArea();
	JPanel jPanelContact = new JPanel();
	TitledBorder titledBorder6;
	TitledBorder titledBorder7;
	TitledBorder titledBorder8;
	TitledBorder titledBorder9;
	JLabel jLabel6 = new JLabel();
	
	/**
	 * Only builds the form and loads the offers; the lists are filled and the window is shown
	 * later by this_windowOpened. An exception from either step is printed and the frame keeps
	 * whatever state it had reached.
	 */
	public JobManagerFrame(Frame frame, Sgbd bd)
	{
		this.bd = bd;
		this.frame = frame;

		// Makes processWindowEvent receive window events even when no window listener is
		// registered.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		try
  		{
			jbInit();
			chargementOffres();
		}
		catch(Exception e)
  		{
			e.printStackTrace();
		}
  	}
	/**
	 * Places every control with absolute bounds and wires each button, the number field, the
	 * assistant combo and the window-opened event to its handler. A malformed resource URL throws
	 * on the first line, before any control is set up, and the constructor only prints it.
	 */
	private void jbInit() throws Exception
	{
		ImageIcon icon = new ImageIcon(new URL(Constantes.REPERTOIRE_RESSOURCES+"jbmgr_ico.gif"));
		titledBorder6 = new TitledBorder("");
		titledBorder7 = new TitledBorder("");
		titledBorder8 = new TitledBorder("");
		titledBorder9 = new TitledBorder("");
		setIconImage(icon.getImage());
		titledBorder4 = new TitledBorder("");
		titledBorder5 = new TitledBorder(BorderFactory.createEtchedBorder(new Color(255, 255, 240),
				new Color(134, 134, 117)),"Offre");
		// Registered before the assistant list is filled, which is why
		// lstAssistant_actionPerformed first checks boolOffresAssistCharge.
		lstAssistant.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				lstAssistant_actionPerformed(e);
			}
		});
		// With a null layout every control relies on its setBounds call, and the frame is fixed at
		// 423 x 581 with resizing turned off to match.
		getContentPane().setLayout(null);
		jLabelNbOffres.setFont(new Font("Dialog", Font.BOLD, 12));
		jLabelNbOffres.setToolTipText("Nombre d'offres totales");
		jLabelNbOffres.setText("Nombre d'offres :");
		jLabelNbOffres.setBounds(new Rectangle(31, 14, 139, 17));
		quitter.setBounds(new Rectangle(29, 525, 74, 23));
		quitter.setToolTipText("Fermer la fenêtre des Offres");
		quitter.setText("Fermer");
		quitter.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				quitter_actionPerformed(e);
			}
		});
		listeOffreRelance.setBounds(new Rectangle(105, 525, 179, 23));
		listeOffreRelance.setToolTipText("Visualiser les candidatures marquées : \"A relancer\"");
		listeOffreRelance.setText("Candidatures à relancer...");
		listeOffreRelance.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				listeOffreRelance_actionPerformed(e);
			}
		});
		// Together with the empty closing branch in processWindowEvent, the close box does
		// nothing; the Fermer button is the way out, because it also tells the parent the window
		// is gone.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		jLabel1.setForeground(Color.blue);
		voirOffre.setFont(new Font("Dialog", Font.PLAIN, 10));
		voirOffre.setToolTipText("Voir l'offre d'emploi via l'éditeur de texte choisi dans les options");
		edLettre.setFont(new Font("Dialog", Font.PLAIN, 10));
		edLettre.setToolTipText("Ouvre l'éditeur de lettres de motivation");
		voirCV.setFont(new Font("Dialog", Font.PLAIN, 10));
		voirCV.setToolTipText("Visualiser le CV via l'éditeur de texte choisi dans les options");
		lstAssistant.setToolTipText("Cliquez ici pour saisir une offre à l'aide de l'assistant");
		finder.setToolTipText("Rechercher un mot : très utile pour trouver rapidement une information");
		nouvOffre.setToolTipText("Permet de créer une nouvelle offre...");
		plus.setToolTipText("Allez à l'offre suivante");
		moins.setToolTipText("Allez à l'offre précédente");
		repNeg.setToolTipText("Cochez cette case pour préciser que vous avez eu une réponse négative pour cette offre");
		annulee.setToolTipText("Cliquez ici pour annuler l'offre (elle ne sera pas envoyée)");
		aRelancer.setToolTipText("Cochez cette case si vous souhaitez relancer cette candidature par la suite");
		enAttente.setToolTipText("Précise que la candidature est en attente de réponse");
		delaiAtt.setToolTipText("Délai au dela duquel l'offre passe à l'état : \"Réponse négative\"");
		ref.setToolTipText("Référence de l'offre");
		jLabel5.setToolTipText("");
		dateEnvoi.setToolTipText("Date d'envoi de la candidature (automatiquement renseignée)");
		// Read-only: the sending date is shown from the database, and neither the UPDATE nor the
		// INSERT in enregistrer writes date_envoi_cv.
		dateEnvoi.setEditable(false);
		civilite.setToolTipText("Civilité");
		tel.setToolTipText("Téléphone : utile si vous envisagez une relance téléphonique par la suite");
		formater.setToolTipText("Formate les zones Nom, Prénom et email");
		nom.setToolTipText("Nom du contact");
		prenom.setToolTipText("Prénom du contact");
		email.setToolTipText("email du contact");
		jComboSociete.setToolTipText("Société à qui sera envoyée la candidature");
		jComboCV.setToolTipText("CV qui sera joint à cette candidature");
		jComboLettre.setToolTipText("Lettre de motivation qui sera utilisée pour cette candidature");
		enregistrer.setToolTipText("Enregistrer les modifications apportées à cette candidature");
		societe.setToolTipText("Voir infos sur cette société...");
		jScrollPane1.setBounds(new Rectangle(28, 185, 368, 53));
		commentaires.setToolTipText("Permet de saisir des commentaires concernant cette offre : n'apparaît pas dans les candidatures");
		commentaires.setFont(new Font("Dialog", Font.PLAIN, 10));
		commentaires.setBorder(null);
		commentaires.setRows(4);
		jScrollPane2.setBounds(new Rectangle(30, 472, 367, 48));
		mention.setToolTipText("Figure après la lettre de motivation (pratique pour saisir par ex. un post-scriptum)");
		mention.setRows(4);
		mention.setBorder(null);
		mention.setFont(new Font("Dialog", Font.PLAIN, 10));
		jPanelContact.setBackground(SystemColor.control);
		jPanelContact.setBorder(BorderFactory.createEtchedBorder());
		jPanelContact.setOpaque(false);
		jPanelContact.setBounds(new Rectangle(25, 252, 372, 112));
		jPanelContact.setLayout(null);
		jLabel10.setBounds(new Rectangle(10, 82, 31, 17));
		jLabel9.setBounds(new Rectangle(10, 59, 44, 17));
		jLabel8.setBounds(new Rectangle(10, 35, 27, 17));
		jLabel7.setBounds(new Rectangle(10, 10, 36, 17));
		jPanel.setOpaque(false);
		jLabel6.setFont(new Font("Dialog", Font.BOLD, 12));
		jLabel6.setText("Contact");
		jLabel6.setBounds(new Rectangle(29, 238, 49, 17));
		jPanel.add(numoffre, null);
		jPanel.add(jLabel2, null);
		jPanel.add(voirOffre, null);
		jPanel.add(nouvOffre, null);
		jPanel.add(plus, null);
		jPanel.add(moins, null);
		jPanel.add(finder, null);
		jPanel.add(repNeg, null);
		jPanel.add(delaiAtt, null);
		jPanel.add(annulee, null);
		jPanel.add(jLabel3, null);
		jPanel.add(ref, null);
		jPanel.add(jLabel5, null);
		jPanel.add(dateEnvoi, null);
		jPanel.add(jLabel4, null);
		jPanel.add(enregistrer, null);
		jPanel.add(societe, null);
		jPanel.add(jComboSociete, null);
		jPanel.add(jLabel14, null);
		jPanel.add(jComboCV, null);
		jPanel.add(voirCV, null);
		jPanel.add(jLabel15, null);
		jPanel.add(jComboLettre, null);
		jPanel.add(edLettre, null);
		jPanel.add(lblMention, null);
		jPanel.add(quitter, null);
		jPanel.add(listeOffreRelance, null);
		jPanel.add(jScrollPane1, null);
		jPanel.add(jScrollPane2, null);
		jPanel.add(labAssistant, null);
		jPanel.add(lstAssistant, null);
		jPanel.add(jLabel1, null);
		jPanel.add(aRelancer, null);
		jPanel.add(enAttente, null);
		jScrollPane2.getViewport().add(mention, null);
		jScrollPane1.getViewport().add(commentaires, null);
		titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(new Color(255, 255, 240),
				new Color(134, 134, 117)),"Contact");
		titledBorder2 = new TitledBorder("");
		titledBorder3 = new TitledBorder("");
		this.setForeground(Color.black);
		this.setResizable(false);
		this.setSize(new Dimension(423, 581));
		this.setTitle("JobManager v1.0 - Offres");
		this.addHierarchyBoundsListener(new HierarchyBoundsAdapter()
		{
			public void ancestorMoved(HierarchyEvent e)
			{}
		});
		// Opening the window runs the rest of the loading in this_windowOpened, which ends by
		// calling show.
		this.addWindowListener(new WindowAdapter()
		{
			public void windowOpened(WindowEvent e)
			{
				this_windowOpened(e);
			}
		});
		jLabel2.setText("N° offre");
		jLabel2.setBounds(new Rectangle(31, 44, 41, 17));
		jPanel.setLayout(null);
		jLabel3.setText("Référence de l'offre");
		jLabel3.setBounds(new Rectangle(31, 129, 107, 17));
		jLabel5.setText("Date envoi Cand.");
		jLabel5.setBounds(new Rectangle(31, 152, 103, 17));
		jPanel.setMaximumSize(new Dimension(20, 20));
		jPanel.setBounds(new Rectangle(-5, 1, 416, 553));
		jLabel7.setText("Civilité");
		jLabel8.setText("Nom");
		jLabel9.setText("Prénom");
		jLabel10.setText("email");
		numoffre.setBackground(Color.green);
		numoffre.setFont(new Font("SansSerif", Font.BOLD, 14));
		numoffre.setDoubleBuffered(false);
		numoffre.setToolTipText("N° de l'offre dans JobManager (n'apparaît jamais dans les candidatures)");
		numoffre.setFocusAccelerator('0');
		numoffre.setBounds(new Rectangle(75, 39, 64, 21));
		// Leaving the number field is what loads the typed offer; there is no separate load
		// button.
		numoffre.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				numoffre_focusLost(e);
			}
		});
		ref.setBounds(new Rectangle(142, 129, 258, 21));
		dateEnvoi.setBounds(new Rectangle(142, 152, 258, 21));
		voirOffre.setBounds(new Rectangle(140, 41, 63, 17));
		voirOffre.setText("Voir...");
		voirOffre.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				voirOffre_actionPerformed(e);
			}
		});
		nom.setBounds(new Rectangle(57, 34, 301, 21));
		prenom.setBounds(new Rectangle(57, 57, 301, 21));
		email.setBounds(new Rectangle(57, 80, 301, 21));
		civilite.setBounds(new Rectangle(57, 8, 53, 21));
		enregistrer.setBounds(new Rectangle(286, 525, 112, 23));
		enregistrer.setText("Enregistrer");
		enregistrer.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				enregistrer_actionPerformed(e);
			}
		});
		societe.setBounds(new Rectangle(29, 371, 86, 21));
		societe.setHorizontalAlignment(SwingConstants.LEFT);
		societe.setText("Société...");
		societe.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				societe_actionPerformed(e);
			}
		});
		jComboSociete.setFont(new Font("SansSerif", Font.PLAIN, 10));
		jComboSociete.setAutoscrolls(true);
		jComboSociete.setBorder(BorderFactory.createEtchedBorder());
		jComboSociete.setBounds(new Rectangle(117, 370, 280, 21));
		formater.setBackground(Color.lightGray);
		formater.setBounds(new Rectangle(279, 8, 79, 22));
		formater.setBorder(titledBorder2);
		formater.setText("Formater");
		formater.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				formater_actionPerformed(e);
			}
		});
		annulee.setForeground(Color.red);
		annulee.setBorder(null);
		annulee.setText("Annulée");
		annulee.setBounds(new Rectangle(30, 103, 68, 25));
		finder.setBounds(new Rectangle(358, 14, 42, 44));
		enAttente.setForeground(Color.blue);
		enAttente.setText("En attente");
		enAttente.setBounds(new Rectangle(190, 82, 82, 25));
		repNeg.setBounds(new Rectangle(30, 82, 125, 25));
		repNeg.setText("Réponse négative");
		repNeg.setForeground(SystemColor.desktop);
		aRelancer.setBounds(new Rectangle(190, 103, 76, 25));
		aRelancer.setText("A relancer");
		aRelancer.setForeground(SystemColor.activeCaption);
		aRelancer.setBackground(SystemColor.text);
		delaiAtt.setBounds(new Rectangle(276, 86, 63, 21));
		jLabel1.setText("jours");
		jLabel1.setBounds(new Rectangle(341, 87, 44, 17));
		jLabel4.setText("Commentaires");
		jLabel4.setBounds(new Rectangle(31, 171, 88, 17));
		tel.setBounds(new Rectangle(136, 8, 135, 21));
		jLabel12.setText("Tél.");
		jLabel12.setBounds(new Rectangle(115, 10, 25, 17));
		nouvOffre.setBounds(new Rectangle(31, 62, 84, 18));
		nouvOffre.setText("Nouvelle");
		nouvOffre.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				nouvOffre_actionPerformed(e);
			}
		});
		plus.setBounds(new Rectangle(118, 62, 42, 18));
		plus.setFont(new Font("Dialog", Font.BOLD, 14));
		plus.setText("+");
		plus.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				plus_actionPerformed(e);
			}
		});
		moins.setText("-");
		moins.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				moins_actionPerformed(e);
			}
		});
		moins.setFont(new Font("Dialog", Font.BOLD, 14));
		moins.setBounds(new Rectangle(161, 62, 42, 18));
		lstAssistant.setBorder(BorderFactory.createLoweredBevelBorder());
		lstAssistant.setBounds(new Rectangle(220, 59, 119, 21));
		labAssistant.setText("Assistant de saisie");
		labAssistant.setBounds(new Rectangle(222, 46, 113, 17));
		jComboCV.setBackground(new Color(0, 138, 0));
		jComboCV.setForeground(Color.white);
		jComboCV.setBounds(new Rectangle(29, 406, 302, 21));
		jComboLettre.setBounds(new Rectangle(29, 438, 284, 21));
		jComboLettre.setBackground(new Color(0, 138, 0));
		jComboLettre.setFont(new Font("SansSerif", Font.PLAIN, 10));
		jComboLettre.setForeground(Color.white);
		jLabel14.setFont(new Font("Dialog", Font.BOLD, 12));
		jLabel14.setText("CV");
		jLabel14.setBounds(new Rectangle(31, 392, 48, 17));
		jLabel15.setFont(new Font("Dialog", Font.BOLD, 12));
		jLabel15.setText("Lettre de motivation");
		jLabel15.setBounds(new Rectangle(31, 424, 264, 17));
		edLettre.setBounds(new Rectangle(313, 437, 84, 21));
		edLettre.setText("Modifier...");
		edLettre.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				edLettre_actionPerformed(e);
			}
		});
		voirCV.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				voirCV_actionPerformed(e);
			}
		});
		voirCV.setText("Voir CV...");
		voirCV.setBounds(new Rectangle(329, 406, 68, 21));
		lblMention.setBounds(new Rectangle(31, 457, 48, 17));
		lblMention.setText("Mention");
		jPanelContact.add(jLabel7, null);
		jPanelContact.add(civilite, null);
		jPanelContact.add(jLabel12, null);
		jPanelContact.add(tel, null);
		jPanelContact.add(formater, null);
		jPanelContact.add(nom, null);
		jPanelContact.add(jLabel8, null);
		jPanelContact.add(jLabel9, null);
		jPanelContact.add(prenom, null);
		jPanelContact.add(email, null);
		jPanelContact.add(jLabel10, null);
		jPanel.add(jLabelNbOffres, null);
		jPanel.add(jLabel6, null);
		jPanel.add(jPanelContact, null);
		getContentPane().add(jPanel, null);
	}

	//Cette fonction charge la liste des offres de la base de données
	public boolean chargementOffres()
	{
		// Reads every offer joined with its company into slots 1..nbOffres and, in the same pass,
		// collects the offers still waiting whose delay has run out into a table shown to the
		// user. Returns true when the loop completes, false when an exception is caught and
		// printed.
		try
		{
			String rq = "SELECT num_offre,annulee,relance,commentaires, mention, reponse_neg,"+
			"reponse_att,delai,ref_offre,civil_contact,nom_contact,prenom_contact, tel_contact, "+
			"email,date_envoi_cv,num_societe, nom_societe, num_lettre, chemin_cv FROM offre, "+
			"societe WHERE offre.num_societe = societe.num_societe ORDER BY num_offre";

			ResultSet rs = bd.requete(rq);
			// A null result ends the whole application with status -1 instead of showing an empty
			// list.
			if (rs == null)
			System.exit( -1);

			// Reset so that a reload starts again at slot 1.
			nbOffres = 0;

			// Sized to every row because the number of expired offers is unknown before the loop;
			// only the first cptCandExpire rows get filled.
			Object[][] cellules= new Object[rs.getNbLignes()][5];
			int cptCandExpire = 0;

			Date dateJour = new Date();
			Calendar calendrier = Calendar.getInstance();

			// The same long French date format that afficheOffre uses, so dates read alike in the
			// table and in the form.
			DateFormat fmt = DateFormat.getDateInstance(DateFormat.LONG, Locale.FRANCE);


			// Each row goes into the next slot, so the k-th offer by num_offre lands in slot k.
			while(rs.next())
			{
				nbOffres++; //incrementer le compteur du nombre de fiches
				listeOffres[nbOffres] = new Offre(); //creation nouvelle offre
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

				// si pas de date d'envoi on fait rien
				// si la candidature est annulée on fait rien
				// si le délai n'a pas expiré alors on a rien à faire
				// si la date courante est postérieure à la date d'envoi de la candidature plus
				// le delai d'attente alors on affiche la candidature
				if (listeOffres[nbOffres].getDateEnvoi() != null && !listeOffres[nbOffres].getAnnulee() &&
					!listeOffres[nbOffres].getRepNeg() && listeOffres[nbOffres].getRepAtt() &&
					listeOffres[nbOffres].getDelai() > 0)
				{
					// Only offers still waiting (reponse_att set, reponse_neg not set) with a
					// positive delay get here. Example: sent on 1 March with a delay of 15 days
					// gives 16 March, and the offer is listed when the current moment is strictly
					// later. Calendar.add rolls over month ends, so 20 January plus 15 days gives
					// 4 February.
					calendrier.setTime(listeOffres[nbOffres].getDateEnvoi());
					calendrier.add(Calendar.DAY_OF_MONTH, listeOffres[nbOffres].getDelai());

					Date dateApresDelai = calendrier.getTime();
					if (dateJour.compareTo(dateApresDelai) > 0)
					{
						// Columns follow nomsColonnes below: number, reference, company, formatted
						// date, and the delay with its unit.
						cellules[cptCandExpire][0] = new Integer(listeOffres[nbOffres].getNumero());
						cellules[cptCandExpire][1] = listeOffres[nbOffres].getRef();
						cellules[cptCandExpire][2] = listeOffres[nbOffres].getNomSoc();
						cellules[cptCandExpire][3] = fmt.format(listeOffres[nbOffres].getDateEnvoi());
						cellules[cptCandExpire][4] = String.valueOf(listeOffres[nbOffres].getDelai())+" jours";
						cptCandExpire++;
					}
				}
			}

			//s'il y a des candidatures dont le delai d'attente a expiré
			if (cptCandExpire > 0)
			{
				String[] nomsColonnes = {"N° offre", "Réf. offre", "Société", "Date d'envoi", "Délai d'attente"};
				// Gets bd and the CAND_ATTENTES kind, whereas the table built in listeOffreRelance
				// gets the RELANCES kind and null.
				TableauCellules tabReponseNeg = new TableauCellules(this, "JobManager v1.0 - Candidatures en attentes dont le délai a expiré - "+
					"date du jour : "+fmt.format(dateJour), true, cellules, nomsColonnes, TableauCellules.CAND_ATTENTES, bd);

				tabReponseNeg.show();
			}
			return true;
		}
		catch(Exception exc)
		{
			System.out.println(exc.getMessage());
		}
		return false;
	}

	/**
	 * The superclass call comes first so that registered window listeners, including the one for
	 * windowOpened, still fire; the closing case is empty, so the window closes only through
	 * quitter_actionPerformed.
	 */
	protected void processWindowEvent(WindowEvent e)
	{
		super.processWindowEvent(e);
		if(e.getID() == WindowEvent.WINDOW_CLOSING)
		{}
	}

	/**
	 * After a yes, tells the parent that the offers window is no longer shown, then disposes of
	 * it; a no leaves everything open.
	 */
	void quitter_actionPerformed(ActionEvent e)
	{
		int value = JOptionPane.showConfirmDialog(this, "Etes vous sûr de vouloir fermer?",
							"Fermer", JOptionPane.YES_NO_OPTION);
		if (value == JOptionPane.YES_OPTION)
		{
			EcranPrincipal ep = (EcranPrincipal) frame; //récupération de la référence de la fenêtre parent
			ep.setEcranOffreAffiche(false);
			this.dispose();
		}
	}

	//Quand on quitte le numéro d'offre, on charge l'offre
	void numoffre_focusLost(FocusEvent e)
	{
		//Le numoffre perd le focus
		numoffre.transferFocus();
		// Example: with numOffrePrec "4", typing "7" loads offer 7; typing "abc" reports an
		// invalid number and leaves num at 0, which afficheOffre rejects with the range message,
		// so the field goes back to "4".
		String strNum = numoffre.getText();

		int num = 0;
		// Skipping an unchanged or empty number keeps afficheOffre from overwriting unsaved edits
		// in the form when focus merely passes through the field.
		if (!strNum.equals(numOffrePrec) && strNum.length() > 0) {
			try
			{
				num = Integer.parseInt(strNum.trim());
			}
			catch(NumberFormatException exc)
			{
				JOptionPane.showMessageDialog(this, "N° d'offre invalide !", "Erreur", JOptionPane.ERROR_MESSAGE);
			}
			if (afficheOffre(num) == true)
				numOffrePrec = strNum;
			else
				numoffre.setText(numOffrePrec);
		}
	}

	/**
	 * Copies slot num into every form field and returns true. A number outside 1..nbOffres gives
	 * false with a range message, or silently when there are no offers. For non-editable combos, a
	 * value that is not in the list leaves the current selection as it was, a known Swing rule.
	 */
	public boolean afficheOffre(int num)
	{
		if (num <= nbOffres && num > 0) {
			if (listeOffres[num] != null) { // s'il y a bien une offre correspondant au numéro saisie...
				ref.setText(listeOffres[num].getRef());
				if (listeOffres[num].getDateEnvoi() != null) {
					DateFormat fmt = DateFormat.getDateInstance(DateFormat.LONG, Locale.FRANCE);
					dateEnvoi.setText(fmt.format(listeOffres[num].getDateEnvoi()));
				}
				else
					dateEnvoi.setText("");
				annulee.setSelected(listeOffres[num].getAnnulee());
				aRelancer.setSelected(listeOffres[num].getRelance());
				commentaires.setText(listeOffres[num].getCom());
				mention.setText(listeOffres[num].getMention());
				enAttente.setSelected(listeOffres[num].getRepAtt());
				delaiAtt.setText(Integer.toString(listeOffres[num].getDelai()));
				repNeg.setSelected(listeOffres[num].getRepNeg());
				civilite.setSelectedItem(listeOffres[num].getCivil());
				nom.setText(listeOffres[num].getNom());
				prenom.setText(listeOffres[num].getPrenom());
				email.setText(listeOffres[num].getEmail());
				tel.setText(listeOffres[num].getTel());
				jComboSociete.setSelectedItem(listeOffres[num].getNomSoc());
				jComboCV.setSelectedItem(listeOffres[num].getChemCv());
				// The stored letter number is turned back into its title, which is the form of the
				// combo items; a number with no matching letter gives null.
				jComboLettre.setSelectedItem(titreLettre(listeOffres[num].getNumLettre()));

				return true;
			}
			else {
				JOptionPane.showMessageDialog(this, "Rien pour cette offre !",
							"Attention", JOptionPane.INFORMATION_MESSAGE);
				return false;
			}
		}
		else if (nbOffres > 0) //test le nombre d'offres supérieur à 0
			JOptionPane.showMessageDialog(this, "Les numéros d'offre vont de 1 à "+nbOffres, "Attention", JOptionPane.ERROR_MESSAGE);
		
		return false;

	}

	/**
	 * Linear scan of the first nbLettres letters; null when none has that number.
	 */
	String titreLettre(int num) //Renvoie le titre d'une lettre suivant son numéro
	{
		for (int i = 0; i < nbLettres; i++)
			if (tabLettres[i].num == num)
				return tabLettres[i].titre;

		return null;
	}

	/**
	 * Reverse of titreLettre; the first matching title wins, and -1 comes back when none matches,
	 * a value that enregistrer then writes as num_lettre.
	 */
	int numeroLettre(String titre) //Renvoie le numéro d'une lettre suivant son titre
	{
		for (int i = 0; i < nbLettres; i++)
			if (tabLettres[i].titre.equals(titre))
				return tabLettres[i].num;

		return -1;
	}

	/**
	 * Returns letter num with its salutation filled in: the text from the first [ to the first ]
	 * is replaced by the form of address. Example: content "Bonjour [civ], je..." with civility
	 * "Mme" gives "Bonjour Madame, je...". The content has to hold a [ before a ]. Returns null
	 * when no letter has that number.
	 */
	String contenuLettre(int num, String civilite)
	{
		int indexCrochetO = 0;
		int indexCrochetF = 0;
		String chaine1 = null;
		String chaine2 = null;
		//Chercher la lettre dont on veut le contenu
		for (int i = 0; i < nbLettres; i++)
			if (tabLettres[i].num == num)
			{
				// The text "null" is treated like null because echapper writes a missing civility
				// to the database as that text. Any other value, such as the empty entry, is
				// inserted unchanged.
				if (civilite == null || civilite.equals("null"))
					civilite = "Madame, Monsieur";
				else if (civilite.equals("M."))
					civilite = "Monsieur";
				else if (civilite.equals("Mlle"))
					civilite = "Mademoiselle";
				else if (civilite.equals("Mme"))
					civilite = "Madame";

				indexCrochetO = tabLettres[i].contenu.indexOf("[");
				indexCrochetF = tabLettres[i].contenu.indexOf("]");
				chaine1 = tabLettres[i].contenu.substring(0, indexCrochetO)+civilite;
				chaine2 = tabLettres[i].contenu.substring(indexCrochetF+1, tabLettres[i].contenu.length());
				return chaine1+chaine2;
			}

		return null;
	}

	/**
	 * Order matters: temporary files are removed before rechNouvOffres scans the same directory,
	 * since a name like ~x.txt has no number before its dot and would trigger the parse error
	 * dialog. The finder gets its structure only after the possible blank offer exists.
	 */
	void this_windowOpened(WindowEvent e)
	{
		//Mise à jour du nombre d'offres

		jLabelNbOffres.setText("Nombre d'offres : "+String.valueOf(nbOffres));
		majListeSociete();

		majListeLettre(); //Lettre de motivation

		majListeCv(); //liste des cv

		supFicTemp();

		rechNouvOffres();
		// With no offers, slot 1 gets an empty Offre so it is not null; nbOffres stays 0, so
		// afficheOffre still rejects every number.
		if (nbOffres == 0) //Création d'une offre blanche pour la structure
			listeOffres[1] = new Offre();

		majStructure(); //Mise à jour de la structure utilisé par le finder
		// Attached only after majStructure, so a search started from the window runs against a
		// loaded structure.
		finder.addActionListener(new ActionListener()
		{
   			public void actionPerformed(ActionEvent e)
   			{
    			chercher_actionPerformed(e);
   			}
		});

		//On affiche la fenêtre principale
		this.show();
	}

	/**
	 * Must follow every change to listeOffres or nbOffres; enregistrer calls it after each
	 * successful save so searches see the edit.
	 */
	void majStructure()
	{
		finder.structure(listeOffres, nbOffres);
	}

	/**
	 * Rebuilds tabLettres and the letter combo together from the lettre table, so combo index i
	 * and tabLettres[i] name the same letter. A null result ends the application.
	 */
	void majListeLettre() //Mise à jour de la liste des lettres de motivation
	{
		String rq = "SELECT num_lettre, titre, contenu FROM lettre";

		try {
			ResultSet rs = bd.requete(rq);
			if (rs == null)
				System.exit(-1);

			jComboLettre.removeAllItems();
			nbLettres = 0;

			tabLettres = new Lettre[rs.getNbLignes()];
			while (rs.next()) {
				tabLettres[nbLettres] = new Lettre();
				tabLettres[nbLettres].num = rs.getInt("num_lettre");
				tabLettres[nbLettres].titre = rs.getString("titre");
				tabLettres[nbLettres].contenu = rs.getString("contenu");
				jComboLettre.addItem(rs.getString("titre"));
				nbLettres++;
			}
		}
		catch(ColonneInvalideException exc) {
			JOptionPane.showMessageDialog(this, exc.getMessage(), "Erreur", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Fills the CV combo from the configured list split by tokenize; items are appended without
	 * clearing the combo, and nothing is added when the list is null or empty.
	 */
	void majListeCv()
	{
		Vector vecCV = tokenize(Constantes.LISTE_CV, "¤µ");

		if (vecCV != null)
			for (int i = 0; i < vecCV.size(); i++)
				jComboCV.addItem(vecCV.get(i));
	}

	/**
	 * Clears and refills the company combo in name order; afficheOffre later selects by name, and
	 * numSociete maps the chosen name back to its number.
	 */
	void majListeSociete() //Mise à jour de la liste des sociétés
	{
		String rq = "SELECT nom_societe FROM societe ORDER BY nom_societe";

		try {
			ResultSet rs = bd.requete(rq);
			if (rs == null)
				System.exit(-1);

			jComboSociete.removeAllItems();

			while(rs.next())
				jComboSociete.addItem(rs.getString("nom_societe"));
		}
		catch(ColonneInvalideException exc) {
			JOptionPane.showMessageDialog(this, exc.getMessage(), "Erreur", JOptionPane.ERROR_MESSAGE);
		}
	}

	void rechNouvOffres() //Recherche les nouvelles offres sur le disque et ajoute dans l'assistant
	{
		// The highest number among files named <number>.<extension> in the offers directory
		// decides how many new offers exist.
		File file = new File(Constantes.CHEMIN_OFFRES+"/");
		File[] offres = file.listFiles();

		int posPoint = 0;
		int numOffre = 0;
		int plusGrand = 0;
		String nomFichier = null;

		for(int i = 0; i < offres.length; i++) {
			// Files must be named "<number>.<extension>"; a name without a dot is not an offer.
			if (offres[i].isFile() && offres[i].getName().indexOf(".") != -1) {
				nomFichier = offres[i].getName();
				// The part before the first dot is parsed, so "15.txt" gives 15.
				posPoint = nomFichier.indexOf(".");
				// The extension used for every offer file comes from the first directory entry,
				// dot included, or from the first offer file when none is known yet.
				if (i == 0 || Constantes.EXTENSION_OFFRE == null)
					Constantes.EXTENSION_OFFRE = nomFichier.substring(posPoint, nomFichier.length());

				try {
					numOffre = Integer.parseInt(nomFichier.substring(0, posPoint));
					if (numOffre > plusGrand)
						plusGrand = numOffre;
				}
				catch(NumberFormatException exc) {
					// A file whose prefix is not a number is reported and skipped, and the scan
					// carries on.
					JOptionPane.showMessageDialog(this, exc.getMessage(), "!", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		// Example: with 12 offers loaded and files up to 15.txt on disk, plusGrand is 15, so 3 new
		// offers are announced and 13.txt, 14.txt and 15.txt are added in ascending order. Only
		// the largest number counts, so the names come from the count, not from the files actually
		// present.
		if (plusGrand > nbOffres) {
			JOptionPane.showMessageDialog(this, String.valueOf(plusGrand-nbOffres)+
					" nouvelles offres détectées !", "Nouvelles offres", JOptionPane.INFORMATION_MESSAGE);
			// Names start right after the last loaded offer, so the first item is nbOffres+1, the
			// only one lstAssistant_actionPerformed accepts and the one enregistrer removes after
			// a save.
			for (int j = nbOffres; j < plusGrand; j++)
				lstAssistant.addItem(String.valueOf(j+1)+Constantes.EXTENSION_OFFRE);
		}

		// Set only once the list is filled, so the events fired by addItem above were ignored.
		boolOffresAssistCharge = true;
	}

	//génére un vecteur poussant elt chainne séparé par séparateur
	private Vector tokenize(String chaine, String separateur)
	{
		// Splits chaine at each occurrence of separateur and trims every piece. Example: "a.doc ;
		// b.doc;" with ";" gives "a.doc", "b.doc" and "", a trailing separator producing an empty
		// last piece. Returns null for null or empty input.
		if (chaine != null && !chaine.equals("")) {
			int indexSep = chaine.indexOf(separateur);
			Vector veclist = new Vector();

			while (indexSep != -1) {
				veclist.add(chaine.substring(0, indexSep).trim());
				// Skips the whole separator, which may be more than one character long.
				chaine = chaine.substring(indexSep+separateur.length());
				indexSep = chaine.indexOf(separateur);
			}
			veclist.add(chaine.trim());
			return veclist;
		}
		else
			return null;
	}

	void supFicTemp() //Suppression des fichiers temporaires
	{
		// Deletes every entry of the offers directory whose name starts with ~; the result of each
		// delete is ignored.
		File file = new File(Constantes.CHEMIN_OFFRES+"/");
		File[] fichiers = file.listFiles();

		for (int i = 0; i < fichiers.length; i++)
			if (fichiers[i].getName().substring(0, 1).equals("~"))
				fichiers[i].delete();
	}

	void chercher_actionPerformed(ActionEvent e)
	{
		//Demande du mot recherché
		String mot = JOptionPane.showInputDialog(this, "Entrez le mot : ", "Rechercher", JOptionPane.QUESTION_MESSAGE);

		// Keeps asking the finder for a match until it reports it has finished or the user
		// declines to go on. A positive result is taken as an offer number and shown in the form;
		// -1 means the word was not found.
		int indice = 0;
		boolean stop = false;

		finder.init();
		while (!finder.termine() && !stop) {
			indice = finder.chercher(mot);
			if (indice > 0) {
				numoffre.setText(Integer.toString(indice));
				afficheOffre(indice);
				if (JOptionPane.showConfirmDialog(this, "Chercher le suivant ?",
							"Mot trouvé !", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
					stop = true;
			}
			else if (indice == -1)
				JOptionPane.showMessageDialog(this, "Mot non trouvé !", "Résultat de la recherche", JOptionPane.ERROR_MESSAGE);
		}
	}

	void voirOffre_actionPerformed(ActionEvent e)
	{
		//Visualisation de l'offre
		if (numoffre.getText().length() > 0) {
			// Opens the offer file in the configured editor: number 7 with extension .txt gives
			// the offers directory followed by /7.txt. The extension comes from rechNouvOffres,
			// which has already run when the window opened.
			try {
				Runtime.getRuntime().exec(Constantes.CHEMIN_EDITEUR+" "+Constantes.CHEMIN_OFFRES+
						"/"+numoffre.getText()+Constantes.EXTENSION_OFFRE);
			}
	    	catch(IOException exc) {
				JOptionPane.showMessageDialog(this, exc.getMessage(), "Erreur", JOptionPane.ERROR_MESSAGE);
	    	}
		}
	}

	void formater_actionPerformed(ActionEvent e) //Formater les champs du contact
	{
		formater();
	}

	void formater()
	{
		// Formatage des zones
		if (!nom.getText().equals("Direction des ressources humaines"))
			nom.setText(nom.getText().toUpperCase());
		if (prenom.getText().length() > 1)
			prenom.setText(prenom.getText().substring(0, 1).toUpperCase()+prenom.getText().substring(1).toLowerCase());
		email.setText(email.getText().toLowerCase());
	}

	void societe_actionPerformed(ActionEvent e)
	{
		String societe = (String)jComboSociete.getSelectedItem();
		societeOuvrir(societe, null);
	}

	/**
	 * Opens the company dialog for the given name, passing null as the address, with bd for its
	 * own queries.
	 */
	void societeOuvrir(String societe, String adresse)
	{
		//Appel de la feuille des sociétés
		SocieteDialog societeDlg = new SocieteDialog(this, "Société", true, societe, adresse, bd);

		societeDlg.show();
	}

	/**
	 * Saving takes two steps: verifSaisie must accept the form, then the user must confirm; either
	 * refusal leaves the database and the array untouched.
	 */
	void enregistrer_actionPerformed(ActionEvent e)
	{
		if (verifSaisie()) { //S'il n'y a pas de problème de cohérence de saisie
			int choix = JOptionPane.showConfirmDialog(this, "Voulez vous enregistrer les modifications ?", "Enregistrement", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (choix == JOptionPane.YES_OPTION)
				enregistrer();
		}
	}

	/**
	 * Returns true when the form may be saved; otherwise shows the first failing rule and returns
	 * false. Example: a cancelled offer numbered 5 passes with no name, company or email, while
	 * the same offer numbered above NB_OFFRES_MAX is rejected.
	 */
	boolean verifSaisie() //Vérifie la cohérence de la saisie (nom, civilité, société ...)
	{
		boolean verifOk = true;
		String message = null;
		String strCivilite = (String)civilite.getSelectedItem();
		String strNomSociete = (String)jComboSociete.getSelectedItem();
		String strCV = (String)jComboCV.getSelectedItem();
		String strLettre = (String)jComboLettre.getSelectedItem();

		// A cancelled offer is checked for its number only. Only the first failing rule, in this
		// order, is reported.
		if (!annulee.isSelected() || numoffre.getText().length() == 0 || Integer.parseInt(numoffre.getText()) > Constantes.NB_OFFRES_MAX)
			if (numoffre.getText().length() == 0) {
				verifOk = false;
				message = "Numéro d'offre invalide";
			}
			else if (Integer.parseInt(numoffre.getText()) > Constantes.NB_OFFRES_MAX) {
				verifOk = false;
				message = "Le numéro d'offre maximum est : 2000";
			}
			else if (nom.getText().length() > 0 && !nom.getText().equals("Direction des ressources humaines") && (strCivilite == null || strCivilite.equals(""))) {
				verifOk = false;
				message = "La civilité est obligatoire !";
			}
			else if (nom.getText().length() == 0) { // si pas de nom...c'est pas beau...
				verifOk = false;
				message = "Le nom est obligatoire !";
			}
			else if (strNomSociete == null || strNomSociete.equals("#[Sélectionnez une société]")) {
				verifOk = false;
				message = "Vous devez sélectionner une société !";
			}
			else if (strCV == null || strCV.equals("")) {
				verifOk = false;
				message = "Vous devez sélectionner un CV !\nAllez dans les options pour choisir des CV";
			}
			else if (strLettre == null || strLettre.equals("#[Sélectionnez une lettre]")) {
				verifOk = false;
				message = "Vous devez sélectionner une lettre de motivation !";
			}
			else if (email.getText().equals("")) {
				verifOk = false;
				message = "Vous devez saisir un email !";
			}
		if (!verifOk) //Compte rendu d'erreur
			JOptionPane.showMessageDialog(this, message, "Saisie incorrecte !", JOptionPane.ERROR_MESSAGE);

		return verifOk;
	}

	/**
	 * Writes the form to the offre table, with UPDATE when the number is among the loaded offers
	 * and INSERT otherwise. The change is mirrored into listeOffres and the finder only when the
	 * database reports at least one affected row.
	 */
	void enregistrer()
	{
		short shtRelancer = 0;
		short shtRepNeg = 0;
		short shtRepAtt = 0;
		short shtAnnulee = 0;

		// Checkboxes become 1 or 0, the values listeOffreRelance compares relance and annulee
		// with.
		if (aRelancer.isSelected())
			shtRelancer = 1; //true

		if (enAttente.isSelected())
			shtRepAtt = 1;

		if (annulee.isSelected())
			shtAnnulee = 1; //true
		if (repNeg.isSelected())
			shtRepNeg = 1;

		String numeroSociete = null;
		//Numéro de la société correspondant au nom
		numeroSociete = Integer.toString(numSociete((String)jComboSociete.getSelectedItem()));

		int delaiAttente;
		// An empty delay is saved as 0, which chargementOffres treats as never expiring.
		if (delaiAtt.getText().length() > 0)
			delaiAttente = Integer.parseInt(delaiAtt.getText());
		else
			delaiAttente = 0;

		//Test si l'offre existe déjà dans la base de données
		boolean trouve = false;
		int numOffreRech = Integer.parseInt(numoffre.getText());

		// Existence is judged from the in-memory array, not the database, so the array has to
		// match the table for the right statement to be chosen.
		for (int i = 1; i <= nbOffres && !trouve; i++)
			if (listeOffres[i].getNumero() == numOffreRech) //Recherche l'offre dans le tableau des offres
				trouve = true;

		if (trouve) {
			//Modification de l'enregistrement correspondant au numéro d'offre
			String maj = "UPDATE offre SET num_offre = "+numOffreRech+", num_lettre = "+
			numeroLettre( (String) jComboLettre.getSelectedItem())+
			",chemin_cv = \""+echapper((String) jComboCV.getSelectedItem())+"\", num_societe = "+
			numeroSociete+",ref_offre = \""+echapper(ref.getText())+
			"\", civil_contact = \""+echapper((String) civilite.getSelectedItem())+
			"\",nom_contact = \""+echapper(nom.getText())+"\", prenom_contact = \""+echapper(prenom.getText())+
			"\", tel_contact = \""+echapper(tel.getText())+"\", email = \""+echapper(email.getText())+
			"\", relance = "+shtRelancer+", commentaires = \""+echapper(commentaires.getText())+"\", "+
			"mention = \""+echapper(mention.getText())+"\", annulee = "+shtAnnulee+", reponse_neg = "+
			shtRepNeg+", reponse_att = "+shtRepAtt+", delai = "+delaiAttente+
			" WHERE num_offre = "+numOffreRech;

			// On success the array slot is refreshed and the finder rebuilt; when the number is
			// one of the assistant items, the first assistant item is removed.
			if (bd.maj(maj) > 0) { // Si la modification a réussi.
				majOffre(Integer.parseInt(numoffre.getText()));
				majStructure();

				if (offreAssist()) //L'ajout s'est fait via l'assistant
					lstAssistant.removeItemAt(0); //Supression de l'offre de la liste
			}
		}
		else {
			//Ajout d'un nouvel enregistrement dans la table
			String ajout = "INSERT INTO offre (num_offre, num_societe, num_lettre, chemin_cv, "+
			"ref_offre, civil_contact, nom_contact, prenom_contact, tel_contact, email, "+
			"relance, commentaires, mention, annulee, reponse_neg, reponse_att, delai) "+
			"VALUES ("+numOffreRech+","+numeroSociete+","+
			numeroLettre( (String) jComboLettre.getSelectedItem())+", \""+echapper((String) jComboCV.getSelectedItem())+"\", \""+
			echapper(ref.getText())+"\", \""+echapper((String) civilite.getSelectedItem())+
			"\", \""+echapper(nom.getText())+"\", \""+echapper(prenom.getText())+"\", \""+echapper(tel.getText())+
			"\", \""+echapper(email.getText())+"\", "+shtRelancer+",\""+echapper(commentaires.getText())+"\", "+
			"\""+echapper(mention.getText())+"\", "+shtAnnulee+", "+shtRepNeg+", "+shtRepAtt+", "+delaiAttente+")";

			// ajoutOffre raises nbOffres, so the next proposed number moves on and the new offer
			// becomes reachable through afficheOffre and the + button.
			if (bd.maj(ajout) > 0) { // Si l'ajout a réussi.
				ajoutOffre(Integer.parseInt(numoffre.getText()));
				majStructure();

				if (offreAssist()) {
					lstAssistant.removeItemAt(0); //Supression de l'offre de la liste
				}
			}
		}
	}

	/**
	 * Copies the form into slot numOffre, which must already hold an Offre; ajoutOffre creates it
	 * for new offers.
	 */
	void majOffre(int numOffre)  //Mise à jour de l'offre dans la structure
	{

		listeOffres[numOffre].setNumero(numOffre);
		listeOffres[numOffre].setRef(ref.getText());
		listeOffres[numOffre].setAnnulee(annulee.isSelected());
		listeOffres[numOffre].setRelance(aRelancer.isSelected());
		listeOffres[numOffre].setRepAtt(enAttente.isSelected());
		listeOffres[numOffre].setRepNeg(repNeg.isSelected());
		listeOffres[numOffre].setCom(commentaires.getText());
		listeOffres[numOffre].setMention(mention.getText());

		if (delaiAtt.getText().length() > 0)
			listeOffres[numOffre].setDelai(Integer.parseInt(delaiAtt.getText()));
		else
			listeOffres[numOffre].setDelai(0);

		// dateEnvoi is read-only, so this only re-reads the shown date; a failed parse, as with
		// empty text, leaves the stored date as it was.
		try {
			listeOffres[numOffre].setDateEnvoi(DateFormat.getDateInstance().parse(dateEnvoi.getText()));
		}
		catch(ParseException e) {
		}
		
		listeOffres[numOffre].setCivil((String) civilite.getSelectedItem());
		listeOffres[numOffre].setNom(nom.getText());
		listeOffres[numOffre].setPrenom(prenom.getText());
		listeOffres[numOffre].setEmail(email.getText());
		listeOffres[numOffre].setTel(tel.getText());
		// Runs another company query, separate from the one made in enregistrer.
		listeOffres[numOffre].setNumSoc(numSociete((String) jComboSociete.getSelectedItem()));
		listeOffres[numOffre].setNomSoc((String) jComboSociete.getSelectedItem());
		listeOffres[numOffre].setChemCv((String) jComboCV.getSelectedItem());
		listeOffres[numOffre].setNumLettre(numeroLettre( (String) jComboLettre.getSelectedItem()));

	}

	/**
	 * The count rises by one whatever the slot number, which matches the number nbOffres+1 that
	 * nouvOffre_actionPerformed proposes.
	 */
	void ajoutOffre(int numOffre) //Ajout de la nouvelle offre au tableau d'offres
	{
		nbOffres++;
		jLabelNbOffres.setText("Nombre d'offres : "+String.valueOf(nbOffres));

		listeOffres[numOffre] = new Offre();

		majOffre(numOffre);
	}

	/**
	 * Returns the number of the first company with exactly that name, or -1 when reading the row
	 * raises ColonneInvalideException.
	 */
	int numSociete(String nomSociete) //Renvoie le numéro d'une société suivant son nom
	{
		String rq = "SELECT num_societe FROM societe WHERE nom_societe = \""+
		                                        echapper(nomSociete)+"\"";

		ResultSet rs = bd.requete(rq);

		int num = -1;
		try
		{
			rs.next();
			num = rs.getInt("num_societe");
		}
		catch(ColonneInvalideException exc)
		{
			System.out.println(exc.getMessage());
		}
		return num;
	}

	//Echappe une valeur texte pour l'inclure entre guillemets dans une requête
	private String echapper(String valeur)
	{
		// String.valueOf turns null into the text "null". Backslashes are doubled before quotes
		// are escaped, so the backslash added before a quote is not doubled again: a"b\c becomes
		// a\"b\\c.
		String texte = String.valueOf(valeur);
		return texte.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	//Effacer tous les champs pour saisie d'une nouvelle offre
	void nouvOffre_actionPerformed(ActionEvent e)
	{
		// Proposes the number after the last loaded offer and clears the form; nothing is written
		// until enregistrer. The civility list holds an empty entry, so selecting "" resets it.
		numoffre.setText(Integer.toString(nbOffres+1));

		repNeg.setSelected(false);
		annulee.setSelected(false);
		aRelancer.setSelected(false);
		enAttente.setSelected(false);
		delaiAtt.setText("");
		ref.setText("");
		dateEnvoi.setText("");
		commentaires.setText("");
		mention.setText("");
		tel.setText("");
		nom.setText("");
		prenom.setText("");
		email.setText("");
		jComboSociete.setSelectedItem("");
		civilite.setSelectedItem("");
		jComboCV.setSelectedItem("");
		jComboLettre.setSelectedItem("");
	}

	/**
	 * Relies on afficheOffre for the upper bound: past the last offer it shows the range message
	 * and the field keeps its number.
	 */
	void plus_actionPerformed(ActionEvent e)	{
	if (numoffre.getText().length() > 0) {
      int num = Integer.parseInt(numoffre.getText());
	  if (afficheOffre(num + 1))
	 	numoffre.setText(Integer.toString(num + 1));
	  }
	}

	/**
	 * The num > 1 guard keeps the form on offer 1 without any message.
	 */
	void moins_actionPerformed(ActionEvent e) {
		if (numoffre.getText().length() > 0) {
			int num = Integer.parseInt(numoffre.getText());

			if (num > 1)
				if (afficheOffre(num-1))
					numoffre.setText(Integer.toString(num-1));
		}
	}

	/**
	 * True when the current number equals the part before the dot of any assistant item, e.g. "13"
	 * against "13.txt"; the items come from rechNouvOffres.
	 */
	boolean offreAssist() {
		String nomFichier = null;
		int posPoint = 0;

		for (int i = 0; i < lstAssistant.getItemCount(); i++) {
			nomFichier = (String) lstAssistant.getItemAt(i);
			posPoint = nomFichier.indexOf(".");

			if (nomFichier.substring(0, posPoint).equals(numoffre.getText()))
				return true;
		}

		return false;
	}
	//affiche un message en fonction du parametre passe en parametre
	void affMessage(String message, String titre, int typeMessage)
	{
		JOptionPane.showMessageDialog(this, message, titre, typeMessage);
	}

	//Ferme l'ecran d'attente
	void fermerEcranAttente()
	{
		ecranAttente.arreter_actionPerformed(null);
	}

	//Ouvre l'editeur de lettres
	void edLettre_actionPerformed(ActionEvent e)
	{
		// The editor is created on first use and reused; chargementLettres runs before each
		// showing, then the letter at the combo's selected index is shown, -1 when nothing is
		// selected.
		if (ed == null) //L'editeur n'est pas encore ouvert
			ed = new EditeurDialog(this, "Editeur de lettres de motivation", true, bd);

		ed.chargementLettres();
		ed.afficheLettre(jComboLettre.getSelectedIndex());

		ed.show();
	}

	void voirCV_actionPerformed(ActionEvent e)
	{
		try {
			// Runs the editor with the selected CV path as its argument.
			Runtime.getRuntime().exec(Constantes.CHEMIN_EDITEUR+" "+jComboCV.getSelectedItem());
		}
    	catch(IOException exc) {
			JOptionPane.showMessageDialog(this, exc.getMessage(), "Erreur", JOptionPane.ERROR_MESSAGE);
    	}
	}

	void listeOffreRelance_actionPerformed(ActionEvent e)
	{
		// Lists the offers marked for follow-up that are not cancelled, have a sending date and no
		// negative answer, eight columns per row in the order of nomsColonnes.
		Object[][] cellules = null;
		//Chargement des offres à relancer
		String rq = "SELECT num_offre,ref_offre,nom_societe,nom_contact, prenom_contact, " +
		"tel_contact,date_envoi_cv, site_internet FROM offre, societe WHERE offre.num_societe "+
		"= societe.num_societe AND relance = 1 AND annulee = 0 AND date_envoi_cv != \"\" AND " +
		"reponse_neg = 0";

		DateFormat fmt = DateFormat.getDateInstance(DateFormat.LONG, Locale.FRANCE);

		int cpt = 0;
		try {
			ResultSet rs = bd.requete(rq);
			cellules = new Object[rs.getNbLignes()][8];

			while(rs.next()) {
				cellules[cpt][0] = new Integer(rs.getInt("num_offre"));
				cellules[cpt][1] = rs.getString("ref_offre");
				cellules[cpt][2] = rs.getString("nom_societe");
				cellules[cpt][3] = rs.getString("nom_contact");
				cellules[cpt][4] = rs.getString("prenom_contact");
				cellules[cpt][5] = rs.getString("tel_contact");
				cellules[cpt][6] = fmt.format(rs.getDate("date_envoi_cv"));
				cellules[cpt][7] = rs.getString("site_internet");

				cpt++;
			}
		}
		catch(ColonneInvalideException exc)	{
			System.out.println(exc.getMessage());
		}

		String[] nomsColonnes = {"N° offre", "Réf. offre", "Société", "Nom contact",
								"Prénom contact", "Téléphone", "Date d'envoi",
								"Site internet"};

		//Création de la liste des offres à relancer
		TableauCellules tabOffresArelancer = new TableauCellules(this,
							"JobManager v1.0 - Liste des candidatures à relancer", true,
							cellules,nomsColonnes,TableauCellules.RELANCES,null);
		tabOffresArelancer.show();
	}

	//Mettre à jour les candidatures négatives dans la liste des offres
	void majCandNegatives(ArrayList numOffres)
	{
		// Marks each listed offer as refused and no longer waiting, in memory only; no query runs
		// here. Numbers arrive as strings, so "7" updates slot 7, and such an offer no longer
		// meets the expiry test of chargementOffres.
		int num = 0;
		for (int i = 0; i < numOffres.size(); i++)
		{
			num = Integer.parseInt( (String) numOffres.get(i));
			listeOffres[num].setRepNeg(true);
			listeOffres[num].setRepAtt(false);
		}
	}

	void lstAssistant_actionPerformed(ActionEvent e)
	{
		// Ignores events until rechNouvOffres has finished filling the list.
		if (boolOffresAssistCharge) {
			//Chargement dans l'assistant du nom de l'offre
			String nomFichier = (String) lstAssistant.getSelectedItem();
			if (nomFichier != null) {
				int posPoint = nomFichier.indexOf(".");
				int numFichier = Integer.parseInt(nomFichier.substring(0, posPoint));
				int prochaineOffre = nbOffres+1;

				// Offers must be entered in order: with 12 offers, choosing 14.txt asks for 13
				// first, and only 13.txt opens the assistant.
				if (numFichier-nbOffres != 1)
					JOptionPane.showMessageDialog(this, "Séléctionnez d'abord l'offre : "+prochaineOffre, "Assistant", JOptionPane.ERROR_MESSAGE);
				else {
					// Created on first use and reused for each later file.
					if (assistantDlg == null) //L'assistant n'est pas encore ouvert
						assistantDlg = new AssistantDialog(this, "Assistant de saisie", false);

					//Chargement de la fenêtre assistant
					assistantDlg.analyseFichier(Constantes.CHEMIN_OFFRES+"/"+lstAssistant.getSelectedItem());

					// The file is analysed by the assistant and also opened in the external
					// editor; the editor's Process, or null when it could not start, is handed to
					// the assistant before it is shown.
					Process psEditeur = null;
					try {
						psEditeur = Runtime.getRuntime().exec(Constantes.CHEMIN_EDITEUR+" "+Constantes.CHEMIN_OFFRES+"/"+
													lstAssistant.getSelectedItem());
				}
    			catch(IOException exc) {
					JOptionPane.showMessageDialog(this, "Impossible d'ouvrir le document : ", "Erreur", JOptionPane.ERROR_MESSAGE);
		    	}

		   	assistantDlg.setProcess(psEditeur);
				assistantDlg.show();
				}
		  }
    }
	}
}
