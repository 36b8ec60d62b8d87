package jobmanager;

import java.util.Date;

/**
 * Plain holder whose fields are public and read and written directly.
 */
public class Societe{

	public int num;
	public String nom;
	public String ad1;
	public String ad2;
	public String ad3;
	public String email_rh;
	public String adInet;
	public Date date_envoi_cand;

	// constructeur par defaut
	public Societe(){
		// The default object has num at 0 and every other field null.
		this.num        = 0;
		this.nom        = null;
		this.ad1        = null;
		this.ad2        = null;
		this.ad3        = null;
		this.email_rh   = null;
		this.adInet     = null;
		this.date_envoi_cand = null;
	}
	
	public String getNom(){
		return this.nom;
	} // retourne le nom associe a la societe
	
} // Societe
