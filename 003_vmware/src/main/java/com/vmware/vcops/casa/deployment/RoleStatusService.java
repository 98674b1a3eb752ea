/*
 * Assembles a RoleStatusResponse for the local node by reading several configuration files from
 * paths injected through the setters. The role state INI file supplies the role flags and admin
 * connection strings, and the platform state INI file supplies the slice instance id. The gemfire
 * properties give the HA setting, and the persistence properties give the last update time and
 * replication role. Each file is located through getFileLockLess, which falls back to a '.old'
 * copy and otherwise yields an empty configuration, so missing files produce default values rather
 * than errors. A lock file checked against a timeout tells whether configuration is running, and
 * the slice id is cached after its first successful read.
 */
package com.vmware.vcops.casa.deployment;

import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.support.OvfEnvDao;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.HierarchicalINIConfiguration;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

/**
 * Owns logic to retrieve status, including all the role enablements and slice configuration
 *
 */
public class RoleStatusService {

    private static final Logger log = LoggerFactory.getLogger(RoleStatusService.class);

    private static final long RETRY_DELAY_MILLIS = TimeUnit.MILLISECONDS.toMillis(100l);

    private static final int MAX_RETRIES = 20;

    /**
     * Supplies the appliance remote-collector flag, which retrieveStatus and
     * isOneWayRemoteCollector consult.
     */
    private OvfEnvDao ovfEnvDao;

    private String rolestatePropertiesPath;
    private String platformstatePropertiesPath;
    private String gemfirePropertiesPath;
    private String persistencePropertiesPath;
    private String configurationLockPath;
    private long configurationLockTimeoutSeconds;

    /**
     * Caches the result of retrieveSliceInstanceId. It stays null until a read finds the key, so a
     * missing key causes the file to be read again on the next call.
     */
    private String sliceInstanceId;

    /**
     * Reports only the appliance flag from ovfEnvDao. Unlike retrieveStatus, it neither checks
     * whether the remote collector role is enabled nor reads the usehttpsonly setting.
     */
    public boolean isOneWayRemoteCollector() {
        boolean isOneWayRCApplicance = ovfEnvDao.isApplianceRCEnabled();
        if ( isOneWayRCApplicance ) {
            return true;
        }
        return false;
    }

    /**
     * Reads ids.slicedinstanceid from the platform state file on the first call and reuses the
     * cached value afterwards. Returns null when the key is absent or when both the file and its
     * '.old' copy are missing. A ConfigurationException is logged and rethrown as CasaException.
     */
    public String retrieveSliceInstanceId() {
        if (sliceInstanceId == null) {
            try {
                HierarchicalINIConfiguration platformstate = loadIniFile(platformstatePropertiesPath);
                sliceInstanceId = platformstate.getString("ids.slicedinstanceid", null);
            } catch (ConfigurationException e) {
                log.error("Caught exception: {}", e.toString());
                log.info("", e);
                throw new CasaException("Could not retrieve instance id", e);
            }
        }
        return sliceInstanceId;
    }

    public RoleStatusResponse retrieveStatus() {
        try {
            // Loads both files up front. A parse failure in either surfaces as
            // ConfigurationException, which the catch at the end turns into CasaException.
            HierarchicalINIConfiguration rolestate = loadIniFile(rolestatePropertiesPath);
            PropertiesConfiguration gemfire = loadPropertiesFile(gemfirePropertiesPath);
            
            Map<String, Boolean> rolesMap = new HashMap<>();

            // Only sections whose name ends in 'Role' describe roles. The role name is the text
            // before the first 'Role', lower-cased, and the flag key repeats it. For example,
            // section remoteCollectorRole gives name remotecollector and key
            // remoteCollectorRole.remotecollectorroleenabled, defaulting to false when the key is
            // missing.
            for (String section : rolestate.getSections()) {
                if (!section.endsWith("Role")) {
                    continue;
                }
                String roleName = section.substring(0, section.indexOf("Role")).toLowerCase();
                Boolean value = rolestate.getBoolean(section + "." + roleName + "roleenabled",
                        false);
                rolesMap.put(roleName, value);
            }

            log.debug("Roles read: {}", rolesMap);
            RoleStatusResponse response = new RoleStatusResponse();
            // Copies the recognised role names onto the flags and ignores names outside the five
            // cases. Replica and one-way remote collector are never set from this map, and a role
            // with no section keeps its default false.
            for (Map.Entry<String, Boolean> entry : rolesMap.entrySet()) {
                boolean value = entry.getValue();
                switch (entry.getKey()) {
                    case "admin":
                        response.getEnabled().setAdmin(value);
                        continue;
                    case "data":
                        response.getEnabled().setData(value);
                        continue;
                    case "ui":
                        response.getEnabled().setUi(value);
                        continue;
                    case "remotecollector":
                        response.getEnabled().setRemoteCollector(value);
                        continue;
                    case "witness":
                        response.getEnabled().setWitness(value);
                        continue;
                }
            }

            // We mark, that the RC role is one-way enabled, if that is the case.
            // We also make sure that it is used _always_ for appliances.
            if (response.getEnabled().isRemoteCollector()) {
                // The one-way flag is touched only when the remote collector role is on. Without
                // the appliance flag, remoteCollectorRole.usehttpsonly decides, defaulting to
                // false. With the role off, the one-way flag stays false.
                boolean isRCApplicance = ovfEnvDao.isApplianceRCEnabled();
                if ( isRCApplicance ) {
                    response.getEnabled().setOneWayRemoteCollector(true);
                } else {
                    boolean useHTTPSOnly = rolestate.getBoolean("remoteCollectorRole.usehttpsonly", false);
                    response.getEnabled().setOneWayRemoteCollector(useHTTPSOnly);
                }
            }

            // Takes the time from the main role state path only, so when values were read from the
            // '.old' copy this is still empty.
            String rolesLastModified = retrieveFileModificationTime(rolestatePropertiesPath);
            response.setLastModified(rolesLastModified);

            // May read the platform state file, and the CasaException it throws on failure is not
            // caught here.
            String instanceId = retrieveSliceInstanceId();
            response.setSliceInstanceId(instanceId);

            // Commons Configuration returns an empty array here when the key is absent.
            String[] adminRoleConnectionStrings = rolestate.getStringArray(
                    "generalSettings.adminroleconnectionstring");
            response.setAdminAndReplicaSliceIps(adminRoleConnectionStrings);

            // HA counts as enabled whenever the redundancy level string is anything other than
            // exactly '0'. A missing key gives '0' and false, and '1' gives true. '00' would also
            // give true, since this is a string comparison.
            String shardRedundancyLevel = gemfire.getString("shardRedundancyLevel", "0");
            Boolean isHaEnabled = !"0".equals(shardRedundancyLevel);
            Properties persistence = loadPropertiesFileStandard(persistencePropertiesPath);
            // A missing key parses as 0. A non-numeric value throws NumberFormatException, which
            // the ConfigurationException handler does not catch.
            long lastUpdateTime = Long.parseLong(persistence.getProperty("sqldb.lastMasterdbUpdatedTime", "0"));
            response.setLastUpdateTime(lastUpdateTime);
            // Replica is considered only with HA on, and then repl.db.role must equal 'replica'
            // ignoring case. So 'REPLICA' gives true and a missing key gives false.
            Boolean isAdminReplica = false;
            if (isHaEnabled) {
                isAdminReplica = "replica".equalsIgnoreCase(persistence.getProperty("repl.db.role", ""));
            }
            response.setIsHaEnabled(isHaEnabled);
            response.getEnabled().setReplica(isAdminReplica);
            Boolean configurationRunning = isConfigurationRunning();
            response.setConfigurationRunning(configurationRunning);

            log.debug("RoleStatus response: {}", response);
            return response;
        } catch (ConfigurationException e) {
            log.error("Caught exception: {}", e.toString());
            log.info("", e);
            throw new CasaException("Could not retrieve status", e);
        }
    }

    /**
     * Reports true while the lock file exists and is younger than the timeout. For example, with a
     * 600 second timeout and a file modified 300 seconds ago, the modified time plus 600000 ms is
     * still ahead of now, so the result is true; at 700 seconds the file is stale and the result
     * is false. Any exception while checking is logged and treated as not running.
     */
    public boolean isConfigurationRunning() {
        try {
            File lockFile = new File(configurationLockPath);
            if (!lockFile.exists()) {
                return false;//not running
            } else {
                long lockFileTime = lockFile.lastModified();
                if ((lockFileTime + TimeUnit.SECONDS.toMillis(configurationLockTimeoutSeconds)) >= System.currentTimeMillis()) {
                    return true;//lock file exists and it's not stale yet
                }
                log.info("Lock file is stale.");
                return false;
            }
        } catch (Exception e) {
            log.error("Can't check configuration lock file '{}' - assuming it is bad: {}",
                    configurationLockPath, e.toString());
            return false;
        }
    }

    /**
     * Formats the file's modification time as yyyy-MM-dd HH:mm:ss in the JVM's default time zone.
     * Returns an empty string when the file is missing or anything fails.
     */
    private String retrieveFileModificationTime(String filename) {
        try {
            File file = new File(filename);
            if (!file.exists()) {
                return "";
            }
            Date timeLastModified = new Date(file.lastModified());
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return formatter.format(timeLastModified);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Wraps the located file in a Commons Configuration properties object, or returns an empty one
     * when neither the file nor its '.old' copy exists.
     */
    private PropertiesConfiguration loadPropertiesFile(String fileName)
            throws ConfigurationException {
        File file = getFileLockLess(fileName);
        return file != null ? new PropertiesConfiguration(file) : new PropertiesConfiguration();
    }

    /**
     * Reads the located file with java.util.Properties. An I/O error is logged as a warning and
     * whatever was loaded before it is returned, so callers fall back to their property defaults.
     */
    private Properties loadPropertiesFileStandard(String fileName)
            throws ConfigurationException {
        Properties result = new Properties();
        File file = getFileLockLess(fileName);
        if (file != null) {
            try (FileInputStream fis = new FileInputStream(file)) {
                result.load(fis);
            } catch (IOException e) {
                log.warn("Could not read {}, exception={}", fileName, e.toString());
            }
        }
        return result;
    }

    /**
     * Uses the same lookup as loadPropertiesFile but parses the file as INI, whose keys are
     * addressed as section.key.
     */
    private HierarchicalINIConfiguration loadIniFile(String fileName)
            throws ConfigurationException {
        File file = getFileLockLess(fileName);
        return file != null ? new HierarchicalINIConfiguration(file)
                : new HierarchicalINIConfiguration();
    }

    /**
     * Prefers the file itself, then fileName plus '.old'. Returns null when neither exists, and
     * each loader turns that into an empty configuration.
     */
    private File getFileLockLess(String fileName) {
        File file = new File(fileName);
        File oldFile = new File(fileName + ".old");
        if (file.exists()) {
            return file;
        }
        if (oldFile.exists()) {
            log.info("Configuration file '{}' doesn't exist, but its backup does.", fileName);
            return oldFile;
        }

        log.info("Configuration file '{}' doesn't exist.", fileName);
        return null;
    }

    /**
     * Waits for a pending ".new" version of the file to be moved into place.
     */
    private File getFileRetries(String fileName) {
        File file = new File(fileName);
        File newFile = new File(fileName + ".new");
        if (!file.exists()) {
            if (newFile.exists()) {
                log.info("Waiting for configuration file '{}' to be updated.", fileName);
            }
            for (int retries = 0;
                    retries < MAX_RETRIES && newFile
                            .exists(); retries++) { // wait, if the .new exists
                try {
                    Thread.sleep(RETRY_DELAY_MILLIS);
                } catch (InterruptedException e) {
                }
            }
            if (!file.exists() && newFile.exists()) {
                log.warn("Timed out waiting for configuration file '{}' to be updated.", fileName);
            }
            if (!file.exists()) {
                log.info("Configuration file '{}' (still) doesn't exist.", fileName);
            }
        }
        return file.exists() ? file : null;
    }

    public String getRolestatePropertiesPath() {
        return rolestatePropertiesPath;
    }

    @Required
    public void setRolestatePropertiesPath(String rolestatePropertiesPath) {
        this.rolestatePropertiesPath = rolestatePropertiesPath;
    }

    public String getPlatformstatePropertiesPath() {
        return platformstatePropertiesPath;
    }

    @Required
    public void setPlatformstatePropertiesPath(String platformstatePropertiesPath) {
        this.platformstatePropertiesPath = platformstatePropertiesPath;
    }

    public String getGemfirePropertiesPath() {
        return gemfirePropertiesPath;
    }

    @Required
    public void setGemfirePropertiesPath(String gemfirePropertiesPath) {
        this.gemfirePropertiesPath = gemfirePropertiesPath;
    }

    public String getPersistencePropertiesPath() {
        return persistencePropertiesPath;
    }

    @Required
    public void setPersistencePropertiesPath(String persistencePropertiesPath) {
        this.persistencePropertiesPath = persistencePropertiesPath;
    }

    public String getConfigurationLockPath() {
        return configurationLockPath;
    }

    @Required
    public void setConfigurationLockPath(String configurationLockPath) {
        this.configurationLockPath = configurationLockPath;
    }

    public long getConfigurationLockTimeoutSeconds() {
        return configurationLockTimeoutSeconds;
    }

    /**
     * Sets the number of seconds after the lock file's last modification at which
     * isConfigurationRunning treats the lock as stale.
     */
    @Required
    public void setConfigurationLockTimeoutSeconds(long configurationLockTimeoutSeconds) {
        this.configurationLockTimeoutSeconds = configurationLockTimeoutSeconds;
    }

    public OvfEnvDao getOvfEnvDao() {
        return ovfEnvDao;
    }

    /**
     * Returns this so the call can be chained, unlike the path setters.
     */
    @Required
    public RoleStatusService setOvfEnvDao(OvfEnvDao ovfEnvDao) {
        this.ovfEnvDao = ovfEnvDao;
        return this;
    }
}
