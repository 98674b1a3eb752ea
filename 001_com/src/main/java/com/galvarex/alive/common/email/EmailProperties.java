/*
 * Holds the SMTP settings and the on/off switch for system e-mails, shared through one static
 * instance that EmailSender reads on every send. loadProperties fills the fields from a properties
 * file, and the setters let callers change them in memory afterwards.
 */
package com.galvarex.alive.common.email;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.File;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;

public class EmailProperties {

	private final static Logger logger = LogManager.getLogger(EmailProperties.class.getName());
	/**
	 * Created eagerly when the class loads. The constructor is public, so other instances can
	 * exist, but only this one is returned by getInstance and read by EmailSender.
	 */
	private final static EmailProperties instance = new EmailProperties();
	
	private boolean enableSystemEmails;
	private String smtpServerHost;  
	private String smtpServerPort;
	private String fromAddress;
	private String recipients;

	public EmailProperties() {
		
	}
	
	/**
	 * Returns true only when the file parsed. On a ConfigurationException the fields keep their
	 * previous values and false is returned. Keys missing from the file leave the strings null and
	 * the switch false.
	 */
	public boolean loadProperties(String path) {
		boolean returnValue = false;
		try {
			File propertiesFile;
			propertiesFile = new File(path);
			PropertiesConfiguration properties = new PropertiesConfiguration();
			properties.load(propertiesFile);
			this.enableSystemEmails = properties.getBoolean("enableSystemEmails", false);
			this.fromAddress = properties.getString("wrapper.event.default.email.sender");
			this.recipients = properties.getString("wrapper.event.default.email.recipient");
			this.smtpServerHost = properties.getString("wrapper.event.default.email.smtp.host");
			this.smtpServerPort = properties.getString("wrapper.event.default.email.smtp.port");
			returnValue = true;
		} catch (ConfigurationException e) {
			logger.error(e.getMessage(), e);
		}
		return returnValue;
		
	}

	// Not implemented; always returns "false".
	public boolean storeProperties() {
		return false;
	}

	public boolean isEnableSystemEmails() {
		return enableSystemEmails;
	}

	public void setEnableSystemEmails(boolean enableSystemEmails) {
		this.enableSystemEmails = enableSystemEmails;
	}

	public String getSmtpServerHost() {
		return smtpServerHost;
	}

	public void setSmtpServerHost(String smtpServerHost) {
		this.smtpServerHost = smtpServerHost;
	}

	public String getSmtpServerPort() {
		return smtpServerPort;
	}

	public void setSmtpServerPort(String smtpServerPort) {
		this.smtpServerPort = smtpServerPort;
	}

	public String getFromAddress() {
		return fromAddress;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public String getRecipients() {
		return recipients;
	}

	public void setRecipients(String recipients) {
		this.recipients = recipients;
	}

	/**
	 * Returns the same object every time, so values set through it are seen by every caller.
	 */
	public static EmailProperties getInstance() {
		return instance;
	}
	
}
