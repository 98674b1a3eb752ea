/*
 * Salted SHA-256 password hashing. A salt is 16 random bytes from PlatformSecureRandom's shared
 * generator, Base64-encoded to 24 characters. The hash is the Base64 of SHA-256 over the UTF-8
 * bytes of the password followed by the salt. generateHashedPswdDetails makes a fresh salt for a
 * new password, while getHashedPassword and validatePassword recompute the hash with a stored
 * salt, so a stored PasswordDetails can be checked later by recomputing and comparing.
 */
package com.vmware.vcops.platform.utils;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.security.MessageDigest;
import java.security.SecureRandom;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;

public class PasswordHelper {

    private static final int SALT_LENGTH = 16;
    private static final String HASH_ALGORITHM = "SHA-256";
    private static final String ENCODE_TYPE = "UTF-8";
    private final static Logger logger = LogManager.getLogger(PasswordHelper.class);
    
    /**
     * Hashed password together with its salt
     */
    public static class PasswordDetails {
        private String hashedPassword;
        private String salt;
        public PasswordDetails(String hashedPassword, String salt) {
            this.hashedPassword = hashedPassword;
            this.salt = salt;
        }
        
        public String getHashedPassword() {
            return hashedPassword;
        }
        
        public String getSalt() {
            return salt;
        }
    }
    
    /**
     * Create password details object
     */
    public static PasswordDetails generateHashedPswdDetails(String password)  throws Exception {
        try {
        // isBlank rejects null, empty and whitespace-only passwords; this exception and any
        // hashing exception are logged and rethrown.
        if (StringUtils.isBlank(password)){
            throw new Exception("Password can not be null or empty");
        }
        
        String salt = generateSecureRandomSALT();
        String hashedPassword = hashPasswordWithSALT(password, salt);
            return new PasswordDetails(hashedPassword, salt);
        }
        catch (Exception e){
            logger.error("Exception while generating hashed password details", e);
            throw e;
        }
    }
    
    public static String getHashedPassword(String password, String salt) throws Exception {
        if (StringUtils.isBlank(password) || StringUtils.isBlank(salt)) {
            throw new Exception("Password and salt can not be null");
        }
        return hashPasswordWithSALT(password, salt);
    }
    
    public static boolean validatePassword(String password, String salt, String hashedPassword) throws Exception {
        if (password == null || hashedPassword == null ){
            throw new Exception("Password or HashedPassword can not be null");
        }
        String hashedPasswordComputed = hashPasswordWithSALT(password, salt);
        
        return hashedPassword.equalsIgnoreCase(hashedPasswordComputed);
    }
    
    private static String generateSecureRandomSALT() {
     return generateSecureRandomString(SALT_LENGTH);
    }
    
    /**
     * The output is 4*ceil(n/3) characters long: 16 bytes give 24 with "==" padding, and 18 bytes
     * give 24 with none.
     */
    public static String generateSecureRandomString(int randBytesLen) {
      SecureRandom random = PlatformSecureRandom.getSecureRandom();
      byte randBytes[] = new byte[randBytesLen];
      random.nextBytes(randBytes);
      return PasswordHelper.toBase64(randBytes);
    }
    
    private static String hashPasswordWithSALT(String password, String salt) throws Exception {
        MessageDigest md = MessageDigest.getInstance(HASH_ALGORITHM);
        // The salt goes after the password; stored hashes depend on this order, so changing it
        // would stop every existing hash from validating.
        String finalPassword = password + salt;

        md.update(finalPassword.getBytes(ENCODE_TYPE));
        byte[] digest = md.digest();

        // The 32-byte digest encodes to 44 Base64 characters.
        return toBase64(digest);
    }
    
    private static String toBase64(byte[] array) {
      byte[] base64Encode = Base64.encodeBase64(array);
      String base64Str = new String(base64Encode);
      return base64Str;
    }
    
}
