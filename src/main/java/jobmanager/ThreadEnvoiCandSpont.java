package jobmanager;

import java.awt.EventQueue;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Thread responsable de l'envoi en masse des lettres de motivation
 */
public class ThreadEnvoiCandSpont extends Thread {

    private int[] indices;
    private Societe[] tabSociete;
    private Lettre[] tabLettres;
    private int nbLettres;
    private boolean apercu;
    private String strTitreLettre;
    private String strCV;
    private String strMention;
    private Sgbd bd;
    private CandSpontDialog candDlg;
    /**
     * Label affichant la progression de l'envoi
     */
    private JLabel label;

    public ThreadEnvoiCandSpont(CandSpontDialog candDlg, JLabel label,
                                boolean apercu, int[] indices,
                                Societe[] tabSociete, int nbLettres,
                                Lettre[] tabLettres,
                                String strTitreLettre, String strCV,
                                String mention,
                                Sgbd bd) {
        this.candDlg = candDlg;
        this.label = label;
        // Decalage de 1 de chaque indice selectionne pour obtenir
        // l'indice correspondant dans le tableau des societes
        for (int i = 0; i < indices.length; i++) {
            // Shifts the caller's array in place, so selection 0 maps to tabSociete[1] and
            // tabSociete[0] is never reached. Passing the same array to a second constructor would
            // shift it twice.
            indices[i]++;
        }
        this.indices = indices;
        this.tabSociete = tabSociete;
        this.nbLettres = nbLettres;
        this.tabLettres = tabLettres;
        this.apercu = apercu;
        this.strTitreLettre = strTitreLettre;
        this.strCV = strCV;
        this.strMention = mention;
        this.bd = bd;
    }

    public void run() {
        envoyer(apercu);
        // Une fois l'envoi termine, il convient dans tous les cas
        // d'afficher le dialogue correspondant (envoi, apercu, interruption...)
        candDlg.show();
    }

    /**
     * Appelée par l'apercu pour interrompre l'envoi d'aperçus
     */
    public void interrompreApercu() {
        // Read in the loop condition of envoyer(), so the previews stop before the next company.
        apercu_interrompu = true;
    }


    //************************************************************************/
    //*
    //* Code relatif à l'envoi des lettres de motivation :
    //* - envoi des mails successifs
    //* - composition du texte des lettres
    //************************************************************************/

    // Flag indiquant qu'il a été décidé d'interrompre l'apercu de la candidature
    private boolean apercu_interrompu = false;

    /**
     * Envoi des courriers ou apercu de la lettre en fonction du boolean passe
     * Si les mails ne sont pas saisis, on prévient l'utilisateur...
     */
    void envoyer(boolean apercu) {
        boolean mail_vide = false;
        boolean erreur = false;
        boolean threadInterrompu = false;
        String messageErreur = "";
        String nomSocietes = "";
        String retourLigne;
        // Counts the names on the current line of the message. Because the check comes before the
        // increment, the first line break falls after the 4th name, then after every 3 names (7th,
        // 10th, and so on).
        short cpt = 0;

        // Pour chaque societe selectionnee, on verifie qu'elle possede
        // un email RH saisi...
        for (int i = 0; i < indices.length; i++) {
            // email_rh must not be null, or equals() is called on null and throws.
            if (tabSociete[indices[i]].email_rh.equals("")) {
                if (cpt == 3) {
                    cpt = 0;
                    retourLigne = "\n";
                } else {
                    retourLigne = "";
                }
                mail_vide = true;
                nomSocietes += tabSociete[indices[i]].nom + ", " + retourLigne;
                cpt++;
            }
        }

        // Si les adresses mail ne sont pas saisies, on previent l'utilisateur...
        if (!apercu && mail_vide) {
            candDlg.affMessage("Aucun mail n'a été saisi pour les sociétés suivantes :\n"
                               + nomSocietes, "Envoi interrompu !",
                               JOptionPane.ERROR_MESSAGE);
            candDlg.fermerEcranAttente();
        }

        // Si l'envoi n'est pas autorise (version d'evaluation), on arrete
        else if (!apercu && !Constantes.envoiPossible()) {
            Constantes.afficheMsgEval();
            candDlg.fermerEcranAttente();
            interrupt();
        }

        else {  // Adresses correctes : on peut envoyer...
            Email email = new Email();

            // Initialisation de l'adresse from
            if (!email.setFrom(Constantes.EMAIL)) {
                messageErreur = "Adresse from invalide";
                erreur = true;
            }

            String strlettre = "";
            int i;
            // The loop checks every stop condition before each company. An interrupt, an error or
            // a stopped preview lets the current company finish, then no further company is
            // handled.
            for (i = 0; !threadInterrompu && i < indices.length && !erreur && !apercu_interrompu; i++) {
                // Thread.interrupted() clears the flag once it has been read. The letter for this
                // company is still built and sent before the loop stops.
                if (Thread.interrupted()) {
                    threadInterrompu = true;
                }

                String strMsg = apercu ? "Aperçu de la candidature " : "Envoi de la candidature ";
                Runnable updater = new LabelUpdater(label, strMsg + (i + 1) + "/" + indices.length +
                                                    " - Société " + tabSociete[indices[i]].nom);
                EventQueue.invokeLater(updater);

                strlettre = construireEntete(tabSociete[indices[i]]) + contenuLettre(strTitreLettre) +
                            construirePied();
                if (apercu) {
                    // The dialog is modal, so the loop waits for it to close. The dialog can call
                    // interrompreApercu() to end the previews.
                    new ApercuDialog(null, "JobManager v1.0 - Aperçu lettre de motivation", true, strlettre,
                                     this);
                } else { // Envoi...
                    // i. Initialisation de l'adresse to
                    if (!email.setTo(tabSociete[indices[i]].email_rh)) {
                        messageErreur = "Adresse invalide : " + tabSociete[indices[i]].email_rh;
                        erreur = true;
                    }
                    // ii. Initialisation de l'objet du mail
                    else if (!email.setSubject("Candidature spontanée.")) {
                        messageErreur = "Objet du mail invalide";
                        erreur = true;
                    }
                    else { // iii. Envoi du mail
                        try {
                            // Petite temporisation avant l'envoi
                            Thread.sleep(5);
                            if (!email.setMessage(strlettre)) {
                                messageErreur = "Corps du message invalide";
                                erreur = true;
                            }
                            else if (!email.setPieceJointe(strCV)) {
                                messageErreur = "Pièce jointe invalide";
                                erreur = true;
                            }
                            else { // Tentative d'envoi...
                                // The counter and the sending date are updated only after a
                                // successful send. A failure stops the loop, but companies already
                                // sent keep their new date.
                                if (email.envoyer()) {
                                    // Mise a jour du compteur d'envois
                                    if (!Constantes.versionComplete) {
                                      Constantes.majCompteur();
                                    }
                                    // Maj de la date d'envoi de la societe
                                    majDateEnvoiCv(tabSociete[indices[i]].num);
                                }
                                else {
                                    messageErreur = "Vérifiez que vous êtes connecté !\n" +
                                                    "Serveur de messagerie : " + Constantes.SERVEUR_SMTP +
                                                    "\nVérifiez également votre mot de passe \n" +
                                                    "Société : " + tabSociete[indices[i]].nom +
                                                    " - email : " + tabSociete[indices[i]].email_rh;
                                    erreur = true;
                                }
                            }
                        } catch (InterruptedException exc) {
                            // Se produit si l'appel a sleep est interrompu : ce mail n'est pas
                            // parti et l'envoi s'arrete ; i revient sur cette societe, qui n'est
                            // donc pas listee comme envoyee
                            threadInterrompu = true;
                            i--;
                        }
                    }
                }
            }

            if (!erreur) {
                // The list is refreshed only when no error occurred, even if some mails had
                // already been sent.
                candDlg.majListeSociete();
                if (threadInterrompu) {
                    String lstSocieteEnvoyees = "";
                    // Here i is one past the last company sent: a company whose mail was stopped
                    // during the pause is not counted.
                    for (int k = 0; k < i; k++) {
                        lstSocieteEnvoyees += tabSociete[indices[k]].nom + "\n";
                    }
                    candDlg.affMessage("Les candidatures suivantes ont été envoyées :\n" +
                                       lstSocieteEnvoyees, "Envoi terminé !",
                                       JOptionPane.WARNING_MESSAGE);
                }
                else if (!apercu) {
                    candDlg.affMessage("Les candidatures spontanées ont été envoyées !",
                                       "Envoi terminé !", JOptionPane.INFORMATION_MESSAGE);
                }
            }
            else {
                candDlg.affMessage("Un problème est survenu durant l'envoi !\n" + messageErreur,
                                       "Echec de l'envoi !", JOptionPane.ERROR_MESSAGE);
            }
            candDlg.fermerEcranAttente();
        }
    }


    /**
     * Methode permettant de repeter un string plusieurs fois
     */
    String repeter(String rep, int nbfois) {
        // Returns "" when nbfois is 0 or negative. For example, repeter("\t", 10) gives ten tabs,
        // which push the address block to the right.
        String chaine = "";
        for (int i = 0; i < nbfois; i++) {
            chaine += rep;
        }
        return chaine;
    }

    /**
     * Mise à jour de la date d'envoi de la candidature dans la table societe
     */
    synchronized void majDateEnvoiCv(int numSociete) {
       Date auj = new Date();
       DateFormat fmt = DateFormat.getDateInstance(DateFormat.LONG, Locale.FRANCE);
       // The date is stored as text in the long French format, not as a date value.
       String strDate = fmt.format(auj);

       String maj = "UPDATE societe SET date_envoi_cand = '" + strDate +
                    "' WHERE num_societe = " + numSociete;
      bd.maj(maj);
    }


    /**
     * Construit l'entete de la lettre a envoyer...
     */
    String construireEntete(Societe societe) {
      String entete;

      // Espacement initial
      entete = Constantes.ENTETE + repeter("\n", 3) + repeter("\t", Constantes.NB_TAB);

      // Raison sociale
      entete += "Direction des ressources humaines" + "\r" + repeter("\t", Constantes.NB_TAB);
      entete += societe.nom + "\r\n" + repeter("\t", Constantes.NB_TAB) + societe.ad1 + "\r\n" +
                     repeter("\t", Constantes.NB_TAB) + societe.ad2 + "\r\n" + repeter("\t", Constantes.NB_TAB) + societe.ad3;

      // Ville, date
      Date auj = new Date();
      DateFormat fmt = DateFormat.getDateInstance(DateFormat.LONG, Locale.FRANCE);
      entete +=  "\r\n" + repeter("\t", Constantes.NB_TAB) + Constantes.VILLE + ", le " +
                 fmt.format(auj) + repeter("\r\n", 1) + "\r\n";

      // Civilite
      entete +=  "\t" + "Madame, Monsieur" + repeter("\r", 2);
      return entete;
    }

    /**
     * Construit la mention de bas de la lettre...
     */
    String construirePied() {
      String pied = "\r\r" + strMention;
      return pied;
    }

    /**
     * Construit le contenu de la lettre en fonction de son titre...
     */
    String contenuLettre(String strTitre) {
      int indexCrochetO = 0;
      int indexCrochetF = 0;
      String chaine1 = null;
      String chaine2 = null;
      // Only the first nbLettres entries are searched, and the first title that matches wins.
      for (int i = 0; i < nbLettres; i++) {
        if (tabLettres[i].titre.equals(strTitre)) {
          String civilite = "Madame, Monsieur";
          // Le texte entre crochets est remplace par la civilite
          indexCrochetO = tabLettres[i].contenu.indexOf("[");
          indexCrochetF = tabLettres[i].contenu.indexOf("]");
          if ((indexCrochetO != -1) && (indexCrochetF != -1)) {
            chaine1 = tabLettres[i].contenu.substring(0, indexCrochetO) + civilite;
            chaine2 = tabLettres[i].contenu.substring(indexCrochetF + 1,
                                                      tabLettres[i].contenu.length());
            return chaine1 + chaine2;
          } else {
            return tabLettres[i].contenu;
          }
        }
      }
      // When no title matches, the caller's concatenation writes "null" into the letter.
      return null;
    }

}
