/*
 * Manages the single admin account's credentials, which are kept in a properties file under a
 * storage root taken from system properties or environment variables. Reads go through the
 * Accessor, which parses the username, the hashed or older encrypted password, the password
 * history and the failure counters into a Credentials object. getCredentials then turns an older
 * plain password into an in-memory "hash$salt" string. checkCredentials splits that string to
 * validate a candidate password, and isAccountLocked compares the stored failure count and
 * last-failure time with limits resolved lazily on the shared singleton. A command-line main
 * exposes existence, policy, credential and print checks.
 */
package com.vmware.vcops.platform.utils;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.model.common.PasswordStrengthPolicy;
import com.vmware.vcops.security.Crypt;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;

/**
 * Utility for managing the admin user.
 */
public class AdminUserUtils {
	private static final Logger logger = LogManager.getLogger(AdminUserUtils.class);

	/**
	 * Resolved against the storage root from getVcopsDataVcops; getAdminCredentialsPath joins the
	 * two.
	 */
	private static final String ADMIN_CREDENTIALS_RELATIVE_PATH = "user" + File.separator + "conf"
			+ File.separator + "adminuser.properties";

	public static final int PASSWORD_HISTORY_DEPTH = 3;

	/**
	 * Keys of the admin properties file. The password and encrypted keys are only read, for the
	 * older format; writeCredentialsToFile never writes them back.
	 */
	private static final String USERNAME = "username";
	private static final String HASHED_PASSWORD = "hashed_password";
	private static final String HASHED_PASSWORD_HISTORY = "hashed_password_history";
	private static final String FAILED_ATTEMPTS = "failed_attempts";
	private static final String TIME_LAST_FAILURE = "time_last_failure";
	private static final String PASSWORD = "password";
	private static final String ENCRYPTED = "encrypted";

	public static final String MAX_LOGIN_FAILURES_PROPERTY = "vcops.admin.maxFailures";
	public static final int MAX_LOGIN_FAILURES = 5;
	/**
	 * -1 means not yet resolved, and getMaxLoginFailures fills it on first use. A negative decoded
	 * value also leaves it below zero, so it is resolved again on the next call.
	 */
	private int maxLoginFailures = -1;

	public static final String LOCKOUT_TIME_PROPERTY = "vcops.admin.lockoutTime";
	public static final long LOCKOUT_TIME = TimeUnit.MINUTES.toMillis(5);
	/**
	 * Same lazy scheme as maxLoginFailures, in milliseconds; -1 means unresolved.
	 */
	private long lockoutTime = -1;

	/**
	 * Joins the stored hash and salt, hash first, so the stored value looks like "hash$salt".
	 */
	private static final String HASH_SALT_SEPARATOR = "$";

	/**
	 * Null until the first getAdminCredentialsPath call, which caches the result;
	 * setAdminCredentialsPath can replace it.
	 */
	private static String adminCredentialsPath = null;

	/**
	 * Static initializers run in order, so ACCESSOR exists before INSTANCE is built; accessor()
	 * returns this shared object.
	 */
	private static final Accessor ACCESSOR = new Accessor();
	private static final AdminUserUtils INSTANCE = new AdminUserUtils();

	public static String getAdminUserName() {
		return "admin";
	}

	public static AdminUserUtils instance() {
		return INSTANCE;
	}

	public static String getAdminCredentialsPath() {
		// Not synchronized. Throws RuntimeException when no storage root is configured; e.g.
		// STORAGE=/data gives /data/vcops/user/conf/adminuser.properties on Unix.
		if (adminCredentialsPath == null) {
			adminCredentialsPath = getVcopsDataVcops() + File.separator + ADMIN_CREDENTIALS_RELATIVE_PATH;
		}
		return adminCredentialsPath;
	}

	protected static void setAdminCredentialsPath(String path) {
		adminCredentialsPath = path;
	}

	public int getMaxLoginFailures() {
		// The lookup order is system property, then environment variable, then default.
		// Integer.decode also accepts hex, so "0x10" gives 16.
		if (maxLoginFailures < 0) {
			// The default is assigned before parsing, so an unparseable value is only logged and 5
			// stays in effect.
			maxLoginFailures = MAX_LOGIN_FAILURES;
			String value = System.getProperty(MAX_LOGIN_FAILURES_PROPERTY);
			if (value == null) {
				value = System.getenv(MAX_LOGIN_FAILURES_PROPERTY);
			}
			if (value != null) {
				try {
					maxLoginFailures = Integer.decode(value);
				} catch (NumberFormatException e) {
					logger.error("Invalid value for property {}: {}", MAX_LOGIN_FAILURES_PROPERTY, value);
				}
			}
		}
		return maxLoginFailures;
	}

	protected void setMaxLoginFailures(int maxLoginFailures) {
		this.maxLoginFailures = maxLoginFailures;
	}

	protected void setLockoutTime(long lockoutTime) {
		this.lockoutTime = lockoutTime;
	}

	/**
	 * Number of milliseconds to lockout admin account after detected "brute force"
	 * password guesses.
	 */
	public long getLockoutTime() {
		// Resolved like getMaxLoginFailures; the default is 300000 ms. Zero disables automatic
		// unlocking, as isAccountLocked shows.
		if (lockoutTime < 0) {
			lockoutTime = LOCKOUT_TIME;
			String value = System.getProperty(LOCKOUT_TIME_PROPERTY);
			if (value == null) {
				value = System.getenv(LOCKOUT_TIME_PROPERTY);
			}
			if (value != null) {
				try {
					lockoutTime = Long.decode(value);
				} catch (NumberFormatException e) {
					logger.error("Invalid value for property {}: {}", LOCKOUT_TIME_PROPERTY, value);
				}
			}
		}
		return lockoutTime;
	}

	/**
	 * This is a simple wrapper around getAdminUserName().
	 */
	public String getAdminName() {
		return getAdminUserName();
	}

	public boolean checkIfCredentialsExist() throws IOException {
		return getCredentials() != null;
	}

	public PasswordStrengthPolicy getPasswordPolicy() {
		return PasswordStrengthPolicy.getDefaultPwdStregthPolicy();
	}

	public PlatformResult checkPasswordPolicyConformance(String newPassword) {
		PasswordPolicyValidator policyValidator = new PasswordPolicyValidator(getPasswordPolicy());
		return policyValidator.validate(getAdminUserName(), newPassword);
	}

	public boolean isAccountLocked() throws IOException, Exception {
		Credentials creds = getCredentials();
		// The count must strictly exceed the limit: with the default of 5, the account is locked
		// only once 6 failures are recorded.
		if ((creds != null) && (creds.getNumFailedAttempts().intValue() > getMaxLoginFailures())) {
			// If the lockout time is zero, then this means that there is no
			// autolock.
			// This means that the account stays locked until the admin user is
			// reset.

			logger.info("Lockout Time: {}", getLockoutTime());
			// With the last failure at time T and a lockout of 300000, the account stays locked up
			// to and including T+300000 ms. A missing failure time reads as 0, so any nonzero
			// lockout has already expired.
			if (getLockoutTime() == 0 || creds.getTimeOfLastFailure() + getLockoutTime() >= System.currentTimeMillis()) {
				logger.info("Admin account is locked.");
				return true;
			}
		}
		return false;
	}

	public boolean checkCredentials(String name, String password) throws IOException, Exception {
		Credentials creds = getCredentials();
		if (creds == null) {
			logger.info("Suite admin user not set up yet");
			return false;
		}

		// A null name is rejected, and the name is compared case-insensitively. This method never
		// changes the failure counters.
		if ((name == null) || (!name.equalsIgnoreCase(creds.getName()))) {
			return false;
		}

		// getCredentials has already converted older records, so the stored value here is in
		// "hash$salt" form.
		PasswordHelper.PasswordDetails details = splitHashedPassword(creds.getHashedPassword());
		boolean rc = PasswordHelper.validatePassword(password, details.getSalt(), details.getHashedPassword());
		if (!rc) {
			logger.info("Admin credentials invalid - rejected");
		}
		return rc;
	}

	/**
	 * Protected and non-final, so a subclass can supply a different Accessor.
	 */
	protected Accessor accessor() {
		return ACCESSOR;
	}

	/**
	 * Class to hold the admin user credentials.
	 */
	protected static class Credentials {
		private String name;
		private String hashedPassword;
		private String hashedPasswordHistory;
		/**
		 * Failure counters may be null; the getters report null as zero.
		 */
		private Integer numFailedAttempts;
		private Long timeOfLastFailure;

		/**
		 * Set when incrementFailedAttempts or resetFailedAttempts changes the counters; the
		 * conversion constructor copies it.
		 */
		private boolean lockoutChanged = false;

		// Plain password read from the old encrypted format; it is dropped
		// once the credentials are converted to a hashed password.
		private String password;

		public Credentials(String name, String hashedPassword, String hashedPasswordHistory) {
			this(name, hashedPassword, hashedPasswordHistory, null, null, null);
		}

		public Credentials(String name, String hashedPassword, String hashedPasswordHistory, String password) {
			this(name, hashedPassword, hashedPasswordHistory, null, null, password);
		}

		public Credentials(String name, String hashedPassword, String hashedPasswordHistory, Integer numFailedAttempts,
				Long timeOfLastFailure) {
			this(name, hashedPassword, hashedPasswordHistory, numFailedAttempts, timeOfLastFailure, null);
		}

		/**
		 * Used for format conversion: keeps the name and counters, and drops the history and the
		 * plain password.
		 */
		public Credentials(Credentials old, String hashedPassword) {
			this(old.name, hashedPassword, null, old.numFailedAttempts, old.timeOfLastFailure, null);
			lockoutChanged = old.lockoutChanged;
		}

		public Credentials(String name, String hashedPassword, String hashedPasswordHistory, Integer numFailedAttempts,
				Long timeOfLastFailure, String password) {
			this.name = name;
			this.hashedPassword = hashedPassword;
			this.hashedPasswordHistory = hashedPasswordHistory;
			this.numFailedAttempts = numFailedAttempts;
			this.timeOfLastFailure = timeOfLastFailure;
			this.password = password;
		}

		public String getName() {
			return name;
		}

		public String getHashedPassword() {
			return hashedPassword;
		}

		public String getHashedPasswordHistory() {
			return hashedPasswordHistory;
		}

		public String getPassword() {
			return password;
		}

		public boolean isLockoutChanged() {
			return lockoutChanged;
		}

		public void setLockoutChanged(boolean lockoutChanged) {
			this.lockoutChanged = lockoutChanged;
		}

		public Integer getNumFailedAttempts() {
			// Null reads as zero, so a file without failed_attempts behaves like one with 0.
			return numFailedAttempts != null ? numFailedAttempts : new Integer(0);
		}

		public Long getTimeOfLastFailure() {
			return timeOfLastFailure != null ? timeOfLastFailure : new Long(0L);
		}

		/**
		 * Stamps the current time on every failure, so the lockout window runs from the most
		 * recent failure.
		 */
		public void incrementFailedAttempts() {
			numFailedAttempts = (getNumFailedAttempts().intValue() + 1);
			timeOfLastFailure = System.currentTimeMillis();
			lockoutChanged = true;
		}

		/**
		 * Clears only the count and leaves the last-failure time. The flag is raised only when the
		 * count was nonzero, so resetting a clean record marks no change.
		 */
		public void resetFailedAttempts() {
			if (getNumFailedAttempts().intValue() != 0) {
				numFailedAttempts = null;
				lockoutChanged = true;
			}
		}
	};

	/**
	 * STORAGE (property before environment) gets "vcops" appended, while VCOPS_DATA_VCOPS is used
	 * as given. The first value found wins.
	 */
	private static String getVcopsDataVcops() {
		String value = System.getProperty("STORAGE");
		if (value != null) {
			return value + File.separator + "vcops";
		} else {
			value = System.getenv("STORAGE");
			if (value != null) {
				return value + File.separator + "vcops";
			}
		}
		value = System.getProperty("VCOPS_DATA_VCOPS");
		if (value != null) {
			return value;
		} else {
			value = System.getenv("VCOPS_DATA_VCOPS");
			if (value != null) {
				return value;
			}
		}
		throw new RuntimeException(
				"Failed to get both STORAGE and VCOPS_DATA_VCOPS as environment variable or system property");
	}

	/**
	 * Reads the admin credentials; if the password is in the old encrypted
	 * format, it is converted into the hashed format.
	 * 
	 * @return admin credential
	 * @throws IOException
	 *             if error happens during accessing admin credential
	 */
	protected Credentials getCredentials() throws IOException {
		try {
			Credentials creds = accessor().readCredentialsFromFile();
			if (creds != null) {
				// No hashed password means the older format. readCredentialsFromFile returns null
				// unless one of the two passwords is present, so getPassword is non-null here.
				if (creds.getHashedPassword() == null) {
					logger.info("Converting admin credentials from encrypted into hashed format.");
					// The hash is built on each read and is not written back here.
					String hashedPassword = joinHashedPassword(
							PasswordHelper.generateHashedPswdDetails(creds.getPassword()));
					creds = new Credentials(creds, hashedPassword);
				}
			} else {
				logger.info("Suite admin user credentials don't exist or are empty.");
			}

			return creds;
		} catch (IOException e) {
			logger.error("getCredentials caught exception: {}", e.toString());
			throw e;
		} catch (Exception e) {
			logger.error("getCredentials caught exception: {}", e.toString());
			throw new IOException(e);
		}
	}

	protected static PasswordHelper.PasswordDetails splitHashedPassword(String hashedPassword) {
		// The value must hold a hash, "$" and a salt. StringUtils.split drops empty tokens, and
		// only the first two parts are used.
		String[] parts = StringUtils.split(hashedPassword, HASH_SALT_SEPARATOR);
		return new PasswordHelper.PasswordDetails(parts[0], parts[1]);
	}

	protected static String joinHashedPassword(PasswordHelper.PasswordDetails details) {
		return details.getHashedPassword() + HASH_SALT_SEPARATOR + details.getSalt();
	}

	/**
	 * Class to read and write the admin username and password to and from disk.
	 */
	protected static class Accessor {
		public boolean checkIfFileExists(String fileLoc) {
			File file = new File(fileLoc);
			return file.exists();
		}

		/**
		 * Read the admin credentials contained in the specific property file.
		 * 
		 * @return null if the credentials don't exist.
		 */
		public Credentials readCredentialsFromFile() throws IOException {
			// readPropertiesFromFile returns null when the file does not exist, and that null is
			// passed on.
			Properties props = readPropertiesFromFile(AdminUserUtils.getAdminCredentialsPath());
			if (props == null) {
				return null;
			}

			String username = props.getProperty(USERNAME);
			String password = props.getProperty(PASSWORD);
			String hashedPassword = props.getProperty(HASHED_PASSWORD);
			Integer failedAttempts = null;
			Long timeLastFailure = null;
			String failedAttemptsStr = props.getProperty(FAILED_ATTEMPTS);
			// An unparseable counter is logged and left null, so it later reads as zero.
			if (failedAttemptsStr != null) {
				try {
					failedAttempts = Integer.decode(failedAttemptsStr);
				} catch (NumberFormatException e) {
					logger.error("Invalid value for property '{}': {}", FAILED_ATTEMPTS, e.toString());
					logger.info("Invalid value for property '{}': ", FAILED_ATTEMPTS, e);
				}
			}
			String timeLastFailureStr = props.getProperty(TIME_LAST_FAILURE);
			if (timeLastFailureStr != null) {
				try {
					timeLastFailure = Long.decode(timeLastFailureStr);
				} catch (NumberFormatException e) {
					logger.error("Invalid value for property '{}': {}", TIME_LAST_FAILURE, e.toString());
					logger.info("Invalid value for property '{}': ", TIME_LAST_FAILURE, e);
				}
			}

			// An incomplete file counts as no credentials, the same as a missing file.
			if (username == null || (password == null && hashedPassword == null)) {
				return null;
			}

			if (password != null) {
				// A missing encrypted key defaults to true. Boolean.valueOf treats anything other
				// than "true" (any case) as false, so such a password is taken as plain text.
				Boolean isEncrypted = Boolean.valueOf(props.getProperty(ENCRYPTED, Boolean.TRUE.toString()));
				if (isEncrypted) {
					password = Crypt.getDefaultCrypt().decrypt(password);
				}
			}

			String hashedPasswordHistory = props.getProperty(HASHED_PASSWORD_HISTORY);

			return new Credentials(username, hashedPassword, hashedPasswordHistory, failedAttempts, timeLastFailure,
					password);
		}

		/**
		 * Write the admin credentials to disk.
		 */
		public void writeCredentialsToFile(Credentials credentials) throws IOException {
			String fileLoc = getAdminCredentialsPath();

			Properties props = new Properties();
			if (credentials.getName() != null) {
				props.setProperty(USERNAME, credentials.getName());
			}
			// Null fields and zero counters are left out. A zero count reads back as null, which
			// again reports 0, and the older password keys are never written.
			if (credentials.getHashedPassword() != null) {
				props.setProperty(HASHED_PASSWORD, credentials.getHashedPassword());
			}
			if (credentials.getHashedPasswordHistory() != null) {
				props.setProperty(HASHED_PASSWORD_HISTORY, credentials.getHashedPasswordHistory());
			}
			if (credentials.getNumFailedAttempts().intValue() != 0) {
				props.setProperty(FAILED_ATTEMPTS, credentials.getNumFailedAttempts().toString());
			}
			if (credentials.getTimeOfLastFailure().longValue() != 0) {
				props.setProperty(TIME_LAST_FAILURE, credentials.getTimeOfLastFailure().toString());
			}

			logger.info("Writing credentials for username '" + credentials.getName() + "' to " + fileLoc);
			writePropertiesToFile(fileLoc, props, "Properties for vCOps Admin user");
		}

		/**
		 * Synchronized on the Accessor, so reads and writes through the shared ACCESSOR do not
		 * interleave inside one JVM.
		 */
		public synchronized Properties readPropertiesFromFile(String fileLoc) throws IOException {
			if (!checkIfFileExists(fileLoc)) {
				return null;
			}

			Properties props = new Properties();
			try (FileInputStream in = new FileInputStream(fileLoc);) {
				props.load(in);
			}
			return props;
		}

		public synchronized void writePropertiesToFile(String fileLoc, Properties props, String title)
				throws IOException {
			// FileOutputStream truncates the existing file, so the store replaces every property.
			try (FileOutputStream out = new FileOutputStream(fileLoc);) {
				props.store(out, title);
			}
		}
	}

	/**
	 * Chooses a mode by argument count and keyword; any other combination prints the usage.
	 * Exceptions are printed rather than rethrown.
	 */
	public static void main(String... args) {

		try {
			System.out.println();

			if ((args.length == 1) && "exist".equals(args[0])) {
				boolean exists = instance().checkIfCredentialsExist();
				System.out.println("doCredentialsExist: " + exists);

			} else if ((args.length == 2) && "checkpolicy".equals(args[0])) {
				PlatformResult policyResult = instance().checkPasswordPolicyConformance(args[1]);
				System.out.println("checkPolicy: " + policyResult);

			} else if ((args.length == 3) && "check".equals(args[0])) {
				boolean matches = instance().checkCredentials(args[1], args[2]);
				System.out.println("check: " + matches);

			} else if ((args.length == 1) && "print".equals(args[0])) {
				System.out.println("File: " + AdminUserUtils.getAdminCredentialsPath());
				// Prints the file's raw lines, including the stored hash values.
				BufferedReader reader = new BufferedReader(new FileReader(AdminUserUtils.getAdminCredentialsPath()));
				String line;
				while ((line = reader.readLine()) != null) {
					System.out.println(line);
				}
				reader.close();

			} else {
				System.out.println("Usage:");
				System.out.println("  AdminUserUtils exist");
				System.out.println("  AdminUserUtils checkpolicy <password>");
				System.out.println("  AdminUserUtils check <user> <password>");
				System.out.println("  AdminUserUtils print");
			}

		} catch (Exception e) {
			System.out.println();
			System.out.println("Caught exception: " + e.toString());
			e.printStackTrace();
		}
	}

};
