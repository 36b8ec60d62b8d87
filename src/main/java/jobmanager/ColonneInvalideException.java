package jobmanager;

public class ColonneInvalideException extends Exception
{
  private String nomColInvalide;

 /** @param nomColInvalide le nom de la colonne invalide */
  ColonneInvalideException(String nomColInvalide)
  {
    // Kept only to build the message, which is "Nom de colonne invalide : null" when the name is
    // null.
    this.nomColInvalide = nomColInvalide;
  }

  public String getMessage()
  {
    return "Nom de colonne invalide : " + nomColInvalide;
  }
}
