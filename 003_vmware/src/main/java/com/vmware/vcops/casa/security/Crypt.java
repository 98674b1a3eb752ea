/*
 * Decrypts stored values in either of two formats and encrypts new ones through a shared default
 * crypt object. Values containing a colon go to that object. Other values are read as MIME Base64
 * and decrypted with a key loaded from the master key file, using the configured cipher algorithm
 * name. Both settings are static fields filled through instance setters, so a configured instance
 * must exist before decrypt_old runs.
 */
package com.vmware.vcops.casa.security;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.springframework.beans.factory.annotation.Required;


public class Crypt {
    private static String algorithm;
    private static String masterKey;

    public static String encrypt(String data) throws Exception {
        return com.vmware.vcops.security.Crypt.getDefaultCrypt().encrypt(data);
    }

    public static String decrypt(String encryptedData) throws Exception {
        // check whether data was encrypted with the new or old crypto algorithm
        if (encryptedData.contains(":")) {
            return com.vmware.vcops.security.Crypt.getDefaultCrypt().decrypt(encryptedData);
        } else {
            return decrypt_old(encryptedData);
        }
    }

    // Decrypts data in the old format, which has no ":" marker, using the key read from the master key file.
    private static String decrypt_old(String encryptedData) throws Exception {
        Key key = generateKey();
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.DECRYPT_MODE, key);
        // The MIME decoder ignores line breaks and any other characters outside the Base64
        // alphabet.
        byte[] decordedValue = java.util.Base64.getMimeDecoder().decode(encryptedData);
        byte[] decValue = cipher.doFinal(decordedValue);
        String decryptedValue = new String(decValue);
        return decryptedValue;
    }

    private static Key generateKey() throws IOException {
        try (BufferedReader in = new BufferedReader(new FileReader(masterKey))) {
            String key = in.readLine();
            // Only the first line of the file is used, and its bytes in the platform default
            // charset become the AES key. cipher.init rejects the key unless that byte length is a
            // valid AES key length.
            Key aesKey = new SecretKeySpec(key.getBytes(), "AES");
            return aesKey;
        }
    }

    @Required
    public void setAlgorithm(String algorithm) {
        Crypt.algorithm = algorithm;
    }

    @Required
    public void setMasterKey(String masterKey) {
        Crypt.masterKey = masterKey;
    }
}
