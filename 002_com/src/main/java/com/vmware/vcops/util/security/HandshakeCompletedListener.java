/*
 * Logs details of each completed SSL handshake: RestrictingSSLSocketFactory attaches a new
 * instance to every socket it prepares, and the event is then reported with its socket, session,
 * protocol and the SHA-1 thumbprint of the peer's first certificate.
 */
package com.vmware.vcops.util.security;

import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Handshake listener that is register on all SSLSockets created via the provider of
 * of RestrictingSSLSocketFactory.
 */
public class HandshakeCompletedListener implements javax.net.ssl.HandshakeCompletedListener {

	private static final Logger log = Logger.getLogger(HandshakeCompletedListener.class);

    @Override
    public void handshakeCompleted(HandshakeCompletedEvent event) {
    	// The whole body runs only at DEBUG level, so the session lookups and the SHA-1 digest
    	// cost nothing otherwise.
    	if (log.isEnabledFor(Level.DEBUG)) {
        log.debug("SSL handshake completed socket: " + event.getSocket());
        log.debug("SSL handshake completed session: " + event.getSession() + " protocolVersion: " + event.getSession().getProtocol());

        try {
          Certificate[] certificates = event.getPeerCertificates();
          // Index 0 is the peer's own certificate; an empty array throws here and lands in the
          // generic catch below.
          Certificate cert = certificates[0];
          // Logged as plain lowercase hex without colons, unlike the colon-separated uppercase
          // form BlackWhiteListHostnameVerifier compares against.
          String thumbprint = DigestUtils.shaHex(cert.getEncoded());
          log.debug("Handshake completed with server certificate thumbprint: " + thumbprint);
        } catch (SSLPeerUnverifiedException | CertificateEncodingException e) {
          // The error line omits the stack trace; the info line repeats it with the trace.
          log.error("Error printing session certificates: " + e.getLocalizedMessage()); //$NON-NLS-1$
          log.info("Error printing session certificates: " + e.getLocalizedMessage(), e); //$NON-NLS-1$
        } catch (Exception e) {
          log.error("Unexpected exception - cannot print certificate info: " + e.getLocalizedMessage()); //$NON-NLS-1$
          log.info("Unexpected exception - cannot print certificate info: " + e.getLocalizedMessage(), e); //$NON-NLS-1$
        }
      }
    }
}
