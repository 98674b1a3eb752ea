/*
 * Holds the path of the master key file and reads that file again on every encrypt or decrypt
 * call, so a changed file takes effect at once and an empty or unreadable file fails each call
 * with an IOException. getDefaultCrypt picks the path. Encrypt and decrypt both go through key()
 * to derive the same AES key, and each value gets its own GCM parameters.
 */
package com.vmware.vcops.security;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts short secrets (passwords) with AES-GCM under the cluster master key.
 * Encrypted text has the form BASE64(iv) ":" BASE64(ciphertext); the ":" tells it from the older
 * format. The master key is the first line of the master key file: the file the system property
 * "masterKey" names (the same setting the casa Crypt bean takes), else cluster_master_key.txt in
 * the USER_CONF folder. The AES key is the SHA-256 digest of that line.
 */
public class Crypt {

    static final String MASTER_KEY_PROPERTY = "masterKey";
    static final String MASTER_KEY_FILE_NAME = "cluster_master_key.txt";

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * Twelve random bytes per value, so encrypting the same password twice gives different text;
     * the Base64 form of 12 bytes is always 16 characters.
     */
    private static final int IV_LENGTH = 12;
    /**
     * The full 128-bit tag is appended to the ciphertext: a 3-byte input such as "abc" yields 19
     * bytes, or 28 Base64 characters after the colon.
     */
    private static final int TAG_BITS = 128;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final File masterKeyFile;

    Crypt(File masterKeyFile) {
        this.masterKeyFile = masterKeyFile;
    }

    public static Crypt getDefaultCrypt() {
        String path = System.getProperty(MASTER_KEY_PROPERTY);
        if (path == null || path.isEmpty()) {
            // The USER_CONF system property wins over the environment variable of the same name.
            String userConf = System.getProperty("USER_CONF");
            if (userConf == null) {
                userConf = System.getenv("USER_CONF");
            }
            if (userConf == null) {
                throw new IllegalStateException("Neither the system property " + MASTER_KEY_PROPERTY
                        + " nor USER_CONF names the master key file");
            }
            path = userConf + File.separator + MASTER_KEY_FILE_NAME;
        }
        return new Crypt(new File(path));
    }

    public String encrypt(String data) throws IOException {
        if (data == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(TAG_BITS, iv));
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            Base64.Encoder encoder = Base64.getEncoder();
            return encoder.encodeToString(iv) + ":" + encoder.encodeToString(encrypted);
        } catch (GeneralSecurityException e) {
            throw new IOException("Encryption failed: " + e.getMessage(), e);
        }
    }

    public String decrypt(String encryptedData) throws IOException {
        if (encryptedData == null) {
            return null;
        }
        // Standard Base64 has no ':' in its alphabet, so the first colon in a value from encrypt
        // is the separator between IV and ciphertext.
        int colon = encryptedData.indexOf(':');
        if (colon < 0) {
            throw new IOException("Not an encrypted value: the ':' marker is missing");
        }
        try {
            Base64.Decoder decoder = Base64.getDecoder();
            byte[] iv = decoder.decode(encryptedData.substring(0, colon).trim());
            byte[] encrypted = decoder.decode(encryptedData.substring(colon + 1).trim());
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(TAG_BITS, iv));
            // A wrong key or altered text fails the GCM tag check in doFinal, which throws a
            // GeneralSecurityException that is rethrown as an IOException.
            return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IOException("Decryption failed: " + e.getMessage(), e);
        }
    }

    private SecretKeySpec key() throws IOException, GeneralSecurityException {
        String line;
        try (BufferedReader in = new BufferedReader(new FileReader(masterKeyFile))) {
            line = in.readLine();
        }
        if (line == null || line.trim().isEmpty()) {
            throw new IOException("The master key file " + masterKeyFile + " is empty");
        }
        // Only the trimmed first line counts; its SHA-256 digest is 32 bytes, so the cipher runs
        // as AES-256.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(line.trim().getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }
}
