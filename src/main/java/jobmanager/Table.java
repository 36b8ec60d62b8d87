package jobmanager;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Contenu d'une table renvoyé par le gestionnaire de base de données
 */
public class Table implements Serializable {

	private String nomTable = null;
	private ArrayList nomChamps = new ArrayList();
	private ArrayList donnees = new ArrayList();
	private boolean modifiee = false;
	private int autoIncrement = 0;

	// Constructeur paquet
	Table() {
	}

	public ArrayList get(int i) {
		return (ArrayList)donnees.get(i);
	}

	public int getNbLigne() {
		return donnees.size();
	}
	
	public int getNbChamp() {
		return nomChamps.size();
	}
	
	public boolean aEteModifiee() {
		return modifiee;
	}
	
	public int getPosChamps(String nom) {
		return nomChamps.indexOf(nom);
	}
	
	public void setNomChamps(String[] strNomChamps) {
		for (int i=0; i<strNomChamps.length; i++) {
			nomChamps.add(strNomChamps[i]);
		}
	}
	
	public ArrayList getNomChamps() {
		return nomChamps;
	}
		
	public String getNomChamp(int i) {
		return (String)nomChamps.get(i);
	}
	
	public void ajouter(ArrayList champs, ArrayList ligne) {
		ArrayList nouvLigne = new ArrayList();
		boolean premierChamp = false;
		
		// Si la première colonne ne fait pas partie des champs passés en paramètre,
		// il faut créer un numéro auto incrémenté
		for (int i=0; i<champs.size(); i++) {
			String strNomChamp = (String)champs.get(i);
			if (getPosChamps(strNomChamp) == 0) {
				premierChamp = true;
			}
		}

		if (!premierChamp) {
			autoIncrement ++;
			nouvLigne.add(String.valueOf(autoIncrement));
			// Remplissage des autres champs vides du nouvel enregistrement
			for (int i=1; i<nomChamps.size(); i++) {
				nouvLigne.add("");
			}
		} else {
			// Remplissage des autres champs vides du nouvel enregistrement
			for (int i=0; i<nomChamps.size(); i++) {
				nouvLigne.add("");
			}
		}

		// Remplissage des champs de la nouvelle ligne avec les champs passés en paramètre
		for (int i=0; i<champs.size(); i++) {
			String strNomChamp = (String)champs.get(i);
			nouvLigne.set(getPosChamps(strNomChamp), ligne.get(i));
		}
		donnees.add(nouvLigne);
		modifiee = true;
	}
	
	public void modifier(int indice, ArrayList champs, ArrayList valeurs) {
		ArrayList ligne = (ArrayList)donnees.get(indice);
		// pour chaque champ à modifier, mise à jour de la ligne situé à l'indice indice
		for (int i=0; i<champs.size(); i++) {
			ligne.set(getPosChamps((String)champs.get(i)), valeurs.get(i));
		}
		// Remplacement dans le tableau donnees
		donnees.set(indice, ligne);	
		modifiee = true;
	}

	public void supprimer(int indice) {
		donnees.remove(indice);
		modifiee = true;
	}

	public void setNom(String nomTable) {
		this.nomTable = nomTable;
	}

	public String getNom() {
		return nomTable;
	}	
}
