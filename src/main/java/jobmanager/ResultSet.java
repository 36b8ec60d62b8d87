package jobmanager;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * In-memory table of string rows addressed by column name. The cursor starts before the first row,
 * so next() must return true before any getter is used.
 */
public class ResultSet {

  private final short NB_LIGNE_MAX = 2000;
  private ArrayList NomChamps;
  private ArrayList Donnees;
  private int curseur = -1;

  final static short TRI_ASCENDANT = 0;
  final static short TRI_DESCENDANT = 1;

  ResultSet() {
    Donnees = new ArrayList();
  }

  void ajouterNomChamps(ArrayList NomChamps) {
    this.NomChamps = NomChamps;
  }

  void ajouterResultat(ArrayList ligne) {
    Donnees.add(ligne);
  }

  public int getNbLignes() {
    return Donnees.size();
  }

  /**
   * Returns -1 when the column name is unknown.
   */
  final int getPosChamps(String nom) {
    return NomChamps.indexOf(nom);
  }

  /**
   * trierResultat
   *
   * @param nomChamp String
   * @param mode short
   */

  void trierResultat(final String nomChamp, final short mode) {

    // Each pair of rows is compared numerically when both values parse as double, and otherwise as
    // case-insensitive text. For example, "10" sorts after "9", and "abc" sorts before "10", as
    // every text sorts before every number. Descending order flips the sign. An unknown column
    // gives index -1 and get throws. The cursor is not reset by sorting.
    Collections.sort(Donnees, new java.util.Comparator() {
      public int compare(Object a, Object b) {
        ArrayList arrA = (ArrayList) a;
        ArrayList arrB = (ArrayList) b;
        int posColonne = getPosChamps(nomChamp);
        // cas chiffre
        try {
          double valeurA = Double.parseDouble( (String) arrA.get(posColonne));
          double valeurB = Double.parseDouble( (String) arrB.get(posColonne));
          double difference = valeurA - valeurB;
          if (difference < 0) {
            if (mode == TRI_ASCENDANT) {
              return -1;
            }
            else
              return 1;
          }
          else
          if (difference > 0) {
            if (mode == TRI_ASCENDANT)
              return 1;
            else
              return -1;
          }
          else
            return 0;
        }
      // Ok sinon on continue sur du texte donc NumberFormatException
      catch (NumberFormatException e) {
        String strValeurA = (String) arrA.get(posColonne);
        String strValeurB = (String) arrB.get(posColonne);
        int difference = strValeurA.compareToIgnoreCase(strValeurB);
        // Un texte passe avant un nombre, pour que l'ordre reste le meme quel que soit le couple compare
        boolean nombreA = estNombre(strValeurA);
        if (nombreA != estNombre(strValeurB))
          difference = nombreA ? 1 : -1;
        if (difference < 0) {
          if (mode == TRI_ASCENDANT) {
            return -1;
          }
          else
            return 1;
        }
        else
        if (difference > 0) {
          if (mode == TRI_ASCENDANT) {
            return 1;
          }
          else
            return -1;
        }
        else
          return 0;
      }
    }
  });
}

// Vrai si la valeur se lit comme un nombre
private static boolean estNombre(String valeur) {
  try {
    Double.parseDouble(valeur);
    return true;
  }
  catch (NumberFormatException e) {
    return false;
  }
}

public String getString(String nom_champ) throws ColonneInvalideException {
  // Si la colonne n'existe pas on balance l'erreur
  int indexNomChamp = NomChamps.indexOf(nom_champ);
  if (indexNomChamp == -1) {
    throw new ColonneInvalideException(nom_champ);
  }
  else
  {
    // Throws if next() has not yet returned true, since the cursor is still -1.
    ArrayList arrTemp = (ArrayList) Donnees.get(curseur);
    return ( (String) arrTemp.get(indexNomChamp));
  }
}

public int getInt(String nom_champ) throws ColonneInvalideException {
  // Si la colonne n'existe pas on balance l'erreur
  int indexNomChamp = NomChamps.indexOf(nom_champ);
  if (indexNomChamp == -1) {
    throw new ColonneInvalideException(nom_champ);
  }
  else
  {
    ArrayList arrTemp = (ArrayList) Donnees.get(curseur);
    // Throws NumberFormatException if the stored text is not an integer.
    return (Integer.parseInt( (String) arrTemp.get(indexNomChamp)));
  }
}

public boolean getBoolean(String nom_champ) throws ColonneInvalideException {
  // Si la colonne n'existe pas on balance l'erreur
  int indexNomChamp = NomChamps.indexOf(nom_champ);
  if (indexNomChamp == -1) {
    throw new ColonneInvalideException(nom_champ);
  }
  else
  {
    ArrayList arrTemp = (ArrayList) Donnees.get(curseur);
    String valeur = (String) arrTemp.get(indexNomChamp);
    // Any value other than exactly "0", including an empty string, counts as true.
    return !valeur.equals("0");
  }
}

public java.util.Date getDate(String nom_champ) throws
    ColonneInvalideException {
  // Si la colonne n'existe pas on balance l'erreur
  int indexNomChamp = NomChamps.indexOf(nom_champ);
  if (indexNomChamp == -1) {
    throw new ColonneInvalideException(nom_champ);
  }
  else
  {
    // Expects the long French form, e.g. "12 décembre 2003". A value that cannot be parsed returns
    // null instead of throwing.
    DateFormat fmt = DateFormat.getDateInstance(DateFormat.LONG, Locale.
                                                FRANCE);
    ArrayList arrTemp = (ArrayList) Donnees.get(curseur);
    String valeur = (String) arrTemp.get(indexNomChamp);
    java.util.Date date = null;
    try {
      date = fmt.parse(valeur);
    }
    catch (ParseException e) {}
    return date;
  }
}

public boolean next() {
  // Advances only while another row exists. At the end, it returns false and leaves the cursor on
  // the last row. On an empty set it returns false at once.
  if (curseur < Donnees.size() - 1) {
    curseur++;
    return true;
  }
  else
    return false;
}
}
