package jobmanager;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

/**
 * Vrai serveur SMTP GreenMail pour les tests. Il est charge a part, avec sa propre copie des
 * classes de javax.mail : dans la meme JVM, il ne pourrait pas partager la session par defaut que
 * le programme ouvre avec son authentification (javax.mail la refuse a un autre demandeur).
 */
class ServeurSmtp {

  private final ClassLoader chargeur;
  private final Object greenMail;

  ServeurSmtp(String email, String login, String mdp) throws Exception {
    chargeur = new URLClassLoader(new URL[] {jar(com.icegreen.greenmail.util.GreenMail.class),
        jar(Session.class), jar(DataHandler.class), jar(org.slf4j.LoggerFactory.class)},
        ClassLoader.getPlatformClassLoader());
    Class<?> setup = chargeur.loadClass("com.icegreen.greenmail.util.ServerSetup");
    Object smtp = chargeur.loadClass("com.icegreen.greenmail.util.ServerSetupTest").getField("SMTP").get(null);
    greenMail = chargeur.loadClass("com.icegreen.greenmail.util.GreenMail").getConstructor(setup).newInstance(smtp);
    greenMail.getClass().getMethod("setUser", String.class, String.class, String.class).invoke(greenMail, email, login, mdp);
    greenMail.getClass().getMethod("start").invoke(greenMail);
    System.setProperty("mail.smtp.port", String.valueOf(setup.getMethod("getPort").invoke(smtp)));
  }

  private static URL jar(Class<?> classe) {
    return classe.getProtectionDomain().getCodeSource().getLocation();
  }

  /** Messages recus, relus tels qu'ils sont arrives */
  MimeMessage[] recus() throws Exception {
    Object[] messages = (Object[]) greenMail.getClass().getMethod("getReceivedMessages").invoke(greenMail);
    Method brut = chargeur.loadClass("com.icegreen.greenmail.util.GreenMailUtil")
        .getMethod("getWholeMessage", chargeur.loadClass("javax.mail.Part"));
    MimeMessage[] recus = new MimeMessage[messages.length];
    for (int i = 0; i < messages.length; i++)
      recus[i] = new MimeMessage(Session.getInstance(new Properties()),
          new ByteArrayInputStream(((String) brut.invoke(null, messages[i])).getBytes(StandardCharsets.ISO_8859_1)));
    return recus;
  }

  void arreter() throws Exception {
    greenMail.getClass().getMethod("stop").invoke(greenMail);
  }
}
