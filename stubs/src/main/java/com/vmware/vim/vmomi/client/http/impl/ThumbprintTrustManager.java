/* Stand-in for the vSphere vmomi client (outside code that cannot be had): only the members this project calls. */
package com.vmware.vim.vmomi.client.http.impl;

import com.vmware.vim.vmomi.client.http.ThumbprintVerifier;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/** Trusts a server whose certificate thumbprint the verifier accepts. */
public class ThumbprintTrustManager implements X509TrustManager {
    private final ThumbprintVerifier verifier;

    public ThumbprintTrustManager(ThumbprintVerifier verifier) {
        this.verifier = verifier;
    }

    /** @return the SHA-1 thumbprint of the certificate as XX:XX:... in upper case */
    public static String thumbprint(X509Certificate cert) throws CertificateException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(cert.getEncoded());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new CertificateException(e);
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (chain == null || chain.length == 0) {
            throw new CertificateException("The server certificate chain is empty");
        }
        String thumbprint = thumbprint(chain[0]);
        ThumbprintVerifier.Result result = verifier == null ? ThumbprintVerifier.Result.MISMATCH : verifier.verify(thumbprint);
        if (result != ThumbprintVerifier.Result.MATCH) {
            throw new CertificateException("Server certificate thumbprint " + thumbprint + " is not trusted");
        }
        verifier.onSuccess(chain, thumbprint, result, false, false);
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        throw new CertificateException("Client certificates are not checked here");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
