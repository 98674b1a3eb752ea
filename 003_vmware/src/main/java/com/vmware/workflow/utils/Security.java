/*
 * Authenticates HTTP Authorization header values and provides salted password hashing.
 * checkCredentials accepts only the Basic scheme and decodes the user:password pair. For
 * maintenanceAdmin it compares the whole header with MaintenanceUserUtils; for admin it checks
 * against credentials loaded from a properties file; every other user is refused. The admin check
 * compares plaintext when both the stored and the supplied password exist. Otherwise it splits the
 * stored hash$salt value and compares the hash with a Base64 SHA-256 digest of the password plus
 * the salt. generateSALT and hashPasswordWithSALT produce the two parts of that stored value.
 */
package com.vmware.workflow.utils;

import com.vmware.vcops.casa.support.MaintenanceUserUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.bouncycastle.util.encoders.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Security {
  private static final Logger logger = LoggerFactory.getLogger(Security.class);

  /**
   * Credentials as read from the properties file. Any field may be null when its key is absent.
   */
  public static class Credentials {
    String username;
    String hashedPassword;
    String password;

    public String getUsername() {
      return username;
    }

    public void setUsername(final String username) {
      this.username = username;
    }

    public String getHashedPassword() {
      return hashedPassword;
    }

    public void setHashedPassword(final String hashedPassword) {
      this.hashedPassword = hashedPassword;
    }

    public String getPassword() {
      return password;
    }

    public void setPassword(final String password) {
      this.password = password;
    }
    public Credentials(final String username, final String password, final String hashedPassword) {
      this.username = username;
      this.password = password;
      this.hashedPassword = hashedPassword;
    }
  }
  
  /**
   * The two halves of a stored hash$salt value.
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

  private static final String USERNAME = "username";
  private static final String PASSWORD = "password";
  private static final String HASHED_PASSWORD = "hashed_password";
  /**
   * Default admin credentials path. The ADMIN_CREDENTIALS_FILE system property overrides it in
   * getAdminCredentials.
   */
  private static final String CREDENTIALS_PATH = "/storage/vcops/user/conf/adminuser.properties";
  private static final String MAINTENANCE_ADMIN_CREDENTIALS_PATH = "/usr/lib/vmware-vcops/user/conf/maintenanceuser.properties";
  private static final String HASH_ALGORITHM = "SHA-256";
  private static final String ENCODE_TYPE = "UTF-8";

  public static boolean checkCredentials(String auth) throws Exception {
      Credentials creds = null;
      // The header must contain a space: the scheme is the text before the first space, and the
      // Base64 payload is everything after it. Without a space, substring(0, -1) throws
      // StringIndexOutOfBoundsException.
      String authType = auth.substring(0,auth.indexOf(' '));
      switch (authType) {
        case "Basic":
          final String DecodedAuth = new String(Base64.decode(auth.substring(auth.indexOf(' ')+1).getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
          // split cuts only at the first colon and keeps an empty remainder, so the password may
          // contain ':' or be empty.
          final String[] userpass = DecodedAuth.split(":", 2);
          // Usernames are matched exactly here, although the admin comparison later ignores case.
          // A user named Admin is therefore refused at this step.
          if (userpass[0].equals("maintenanceAdmin")) {
              // The raw header, scheme included, is passed on instead of the decoded pair.
              return authenticateMaintenanceUser(auth);
          } else if(userpass[0].equals("admin")) {
                creds = getAdminCredentials();
                return checkCredentials(userpass[0], userpass[1], creds);
          } else {
              return false;
          }
        default:
          logger.info("Only Basic type authorization is supported");
          return false;
      }    	
  }
  
  /**
   * Returns true only if the username matches ignoring case and the password check passes. If a
   * stored password exists and equals the supplied one, the result is true at once. If no stored
   * password exists, the check falls through to the salted hash comparison.
   */
  public static boolean checkCredentials(final String username, final String password, final Credentials creds) {
      if (creds == null) {
        logger.info("Suite admin user not set up yet");
        return false;
      } else {
        // A missing credentials file still yields a Credentials object with all fields null.
        // equalsIgnoreCase(null) is then false, so the method returns false.
        if ((username != null && username.equalsIgnoreCase(creds.getUsername()))) {
            /*
            * If password is present in Credential, just perform regular binary comparison
            */
          if(creds.getPassword() != null && password != null){
              if(password.equals(creds.getPassword())){
                  return true;
              }else{
                  logger.info("Admin credentials invalid - rejected");
                  return false;
              }
          }
          /*
          * If password doesn't exist, perform hash match expected
          */
          	PasswordDetails details = splitHashedPassword(creds.getHashedPassword());
          	boolean rc = validatePassword(password, details.getSalt(), details.getHashedPassword());
          	if(!rc){
            	logger.info("Admin credentials invalid - rejected");
          	} 
          	return rc;
        }
      }
      return false;
  }

	public static boolean authenticateMaintenanceUser(String auth) {
		// Exact, case-sensitive match of the full header against the value from
		// MaintenanceUserUtils.
		return auth.equals(MaintenanceUserUtils.getAuthorizationValue());
	}

	public static Credentials getAdminCredentials() {
		return readCredentialsFromFile(System.getProperty("ADMIN_CREDENTIALS_FILE", CREDENTIALS_PATH));
	}

	public static Credentials readCredentialsFromFile(String path) {
		final Properties props = readPropertiesFromFile(path);
		if (props == null) {
			return null;
		} else {
			String username = props.getProperty(USERNAME);
			String hashedPassword = props.getProperty(HASHED_PASSWORD);
			String password = props.getProperty(PASSWORD);
			return new Credentials(username, password, hashedPassword);
		}
	}

	/**
	 * Synchronized on the class, so concurrent file reads run one at a time. On an IOException,
	 * such as a missing file, the warning is logged and the empty Properties object is returned
	 * rather than null.
	 */
	private static synchronized Properties readPropertiesFromFile(final String fileLoc) {
		final Properties props = new Properties();
		try (final FileInputStream in = new FileInputStream(fileLoc)) {
			props.load(in);
		} catch (IOException e) {
			logger.warn(e.toString());
		}
		return props;
	}

	/*
	 * First part of split token is password and second part is SALT which we hash
	 * to verify password
	 */
	private static PasswordDetails splitHashedPassword(String hashedPassword) {
		// StringUtils.split drops empty tokens, so "abc$xyz" gives hash abc and salt xyz. A value
		// with no '$' yields one part, and parts[1] then throws ArrayIndexOutOfBoundsException.
		String[] parts = StringUtils.split(hashedPassword, '$');
		return new PasswordDetails(parts[0], parts[1]);
	}

	private static boolean validatePassword(String password, String salt, String hashedPassword) {
		if (password != null && hashedPassword != null) {
			String hashedPasswordComputed = hashPasswordWithSALT(password, salt);
			// The digest is Base64 text, and the comparison ignores case. A null from
			// hashPasswordWithSALT compares as false.
			return hashedPassword.equalsIgnoreCase(hashedPasswordComputed);
		}
		return false;
	}

	public static String hashPasswordWithSALT(String password, String salt) {
		try {
			MessageDigest md = MessageDigest.getInstance(HASH_ALGORITHM);
			// The salt is appended after the password, and the combined text is hashed as UTF-8
			// bytes. Any exception, such as an unsupported algorithm or encoding, is logged and
			// null is returned.
			String finalPassword = password + salt;
			md.update(finalPassword.getBytes(ENCODE_TYPE));
			byte[] digest = md.digest();

			byte[] base64Encode = Base64.encode(digest);
			String base64Str = new String(base64Encode);
			return base64Str;
		} catch (Exception e) {
			logger.info(e.getMessage());
		}
		return null;
	}
	
	public static String generateSALT() {
		SecureRandom random = new SecureRandom();
		// Six random bytes encode to exactly eight Base64 characters with no padding, because 6
		// bytes are 48 bits, or eight 6-bit groups.
		byte[] bytes = new byte[6];
		random.nextBytes(bytes);
		return new String(Base64.encode(bytes), StandardCharsets.UTF_8);
	}
}
