/*
 * Holds one SNMP trap destination's settings and checks them as soon as it is built. Both
 * constructors fill every field, look up this machine's address as the agent IP, then call
 * validate and throw a RuntimeException carrying the first problem found. The short constructor
 * leaves all user-based security fields empty, so only host, port and community matter; the long
 * one switches to user-based security whenever userName is non-blank. SnmpSender reads the fields
 * through the getters when it builds and sends a trap. equals and hashCode compare every field,
 * including the passwords and the mutable engineId.
 */
package com.vmware.vcops.platform.notification.snmp;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.notification.NotificationConfig;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.UUID;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang3.StringUtils;

public class SnmpConfig extends NotificationConfig {
    private static final long serialVersionUID = 6354111882111149192L;
    protected static Logger logger = LogManager.getLogger(SnmpConfig.class);
    private final String destinationHost, userName, authProtocol, authPassword, privProtocol, privPassword, agentIp;
    private final Integer port;
    private final String community;

    /**
     * Only field that can change after construction; see setEngineId.
     */
    private String engineId;

    public SnmpConfig(String pluginId, String pluginTypeId, Integer collectorId, UUID collectorGroupId, String destinationHost, Integer port,
            String community) {
        super(pluginId, pluginTypeId, collectorId, collectorGroupId);
        // Empty strings, not null, so isV3 sees a blank user name and validate skips the
        // user-based checks; a blank community therefore makes this constructor throw.
        this.userName = "";
        this.authProtocol = "";
        this.authPassword = "";
        this.privProtocol = "";
        this.privPassword = "";
        this.destinationHost = destinationHost;
        this.port = port;
        engineId = "";
        // Resolved once per object from the local host, before validate runs; if the local host
        // name cannot be resolved, construction fails with the RuntimeException from
        // getLocalHostIP.
        this.agentIp = getLocalHostIP();
        this.community = community;
        // validate returns null when every check passes; any other result aborts construction, so
        // a constructed instance passed validation at that moment.
        LocalizedMsg validationError = validate();
        if (null != validationError) {
            throw new RuntimeException("Invalid SNMP Configuration: " + validationError.toString());
        }
    }

    public SnmpConfig(String pluginId, String pluginTypeId, Integer collectorId, UUID collectorGroupId, String destinationHost, Integer port,
            String community, String userName, String authProtocol, String authPassword, String privProtocol, String privPassword, String engineId) {
        super(pluginId, pluginTypeId, collectorId, collectorGroupId);
        this.userName = userName;
        this.authProtocol = authProtocol;
        this.authPassword = authPassword;
        this.privProtocol = privProtocol;
        this.privPassword = privPassword;
        this.destinationHost = destinationHost;
        this.port = port;
        this.engineId = engineId;
        this.agentIp = getLocalHostIP();
        this.community = community;
        LocalizedMsg validationError = validate();
        if (null != validationError) {
            throw new RuntimeException("Invalid SNMP Configuration: " + validationError.toString());
        }
    }

    /**
     * Returns the textual IP of InetAddress.getLocalHost(); an UnknownHostException is logged and
     * rethrown unchecked with only its message, so callers see a RuntimeException rather than a
     * checked exception.
     */
    private String getLocalHostIP() {
        String hostIP;
        try {
            hostIP = InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            logger.error("Failed to get localhost IP: ", e);
            throw new RuntimeException("Failed to get localhost IP: "+e.getMessage());
        }
        return hostIP;
    }
    
    public String getCommunity() {
        return community;
    }

    public String getDestinationHost() {
        return destinationHost;
    }

    public String getAgentIp() {
        return agentIp;
    }

    public Integer getPort() {
        return port;
    }

    public String getAuthProtocol() {
        return authProtocol;
    }

    public String getAuthPassword() {
        return authPassword;
    }

    public String getPrivProtocol() {
        return privProtocol;
    }

    public String getPrivPassword() {
        return privPassword;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * User-based security is chosen by user name alone: any non-blank userName, e.g. "ops", makes
     * this true even when a community is also set, while null, "" or "  " make it false.
     */
    public boolean isV3() {
        return !StringUtils.isBlank(userName);
    }

    public String getEngineId() {
        return engineId;
    }
    
    /**
     * Replaces the engine ID without calling validate, so the new value is only checked the next
     * time validate runs. The value also feeds equals and hashCode, so an instance should not be
     * changed while it sits in a hash-based collection.
     */
    public void setEngineId(String engineId) {
        this.engineId = engineId;
    }

    @Override
    public int hashCode() {
        // Seeds the builder with the superclass hash and multiplier 89, then folds in the same ten
        // fields that equals compares, which keeps the two consistent.
        HashCodeBuilder hcb = new HashCodeBuilder(super.hashCode(), 89).append(destinationHost).append(port).append(userName).append(authProtocol)
                .append(authPassword).append(privProtocol).append(privPassword).append(agentIp).append(engineId).append(community);
        return hcb.toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (null == other) {
            return false;
        }
        if (other == this) {
            return true;
        }
        // Exact class match, so an instance of a subclass never equals a plain SnmpConfig even
        // with identical fields.
        if (other.getClass() != getClass()) {
            return false;
        }

        SnmpConfig rhs = (SnmpConfig) other;
        // Superclass equality is included, then each field pair is compared null-safely; agentIp
        // takes part, so configs built on different machines are not equal.
        EqualsBuilder eb = new EqualsBuilder().appendSuper(super.equals(rhs)).append(destinationHost, rhs.destinationHost).append(port, rhs.port)
                .append(userName, rhs.userName).append(authProtocol, rhs.authProtocol).append(authPassword, rhs.authPassword).append(privProtocol, rhs.privProtocol)
                .append(privPassword, rhs.privPassword).append(agentIp, rhs.agentIp).append(engineId, rhs.engineId).append(community, rhs.community);

        return eb.isEquals();
    }

    /**
     * Logs the reason followed by toString(), which masks the secrets.
     */
    private void logError(String reason) {
        logger.error(reason + ":\n" + toString());
    }

    /**
     * Returns null when valid, or the first failing rule's localized message after logging the
     * same text. Order matters: host, then port, then community-or-user, then, only when isV3, the
     * protocol, password and engine ID rules. Protocol names that getTypeByName does not recognise
     * count as not set, so authProtocol "MD5" with a password fails with "Authentication protocol
     * is not specified".
     */
    public LocalizedMsg validate() {
        if (destinationHost == null) {
            logError("Host is not specified");
            return LocalizedMsg._tr("Host is not specified");
        }

        if (port == null) {
            logError("Port is not specified");
            return LocalizedMsg._tr("Port is not specified");
        }

        // Either a non-blank community or a non-blank user name is enough to pass this rule.
        if (StringUtils.isBlank(community) && !isV3()) {
            logError("Community string or username is not specified");
            return LocalizedMsg._tr("Community string or username is not specified");
        }

        if (isV3()) {
            SnmpConstants.AuthProtocol authProtocol = SnmpConstants.AuthProtocol.getTypeByName(this.authProtocol);
            SnmpConstants.PrivProtocol privProtocol = SnmpConstants.PrivProtocol.getTypeByName(this.privProtocol);
            // Privacy needs authentication: privProtocol "AES256" with no recognised auth protocol
            // is rejected here before any password is looked at.
            if ((privProtocol != null) && (authProtocol == null)) {
                logError("Authentication settings is not specified");
                return LocalizedMsg._tr("Authentication settings is not specified");
            }
            // With a recognised auth protocol its password must be non-blank, and a recognised
            // privacy protocol additionally needs its own password.
            if (authProtocol != null) {
                if (StringUtils.isBlank(authPassword)) {
                    logError("Authentication password is not specified");
                    return LocalizedMsg._tr("Authentication password is not specified");
                }

                if (privProtocol != null && StringUtils.isBlank(privPassword)) {
                    logError("Privacy password is not specified");
                    return LocalizedMsg._tr("Privacy password is not specified");
                }
            }

            // These two catch a password given without a recognised protocol; a user with neither
            // protocols nor passwords passes them all, meaning no authentication and no privacy.
            if (!StringUtils.isBlank(authPassword) && (authProtocol == null)) {
                logError("Authentication protocol is not specified");
                return LocalizedMsg._tr("Authentication protocol is not specified");
            }

            if (!StringUtils.isBlank(privPassword) && (privProtocol == null)) {
                logError("Privacy protocol is not specified");
                return LocalizedMsg._tr("Privacy protocol is not specified");
            }

            // The engine ID is later hex-decoded two characters per byte, so its length must be
            // even and between 10 and 64 characters, giving 5 to 32 bytes: "0a1b2c3d4e" (10
            // characters) passes, while 9 or 66 characters fail. Only the length is checked here.
            if (engineId == null || engineId.length() % 2 == 1 || engineId.length() < 10 || engineId.length() > 64) {
                logError("Incorrect engine id");
                return LocalizedMsg._tr("Incorrect Engine ID");
            }

        }

        return null;
    }

    /**
     * Passwords and the community string are left out of this text, which validate() writes to the error log.
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        // A blank community is printed as it is; any other value is shown as "****".
        result.append(" host=" + destinationHost).append(", port=" + port).append(", communitdy=" + (StringUtils.isBlank(community) ? community : "****")).
                append(", agentIp=" + agentIp).append(", Username=" + userName).append(", AuthProtocol=" + authProtocol).
                append(", PrivProtocol=" + privProtocol).append(", Engine Id=" + engineId);
        return result.toString();
    }

}
