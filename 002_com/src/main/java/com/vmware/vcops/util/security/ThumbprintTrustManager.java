/*
 * Pins a TLS server to one certificate by acting as a trust manager that accepts a server chain
 * only when the SHA-1 hex digest of its first certificate equals the thumbprint given at
 * construction. The constructor strips colons and whitespace and lowercases the input so it can be
 * compared directly with the digest output.
 */
package com.vmware.vcops.util.security;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import org.apache.commons.codec.digest.DigestUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThumbprintTrustManager implements X509TrustManager {

    private Logger log = LoggerFactory.getLogger(getClass());
    private String expectedThumbprint;

    public ThumbprintTrustManager(String expectedThumbprint) {
        // normalize to the lowercase, undelimited hex form produced by DigestUtils.shaHex
        this.expectedThumbprint = expectedThumbprint.replaceAll("\\s|:", "").toLowerCase();
        log.debug("setting expected thumbprint to '{}' from requested value '{}'",
                this.expectedThumbprint, expectedThumbprint);
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Client authentication is not supported, so any call fails with an unchecked exception
        // rather than a CertificateException.
        throw new UnsupportedOperationException();
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (chain.length < 1) {
            throw new CertificateException("The server certificate chain is empty.");
        }
        // Only chain[0] is hashed, and the rest of the chain is ignored.
        String thumbprint = DigestUtils.shaHex(chain[0].getEncoded());
        // The comparison is exact, so a constructor input of "AB:CD:…" matches only a computed
        // "abcd…".
        if (!expectedThumbprint.equals(thumbprint)) {
            log.debug("Thumbprint '{}' does not match the expected value '{}'.", thumbprint, expectedThumbprint);
            throw new CertificateException(
                    "Server certificate thumbprint '" + thumbprint + "' does not match expected value '"
                            + expectedThumbprint + "'.");
        }
        log.debug("Thumbprint {} matches the expected value.", thumbprint);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // An empty array means no issuers are advertised to the peer.
        return new X509Certificate[0];
    }
}
