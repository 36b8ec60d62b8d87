/*
 * Sends or previews one cover letter per selected offer on a background thread, reporting progress
 * to a Swing label through the event queue. For each index in tabOffresPAP it builds the letter
 * from a header (contact, company address from arrSociete, today's date), the body template for
 * the offer's letter number with the civility filled in, and a footer. It then either opens a
 * preview dialog, or emails the letter with the offer's CV attached and stores the send date. The
 * loop stops at the first error, on a thread interrupt or after interrompreApercu, and a summary
 * is shown before the waiting screen is closed.
 */
package jobmanager;

import java.awt.EventQueue;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class ThreadEnvoiCand extends Thread
{ private EcranPrincipal ecranPrincipal;
  private JLabel label;
  private Offre listeOffres[];
  private ArrayList arrSociete; // sociétés des offres à envoyer, dans l'ordre de tabOffresPAP
  /**
   * Holds indexes into listeOffres; only the first nbOffresPAP entries are used.
   */
  int tabOffresPAP[];
  int nbOffresPAP;
  private Lettre tabLettres[];
  private int nbLettres;
  private boolean apercu;
  /**
   * Set by interrompreApercu and checked by the loop condition before each offer, so the offer
   * already under way still finishes.
   */
  private boolean apercu_interrompu=false;
  private Sgbd bd;
  public ThreadEnvoiCand(EcranPrincipal ecranPrincipal, JLabel label, boolean apercu,
                         Offre listeOffres[], ArrayList arrSociete,
                         int tabOffresPAP[], int nbOffresPAP,
                         Lettre tabLettres[], int nbLettres,
                         Sgbd bd)
  { super();
    this.ecranPrincipal=ecranPrincipal;
    this.label=label;
    this.apercu=apercu;
    this.listeOffres = listeOffres;
    this.arrSociete = arrSociete;
    this.tabOffresPAP = tabOffresPAP;
    this.nbOffresPAP = nbOffresPAP;
    this.tabLettres = tabLettres;
    this.nbLettres = nbLettres;
    this.bd = bd;
  }
  public void run()
  {      envoyer(apercu);
  }
  public void interrompreApercu()
  { apercu_interrompu = true;
  }
  void envoyer(boolean apercu)
  {
    Email email= new Email();
    email.setFrom(Constantes.EMAIL);
    String strlettre=null;
    boolean erreur = false;
    boolean threadInterrompu = false;
    String messageErreur = "";
    LabelUpdater updater;
    int i;
    // Ends before the next offer on an error, an interrupt or a cancelled preview; i then counts
    // the offers handled, which the interrupted summary relies on.
    for (i=0; !threadInterrompu && i < nbOffresPAP && ! erreur && !apercu_interrompu; i++)
    {
      // An interrupt seen here clears the flag, but the current offer is still handled and the
      // loop stops after it, so that offer is included in the summary list.
      if (Thread.interrupted())
	 threadInterrompu = true;
      String strMsg;
      if (apercu)
	  strMsg="Aperçu candidature de l'offre n° ";
	else strMsg="Envoi candidature de l'offre n° ";
      // Update Swing component asynchronously:
	 updater = new LabelUpdater(label,
	     strMsg+String.valueOf(tabOffresPAP[i])+"-"+String.valueOf(i+1)+"/"+String.valueOf(nbOffresPAP));
	 // The label is changed on the event thread because this code runs off it; offer 12 handled
	 // second of 5 reads "n° 12-2/5".
	 EventQueue.invokeLater(updater);
      strlettre=construireEntete(tabOffresPAP[i],(Societe)arrSociete.get(i)) +
      contenuLettre(listeOffres[tabOffresPAP[i]].getNumLettre(),
      listeOffres[tabOffresPAP[i]].getCivil()) + construirePied(listeOffres[tabOffresPAP[i]].getMention());
      if (apercu)
	  new ApercuDialog(ecranPrincipal, "JobManager v1.0 - Aperçu lettre de motivation",
		 true, strlettre, this);
      else
      if (!apercu && !Constantes.envoiPossible())
      { Constantes.afficheMsgEval();
	ecranPrincipal.fermerEcranAttente();
	interrupt();
      }
      else if (!(email.setTo(listeOffres[tabOffresPAP[i]].getEmail())))
        {erreur=true; messageErreur="Adresse invalide : "+listeOffres[tabOffresPAP[i]].getEmail();}
      else if (!(email.setSubject("Candidature relative à votre offre réf. "+listeOffres[tabOffresPAP[i]].getRef())))
        {erreur=true; messageErreur="Objet invalide";}
      else
	try
	{
	  // If an interrupt arrives here, the catch skips the rest of this offer without setting an
	  // error and ends the sending.
	  Thread.sleep(5);
	  // Each setter's false result becomes its own error message and stops the loop, checked in
	  // order: body, attachment, send.
	  if (!(email.setMessage(strlettre)))
	    {erreur=true; messageErreur="Corps du message invalide";}
	  else if (!(email.setPieceJointe(listeOffres[tabOffresPAP[i]].getChemCv())))
	    {erreur=true; messageErreur="Pièce jointe invalide";}
	  else if (!(email.envoyer()))
	      {
		 erreur=true;
		 messageErreur = "Vérifiez que vous êtes connecté !\n"+
		 "Serveur de messagerie : "+Constantes.SERVEUR_SMTP+"\n"+
		 "Vérifiez également que votre mot de passe est correct\n"+
		 "Nom de la société : "+listeOffres[tabOffresPAP[i]].getNomSoc() +" - email : "+
		 listeOffres[tabOffresPAP[i]].getEmail();
	      }
	  else
	  {
          // incrémenter compteur candidatures si période d'évaluation
	      if (!Constantes.versionComplete)
              Constantes.majCompteur();
	      // The date is written only after the email has been sent.
	      majDateEnvoiCv(tabOffresPAP[i]); // maj bd
	  }
	}
	catch(InterruptedException ie)
	{ // Interrompu avant l'envoi : cette offre n'est pas partie, l'envoi s'arrete sans la lister
	  threadInterrompu = true;
	  // Cancels the loop's increment, so i stays at this offer's index and the summary covers
	  // offers 0 to i-1.
	  i--;
	}
    }
    if (!erreur)
    {
	// An interrupt without error lists the companies of the first i offers; a completed preview
	// shows nothing and a completed send shows a plain success message.
	if (threadInterrompu)
	{ String lstSocieteEnvoyees="";
          for (int k=0; k<i; k++)
            lstSocieteEnvoyees+=listeOffres[tabOffresPAP[k]].getNomSoc() + "\n";
	  ecranPrincipal.affMessage("Les candidatures suivantes ont été envoyées :\n" +
          lstSocieteEnvoyees,
          "Envoi terminé !",JOptionPane.WARNING_MESSAGE);
	}
	else
          if (!apercu)
            ecranPrincipal.affMessage("Les candidatures ont été envoyées !","Envoi terminé !",JOptionPane.INFORMATION_MESSAGE);
    }
    else ecranPrincipal.affMessage("Un problème est survenu durant l'envoi !\n" + messageErreur,
                       "Echec de l'envoi !",JOptionPane.ERROR_MESSAGE);
    // Reached on every path, including after the error message.
    ecranPrincipal.fermerEcranAttente();
  }
  String contenuLettre(int num, String civilite)
  {
      int indexCrochetO=0, indexCrochetF=0;
      String chaine1=null, chaine2=null;
      for (int i=0;i<nbLettres; i++)
      {
          if (tabLettres[i].num==num)
          {
            // A missing, "null" or empty civility becomes "Madame, Monsieur"; the three
            // abbreviations are expanded and any other value is used as written.
            if (!(civilite!=null && !civilite.equals("null") && !civilite.equals("")))
                civilite="Madame, Monsieur";
            else if (civilite.equals("M."))
		  civilite="Monsieur";
		else if (civilite.equals("Mlle"))
		  civilite="Mademoiselle";
		else if (civilite.equals("Mme"))
		  civilite="Madame";
	    // The text from the first "[" through the first "]" is replaced by the civility, so
	    // "Bonjour [x]," with "Mme" gives "Bonjour Madame,"; a template lacking either bracket is
	    // returned unchanged.
	    indexCrochetO = tabLettres[i].contenu.indexOf("[");
            indexCrochetF = tabLettres[i].contenu.indexOf("]");
	    if (indexCrochetO == -1 || indexCrochetF == -1) return tabLettres[i].contenu;
	    else
            {
		chaine1 = tabLettres[i].contenu.substring(0, indexCrochetO) + civilite;
		chaine2 = tabLettres[i].contenu.substring(indexCrochetF+1,tabLettres[i].contenu.length());
		return chaine1+chaine2;
	    }
	  }
      }
      // Returned when no loaded letter has this number.
      return null;
  }
  /**
   * Stores today's date as long-form French text, the same format as the letter header, in the
   * offer's date_envoi_cv column.
   */
  synchronized void majDateEnvoiCv(int numOffre)
  {
    Date auj = new Date();
    DateFormat fmt = DateFormat.getDateInstance(DateFormat.LONG,Locale.FRANCE);
    String strDate = fmt.format(auj);
    String maj = "UPDATE offre SET date_envoi_cv = '"+strDate+
    "' WHERE num_offre = "+ numOffre;
    bd.maj(maj);
  }
  String construireEntete(int num, Societe societe)
  {
    // num is an index into listeOffres, not an offer number.
    String strCivilite = listeOffres[num].getCivil();
    String strCivilite2 = null;
    String strPrenom=listeOffres[num].getPrenom();
    String espace1 = " ", espace2 = " ";
    // An empty first name also drops the space after it, so the name line has no double space.
    if (strPrenom.length()==0)
    { espace2="";
      strPrenom ="";
    }
    // With no civility the name line starts with the first name and the salutation is "Madame,
    // Monsieur"; the three known abbreviations get a salutation ending in a comma.
    if (!(strCivilite!=null && !strCivilite.equals("null") && !strCivilite.equals("")))
    {
	strCivilite="";
        espace1=""; //enlever espace après civil si null ou vide
	strCivilite2="Madame, Monsieur";
    }
    else if (strCivilite.equals("M."))
	  strCivilite2="Monsieur,";
    else if (strCivilite.equals("Mlle"))
	  strCivilite2="Mademoiselle,";
    else if (strCivilite.equals("Mme"))
	  strCivilite2="Madame,";
    // Sender block, three line breaks, then the recipient block indented by NB_TAB tabs: name,
    // company and three address lines.
    String entete = Constantes.ENTETE+repeter("\n",3)+repeter("\t",Constantes.NB_TAB);
    entete = entete + strCivilite+espace1+strPrenom+espace2+listeOffres[num].getNom()+"\r"+
    repeter("\t",Constantes.NB_TAB)+ societe.nom + "\r\n";
    entete = entete + repeter("\t",Constantes.NB_TAB)+ societe.ad1+ "\r\n";
    entete = entete + repeter("\t",Constantes.NB_TAB)+ societe.ad2+ "\r\n";
    entete = entete + repeter("\t",Constantes.NB_TAB)+ societe.ad3;
    Date auj = new Date();
    DateFormat fmt = DateFormat.getDateInstance(DateFormat.LONG,Locale.FRANCE);
    // repeter("\r\n",1) followed by "\r\n" leaves one blank line before the tab-indented
    // salutation.
    entete = entete + "\r\n" + repeter("\t",Constantes.NB_TAB) + Constantes.VILLE+", le "+fmt.format(auj)+repeter("\r\n",1)+"\r\n";
    entete = entete + "\t" + strCivilite2+repeter("\r",2);
    return entete;
  }
  String construirePied(String mention)
  {
    if (mention == null)
    { mention = "";
    }
    // Two carriage returns separate the body from the mention, which may be empty.
    String pied = "\r\r" + mention;
    return pied;
  }
  String repeter(String rep, int nbfois)
  {
    String chaine="";
    // A zero or negative count gives an empty string.
    for (int i=0; i<nbfois; i++)
      chaine+=rep;
    return chaine;
  }
}
