package com.vmware.vcops.vlsi;

import com.vmware.vim.vmomi.client.http.ThumbprintVerifier;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 
 * TOFUThumbprintVerifier implements the ThumbprintVerifier interface for use by analytics data services.
 * When first instantiated, it is configured with the thumbprint of the peer it expects to 
 * communicate with, or with null. If null, then on the first verification request, the verifier accepts whatever 
 * thumbprint is the first passed in and flags it as the expected thumbprint.
 * This is consistent with the VIM SDK Trust On First Use model.
 * 
 * Once instantiated, the application can provide other thumbprints, collected in later connections,
 * that are associated with trusted peers. Using these thumbprints permits connecting with peers with certs which are
 * trusted, but different from the one recorded in the TOFU verifier.
 *
 * 
 */
public class TOFUThumbprintVerifier implements ThumbprintVerifier {

   private final Logger log = Logger.getLogger(TOFUThumbprintVerifier.class);
   /* The expected SSL thumbprint for this verifier. */
   private String _thumbprint = null;
   /* Other thumbprints which are matches when communicating with this peer. */
   private List<String> _providerThumbprints = new ArrayList<String>(1);
   
   /**
    * Creates a new TOFUThumbprintVerifier.
    * @param expectedThumbprint a thumbprint that the verifier expects on the first verification request, or null.
    *                           In null case it will accept whatever it is first passed for verification and
    *                           use that as the expected thumbprint.
    */
   public TOFUThumbprintVerifier(String expectedThumbprint) {
      _thumbprint = formatThumbprint(expectedThumbprint);
      log.debug("ThumbprintVerifier constructing with expected thumbprint " + _thumbprint);
   }

   /**
    * Verifies a formatted thumbprint against the expected thumbprint and the provider thumbprints.
    * If no expected thumbprint is set yet, the given one is accepted and becomes the expected one.
    */
   @Override
   public synchronized ThumbprintVerifier.Result verify(final String thumbprint) {

      if (thumbprint == null) {
         log.warn("Cannot match a null thumbprint.  Returning MISMATCH.");
         return ThumbprintVerifier.Result.MISMATCH;
      }

      /* If this request is the first time a thumbprint is compared,
       * then accept the presented thumbprint and make it the expected one.
       */
      if (_thumbprint == null) {
         log.warn("ThumbprintVerifier expected thumbprint is null.  Accepting " + thumbprint + " and returning MATCH");
         _thumbprint = formatThumbprint(thumbprint);
         return ThumbprintVerifier.Result.MATCH;
      }

      /* If this request has a different thumbprint than expected,
       * then see if one of the registered thumbprints makes a match.
       */
      if (!thumbprint.equals(_thumbprint)) {
         for (String providerThumbprint : _providerThumbprints) {
            if (thumbprint.equals(providerThumbprint)) {
               log.debug("Thumbprint verifier returning MATCH because a provider thumprint matches " + thumbprint);
               return ThumbprintVerifier.Result.MATCH;
            }
         }

         // The certificate thumbprint does not match the one that we expect. FAIL!
         log.error("Thumbprint verifier returning MISMATCH because thumbprint " + thumbprint + " does not match expected " + _thumbprint);
         return ThumbprintVerifier.Result.MISMATCH;
      }

      // The certificate thumbprint matches.
      log.debug("Thumbprint verifier returning MATCH on thumbprint " + thumbprint);
      return ThumbprintVerifier.Result.MATCH;
   }

   @Override
   public void onSuccess(final X509Certificate[] chain, final String thumbprint,
      final ThumbprintVerifier.Result verifyResult, final boolean trustedChain, 
      final boolean verifiedAssertion) {
      // No need to do anything
   }

   public synchronized String getThumbprint() {
      return _thumbprint;
   }

   /**
    * Adds a new thumbprint that is acceptable when talking to this peer.
    * The provided thumbprint need not be formatted.
    * @param providerThumbprint the thumbprint to accept in addition to the expected one
    */
   public synchronized void addProviderThumbprint(String providerThumbprint) {
      String formattedThumbprint = formatThumbprint(providerThumbprint);
      if (_providerThumbprints.contains(formattedThumbprint)) return;
      log.debug("Adding a provider thumbprint: " + formattedThumbprint);
      _providerThumbprints.add(formattedThumbprint);
   }

   /**
    * Strips white space including \n and formats a thumbprint into standard format.
    * @param startingThumbprint thumbprint to format.
    * @return a formatted thumbprint as a String
    */
   public static String formatThumbprint(final String startingThumbprint) {

      if (null == startingThumbprint) {
         return null;
      }
      if (startingThumbprint.replaceAll("\\s", "").isEmpty()) {
         return null;
      }

      String formattedThumbprint = startingThumbprint.replaceAll("\\s|:", "");

      final char[] chars = formattedThumbprint.toUpperCase().toCharArray();
      if (chars.length != 40) {
         throw new IllegalArgumentException("starting Thumbprint is not a valid SHA-1 thumbprint: " + startingThumbprint);
      }

      char[] formattedChars = new char[(chars.length) + (chars.length / 2) - 1];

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
