package jobmanager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/* Classe qui gere tout ce qu'il se passe au niveau du gestionnaires de fichier
   Elle traite et execute les requetes qu'elle recoit
   De plus elle gere egalement la mise en memoire des tables utile
 */
public class Sgbd {

	// Extension donnée à tous les fichiers SGBD
	public static final String EXTENSION_TABLE=".tbl";

	// Mots-clés des requetes
	private final String SELECT="select";
	private final String INSERT_INTO="insert into";
	private final String DELETE_FROM="delete from";
	private final String UPDATE="update";
	private final String FROM="from";
	private final String WHERE="where";
	private final String ORDER_BY="order by";
	private final String ASC=" asc";
	private final String DESC=" desc";
	private final String SET="set";
	private final String VALUES="values";

	// Chaines remplacement permettant de manipuler des chaines contenant des parenthèses, guillemets, ...
	static final String CHAINE_SEPARATEUR="$\u00a4";         // le $¤ remplace la virgule
	/**
	 * The two quote markers must keep the same length, because the backward scan in
	 * traitementChaineRequete compares both of them using the opening marker's length.
	 */
	static final String CHAINE_GUILLEMET_OUVRANTE="$~";      // le $~ remplace le premier
	static final String CHAINE_GUILLEMET_FERMANTE="$`";      // le $` remplace le deuxieme
	static final String CHAINE_PARENTHESE_OUVRANTE="$\u00b5";// le $µ remplace la parenthese ouvertes
	static final String CHAINE_PARENTHESE_FERMANTE="$\u00a3";// le $£ remplace la parenthese fermantes
	/**
	 * The same marker also splits "name = value" pairs in UPDATE and rebuilds the join condition
	 * that jointure removes.
	 */
	static final String CHAINE_EGAL="$|";                    // le $| remplace l'égal
	static final String CHAINE_DIFFERENT="$\u00b0";          // le $° remplace le !=
	static final String CHAINE_INFERIEUR="$^";               // le $^ remplace le <
	static final String CHAINE_SUPERIEUR="$\u00a7";          // le $§ remplace le >
	static final String CHAINE_INF_OU_EGAL="$&";             // le $& remplace le <=
	static final String CHAINE_SUP_OU_EGAL="$%";             // le $% remplace le >=
	/**
	 * A keyword is only turned into these markers when it is written in upper case with a blank on
	 * each side. The join removal looks for the markers followed or preceded by one space.
	 */
	static final String CHAINE_AND="$and";                   // le $and remplace le AND
	static final String CHAINE_OR="$or";                     // le $or remplace le OR
	static final String CHAINE_ANTISLASH="$\u00b6";          // le $¶ remplace le \\ d'une valeur
	static final String CHAINE_GUILLEMET_ECHAPPE="$\u00a8";  // le $¨ remplace le \" d'une valeur

	// Variables global utiles pour les traitements des requetes
	private ArrayList LigneComplete; // Une ligne avec tous les champs d'une table (tous les champs)
	private ArrayList LigneProj;     // Une ligne avec uniquement les champs demandes
	private ArrayList ChampsSel;     // Liste des champs demandes dans le select
	private ArrayList TablesSel;     // Liste des tables demandees dans le select
	/**
	 * This stays set between requests until reInit runs. A request without WHERE would otherwise
	 * be filtered by the previous request's tree.
	 */
	private Arbre arbreConditions;   // Arbre representant les conditions du WHERE
	private Table tableConditions;   // Correspond à la table principale sur laquelle on desire travailler (sur laquelle on applique les conditions) : l'utilité de cette variable est de gerer les jointures
	private Table nomTables = new Table();// Nom des tables sur lequel le SGBD possede des fichiers de base tbl
	private ArrayList tables;        // Liste des tables actuellement en memoire

	// Constructeur
	public Sgbd() {
		// Presence du fichier tables faisant office de base
		nomTables.setNom("tables");
		// nomTables only holds these names. It is never added to the tables list, so recupTable
		// cannot return it.
		String[] listeTables = {"offre", "societe", "lettre"};
		nomTables.setNomChamps(listeTables);
		tables = new ArrayList();
	} // Sgbd

    // Methode qui remet a zero l'arbre de décision
	public void reInit() {
		// This is called at the end of every handled request so that a later request without WHERE
		// starts with no conditions.
		arbreConditions = null;
	} // reinit

	// Methode qui enregistre l'ensemble des tables modifiees de la liste "tables"
	public boolean enregistrerModif() {
		// Only tables whose aEteModifiee() is true are written back. Unchanged tables keep their
		// file untouched. The result is false when one of them could not be written.
		boolean enregistre = true;
		for (int i=0; i < tables.size(); i++) {
			Table table = (Table) tables.get(i);
			if (table.aEteModifiee()) { // Si la table a ete modifiee on lance l'enregistrement
				enregistre = enrTable(table.getNom()) && enregistre;
			} // if
		} // for
		return enregistre;
	} //enregistrerModif

	// Methode qui recupere une table à l'aide d'un nom de table base de donnee (vérifie que la table se trouve en memoire dans "tables")
	private Table recupTable(String nom){
		// Names must match exactly, case included. The method returns null when the table was
		// never loaded or failed to load.
		for (int i=0; i<tables.size(); i++) {
			Table table = (Table)tables.get(i);
			if (table.getNom().equals(nom)) {
				return table;
			} // if
		} // for
		return null;
	} // recupTable

	// Methode qui renvoie le fichier d'une table, situe dans le repertoire courant ou l'un de ses sous-repertoires
	private File fichierTable(String nomTable) throws IOException {
		// Both paths are made canonical so that "..", "." and symbolic links are resolved before
		// the parent check.
		File base = new File(".").getCanonicalFile();
		File fichier = new File(base, nomTable + EXTENSION_TABLE).getCanonicalFile();
		// The file is accepted only if the current directory is one of its ancestors. For example,
		// "offre" resolves to ./offre.tbl and is kept, while "../offre" resolves outside and
		// throws.
		for (File parent = fichier.getParentFile(); parent != null; parent = parent.getParentFile()) {
			if (parent.equals(base)) {
				return fichier;
			} // if
		} // for
		throw new IOException("Nom de table invalide : " + nomTable);
	} // fichierTable

	// Methode qui charge un tableau de tables en memoire
	private void chargerTable(String[] nomTables){
        for (int i=0; i<nomTables.length; i++) {
		  chargerTable(nomTables[i]);
	    } // for
    } // chargerTable

    // Methode qui charge une table en memoire
	private void chargerTable(String nomTable){
		// On verifie que la table n'a pas déjà été chargée en mémoire
		if (recupTable(nomTable) == null) {
			// Tables already in memory are not read again, so the in-memory copy, with any unsaved
			// change, takes precedence over the file.
			FileInputStream file = null;
			try {
				// On ouvre le fichier de la table
				file = new FileInputStream(fichierTable(nomTable));
				ObjectInputStream input = new ObjectInputStream(file);
				// On lit la table enregistree dans ce fichier
				tables.add((Table) input.readObject());
				input.close();
			} catch(Exception e) {
				try {
					if (file != null) file.close();
				} catch (IOException e2) {}
				// On any failure the file is closed, only the message is printed and nothing is
				// added, so recupTable returns null for this name afterwards.
				System.out.println(e.getMessage());
			} // try
		} // if
	} // chargerTable

	// Methode qui enregistre une table chargee en memoire dans «tables» en mettant à jour le fichier
	private boolean enrTable(String nomTable){
		// This writes the instance currently held in tables. On any exception the file is closed
		// and false is returned.
		FileOutputStream file = null;
		try {
			file = new FileOutputStream(fichierTable(nomTable));
			ObjectOutputStream out = new ObjectOutputStream(file);
			out.writeObject(recupTable(nomTable));
			out.flush();
			out.close();
			return true;
		} catch (Exception e) {
			try {
				if (file != null) file.close();
			} catch (IOException e2) {}
			return false;
		} // try
	} // enrTable

	// Creation d'une nouvelle table
	public boolean creerTable(String nomTable, String[] nomChamps){
		// On crée une nouvelle table
		Table table = new Table();
		// An existing file with this name is overwritten. The new table is only written to disk
		// and is not added to tables, so a copy already in memory stays as it was.
		table.setNom(nomTable);
		table.setNomChamps(nomChamps);
		FileOutputStream file = null;
		try {
			// On enregistre alors le fichier
			file = new FileOutputStream(fichierTable(nomTable));
			ObjectOutputStream out = new ObjectOutputStream(file);
			out.writeObject(table);
			out.flush();
			out.close();
			return true;
		}
		catch (Exception e) {
			try {
				if (file != null) file.close();
			} catch (IOException e2) {}
		}
		return false;
	} // creerTable


	// Methode qui execute une requete de type 'SELECT'
	public ResultSet requete(String rq) {
		boolean jointure = false; // Indique si une jointure a ete effectuee
		// Eliminiation des guillemets, remplacement des caractères spéciaux par les chaines contenants ceux ci
		rq = traitementChaineRequete(rq);
		// Conversion de la requete en minuscule (pour ne pas gerer la casse)
		String minRq=rq.toLowerCase();
		// Récupération des indices des mots-clés sur les requetes
		int indexSelect = minRq.indexOf(SELECT);
		// Keyword positions are looked up in the lower-case copy so case does not matter. The
		// pieces are then cut from rq so that values keep their case.
		int indexFrom = minRq.indexOf(FROM);
		int indexWhere = minRq.indexOf(WHERE);
		int indexOrderBy = minRq.indexOf(ORDER_BY);
		// On recupere la liste des champs (*, nom prenom, id, titre, ... : utile pour le select toutes les colonnes ou que certaines)
		ChampsSel = tokenize(rq.substring((indexSelect + SELECT.length()), indexFrom),CHAINE_SEPARATEUR);
		// cas ou il n'y a pas de where (tous les champs concernes, selections complete des champs pour les lignes a retourner)
		if (indexWhere == -1) {
			// On recupere la liste des tables et on charge si besoin est (tables sur lesquels il va falloir chercher les informations)
			if (indexOrderBy == -1) {
				// Without WHERE or ORDER BY, the table list runs to the end of the request.
				TablesSel = tokenize((rq.substring(indexFrom + (FROM.length())))
						,CHAINE_SEPARATEUR);
				// Pas de "where", pas de "order by" donc on charge toutes les tables jusqu'à la fin de le requete
		    } else {
				TablesSel = tokenize((rq.substring(indexFrom + (FROM.length()),indexOrderBy))
						,CHAINE_SEPARATEUR);
			    // Pas de "where" mais on possede tout de meme un "order by"
				// On charge les tables du "from" jusqu'au "order by"
		    } // if
		    // On charge les Table demandees
		    chargementTables();
	  // Cas avec conditions
	  } else {
		// On extrait la liste des tables passée en parametre (tables sur lesquels il va falloir chercher les informations)
		TablesSel = tokenize((rq.substring(indexFrom + (FROM.length()),indexWhere))
					    ,CHAINE_SEPARATEUR);
		// On charge les tables choisies afin de pouvoir ensuite tester les conditions
		chargementTables();
		// Recuperation de la condition sous forme d'un tableau de "String"
		String[] strConditions = new String[1];
		// Tableau de String comportant les conditions du where
		if (indexOrderBy == -1) {
			// extraction des conditions apres le where jusqu'à la fin de la requete
			strConditions[0] = rq.substring(indexWhere + (WHERE.length()));
		} else {
			// extraction des conditions depuis le where jusqu'au order by
			strConditions[0] = rq.substring(indexWhere + (WHERE.length()),indexOrderBy);
		} // if
		// On verifie si on doit faire une jointure
		if (TablesSel.size() > 1) {
			// On effectue une jointure via la fonction jointure qui renvoi la table temporaire sur laquelle on doit effectuer les traitements et on supprime les conditions de jointure (dans strCondition[0])
			tableConditions = jointure(strConditions);
			jointure = true;
		}
		// jointure has already removed the join condition from strConditions[0] through the shared
		// array. For example, " t1.a $| t2.b " leaves two blanks, length 2, so no tree is built
		// and every joined row is kept.
		if (strConditions[0].length() > 2) {
			/* Analyse et traitement des conditions via la creation de l'arbre de decision qui se chargera d'appliquer les conditions au fur et à mesure des details de tables */
			arbreConditions = new Arbre(strConditions[0]);
		} // if
	  } // if
 	  // creation du ResultSet qui sert de table temporaire afin de baliser tous les champs
	  ResultSet rs = new ResultSet();
	  // initialisation de la variable globale de la table entiere a traiter (pour toutes les conditions)
	  if (jointure == false) {
	  	// On recupere une istance de la table concernee par la requete (pas de jointure)
		tableConditions = recupTable((String) TablesSel.get(0));
	  }
	  // Pour chaque ligne de la table
	  for (int i = 0; i < tableConditions.getNbLigne(); i++) {
		  // Creation de la ligne complete contenant toutes les colonnes (non projectee)
		  LigneComplete = tableConditions.get(i);
			// Creation de la ligne contenant uniquement les champs necessaires (projection)
			LigneProj = new ArrayList();
			// The projection looks up each requested name in tableConditions. For a join, that is
			// the merged table with the left table's fields followed by the right table's fields.
			for (int j=0; j<ChampsSel.size(); j++) {
				LigneProj.add(LigneComplete.get(tableConditions.getPosChamps((String) ChampsSel.get(j))));
			} // Obtention de la selection de tous les champs de la ligne

			// Cas ou il y a des conditions
			if (arbreConditions != null) {
			  // Calcul du resultat des conditions
			  if (valeurConditions(arbreConditions) == true) {
			  	// ajout des elements projetes a la table de résultat
				rs.ajouterResultat(LigneProj);
			  }
			} else {
				// On veut tous les resultats donc on ajoute dans la table resultat la projection de la ligne
				rs.ajouterResultat(LigneProj);
			} // if
	} // Parcours chaque ligne de la table
	// Ajout dans le tableau des informations relatives aux noms de chaque champ
      rs.ajouterNomChamps(ChampsSel);
      // Tri du resultat
	if (indexOrderBy != -1) {
		// On recherche le sens du tri (ascendant ou descendant) : on veut tout en minuscule
		int indexAsc = rq.toLowerCase().indexOf(ASC, indexOrderBy);
		// The leading blank keeps the search from matching inside a longer word. Both searches
		// start at ORDER BY, so a column or value before it is not taken for the direction.
		int indexDesc = rq.toLowerCase().indexOf(DESC, indexOrderBy);
		// On recherche le nom de la colonne sur laquelle il faudra trier
		// Le mode varie en fonction de la presence de "desc" et "asc" (tri asc par defaut, tri desc si "desc" present)
		String colTri;
		// Ascending is also used when neither keyword appears.
		short mode;
		// " asc" is tested first, so when both keywords appear the column name ends at " asc".
		if (indexAsc != -1) {
		  colTri = rq.substring(indexOrderBy + (ORDER_BY.length()),indexAsc).trim();
		  mode = ResultSet.TRI_ASCENDANT;
		} else if (indexDesc != -1) {
		  colTri = rq.substring(indexOrderBy + (ORDER_BY.length()),indexDesc).trim();
		  mode = ResultSet.TRI_DESCENDANT;
		} else {
		  colTri = rq.substring(indexOrderBy + (ORDER_BY.length())).trim();
		  mode = ResultSet.TRI_ASCENDANT;
		} // if
		rs.trierResultat(colTri, mode);
	  } // if
		// On remet à zero les variables utiles pour les traitements des requetes
	reInit();
	return (rs);
	} // requete


	// Methode qui gere les jointure dans la requete SELECT
	public Table jointure(String[] strConditions) {
		// On recupere l'indice où l'on doit regarder les deux tables et leur noms de champs (dans le where)
		String table1 = null;
		String champ1 = null;
		String table2 = null;
		String champ2 = null;
		boolean premiereTableTrouve=false;
		boolean deuxiemeTableTrouve=false;
		// The first two "table.field" expressions found in the condition become the join keys.
		// Tables are scanned in FROM order and fields in column order, and the scan stops once
		// both are found.
		for (int i=0; ((premiereTableTrouve==false) || (deuxiemeTableTrouve==false)) && (i<TablesSel.size()); i++) {
			String nomTable = (String) TablesSel.get(i);
			Table table = recupTable(nomTable);
			for (int j=0; ((premiereTableTrouve==false) || (deuxiemeTableTrouve==false)) && (j<table.getNbChamp()); j++) {
				String expression = nomTable+"."+table.getNomChamp(j);
				if (strConditions[0].indexOf(expression) != -1) {
					if (premiereTableTrouve==false) {
						table1=nomTable;
						champ1=table.getNomChamp(j);
						premiereTableTrouve=true;
					} else if (deuxiemeTableTrouve==false) {
						table2=nomTable;
						champ2=table.getNomChamp(j);
						deuxiemeTableTrouve=true;
					} // if
				} // if
			} // for
		} // for
		// On recupere les deux table depuis tables
		Table tableG = recupTable(table1);
		Table tableD = recupTable(table2);
		// On cree la nouvelle ou l'on juxtapose les deux tables
		Table tableJuxtaposee = new Table();
		// On ajoute les champs de la table1 et de la table2 dans la nouvelle table
		ArrayList nomsChamps2tables = new ArrayList();
		// The merged column list is the left table's fields followed by the right table's, and
		// rows are concatenated in the same order.
		nomsChamps2tables.addAll(tableG.getNomChamps());
		nomsChamps2tables.addAll(tableD.getNomChamps());
		// On ajoute alors les bons noms dans la nouvelle table
		String[] tabNomsChamps = new String[nomsChamps2tables.size()];
		for (int i=0; i<nomsChamps2tables.size();i++) {
			tabNomsChamps[i] = (String) nomsChamps2tables.get(i);
		} // for
		tableJuxtaposee.setNomChamps(tabNomsChamps);
		// On recherche les positions de ces champs dans les deux tables
		int posChamp1 = tableG.getPosChamps(champ1);
		// Each position is taken from its own table, before the columns are concatenated.
		int posChamp2 = tableD.getPosChamps(champ2);
		// On balaie alors les deux tables et on ajoute dans la nouvelle table les lignes juxtaposees
		boolean corrTrouve;
		// Each left row is paired with the first right row that has an equal key. Left rows with
		// no match are dropped, and any further matching right rows are ignored.
		for (int i=0; i<tableG.getNbLigne(); i++) {
			corrTrouve = false;
			for (int j=0; (j<tableD.getNbLigne()) && (corrTrouve==false); j++) {
				// Si les deux champs sont d'accord on les ajoute à la nouvelle table
				String valeurAgauche = (String)tableG.get(i).get(posChamp1);
				String valeurAdroite = (String)tableD.get(j).get(posChamp2);
				// Keys are compared as exact strings, case-sensitive, with no numeric conversion.
				if (valeurAgauche.equals(valeurAdroite)) {
					ArrayList lignesJuxtaposees = new ArrayList();
					lignesJuxtaposees.addAll(tableG.get(i));
					lignesJuxtaposees.addAll(tableD.get(j));
					tableJuxtaposee.ajouter(nomsChamps2tables, lignesJuxtaposees);
					corrTrouve=true;
				} // if
			} // for
		} // for (dans la lignes)
		// On supprime dans strCondition la condition de jointure de la table
		String exp1 = CHAINE_AND+" "+table1+"."+champ1+" "+CHAINE_EGAL+" "+table2+"."+champ2;
		String exp2 = CHAINE_AND+" "+table2+"."+champ2+" "+CHAINE_EGAL+" "+table1+"."+champ1;
		String exp3 = CHAINE_OR+" "+table1+"."+champ1+" "+CHAINE_EGAL+" "+table2+"."+champ2;
		String exp4 = CHAINE_OR+" "+table2+"."+champ2+" "+CHAINE_EGAL+" "+table1+"."+champ1;
		String exp5 = table1+"."+champ1+" "+CHAINE_EGAL+" "+table2+"."+champ2+" "+CHAINE_OR;
		String exp6 = table2+"."+champ2+" "+CHAINE_EGAL+" "+table1+"."+champ1+" "+CHAINE_OR;
		String exp7 = table1+"."+champ1+" "+CHAINE_EGAL+" "+table2+"."+champ2+" "+CHAINE_AND;
		String exp8 = table2+"."+champ2+" "+CHAINE_EGAL+" "+table1+"."+champ1+" "+CHAINE_AND;
		String exp9 = table1+"."+champ1+" "+CHAINE_EGAL+" "+table2+"."+champ2;
		String exp10= table2+"."+champ2+" "+CHAINE_EGAL+" "+table1+"."+champ1;
		String expAremplacer=null;
		// The forms carrying an AND/OR connector are tried before the bare ones so the connector
		// is removed together with the join condition. For example, "x $| 1 $and t1.a $| t2.b"
		// becomes "x $| 1 ".
		if (strConditions[0].indexOf(exp1)!=-1) {
			expAremplacer = exp1;
		} else if (strConditions[0].indexOf(exp2)!=-1) {
			expAremplacer = exp2;
		} else if (strConditions[0].indexOf(exp3)!=-1) {
			expAremplacer = exp3;
		} else if (strConditions[0].indexOf(exp4)!=-1) {
			expAremplacer = exp4;
		} else if (strConditions[0].indexOf(exp5)!=-1) {
			expAremplacer = exp5;
		} else if (strConditions[0].indexOf(exp6)!=-1) {
			expAremplacer = exp6;
		} else if (strConditions[0].indexOf(exp7)!=-1) {
			expAremplacer = exp7;
		} else if (strConditions[0].indexOf(exp8)!=-1) {
			expAremplacer = exp8;
		} else if (strConditions[0].indexOf(exp9)!=-1) {
			expAremplacer = exp9;
		} else if (strConditions[0].indexOf(exp10)!=-1) {
			expAremplacer = exp10;
		} // if
		// Only the first occurrence is removed.
		strConditions[0] = remplace(strConditions[0],expAremplacer,"",true,false);
		// on retourne la nouvelle table pour les traitements des conditions du where
		return tableJuxtaposee;
	} // jointure


	// Méthode qui traite les requetes de 'mise à jour' (inserer, supprimer, modifier)
	public int maj(String rq) {
		// Gestion des guillemets, remplacement des caractères spéciaux par
		// des chaines
		rq = traitementChaineRequete(rq);
		String minRq = rq.toLowerCase();
		// The branches are tried in this order: INSERT, then UPDATE, then DELETE. The first
		// keyword found anywhere in the request decides.
		int indexInsertInto = minRq.indexOf(INSERT_INTO);
		int indexValues = minRq.indexOf(VALUES);
		int indexUpdate = minRq.indexOf(UPDATE);
		int indexSet = minRq.indexOf(SET);
		int indexDeleteFrom = minRq.indexOf(DELETE_FROM);
		int indexWhere = minRq.indexOf(WHERE);
		// Requete INSERT_INTO
		if (indexInsertInto != -1) {


			// On recupere le nom de la table où il faut effectuer les changements
			String nomTable = rq.substring((indexInsertInto + INSERT_INTO.length()),
				rq.indexOf(CHAINE_PARENTHESE_OUVRANTE)).trim();
			// On charge en mémoire cette table (si elle n'est pas deja chargee en mémoire)
			chargerTable(nomTable);
			// On enregistre les champs et les valeurs entrees dans la base de donnees (champs requis)
			String nomsChamps = rq.substring((rq.indexOf(CHAINE_PARENTHESE_OUVRANTE) + CHAINE_PARENTHESE_OUVRANTE.length()),
				rq.indexOf(CHAINE_PARENTHESE_FERMANTE));
			// On enregistre les valeurs des champs trouvees et ajoutees
			String valeursChamps = rq.substring((rq.lastIndexOf(CHAINE_PARENTHESE_OUVRANTE) + CHAINE_PARENTHESE_OUVRANTE.length()),
				rq.lastIndexOf(CHAINE_PARENTHESE_FERMANTE));
			// On recupere alors la table en memoire dans laquelle on veut faire une insertion
			Table table = recupTable(nomTable);
			// On fait alors la requete d'insertion dans la table en memoire
			table.ajouter(tokenize(nomsChamps,CHAINE_SEPARATEUR),
		  	tokenize(valeursChamps,CHAINE_SEPARATEUR));
			// On remet à zero les variables utiles pour les traitements des requetes
			reInit();
			// On enregistre les changements effectues en memoire sur le fichier, pour reelement enregistrer la chose
			// One row is reported whatever table.ajouter did, and none when the file could not be written.
			return enregistrerModif() ? 1 : 0; // renvoi le nombre d'insertions effectuees



	// Requete de type UPDATE
	} else if (indexUpdate != -1) {
		// On recupere le nom de la table concernee par l'update
		String nomTable = rq.substring((indexUpdate + UPDATE.length()),indexSet).trim();
		// On charge en mémoire cette table (si elle n'est pas deja chargee en mémoire)
		chargerTable(nomTable);
		// On regarde s'il y a des conditions spécifiees pour la reqete
		String nomsEtValChamps;
		// With WHERE, the assignments run from SET up to WHERE and the conditions run to the end
		// of the request.
		if (indexWhere != -1) {
       // extraction des champs et valeurs depuis le set jusqu'au where
			 nomsEtValChamps = rq.substring((indexSet + SET.length()),indexWhere);
			 // Analyse des conditions
			 arbreConditions = new Arbre(rq.substring(indexWhere + (WHERE.length())));
		} else {
			 // extraction des champs et valeurs depuis le set jusqu'à la fin de la requete
			 nomsEtValChamps = rq.substring((indexSet + SET.length()));
		}
		 // On parcours la liste des noms de champs à update et leurs valeurs
		ArrayList arrNomsEtVal = tokenize(nomsEtValChamps,CHAINE_SEPARATEUR);
		ArrayList arrNoms = new ArrayList();
		ArrayList arrVal = new ArrayList();
		for (int i=0; i<arrNomsEtVal.size() ;i++) {
			// Each "name = value" pair is split on the equals marker. Element 0 is the field and
			// element 1 the new value.
			ArrayList couple= tokenize((String) arrNomsEtVal.get(i),CHAINE_EGAL);
			arrNoms.add(couple.get(0));
			// Une valeur entre apostrophes, comme '18 décembre 2026', est stockee sans elles
			arrVal.add(((String) couple.get(1)).replaceAll("(?s)^'(.*)'$", "$1"));
		} // On recupere les champs et leurs valeurs associees
		// On recupere la table en memoire sur laquelle on doit executer l'UPDATE
		tableConditions = recupTable(nomTable);
		// On parcours les lignes de la table en memoire
		int cptLigneModifiee = 0;
		// Every row is evaluated against the tree using the shared LigneComplete and
		// tableConditions fields.
		for (int i = 0; i < tableConditions.getNbLigne(); i++) {
			// Creation de la ligne complete contenant toutes les colonnes (non projectee)
			LigneComplete = tableConditions.get(i);
			// Cas ou il y a des conditions
			if (arbreConditions != null) {
				  // Calcul du resultat des conditions
				  if (valeurConditions(arbreConditions) == true) {
						// On modifie la ligne de la table selon les conditions
						tableConditions.modifier(i,arrNoms,arrVal);
						cptLigneModifiee++;
				  }
			} else {
				// On modifie la ligne de la table SANS les conditions
				tableConditions.modifier(i,arrNoms,arrVal);
				cptLigneModifiee++;
			} // if
		} // for
		// Remettre les variables a zero
		reInit();
		// On enregistre les changements effectues en memoire sur le fichier, pour reelement enregistrer la chose
		// On renvoi le nombre de ligne modifiees (aucune si le fichier n'a pu etre ecrit)
		return (enregistrerModif() ? cptLigneModifiee : 0);



	} else if (indexDeleteFrom != -1) {
		// On recupere le nom de la table concernee par le delete
		String nomTable;
		// The table name ends at WHERE when there is one, otherwise at the end of the request.
		if (indexWhere != -1) {
			nomTable = rq.substring((indexDeleteFrom + DELETE_FROM.length()),indexWhere).trim();
		} else {
			nomTable = rq.substring((indexDeleteFrom + DELETE_FROM.length())).trim();
		}
		// On charge en mémoire cette table (si elle n'est pas deja chargee en mémoire)
		chargerTable(nomTable);
		// Recuperation des conditions a appliquer sur la requete
		if (indexWhere != -1) {
			arbreConditions = new Arbre(rq.substring(indexWhere+(WHERE.length())));
		}
			 // On recupere la table en memoire sur laquelle on doit executer le DELETE
			int i = 0;
			tableConditions = recupTable(nomTable);
			// Pour chaque ligne de la table a traiter (deleter)
			int cptLigneSupprimee = 0;
			// i only advances past rows that are kept. After a deletion, scanning starts again
			// from row 0, so rows already kept are evaluated again.
			while (i < tableConditions.getNbLigne()) {
			  // Creation de la ligne complete contenant toutes les colonnes (non projectee)
			    LigneComplete = tableConditions.get(i);
			    // Cas ou il y a des conditions
			    if (arbreConditions != null) {
					// Calcul du resultat des conditions
					if (valeurConditions(arbreConditions) == true) {
					    // On supprime la ligne de la table selon les conditions
					    tableConditions.supprimer(i);
							// Le fait d'avoir supprimme la ligne va decaller les autres donc on recommence tout depuis le debut de la table (reboucle à zero)
							tableConditions = recupTable(nomTable);
							// Removing row i shifts the later rows down, so the index restarts
							// instead of skipping the row that moved into place i.
							i=0; // On reboucle à zero
							cptLigneSupprimee++;
					} else {
					  // On incremente l'indice i car les conditions ne sont pas vrai (et dc aucune suppression)
					  // Si la condition est fausse alors on change directement de ligne de table
					  // Du coup, comme l'on ne supprime rien on a pas les problemes precedents et l'on passe alors à la ligne suivante
					  i++;
					} // if
				} else {
				 	// On supprime tout le contenu de la table en memoire sans condition.
					tableConditions.supprimer(i);
					// i stays at 0 here, so row 0 is deleted repeatedly until the table is empty.
					cptLigneSupprimee++;
				} // if
			} // while tant qu'il reste des ligne à traiter
			// Remettre les variables a zero
			reInit();
			// On enregistre les changements effectues en memoire sur le fichier, pour reelement enregistrer la chose
			// On renvoi le nombre de ligne modifiees (aucune si le fichier n'a pu etre ecrit)
			return (enregistrerModif() ? cptLigneSupprimee : 0);
		}
		// Cas d'une requete autre que les trois decrites ci-dessus : on enregistre tout de meme les tables modifiees
		enregistrerModif();
		// Any other request still writes back modified tables and reports 0 rows.
		return (0);
	} // maj

	// Methode qui traite une requete de 'mise à jour' avec parametres : chaque ? recoit, dans l'ordre,
	// une des valeurs, placee entre guillemets avec ses antislashs et guillemets echappes
	public int maj(String rq, String[] valeurs) {
		StringBuffer requete = new StringBuffer();
		int debut = 0;
		for (int i=0; i<valeurs.length; i++) {
			int indexParametre = rq.indexOf('?', debut);
			requete.append(rq.substring(debut, indexParametre)).append('"')
				.append(valeurs[i].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
			debut = indexParametre + 1;
		} // for
		return maj(requete.append(rq.substring(debut)).toString());
	} // maj (avec parametres)


	// Methode qui charge les table demandees par le client
	private void chargementTables() {
		// On charge toutes les tablesSelectionnee de la requete
		String[] tablesAcharger = new String[TablesSel.size()];
		// The names are copied into an array only to reuse the array overload of chargerTable.
		for (int i=0; i<TablesSel.size(); i++) {
		        tablesAcharger[i]=(String)TablesSel.get(i);
		} // for
		chargerTable(tablesAcharger);
	} // Methode de chargementTables

	// METHODE DE TRAITEMENT DE CHAINES DE CARACTERES

	// Methode de remplacement d'une chaine de caractères par une autre choisie (une seule occurence, ou toutes si "toutes" vaut true)
	public String remplace(String chaine, String ancienne, String nouvelle, boolean depuisLeDebut, boolean toutes) {
		// On recherche l'indice de la chaine à remplacer, que ce soit depuis le début ou la fin
		int indexAncienne;
		// depuisLeDebut picks the first occurrence when true and the last when false.
		if (depuisLeDebut == true) {
			indexAncienne = chaine.indexOf(ancienne);
		} else { // depuisLeDebut == false
			indexAncienne = chaine.lastIndexOf(ancienne);
		} // if
		if (indexAncienne != -1) {
			// On recupere les deux sous chaines places à droite et à gauche, la chaine à remplacer dans les deux situations
			String souschaineG = chaine.substring(0,indexAncienne);
			String souschaineD = chaine.substring((indexAncienne + ancienne.length()),chaine.length());
			// On verifie si l'on remplace toutes les occurences ou pas
			// On remplace par le remplaçant passe en parametre entre les deux autres chaines
			if (toutes == true) { // Pour remplacer toutes les occurences
				// Each pass rescans the whole result, so when toutes is true, nouvelle must not
				// contain ancienne.
				return remplace(souschaineG+nouvelle+souschaineD, ancienne, nouvelle, depuisLeDebut, toutes);
			} else  { // Pour remplacer une seule occurence
				return (souschaineG+nouvelle+souschaineD);
			}  // if
		}
		// On renvoie la chaine inchangee
		return(chaine);
		} // remplace


	// Methode qui traite la chaine de caractère envoyee par le client en entree pour la rendre utilisable par la suite
	public String traitementChaineRequete(String rq) {
		// Les antislashs et guillemets echappes d'une valeur sont mis de cote, puis rendus a la fin
	  rq = rq.replace("\\\\",CHAINE_ANTISLASH).replace("\\\"",CHAINE_GUILLEMET_ECHAPPE);
		// On remplace les caractères spéciaux par des chaines à ne pas toucher
	  rq = traitementChaineRequete(rq,"AND",CHAINE_AND);
	  // Order matters here. "!=", "<=" and ">=" are replaced before "=", "<" and ">". Otherwise
	  // "<=" would turn into the "<" marker followed by the "=" marker.
	  rq = traitementChaineRequete(rq,"OR",CHAINE_OR);
	  rq = traitementChaineRequete(rq,"!=",CHAINE_DIFFERENT);
	  rq = traitementChaineRequete(rq,"<=",CHAINE_INF_OU_EGAL);
	  rq = traitementChaineRequete(rq,">=",CHAINE_SUP_OU_EGAL);
	  rq = traitementChaineRequete(rq,"=",CHAINE_EGAL);
	  rq = traitementChaineRequete(rq,"<",CHAINE_INFERIEUR);
	  rq = traitementChaineRequete(rq,">",CHAINE_SUPERIEUR);
	  // Commas and parentheses are replaced last, so the markers produced by the earlier steps are
	  // not split again.
	  rq = traitementChaineRequete(rq,",",CHAINE_SEPARATEUR);
	  rq = traitementChaineRequete(rq,"(",CHAINE_PARENTHESE_OUVRANTE);
	  rq = traitementChaineRequete(rq,")",CHAINE_PARENTHESE_FERMANTE);
	  // Remplacement par rien de toutes les occurences
	  rq = remplace(rq,CHAINE_GUILLEMET_OUVRANTE,"",true,true);
	  rq = remplace(rq,CHAINE_GUILLEMET_FERMANTE,"",true,true);
	  rq = rq.replace(CHAINE_ANTISLASH,"\\").replace(CHAINE_GUILLEMET_ECHAPPE,"\"");
	  return(rq);
	} // traitementChaineRequete (methode generale)


	// Methode qui traite une chaine de caractères à remplacer par quelque chose d'autre dans une certaine zone
	public String traitementChaineRequete(String rq, String car, String chaineSubst) {
		// On balaie la chaine afin de traiter et remplacer les caracteres speciaux
		// (différents, superieur, inferieur)
		// en ne se souciant uniquement des chaines situees entre guillemets
		// (chaine entre guillemets traitee separement)
		// Remplacement des guillemets par des chaines
		boolean ouvrant=true; // A true correspond à un indexGuillemet = premier guillemet de la paire à une iteration, le deuxieme la fois suivant ...
		// The first call replaces every quote. Later calls on the same request find none and skip
		// this loop.
		int indexGuillemet = -1;
		indexGuillemet = rq.indexOf("\"");
		while (indexGuillemet != -1) {
			// On regarde si l'on traite un guillemet ouvrant ou fermant
		          String chaineRemplacement;
			  if (ouvrant == true) {
			          chaineRemplacement = CHAINE_GUILLEMET_OUVRANTE;
		                  ouvrant=false;
			  } else {
			          chaineRemplacement = CHAINE_GUILLEMET_FERMANTE;
			          ouvrant=true;
			  } // if
			  // Quotes alternate between opening and closing markers in order of appearance. For
			  // example, a "b" c becomes a $~b$` c.
			  rq = remplace(rq,"\"",chaineRemplacement,true,false);
			  indexGuillemet = rq.indexOf("\"");
		} //while
		// Remplacement des caracteres quelconques ou le caractere veut signifier !=, =, > ou <
		int indexCar=-1;
		indexCar = rq.indexOf(car);
		// Attention : les OR et AND ont besoin (pour les chercher) que ceux ci soient séparés par au moins un blanc (car existe dans l'algo de recherche des conditions)
		// AND/OR must have a blank on both sides. Otherwise the match is part of a word,
		// such as ORDER, and the search goes on to the next match.
		while ((indexCar != -1) && ((car.equals("OR")) || car.equals("AND"))
		  	  && ((rq.charAt(indexCar-1) != ' ') || (rq.charAt(indexCar+car.length()) != ' '))) {
			indexCar = rq.indexOf(car,(indexCar+car.length())); // On passe au suivant (ce OR ou AND fait partie d'un mot)
		} // while
		while (indexCar != -1) {
			// Retour en arriere afin de rechercher le caractere de fermeture
		      int i = indexCar;
		      // Regarder à chaque index en arriere si l'on trouve un CHAINE_GUILLEMET_OUVRANTE
		      // S'il y en a un, on ne fait pas le traitement car le caractere se trouve entre guillemets
				while (i >= CHAINE_GUILLEMET_OUVRANTE.length()) {
					i--;
					if (rq.substring(i,(i+CHAINE_GUILLEMET_OUVRANTE.length())).equals(CHAINE_GUILLEMET_FERMANTE)==true) { // On rencontre une guillemet fermante et non un ouvrant donc convient pour le remplacement
						// remplacement
						// on replace alors ce caractère qui apparait comme special par une chaine qui veut signifier cela
						String sousChaineG = rq.substring(0,indexCar);
						String sousChaineD = rq.substring(indexCar);
					        sousChaineD = remplace(sousChaineD,car,chaineSubst,true,false);
						rq = sousChaineG + sousChaineD;
						i = -100; // remplacement fait : on sort du while
					} else if (i > CHAINE_GUILLEMET_OUVRANTE.length()) {
						if (rq.substring(i,(i+CHAINE_GUILLEMET_OUVRANTE.length())).equals(CHAINE_GUILLEMET_OUVRANTE)==true) { // On rencontre une guillemet ouvrante (non fermante) donc ne convient pas pour le remplacement on stoppe la boucle en sortant du while en ne faisant rien
							// -100 ends the backward scan without replacing anything.
							i = -100; /* ne fai rien et sors du while précedent */
					        } // if
                                        } else { // On remplace le car
                                                // remplacement
						// on replace alors ce caractère qui apparait comme special par une chaine qui veut signifier cela
						String sousChaineG = rq.substring(0,indexCar);
						String sousChaineD = rq.substring(indexCar);
					        sousChaineD = remplace(sousChaineD,car,chaineSubst,true,false);
						rq = sousChaineG + sousChaineD;
						i = -100; // remplacement fait : on sort du while
                                        } // if
			 } //while (verification qu'il n'y a pas de guillemet entre lui et l'iteration visee)
			 // On cherche le suivant
			 indexCar = rq.indexOf(car,(indexCar+car.length()));
			 // Attention : les OR et AND ont besoin (pour les chercher) que ceux ci soient séparés par au moins un blanc (car existe dans l'algo de recherche des conditions)
			 // The same blank-on-both-sides rule applies to each further AND/OR match.
			 while ((indexCar != -1) && ((car.equals("OR")) || (car.equals("AND")))
			  	  && ((rq.charAt(indexCar-1) != ' ') || (rq.charAt(indexCar+car.length()) != ' '))) {
				  indexCar = rq.indexOf(car,(indexCar+car.length())); // On passe au suivant (ce OR ou AND fait partie d'un mot)
			 } // while
		} // while
		return(rq);
   } // Traitement caractere


	// METHODE DE MANIPULATION DE CHAINE (SEPARATION)

	// Méthode qui recupere le numero de la colonne d'un champ dans une table donnee
	private int numChamp(String nomChamp, Table table){
		// The result is whatever Table.getPosChamps returns for this name.
		return table.getPosChamps(nomChamp);
	} //numChamp

	// Méthode qui renvoie une liste de String decoupées selon les caracteres passé en paramètres et enlevées de tous les caracteres indésirables (espaces)
	private ArrayList tokenize(String chaine, String separateur){
		// Each piece is trimmed. For example, "a $¤ b $¤" gives ["a", "b", ""], with an empty last
		// item for a trailing separator.
		if (chaine.equals("")==false) {
			int indexSep = chaine.indexOf(separateur);
			ArrayList arraylist = new ArrayList(); // ArrayList pour stocker les différents mots separes
			// Evaluation separateur
				while (indexSep != -1){
					// Creation du tableau avec en places 0 à indexSep le mot
					arraylist.add(chaine.substring(0,indexSep).trim());
					chaine = chaine.substring((indexSep + separateur.length()));
					indexSep = chaine.indexOf(separateur);
				} // while arraylist valeurs complete
				// Ajoute du dernier mot
				arraylist.add(chaine.trim());
			return (arraylist);
		} // if
		// An empty input returns null, not an empty list.
		return(null);
	} // tokenize

	// METHODE DE TEST DES CONDITIONS

	// Méthode qui est l'entree du traitement des conditions
	private boolean valeurConditions(Arbre arbre) {
		// LigneComplete and tableConditions must already point to the current row and its table.
		calculConditions(arbre);
		return(arbre.condition);
	} // valeur condition

	// Méthode qui calcule la valeur des conditions, soit de vrai soit de faux
	private void calculConditions(Arbre arbre) {
		// Calcul de l'arbre en partant des feuilles et en remontant : on calcule les fils, puis on verifie la condition
		if ((arbre.filsGauche != null) && (arbre.filsDroit != null)) {
		  // Only nodes with two children are computed. Leaves keep their text, and the children
		  // are computed first so that AND/OR can read their results.
		  calculConditions(arbre.filsGauche);
		  calculConditions(arbre.filsDroit);
		  /* On possede donc les fils gauche et droit deja calcules,
	  	et le noeud contient l'operateur a appliquer */
		  String operateur = arbre.chaine;
		  if (operateur.equals(CHAINE_EGAL)) {
		     // The left child names a field of the current row and the right child is a literal.
		     // "=" and "!=" compare them as exact strings.
		     String contenuChamp = (String) LigneComplete.get(numChamp(arbre.filsGauche.chaine,tableConditions));
		      if (contenuChamp.equals(arbre.filsDroit.chaine)) {
		        arbre.condition = true;
		      } else {
		        arbre.condition = false;
		      }
		    } else if (operateur.equals(CHAINE_DIFFERENT)) {
		     String contenuChamp = (String) LigneComplete.get(numChamp(arbre.filsGauche.chaine,tableConditions));
		      if (contenuChamp.equals(arbre.filsDroit.chaine)==false) {
		        arbre.condition = true;
		      } else {
		        arbre.condition = false;
		      }
		   } else if (operateur.equals(CHAINE_INFERIEUR)) {
		      String contenuChamp = (String) LigneComplete.get(numChamp(arbre.filsGauche.chaine,tableConditions));
		      // Ordering comparisons parse both sides as int. A non-numeric or overflowing value
		      // throws NumberFormatException.
		      if (Integer.parseInt(contenuChamp) < Integer.parseInt(arbre.filsDroit.chaine)) {
		        arbre.condition = true;
		      } else {
		        arbre.condition = false;
		      }
		   } else if (operateur.equals(CHAINE_INF_OU_EGAL)) {
		      String contenuChamp = (String) LigneComplete.get(numChamp(arbre.filsGauche.chaine,tableConditions));
		      if (Integer.parseInt(contenuChamp) <= Integer.parseInt(arbre.filsDroit.chaine)) {
		        arbre.condition = true;
		      } else {
		        arbre.condition = false;
		      }
		    } else if (operateur.equals(CHAINE_SUPERIEUR)) {
		      String contenuChamp = (String) LigneComplete.get(numChamp(arbre.filsGauche.chaine,tableConditions));
		      if (Integer.parseInt(contenuChamp) > Integer.parseInt(arbre.filsDroit.chaine)) {
		        arbre.condition = true;
		      } else {
		        arbre.condition = false;
		      }
		    } else if (operateur.equals(CHAINE_SUP_OU_EGAL)) {
		      String contenuChamp = (String) LigneComplete.get(numChamp(arbre.filsGauche.chaine,tableConditions));
		      if (Integer.parseInt(contenuChamp) >= Integer.parseInt(arbre.filsDroit.chaine)) {
		        arbre.condition = true;
		      } else {
		        arbre.condition = false;
		      }
		    } else if (operateur.equals(CHAINE_OR)) {
		      // La condition est vraie si au moins un des fils est vrai
		      if ((arbre.filsGauche.condition == false) && (arbre.filsDroit.condition == false)) {
		        arbre.condition = false;
		      } else {
		        arbre.condition = true;
		      }
		    } else if (operateur.equals(CHAINE_AND)) {
		      if ((arbre.filsGauche.condition == true) && (arbre.filsDroit.condition == true)) {
		        arbre.condition = true;
		      } else {
		        arbre.condition = false;
		      }
		   } // if elseif
		} // if (fin de des possibilités si ils sont à vide)
	} // fin calculConditions
} // class
