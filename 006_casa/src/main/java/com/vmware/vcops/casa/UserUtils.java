/*
 * Resolves installation paths from system properties or environment variables and loads the
 * maintenance user's credentials from a properties file under ALIVE_BASE/user/conf. The password
 * is decrypted with Crypt's default instance unless the file marks it unencrypted, and the result
 * can be cached for the whole process. UserCredentails holds the name and password pair, and two
 * instances are equal when both match.
 */
package com.vmware.vcops.casa;

import com.vmware.vcops.security.Crypt;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Properties;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class UserUtils {

    /**
     * Resolved during class initialization: if ALIVE_BASE or STORAGE cannot be found, getEnv
     * throws, the class fails to initialize and every later use of UserUtils fails too.
     */
    public static final String ALIVE_BASE = getEnv("ALIVE_BASE");
    public static final String ALIVE_BASE_USER_CONF = ALIVE_BASE + File.separator
            + "user" + File.separator + "conf";
    public static final String STORAGE = getEnv("STORAGE");
    public static final String MAINTENANCE_CREDENTIALS_PROPS = ALIVE_BASE_USER_CONF
            + File.separator + "maintenanceuser.properties";
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String ENCRYPTED = "encrypted";

    public static final String MAINTENANCE_USERNAME = "maintenanceAdmin";
    /**
     * volatile makes the fully built credentials visible to the unsynchronized first read in
     * getMaintenanceUserCredentialsFromCache.
     */
    private static volatile UserCredentails maintenanceUserCred = null;
    private static Object maintenanceUserLock = new Object();

    /**
     * Read maintenance user credentials from properties file. Decrypt encrypted password before
     * returing;
     *
     * @return Maintenance User object
     * @throws IOException
     */
    public static UserCredentails getMaintenanceUserCredentials() throws IOException {
        return readCredentialsFromFile(MAINTENANCE_CREDENTIALS_PROPS, Crypt.getDefaultCrypt());
    }

    /**
     * Return the cached maintenance user credentials. If it is not loaded in cache, it will
     * calls {@link UserUtils#getMaintenanceUserCredentials()} to get the user credentials.
     *
     * @return Maintenance User object
     * @throws IOException
     */
    public static UserCredentails getMaintenanceUserCredentialsFromCache() throws IOException {
        // Double-checked locking: the lock is taken only while the cache is empty, and the second
        // check keeps two threads from both reading the file. If the read throws, nothing is
        // cached and the next call tries again; once set, the value is never reloaded here.
        if (maintenanceUserCred != null) {
            return maintenanceUserCred;
        }
        synchronized (maintenanceUserLock) {
            if (maintenanceUserCred == null) {
                maintenanceUserCred = getMaintenanceUserCredentials();
            }
        }
        return maintenanceUserCred;
    }

    private static UserCredentails readCredentialsFromFile(String fileLoc, Crypt crypt) throws IOException {
        Properties props = new Properties();
        FileInputStream in = null;
        try {
            in = new FileInputStream(fileLoc);
            props.load(in);
        } finally {
            if (in != null) {
                in.close();
            }
        }
        String username = props.getProperty(USERNAME);
        String password = props.getProperty(PASSWORD);
        // A missing "encrypted" key counts as encrypted. Boolean.valueOf is true only for "true"
        // in any case, so "TRUE" decrypts while "yes" or "1" leaves the password as stored.
        boolean isEncrypted = Boolean.valueOf(props.getProperty(ENCRYPTED, "true"));
        if (isEncrypted) {
            password = crypt.decrypt(password);
        }

        return new UserCredentails(username, password);
    }

    private static String getEnv(String env) {
        // A system property wins over an environment variable of the same name; the lookup fails
        // only when both are absent.
        String envVal = System.getProperty(env);
        if (envVal == null) {
            envVal = System.getenv(env);
            if (envVal == null) {
                throw new RuntimeException(
                        "Failed to get {" + env + "} as environment variable or system property");
            }
        }
        return envVal;
    }

    public static class UserCredentails implements Serializable {

        private static final long serialVersionUID = -2682423250631497569L;

        private String username;

        private String password;

        public UserCredentails() {
        }

        public UserCredentails(String username, String password) {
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

            if (!(o instanceof UserCredentails)) {
                return false;
            }

            UserCredentails other = (UserCredentails) o;

            // equals and hashCode both use username and password, so two instances holding the
            // same pair are interchangeable as map keys.
            return new EqualsBuilder().append(username, other.username)
                    .append(password, other.password).isEquals();
        }

        @Override
        public int hashCode() {
            return new HashCodeBuilder(17, 31).append(username)
                    .append(password).toHashCode();
        }

    }
}
