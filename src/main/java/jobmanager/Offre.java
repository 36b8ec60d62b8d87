/*
 * Holds one job application record: a number and a reference, four status flags, a comment, a
 * delay, the send date, the contact's civility, names, email and phone, the company number and
 * name, the letter number, the CV path and a mention. Each private field has one getter and one
 * setter that read or write it directly. Finder searches the String-returning get methods of these
 * objects.
 */
package jobmanager;

import java.util.Date;

/**
 * <p>Titre : Offre</p>
 * <p>Description : Contenu des offres</p>
 */

public class Offre {
  /**
   * Numbers start at 0, flags at false and object fields at null until a setter runs.
   */
  private int numero = 0;

  private String ref = null;
  private boolean annulee = false;
  private boolean relance = false;
  private boolean reponse_neg = false;
  private boolean reponse_att = false;
  private String com = null;
  private int delai = 0;
  private Date date_envoi = null;
  private String civil = null;
  private String nom = null;
  private String prenom = null;
  private String email = null;
  private String tel = null;
  private int num_societe = 0;
  private String nom_societe = null;
  private int num_lettre = 0;
  private String chemin_cv = null;
  private String mention = null;

  public Offre() {
  }

  /**
   * Some getter names are shorter than their fields: getRepNeg reads reponse_neg, getNumSoc reads
   * num_societe and getChemCv reads chemin_cv.
   */
  public int getNumero() {
    return numero;
  }
  public boolean getAnnulee() {
    return annulee;
  }
  public boolean getRelance() {
    return relance;
  }
  public String getCom() {
    return com;
  }
  public boolean getRepNeg() {
    return reponse_neg;
  }
  public boolean getRepAtt() {
    return reponse_att;
  }
  public int getDelai() {
    return delai;
  }
  public String getRef() {
    return ref;
  }
  public String getMention() {
    return mention;
  }
  /**
   * This returns the same Date object that was stored, so changing it elsewhere also changes this
   * Offre.
   */
  public Date getDateEnvoi() {
    return date_envoi;
  }
  public String getCivil() {
    return civil;
  }
  public String getNom() {
    return nom;
  }
  public String getPrenom() {
    return prenom;
  }
  public String getEmail() {
    return email;
  }
  public String getTel() {
    return tel;
  }
  public int getNumSoc() {
    return num_societe;
  }
  public String getNomSoc() {
    return nom_societe;
  }
  public String getChemCv() {
    return chemin_cv;
  }
  public int getNumLettre() {
    return num_lettre;
  }

  /**
   * Setters take any value, including null strings or negative numbers, without checking it.
   */
  public void setNumero(int numero) {
    this.numero = numero;
  }

  public void setAnnulee(boolean annulee) {
    this.annulee = annulee;
  }

  public void setRelance(boolean relance) {
    this.relance = relance;
  }

  public void setCom(String com) {
    this.com = com;
  }

  public void setMention(String mention) {
    this.mention = mention;
  }

  public void setRepNeg(boolean reponse_neg) {
    this.reponse_neg = reponse_neg;
  }

  public void setRepAtt(boolean reponse_att) {
    this.reponse_att = reponse_att;
  }

  public void setDelai(int delai) {
    this.delai = delai;
  }

  public void setRef(String ref) {
    this.ref = ref;
  }

  public void setDateEnvoi(Date date_envoi) {
    this.date_envoi = date_envoi;
  }

  public void setCivil(String civil) {
    this.civil = civil;
  }

  public void setNom(String nom) {
    this.nom = nom;
  }

  public void setPrenom(String prenom) {
    this.prenom = prenom;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public void setTel(String tel) {
    this.tel = tel;
  }

  public void setNumSoc(int num_societe) {
    this.num_societe = num_societe;
  }

  public void setNomSoc(String nom_societe) {
    this.nom_societe = nom_societe;
  }

  public void setChemCv(String chemin_cv) {
    this.chemin_cv = chemin_cv;
  }

  public void setNumLettre(int num_lettre) {
    this.num_lettre = num_lettre;
  }

}
