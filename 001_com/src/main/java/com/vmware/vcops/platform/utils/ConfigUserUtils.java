package com.vmware.vcops.platform.utils;

import com.vmware.vcops.security.Crypt;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Properties;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.Options;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Creates, stores and reads the config user credential files under ALIVE_BASE/user/conf.
 */
public class ConfigUserUtils {
	// Base directory used to build the credential file paths.
	private static final String ALIVE_BASE = getAliveBase();

	// Local folder path for persisting config user credentials locally.
	private static final String ALIVE_BASE_USER_CONF = ALIVE_BASE + File.separator +"user"+File.separator+"conf";

	public static final String MAINTENANCE_CREDENTIALS_PROPS = ALIVE_BASE_USER_CONF + File.separator + "maintenanceuser.properties";

	public static final String MIGRATION_CREDENTIALS_PROPS = ALIVE_BASE_USER_CONF + File.separator + "migrationuser.properties";

   public static final String AUTOMATION_CREDENTIALS_PROPS = ALIVE_BASE_USER_CONF + File.separator + "automationuser.properties";

	// Cloud user shares the maintenance user's properties file.
	public static final String CLOUD_CREDENTIALS_PROPS = ALIVE_BASE_USER_CONF + File.separator + "maintenanceuser.properties";

	private static final String USERNAME = "username";

	private static final String PASSWORD = "password";

	private static final String ENCRYPTED = "encrypted";

	public static final String MIGRATION_USERNAME = "migrationAdmin";

	public static final String MAINTENANCE_USERNAME = "maintenanceAdmin";

	public static final String AUTOMATION_USERNAME = "automationAdmin";

	// When set (B2B upgrade), credentials are rewritten with a fixed password even if the files already exist.
	private static boolean isB2b = false;

	private final static Logger logger = LogManager.getLogger(ConfigUserUtils.class);

	/**
	 * Retrieve credentials for the maintenance user.
	 *
	 * @return UserCredentials for maintenance user
	 * @throws IOException if maintenance user credential file does not exist
	 */
	public static ConfigUserCredentails getMaintenanceUserCredentials() throws IOException {
		return readCredentialsFromFile(MAINTENANCE_CREDENTIALS_PROPS, Crypt.getDefaultCrypt());
	}

   /**
    * The volatile field lets the double-checked locking below publish a fully built object. The
    * first successful read is kept and later file changes are ignored. A failed read is not
    * cached, so the next call retries.
    */
   private static volatile ConfigUserCredentails maintenanceUserCred = null;
   private static Object maintenanceUserLock = new Object();
   public static ConfigUserCredentails getMaintenanceUserCredentialsFromCache() throws IOException {
      if (maintenanceUserCred != null) {
         return maintenanceUserCred;
      } else {
         synchronized (maintenanceUserLock) {
            if (maintenanceUserCred == null) {
               maintenanceUserCred = getMaintenanceUserCredentials();
            }
         }
         return maintenanceUserCred;
      }
   }

	/**
	 * Retrieve credentials for the migration user.
	 *
	 * @return UserCredentials for migration user
	 * @throws IOException if migration user credential file does not exist
	 */
	public static ConfigUserCredentails getMigrationUserCredentials() throws IOException {
		return readCredentialsFromFile(MIGRATION_CREDENTIALS_PROPS, Crypt.getDefaultCrypt());
	}

   /**
    * Retrieve credentials for the automation user.
    *
    * @return UserCredentials for automation user
    * @throws IOException if automation user credential file does not exist
    */
   public static ConfigUserCredentails getAutomationUserCredentials() throws IOException {
      return readCredentialsFromFile(AUTOMATION_CREDENTIALS_PROPS, Crypt.getDefaultCrypt());
   }

	public static ConfigUserCredentails getCloudUserCredentials() throws IOException {
		return readCredentialsFromFile(CLOUD_CREDENTIALS_PROPS, Crypt.getDefaultCrypt());
	}

	/**
	 * The crypt must match the one used for writing. writeCredentialsToFile always encrypts with
	 * the default crypt.
	 */
	public static ConfigUserCredentails getUserCredentials(final String propertiesLocation, final Crypt crypt) throws IOException {
		return readCredentialsFromFile(propertiesLocation, crypt);
	}

	@Deprecated
	public static ConfigUserCredentails getMigrationUserCredentails(final String propertiesLocation, final Crypt crypt) throws IOException {
		return getUserCredentials(propertiesLocation, crypt);
	}

	/**
	 * Generate random credentials and save them to local files.
	 *
	 * @throws IOException if the credentials file could not be created
	 */
	private static void generateAndSaveCredentials() throws IOException {
		// Each user is handled independently. An IOException on one file stops the remaining users
		// from being generated.
		generateAndSaveCredential(MAINTENANCE_USERNAME, MAINTENANCE_CREDENTIALS_PROPS);

		generateAndSaveCredential(MIGRATION_USERNAME, MIGRATION_CREDENTIALS_PROPS);

		generateAndSaveCredential(AUTOMATION_USERNAME, AUTOMATION_CREDENTIALS_PROPS);
	}

	/**
	 * Overwrites any existing file unconditionally, unlike generateAndSaveCredential.
	 */
	public static void saveCredentials(String username, String password, String fileLoc) throws IOException{
		ConfigUserCredentails userCredentials = new ConfigUserCredentails(username, password);
		writeCredentialsToFile(fileLoc, userCredentials);
	}
	/*
	 * Generate credential and save to file.
	 *
	 * Outside B2B mode, if the credentials file exists then it's a no-op.
	 *
	 * @throws IOException if the credentials file could not be created
	 */
	private static void generateAndSaveCredential(String username, String fileLoc) throws IOException {
		// Skip generation if credentials have already been persisted locally.
		// If b2b upgrade then change the password of the users to default password.
		if (isB2b || !checkIfFileExists(fileLoc)) {
			ConfigUserCredentails userCredentials = new ConfigUserCredentails(username, generateRandomPassword());
			writeCredentialsToFile(fileLoc, userCredentials);
		}
	}

	private static boolean checkIfFileExists(String fileLoc){
		File file = new File(fileLoc);
		return file.exists();
	}
	/**
	 * Write specified credentials to local file, encrypting the password.
	 *
	 * @param credentials credentials to persist
	 * @throws IOException if the credentials file could not be created
	 */
	private static void writeCredentialsToFile(String fileLoc, ConfigUserCredentails credentials) throws IOException {
		// The encrypted flag is always written as true, so readers decrypt the stored password.
		Properties props = new Properties();
		props.setProperty(USERNAME, credentials.getUsername());
		props.setProperty(PASSWORD, Crypt.getDefaultCrypt().encrypt(credentials.getPassword()));
		props.setProperty(ENCRYPTED, Boolean.toString(true));
		logger.info("writing credentials for username '" + credentials.getUsername() + "' to " + fileLoc);
		FileOutputStream out = null;
		try {
			// Replaces the whole file. The parent directory must already exist, or this throws
			// FileNotFoundException. closeQuietly hides errors on close.
			out = new FileOutputStream(fileLoc);
			props.store(out, "Properties for config user");
		} finally {
			IOUtils.closeQuietly(out);
		}
	}

	/**
	 * Attempt to read specified credentials from local file system.
	 *
	 * @param fileLoc to load credentials from
	 * @param crypt to decrypt the password
	 * @throws IOException if the credentials file does not exist
	 */
	private static ConfigUserCredentails readCredentialsFromFile(String fileLoc, Crypt crypt) throws IOException {
		Properties props = new Properties();
		FileInputStream in = null;
		try {
			in = new FileInputStream(fileLoc);
			props.load(in);
		} finally {
			IOUtils.closeQuietly(in);
		}

		String username = props.getProperty(USERNAME);
		String password = props.getProperty(PASSWORD);
		// A file without the flag is treated as encrypted. Only a value of "true", ignoring case,
		// counts as encrypted. Any other value leaves the password as stored.
		boolean isEncrypted = Boolean.valueOf(props.getProperty(ENCRYPTED, "true"));
		if (isEncrypted) {
			password = crypt.decrypt(password);
		}

		return new ConfigUserCredentails(username, password);
	}

	/**
	 * Generate password for a config user.
	 *
	 * @return random password, or a fixed one in B2B mode
	 */
	private static String generateRandomPassword() {
		// B2b case. return fixed password.
		if (isB2b) {
			logger.info("B2B: Returning fixed password");
			return "password";
		}
		logger.info("Returning random password");
		return PasswordHelper.generateSecureRandomString(18);
	}

	/**
	 * Get ALIVE_BASE from the system property or environment variable.
	 * @return ALIVE_BASE
	 */
	private static String getAliveBase() {
		String alive_base = System.getProperty("ALIVE_BASE");
		if (alive_base == null) {
			alive_base = System.getenv("ALIVE_BASE");
			if (alive_base == null) {
				throw new RuntimeException("Failed to get ALIVE_BASE as environment variable or system property");
			}
		}
		return alive_base;
	}

	public static class ConfigUserCredentails implements Serializable {
		private static final long serialVersionUID = -2682423250631497569L;
		private String username;

		private String password;

		public ConfigUserCredentails(){}

		public ConfigUserCredentails(String username, String password) {
			this.username = username;
			this.password = password;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getPassword() {
			return password;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		@Override
		public boolean equals(Object o) {
			if (o == null) {
				return false;
			}
			if (o == this) {
				return true;
			}
			if (!(o instanceof ConfigUserCredentails)) {
				return false;
			}
			ConfigUserCredentails other = (ConfigUserCredentails) o;

			return new EqualsBuilder().append(this.username, other.username).append(this.password, other.password).isEquals();
		}

		@Override
		public int hashCode() {
			// HashCodeBuilder requires odd, non-zero seeds. Equality and hash use the same two
			// fields.
			return new HashCodeBuilder(17, 31).append(this.username).append(this.password).toHashCode();
		}
	}

	/**
	 * Main method for generating config user credentials.
	 * @param args command line; -b selects B2B upgrade mode.
	 * @throws Exception if credentials were not generated
	 */
	public static void main(String[] args) throws Exception {
		Options options = new Options();
		options.addOption("b", "b2bupgrade", false, "Generate config users for b2bupgrade");
		CommandLineParser parser = new BasicParser();
		try {
			// The -b flag takes no argument. Parse errors go through the same catch and are
			// rethrown.
			CommandLine line = parser.parse( options, args );
			if (line.hasOption("b")) {
				logger.info("Invoked from b2bUpgrade so setting the same password for both migration user and maintenance user");
				isB2b = true;
			} else {
				logger.info("Invoked normally, so generating random passwords");
			}

			generateAndSaveCredentials();
		} catch (Exception e) {
			System.out.println("Exception while creating config user credentials." + org.apache.commons.lang.exception.ExceptionUtils.getFullStackTrace(e));
			// Rethrowing makes the JVM exit with a non-zero status, so callers can detect failure.
			throw e;
		}
	}
}
