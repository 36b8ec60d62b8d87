package jobmanager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Boite de dialogue pour la création d'une société
 */
public class SocieteDialog extends JDialog {

	private Sgbd bd = null;
	private ArrayList arrSociete = new ArrayList();
	private int nbSociete = 0;
	private String preselecSoc = null;
	/** Indique si le chargement des sociétés est terminé */
	boolean finChargementSoc;

	/** Frame ayant ouvert la fiche société */
	private Frame frameSource = null;
	
	/** Numéro de la société affichée (-1 pour une nouvelle société) */
	private int numSocEnCours = -1;
	
	JButton jButtonNew = new JButton();
	JComboBox jComboSociete = new JComboBox();
	JPanel panel1 = new JPanel();
	JTextField ad1 = new JTextField();
	JTextField ad2 = new JTextField();
	JTextField ad3 = new JTextField();
	JLabel jLabel1 = new JLabel();
	JButton ok = new JButton();
	JButton fermer = new JButton();
	JButton enr = new JButton();
	JLabel jLabel2 = new JLabel();
	Finder finder = new Finder();
	JTextField emailRH = new JTextField();
	JLabel jLabel3 = new JLabel();
	JTextField adInet = new JTextField();
	JLabel jLabel4 = new JLabel();
	JButton voir = new JButton();
	JLabel jLabelEnvoiCand = new JLabel();
	JLabel dateEnvoiCandSpont = new JLabel();
	JButton jButtonSup = new JButton();

	public SocieteDialog(Frame frame, String title, boolean modal, String societe, String adresse, Sgbd bd) {
		super(frame, title, modal);
		frameSource = frame;
		this.bd = bd;
		preselecSoc = societe;
		try {
			jbInit();
		} catch(Exception ex) {
			ex.printStackTrace();
		}		

		// Ajouts des données
		traitementAdresse(adresse);
	}

	public SocieteDialog() {
		this(null, "", false, null, null, null);
	}

	void jbInit() throws Exception {
		jLabelEnvoiCand.setBackground(Color.white);
		jLabelEnvoiCand.setForeground(new Color(0, 120, 0));
		jLabelEnvoiCand.setText("Une candidature spontanée a été envoyée à cette société le");
		jLabelEnvoiCand.setBounds(new Rectangle(75, 238, 333, 17));
		dateEnvoiCandSpont.setForeground(new Color(0, 120, 0));
		dateEnvoiCandSpont.setToolTipText("Supprime la société");
		dateEnvoiCandSpont.setText("Date");
		dateEnvoiCandSpont.setBounds(new Rectangle(404, 238, 77, 17));
		voir.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				voir_actionPerformed(e);
			}
		});
		jButtonNew.setToolTipText("Créer une nouvelle société");
		finder.setToolTipText("Rechercher un mot : très utile pour trouver rapidement une information");
		jComboSociete.setAutoscrolls(true);
		jComboSociete.setRequestFocusEnabled(true);
		jComboSociete.setToolTipText("Nom de la société");
		jComboSociete.setEditable(true);
		ad1.setToolTipText("Adresse de la société");
		ad2.setToolTipText("Adresse de la société");
		ad3.setToolTipText("Adresse de la société");
		adInet.setToolTipText("Site internet de la société");
		voir.setToolTipText("Aller sur le site de la société");
		emailRH.setToolTipText("email utilisé pour envoyer des candidatures spontanées uniquement");
		enr.setToolTipText("Enregistrer les modifications");
		fermer.setToolTipText("Fermer sans enregistrer les modifications");
		ok.setToolTipText("Ok");
		jButtonSup.setBackground(Color.red);
		jButtonSup.setBounds(new Rectangle(167, 6, 89, 23));
		jButtonSup.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 10));
		jButtonSup.setForeground(Color.white);
		jButtonSup.setText("Supprimer");
		jButtonSup.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonSup_actionPerformed(e);
			}
		});
		panel1.add(finder, null);
		panel1.add(jButtonNew, null);		
		panel1.add(jComboSociete, null);
		panel1.add(jLabel1, null);
		panel1.add(ad1, null);
		panel1.add(ad2, null);
		panel1.add(ad3, null);
		panel1.add(jLabel2, null);		
		panel1.add(jLabel4, null);
		panel1.add(adInet, null);
		panel1.add(jLabel3, null);
		panel1.add(emailRH, null);
		panel1.add(voir, null);
		panel1.add(jLabelEnvoiCand, null);
		panel1.add(fermer, null);
		panel1.add(enr, null);
		panel1.add(dateEnvoiCandSpont, null);
		panel1.add(ok, null);
		panel1.add(jButtonSup, null);
		panel1.setLayout(null);
		this.getContentPane().setLayout(null);
		panel1.setBounds(new Rectangle(-53, 5, 497, 317));
		ad1.setBounds(new Rectangle(74, 89, 406, 21));
		ad2.setBounds(new Rectangle(74, 111, 406, 21));
		ad3.setBounds(new Rectangle(74, 133, 406, 21));
		jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
		jLabel1.setText("Adresse");
		jLabel1.setBounds(new Rectangle(75, 75, 63, 17));
		jComboSociete.setActionCommand("");
		jComboSociete.setMaximumRowCount(4);
		jComboSociete.setBounds(new Rectangle(74, 52, 406, 21));
		jComboSociete.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jComboSociete_actionPerformed(e);
			}
		});
		ok.setBounds(new Rectangle(121, 286, 79, 18));
		ok.setText("OK");
		ok.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ok_actionPerformed(e);
			}
		});
		fermer.setBounds(new Rectangle(209, 286, 79, 18));
		fermer.setText("Fermer");
		fermer.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fermer_actionPerformed(e);
			}
		});
		enr.setBounds(new Rectangle(298, 286, 98, 18));
		enr.setText("Enregistrer");
		enr.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				enr_actionPerformed(e);
			}
		});
		jLabel2.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
		jLabel2.setText("Société");
		jLabel2.setBounds(new Rectangle(75, 38, 51, 17));		
		this.setSize(new Dimension(443, 340));
		jButtonNew.setBackground(Color.yellow);
		jButtonNew.setBounds(new Rectangle(74, 6, 89, 23));
		jButtonNew.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
		jButtonNew.setHorizontalTextPosition(SwingConstants.CENTER);
		jButtonNew.setText("Nouvelle");
		jButtonNew.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonNew_actionPerformed(e);
			}
		});
		emailRH.setBounds(new Rectangle(74, 212, 406, 21));
		jLabel3.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
		jLabel3.setForeground(Color.blue);
		jLabel3.setText("Email du service des ressources humaines");
		jLabel3.setBounds(new Rectangle(75, 197, 257, 17));
		adInet.setBounds(new Rectangle(74, 173, 336, 21));
		jLabel4.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
		jLabel4.setForeground(Color.blue);
		jLabel4.setText("Site Internet");
		jLabel4.setBounds(new Rectangle(75, 159, 81, 17));
		voir.setBounds(new Rectangle(412, 173, 68, 21));
		voir.setText("Voir...");
		finder.setBounds(new Rectangle(441, 6, 39, 38));

		// Chargementdes sociétés en mémoire
		this.chargementSociete();
		// Mise à jour de la structure du finder avec les sociétés
		majStructure();

		finder.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				finder_actionPerformed(e);
			}
		});

		this.getContentPane().add(panel1, null);
		jLabelEnvoiCand.setVisible(false);
		dateEnvoiCandSpont.setText("");
	}
	
	/** Met à jour les données de la structure du finder (objet permettant de retrouver des mots) */
	void majStructure() {
		finder.structure(arrSociete, nbSociete);
	}

	void traitementAdresse(String adresse) {
		int i=0;
		int cptChiffre = 0;
		// Séparation de l'adresse en 2
		if (adresse != null) {
			i=adresse.length()-1;
			char car = 0;
			boolean trouve=false;
			while (i >= 0 && !trouve) {
				car = adresse.charAt(i);
				// Nombre de nombres compris de la fin de la chaine jusqu'au 
				// premier nombre trouvé
				if (car >= 48 && car <= 57)
					cptChiffre++;
				// Le code postal français comporte 5 chiffres
				if (cptChiffre == 5) {
					ad1.setText(adresse.substring(0,Math.max(0, i-1)).trim());
					ad2.setText(adresse.substring(i, adresse.length()).trim());
					trouve=true;
				}
				i--;
			}					
		}		
		// Si la chaine adresse est vide
		if (adresse!= null && adresse.length() == 0) {
			ad1.setText("");
			ad2.setText("");
		}						
	}
	
	public boolean chargementSociete() {
		String rq = "SELECT num_societe, nom_societe, adr1_societe, adr2_societe, adr3_societe, email_rh, date_envoi_cand, site_internet ";
		rq = rq + "FROM societe ORDER BY nom_societe";
		finChargementSoc = false;
		try {
			ResultSet rs = bd.requete(rq);
			nbSociete = 0;
			jComboSociete.removeAllItems();
			arrSociete.clear();
			while (rs.next()) {
				nbSociete++;
				Societe objSoc = new Societe();
				objSoc.num = rs.getInt("num_societe");
				objSoc.nom = rs.getString("nom_societe");
				objSoc.ad1 = rs.getString("adr1_societe");
				objSoc.ad2 = rs.getString("adr2_societe");
				objSoc.ad3 = rs.getString("adr3_societe");
				objSoc.email_rh = rs.getString("email_rh");
				objSoc.adInet = rs.getString("site_internet");
				objSoc.date_envoi_cand = rs.getDate("date_envoi_cand"); 
				arrSociete.add(objSoc);
				jComboSociete.addItem(objSoc.nom);
			}
			finChargementSoc = true;
			// Sélectionnre le nom de la société passée en paramètre dans la jcombo
			jComboSociete.setSelectedItem(preselecSoc);
		} catch (ColonneInvalideException exc) {
			exc.printStackTrace();
			return false;
		}
		return true;
	}

	void jButtonNew_actionPerformed(ActionEvent e) {
		numSocEnCours = -1;
		ad1.setText("");
		ad2.setText("");
		ad3.setText("");
		emailRH.setText("");
		adInet.setText("");
		dateEnvoiCandSpont.setText("");
		jLabelEnvoiCand.setVisible(false);
		jComboSociete.setSelectedItem("");
		jButtonNew.transferFocus();
	}

	void fermer_actionPerformed(ActionEvent e) {
		this.dispose();
	}

	void ok_actionPerformed(ActionEvent e) {
		JobManagerFrame jobManagerFrame = null;
		
		// Cas où cette fiche est ouverte depuis la frame principale du programme
		if (frameSource != null) {
			if (frameSource.getClass().getName().equals("jobmanager.JobManagerFrame")) {
				jobManagerFrame = (JobManagerFrame)frameSource;
				if (jobManagerFrame != null) {
					// Sélectionner la société dans la jcombo de la frame source
					jobManagerFrame.jComboSociete.setSelectedItem(jComboSociete.getSelectedItem());				
				}
			}
		}
		
		this.hide();
	}

	void enr_actionPerformed(ActionEvent e) {
		int i = 0;
		boolean trouve = false;
		boolean boolJobMgrFrame = false;
		JobManagerFrame jobManagerFrame = null;
		
		// Cas où cette fiche est ouverte depuis la frame principale du programme
		if (frameSource != null) {
			if (frameSource.getClass().getName().equals("jobmanager.JobManagerFrame")) {
				boolJobMgrFrame = true;
				jobManagerFrame = (JobManagerFrame)frameSource;
			}
		}
		// Récupération du nom de la société
		String nomSociete = (String)jComboSociete.getSelectedItem();
		// Si la chaine n'est pas vide
		if (nomSociete != null && !nomSociete.equals("")) {
			// Recherche dans le tableau des sociétés pour savoir si la société
			// existe déjà, si oui le traitement consiste en une mise à jour de
			// l'adresse de la société. Sinon c'est un ajout.
			while (i < nbSociete && !trouve) {
				Societe objSoc = (Societe)arrSociete.get(i);
				// Si le nom de la société existe déjà
				if (objSoc.nom.equals(nomSociete)) {
					trouve = true;
				}
				i++;
			}
			// Si la société a été trouvée cela signifie que la fiche est en mode
			// mise à jour
			if (trouve) {
				// Préparation de la requête de mise à jour
				String update = "UPDATE societe SET adr1_societe = ? ,adr2_societe = ? ,adr3_societe = ?, email_rh = ?, site_internet = ? WHERE nom_societe = ?";
				String[] valeurs = {ad1.getText(), ad2.getText(), ad3.getText(), emailRH.getText(), adInet.getText(),
					(String)jComboSociete.getSelectedItem()};
				// Mise à jour
				if (bd.maj(update, valeurs) > 0) {
					// Cas où cette fiche est ouverte depuis la frame principale du programme
					if (boolJobMgrFrame) {
						// Mise à jour de la jcombo société de la frame principale
						if (jobManagerFrame != null)
							jobManagerFrame.majListeSociete();
					}
					// Il faut mettre à jour les tableaux de sociétés
					this.chargementSociete();
					// et puis rafraichir le finder (l'objet permettant de retrouver un mot)
					this.majStructure();
					this.hide();
				}
			} else {
				// Sinon la société doit être ajoutée dans la base.
				// Préparation de la requête d'ajout
				String ajout = "INSERT INTO societe (nom_societe, adr1_societe, adr2_societe, adr3_societe, email_rh, site_internet) VALUES (?, ?, ?, ?, ?, ?)";
				String[] valeurs = {(String)jComboSociete.getSelectedItem(), ad1.getText(), ad2.getText(), ad3.getText(),
					emailRH.getText(), adInet.getText()};
				if (bd.maj(ajout, valeurs) > 0) {
					// Cas où cette fiche est ouverte depuis la frame principale du programme
					if (boolJobMgrFrame) {
						// Mise à jour de la jcombo société de la frame principale
						if (jobManagerFrame != null)
							jobManagerFrame.majListeSociete();
					}
					// Il faut mettre à jour les tableaux de sociétés
					this.chargementSociete();
					// et puis rafraichir le finder (l'objet permettant de retrouver un mot)
					this.majStructure();
					this.hide();
				}
			}
			// s'il y a une frame source, il faut synchroniser les deux combo (celle de cette 
			// interface et celle de la frame principale)
			if (jobManagerFrame != null) {
				// Sélectionner la société enregistrée dans la jcombo de la frame source (le rechargement
				// a remis la société présélectionnée dans celle-ci)
				jobManagerFrame.jComboSociete.setSelectedItem(nomSociete);
			}

		}
	}

	void finder_actionPerformed(ActionEvent e) {
		// Rechercher la même chaine dans une autre fiche
		String mot = JOptionPane.showInputDialog(this, "Entrez le mot : ", "Rechercher", JOptionPane.QUESTION_MESSAGE);
		int indice = 0;
		boolean stop = false;
		finder.init();
		while (!finder.termine() && !stop) {
			indice = finder.chercher(mot);
			if (indice > 0) {
				jComboSociete.setSelectedIndex(indice-1);
				// Arrêter la recherche et souhaitez vous voir le résultat suivant ?
				if (JOptionPane.showConfirmDialog(this, "Chercher le suivant ?", "Mot trouvé !", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
					stop = true;
			} else if (indice == - 1)
				JOptionPane.showMessageDialog(this, "Mot non trouvé !", "Résultat de la recherche", JOptionPane.ERROR_MESSAGE);
		}		
	}

	void jComboSociete_actionPerformed(ActionEvent e) {
		if (finChargementSoc) {
			int idx = jComboSociete.getSelectedIndex();
			if (idx >= 0 && idx <= nbSociete) {
				Societe objSoc = (Societe)arrSociete.get(idx);
				numSocEnCours = objSoc.num;
				ad1.setText(objSoc.ad1);
				ad2.setText(objSoc.ad2);
				ad3.setText(objSoc.ad3);
				emailRH.setText(objSoc.email_rh);
				adInet.setText(objSoc.adInet);
				if (objSoc.date_envoi_cand != null) {
					jLabelEnvoiCand.setVisible(true);
					dateEnvoiCandSpont.setText(objSoc.date_envoi_cand.toString());
				}
				else {
					jLabelEnvoiCand.setVisible(false);
					dateEnvoiCandSpont.setText("");
				}
			}			
		}
	}

	void voir_actionPerformed(ActionEvent e) {
		if (!adInet.getText().equals(""))
			BrowserControl.displayURL(adInet.getText());
	}

	void jButtonSup_actionPerformed(ActionEvent e) {
		if (numSocEnCours >= 0) {
			int choix = JOptionPane.showConfirmDialog(this, 
				"Voulez vous vraiment supprimer cette société ?", 
				"Confirmation de suppression", 
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE);
			if (choix == JOptionPane.YES_OPTION) {
				boolean boolJobMgrFrame = false;
				JobManagerFrame jobManagerFrame = null;
				
				// Cas où cette fiche est ouverte depuis la frame principale du programme
				if (frameSource != null) {
					if (frameSource.getClass().getName().equals("jobmanager.JobManagerFrame")) {
						boolJobMgrFrame = true;
						jobManagerFrame = (JobManagerFrame)frameSource;
					}
				}
				
				String rq = "SELECT num_societe FROM offre WHERE num_societe = " + numSocEnCours;
				ResultSet rs = bd.requete(rq);
				// Si la société n'est pas utilisée dans une offre
				if (rs.getNbLignes() == 0) {
					String sup = "DELETE FROM societe WHERE num_societe = " + numSocEnCours;
					if (bd.maj(sup) > 0) {
						// Cas où cette fiche est ouverte depuis la frame principale du programme
						if (boolJobMgrFrame) {
							// Mise à jour de la jcombo société de la frame principale
							jobManagerFrame.majListeSociete();
						}
						JOptionPane.showMessageDialog(this, 
							"La société : " + jComboSociete.getSelectedItem() + " a été supprimée !",
							"Suppression effectuée",
							JOptionPane.INFORMATION_MESSAGE);
						// Il faut mettre à jour les tableaux de sociétés
						this.chargementSociete();
						// et puis rafraichir le finder (l'objet permettant de retrouver un mot)
						this.majStructure();
						// Affichage d'une fiche vierge
						this.jButtonNew_actionPerformed(null);
					}											
				} else {
					JOptionPane.showMessageDialog(this, 
						"Cette société a été utilisée dans une ou plusieurs candidatures !\nSuppression impossible !",
						"Suppression impossible !",
						JOptionPane.ERROR_MESSAGE);											
				}
			}
		}		
	}
}
