/*
 * Builds and sends one mail over SMTP, made of a text part and a file attachment. The constructor
 * writes the transport, host, sender and user settings into the JVM's system properties. It then
 * opens a session with an Authentification object and creates an empty message. Each setter stores
 * its value, writes it into that message and returns false instead of throwing when JavaMail
 * rejects it. setMessage and setPieceJointe build the two body parts, and envoyer puts them into
 * one multipart and sends it, so both are called before envoyer.
 */
package jobmanager;

import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * <p>Titre : Offre</p>
 * <p>Description : Envoi d'email</p>
 */

public class Email {
  /**
   * Session
   */
  private Session session;
  /**
   * message
   */
  private Message message;
  /**
   * Part1
   */
  private BodyPart bodyPart1;
  /**
   * Part2
   */
  private BodyPart bodyPart2;
  /**
   * Properties
   */
  private Properties props = System.getProperties();

  /**
   * Path last given to setPieceJointe.
   */
  private String pieceJointe;

  /**
   * Emetteur
   */
  private String from;
  /**
   * Destinataire
   */
  private String to;
  /**
   * Objet
   */
  private String subject;

  /**
   * Constructeur
   */
  public Email() {
    // props is the object returned by System.getProperties(), so these puts change properties for
    // the whole JVM.
    props.put("mail.transport.protocol", "smtp");
    // Definition du serveur SMTP.
    props.put("mail.smtp.host", Constantes.SERVEUR_SMTP);
    props.put("mail.from",Constantes.EMAIL);
    if(Constantes.EMAIL.indexOf("@") != -1) {
      props.put("mail.user", Constantes.EMAIL.substring(0, Constantes.EMAIL.indexOf("@")));
    }
    props.put("mail.smtp.auth","true");
    Authentification auth = new Authentification();
    // getDefaultInstance returns the one JVM-wide default session, so later Email objects reuse
    // the session made on the first call.
    session = Session.getDefaultInstance(props, auth);
    message = new MimeMessage(session);
  }

  public String getFrom() {
    return from;
  }
  public String getTo() {
    return to;
  }
  public String getSubject() {
    return subject;
  }

  /**
   * MAJ du from
   */
  public boolean setFrom(String from) {
    // The field is set before parsing, so getFrom returns the new value even when false is
    // returned.
    this.from = from;
    try {
      message.setFrom(new InternetAddress(from));
      return true;
    } catch (Exception exc) {
      return false;
    }
  }

  /**
   * MAJ du to
   */
  public boolean setTo(String to) {
    this.to = to;
    try {
      message.setRecipient(Message.RecipientType.TO, new InternetAddress(to));
      return true;
    } catch (Exception exc) {
      return false;
    }
  }

  /**
   * MAJ du sujet
   */
  public boolean setSubject(String subject) {
    this.subject = subject;
    try {
      message.setSubject(subject);
      return true;
    } catch (Exception exc) {
      return false;
    }
  }

  /**
   * Contenu de message
   */
  public boolean setMessage(String strMessage) {
    // Each call replaces the earlier text part.
    bodyPart1 = new MimeBodyPart();
    try {
      bodyPart1.setText(strMessage);
      return true;
    } catch (Exception exc) {
      return false;
    }
  }

  /**
   * Pièce jointe
   */
  public boolean setPieceJointe(String nomFichier) {
    pieceJointe = nomFichier;
    bodyPart2 = new MimeBodyPart();
    FileDataSource fds = new FileDataSource(nomFichier);
    try {
      bodyPart2.setDataHandler(new DataHandler(fds));
      // The attachment name is the last element of the path, e.g. "/tmp/cv.pdf" gives "cv.pdf".
      bodyPart2.setFileName(fds.getName());
      return true;
    } catch (Exception exc) {
      return false;
    }
  }

  /**
   * Envoi du message
   */
  public synchronized boolean envoyer() {
    try {
      // The text part goes first and the attachment second. saveChanges updates the headers before
      // Transport.send.
      Multipart multipart = new MimeMultipart();
      multipart.addBodyPart(bodyPart1);
      multipart.addBodyPart(bodyPart2);
      message.setContent(multipart);
      message.saveChanges();
      Transport.send(message);
      return true;
    } catch (Exception exc) {
      return false;
    }
  }

}
