package com.vmware.vrops.secure.connection;

import java.security.KeyStore;

/**
 * SSL settings of a connection category, read from the JVM's standard SSL system properties:
 * javax.net.ssl.keyStoreType for the store type (JDK default type when unset), https.protocols and
 * https.cipherSuites (comma separated) for protocols and cipher suites, null when unset so that
 * the callers keep their defaults.
 */
public class SSLOptions {

    private final ConnectionCategory category;
    private final String storeType;
    private final String[] supportedProtocols;
    private final String[] supportedCipherSuites;

    private SSLOptions(ConnectionCategory category, String storeType, String[] supportedProtocols,
                       String[] supportedCipherSuites) {
        this.category = category;
        this.storeType = storeType;
        this.supportedProtocols = supportedProtocols;
        this.supportedCipherSuites = supportedCipherSuites;
    }

    public static SSLOptions getSSLOptions(ConnectionCategory category) {
        return new SSLOptions(category,
                System.getProperty("javax.net.ssl.keyStoreType", KeyStore.getDefaultType()),
                split(System.getProperty("https.protocols")),
                split(System.getProperty("https.cipherSuites")));
    }

    private static String[] split(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        return value.trim().split("\\s*,\\s*");
    }

    public ConnectionCategory getCategory() {
        return category;
    }

    public String getStoreType() {
        return storeType;
    }

    public String[] getSupportedProtocols() {
        return supportedProtocols == null ? null : supportedProtocols.clone();
    }

    public String[] getSupportedCipherSuites() {
        return supportedCipherSuites == null ? null : supportedCipherSuites.clone();
    }
}
