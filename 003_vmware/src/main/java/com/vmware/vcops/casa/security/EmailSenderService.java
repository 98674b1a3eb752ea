/*
 * Sends a templated message through a configured SMTP server and, separately, checks that the
 * server accepts a connection. Both paths build the same JavaMail properties from the Smtp
 * settings. Each opens a session with an authenticator only when authentication is on, then
 * connects a transport with an explicit host, port, username and password. JavaMail failures are
 * turned into CasaLocalizableException, with the error key chosen by exception type and the
 * exception message passed on.
 */
package com.vmware.vcops.casa.security;

import com.sun.mail.util.MailSSLSocketFactory;
import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.localization.ErrorKey;

import java.security.GeneralSecurityException;
import java.util.Properties;

import javax.mail.AuthenticationFailedException;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmailSenderService {

  private static final Logger log = LoggerFactory.getLogger(EmailSenderService.class);
  
  /**
   * The template supplies recipient, subject, content and content type; the Smtp object supplies
   * sender, server and credentials.
   */
  public void sendEmail(final EmailTemplate emailTemplate,
                        final Smtp smtp) throws CasaLocalizableException {
    // These checks run only when assertions are enabled. Otherwise a null smtp surfaces as the
    // configuration error from createProperties, and a null template as the unknown-exception
    // error.
    assert smtp != null;
    assert emailTemplate != null;

	Properties props;
	try {
		props = createProperties(smtp);
	} catch (GeneralSecurityException e) {
		log.error("Cannot create smtp properties");
		throw new CasaLocalizableException(ErrorKey.SMTP_VERIFICATION_UNKNOWN_EXCEPTION, e);
	}
	try {		
		Session session;
		// With authentication on, the session authenticator and the connect get the decrypted password.
		final String password = smtp.getAuthenticationEnabled() ? smtp.retrieveDecryptedPassword() : smtp.getPassword();
		if (smtp.getAuthenticationEnabled()) {
			final String username = smtp.getUsername();
			session = Session.getInstance(props, new Authenticator() {
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(username, password);
				}
			});
		} else {
			session = Session.getInstance(props, null);
		}

		// creates a new e-mail message
		MimeMessage msg = new MimeMessage(session);

      msg.setFrom(new InternetAddress(smtp.getEmail().getAddress(), smtp.getEmail().getName()));
		msg.addRecipient(Message.RecipientType.TO, new InternetAddress(emailTemplate.getEmail().getAddress()));
		msg.setSubject(emailTemplate.getSubject());
      final Object content = emailTemplate.getContent();
      final String contentType = emailTemplate.getContentType();
      assert content != null;
      msg.setContent(content, contentType);

		
		Transport transport = session.getTransport("smtp");
		// A non-numeric port throws NumberFormatException, which reaches the last catch and maps
		// to the unknown-exception key.
		int portInt = Integer.parseInt(smtp.getPort());
		// Username and password are passed here even when authentication is off; in that case the
		// password is the raw getPassword value.
		transport.connect(smtp.getHost(), portInt, smtp.getUsername(), password);

		// Send the message.
		try {
			transport.sendMessage(msg, msg.getRecipients(Message.RecipientType.TO));
		} finally {
			transport.close();
		}
		log.info("Message sent successfully....");

	} catch (AuthenticationFailedException e) {
		log.info("SMTP: Authentication Failed" + e.getMessage());
		throw new CasaLocalizableException(ErrorKey.SMTP_VERIFICATION_AUTHENTICATION_FAILED, e.getMessage());
	} catch (MessagingException e) {
		log.info("SMTP: Messaging Exception Occurred" + e.getMessage());
		throw new CasaLocalizableException(ErrorKey.SMTP_VERIFICATION_MESSAGING_EXCEPTION_OCCURED, e.getMessage());
	} catch (Exception e) {
		log.info("SMTP: Unknown Exception" + e.getMessage());
		throw new CasaLocalizableException(ErrorKey.SMTP_VERIFICATION_UNKNOWN_EXCEPTION, e.getMessage());
	}
  }
	  
  /**
   * Declares GeneralSecurityException because the MailSSLSocketFactory constructor can throw it. A
   * null host or port makes setProperty throw NullPointerException, which is reported with the
   * empty-or-invalid configuration key.
   */
  private Properties createProperties(Smtp smtp) throws GeneralSecurityException{
	  assert smtp != null;
	  String connection = "smtp";
	  Properties props = new Properties();
	  try {
		  String host = smtp.getHost();
		  props.setProperty("mail."+ connection +".host", host);
	  } catch (Exception e) {
		  log.info("SMTP: Configuration Exception Occurred " + e.getMessage());
		  throw new CasaLocalizableException(ErrorKey.SMTP_CONFIGURATION_IS_EMPTY_OR_INVALID, e.getMessage());
	  }
	  try {
		  String port = smtp.getPort();
		  props.setProperty("mail."+ connection +".port", port);
	  } catch (Exception e) {
		  log.info("SMTP: Configuration Exception Occurred " + e.getMessage());
		  throw new CasaLocalizableException(ErrorKey.SMTP_CONFIGURATION_IS_EMPTY_OR_INVALID, e.getMessage());
	  }
	  props.setProperty("mail.transport.protocol", connection);

	  // mail.smtp.auth is set only inside this branch, so with encryption off it stays unset even
	  // when authentication is enabled.
	  if(smtp.getEncryptionEnabled()){
		  MailSSLSocketFactory sf = new MailSSLSocketFactory();
		  // Any encryption type other than SSL falls to STARTTLS; both variants register the same
		  // socket factory under the ssl.socketFactory key.
		  if(Smtp.EncryptionType.SSL == smtp.getEncryptionType()) {
			  props.setProperty("mail."+connection+".ssl.enable", "true");
			  props.put("mail."+connection+".ssl.socketFactory", sf);
		  }else {
			  props.setProperty("mail."+connection+".starttls.enable", "true");
			  props.put("mail."+connection+".ssl.socketFactory", sf);
		  }
		  if (smtp.getAuthenticationEnabled()) {
			  props.put("mail."+connection+".auth", String.valueOf(smtp.getAuthenticationEnabled()));
		  }
	  }
	  return props;
  }

	/**
	 * Connects and then closes without sending anything, so a normal return means the server
	 * accepted the host, port and credentials. The password is taken from getPassword as stored,
	 * for both the authenticator and connect.
	 */
	public void confirmSMTP(Smtp smtp) {
		// sets SMTP server properties
		Properties props = null;
		try {
			props = createProperties(smtp);
		} catch (GeneralSecurityException e) {
			log.error("Cannot create smtp properties");
			throw new CasaLocalizableException(ErrorKey.SMTP_VERIFICATION_UNKNOWN_EXCEPTION, e);
		}
		// creates a new session, with an authenticator if authentication is enabled
		Session session;
		try {
			if (smtp.getAuthenticationEnabled()) {
				final String username = smtp.getUsername();
				final String password = smtp.getPassword();
				session = Session.getInstance(props, new Authenticator() {
					protected PasswordAuthentication getPasswordAuthentication() {
						return new PasswordAuthentication(username, password);
					}
				});
			} else {
				session = Session.getInstance(props, null);
			}

			// creates a new transport instance
			Transport transport = session.getTransport("smtp");
			int portInt = Integer.parseInt(smtp.getPort());
			transport.connect(smtp.getHost(), portInt, smtp.getUsername(), smtp.getPassword());

			transport.close();
			log.info("SMTP: Validated successfully");

		} catch (AuthenticationFailedException e) {
			log.info("SMTP: Authentication Failed" + e.getMessage());
			throw new CasaLocalizableException(ErrorKey.SMTP_VERIFICATION_AUTHENTICATION_FAILED, e.getMessage());
		} catch (MessagingException e) {
			log.info("SMTP: Messaging Exception Occurred" + e.getMessage());
			throw new CasaLocalizableException(ErrorKey.SMTP_VERIFICATION_MESSAGING_EXCEPTION_OCCURED, e.getMessage());
		} catch (Exception e) {
			log.info("SMTP: Unknown Exception" + e.getMessage());
			throw new CasaLocalizableException(ErrorKey.SMTP_VERIFICATION_UNKNOWN_EXCEPTION, e.getMessage());
		}

	}
}
