/*
 * Checks that Arbre splits an expression at its top-level operator: the parenthesised $and group
 * becomes the left subtree under $or, and each $| pair sits below it.
 */
package jobmanager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ArbreTest {

  @Test
  public void unOperateurEntreParenthesesNeCoupePasLExpression() {
    Arbre arbre = new Arbre("(a $| 1 $and b $| 2) $or c $| 3");
    assertEquals("$or", arbre.chaine);
    assertEquals("$and", arbre.filsGauche.chaine);
    assertEquals("a", arbre.filsGauche.filsGauche.filsGauche.chaine);
    assertEquals("2", arbre.filsGauche.filsDroit.filsDroit.chaine);
    assertEquals("$|", arbre.filsDroit.chaine);
  }
}
