package com.vmware.vcops.casa.support;

import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CertificateHostnameVerifier implements HostnameVerifier {
  public final Logger log = LogManager.getLogger(CertificateHostnameVerifier.class);
  /**
   * The identifier provided by the client, at time of construction, of the server.<p/>
   * This might be a hostname, a thumbprint, SHA-1 in canonical format.
   */
  private final String clientIdentifier;

  public String getClientIdentifier() {
    return this.clientIdentifier;
  }

  /**
   * Constructs a verifier.<p/>
   * If the input clientIdentifier resembles a thumbprint, the identifier will be reformatted
   * to CASA-native (colon-delimited) thumbprint format.
   * 
   * @param clientIdentifier the expected server identity
   */
  public CertificateHostnameVerifier(String clientIdentifier) {
    if (isThumbprint(clientIdentifier)) {
      this.clientIdentifier = formatThumbprint(clientIdentifier);
      log.debug((clientIdentifier + " is a thumbprint.  Formatting to canonical form: '"
          + this.clientIdentifier + "'"));
    } else {
      this.clientIdentifier = clientIdentifier;
    }
  }

  /**
   * Returns true if the value provided resembles a SHA-1 thumbprint: 20 hex byte pairs, either
   * undelimited (40 characters) or delimited by single colons or single spaces (59 characters).
   */
  boolean isThumbprint(String clientIdentifier) {
    final String thumbprintRegexWithColons = 
        "(([0-9a-fA-F]{2}):){19}([0-9a-fA-F]{2})";
    final String thumbprintRegexWithoutDelimiters = 
        "(([0-9a-fA-F]{2})){19}([0-9a-fA-F]{2})";
    final String thumbprintRegexWithSpaces = 
        "(([0-9a-fA-F]{2}) ){19}([0-9a-fA-F]{2})";

    if (clientIdentifier == null || 
        (clientIdentifier.length() != 40 && clientIdentifier.length() != 59)) {
      return false;
    }
    try {
      return clientIdentifier.matches(thumbprintRegexWithColons)
          || clientIdentifier.matches(thumbprintRegexWithoutDelimiters)
          || clientIdentifier.matches(thumbprintRegexWithSpaces);
    } catch (Exception e) {
      return false;
    }
  }


  /**
   * Given an input string, coerce the string into a standard form.
   * 
   * The principle expectation on input, is a SHA-1 thumbprint string (can contain spaces as delimiters)<p/>
   * 
   * &nbsp;&nbsp;e.g.<br/>
   * &nbsp;&nbsp;&nbsp;&nbsp;"a4:25:c1:b1:63:ae:82:f5:48:62:5d:2d:41:b7:be:75:5c:b3:f3:95"<br/>
   * &nbsp;&nbsp;&nbsp;&nbsp;"A4:25:c1:b1:63:ae:82:f5:48:62:5d:2d:41:b7:be:75:5c:b3:F3:95"<br/>
   * &nbsp;&nbsp;&nbsp;&nbsp;"a4 25 c1 b1 63 ae 82 f5 48 62 5d 2d 41 b7 be 75 5c b3 f3 95"<br/>
   * &nbsp;&nbsp;&nbsp;&nbsp;"A4 25 C1 B1 63 AE 82 F5 48 62 5D 2D 41 B7 BE 75 5C B3 F3 95"<br/>
   * &nbsp;&nbsp;&nbsp;&nbsp;"a425c1b163ae82f548625d2d41b7be755cb3f395"<br/>
   * &nbsp;&nbsp;&nbsp;&nbsp;"A425C1B163AE82F548625D2D41B7BE755CB3F395"<br/>
   *        
   * will all be converted to:<br/>
   * &nbsp;&nbsp;&nbsp;&nbsp;"A4:25:C1:B1:63:AE:82:F5:48:62:5D:2D:41:B7:BE:75:5C:B3:F3:95"<br/>
   * 
   * 
   * @param startingThumbprint - May be null .
   * @return 
   *    A canonical SHA-1 thumbprint string - CASA native format.  If
   *    input is a null, returns null.  If input is whitespace, returns null.  If input is smaller than or greater 
   *    than required SHA-1 length, throws exception. 
   */
  static String formatThumbprint(final String startingThumbprint) {
    // Quick null return
    if (null == startingThumbprint) {
      return null;
    }

    // Empty string return
    final String strippedResult = startingThumbprint
        .replaceAll("\\s", "");
    if (strippedResult.isEmpty()) {
      return null;
    }

    // Perform actual formatting (strip all \s & ':' and re-add)
    final String thumbprintNoDelimiter = strippedResult
        .replaceAll("\\s|:", "");


    final char[] originalCharacterStream = thumbprintNoDelimiter.toUpperCase().toCharArray();

    if (originalCharacterStream.length != 40) {
      throw new IllegalArgumentException(
          "starting Thumbprint is not a valid SHA-1 thumbprint: " + startingThumbprint);
    }

    final char[] thumbprintCharacters = new char[59];
    for (int characterStreamIndex=0, thumbCharsIndex=0;
        characterStreamIndex < originalCharacterStream.length;
        /* blank */) {

      if (thumbCharsIndex != 0) {
        thumbprintCharacters[thumbCharsIndex++] = ':';
      }

      // Copy next two characters
      thumbprintCharacters[thumbCharsIndex++] = originalCharacterStream[characterStreamIndex++];
      thumbprintCharacters[thumbCharsIndex++] = originalCharacterStream[characterStreamIndex++];
    }

    return new String(thumbprintCharacters);
  }


  private boolean isIPAddress(final String clientId) {
    String validIPRegex = "^(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}"
        + "(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$";

    return clientId.matches(validIPRegex);
  }

  @Override
  public boolean verify(String hostname, SSLSession session) {
    try {
      // Only the first certificate in the chain is checked
      final Certificate[] certs = session.getPeerCertificates();
      if (certs == null || certs.length == 0) {
        log.warn("SSLSession does not contain certificates.  Verify will return False");
        return false;
      }
      final Certificate cert = certs[0];

      if (isThumbprint(clientIdentifier)) {
        log.debug("Client id is a thumbprint: " + clientIdentifier);
        String thumbprint = DigestUtils.shaHex(cert.getEncoded());
        thumbprint = formatThumbprint(thumbprint);
        log.debug("Computed thumbprint: " + thumbprint);
        if (thumbprint.equals(clientIdentifier)) {
          log.debug("matching on thumbprint");
          return true;
        } else {
          log.warn("Computed certificate thumbprint (" + thumbprint
              + ") does not match expected identifier (" + clientIdentifier + ").");
          return false;
        }
      } else if (clientIdentifier!=null) {
        log.debug("client id is not a thumbprint: " + clientIdentifier);
        log.warn("Non-thumbprint client identifiers are not yet supported");
        return false;
      }

      return false;
    } catch (final SSLPeerUnverifiedException e) {
      log.error("Failed to get peer certificates - session is not secured.");
      log.info("Failed to get peer certificates: ", e);
      return false;

    } catch (final CertificateEncodingException e) {
      log.error("Failed to encode session certificate.  Cannot check thumbprint.");
      log.info("Failed to encode session certificate: ", e);
      return false;
    } 
  }
}
