package jobmanager;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/** gestion de l'authentification avec un serveur de messagerie */ 
class Authentification extends Authenticator
{
	/**
	 * The user name comes from the current request, and the password is always the fixed
	 * Constantes.MDP.
	 */
	public PasswordAuthentication getPasswordAuthentication()
	{
		String username, password;

		// recupere le username par defaut
		username = getDefaultUserName();
		// recupere le password des constantes
		password = Constantes.MDP;

		return new PasswordAuthentication(username, password);
	}
}
