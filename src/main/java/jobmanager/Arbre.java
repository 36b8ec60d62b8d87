package jobmanager;

 /* arbre utilise pour analyser les expressions conditionnelles                    */
 /* les expressions suivent la syntaxe suivante :                                  */
 /*                                                                                */
 /*  expression = expression1 operateur expression2 | (expression) | condition     */
 /*                                                                                */
 /*  operateur = un des elements du tableau operateurs                             */

 public class Arbre {
 	public Arbre filsGauche;
 	public Arbre filsDroit;
 	public String chaine;
	public boolean condition;
 	
	private String[] operateurs = { "$and", "$or", "$°", "$&", "$%", "$|", "$^", "$§" };
 	
 	public Arbre() {
 		filsGauche = null;
 		filsDroit = null;
 		chaine = null;
		condition = false;
 	}
 	
 	public Arbre(String expression) {
 		// Only the tree fields are copied, so condition keeps its default false.
 		Arbre arbre = construireArbre(expression);
 		filsGauche = arbre.filsGauche;
 		filsDroit = arbre.filsDroit;
 		chaine = arbre.chaine;
 	}
 	
 	/**
 	 * Example: "(a $or b) $and c" splits on "$and" into "(a $or b)" and "c". An operator is only
 	 * taken outside parentheses, so "(a $and b) $or c" splits on "$or". The left side is then
 	 * unwrapped from its parentheses and split on "$and".
 	 */
 	public Arbre construireArbre(String expression) {
 		Arbre arbre = new Arbre();
 		int nbParent = 0;
		int indexDebOp = -1, indexFinOp = -1;
		boolean opTrouve = false;
		String operateur = "";
		
		for (int i = 0; i < operateurs.length && !opTrouve; i++) {
			// Premiere occurrence de l'operateur hors parentheses
			indexDebOp = -1;
			nbParent = 0;
			for (int j = 0; j < expression.length() && indexDebOp == -1; j++) {
				if (expression.charAt(j) == '(')
					nbParent++;
				else if (expression.charAt(j) == ')')
					nbParent--;
				else if (nbParent == 0 && expression.startsWith(operateurs[i], j))
					indexDebOp = j;
			}
			if (indexDebOp != -1) {
				opTrouve = true;
				indexFinOp = indexDebOp + operateurs[i].length();
				operateur = expression.substring(indexDebOp, indexFinOp);
			}
		}
		
		if (opTrouve) {
			String expressionG = expression.substring(0, indexDebOp).trim();
			String expressionD = expression.substring(indexFinOp, expression.length()).trim();
			arbre.filsGauche = construireArbre(expressionG);
			arbre.filsDroit = construireArbre(expressionD);
			arbre.chaine = operateur;
			return arbre;
		}
		else if (expression.length() > 0
							&& expression.charAt(0) == '('
							&& expression.charAt(expression.length() - 1) == ')') {
			String entreParenthese = expression.substring(1, expression.length() - 1);
			return construireArbre(entreParenthese);
		}
		else {
			// condition
			arbre.filsGauche = null;
			arbre.filsDroit = null;
			arbre.chaine = expression;
			return arbre;
		}
 	}
 }
