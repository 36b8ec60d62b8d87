package jobmanager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.Timeout;

/**
 * Base des tests : repertoire de travail vide (target/essai, jamais le repertoire livre),
 * fichiers de depart et reponses aux dialogues modaux donnees depuis un autre thread.
 */
public abstract class Essai {

  /** Reponses donnees dans l'ordre aux JOptionPane : Integer (option) ou String (saisie) */
  static final LinkedList<Object> reponses = new LinkedList<>();
  /** Messages des JOptionPane affiches */
  static final List<String> messages = Collections.synchronizedList(new ArrayList<>());
  /** Action a mener sur un autre dialogue modal, suivant sa classe */
  static final Map<Class<?>, Consumer<JDialog>> actions = new ConcurrentHashMap<>();

  private static final Set<Window> traites = Collections.newSetFromMap(new WeakHashMap<>());
  private static final Map<Window, Long> vues = new WeakHashMap<>();
  private static Thread repondeur;

  /** Un travail casse qui laisse un dialogue modal ouvert echoue au lieu de bloquer */
  @Rule
  public Timeout limite = Timeout.seconds(60);

  static File repertoire;
  static File offres;
  static File cv;

  @Before
  public void preparer() throws Exception {
    repertoire = new File(".").getCanonicalFile();
    if (!repertoire.getPath().endsWith("target" + File.separator + "essai"))
      throw new IllegalStateException("Les tests travaillent dans target/essai : " + repertoire);
    supprimer(repertoire);
    offres = new File(repertoire, "offres");
    offres.mkdir();
    cv = new File(repertoire, "cv.txt");
    ecrire(cv, "Mon CV");
    reponses.clear();
    messages.clear();
    actions.clear();
    lancerRepondeur();
  }

  @After
  public void fermer() {
    for (Window w : Window.getWindows())
      w.dispose();
  }

  static void supprimer(File dossier) {
    for (File f : dossier.listFiles()) {
      if (f.isDirectory())
        supprimer(f);
      f.delete();
    }
  }

  static void ecrire(File fichier, String texte) throws Exception {
    FileWriter out = new FileWriter(fichier);
    out.write(texte);
    out.close();
  }

  /** Fichier compteur de la version d'evaluation, au compte donne */
  static void ecrireCompteur(int compteur) throws Exception {
    char[] contenu = new char[8868];
    java.util.Arrays.fill(contenu, (char) (71 + compteur));
    ecrire(new File(repertoire, "jobmanager.kkp"), new String(contenu));
  }

  /** Configuration complete, ecrite comme le fait l'ecran des options */
  static void ecrireConfig(String serveurSmtp) {
    Properties cfg = new Properties();
    cfg.setProperty("chemin_editeur", "true");
    cfg.setProperty("chemin_offres", offres.getPath());
    cfg.setProperty("liste_cv", cv.getPath());
    cfg.setProperty("serveur_smtp", serveurSmtp);
    cfg.setProperty("email", "moi@exemple.fr");
    cfg.setProperty("mdp", "secret");
    cfg.setProperty("entete", "Jean DUPONT");
    cfg.setProperty("ville", "Lyon");
    Constantes.sauverConfig(cfg);
  }

  /** Demarrage comme JobManager : compteur donne (0 par defaut), configuration complete, tables creees */
  static EcranPrincipal demarrer() throws Exception {
    return demarrer(0);
  }

  static EcranPrincipal demarrer(int compteur) throws Exception {
    ecrireCompteur(compteur);
    ecrireConfig("localhost");
    EcranPrincipal ecran = new EcranPrincipal();
    ecran.show();
    return ecran;
  }

  static final String AUJOURDHUI = DateFormat.getDateInstance(DateFormat.LONG, Locale.FRANCE).format(new Date());

  /** Base commune : la societe 1 (Acme) et la lettre 1 (Standard) */
  static Sgbd base() {
    Sgbd bd = new Sgbd();
    societe(bd, "Acme", "rh@acme.fr");
    lettre(bd, "Standard", "Bonjour [civilité],\r\nJe postule.");
    return bd;
  }

  /** Societe ajoutee comme dans SocieteDialog : elle prend le numero suivant */
  static void societe(Sgbd bd, String nom, String emailRh) {
    bd.maj("INSERT INTO societe (nom_societe, adr1_societe, adr2_societe, adr3_societe, email_rh, site_internet) VALUES (\""
        + nom + "\", \"1 rue de la Paix\", \"69001 Lyon\", \"\", \"" + emailRh + "\", \"http://exemple.fr\")");
  }

  /** Lettre ajoutee comme dans EditeurDialog : elle prend le numero suivant */
  static void lettre(Sgbd bd, String titre, String contenu) {
    bd.maj("INSERT INTO lettre (titre, contenu) VALUES (\"" + titre + "\", \"" + contenu + "\")");
  }

  /** Offre ajoutee comme dans JobManagerFrame, a la societe et a la lettre 1 */
  static void offre(Sgbd bd, int num, String email, int relance, int enAttente, int delai) {
    bd.maj("INSERT INTO offre (num_offre, num_societe, num_lettre, chemin_cv, ref_offre, civil_contact, nom_contact, "
        + "prenom_contact, tel_contact, email, relance, commentaires, mention, annulee, reponse_neg, reponse_att, delai) "
        + "VALUES (" + num + ",1,1, \"" + cv.getPath() + "\", \"REF" + num + "\", \"Mme\", \"MARTIN\", \"Anne\", \"\", \""
        + email + "\", " + relance + ",\"\", \"PS : disponible\", 0, 0, " + enAttente + ", " + delai + ")");
  }

  /** Bouton "Offres" de l'ecran principal, clique dans le thread de Swing, jusqu'a la fin de l'ouverture */
  static JobManagerFrame ouvrirOffres(EcranPrincipal ecran) throws Exception {
    SwingUtilities.invokeAndWait(() -> ecran.jButtonOffres_actionPerformed(null));
    attendre(() -> ecran.frameOffres.finder.getActionListeners().length > 0);
    return ecran.frameOffres;
  }

  static void attendre(BooleanSupplier condition) throws Exception {
    long fin = System.currentTimeMillis() + 20000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > fin)
        throw new AssertionError("Condition non remplie a temps");
      Thread.sleep(50);
    }
    SwingUtilities.invokeAndWait(() -> {});
  }

  private static synchronized void lancerRepondeur() {
    if (repondeur != null)
      return;
    repondeur = new Thread(() -> {
      while (true) {
        // Un dialogue modal cache avant que show() soit entre dans sa boucle bloquerait l'appelant :
        // on ne repond qu'a un dialogue affiche depuis au moins 200 ms
        long maintenant = System.currentTimeMillis();
        for (Window w : Window.getWindows()) {
          if (!w.isVisible()) {
            vues.remove(w);
            traites.remove(w);
          }
          else if (w instanceof JDialog && maintenant - vues.computeIfAbsent(w, f -> maintenant) >= 200 && traites.add(w))
            SwingUtilities.invokeLater(() -> repondre((JDialog) w));
        }
        try {
          Thread.sleep(50);
        } catch (InterruptedException e) {
          return;
        }
      }
    });
    repondeur.setDaemon(true);
    repondeur.start();
  }

  private static void repondre(JDialog dialogue) {
    JOptionPane pane = trouverPane(dialogue.getContentPane());
    if (pane == null) {
      Consumer<JDialog> action = actions.get(dialogue.getClass());
      if (action != null)
        action.accept(dialogue);
      return;
    }
    messages.add(String.valueOf(pane.getMessage()));
    Object reponse;
    synchronized (reponses) {
      reponse = reponses.isEmpty() ? Integer.valueOf(JOptionPane.OK_OPTION) : reponses.removeFirst();
    }
    if (reponse instanceof String) {
      pane.setInputValue(reponse);
      reponse = Integer.valueOf(JOptionPane.OK_OPTION);
    }
    pane.setValue(reponse);
  }

  private static JOptionPane trouverPane(Container conteneur) {
    for (Component c : conteneur.getComponents()) {
      if (c instanceof JOptionPane)
        return (JOptionPane) c;
      if (c instanceof Container) {
        JOptionPane pane = trouverPane((Container) c);
        if (pane != null)
          return pane;
      }
    }
    return null;
  }
}
