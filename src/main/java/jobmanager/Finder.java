package jobmanager;

import java.awt.Color;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * <p>Titre : Offre</p>
 * <p>Description : Loupe utilisée dans les onglets</p>
 */

public class Finder extends JButton {
  private Object[] tabObjets;
  private int nbObjets;
  private Field[] field = null;
  private Method[] method = null;
  private boolean[] champsString = null;
  private boolean[] methodesGetString = null;
  private boolean rech_terminee = false;
  private int debut = 1;

  /**
   * Construructeur
   */
  public Finder() {
    try  {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   *
   * @param arrList Données (ArrayList)
   */
  public void structure(ArrayList arrList, int nbObjets_p) {
    // Objects are shifted up one slot so they sit at indexes 1..n, and slot 0 stays null.
    Object[] tabObjets = arrList.toArray();
    Object[] tabObjets2 = new Object[tabObjets.length + 1];
    for(int i=1;i<tabObjets2.length;i++) {
      tabObjets2[i] = tabObjets[i - 1];
    }
    structure(tabObjets2, nbObjets_p);
  }

  /**
   *
   * @param tabObjets_p Données
   */
  public void structure(Object[] tabObjets_p, int nbObjets_p) {
    this.tabObjets = tabObjets_p;
    this.nbObjets = nbObjets_p;
    // Fields and methods come from the object at index 1, so every object is read as that class.
    // Only declared members are listed, not inherited ones. Without any object there is nothing to
    // search.
    Class classe = (tabObjets.length > 1 && tabObjets[1] != null) ? tabObjets[1].getClass() : Object.class;
    field = classe.getDeclaredFields();
    method = classe.getDeclaredMethods();
    int i = 0;

    champsString = new boolean[field.length];
    for(;i < field.length;i++) {
      if(field[i].getType().getName().equals("java.lang.String")) {
        champsString[i] = true;
      } else {
        champsString[i] = false;
      }
    }
    i = 0;

    methodesGetString = new boolean[method.length];
    for(;i < method.length;i++) {
      // Only methods whose name starts with "get" in any case and that return String are searched.
      if(method[i].getName().substring(0, 3).toLowerCase().equals("get") && method[i].getReturnType().getName().equals("java.lang.String")) {
        methodesGetString[i] = true;
      } else {
        methodesGetString[i] = false;
      }
    }
  }

  /**
   * jbInit
   * @throws Exception
   */
  private void jbInit() throws Exception {
    this.setBackground(Color.white);
    this.setEnabled(true);
    this.setDisabledSelectedIcon(null);
    this.setFocusPainted(false);
    this.setIcon(new ImageIcon(new URL(Constantes.REPERTOIRE_RESSOURCES + "find.gif")));
    this.setSelected(true);
  }

  /**
   * Initialisation de la recherche
   */
  public void init() {
    debut = 1;
    rech_terminee = false;
  }

  /**
   * Recherche d'un mot sur toutes les colonnes
   * @param mot Mot à rechercher
   * @return int position de l'objet repéré
   */
  public int chercher(String mot) {
    // A null word or a word of one character ends the search and returns -2.
    if(mot == null || mot.length() <= 1) {
      rech_terminee = true;
      return -2;
    }
    mot = mot.toLowerCase();
    int i;
    String chaine_comp;
    boolean trouve = false;

    // The scan runs from debut to nbObjets inclusive. After a match, debut points past it, e.g. a
    // hit at 2 returns 2 and the next call starts at 3.
    for(i=debut;i <= nbObjets && !trouve;i++) {


      for(int j=0;j < champsString.length;j++) {
        try {
          if(champsString[j]) {
            chaine_comp = (String)field[j].get(tabObjets[i]);
            if(chaine_comp != null && chaine_comp.toLowerCase().indexOf(mot) != -1) {
              trouve = true;
              debut = i+1;
            }
          }
        } catch (IllegalAccessException e) {

        }
      }


      for(int j=0;j < methodesGetString.length;j++) {
        if(methodesGetString[j]) {
          try {
            chaine_comp = (String)method[j].invoke(tabObjets[i], null);
            if(chaine_comp != null && chaine_comp.toLowerCase().indexOf(mot) != -1) {
              trouve = true;
              debut = i+1;
            }
          } catch(Exception e) {

          }
        }
      }
    }

    // La boucle a deja incremente i apres l'objet trouve
    if(trouve) {
      return i - 1;
    }

    // With no further match, -1 is returned and the next search restarts at index 1.
    rech_terminee = true;
    debut = 1;
    return -1;
  }

  public boolean termine() {
    return rech_terminee;
  }
}
