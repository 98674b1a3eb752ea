/*
 * Defines the key strings for SNMP settings, a test engine ID, and the enums that turn
 * user-entered protocol names into the values SnmpConfig checks and SnmpSender passes on.
 */
package com.vmware.vcops.platform.notification.snmp;

public class SnmpConstants {

    public static final String SNMP_DESTINATION_HOST = "destination_host";
    public static final String SNMP_PORT = "port";
    public static final String SNMP_COMMUNITY = "community";
    public static final String SNMP_AUTH_PROTOCOL = "auth_protocol";
    public static final String SNMP_PRIV_PROTOCOL = "priv_protocol";
    public static final String SNMP_AUTH_PASSWORD = "auth_password";
    public static final String SNMP_PRIV_PASSWORD = "priv_password";
    public static final String SNMP_USERNAME = "username";
    public static final String SNMP_ENGINE_ID = "engine_id";
    /**
     * Twenty hex characters, an even length inside the 10 to 64 range that SnmpConfig.validate
     * requires for an engine ID.
     */
    public static final String SNMP_TEST_ENGINE_ID = "68765123456789abcdef";

    public static enum AuthProtocol {
        SHA224("SHA-224"),
        SHA256("SHA-256"),
        SHA384("SHA-384"),
        SHA512("SHA-512");

        private final String name;

        private AuthProtocol(String name) {
            this.name = name;
        }

        /**
         * Matches case-insensitively against the display name, not the constant name: "sha-256"
         * gives SHA256, while "SHA256", null and unknown names give null.
         */
        public static AuthProtocol getTypeByName(String name) {
            if (name == null) {
                return null;
            }

            for (AuthProtocol type : AuthProtocol.values()) {
                if (name.equalsIgnoreCase(type.name)) {
                    return type;
                }
            }

            return null;
        }

        public String getName() {
            return name;
        }
    };

    public static enum PrivProtocol {
        AES192("AES192", 2),
        AES256("AES256", 3);

        private final String name;
        /**
         * SnmpSender.initV3Config passes this to SnmpTrapSender as the privacy identifier, using
         * -1 instead when no protocol is set.
         */
        private final int id;

        private PrivProtocol(String name, int id) {
            this.name = name;
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /**
         * Same lookup as for authentication; here display and constant names coincide, so "aes192"
         * and "AES192" both give AES192.
         */
        public static PrivProtocol getTypeByName(String name) {
            if (name == null) {
                return null;
            }

            for (PrivProtocol type : PrivProtocol.values()) {
                if (name.equalsIgnoreCase(type.name)) {
                    return type;
                }
            }

            return null;
        }
    };
}
