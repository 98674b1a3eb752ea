/*
 * Spring request factory that, for HTTPS connections, installs a cluster hostname verifier and a
 * TLS context built from a client keystore and a dynamic trust store, both located through a new
 * CaSACertificateStoreConfig. Plain HTTP connections get only the parent's preparation. Failures
 * surface as AdminUISecurityException.
 */
package com.vmware.vcops.adminui.util.web;

import com.galvarex.alive.common.security.CaSACertificateStoreConfig;
import com.vmware.vcops.adminui.exception.AdminUISecurityException;
import com.vmware.vcops.util.security.ClusterHostnameVerifier;
import com.vmware.vcops.util.security.DynamicKeystoreTrustManager;

import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.stereotype.Component;

@Component
public class SslClientHttpRequestFactory extends SimpleClientHttpRequestFactory {

    private final Logger log = LoggerFactory.getLogger(getClass());

    @Override
    protected void prepareConnection(HttpURLConnection connection, String httpMethod) throws AdminUISecurityException {


        //Only do it if this is a secure connection
        if (connection instanceof HttpsURLConnection)
                try {
                    HttpsURLConnection c = (HttpsURLConnection) connection;

                    // The config, key managers and SSL context are rebuilt for every connection,
                    // so the keystore file is read from disk each time.
                    CaSACertificateStoreConfig config = new CaSACertificateStoreConfig();
                    c.setHostnameVerifier(new ClusterHostnameVerifier(config));

                    SSLContext sslCtx = SSLContext.getInstance("TLS");


                    // A null SecureRandom lets the JSSE provider pick its default source.
                    sslCtx.init(getKeyManagers(config), createTrustManager(config), null);


                    c.setSSLSocketFactory(sslCtx.getSocketFactory());
                } catch (AdminUISecurityException ause) {
                   // Exceptions from the helpers are rethrown as they are, so they are not wrapped
                   // a second time.
                   throw ause;
                } catch (Exception e) {
                    throw new AdminUISecurityException("Error preparing secure connection", e);
                }
            try {
                super.prepareConnection(connection, httpMethod);
            } catch (Exception e) {
                throw new AdminUISecurityException("Error preparing secure connection", e);
            }
    }

    private X509TrustManager[] createTrustManager (CaSACertificateStoreConfig config) {
        try {
            X509TrustManager trustManager = new DynamicKeystoreTrustManager(config.getTrustStoreLocation(), config.getTrustStorePassword());
            return new X509TrustManager[] {trustManager};
        } catch (Exception e) {
            throw new AdminUISecurityException ("Error getting trust store manager", e);
        }
    }

    private KeyManager[] getKeyManagers (CaSACertificateStoreConfig config) {
            try {
                KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
                // try-with-resources closes the stream even when load fails.
                try (FileInputStream in = new FileInputStream(config.getKeyStoreLocation())) {
                    ks.load(in, config.getKeyStorePassword().toCharArray());
                }

                KeyManagerFactory kmfactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                // The keystore password is also used as the password for the key entries.
                kmfactory.init(ks, config.getKeyStorePassword().toCharArray());
                return  kmfactory.getKeyManagers();
            } catch (Exception e) {
                throw new AdminUISecurityException ("Cannot construct keystore with current configuration", e);
            }
    }
}
