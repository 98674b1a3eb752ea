/*
 * Sends one HTML e-mail over SMTP using the shared EmailProperties settings. send checks the
 * on/off switch, then logs and swallows any failure. postMail builds a fresh mail session from
 * host and port, sets the sender, a single recipient, the subject and the body, then opens a
 * transport, sends, and always closes it.
 */
package com.galvarex.alive.common.email;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class EmailSender {
	
	protected static Logger logger = LogManager.getLogger(EmailSender.class);
		
	/**
	 * Callers never see an exception: anything thrown by postMail, including address parsing and
	 * connection errors, is logged here.
	 */
	public static void send(Email email) {
		
		try {
			EmailProperties props = EmailProperties.getInstance();
			if (props.isEnableSystemEmails()) {
				postMail(email, EmailProperties.getInstance());
			} 
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}

	}

	public static void postMail(Email email, EmailProperties properties) throws MessagingException {

		String recipients = properties.getRecipients();
		boolean debug = true;
		Properties props = new Properties();
		props.setProperty("mail.transport.protocol", "smtp");
		// Properties rejects null values, so an unloaded host or port throws here before any
		// connection is tried.
		props.setProperty("mail.smtp.host", properties.getSmtpServerHost());
		props.setProperty("mail.smtp.port", properties.getSmtpServerPort());
		Session session = Session.getInstance(props, null);
		session.setDebug(debug);

		Message msg = new MimeMessage(session);
		InternetAddress addressFrom = new InternetAddress(properties.getFromAddress());
		msg.setFrom(addressFrom);
		logger.debug("addressFrom:" + addressFrom);

		// The one-argument InternetAddress constructor accepts a single address; a string holding
		// several addresses throws AddressException.
		InternetAddress addressTo = new InternetAddress(recipients);
		msg.setRecipient(Message.RecipientType.TO, addressTo);	
		logger.debug("addressTo:" + addressTo);

		msg.setSubject(email.getSubject());
		logger.debug("subject:" +  email.getSubject());

		msg.setContent(email.getMessage(), "text/html");
		logger.debug("message:" + email.getMessage());

		Transport transport = session.getTransport();
		transport.connect();
		try {
			transport.sendMessage(msg, msg.getRecipients(Message.RecipientType.TO));
		} finally {
			transport.close();
		}

		logger.debug("Email successfully sent to "+ recipients);

	}

}
