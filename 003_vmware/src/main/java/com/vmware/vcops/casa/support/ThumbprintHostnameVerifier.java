package com.vmware.vcops.casa.support;

import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A {@link HostnameVerifier} that checks the thumbprint instead of the server
 * name.
 *
 * The thumbprint string is converted into a standard format. See the static
 * "formatThumbprint()" method in this class for the algorithm used to format
 * the thumbprint.
 *
 * Note: There can be only one thumbprint to test against for each instance.
 */
public class ThumbprintHostnameVerifier implements HostnameVerifier {
	public final Logger log = LogManager.getLogger(ThumbprintHostnameVerifier.class);
	private final String expectedThumbprint;

	public String getExpectedThumbprint() {
		return expectedThumbprint;
	}

	/**
	 * Constructs a {@link HostnameVerifier} for the given thumbprint.
	 *
	 * @param expectedThumbprint
	 *          String for a thumbprint.
	 */
	public ThumbprintHostnameVerifier(String expectedThumbprint) {
		// Only the three strict formats are accepted. The stored value is the canonical upper-case
		// colon form, so verify can compare with equals.
		if (isThumbprint(expectedThumbprint)) {
			this.expectedThumbprint = formatThumbprint(expectedThumbprint);
			log.debug(expectedThumbprint + " is a thumbprint.  Formatting to canonical form: '" + this.expectedThumbprint + "'");
		} else {
			throw new IllegalArgumentException("Thumbprint parameter is not a valid thumbprint: " + expectedThumbprint);
		}
	}

	/**
	 * Tests to see if a given string is a thumbprint.
	 *
	 * This is used to assure a parameter string is a thumbprint and not a URL or
	 * other identifier. The tests allow for the string to be (1) hex digits
	 * separated by colons (":"), (2) hex digits separated by spaces, or (3) hex
	 * digits without delimiters (no spaces or colons).
	 *
	 * @param candidate
	 *          String to test for conformance with the thumbprint format
	 * @return boolean True if the string matches a thumbprint format, False
	 *         otherwise. Note: null values return False
	 */
	boolean isThumbprint(String candidate) {
		// Twenty hex pairs are 40 hex digits, the length of a SHA-1 digest. Nineteen separators
		// bring the delimited forms to 59 characters.
		String colonDelimitedPattern = "(([0-9a-fA-F]{2}):){19}([0-9a-fA-F]{2})";
		String spaceDelimitedPattern = "(([0-9a-fA-F]{2}) ){19}([0-9a-fA-F]{2})";
		String nonDelimitedPattern = "(([0-9a-fA-F]{2})){19}([0-9a-fA-F]{2})";

		// 40 is the undelimited length and 59 the delimited one; any other length is rejected
		// before the regexes run.
		if (candidate == null || !(candidate.length() == 40 || candidate.length() == 59)) {
			return false;
		} else {
			try {
				// matches() must cover the whole string, so mixed colons and spaces fit no
				// pattern.
				return candidate.matches(colonDelimitedPattern) || candidate.matches(nonDelimitedPattern)
						|| candidate.matches(spaceDelimitedPattern);
			} catch (Exception e) {
				return false;
			}
		}
	}

	/**
	 * Converts a string expected to be a thumbprint to the standard used in this
	 * class.
	 *
	 * All whitespace and colons are removed and the remaining characters are
	 * upper-cased. The result is written as pairs of characters separated by
	 * colons. For example, the following strings result in the exact same
	 * thumbprint: "03 03 FF E2 EC 22 62 35 FE F5 37 2C B4 F6 89 0E 94 26 38 91"
	 * "0303ffe2ec22623 5fef5372cb4f6890e9426389 1"
	 * "03:03:ff:e2:ec:22:62:35:fe:f5:37:2c:b4:f6:89:0e:94:26:38:91"
	 *
	 * If the number of characters is not 40 (when whitespace and colons are
	 * removed) then the method throws an IllegalArgumentException. Null or
	 * whitespace-only input returns null.
	 *
	 * @param startingThumbprint
	 *          String with an unformatted thumbprint.
	 * @return String with the thumbprint in a standard format, e.g.,
	 *         "03:03:FF:E2:EC:22:62:35:FE:F5:37:2C:B4:F6:89:0E:94:26:38:91"
	 */
	static String formatThumbprint(String startingThumbprint) {
		if (null == startingThumbprint) {
			return null;
		} else if (startingThumbprint.replaceAll("\\s", "").isEmpty()) {// empty or whitespace only
			return null;
		} else {
			// Unlike isThumbprint, this strips separators wherever they occur, so irregular
			// spacing is accepted.
			String formattedThumbprint = startingThumbprint.replaceAll("\\s|:", "");
			char[] chars = formattedThumbprint.toUpperCase().toCharArray();
			// Only the count is checked here; the characters are not checked for being hex.
			if (chars.length != 40) {
				throw new IllegalArgumentException(
						"starting Thumbprint is not a valid SHA-1 thumbprint: " + startingThumbprint);
			} else {
				// 20 pairs plus 19 colons = 59 characters.
				char[] formattedChars = new char[59];
				int i = 0;
				int j = 0;
				while (i < chars.length) {
					// A colon goes before every pair except the first, so there is none at the
					// start or end.
					if (j != 0) {
						formattedChars[j++] = ':';
					}
					// Each pass takes two characters; 40 is even, so i never runs past the end.
					formattedChars[j++] = chars[i++];
					formattedChars[j++] = chars[i++];
				}
				return new String(formattedChars);
			}
		}
	}

	@Override
	public boolean verify(String hostname, SSLSession session) {
		try {
			// The hostname argument is not used; the result depends only on the certificate
			// thumbprint.
			Certificate[] certs = session.getPeerCertificates();
			if (certs == null || certs.length == 0) {
				log.warn("SSLSession does not contain certificates.  Verify will return False");
				return false;
			} else {
				// Only the first (peer's own) certificate is hashed; the rest of the chain is not
				// examined.
				Certificate cert = certs[0];
				// shaHex yields 40 lower-case hex digits, so formatting always succeeds and
				// matches the stored form's case.
				String thumbprint = DigestUtils.shaHex(cert.getEncoded());
				thumbprint = ThumbprintHostnameVerifier.formatThumbprint(thumbprint);
				log.debug("Computed thumbprint: " + thumbprint);
				if (thumbprint.equals(expectedThumbprint)) {
					log.debug("matching on thumbprint");
					return true;
				} else {
					log.warn("Computed certificate thumbprint (" + thumbprint + ") does not match expected identifier ("
							+ expectedThumbprint + ").");
					return false;
				}
			}
		} catch (SSLPeerUnverifiedException e) {
			log.error("Failed to get peer certificates - session is not secured.");
			log.info("Failed to get peer certificates: ", e);
			return false;
		} catch (CertificateEncodingException e) {
			log.error("Failed to encode session certificate.  Cannot check thumbprint.");
			log.info("Failed to encode session certificate: ", e);
			return false;
		}
	}
}
