package com.vmware.vcops.casa.support;

import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Extends HostnameVerifier to allow black- or white-listing of certificates.  Does not
 * do any SSL hostname verification at all, so make sure to pass thumbprints and limit
 * in-bound connection white-list certificates rather than certificate authorities.
 */
public class BlackWhiteListHostnameVerifier implements HostnameVerifier {

    private static final Logger log = LogManager.getLogger(BlackWhiteListHostnameVerifier.class);

	/**
	 * Lazily computes and caches certificate thumbprints for verification.
	 */
	private static class ThumbprintHolder {
		private Certificate[] certs;
		private String[] thumbprints;

		/**
		 * A null chain becomes empty arrays, so length() is 0 and verify() rejects the session.
		 */
		ThumbprintHolder(Certificate[] certs) {
			if (certs != null) {
				this.certs = certs;
				thumbprints = new String[certs.length];
			} else {
				this.certs = new Certificate[0];
				thumbprints = new String[0];
			}
		}

		public int length() {
			return certs.length;
		}

		/**
		 * Hashes a certificate only on first access and caches the result, so chain entries never
		 * looked at are never encoded or hashed. i must be in 0..length()-1.
		 */
		public String get(int i) throws CertificateEncodingException {
			if (thumbprints[i] == null) {
				// shaHex gives 40 hex characters. Formatting them puts them in the same
				// colon-separated upper-case form as the stored thumbprints, so set lookups match.
				thumbprints[i] = formatThumbprint(DigestUtils.shaHex(certs[i].getEncoded()));
			}
			return thumbprints[i];
		}
	}

	/*
	 * Explicitly trusted certificates
	 */
	private Set<String> trustedCertificates = new HashSet<String>();

	/*
	 * Explicitly untrusted certificates
	 */
	private Set<String> untrustedCertificates = new HashSet<String>();

	/*
	 * Explicitly trusted certificate authorities and intermediate certificates
	 */
	private Set<String> trustedIssuers = new HashSet<String>();

	/* (non-Javadoc)
	 * @see javax.net.ssl.HostnameVerifier#verify(java.lang.String, javax.net.ssl.SSLSession)
	 */
	@Override
	public boolean verify(String hostname, SSLSession session) {
		// The hostname argument is never read; the decision rests only on certificate thumbprints.
		try {
			boolean isTrusted = false;
			// getPeerCertificates throws SSLPeerUnverifiedException when the peer was not
			// verified; that case is handled below.
			ThumbprintHolder thumbprints = new ThumbprintHolder(session.getPeerCertificates());
			if (thumbprints.length() == 0) {
				log.warn("SSLSession does not contain certificates.  Verify will return False");
				return false;
			}
			// Index 0 is the peer's own certificate. Only this entry is checked against
			// trustedCertificates.
			String leafThumbprint = thumbprints.get(0);

			if (trustedCertificates.contains(leafThumbprint)) {
				log.debug("Verify succeeds because leaf certificate is explictly trusted.");
				isTrusted = true;
			}

			// Walks from the end of the chain down to index 1, never 0. A thumbprint added only as
			// an issuer therefore never trusts itself as the leaf. Stops at the first match.
			for (int i = thumbprints.length() - 1; !isTrusted && i > 0; --i) {
				String tp = thumbprints.get(i);
				if (trustedIssuers.contains(tp)) {
					log.debug("Verify succeeds because an issuing certificate is trusted.");
					isTrusted = true;
					break;
				}
			}

			// The blacklist is consulted only after something trusted the chain. It covers every
			// entry, leaf included, so one blacklisted issuer vetoes the whole chain. An empty
			// blacklist skips hashing the rest of the chain.
			if (isTrusted && !untrustedCertificates.isEmpty()) {
				for (int i = 0; i < thumbprints.length(); ++i) {
					String tp = thumbprints.get(i);
					if (untrustedCertificates.contains(tp)) {
						log.warn("Verify fails because a certificate is untrusted or revoked: " + tp);
						return false;
					}
				}
			}

			// False when neither the leaf nor any issuer matched.
			return isTrusted;

		} catch (SSLPeerUnverifiedException pue) {
			log.error("SSL session does not contain certificates.  Verify will return False.");
			return false;

		} catch (CertificateEncodingException cee) {
			log.error("Failed to get an encoded certificate from SSL session.  Verify will return False.");
			return false;
		}
	}

    /**
     * Add a thumbprint to the whitelist.<br/>
     * This should be done to validate that a certificate is trusted after a user has reviewed and accepted the certificate data for connection.
     * @param thumbprint The SHA-1 thumbprint of the certificate who's "trust" is "white-listed".
     * @see #addTrustedIssuer(String)
     */
    public void addTrustedCertificate(String thumbprint)
    {
        log.debug("Adding trusted certificate with thumbprint " + thumbprint);
        // Returns null only for null or blank input. A stripped length other than 40 already
        // throws IllegalArgumentException inside formatThumbprint.
        String formattedThumbprint = formatThumbprint(thumbprint);
        if (formattedThumbprint == null)
        	throw new IllegalArgumentException("invalid thumbprint: " + thumbprint);

        trustedCertificates.add(formattedThumbprint);
    }

    /**
     * Add a certificate to the whitelist.<br/>
     * @param cert The certificate to trust.
     * @throws CertificateEncodingException
     * @see #addTrustedCertificate(String)
     * @see #addTrustedIssuer(Certificate)
     */
    public void addTrustedCertificate(Certificate cert) throws CertificateEncodingException {
    	if (cert == null)
    		throw new IllegalArgumentException("cert cannot be null");

        // The shaHex output always has 40 characters, so formatThumbprint neither returns null nor
        // throws here.
        trustedCertificates.add(formatThumbprint(DigestUtils.shaHex(cert.getEncoded())));
    }

    /**
     * Add a thumbprint to the explicit blacklist.<br/>
     * This should be done when a certificate has been revoked or has been reviewed and denied by a user for connection.
     * @param thumbprint The SHA-1 thumbprint of the certificate who's "trust" is "black-listed".
     * @see #addUntrustedCertificate(Certificate)
     */
    public void addUntrustedCertificate(String thumbprint)
    {
        log.debug("Adding untrusted certificate with thumbprint " + thumbprint);
        String formattedThumbprint = formatThumbprint(thumbprint);
        if (formattedThumbprint == null)
        	throw new IllegalArgumentException("invalid thumbprint: " + thumbprint);

        untrustedCertificates.add(formattedThumbprint);
    }

    /**
     * Add a certificate to the explicit blacklist.<br/>
     * @param cert The certificate to distrust.
     * @throws CertificateEncodingException
     * @see #addUntrustedCertificate(String)
     * @see #addTrustedCertificate(Certificate)
     */
    public void addUntrustedCertificate(Certificate cert) throws CertificateEncodingException {
    	if (cert == null)
    		throw new IllegalArgumentException("cert cannot be null");

    	untrustedCertificates.add(formatThumbprint(DigestUtils.shaHex(cert.getEncoded())));
    }

    /**
     * Add a thumbprint to the whitelist.<br/>
     * This will enable blanket trusting of any certificate issued by the chain for the certificate that matches the {@code thumbprint} provided.<p>
     * It is strongly recommended that this is used for Certificate Authority or Intermediate certificates.
     * @param thumbprint The SHA-1 thumbprint of the certificate who's "trust" is "white-listed".
     * @see #addTrustedCertificate(String)
     */
    public void addTrustedIssuer(String thumbprint)
    {
        log.debug("Adding trusted issuer with thumbprint " + thumbprint);
        String formattedThumbprint = formatThumbprint(thumbprint);
        if (formattedThumbprint == null)
        	throw new IllegalArgumentException("invalid thumbprint: " + thumbprint);

        trustedIssuers.add(formattedThumbprint);
    }

    /**
     * Add a certificate to the whitelist.<br/>
     * It is strongly recommended that only Certificate Authority or Intermediate certificates are passed as {@code cert} parameters to this method.
     * @param cert The certificate to trust.
     * @throws CertificateEncodingException
     * @see #addTrustedIssuer(String)
     * @see #addTrustedCertificate(Certificate)
     * @see #addUntrustedCertificate(Certificate)
     */
    public void addTrustedIssuer(Certificate cert) throws CertificateEncodingException {
    	if (cert == null)
    		throw new IllegalArgumentException("cert cannot be null");

        trustedIssuers.add(formatThumbprint(DigestUtils.shaHex(cert.getEncoded())));
    }

	/**
	 * Normalizes a given thumbprint.<p>
	 * Whitespace and colons are stripped; the remaining 40 characters are upper-cased and
	 * formatted into a 59 character string of colon-separated pairs.<p>
	 * If {@code startingThumbprint} is {@code null} or contains only whitespace, it will be interpreted as indicating a non-existent thumbprint and this method will return {@code null}.
	 * @param startingThumbprint The thumbprint to format.
	 * @return A correctly formatted thumbprint or {@code null} if no thumbprint was provided.
	 * @throws IllegalArgumentException if the stripped thumbprint is not 40 characters long.
	 */
	static String formatThumbprint(String startingThumbprint) {
		if (null == startingThumbprint) {
			return null;
		}

		// Whitespace-only input counts as no thumbprint. Input made only of colons gets past this
		// check and fails the length check instead.
		if (startingThumbprint.replaceAll("\\s", "").isEmpty()) {
			return null;
		}

		String formattedThumbprint = startingThumbprint.replaceAll("\\s|:", "");

		// Only the length is checked; the characters themselves are not checked to be hexadecimal.
		char[] chars = formattedThumbprint.toUpperCase().toCharArray();
		if (chars.length != 40)
			throw new IllegalArgumentException("starting Thumbprint is not a valid SHA-1 thumbprint: " + startingThumbprint);

		// 20 character pairs separated by 19 colons.
		char[] formattedChars = new char[59];
		// Each pass consumes 2 input characters and writes a colon before every pair except the
		// first. For example, "ab cd ..." (40 characters) becomes "AB:CD:...", which is 20*2 + 19
		// = 59 characters.
		for(int i = 0, j = 0; i < chars.length; ) {
			if (j != 0) {
				formattedChars[j++] = ':';
			}
			formattedChars[j++] = chars[i++];
			formattedChars[j++] = chars[i++];
		}
		return new String(formattedChars);
	}
}
