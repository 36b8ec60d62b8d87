package jobmanager;

/**
 * <p>Titre : Offre</p>
 * <p>Description : Contenu des lettres de motivation</p>
 */

public class Lettre {
  /**
   * This is a plain holder: num stays 0 and the texts null until assigned.
   */
  public int num = 0;
  public String titre = null;
  public String contenu = null;

  public Lettre() {
  }
}
