/*
 * Lets the user pick one or more companies, a motivation letter, a CV and an optional note, then
 * starts a background thread that sends spontaneous applications or builds previews of them. On
 * construction jbInit lays out the widgets, then the company list, the letter combo and the CV
 * combo are loaded. The company and letter arrays filled here are handed to ThreadEnvoiCandSpont
 * together with the selected list indices. Hovering over or selecting a company shows its HR email
 * and last send date. Sending opens a non-modal waiting screen tied to the thread and hides this
 * dialog.
 */
package jobmanager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CandSpontDialog extends JDialog {
  JPanel jPanel1 = new JPanel();
  JList jListSociete = new JList();
  JScrollPane scrollPane = new JScrollPane(jListSociete);
	
	private Sgbd bd = null;
	private Frame frameSource = null;
	private int nbSociete = 0;
	/**
	 * Filled from index 1 upward and slot 0 stays empty, so list row i maps to tabSociete[i + 1].
	 */
	private Societe[] tabSociete = new Societe[Constantes.NB_SOCIETES_MAX];
	/**
	 * Replaced in majListeLettre by an array sized to the query's row count; nbLettres counts the
	 * filled slots.
	 */
	private Lettre[] tabLettres = new Lettre[Constantes.NB_LETTRES_MAX];
	private int nbLettres = 0;
	/**
	 * Created on each send; fermerEcranAttente needs it, so that method only works after a send or
	 * preview has started.
	 */
	private EcranAttente ecranAttente = null;

  JButton envoyer = new JButton();
  JButton annuler = new JButton();
  JButton societe = new JButton();
  JComboBox jComboLettre = new JComboBox();
  JComboBox jComboCV = new JComboBox();
  JButton jButApercu = new JButton();
	JLabel lblDateEnvoi = new JLabel();
	JLabel lblEmail = new JLabel();
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();
  JLabel lblMention = new JLabel();
  JScrollPane jScrollPane2 = new JScrollPane();
  JTextArea mention = new JTextArea();

  public CandSpontDialog(Frame frame, String title, boolean modal, Sgbd bd) {
    super(frame, title, modal);
		this.frameSource = frame;
		this.bd = bd;
    try {
      jbInit();
			majListeSociete();
			majListeLettre();
			majListeCv();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    this.setSize(new Dimension(411, 592));
    this.getContentPane().setLayout( null );
    jPanel1.setBounds(new Rectangle(-1, 0, 414, 593));
    jPanel1.setLayout( null );
    scrollPane.setBounds(new Rectangle(4, 35, 403, 355));
    jListSociete.setFont(new java.awt.Font("Dialog", Font.PLAIN, 10));
    jListSociete.setToolTipText( "Maintenir la touche Ctrl appuyée pour choisir plusieurs sociétés" );
    jListSociete.addMouseMotionListener(new MouseMotionAdapter() {
      public void mouseMoved(MouseEvent e) {
        jListSociete_mouseMoved(e);
      }
    });
    jListSociete.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        jListSociete_valueChanged(e);
      }
    });
    jListSociete.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        jListSociete_mouseClicked(e);
      }
    });
    envoyer.setBounds(new Rectangle(77, 531, 79, 27));
    envoyer.setToolTipText( "Envoyer les candidatures spontanées aux sociétés sélectionnées" );
    envoyer.setText( "Envoyer" );
    envoyer.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        envoyer_actionPerformed(e, false);
      }
    });
    annuler.setBounds(new Rectangle(241, 531, 79, 27));
    annuler.setToolTipText( "Fermer cet écran sans rien envoyer" );
    annuler.setText( "Annuler" );
    annuler.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        annuler_actionPerformed(e);
      }
    });
    societe.setBounds(new Rectangle(5, 10, 85, 22));
    societe.setToolTipText( "Ouvrir la fenêtre des sociétés" );
    societe.setText( "Société..." );
    societe.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        societe_actionPerformed(e);
      }
    });
    jComboLettre.setBackground(new Color(0, 138, 0));
    jComboLettre.setForeground(Color.white);
    jComboLettre.setToolTipText( "Lettre de motivation qui sera envoyée" );
    jComboLettre.setBounds(new Rectangle(6, 509, 399, 21));
    jComboCV.setBackground(new Color(0, 138, 0));
    jComboCV.setForeground(Color.white);
    jComboCV.setToolTipText( "CV qui sera joint à la candidature" );
    jComboCV.setBounds(new Rectangle(6, 474, 398, 21));
    jButApercu.setBounds(new Rectangle(157, 531, 83, 27));
    jButApercu.setToolTipText( "Obtenir un aperçu des candidatures spontanées" );
    jButApercu.setText( "Aperçu..." );
    jButApercu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButApercu_actionPerformed(e);
      }
    });
		lblDateEnvoi.setForeground(Color.blue);
    lblDateEnvoi.setText("DateEnvoi");
    lblDateEnvoi.setBounds(new Rectangle(94, 4, 312, 17));
		lblEmail.setForeground(Color.blue);
    lblEmail.setText("Email");
    lblEmail.setBounds(new Rectangle(94, 17, 312, 17));
    jLabel1.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    jLabel1.setText( "Lettre de motivation" );
    jLabel1.setBounds(new Rectangle(8, 495, 165, 17));
    jLabel2.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    jLabel2.setToolTipText( "" );
    jLabel2.setText( "CV" );
    jLabel2.setBounds(new Rectangle(8, 459, 41, 17));
    lblMention.setBounds(new Rectangle(8, 392, 48, 17));
    lblMention.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    lblMention.setText( "Mention" );
    jScrollPane2.setBounds(new Rectangle(5, 408, 402, 44));
    mention.setToolTipText( "Figure après la lettre de motivation (pratique pour saisir par ex. un post-scriptum)" );
    mention.setRows( 4 );
    mention.setBorder( null );
    mention.setFont(new java.awt.Font("Dialog", Font.PLAIN, 10));
    this.getContentPane().add(jPanel1, null);
    jPanel1.add(scrollPane, null);
    jPanel1.add(societe, null);
    scrollPane.getViewport().add(jListSociete, null);
    jPanel1.add(lblDateEnvoi, null);
    jPanel1.add(lblEmail, null);
    jPanel1.add(envoyer, null);
    jPanel1.add(jButApercu, null);
    jPanel1.add(annuler, null);
    jPanel1.add(jComboLettre, null);
    jPanel1.add(jComboCV, null);
    jPanel1.add(jLabel2, null);
    jPanel1.add(jLabel1, null);
    jPanel1.add(lblMention, null);
    jPanel1.add(jScrollPane2, null);
    jScrollPane2.getViewport().add(mention, null);
    //Center the window
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension ecranSize = this.getSize();
    if (ecranSize.height > screenSize.height) {
      ecranSize.height = screenSize.height;
    }
    if (ecranSize.width > screenSize.width) {
      ecranSize.width = screenSize.width;
    }
    // E.g. a 411 x 592 dialog on a 1024 x 768 screen is placed at (306, 88).
    this.setLocation((screenSize.width - ecranSize.width) / 2, (screenSize.height - ecranSize.height) / 2);
  }

	/** met a jour jListSociete (liste deroulante des societes) */
	void majListeSociete() {
		String rq;
		Vector nomsSociete = new Vector();

		rq = "SELECT num_societe, nom_societe, adr1_societe, adr2_societe, "
						+ "adr3_societe, email_rh, date_envoi_cand ";
		rq += "FROM societe ORDER BY nom_societe";

		try {
			ResultSet rs = bd.requete(rq);
			// Reset so a reload after the company dialog refills the array from slot 1 again.
			nbSociete = 0;

			while (rs.next()) {
				// Pre-increment keeps slot 0 unused, matching the index + 1 used by
				// modifieInfoSociete.
				nbSociete++;
				tabSociete[nbSociete] = new Societe();
				tabSociete[nbSociete].num = rs.getInt("num_societe");
				tabSociete[nbSociete].nom = rs.getString("nom_societe");
				tabSociete[nbSociete].ad1 = rs.getString("adr1_societe"); 
				tabSociete[nbSociete].ad2 = rs.getString("adr2_societe");
				tabSociete[nbSociete].ad3 = rs.getString("adr3_societe"); 
				tabSociete[nbSociete].email_rh = rs.getString("email_rh");
				tabSociete[nbSociete].date_envoi_cand = rs.getDate("date_envoi_cand"); 

				// ne pas ajouter la societe fictive "#[Sélectionnez une société]"
				if (!tabSociete[nbSociete].nom.equals("#[Sélectionnez une société]")) {
					nomsSociete.add(tabSociete[nbSociete].nom);
				}
				else {
					// Undo the increment so the next row overwrites the placeholder's slot and
					// array slots stay aligned with list rows; e.g. with the placeholder as second
					// row, the third row goes to slot 2 and shows as list row 1.
					nbSociete--;
				}
			}
		}
		catch (ColonneInvalideException exc) {
			JOptionPane.showMessageDialog(this, exc.getMessage(),
									 					"Erreur", JOptionPane.ERROR_MESSAGE);
		}

		// Shows only the names collected above; if a column error stops the loop, the rows read
		// before it are still listed.
		jListSociete.setListData(nomsSociete);
	}

	/** met a jour jComboLettre */
	void majListeLettre() {
		String rq;
		
		rq = "SELECT num_lettre, titre, contenu FROM lettre";
		
		try {
			ResultSet rs = bd.requete(rq);
			// A missing result set ends the whole application instead of leaving the letter combo
			// empty.
			if (rs == null) System.exit(-1);
			jComboLettre.removeAllItems();
			nbLettres = 0;
			// Sized to the exact row count, so the field's initial size no longer applies.
			tabLettres = new Lettre[rs.getNbLignes()];
			
			while (rs.next()) {
				tabLettres[nbLettres] = new Lettre();
				tabLettres[nbLettres].num = rs.getInt("num_lettre");
				tabLettres[nbLettres].titre = rs.getString("titre");
				tabLettres[nbLettres].contenu = rs.getString("contenu");
				// Combo items and array slots are added in the same order, so combo index i
				// matches tabLettres[i].
				jComboLettre.addItem(rs.getString("titre"));
				nbLettres++;
			}
		}
		catch (ColonneInvalideException exc) {
			JOptionPane.showMessageDialog(this, exc.getMessage(),
									 					"Erreur", JOptionPane.ERROR_MESSAGE);
		}
	}

	/** met a jour jComboCv */
	void majListeCv() {
		// The CV list is one constant string whose entries are joined by a two-character
		// separator; nothing is added when it is null or empty.
		Vector vecCV = tokenize(Constantes.LISTE_CV, "\u00a4\u00b5");
		
		if (vecCV != null) {
			for (int i = 0; i < vecCV.size(); i++) {
				jComboCV.addItem(vecCV.get(i));
			}
		}
	}

	/** recherche les tokens (mots) separes par le separateur donne.
	  * Retourne null si la chaine est null ou vide. */
	private	Vector tokenize(String chaine, String separateur) {

		// E.g. "a.doc" + separator + " b.doc " gives ["a.doc", "b.doc"]; a trailing separator adds
		// an empty last entry.
		if (chaine == null || chaine.equals("")) return null;

		int indexSep = chaine.indexOf(separateur);
		Vector veclist = new Vector();
		
		while (indexSep != -1) {
			veclist.add(chaine.substring(0, indexSep).trim());
			chaine = chaine.substring(indexSep + separateur.length());
			indexSep = chaine.indexOf(separateur);
		}
	
		// The text after the last separator, or the whole string when there is none, is always
		// added.
		veclist.add(chaine.trim());

		return veclist;
	}

  /** OUVRIR LA FENETRE SOCIETE */
  void societe_actionPerformed(ActionEvent e) {
		// Modal, so show blocks until it closes and the list is then reloaded to reflect company
		// edits; the selected name, or null when nothing is selected, is passed in.
		SocieteDialog societeDlg = new SocieteDialog(null, "Société", true,
																								 (String)jListSociete.getSelectedValue(),
																									null, bd);
		societeDlg.show();
		majListeSociete();
  }

  void annuler_actionPerformed(ActionEvent e) {
    hide();
  }
	
	void affMessage(String message, String titre, int typeMessage) {
		JOptionPane.showMessageDialog(this, message, titre, typeMessage);
	}

	/** arrete l'ecran d'attente */
	void fermerEcranAttente() {
		ecranAttente.arreter_actionPerformed(null);
	}

	/** verifie que le champ lettre de motivation est renseigne */
	boolean verifSaisie() {
		String strLettre = (String)jComboLettre.getSelectedItem();
		// The placeholder title counts as no letter chosen; any real title passes.
		return !strLettre.equals("#[Sélectionnez une lettre]");
	}

  void envoyer_actionPerformed(ActionEvent e, boolean apercu) {

		if (verifSaisie()) {
			// With no company selected nothing happens and no message is shown.
			if (!jListSociete.isSelectionEmpty()) {
	
				// le titre de la fenetre d'attente depend du mode apercu
				String titreFenetre;
				if (apercu) {
					titreFenetre = "Aperçu des candidatures";
				}
				else {
					titreFenetre = "Envoi des candidatures...";
				}
	
				// Non-modal, so this method goes on to start the thread; its message component is
				// handed to the thread.
				ecranAttente = new EcranAttente(frameSource, titreFenetre, false);
				// Envoyer and Aperçu share this path; only the apercu flag and the window title
				// differ.
				ThreadEnvoiCandSpont threadCandSpont = 
											new ThreadEnvoiCandSpont(
																		this,
																		ecranAttente.message,
																		apercu,
																		jListSociete.getSelectedIndices(),
																		tabSociete,
																		nbLettres,
																		tabLettres,
																		(String)jComboLettre.getSelectedItem(),
																		(String)jComboCV.getSelectedItem(),
																		mention.getText(),
																		bd
																	);
				threadCandSpont.start();
				ecranAttente.setThreadAstopper(threadCandSpont);
				ecranAttente.show();
				// Hides this dialog while the thread runs; every selection was read and passed to
				// the thread above.
				hide();
			}
		}
		else {
			JOptionPane.showMessageDialog(this,
														"Vous devez sélectionner une lettre de motivation",
														"Attention", JOptionPane.ERROR_MESSAGE);	
		}
  }
	
  void jButApercu_actionPerformed(ActionEvent e) {
    // Same path as Envoyer, with preview mode on.
    envoyer_actionPerformed(null, true);
  }
  void jListSociete_mouseClicked(MouseEvent e) {
    int index = 0;
		index = jListSociete.getSelectedIndex();
    // List rows are 0-based and tabSociete is 1-based; no selection gives -1, i.e. slot 0, which
    // holds nothing, so the labels stay unchanged.
    modifieInfoSociete(index + 1);
		// e is null when called from valueChanged, which skips this check; a double click opens
		// the company dialog for the selected company.
		if (e != null && e.getClickCount() > 1) {
			societe_actionPerformed(null);
		}
  }
  void jListSociete_valueChanged(ListSelectionEvent e) {
    // Selection changes from the keyboard also refresh the labels through the click handler.
    jListSociete_mouseClicked(null);
  }
	void jListSociete_mouseMoved(MouseEvent e) {
		// Returns -1 for an empty list, which maps to slot 0 and no update.
		int index = jListSociete.locationToIndex( e.getPoint() );

    modifieInfoSociete(index + 1);
	}

	/** modifie l'email et la date denvoi de la candidature spontanee
	  * correspondant a la societe numero index
		* @param index numero de la societe dont on veut connaitre les
		* informations */
	void modifieInfoSociete(int index) {
		// Guards slot 0 and slots with no company loaded.
		if (index >= 0 && tabSociete[index] != null) {
			String email = tabSociete[index].email_rh;
			Date dateEnvoiCand = tabSociete[index].date_envoi_cand;
	
			// A missing or empty email is shown in red as a warning.
			if (email != null && !email.equals("")) {
				lblEmail.setForeground( Color.blue );
				lblEmail.setText( "email : " + email );
				lblEmail.repaint();
			}
			else {
				lblEmail.setForeground( Color.red );
				lblEmail.setText( "Pas d'email !" );
				lblEmail.repaint();
			}
	
			if (dateEnvoiCand == null) {
				lblDateEnvoi.setForeground( Color.blue );
				lblDateEnvoi.setText( "Candidature spontanée jamais envoyée !" );
				lblDateEnvoi.repaint();
			}
			else {
				lblDateEnvoi.setForeground( Color.red );
				// Long French style, so the month is spelled out in French.
				DateFormat fmt = DateFormat.getDateInstance( DateFormat.LONG,Locale.FRANCE );
				String strDate = fmt.format( dateEnvoiCand );
	
				lblDateEnvoi.setText( "Candidature spontanée envoyée le : " + strDate );
				lblDateEnvoi.repaint();
			}
		}
	}
}
