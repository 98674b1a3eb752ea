/*
 * Decides TLS server trust in two steps. The server's own certificate is first looked up among the
 * certificates given to the constructor. Only if it is not there does the JVM's default X509 trust
 * manager, found once at construction, judge the whole chain. A refusal from either step ends in a
 * CustomCertificateException carrying the full chain. The accepted list cannot change after
 * construction, and client chains are refused outright.
 */
package com.galvarex.alive.common.adapter3;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts a server whose chain the JVM's trust store accepts, or whose own certificate the user has
 * accepted. Any other chain is refused with a CustomCertificateException carrying it, so the
 * caller can show it to the user.
 */
public class CustomTrustManager implements X509TrustManager {

    /** A refused chain. */
    public static class CustomCertificateException extends CertificateException {
        private static final long serialVersionUID = 1L;
        /**
         * The refused chain, which is null when checkServerTrusted was given a null chain.
         */
        private final Certificate[] certificates;

        public CustomCertificateException(String message, Certificate[] certificates) {
            super(message);
            this.certificates = certificates;
        }

        public Certificate[] getCertificates() {
            return certificates;
        }
    }

    private final List<X509Certificate> acceptedCertificates = new ArrayList<X509Certificate>();
    private final X509TrustManager defaultTrustManager;

    public CustomTrustManager(List<X509Certificate> acceptedCertificates) {
        if (acceptedCertificates != null) {
            // The certificates are copied into this list, so later changes to the caller's list
            // have no effect; null means none are accepted.
            this.acceptedCertificates.addAll(acceptedCertificates);
        }
        this.defaultTrustManager = defaultTrustManager();
    }

    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (Exception e) {
            // no default trust store: only accepted certificates are trusted
        }
        // Null when the factory fails or yields no X509 trust manager; then only accepted
        // certificates pass and getAcceptedIssuers is empty.
        return null;
    }

    /** True when the server's own certificate is one the user accepted. */
    public boolean isAccepted(Certificate certificate) {
        return certificate != null && acceptedCertificates.contains(certificate);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (chain == null || chain.length == 0) {
            throw new CustomCertificateException("Empty server certificate chain", chain);
        }
        // Only the leaf is compared: an accepted leaf is trusted without any check of the rest of
        // the chain, its dates or authType.
        if (isAccepted(chain[0])) {
            return;
        }
        if (defaultTrustManager != null) {
            try {
                // A refusal by the default manager is caught so that it becomes the
                // CustomCertificateException below, which carries the chain.
                defaultTrustManager.checkServerTrusted(chain, authType);
                return;
            } catch (CertificateException e) {
                // refused below
            }
        }
        throw new CustomCertificateException("Server certificate is not trusted: " + chain[0].getSubjectX500Principal(), chain);
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        throw new CertificateException("Client certificates are not accepted");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return defaultTrustManager != null ? defaultTrustManager.getAcceptedIssuers() : new X509Certificate[0];
    }
}
