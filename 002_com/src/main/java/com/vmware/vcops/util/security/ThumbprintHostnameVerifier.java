package com.vmware.vcops.util.security;

import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.log4j.Logger;

/**
 * HostnameVerifier that accepts a session only if the peer certificate matches an expected SHA-1 thumbprint.
 */
public class ThumbprintHostnameVerifier implements HostnameVerifier {

    public final Logger log = Logger.getLogger(ThumbprintHostnameVerifier.class);

    /**
     * Gets the expected thumbprint
     *
     * @return The expected thumbprint in canonical form
     */
    public String getExpectedThumbprint() {
        return this.expectedThumbprint;
    }

    private final String expectedThumbprint;

    /**
     * Constructor that takes in the thumbprint to validate against.
     *
     * @param expectedThumbprint The expected thumbprint.
     */
    public ThumbprintHostnameVerifier(String expectedThumbprint) {
        // Validation runs before canonicalizing, so a bad input fails here with an
        // IllegalArgumentException. Storing the canonical form lets verify compare the two values
        // with plain equals.
        if (isThumbprint(expectedThumbprint))
        {
            this.expectedThumbprint = formatThumbprint(expectedThumbprint);
            log.debug(expectedThumbprint + " is a thumbprint.  Formatting to canonical form: '" + this.expectedThumbprint + "'");
        } else {
            throw new IllegalArgumentException("Thumbprint parameter is not a valid thumbprint: " + expectedThumbprint);
        }
    }

    /**
     * Hostname is passed in by the stack when validating server-side SSL certs during client creation.
     * @param target Original hostname
     * @param session Server-provided certificates for connection
     * @return True if thumbprints match, False otherwise
     */
    @Override
    public boolean verify(String target, SSLSession session) {


        try {
            Certificate[] certs = session.getPeerCertificates();

            if (certs == null || certs.length == 0) {
                log.warn("SSLSession does not contain certificates.  Verify will return False");
                return false;
            }

            // Only the first certificate in the chain is hashed. The target hostname is never
            // consulted.
            Certificate cert = certs[0];

            // shaHex yields 40 lowercase hex digits. Canonicalizing gives, for example, "0a1b..."
            // as "0A:1B:...", which matches the stored form.
            String thumbprint = DigestUtils.shaHex(cert.getEncoded());
            thumbprint = formatThumbprint(thumbprint); // put in conventional format
            log.debug("Computed thumbprint: " + thumbprint);

            if (thumbprint.equals(expectedThumbprint)) {
                log.debug("matching on thumbprint");
                return true;
            } else {
                log.warn("Computed certificate thumbprint (" + thumbprint
                        + ") does not match expected identifier (" + expectedThumbprint
                        + ").");
                return false;
            }
        } catch (SSLPeerUnverifiedException e1) {
            // An unverified session is rejected by returning false rather than by propagating the
            // exception.
            log.error("Failed to get peer certificates - session is not secured.");
            log.info("Failed to get peer certificates: ", e1);
            return false;
        } catch (CertificateEncodingException e) {
            log.error("Failed to encode session certificate.  Cannot check thumbprint.");
            log.info("Failed to encode session certificate: ", e);
            return false;
        }

    }


    /**
     * Checks if the string seems to be a thumbprint or not
     *
     * @param potentialThumbprint The string to validate
     * @return True if the argument is a thumbprint, false if it is not.
     */
    boolean isThumbprint(String potentialThumbprint) {
        // Each pattern is 19 hex pairs, each followed by its delimiter, then a final pair, for 20
        // bytes in all. The third pattern is just 40 hex digits.
        String colonDelimitedRegEx =  "(([0-9a-fA-F]{2}):){19}"+"([0-9a-fA-F]{2})";
        String spaceDelimitedRegEx =  "(([0-9a-fA-F]{2}) ){19}"+"([0-9a-fA-F]{2})";
        String nonDelimitedRegEx =  "(([0-9a-fA-F]{2})){19}"+"([0-9a-fA-F]{2})";
        // There are 59 characters with delimiters (40 digits plus 19 separators) and 40 without.
        // Any other length is rejected before any regex runs.
        if (potentialThumbprint == null ||
                (potentialThumbprint.length() != ("00:11:22:33:44:55:66:77:88:99:2A:BB:CC:DD:EE:FF:AA:BB:11:22").length() &&
                 potentialThumbprint.length() != ("00112233445566778899AABBCCDDEEFFAABB1122").length())) {

            return false;
        }
        try {
            // matches() needs the whole string to fit, so mixing colons and spaces is rejected.
            if (potentialThumbprint.matches(colonDelimitedRegEx) ||
                potentialThumbprint.matches(nonDelimitedRegEx) ||
                potentialThumbprint.matches(spaceDelimitedRegEx)) {
                return true;
            }
        } catch (Exception e) { // likely a regular expression exception or a throw from matches():
            return false;
        }
        return false;
    }

    /**
     * Puts a thumbprint into 'standard/canonical' format
     * 00:11:22:33:44:55:66:77:88:99:2A:BB:CC:DD:EE:FF:AA:BB:11:22
     *
     * @param startingThumbprint The starting string. Whitespace, uppercase and nondelimited is allowed
     * @return The thumbprint formatted with colon delims every byte, or null for a null or blank input
     */
    static String formatThumbprint(String startingThumbprint) {
        // Null or whitespace-only input yields null rather than an exception.
        if (null == startingThumbprint){
            return  null;
        }
        else if (startingThumbprint.replaceAll("\\s", "").isEmpty()){
            return  null;
        }
        // All whitespace and colons are stripped, so mixed delimiters pass here even though
        // isThumbprint rejects them.
        String formattedThumbprint = startingThumbprint.replaceAll("\\s|:", "");
        char[] chars   = formattedThumbprint.toUpperCase().toCharArray();
        if (chars.length != 40) {
            throw new IllegalArgumentException("starting Thumbprint is not a valid "
                    + "SHA-1 thumbprint: " + startingThumbprint);
        }

        // 40 hex digits plus 19 colons gives 59.
        char[] formattedChars = new char[59];

        int j = 0;
        // Each pass copies one pair and advances i by 2. A colon goes before every pair except the
        // first, so j ends at exactly 59.
        for (int i = 0; i < chars.length;) {
            if (j != 0) {
                formattedChars[j++] = ':';
            }
            formattedChars[j++] = chars[i++];
            formattedChars[j++] = chars[i++];
        }
        return new String(formattedChars);
    }
}
