package com.vmware.vcops.platform.notification.rest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import org.apache.commons.codec.binary.Hex;

/**
 * Certificate thumbprints: a SHA-1 (40 hex digits) or SHA-256 (64 hex digits) digest of the
 * encoded certificate, written without delimiters.
 */
public final class CertificateUtil {

    private CertificateUtil() {
    }

    /** True for 40 or 64 hex digits with no delimiters. */
    public static boolean isThumbprint(String thumbprint) {
        return thumbprint != null && thumbprint.matches("[0-9a-fA-F]{40}|[0-9a-fA-F]{64}");
    }

    /**
     * The hex digest of the certificate with the given algorithm ("SHA-1", "SHA-256"), or null when
     * the algorithm is unknown or the certificate can't be encoded.
     */
    public static String getThumbPrint(String algorithm, X509Certificate certificate) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            return Hex.encodeHexString(digest.digest(certificate.getEncoded()));
        } catch (NoSuchAlgorithmException | CertificateEncodingException e) {
            return null;
        }
    }

    /** Drops colons and white space and upper-cases the digits: "ab:cd" becomes "ABCD". */
    public static String formatThumbprint(String thumbprint) {
        return thumbprint.replaceAll("[\\s:]", "").toUpperCase();
    }
}
