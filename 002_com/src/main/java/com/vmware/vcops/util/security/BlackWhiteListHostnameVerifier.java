package com.vmware.vcops.util.security;

import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.log4j.Logger;

/**
 * Implementation of javax.net.ssl.HostnameVerifier that tests
 * black and white lists of thumbprints.
 */
public class BlackWhiteListHostnameVerifier implements HostnameVerifier {
	
	private static final Logger logger = Logger.getLogger(BlackWhiteListHostnameVerifier.class);
	private Set<String> trustedCertificates;
	private Set<String> untrustedCertificates;
	private Set<String> trustedIssuers;
	
	private static class ThumbprintHolder {
		private Certificate[] certs;
		private String []thumbprints;
		
		ThumbprintHolder(Certificate[] certs) {
			if (certs != null) {
				this.certs = certs;
				this.thumbprints = new String[certs.length];
			} else {
				this.certs = new Certificate[0];
				this.thumbprints = new String[0];
			}
		}
		
		public int length() {
			return certs.length;
		}
		
		public String get(int i) throws CertificateEncodingException {
			if (thumbprints[i] == null) {
				thumbprints[i] = BlackWhiteListHostnameVerifier.formatThumbprint(DigestUtils.shaHex(certs[i].getEncoded()));
			}
			return thumbprints[i];
		}
	}
	
	
	public BlackWhiteListHostnameVerifier() {
		this.trustedCertificates = new HashSet<String>();
		this.untrustedCertificates = new HashSet<String>();
		this.trustedIssuers = new HashSet<String>();
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * This implementation behaves as follows:
	 *    1) If the leaf certificate is explicitly trusted then verify returns true.
	 *    2) If any issuing certificate from the chain (other than the leaf) is explicitly
	 *       trusted as an issuer then verify returns true.
	 *    3) If none of the above steps returns true, then verify returns false.
	 *    4) A positive result is overridden with false if any certificate in the chain
	 *       is on the untrusted list.
	 *  
	 */
	@Override
	public boolean verify(String hostname, SSLSession session) {
		
		try {
			boolean result = false;
			ThumbprintHolder thumbprints = new ThumbprintHolder(session.getPeerCertificates());
			if (thumbprints.length() == 0) {
				logger.warn(
						"SSLSession does not contain certificates.  Verify will return False");
				return false;
			}

			// Check the leaf certificate first
			String leafThumbprint = thumbprints.get(0);
			if (trustedCertificates.contains(leafThumbprint)) {
				logger.debug("Verify succeeds because leaf certificate is explictly trusted.");
				result = true;
			}
			
			// Now search the certificate chain for a trusted issuer
			int index = thumbprints.length() - 1;
			while (!result && index > 0) {
				String issuerThumbprint = thumbprints.get(index);
				if (trustedIssuers.contains(issuerThumbprint)) {
					logger.debug("Verify succeeds because an issuing certificate is trusted.");
					result = true;
					break;
				}
				index--;
			}
			
			// Optional untrusted check overrides positive results
			if (result && !untrustedCertificates.isEmpty()) {
				for (index = 0; index < thumbprints.length(); index++) {
					String certThumbprint = thumbprints.get(index);
					if (untrustedCertificates.contains(certThumbprint)) {
						logger.warn("Verify fails because a certificate is untrusted or revoked: " + certThumbprint);
						return false;
					}	
				}
			}
			
			return result;
		} catch (SSLPeerUnverifiedException e) {
			logger.error("SSL session does not contain certificates.  Verify will return False.", e);
			return false;
		} catch (CertificateEncodingException e) {
			logger.error("Failed to get an encoded certificate from SSL session.  Verify will return False.", e);
			return false;
		}
		
	}
	
	/**
	 * Adds a trusted certificate by thumbprint.  The added
	 * thumbprint will be added to the current set of 
	 * trusted certificates.  Note that only the leaf
	 * certificate cn explicitly trusted.
	 * 
	 * @param thumbprint The thumbprint of the certificate to trust.
	 * 
	 * @throws IllegalArgumentException Thrown if thumbprint is null, empty or not a valid SHA-1 thumbprint
	 */
	public void addTrustedCertificate(String thumbprint) {
		logger.debug("Adding trusted certificate with thumbprint " + thumbprint);
		String formattedThumbprint = formatThumbprint(thumbprint);
		if (formattedThumbprint == null) {
			throw new IllegalArgumentException("invalid thumbprint: " + thumbprint);
		}
		this.trustedCertificates.add(formattedThumbprint);
	}
	
	/**
	 * Adds a trusted certificate to the internal set of
	 * certificates.  The thumbprint of the certificate
	 * will be calculated and added to the internal set.
	 * Note that only the leaf certificate is explicitly trusted.
	 * 
	 * @param cert The certificate to trust.
	 * @throws IllegalArgumentException if cert is null.
	 * @throws CertificateEncodingException if cert 
	 * throws in cert.getEncoded().  See Certificate.getEncoded()
	 * for more information.
	 */
	public void addTrustedCertificate(Certificate cert) throws CertificateEncodingException{
		if (cert == null) {
			throw new IllegalArgumentException("cert cannot be null");
		}
		this.trustedCertificates.add(formatThumbprint(DigestUtils.shaHex(cert.getEncoded())));
	}
	
	/**
	 * Adds an untrusted (revoked) certificate by thumbprint.
	 * This added thumbprint will be added to the current
	 * set of untrusted certificates.  Any certificate in the
	 * chain that is on the untrusted list will cause
	 * verification to fail.
	 * 
	 * @param thumbprint The thumbprint of the certificate to distrust.
	 * 
	 * @throws IllegalArgumentException  Thrown if thumbprint is null, empty or not a valid SHA-1 thumbprint
	 */
	public void addUntrustedCertificate(String thumbprint) {
		logger.debug("Adding untrusted certificate with thumbprint " + thumbprint);
		String formattedThumbprint = formatThumbprint(thumbprint);
		if (formattedThumbprint == null) {
			throw new IllegalArgumentException("invalid thumbprint: " + thumbprint);
		}
		this.untrustedCertificates.add(formattedThumbprint);
	}
	
	/**
	 * Adds a certificate to the internal set of untrusted
	 * certificates.  The thumbprint of the certificate
	 * will be calculated and added to the internal set.
	 * Note that each certificate in the certificate chain
	 * will be compared against the untrusted list.  
	 * The verify method will return false if any certificate
	 * in the chain is on the untrusted (revoked) list. 
	 * 
	 * @param cert The certificate to distrust.
	 * @throws IllegalArgumentException if cert is null.
	 * @throws CertificateEncodingException if cert 
	 * throws in cert.getEncoded().  See Certificate.getEncoded()
	 * for more information.
	 */
	public void addUntrustedCertificate(Certificate cert) throws CertificateEncodingException{
		if (cert == null) {
			throw new IllegalArgumentException("cert cannot be null");
		}
		this.untrustedCertificates.add(formatThumbprint(DigestUtils.shaHex(cert.getEncoded())));
	}
	
	/**
	 * Adds a trusted issuer by thumbprint.  The added
	 * thumbprint will be added to the current set
	 * of trusted issuers.  Note that the verify
	 * method will return true if any certificate
	 * in the chain other than the leaf is trusted as an issuer.
	 * 
	 * @param thumbprint The thumbprint of the issuer to trust.
	 * 
	 * @throws IllegalArgumentException Thrown if thumbprint is null, empty or not a valid SHA-1 thumbprint
	 */
	public void addTrustedIssuer(String thumbprint) {
		logger.debug("Adding trusted issuer with thumbprint " + thumbprint);
		String formattedThumbprint = formatThumbprint(thumbprint);
		if (formattedThumbprint == null) {
			throw new IllegalArgumentException("invalid thumbprint: " + thumbprint);
		}
		this.trustedIssuers.add(formattedThumbprint);
	}
	
	/**
	 * Adds a certificate to the internal set of
	 * trusted issuers.  The thumbprint of the 
	 * certificate will be calculated and added to
	 * the internal set.  Note that the verify
	 * method will return true if any certificate
	 * in the chain other than the leaf is trusted as an issuer.
	 * 
	 * @param cert The certificate to trust.
	 * @throws IllegalArgumentException if cert is null.
	 * @throws CertificateEncodingException if cert 
	 * throws in cert.getEncoded().  See Certificate.getEncoded()
	 * for more information.
	 */
	public void addTrustedIssuer(Certificate cert) throws CertificateEncodingException{
		if (cert == null) {
			throw new IllegalArgumentException("cert cannot be null");
		}
		this.trustedIssuers.add(formatThumbprint(DigestUtils.shaHex(cert.getEncoded())));
	}
	
	static String formatThumbprint(String startingThumbprint) {
		
		// Handle null input
		if (null == startingThumbprint) {
			return null;
		}
		
		// Handle empty string
		if (startingThumbprint.replaceAll("\\s", "").isEmpty()) {
			return null;
		}
		
		// Start by removing whitespace and colons
		String formattedThumbprint = startingThumbprint.replaceAll("\\s|:", "");
		char[] chars = formattedThumbprint.toUpperCase().toCharArray();
		
		// Double check that we have the right input
		if (chars.length != 40) {
			throw new IllegalArgumentException("starting Thumbprint is not a valid SHA-1 thumbprint: " + startingThumbprint);
		}
		
		char []formattedChars = new char[chars.length + 19];
		int i = 0;
		int j = 0;
        while (i < chars.length) {
        	if (j != 0) {
        		formattedChars[j++] = ':';
        	}
            formattedChars[j++] = chars[i++];
            formattedChars[j++] = chars[i++];
        }
    
        return new String(formattedChars);
	}
}
