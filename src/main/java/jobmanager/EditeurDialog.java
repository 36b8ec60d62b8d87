/*
 * Edits cover letters stored in the lettre table through Sgbd. chargementLettres fills tabLettres
 * and the title combo, and choosing a title shows that letter and records its number in
 * numLettreEncours. Save updates the row with the same title or inserts a new one, and delete
 * refuses letters referenced by an offre row. When the owner is a JobManagerFrame, its letter list
 * is refreshed after each change. chargementLettres must run before the dialog is used, because
 * the lookups read tabLettres.
 */
package jobmanager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class EditeurDialog extends JDialog {

	private Sgbd bd = null;

	/**
	 * Replaced in chargementLettres by an array sized to the query's row count.
	 */
	private Lettre[] tabLettres = new Lettre[Constantes.NB_LETTRES_MAX];
	private int nbLettres = 0;

  private Frame frameSource = null;
	private boolean modeApercu = false;
	/**
	 * -1 means no stored letter is shown; afficheLettre sets it, nouvelle resets it, and delete
	 * requires it to be 0 or more.
	 */
	private int numLettreEncours=-1;

	JPanel jPanel1 = new JPanel();
	JLabel jLabel1 = new JLabel();
	JComboBox titre = new JComboBox();
	JEditorPane lettre = new JEditorPane();
	JLabel jLabel2 = new JLabel();
	JButton ok = new JButton();
	JButton enr = new JButton();
	JButton nouvelle = new JButton();
	JButton jButtonSup = new JButton();
  public EditeurDialog(Frame frame, String title, boolean modal, Sgbd bd) {
   super(frame, title, modal);
    frameSource = frame;
		this.bd = bd;
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

	private void jbInit() throws Exception {
		this.getContentPane().setLayout(null);
		this.setSize(new Dimension(709, 542));
		jPanel1.setBounds(new Rectangle(11, 4, 707, 529));
		jPanel1.setLayout(null);
		jLabel1.setText("Titre");
		jLabel1.setBounds(new Rectangle(-1, 31, 41, 17));
		titre.setToolTipText("Titre de la  lettre de motivation");
		titre.setEditable(true);
		titre.setBounds(new Rectangle(32, 30, 412, 21));
		titre.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				titre_actionPerformed(e);
			}
		});
		lettre.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
		lettre.setToolTipText("Lettre de motivation");
		lettre.setBounds(new Rectangle(33, 61, 656, 407));
		jLabel2.setText("Lettre");
		jLabel2.setBounds(new Rectangle(-1, 61, 41, 17));
		ok.setBounds(new Rectangle(298, 478, 79, 27));
		ok.setToolTipText("Fermer sans enregistrer les modifications");
		ok.setText("Fermer");
		ok.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ok_actionPerformed(e);
			}
		});
		enr.setBounds(new Rectangle(381, 478, 101, 27));
		enr.setToolTipText("Enregistrer les modifications");
		enr.setText("Enregistrer");
		enr.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				enr_actionPerformed(e);
			}
		});
		nouvelle.setBackground(Color.yellow);
		nouvelle.setBounds(new Rectangle(33, 6, 89, 23));
		nouvelle.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
		nouvelle.setToolTipText("Cr\u00e9er une nouvelle lettre de motivation");
		nouvelle.setText("Nouvelle");
		nouvelle.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				nouvelle_actionPerformed(e);
			}
		});

		jButtonSup.setBackground(Color.red);
		jButtonSup.setBounds(new Rectangle(124, 6, 89, 23));
		jButtonSup.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 10));
		jButtonSup.setForeground(Color.white);
		jButtonSup.setText("Supprimer");
		jButtonSup.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonSup_actionPerformed(e);
      }
    });
		jPanel1.add(jLabel1, null);
		jPanel1.add(nouvelle, null);
		jPanel1.add(titre, null);
		jPanel1.add(jLabel2, null);
		jPanel1.add(lettre, null);
		jPanel1.add(ok, null);
		jPanel1.add(enr, null);
		jPanel1.add(jButtonSup, null);
		this.getContentPane().add(jPanel1, null);
	}

	void chargementLettres(){

		String rq = "SELECT num_lettre, titre, contenu FROM lettre";
    try{
      ResultSet rs = bd.requete(rq);
      // A null result ends the whole application, not just this dialog.
      if (rs == null) System.exit(-1);

			nbLettres=0;
			tabLettres = new Lettre[rs.getNbLignes()];
			// Clearing and adding items can change the combo selection and fire titre's listener;
			// afficheLettre's index and null checks cover those calls made mid-load.
			titre.removeAllItems();
			while(rs.next()){
				tabLettres[nbLettres] = new Lettre();
				tabLettres[nbLettres].num = rs.getInt("num_lettre");
				tabLettres[nbLettres].titre = rs.getString("titre");
				tabLettres[nbLettres].contenu = rs.getString("contenu");
				titre.addItem(tabLettres[nbLettres].titre);
				nbLettres++;
			}
		}catch(ColonneInvalideException exc){

			JOptionPane.showMessageDialog(this,exc.getMessage(),"Erreur", JOptionPane.ERROR_MESSAGE);
    	}
	}
void nouvelle_actionPerformed(ActionEvent e){
	numLettreEncours=-1;
	// On the editable combo this shows empty text with no selected index.
	titre.setSelectedItem("");
	lettre.setText("");

nouvelle.transferFocus();

}

void ok_actionPerformed(ActionEvent e){
  hide();
}

void enr_actionPerformed(ActionEvent e){

	int i=0;
	boolean trouve = false;

	boolean boolJobMgrFrame = false;
	JobManagerFrame jobManagerFrame = null;

	String strTitre = (String) titre.getSelectedItem();

	// Nothing happens unless both the title and the body are non-empty.
	if(strTitre != null && !strTitre.equals(""))
		if(!lettre.getText().equals("")){

		// Exact class-name match, so a subclass of JobManagerFrame is not refreshed.
		if(frameSource.getClass().getName().equals("jobmanager.JobManagerFrame")){
			boolJobMgrFrame = true;
			jobManagerFrame = (JobManagerFrame) frameSource;
		}

		// Letters are matched by title, not by number. For example, loading "A" and retyping its
		// title as "B" finds no match and inserts a new letter, leaving "A" in place.
		while((i<nbLettres)&&(!trouve))
			if(tabLettres[i].titre.equals(strTitre))
				trouve = true;
			else
				i++;

		if(trouve){
		// Both values are escaped before being placed between double quotes in the SQL text.
		String update = "UPDATE lettre SET titre = \"" + echapper((String)titre.getSelectedItem()) + "\" ,contenu = \""
			+ echapper(traiterLettre(lettre.getText())) + "\" WHERE titre = \"" + echapper((String)titre.getSelectedItem()) + "\"";

		// The dialog closes only when a row changed; otherwise it stays open with no message.
		if(bd.maj(update)>0){

			if(boolJobMgrFrame){
				jobManagerFrame.majListeLettre();
				jobManagerFrame.jComboLettre.setSelectedItem(titre.getSelectedItem());
				}
			hide();

		}
		}else{
			String ajout = "INSERT INTO lettre (titre, contenu) VALUES (\"" + echapper((String) titre.getSelectedItem())
			 + "\", \"" + echapper(traiterLettre(lettre.getText())) + "\")";

			if(bd.maj(ajout)>0){

			if(boolJobMgrFrame){
				jobManagerFrame.majListeLettre();
				jobManagerFrame.jComboLettre.setSelectedItem(titre.getSelectedItem());
				}
			hide();

		}
		}

	}
}

// Echappe les antislashs et guillemets d'une valeur placee entre guillemets dans une requete
String echapper(String valeur){
	// Backslashes are doubled first; doing it after the quotes would double the backslashes just
	// added. Example: a"b becomes a\"b.
	return valeur.replace("\\", "\\\\").replace("\"", "\\\"");
}

// Remplace chaque fin de ligne \n isolee par \r\n
String traiterLettre(String lettre){

	int indexNL = 0;
	int i=0;

	while(indexNL!=-1){
		indexNL = lettre.indexOf('\n',i);
		if(indexNL != -1){
			// Testing indexNL == 0 first keeps charAt from reading index -1.
			if(indexNL == 0 || !(lettre.charAt(indexNL-1)=='\r'))

					lettre = lettre.substring(0,indexNL) + "\r"
					 + lettre.substring(indexNL,lettre.length());

		}
		// After an insertion, i points at the same '\n', now preceded by '\r', so it is skipped
		// next time. Example: "a\nb" becomes "a\r\nb", the second search finds index 2, and the
		// loop then ends.
		i=indexNL+1;
	}
return lettre;
}
	void afficheLettre(int num){

			// num is the combo index, which is -1 when the typed text matches no item.
			if((num>-1)&&(tabLettres[num]!=null)){
				numLettreEncours = tabLettres[num].num;
				titre.setSelectedItem(tabLettres[num].titre);
				lettre.setText(tabLettres[num].contenu);
		}
	}

void titre_actionPerformed(ActionEvent e){
	afficheLettre(titre.getSelectedIndex());
}

void jButtonSup_actionPerformed(ActionEvent e) {

	if(numLettreEncours >= 0){
	int choix = JOptionPane.showConfirmDialog(this, "Voulez vous vraiment supprimer cette lettre ?",
		"Confirmation de suppression", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

	if(choix == JOptionPane.YES_OPTION){

	boolean boolJobMgrFrame = false;
	JobManagerFrame jobManagerFrame = null;

	if(frameSource.getClass().getName().equals("jobmanager.JobManagerFrame")){
	boolJobMgrFrame = true;
	jobManagerFrame = (JobManagerFrame) frameSource;
	}

	// The letter is kept if any offre row still refers to its number.
	String req = "SELECT num_lettre from offre WHERE num_lettre = " + String.valueOf(numLettreEncours);

	ResultSet rs = bd.requete(req);

	if(rs.getNbLignes() == 0){

	String sup 	= "DELETE FROM lettre WHERE num_lettre = " + String.valueOf(numLettreEncours);
  if(bd.maj(sup) > 0){

		if(boolJobMgrFrame){
		jobManagerFrame.majListeLettre();
		}
		JOptionPane.showMessageDialog(this, "La lettre : " + titre.getSelectedItem() + " a \u00e9t\u00e9 supprim\u00e9e !",
		"Suppression effectu\u00e9e", JOptionPane.INFORMATION_MESSAGE);

			// Reloading rebuilds the array and the combo so that the deleted title disappears.
			chargementLettres();
		}

	}else{

			JOptionPane.showMessageDialog(this,"Cette lettre a \u00e9t\u00e9 utilis\u00e9e dans une ou plusieurs candidatures !" +
				"\nSuppression impossible !",
			 	"Suppression impossible !", JOptionPane.ERROR_MESSAGE);

	}



	}

	}
}

}
