package com.vmware.vcops.casa.sysadmin.config;

import java.net.IDN;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utilities for hostnames.
 *
 */
public class HostnameUtil {

   private final Logger log = LoggerFactory.getLogger(getClass());
   /** Appendage for hostnames without any letters. */
   private static final String ALPHA_APPENDAGE = "-ops";

   /**
    * Creates a valid hostname from the given input name.
    *
    * <ul>
    * <li>Shorten hostname to 50 chars if it is longer than 63 chars</li>
    * <li>Convert to Punycode</li>
    * <li>Remove invalid characters</li>
    * <li>Trim invalid leading chars</li>
    * <li>Trim invalid trailing chars</li>
    * <li>Add '-ops' if the hostname contains no letters</li>
    * </ul>
    *
    * @throws IllegalArgumentException if a hostname cannot be created.
    */
   public String toValidHostname(String inputName) {
      // Shortening runs before the Punycode step to bound the input, and again after it because
      // the conversion can lengthen the name. The second cut is trimmed again, so no hyphen is left
      // at the end.
      log.debug("Creating valid hostname from input: {}", inputName);
      if (StringUtils.isEmpty(inputName)) {
         throw new IllegalArgumentException("Cannot create a valid hostname from null or empty input: " + inputName);
      }
      String validHostname = shorten(inputName);
      validHostname = nameToAscii(validHostname);
      validHostname = removeInvalidChars(validHostname);
      validHostname = trimInvalidLeading(validHostname);
      validHostname = trimInvalidTrailing(validHostname);
      validHostname = shorten(validHostname);
      validHostname = trimInvalidTrailing(validHostname);

      // A name with no letters or hyphens gets a suffix, so "123" becomes "123-ops".
      if (isNumericHostname(validHostname)) {
         validHostname += ALPHA_APPENDAGE;
      }

      if (isValid(validHostname)) {
         return validHostname;
      } else {
         throw new IllegalArgumentException("Cannot create a valid hostname from input: " + inputName
               + ". Attempted hostname: " + validHostname);
      }
   }

   /**
    * Returns true if the specified hostname is a valid host name. A host name
    * is valid if it is not empty and conforms to the STD3 ASCII rules: it
    * contains only letters (A-Z), numbers (0-9), and hyphen (-),
    * but does not start or end with a hyphen.
    *
    * @param hostname The host name or IP address to check.
    * @return true if the given host name is valid; false otherwise.
    */
   public boolean isValid(String hostname) {
      if (StringUtils.isEmpty(hostname)) {
         return false;
      }

      try {
         // The converted value is discarded. Only whether the STD3 check throws matters.
         IDN.toASCII(hostname, IDN.USE_STD3_ASCII_RULES);
         return true;
      } catch (IllegalArgumentException iae) {
         return false;
      }
   }

   /**
    * @return true if the specified hostname starts with 'localhost', ignoring case
    * @throws IllegalArgumentException if the hostname is null or empty
    */
   public boolean isLocalhost(String hostname) {
      if (StringUtils.isEmpty(hostname)) {
         throw new IllegalArgumentException("Hostname cannot be null or empty: " + hostname);
      }
      return hostname.toLowerCase().startsWith("localhost");
   }

   /**
    * @return true if the specified hostname does not contain any letters
    *         or '-' characters.
    */
   public boolean isNumericHostname(String hostname) {
      // A hyphen counts as non-numeric here, so "12-34" gets no suffix. The POSIX class matches
      // ASCII letters only.
      Pattern alphaCharPattern = Pattern.compile("[\\p{Alpha}-]");
      Matcher matcher = alphaCharPattern.matcher(hostname);
      if (matcher.find()) {
         // found an alpha char
         return false;
      }
      return true;
  }

   /**
    * {@link IDN#ALLOW_UNASSIGNED} option is specified to allow unassigned
    * codepoints.
    * 
    * @param name Host name to convert to Punycode.
    */
   String nameToAscii(String name) {
      if (StringUtils.isEmpty(name)) {
         return "";
      }
      // IDN.toASCII can still throw IllegalArgumentException for input it cannot convert.
      return IDN.toASCII(name, IDN.ALLOW_UNASSIGNED);
   }

   /**
    * @return string with any leading non-alphanumeric chars trimmed off.
    */
   String trimInvalidLeading(String input) {
      if (StringUtils.isEmpty(input)) {
         return "";
      }
      // Get the index for the first alphanumeric char
      Pattern pattern = Pattern.compile("[\\p{Alpha}\\p{Digit}]");
      Matcher matcher = pattern.matcher(input);
      if (matcher.find()) {
         // Remove leading non-alphanumerics
         int offset = matcher.end() - 1;
         return input.substring(offset, input.length());
      }
      return input;
   }

   /**
    * @return string with any trailing non-alphanumeric chars trimmed off
    */
   String trimInvalidTrailing(String input) {
      if (StringUtils.isEmpty(input)) {
         return "";
      }
      // This matches the whole run of trailing non-alphanumerics, so "ab--" becomes "ab".
      Pattern pattern = Pattern.compile("[^\\p{Alpha}\\p{Digit}]+$");
      Matcher matcher = pattern.matcher(input);
      if (matcher.find()) {
         return input.substring(0, matcher.start());
      }
      return input;
   }

   /**
    * @return string with invalid chars replaced with ''
    */
   String removeInvalidChars(String input) {
      if (StringUtils.isEmpty(input)) {
         return "";
      }
      Pattern pattern = Pattern.compile("[^\\p{Alpha}\\p{Digit}-]");
      Matcher matcher = pattern.matcher(input);
      // Hyphens are kept and everything else goes, including dots. Labels are joined, so "a.b.c"
      // becomes "abc".
      return matcher.replaceAll("");
   }

   /**
    * Shortens the given input if it is longer than 63 chars.
    *
    * @param input Input string to shorten.
    * @return The given string if it is 63 chars or less, truncated to the first
    *         50 chars otherwise.
    */
   String shorten(String input) {
      if (StringUtils.isEmpty(input)) {
         return "";
      }
      // 63 is the longest allowed label. Longer input is cut to 50 characters: 64 characters give
      // 50, while exactly 63 stay unchanged.
      if (input.length() > 63) {
         return input.substring(0, 50);
      }
      return input;
   }
}
