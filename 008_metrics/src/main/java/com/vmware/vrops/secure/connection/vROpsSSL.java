/*
 * Turns a connection category into an SSLContext in steps: the category yields SSLOptions, the
 * certificate overload builds or loads a trust store, and the KeyStore overload adds key managers
 * and initialises the context. The socket factory methods take the factory of a freshly built
 * context, so system properties are read again on every call and nothing is cached. Every checked
 * failure while building a context surfaces as an IllegalStateException naming the category.
 */
package com.vmware.vrops.secure.connection;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Builds SSL contexts and socket factories. The own key comes from the key store named by the system
 * properties javax.net.ssl.keyStore / keyStorePassword / keyStoreType. Trust: the given certificates
 * when there are any, else the trust store named by javax.net.ssl.trustStore / trustStorePassword /
 * trustStoreType, else the JDK's default trust.
 */
public final class vROpsSSL {

    private static final String PROTOCOL = "TLS";

    private vROpsSSL() {
    }

    public static SSLContext createSSLContext(ConnectionCategory category) {
        // The cast selects the Certificate[] overload; a bare null would be ambiguous with the
        // KeyStore overload.
        return createSSLContext(SSLOptions.getSSLOptions(category), (Certificate[]) null);
    }

    public static SSLContext createSSLContext(SSLOptions options, Certificate[] trustedCertificates) {
        try {
            KeyStore trustStore = null;
            // A null array and an empty array both fall back to the trust store property.
            if (trustedCertificates != null && trustedCertificates.length > 0) {
                trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with a null stream creates an empty store; a KeyStore must be loaded
                // before setCertificateEntry, or it throws KeyStoreException.
                trustStore.load(null, null);
                for (int i = 0; i < trustedCertificates.length; i++) {
                    // Aliases are trusted-0, trusted-1 and so on by index, so repeated
                    // certificates still get separate entries.
                    trustStore.setCertificateEntry("trusted-" + i, trustedCertificates[i]);
                }
            } else {
                // javax.net.ssl.trustStoreType wins over the options' store type; with it unset
                // and keyStoreType set to PKCS12, the trust store is read as PKCS12. An unset
                // trust store location gives null here.
                trustStore = loadStore("javax.net.ssl.trustStore",
                        System.getProperty("javax.net.ssl.trustStoreType", options.getStoreType()));
            }
            return createSSLContext(options, trustStore);
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException("Cannot create SSL context for " + options.getCategory() + ": " + e.getMessage(), e);
        }
    }

    /** A null trust store means the JDK's default trust. */
    public static SSLContext createSSLContext(SSLOptions options, KeyStore trustStore) {
        try {
            KeyManager[] keyManagers = null;
            // The options' store type applies to the key store; with javax.net.ssl.keyStore unset,
            // keyManagers stays null and null is passed to init.
            KeyStore keyStore = loadStore("javax.net.ssl.keyStore", options.getStoreType());
            if (keyStore != null) {
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                // The store password also serves as the key password, so a key protected by a
                // different password makes init fail.
                kmf.init(keyStore, password("javax.net.ssl.keyStorePassword"));
                keyManagers = kmf.getKeyManagers();
            }
            TrustManager[] trustManagers = null;
            if (trustStore != null) {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(trustStore);
                trustManagers = tmf.getTrustManagers();
            }
            SSLContext context = SSLContext.getInstance(PROTOCOL);
            context.init(keyManagers, trustManagers, null);
            return context;
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException("Cannot create SSL context for " + options.getCategory() + ": " + e.getMessage(), e);
        }
    }

    public static SSLSocketFactory createSSLSocketFactory(ConnectionCategory category) {
        return createSSLContext(category).getSocketFactory();
    }

    public static SSLSocketFactory createSSLSocketFactory(ConnectionCategory category, Certificate[] trustedCertificates) {
        return createSSLContext(SSLOptions.getSSLOptions(category), trustedCertificates).getSocketFactory();
    }

    private static KeyStore loadStore(String locationProperty, String type) throws GeneralSecurityException, IOException {
        String location = System.getProperty(locationProperty);
        if (location == null || location.isEmpty()) {
            return null;
        }
        KeyStore store = KeyStore.getInstance(type);
        try (InputStream in = new FileInputStream(location)) {
            // The password property is the location property plus Password, e.g.
            // javax.net.ssl.trustStore gives javax.net.ssl.trustStorePassword.
            store.load(in, password(locationProperty + "Password"));
        }
        return store;
    }

    private static char[] password(String property) {
        String value = System.getProperty(property);
        // An unset property gives null, not an empty array.
        return value == null ? null : value.toCharArray();
    }
}
