/*
 * Connects over TLS with a trust manager that accepts any server chain and records it, so the
 * handshake can finish even with a self-signed or unknown certificate. The URL overload only
 * resolves the port and delegates. A completed handshake returns the session's peer certificates.
 * If the handshake fails after the chain was recorded, the recorded chain is returned instead, and
 * only failures before that point reach the caller.
 */
package com.vmware.vrops.secure.connection;

import java.io.IOException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Reads the certificate chain a host presents, without judging it; the caller decides whether to trust it.
 */
public final class CertificateUtil {

    /**
     * Ten seconds, used both as the connect timeout and as the read timeout during the handshake.
     */
    private static final int TIMEOUT_MILLIS = 10 * 1000;

    private CertificateUtil() {
    }

    public static Certificate[] getCertificateChain(URL url) throws IOException {
        int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
        return getCertificateChain(url.getHost(), port);
    }

    public static Certificate[] getCertificateChain(String host, int port) throws IOException {
        // A one-element array lets the anonymous trust manager hand the chain back, since captured
        // locals must be effectively final.
        final Certificate[][] presented = new Certificate[1][];
        TrustManager recorder = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
                // not a server
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
                // Recording without throwing accepts every chain, so the handshake goes on
                // whatever the server presents.
                presented[0] = chain;
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[] { recorder }, null);
            try (SSLSocket socket = (SSLSocket) context.getSocketFactory().createSocket()) {
                // Connecting with a timeout before the handshake bounds the wait on an unreachable
                // host.
                socket.connect(new java.net.InetSocketAddress(host, port), TIMEOUT_MILLIS);
                socket.setSoTimeout(TIMEOUT_MILLIS);
                socket.startHandshake();
                return socket.getSession().getPeerCertificates();
            }
        } catch (GeneralSecurityException e) {
            throw new IOException("Cannot read the certificate chain of " + host + ":" + port, e);
        } catch (IOException e) {
            // presented[0] is set only when the server's chain arrived before the failure; a
            // refused connection or a timeout before that is rethrown unchanged.
            if (presented[0] != null) {
                return presented[0];
            }
            throw e;
        }
    }
}
