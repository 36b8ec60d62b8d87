/*
 * Holds application-wide state in static fields: fixed limits, paths and mail settings read from
 * jobmanager.cfg in the working directory, and the evaluation send counter. chargerConfig loads
 * the properties file and fills the string fields, decoding the stored password through Crypto,
 * while sauverConfig encodes the password and writes the file back. envoiPossible reads
 * compteurCandidatures, and majCompteur increments it and writes it into jobmanager.kkp.
 */
package jobmanager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JOptionPane;

public final class Constantes {

  /**
   * One Properties object is shared by every chargerConfig call, so keys from an earlier load stay
   * present unless a later file replaces them.
   */
  private static Properties configuration = new Properties();
  private static FileInputStream fichierConfigIn;
  private static FileOutputStream fichierConfigOut;

  public static boolean versionComplete = false;
  public static int compteurCandidatures = 10;
  public static char [] cleCrypt = {};

  public static final int NB_SOCIETES_MAX = 2000;
  public static final int NB_OFFRES_MAX = 2000;
  public static final int NB_LETTRES_MAX = 50;
  public static final int NB_TAB = 10;

  public static final String REPERTOIRE_COURANT = System.getProperty("user.dir");
  public static final String REPERTOIRE_RESSOURCES = "file:///" + REPERTOIRE_COURANT+"/aide/";
  public static String NUM_SERIE = "";

  public static String CHEMIN_OFFRES;
  public static String CHEMIN_EDITEUR;
  public static String CHEMIN_NAVIGATEUR;
  public static String CHEMIN_MYSQL;
  public static String LISTE_CV;
  public static String SERVEUR_SMTP;
  public static String EMAIL;
  public static String MDP;
  public static String ENTETE;
  public static String VILLE;
  public static String EXTENSION_OFFRE;

  public static boolean chargerConfig(){

    try{
      fichierConfigIn = new FileInputStream("jobmanager.cfg");
      configuration.load(fichierConfigIn);
      fichierConfigIn.close();
    }
    catch(FileNotFoundException e1){
      // Only a missing file reports failure here; other read errors are ignored and the checks
      // below run on whatever was loaded.
      return false;
    } catch(IOException e2){}

    CHEMIN_OFFRES = configuration.getProperty("chemin_offres");
    CHEMIN_EDITEUR = configuration.getProperty("chemin_editeur");
    LISTE_CV = configuration.getProperty("liste_cv");
    SERVEUR_SMTP = configuration.getProperty("serveur_smtp");
    EMAIL = configuration.getProperty("email");
    // The password is kept encoded in the file and decoded once at load.
    MDP = decryptMdp(configuration.getProperty("mdp"));
    ENTETE = configuration.getProperty("entete");
    VILLE = configuration.getProperty("ville");

    // Returns true only when all eight keys read above are present; CHEMIN_NAVIGATEUR,
    // CHEMIN_MYSQL and EXTENSION_OFFRE are not read here and do not affect the result.
    if((CHEMIN_EDITEUR==null)||
      (CHEMIN_OFFRES==null)||
      (LISTE_CV==null)||
      (SERVEUR_SMTP==null)||
      (EMAIL==null)||
      (MDP==null)||
      (ENTETE==null)||
      (VILLE==null))
      return false;
    else
      return true;
  }



  public static boolean sauverConfig(Properties cfg){

    try{
      fichierConfigOut = new FileOutputStream("jobmanager.cfg");
      // The caller's Properties is changed in place, so after this call its "mdp" entry holds the
      // encoded text, not the plain password.
      cfg.setProperty("mdp",encryptMdp(cfg.getProperty("mdp")));
      cfg.store(fichierConfigOut,null);
      fichierConfigOut.close();
    }
    catch(FileNotFoundException e1){
      return false;
    } catch(IOException e2){
      return false;
    }

    return true;

  }


  public static String decryptMdp(String mdp){
   return Crypto.decrypt(mdp);
  }

  public static String encryptMdp(String mdp){
   return Crypto.encrypt(mdp);
  }


  public static boolean envoiPossible(){
       // This reduces to versionComplete or a counter below 11: with the default of 10, one more
       // send is allowed, and after majCompteur raises it to 11 this returns false.
       return versionComplete || (!versionComplete && compteurCandidatures<11);

  }

  public static void afficheMsgEval(){

          JOptionPane.showMessageDialog(null, "La version d'\u00e9valuation ne permet d'envoyer que 10 candidatures",
        "Information",JOptionPane.INFORMATION_MESSAGE);

  }

  public static void majCompteur(){

    try{
      FileInputStream fichierCompteur = new FileInputStream("jobmanager.kkp");
      // A single read of up to 8868 bytes; the string below is built from the whole buffer,
      // including any unfilled zero bytes.
      byte [] tabBytes = new byte[8868];
      fichierCompteur.read(tabBytes);
      fichierCompteur.close();
      String contenu = new String(tabBytes);
      // The substring bounds skip the characters at positions 458, 1714 and 6293, and each is
      // replaced by the counter character. For example, a counter going from 10 to 11 gives the
      // character 71 + 11 = 82.
      String chaine1 = contenu.substring(0,458);
      String chaine2 = contenu.substring(459,1714);
      String chaine3 = contenu.substring(1715,6293);
      String chaine4 = contenu.substring(6294,contenu.length());
      compteurCandidatures++;
      char car = (char) (71+compteurCandidatures);
      String cpt = String.valueOf(car);
      String total = String.valueOf(chaine1) + cpt + chaine2 + cpt + chaine3 + cpt + chaine4;
      FileOutputStream fichier = new FileOutputStream("jobmanager.kkp");
      fichier.write(total.getBytes());
      fichier.close();
    }catch(Exception e){}

  }

}
