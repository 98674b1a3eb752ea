/*
 * Builds the immutable SMTP settings for the email plugin from alert transmission key/value
 * entries, validating them and filling in defaults for port and sender. The constructor derives
 * the protocol from the secure flag and connection type, then renames the extra JavaMail
 * properties into the smtps namespace when that protocol is chosen, so the order of its
 * assignments matters. getExtraSmtpProperties supplies those extra properties from an optional
 * local file plus timeout defaults. Every setting, including password, properties and
 * certificates, takes part in equals and hashCode, so any change yields a different
 * NotificationSender cache key.
 */
package com.vmware.vcops.platform.notification.email;

import com.galvarex.alive.common.adapter3.config.AlertTransmissionConfig;
import com.galvarex.alive.common.adapter3.config.ResourceIdentifierConfig;
import com.vmware.vcops.platform.notification.NotificationConfig;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.File;
import java.io.FileReader;
import java.net.InetAddress;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * This class represents configuration related to email notification.
 */
public final class EmailConfig extends NotificationConfig {
    private static final long serialVersionUID = 9182802217547018068L;
    
    private static final Logger logger = LogManager.getLogger(EmailConfig.class);
    
    /**
     * Optional file read by getExtraSmtpProperties; when it is missing or unreadable only the
     * timeout defaults are used.
     */
    public static final String PROPERTY_FILE_NAME = "/usr/lib/vmware-vcops/user/conf/email.properties"; 
    
    public enum EmailProtocol {
        smtp, smtps
    }
    
    public enum ConnectionType {
        SSL, TLS
    }
    
    /**
     * Keys looked up in that file; the three timeout keys are also the JavaMail property names
     * written into the result.
     */
    public static final String ALWAYS_USE_HOST_NAME = "emailPlugin.alwaysResolveHostName";
    public static final String DEFAULT_HOST_NAME = "emailPlugin.defaultHostName";
    public static final String SMTP_CONNECTION_TIMEOUT = "mail.smtp.connectiontimeout";
    public static final String SMTP_READ_TIMEOUT = "mail.smtp.timeout";
    public static final String SMTP_WRITE_TIMEOUT = "mail.smtp.writetimeout";
    
    /**
     * Fallbacks used when the sender address or name is null or empty, or the port is outside
     * 0..65535.
     */
    public static final String DEFAULT_SEND_FROM_EMAIL = "no-reply@mailer.example";
    public static final String DEFAULT_SEND_FROM_NAME = "vRealize Operations";
    public static final int DEFAULT_PORT = 25;
    
    private final boolean secure;
    private final boolean authRequired;
    private final String host;
    private final int port;
    private final String username;
    private final String password;
    private final String from;
    private final String fromName;
    private final EmailProtocol protocol;
    private final ConnectionType connectionType;
    
    /**
     * Extra JavaMail properties, already renamed to the smtps namespace when protocol is smtps.
     */
    private final Properties properties;
    
    /**
     * Private copy of the certificates passed in, so later changes to the caller's list do not
     * reach this config.
     */
    private final ArrayList<Certificate> trustedCertificates;
    
    public EmailConfig(
        String pluginId,
        String pluginName,
        Integer collectorId,
        UUID collectorGroupId,
        String host,
        int port,
        String userName,
        String password,
        String fromAddress,
        String fromName,
        boolean secure,
        boolean authenticationRequired,
        ConnectionType connectionType,
        Properties extraProperties,
        ArrayList<Certificate> certificates
    ) throws IllegalArgumentException {
        super(pluginId, pluginName, collectorId, collectorGroupId);
        this.secure = secure;
        this.connectionType = connectionType;
        this.authRequired = authenticationRequired;
        
        // Checked before the host, so a config missing both a username and a host reports the
        // username error; the password is never validated.
        if (this.authRequired && StringUtils.isBlank(userName)) {
            String errorMsg = "Username must be provided when 'Requires Authentication' is checked.";
            logger.error(errorMsg);
            throw new IllegalArgumentException(errorMsg);
        }
        this.username = userName;
        this.password = password;

        if (StringUtils.isBlank(host)) {
            String errorMsg = "No smtp host is provided.";
            logger.error(errorMsg);
            throw new IllegalArgumentException(errorMsg);
        }
        this.host = host;
        
        // Out-of-range ports are replaced rather than rejected: -1 or 70000 becomes 25, while 0 is
        // kept.
        if (port < 0 || 65535 < port) {
            logger.warn(
                "Invalid port is specifed for SMTP: " + port 
                + ". Using default port: " + DEFAULT_PORT
            );
            port = DEFAULT_PORT;
        }
        this.port = port;
        // Only null and empty strings fall back to the defaults; a blank value such as a single
        // space is kept.
        this.from = null != fromAddress && !fromAddress.isEmpty() ? fromAddress : DEFAULT_SEND_FROM_EMAIL;
        this.fromName = null != fromName && !fromName.isEmpty() ? fromName : DEFAULT_SEND_FROM_NAME;
        // Must follow the connectionType assignment because isSSL() reads it. secure with SSL
        // gives smtps; secure with TLS, or SSL without secure, gives smtp; a null connection type
        // always gives smtp.
        this.protocol = this.secure &&
                this.isSSL() ? EmailProtocol.smtps : EmailProtocol.smtp;
        this.trustedCertificates = new ArrayList<Certificate>();
        if (null != certificates) {
            for (Certificate cert : certificates) {
                this.trustedCertificates.add(cert);
            }
        }
        // Must run after protocol is set, since toSecureSmtpsProperties decides the renaming from
        // this.protocol.
        this.properties = this.toSecureSmtpsProperties(extraProperties);
    }
    
    /**
     * Parse the transmission config.
     * @param rs The transmission configuration to parse.
     * @param trustedCertificates A list of certificates to use for secure SMTP over SSL connection.
     * @param extraSmtpProperties Additional properties for SMTP to use.
     * @return The parsed email configuration.
     */
    public static EmailConfig fromTransmissionConfig(
        AlertTransmissionConfig rs, 
        Collection<Certificate> trustedCertificates,
        Properties extraSmtpProperties
    ) {
        // Scans the entries once, matching keys case-insensitively; when a key repeats, the last
        // value wins. Unparseable numbers or UUIDs are silently ignored and leave the default, and
        // validation is left to the constructor, which throws for a missing host or for a missing
        // username when authentication is required.
        String pluginId = rs.getInstanceId();
        String pluginName = rs.getKey();
        
        Integer collectorId = null;
        UUID collectorGroupId = null;
        boolean secure = false;
        boolean authRequired = false;
        String host = null; 
        Integer port = null;
        String userName = null;
        String password = null;
        String fromAddress = null;
        String fromName = null;
        ConnectionType connectionType = null;
        
        final Properties extraProperties = new Properties();
        if (null != extraSmtpProperties) {
            extraProperties.putAll(extraSmtpProperties);
        }
        
        // trustedCertificates must not be null, because the ArrayList copy constructor throws
        // NullPointerException on it.
        final ArrayList<Certificate> certificates = new ArrayList<Certificate>(trustedCertificates);

        for (ResourceIdentifierConfig cfgEntry : rs.getResIdentConfigs()) {
            final String key = cfgEntry.getKey();
            final String value = cfgEntry.getValue();
            // The password value is the only one kept out of the log.
            if (!"PASSWORD".equalsIgnoreCase(key)) {
                logger.info("key = {}, value = {}", key, value);
            }
            
            if ("CollectorID".equalsIgnoreCase(key)) {
                try {
                    collectorId = Integer.parseInt((value));
                } catch (Exception e) { }
            } else if ("CollectorGroupUUID".equalsIgnoreCase(key)) {
                try {
                    collectorGroupId = UUID.fromString((value));
                } catch (Exception e) { }
            } else if ("SMTP_HOST".equalsIgnoreCase(key)) {
                host = value;
            } else if ("SMTP_PORT".equalsIgnoreCase(key)) {
                try {
                    port = Integer.parseInt(value);
                } catch (Exception e) { }
            } else if ("IS_SECURE_CONNECTION".equalsIgnoreCase(key)) {
                try {
                    // Only the text true, in any case, enables the flag; any other value,
                    // including null, sets it false.
                    secure = "true".equalsIgnoreCase(value) ? true : false;
                } catch (Exception e) { }
            } else if ("IS_REQUIRES_AUTHETICATION".equalsIgnoreCase(key)) {
                try {
                    authRequired = "true".equalsIgnoreCase(value) ? true : false;
                } catch (Exception e) { }
            } else if ("SECURE_CONNECTION_TYPE".equalsIgnoreCase(key)) {
                // Values other than ssl or TLS leave connectionType null, which makes isSSL() and
                // isTLS() both false.
                if ("ssl".equalsIgnoreCase(value)) {
                    connectionType = ConnectionType.SSL;
                } else if ("TLS".equalsIgnoreCase(value)) {
                    connectionType = ConnectionType.TLS;
                }
            } else if ("USERNAME".equalsIgnoreCase(key)) {
                userName = value;
            } else if ("PASSWORD".equalsIgnoreCase(key)) {
                password = value;
            } else if ("senderName".equalsIgnoreCase(key)) {
                fromName = value;
            } else if ("senderEmailAddress".equalsIgnoreCase(key)) {
                fromAddress = value;
            }
        }
        
        // A missing or unparseable SMTP_PORT becomes 25 here; an explicit out-of-range port is
        // replaced by the constructor instead.
        return new EmailConfig(
            pluginId, 
            pluginName, 
            collectorId, 
            collectorGroupId, 
            host, 
            null != port ? port : DEFAULT_PORT, 
            userName, 
            password, 
            fromAddress, 
            fromName, 
            secure, 
            authRequired, 
            connectionType, 
            extraProperties, 
            certificates);
    }
    
    /**
     * Build a copy of the provided Properties object, switching the protocol to SMTPS when SMTPS is used.
     * @param props The properties to copy. The parameter is not modified.
     * @return The new properties.
     */
    public final Properties toSecureSmtpsProperties(Properties props) {
        // Update the properties in order to use SMTPS over SSL in a secure manner.
        final Properties result = new Properties();
        // A null or empty input yields an empty Properties; entries with non-String keys are
        // dropped, and values of String keys are cast to String, so a non-String value throws
        // ClassCastException.
        if (null != props && !props.isEmpty()) {
            for (Map.Entry<?, ?> entry : props.entrySet()) {
                if (entry.getKey() instanceof String) {
                    String key = (String)entry.getKey();
                    if (EmailProtocol.smtps == this.protocol) {
                        // Every .smtp. segment is renamed, so mail.smtp.timeout becomes
                        // mail.smtps.timeout, matching the property prefix JavaMail reads for the
                        // smtps protocol.
                        key = key.replace(".smtp.", ".smtps.");
                        result.put(key, (String)entry.getValue());
                    } else {
                        result.put(key, (String)entry.getValue());
                    }
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Seeds the builder with the base class hash, which NotificationConfig keeps odd as
        // HashCodeBuilder requires of its seed; 89 is the odd multiplier. Every field compared in
        // equals is hashed here too.
        return new HashCodeBuilder(super.hashCode(), 89)
            .append(this.username)
            .append(this.password)
            .append(this.host)
            .append(this.from)
            .append(this.fromName)
            .append(this.port)
            .append(this.secure)
            .append(this.connectionType)
            .append(this.authRequired)
            .append(this.protocol)
            .append(this.properties)
            .append(this.trustedCertificates)
            .toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (null == other) { return false; }
        if (other == this) { return true; }
        if (other.getClass() != getClass()) { return false; }
        final EmailConfig otherConfig = (EmailConfig)other;
        // appendSuper folds in the base comparison of plugin and collector fields; Properties and
        // the certificate list compare by content.
        return new EqualsBuilder()
            .appendSuper(super.equals(otherConfig))
            .append(this.username, otherConfig.username)
            .append(this.password, otherConfig.password)
            .append(this.host, otherConfig.host)
            .append(this.from, otherConfig.from)
            .append(this.fromName, otherConfig.fromName)
            .append(this.port, otherConfig.port)
            .append(this.secure, otherConfig.secure)
            .append(this.connectionType, otherConfig.connectionType)
            .append(this.authRequired, otherConfig.authRequired)
            .append(this.protocol, otherConfig.protocol)
            .append(this.properties, otherConfig.properties)
            .append(this.trustedCertificates, otherConfig.trustedCertificates)
            .isEquals();
    }
    
    /**
     * Build additional properties to set to {@link javax.mail.Session}.
     * @return The additional SMTP properties.
     */
	public static Properties getExtraSmtpProperties() {
		
		// Always returns the three timeout properties, and adds mail.smtp.localhost only when the
		// file turns alwaysResolveHostName on and a host name is available. The names use the smtp
		// prefix; the constructor renames them when the config uses smtps.
		Properties domainProp = new Properties();
		
		File file = new File(PROPERTY_FILE_NAME);
		
		//default values
		String smtpConnectionTimeout = "120000";
		// Defaults of 120000 milliseconds (two minutes), used when the file is absent, lacks the
		// key, or fails to load.
		String smtpReadTimeout = "120000";
		String smtpWriteTimeout = "120000";

		if (file.exists() == false || file.canRead() == false) {
            logger.debug("File: " + PROPERTY_FILE_NAME 
            		+ ", does not exist or could not read. Host name flags cannot be read!"
            );
        } else {
        	FileReader rdr = null;
            try {
                Properties fileProp = new Properties();
                fileProp.load(rdr = new FileReader(file));
                // BooleanUtils.toBoolean treats a missing key as false, so the override is off
                // unless the file enables it.
                boolean alwaysUseHostName = BooleanUtils.toBoolean(fileProp.getProperty(ALWAYS_USE_HOST_NAME));
                String defaultHostName = fileProp.getProperty(DEFAULT_HOST_NAME);
                
                logger.info("Always override java smtp mail's host header? = " + alwaysUseHostName);
                
                if (alwaysUseHostName) {
                    // A non-blank configured name takes precedence; otherwise the loopback address
                    // is resolved, and a null result leaves the property unset.
                    if (StringUtils.isNotBlank(defaultHostName)) {
                    	logger.info("Default hostName override provided = " + defaultHostName);
                    	domainProp.setProperty("mail.smtp.localhost", defaultHostName);
                    } else {
                    	String resolvedHostName = getHostName();
                    	if ( resolvedHostName == null ) {
                    		logger.info("Unable to resolve hostname properly. Ignoring flag = " + ALWAYS_USE_HOST_NAME);
                    	} else {
                    		domainProp.setProperty("mail.smtp.localhost", resolvedHostName);
                    	}
                    }
                } else {
                    logger.debug("flag to override hostname either not present/set to false. Using javax.mail's defaults..");
                }
                
                // read from property file or use above default values.
                smtpConnectionTimeout = fileProp.getProperty(SMTP_CONNECTION_TIMEOUT, smtpConnectionTimeout);
                // Each timeout keeps its current value when its key is absent from the file.
                smtpReadTimeout = fileProp.getProperty(SMTP_READ_TIMEOUT, smtpReadTimeout);
                smtpWriteTimeout = fileProp.getProperty(SMTP_WRITE_TIMEOUT, smtpWriteTimeout);
            } catch (Exception e) {
                // Any failure is logged and swallowed; timeouts not yet read keep the defaults,
                // and a localhost value already set stays in place.
                logger.error("Error trying to read = " + PROPERTY_FILE_NAME, e);
            } finally {
            	if ( rdr != null ) {
            		// Closed in finally so the reader is released whether or not loading
            		// succeeded; a close failure is ignored.
            		try { rdr.close(); } catch( Exception ex ) {}
            	}
            }
        }
		
		// Written unconditionally, so callers always get the timeouts even when the file is
		// missing.
		domainProp.setProperty(SMTP_CONNECTION_TIMEOUT, smtpConnectionTimeout);
		domainProp.setProperty(SMTP_READ_TIMEOUT, smtpReadTimeout);
		domainProp.setProperty(SMTP_WRITE_TIMEOUT, smtpWriteTimeout);
		return domainProp;
	}
	
    /**
     * Resolves the canonical name of the IPv4 loopback address and returns null when it is empty
     * or begins with localhost, e.g. localhost.localdomain, so the caller leaves JavaMail's
     * default in place; any exception also yields null.
     */
    protected static String getHostName() {
        try {
            final byte[] raw = new byte[] { (byte) 127, (byte) 0, (byte) 0, (byte) 1 };
        	InetAddress addr = InetAddress.getByAddress(raw);
            String hostName = StringUtils.defaultString(addr.getCanonicalHostName());
            logger.info("Resolved host name = " + hostName);
            if ( hostName.equals("localhost") || hostName.startsWith("localhost") || hostName.equals("") ) {
            	return null;
            } else {
            	return hostName;
            }
        } catch( Exception e ) { 
        	logger.error("Unable to retrieve InetAddress", e);
        	return null;
    	}
    }

    public boolean isSecure() {
        return secure;
    }

    public boolean isAuthRequired() {
        return authRequired;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getFrom() {
        return from;
    }

    public String getFromName() {
        return fromName;
    }

    public EmailProtocol getProtocol() {
        return protocol;
    }

    public ConnectionType getConnectionType() {
        return connectionType;
    }
    
    /**
     * This and getTrustedCertificates return the stored objects themselves, so changes made
     * through them alter equals and hashCode.
     */
    public Properties getProperties() {
        return this.properties;
    }
    
    public ArrayList<Certificate> getTrustedCertificates() {
        return this.trustedCertificates;
    }
    
    /**
     * connectionType may be null, in which case this and isTLS() both return false.
     */
    public final boolean isSSL() {
        return ConnectionType.SSL == connectionType;
    }
    
    public final boolean isTLS() {
        return ConnectionType.TLS == connectionType;
    }
}
