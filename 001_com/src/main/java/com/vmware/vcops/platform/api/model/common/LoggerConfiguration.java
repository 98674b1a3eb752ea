package com.vmware.vcops.platform.api.model.common;

import com.galvarex.alive.common.util.PropertyFileUtils;
import com.vmware.vcops.common.util.IPHelper;
import com.vmware.vcops.platform.api.model.common.result.SysLogResult;
import com.vmware.vcops.platform.common.controller.SettingsModifier;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * A wrapper class for logger specific operations
 *
 */
public class LoggerConfiguration
{
    private static final Logger logger = Logger.getLogger(LoggerConfiguration.class);

    /**
     * Levels accepted when writing, with exact case. TRACE_INT appears only here and NONE only in
     * LogLevel.
     */
    private static final List<String> levels = Arrays.asList("ALL", "DEBUG", "ERROR", "FATAL", "INFO", "OFF", "TRACE", "TRACE_INT", "WARN");
    private static final String MAX_FILE_SIZE = "log4j.appender.fileAppender.MaxFileSize";
    public static final String ROOT_LOGGER = "log4j.rootLogger";
    private static final String LOG_SIZE_UNITS = "MB";
    private static final String MAX_BACKUP_INDEX = "log4j.appender.fileAppender.MaxBackupIndex";
    public static final String CATEGORY_LOGGER ="log4j.category.Audit";
    public static final String SYSLOG_AUDIT = "SYSLOG_AUDIT";
    public static final String SYSLOG_AUDIT_APPENDER = "log4j.appender.SYSLOG_AUDIT";
    public static final String SYSLOG_AUDIT_APPENDER_SYSLOGHOST = "log4j.appender.SYSLOG_AUDIT.syslogHost";
    public static final String SYSLOG_AUDIT_APPENDER_LAYOUT = "log4j.appender.SYSLOG_AUDIT.layout";
    public static final String SYSLOG_AUDIT_APPENDER_CONVERSION_PATTERN ="log4j.appender.SYSLOG_AUDIT.layout.conversionPattern";
    public static final String SYSLOG_AUDIT_APPENDER_FACILITY = "log4j.appender.SYSLOG_AUDIT.Facility";
    public static final String SYSLOG_AUDIT_APPENDER_HEADER = "log4j.appender.SYSLOG_AUDIT.Header";
    public static final String SYSLOG_SERVER= "SYSLOG_SERVER";
    public static final String SYSLOG_SERVER_APPENDER = "log4j.appender.SYSLOG_SERVER";
    public static final String SYSLOG_SERVER_APPENDER_SYSLOGHOST = "log4j.appender.SYSLOG_SERVER.syslogHost";
    public static final String SYSLOG_SERVER_APPENDER_LAYOUT = "log4j.appender.SYSLOG_SERVER.layout";
    public static final String SYSLOG_SERVER_APPENDER_CONVERSION_PATTERN ="log4j.appender.SYSLOG_SERVER.layout.conversionPattern";
    public static final String SYSLOG_SERVER_APPENDER_FACILITY = "log4j.appender.SYSLOG_SERVER.Facility";
    private static final String CFAPI_PROTOCOL = "cfapi";
    private static final Integer CFAPI_PORT_1 = 9000;
    private static final Integer CFAPI_PORT_2 = 9543;

    private final SettingsModifier sm;

    /**
     * Levels recognised when reading, ignoring case. NONE is only the marker getRootLogger returns
     * when no root logger is set.
     */
    private enum LogLevel
    {
        ALL("ALL"),
        TRACE("TRACE"),
        DEBUG("DEBUG"),
        INFO("INFO"),
        WARN("WARN"),
        ERROR("ERROR"),
        FATAL("FATAL"),
        OFF("OFF"),
        NONE("NONE");

        private final String level;
        LogLevel(String logLevel)
        {
            this.level = logLevel;
        }
        @Override
        public String toString()
        {
            return level;
        }
    }

    public LoggerConfiguration(SettingsModifier settingsModifier)
    {
        sm = settingsModifier;
    }

    /**
     * Get the logger settings for the specified entity
     * @param entity suite-api, analytics or collector
     * @param keys if null, load all the loggers for the specified entity.
     *             if non-null, load settings specified in the keys parameter.
     * @return null on error. Otherwise, a list of logger key-value pairs. The root logger will not be include in this list.
     */
    public Map<String, String> getLoggerSettings(LDUEntity entity, Collection<String> keys)
    {
        Map<String, String> result = loadStandardLogProperties(getSettingsType(entity), keys);

        return result;
    }

    /**
     * Convert the entity into its corresponding settings type
     * @param entity suite-api, analytics or collector
     * @return one of the settings types found in SettingsModifier, or null if the entity is invalid
     */
    private SettingsModifier.SettingsType getSettingsType(LDUEntity entity)
    {
        // entity must be non-null. Entities not listed map to null, which every caller treats as
        // invalid.
        switch (entity.entity)
        {
            case ANALYTICS:
                return SettingsModifier.SettingsType.LOG4J_ANALYTICS;
            case COLLECTOR:
                return SettingsModifier.SettingsType.LOG4J_COLLECTOR;
            case SUITEAPI:
                return SettingsModifier.SettingsType.LOG4J_API;
            case VCOPS_BRIDGE:
                return SettingsModifier.SettingsType.LOG4J_VCOPS_BRIDGE;
            case WEB:
                return SettingsModifier.SettingsType.LOG4J_WEB;
            case VIEW_BRIDGE:
                return SettingsModifier.SettingsType.LOG4J_VIEW_BRIDGE;
            default:
                return null;
        }
    }

    /**
     * Load the log4j settings located in the specified file
     * @param type one of the settings types found in SettingsModifier
     * @param keys if null, load all the loggers for the specified entity.
     *             if non-null, load settings specified in the keys parameter.
     * @return null on error. Otherwise, a list of logger key-value pairs
     */
    private Map<String, String> loadStandardLogProperties(SettingsModifier.SettingsType type, Collection<String> keys)
    {
        if (type == null)
        {
            logger.error("invalid type: " + type);
            return null;
        }

        Map<String, String> result = new HashMap<String, String>();

        Properties settings = sm.getSettings(type);
        if (settings == null)
        {
            logger.error("cannot load settings");
            return null;
        }

        // Only keys with the log4j.logger. prefix are read, so the root logger and appender
        // settings are never returned.
        for (Map.Entry<Object, Object> setting : settings.entrySet())
        {
            String key = (String) setting.getKey();
            if (key != null && !key.isEmpty() && key.startsWith("log4j.logger."))
            {
                String[] values = ((String) setting.getValue()).split(",");

                String trimmedKey = key.replace("log4j.logger.", "");
                // The keys filter matches names without the prefix, so callers pass "foo.bar"
                // rather than "log4j.logger.foo.bar".
                if (trimmedKey != null && !trimmedKey.isEmpty() && values.length > 0 && (keys == null || keys.contains(trimmedKey)))
                {
                    // The first field is not trimmed, so "INFO , A" yields "INFO ". That fails the
                    // level check and the logger is left out of the result.
                    if (values[0] != null && !values[0].isEmpty() && isLogLevelValid(values[0]))
                    {
                        result.put(trimmedKey, values[0]);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Check if the log level is valid, as defined in LogLevel
     * @param logLevel a string representation of the log level
     * @return true if valid. False if invalid.
     */
    private boolean isLogLevelValid(String logLevel)
    {
        if (logLevel == null)
        {
            return false;
        }

        for (LogLevel l : LogLevel.values())
        {
            if (l.toString().equalsIgnoreCase(logLevel))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Set the logger settings for the specified entity
     * @param entity suite-api, analytics or collector. If the entity is not valid, false is returned
     * @param settings A list of loggers and their corresponding log levels. This method does not validate whether the logger was previously saved or not.
     * @return True if the settings were set, false if there was an error
     */
    public Boolean setLoggerSettings(LDUEntity entity, Map<String, String> settings)
    {
        SettingsModifier.SettingsType type = getSettingsType(entity);

        for (String setting : settings.values())
        {
            // Levels are checked against the case-sensitive list, so "info" is rejected here. The
            // reader accepts it because it ignores case. NONE is not accepted here.
            if (!levels.contains(setting))
            {
                logger.error(setting + " is not a valid level.");
                return false;
            }
        }

        if (type == null)
        {
            logger.error("invalid entity: " + entity);
            return false;
        }

        Properties loadedSettings = sm.getSettings(type);
        if (loadedSettings == null)
        {
            logger.error("cannot load settings");
            return false;
        }

        Map<String, String> target = new HashMap<String, String>();
        for (Map.Entry<String, String> setting : settings.entrySet())
        {
            String targetKey = null;
            String testKey = setting.getKey();
            String targetLevel = setting.getValue();
            // Any empty key or level rejects the whole batch before anything is written.
            if (testKey == null || testKey.isEmpty() || targetLevel == null || targetLevel.isEmpty())
            {
                logger.error("settings must not be null or empty");
                return false;
            }

            // Keys may be given with or without the log4j.logger. prefix and are stored with it.
            if (testKey.startsWith("log4j.logger."))
            {
                targetKey = testKey;
            }
            else
            {
                targetKey = "log4j.logger." + testKey;
            }

            String fileValue = (String)loadedSettings.get(targetKey);
            String targetValue = null;
            if (fileValue != null && !fileValue.isEmpty())
            {
                String[] values = fileValue.split(",");
                // split drops trailing empty strings, so a value made only of commas gives an
                // empty array. Only such a value reaches this branch.
                if (values.length < 1)
                {
                    logger.error("invalid value found from file: " + fileValue);
                    return false;
                }

                // log4j.logger.test=INFO , #IF_DEBUG# , foo
                values[0] = targetLevel;

                targetValue = StringUtils.join(values, ",");
            }
            else
            {
                targetValue = targetLevel;
            }

            if (targetKey == null || targetValue == null)
            {
                logger.error("target setting could not be constructed");
                return false;
            }

            target.put(targetKey, targetValue);
        }

        return sm.setSettings(type, target);
    }

    /**
     * Delete the logger settings for the specified entity
     * NOTE: A key must not be null or empty. The existence of the setting itself will not fail the method
     * @param entity suite-api, analytics or collector
     * @param keys A list of loggers. This method does not validate whether the logger was previously saved or not.
     * @return Number of settings deleted
     */
    public Integer deleteLoggerSettings(LDUEntity entity, Collection<String> keys) throws Exception
    {
        int deletedSettingsCount = 0;
        // Returns 0 rather than null for bad input, so the caller cannot tell this from a delete
        // that removed nothing.
        if (keys == null || keys.isEmpty())
        {
            logger.error("cannot delete empty or null keys");
            return deletedSettingsCount;
        }

        SettingsModifier.SettingsType type = getSettingsType(entity);
        if (type == null)
        {
            logger.error("invalid entity: " + entity);
            return deletedSettingsCount;
        }

        Collection<String> targetSettings = new ArrayList<String>();
        String targetKey;
        for (String key : keys)
        {
            // Null or empty keys are skipped. If all of them are skipped, an empty collection is
            // still passed on and the count comes from sm.
            if (key == null || key.isEmpty())
            {
                continue;
            }

            if (key.startsWith("log4j.logger."))
            {
                targetKey = key;
            }
            else
            {
                targetKey = "log4j.logger." + key;
            }

            targetSettings.add(targetKey);
        }

        return sm.deleteSettings(type, targetSettings);
    }

    /**
     * Get the root logger settings for the specified entity
     * @param entity suite-api, analytics or collector
     * @return null on error, "NONE" if no root logger is set. Otherwise a valid root logger level.
     */
    public String getRootLogger(LDUEntity entity)
    {
        SettingsModifier.SettingsType type = getSettingsType(entity);
        if (type == null)
        {
            logger.error("invalid entity: " + entity);
            return null;
        }
        Properties loadedSettings = sm.getSettings(type);
        if (loadedSettings == null)
        {
            logger.error("cannot load settings");
            return null;
        }

        String fileValue = (String)loadedSettings.get("log4j.rootLogger");
        // Only a missing key yields NONE. An empty value fails the level check and returns null.
        if (fileValue == null)
        {
            return LogLevel.NONE.toString();
        }
        else
        {
            String[] values = fileValue.split(",");
            if (values.length < 1)
            {
                logger.error("invalid value found from file: " + fileValue);
                return null;
            }
            // The level is not trimmed, so a root logger written as "INFO , A" returns null here.
            if (!levels.contains(values[0]))
            {
                logger.error("rootLogger is set to an invalid level: " + values[0]);
                return null;
            }

            return values[0];
        }
    }

    /**
     * Set the root logger level for the specified entity
     * @param entity suite-api, analytics or collector
     * @param level any of the levels found in levels. Note that NONE is not a valid level.
     * @return True if the root logger was set, false otherwise
     */
    public Boolean setRootLogger(LDUEntity entity, String level)
    {
        SettingsModifier.SettingsType type = getSettingsType(entity);
        if (type == null)
        {
            logger.error("invalid entity: " + entity);
            return false;
        }

        if (level != null && !level.isEmpty())
        {
            if (!levels.contains(level))
            {
                logger.error(level + " is not a valid level.");
                return false;
            }
        }
        else
        {
            logger.error("rootLogger cannot be set to empty or null");
            return false;
        }

        Properties loadedSettings = sm.getSettings(type);
        if (loadedSettings == null)
        {
            logger.error("cannot load settings");
            return false;
        }

        String fileValue = (String)loadedSettings.get("log4j.rootLogger");
        String targetValue = null;
        // A missing or empty root logger is replaced by the bare level, with no appenders
        // attached.
        if (fileValue != null && !fileValue.isEmpty())
        {
            String[] values = fileValue.split(",");

            if (values.length < 1)
            {
                logger.error("invalid value found from file: " + fileValue);
                return false;
            }

            values[0] = level;

            targetValue = StringUtils.join(values, ",");
        }
        else
        {
            targetValue = level;
        }

        if (targetValue == null || targetValue.isEmpty())
        {
            logger.error("target setting could not be constructed");
            return false;
        }
        HashMap<String, String> target = new HashMap<String, String>();
        target.put(ROOT_LOGGER, targetValue);
        return sm.setSettings(type, target);
    }


    /**
     * Get the maximum disk usage for logs on the specified entity.
     *
     * The maximum disk space is computed as:
     *
     * log4j.appender.fileAppender.MaxFileSize=<calculated as described below>MB
     * log4j.appender.fileAppender.MaxBackupIndex=<calculated as described below>
     *
     * Examples for file size -> (size_mb, size_backup_index)
     *      1 -> (10, 1)
     *     10 -> (10, 1)
     *    100 -> (10, 10)
     *    103 -> (10, 11)
     *    180 -> (10, 18)
     *    500 -> (10, 50)
     *   1000 -> (10, 100)
     *   2000 -> (20, 100)
     *   5000 -> (50, 100)
     *  10000 -> (100, 100)
     * 100000 -> (1000, 100)
     * 1000000 -> (1000, 1000)
     *
     * Restrictions:
     * 1) Minimum size_mb is 10MB
     * 2) Maximum size_mb is 1000MB
     * 3) Maximum size_backup_index is 1000
     * @param entity
     * @return The maximum disk usage on the specified entity, or 0 if no file size is set. On error, returns null.
     */
    public Integer getMaxDiskUsage(LDUEntity entity)
    {
        SettingsModifier.SettingsType type = getSettingsType(entity);
        if (type == null)
        {
            logger.error("invalid entity: " + entity);
            return null;
        }


        Properties loadedSettings = sm.getSettings(type);
        if (loadedSettings == null)
        {
            logger.error("cannot load settings");
            return null;
        }

        Integer mbSize;
        String rawFileSize = (String)loadedSettings.get(MAX_FILE_SIZE);
        if (rawFileSize == null)
        {
            return 0;
        }
        else
        {
            try
            {
                // Drops the "MB" suffix and all whitespace before parsing, so "20MB" and "20 MB"
                // both give 20. A value without the suffix is parsed as it stands.
                mbSize = Integer.parseInt(rawFileSize.split(LOG_SIZE_UNITS)[0].replaceAll("\\s+",""));
            }
            catch (NumberFormatException e)
            {
                logger.error("cannot parse: " + MAX_FILE_SIZE + ": " + rawFileSize + " as 'Size " + LOG_SIZE_UNITS + "'", e);
                return null;
            }
        }

        Integer numFiles;
        String rawMaxBackupIndex = (String)loadedSettings.get(MAX_BACKUP_INDEX);
        try
        {
            // A missing MaxBackupIndex reaches parseInt as null, which throws
            // NumberFormatException, so the method returns null rather than 0.
            numFiles = Integer.parseInt(rawMaxBackupIndex);
        }
        catch (NumberFormatException e)
        {
            logger.error("cannot parse: " + MAX_BACKUP_INDEX + ": " + rawMaxBackupIndex, e);
            return null;
        }

        logger.debug(MAX_FILE_SIZE + "=" + mbSize + ", " + MAX_BACKUP_INDEX + "=" + numFiles);

        // Total megabytes across the active file and its backups. For example, MaxFileSize=20MB
        // with MaxBackupIndex=100 gives 2000.
        return mbSize * numFiles;
    }

    /**
     * Set the maximum disk usage for logs on the specified entity.
     *
     * See LoggerConfiguration.getMaxDiskUsage(LDUEntity entity) for details on how the disk size is calculated.
     *
     * @param entity
     * @param size The maximum disk usage. The value must be greater than 0.
     * @return true if setting the disk size was successful, or false if there was an error
     */
    public Boolean setMaxDiskUsage(LDUEntity entity, Integer size)
    {
        SettingsModifier.SettingsType type = getSettingsType(entity);
        if (type == null)
        {
            logger.error("invalid entity: " + entity);
            return false;
        }

        Integer mb;
        Integer numFiles;

        if (size == null || size < 1)
        {
            logger.error("size cannot be null or less than 1");
            return false;
        }

        // Every request of 10 or less becomes a single 10MB file.
        if (size <= 10)
        {
            logger.warn("cannot set size < 10, using 10MB instead.");
            mb = 10;
            numFiles = 1;
        }
        else if (size <= 100)
        {
            mb = 10;
            // For 11..100 the file size stays at 10MB and only the count changes. For 95 the count
            // is (95+9)/10 = 10.
            numFiles = ((size + mb - 1) / mb); // effectively ceil(size / mb)
        }
        else
        {
            // Aims for about 100 files: 2000 gives 20MB per file, and 103 gives 1, which is raised
            // to 10. Above 100000 the per-file size caps at 1000MB and the file count grows
            // instead.
            mb = size / 100;
            if (mb < 10)
            {
                mb = 10;
            }
            else if (mb > 1000)
            {
                logger.warn("capping file size to 1000 MB");
                mb = 1000;
            }

            // Rounding up means the stored total can exceed the request. For 103 it stores 10MB x
            // 11 = 110. For 1000000 it stores 1000MB x 1000, the largest total this method writes.
            numFiles = ((size + mb - 1) / mb); // effectively ceil(size / mb)
            if (numFiles > 1000)
            {
                logger.warn("capping number of files to 1000");
                numFiles = 1000;
            }
        }

        HashMap<String, String> target = new HashMap<String, String>();
        target.put(MAX_FILE_SIZE, mb.toString() + LOG_SIZE_UNITS);
        target.put(MAX_BACKUP_INDEX, numFiles.toString());
        return sm.setSettings(type, target);
    }

    public SysLogResult getSysLogSettings(LDUEntity entity, boolean auditLog){
        // Server log settings come from sm, not from the log4j file. Only the audit path reads
        // log4j.category.Audit.
        if (!auditLog){
            return sm.getLiAgentSyslogSettings(entity);
        }
        SettingsModifier.SettingsType type = getSettingsType(entity);
        if (type == null){
            return sysLogResultError("invalid entity: "+ entity);
        }

        Properties settings = sm.getSettings(type);
        if (settings == null){
            return sysLogResultError("Can not load settings from entity " + entity);
        }
        return getSysLogDetails(settings,auditLog);
    }

    public Boolean startForwardingAuditLogs(LDUEntity entity, String ip, Integer port){
        SettingsModifier.SettingsType type = getSettingsType(entity);
        if (type == null){
            logger.error("invalid entity: "+ entity);
            return false;
        }

        Properties settings = sm.getSettings(type);
        if (settings == null){
            logger.info("Settings not found for "+type.getFileLocation());
            return false;
        }

        if (ip != null && !ip.isEmpty()){
           ip = IPHelper.cleanIPAddressWithIPv6Brackets(ip);
        }
        String ipPort = null;

        if (port == null || port == 0)
        {
            port = 514;
        }
        // Port 0 or null falls back to 514. The host is stored as "ip:port", which
        // getSysLogDetails splits on the last colon.
        ipPort = ip+":"+port;

        //If the value contains SYSLOG_AUDIT then skip entry.
        addEntryToPropKey(settings,CATEGORY_LOGGER,SYSLOG_AUDIT,",");
        settings.setProperty(SYSLOG_AUDIT_APPENDER,"org.apache.log4j.net.SyslogAppender");
        settings.setProperty(SYSLOG_AUDIT_APPENDER_SYSLOGHOST,ipPort);
        settings.setProperty(SYSLOG_AUDIT_APPENDER_LAYOUT,"org.apache.log4j.PatternLayout");
        settings.setProperty(SYSLOG_AUDIT_APPENDER_CONVERSION_PATTERN," - %m%n");
        settings.setProperty(SYSLOG_AUDIT_APPENDER_FACILITY,"LOCAL1");
        settings.setProperty(SYSLOG_AUDIT_APPENDER_HEADER,"true");
        return sm.setSettings(type,convertToMap(settings));
    }

    public Boolean startForwardingServerLogs(LDUEntity entity, String ip, Integer port){
        if(!isValidEntity(entity.entity.toString())){
            logger.error("invalid entity: "+ entity.entity.toString());
            return false;
        }

        if(StringUtils.isEmpty(ip) || StringUtils.isEmpty(String.valueOf(port))){
            logger.error("Ip or port cannot be null");
            return false;
        }

        Properties configurationSettings = sm.getLiAgentSettings();
        try {
            // The reference file is read once and held by sm. Later calls reuse that copy and do
            // not reread the file.
            if(sm.getLoadedLiSettings() == null){
                sm.setLoadedSettings(getLiPropertiesFromReferenceFile(ip,port));
            }

            if(configurationSettings == null){
                configurationSettings = new Properties();
            }

            // Merges into the current agent settings. Keys without "filelog" are always copied.
            // filelog keys are copied only when one dot-separated segment equals this entity's
            // name, so other entities' entries already present are kept.
            for(String propertyKey : sm.getLoadedLiSettings().stringPropertyNames()){
                if(!propertyKey.contains(SettingsModifier.Sections.filelog.toString())){
                    configurationSettings.setProperty(propertyKey,sm.getLoadedLiSettings().getProperty(propertyKey));
                } else if(Arrays.asList(propertyKey.split("\\.")).contains(entity.entity.toString())){
                    configurationSettings.setProperty(propertyKey,sm.getLoadedLiSettings().getProperty(propertyKey));
                }
            }

            // ANALYTICS also brings in the keys tagged ANALYTICS_WRAPPER, and
            // stopForwardingServerLogs removes them together.
            if(entity.entity == LDUEntity.Entity.ANALYTICS){
                for(String propertyKey : sm.getLoadedLiSettings().stringPropertyNames()){
                    if(Arrays.asList(propertyKey.split("\\.")).contains("ANALYTICS_WRAPPER")){
                        configurationSettings.setProperty(propertyKey,sm.getLoadedLiSettings().getProperty(propertyKey));
                    }
                }
            }

            configurationSettings.setProperty("server.hostname", ip);
            configurationSettings.setProperty("server.port", String.valueOf(port));

            // Ports 9000 and 9543 switch the agent protocol to cfapi. Other ports leave any
            // existing server.proto unchanged.
            if(CFAPI_PORT_1.equals(port) || CFAPI_PORT_2.equals(port)) {
                configurationSettings.put("server.proto", CFAPI_PROTOCOL);
            }
        } catch (Exception e) {
            logger.error("Exception while loading properties file from: " + SettingsModifier.LIAGENT_CONFIG_PROPERTIES_PATH, e);
            return false;
        }
        return sm.setSettings("LIAGENT", configurationSettings);
    }

    public Boolean startForwardingServerLogs(String host, Integer port, String protocol) {
        if(StringUtils.isEmpty(host) || StringUtils.isEmpty(String.valueOf(port))){
            logger.error("Ip or port cannot be null");
            return false;
        }

        Properties configurationSettings = sm.getLiAgentSettings();

        try {
            if(sm.getLoadedLiSettings() == null){
                sm.setLoadedSettings(getLiPropertiesFromReferenceFile(host,port));
            }

            if(configurationSettings == null) {
                configurationSettings = new Properties();
            }

            // This replaces the current agent settings with a copy of the reference settings held
            // by sm, so the object created above is not used. Host, port and protocol are then
            // applied on top.
            configurationSettings = (Properties) sm.getLoadedLiSettings().clone();
            configurationSettings.setProperty("server.hostname", host);
            configurationSettings.setProperty("server.port", String.valueOf(port));

            // A null protocol selects cfapi for ports 9000 and 9543 and otherwise keeps whatever
            // server.proto the reference settings hold.
            if (protocol != null) {
                configurationSettings.put("server.proto", protocol);
            } else if(CFAPI_PORT_1.equals(port) || CFAPI_PORT_2.equals(port)) {
                configurationSettings.put("server.proto", CFAPI_PROTOCOL);
            }

        } catch (Exception e) {
            logger.error("Exception while loading properties file from: " + SettingsModifier.LIAGENT_CONFIG_PROPERTIES_PATH, e);
            return false;
        }
        return sm.setSettings("LIAGENT", configurationSettings);
    }

    private Properties getLiPropertiesFromReferenceFile(String ip, Integer port) throws IOException {
        Properties loadedSettings = new Properties();
        loadedSettings = PropertyFileUtils.loadProperties(SettingsModifier.LIAGENT_CONFIG_PROPERTIES_PATH);
        // A failed check is only logged. The properties are still returned and used.
        if(!isLiAgentPropertiesFileValid(loadedSettings)){
            logger.error("Error validating properties file: " + SettingsModifier.LIAGENT_CONFIG_PROPERTIES_PATH);
        }

        return loadedSettings;
    }

    /**
     * Keys follow section.entity.name.field. Every value must be non-empty, and the first segment
     * of any dotted key must be a known section. Keys of four or more segments also need a known
     * entity second, segments three and four that are neither section nor entity, and a fourth
     * segment of include, directory, exclude or event_marker.
     */
    private boolean isLiAgentPropertiesFileValid(Properties props){
        for(String propertyKey : props.stringPropertyNames()){
            if(props.getProperty(propertyKey).isEmpty()){
                logger.error("Property value cannot be empty");
                return false;
            }

            String[] splitKey = propertyKey.split("\\.");
            if(splitKey.length > 1){
              if(!isValidSection(splitKey[0])){
                  logger.error("Not a valid section");
                  return false;
              }

              if(splitKey.length > 3){
                  if(!isValidEntity(splitKey[1])){
                      logger.error("Not a valid entity");
                      return false;
                  }

                  if((isValidSection(splitKey[2]) || isValidEntity(splitKey[2])) || (isValidSection(splitKey[3]) || isValidEntity(splitKey[3]))){
                      logger.error("Should not match section or entity");
                      return false;
                  }
              }
            }

            if(splitKey.length > 3){
                if(! (splitKey[3].equalsIgnoreCase("include") || splitKey[3].equalsIgnoreCase("directory") || splitKey[3].equalsIgnoreCase("exclude") || splitKey[3].equalsIgnoreCase("event_marker"))){
                    logger.error("Should be include or directory or exclude or event_marker");
                    return false;
                }
            }
        }

        return true;
    }

    private boolean isValidSection(String s) {
        for(SettingsModifier.Sections section : SettingsModifier.Sections.values()){
            if(section.toString().equalsIgnoreCase(s)){
                return true;
            }
        }
        return false;
    }

    /**
     * The entity match is case-sensitive, while isValidSection ignores case.
     */
    private boolean isValidEntity(String entity) {
        for(LDUEntity.Entity lduEntity : LDUEntity.Entity.values()){
            if(lduEntity.toString().equals(entity)){
                return true;
            }
        }
        return false;
    }

    public boolean stopForwardingAuditLogs(LDUEntity entity){
        SettingsModifier.SettingsType type = getSettingsType(entity);
        if (type == null){
            logger.error("invalid entity: "+ entity);
            return false;
        }

        Properties settings = sm.getSettings(type);
        if (settings == null){
            logger.info("Settings not found for "+type.getFileLocation());
            return false;
        }
        Collection<String> deleteSettings = new ArrayList<String>();
        removeEntryFromPropKey(settings,CATEGORY_LOGGER,SYSLOG_AUDIT,",");
        deleteSettings.add(SYSLOG_AUDIT_APPENDER);
        deleteSettings.add(SYSLOG_AUDIT_APPENDER_CONVERSION_PATTERN);
        deleteSettings.add(SYSLOG_AUDIT_APPENDER_FACILITY);
        deleteSettings.add(SYSLOG_AUDIT_APPENDER_LAYOUT);
        deleteSettings.add(SYSLOG_AUDIT_APPENDER_SYSLOGHOST);
        // The edited category is saved first, and the appender keys are deleted only if that save
        // succeeded. If the delete then throws, false is returned while the category change stays
        // saved.
        boolean ret = sm.setSettings(type,convertToMap(settings));
        if(ret) {
            try {
                sm.deleteSettings(type, deleteSettings);
            } catch (Exception e) {
                return false;
            }
        }
        return ret;
    }

    public boolean stopForwardingServerLogs(LDUEntity entity){
        if(!isValidEntity(entity.entity.toString())){
            logger.error("invalid entity: "+ entity.entity.toString());
            return false;
        }

        Properties settings = sm.getLiAgentSettings();
        if (settings == null){
            logger.error("Settings not found");
            return false;
        }

        // Any key with a segment equal to the entity name is removed, not only filelog keys.
        // Removing inside the loop works because stringPropertyNames returns a separate set.
        for(String propKey : settings.stringPropertyNames()){
            if(Arrays.asList(propKey.split("\\.")).contains(entity.entity.toString())){
                settings.remove(propKey);
            }
        }

        if (entity.entity == LDUEntity.Entity.ANALYTICS) {
            // Mirrors startForwardingServerLogs, which copies ANALYTICS_WRAPPER keys only for
            // ANALYTICS.
            for(String propKey : settings.stringPropertyNames()){
                if(Arrays.asList(propKey.split("\\.")).contains("ANALYTICS_WRAPPER")){
                    settings.remove(propKey);
                }
            }
        }

        return sm.setSettings("LIAGENT",settings);
    }

    private SysLogResult getSysLogDetails(Properties settings,boolean auditLog) {
        SysLogResult result = new SysLogResult();
        String loggerValue = null;
        String key = null;
        String value = null;
        if(auditLog){
            // Audit forwarding is detected in log4j.category.Audit. The other branch reads the
            // root logger for SYSLOG_SERVER.
            loggerValue = (String)settings.get(CATEGORY_LOGGER);
            key = SYSLOG_AUDIT;
            value = SYSLOG_AUDIT_APPENDER_SYSLOGHOST;
        }else{
            loggerValue = (String)settings.get(ROOT_LOGGER);
            key = SYSLOG_SERVER;
            value = SYSLOG_SERVER_APPENDER_SYSLOGHOST;
        }
        if(loggerValue == null || loggerValue.isEmpty()){
            return sysLogResultError("logger is not set");
        }
        String[] values = loggerValue.split(",");
        if (values.length < 1)            {
            return sysLogResultError("invalid logger value found from file: " + loggerValue);
        }
        Boolean forwardEnabled = false;
        // If the logger value contains the syslog appender then forward is true.
        forwardEnabled = hasEntry(values, key);
        result.setForwardEnabled(forwardEnabled);
        if(forwardEnabled) {
            String ipPort = (String)settings.get(value);
            if(!StringUtils.isBlank(ipPort)){
                // Splits on the last colon, so the colons inside an IPv6 address stay with the
                // host. A value with no colon leaves the port null.
                int colonIndx = ipPort.lastIndexOf(":");
                boolean hasPortInfo = colonIndx >= 0;
                Integer port = null;
                if(hasPortInfo){
                    port = Integer.parseInt(ipPort.substring(colonIndx + 1));
                    ipPort = ipPort.substring(0, colonIndx);
                }

                ipPort = IPHelper.cleanIPAddressWithoutIPv6Brackets(ipPort);
                result.setSysLogHost(ipPort);
                result.setSysLogPort(port);
            }
        }
        return result;
    }

    /**
     * The error is both logged and returned in the result. Forwarding stays unset, so callers
     * should check for error messages.
     */
    private SysLogResult sysLogResultError(String error) {
        SysLogResult result = new SysLogResult();
        logger.error(error);
        result.addErrorMessage(error);
        return result;
    }

    private boolean hasEntry(String[] values, String entry) {
        if (values != null && entry != null)
        {
            for (String s : values)
            {
                if (s.equalsIgnoreCase(entry))
                {
                    return true;
                }
            }
        }
        else
        {
            return false;
        }

        return false;
    }

    /**
     * Add an entry to the value of the specified key. The key value must be separated by the specified separator.
     * If the key is not found or a null key-value pair, then no action will be taken
     * @param settings a properties file
     * @param key the key to manipulate, generally in the form of log4j.logger.foo.bar
     * @param entry the entry to add prior to the logger (values must be separated by a "," or ":")
     * @param valueSeparator the character separating the values of the key
     */
    private void addEntryToPropKey(Properties settings, String key, String entry, String valueSeparator)
    {
        String value = settings.getProperty(key);
        // The check is a substring test on the whole value, so any value already containing the
        // entry text is left untouched. If the key is absent nothing is added, although the caller
        // still writes the appender properties.
        if (value != null && !value.contains(entry))
        {
            String[] values = value.split(valueSeparator);
            for (int i = 0; i < values.length; ++i)
            {
                values[i] = values[i].trim();
            }

            List<String> valueList = new ArrayList<String>(Arrays.asList(values));

            if (!valueList.contains(entry))
            {
                valueList.add(entry);
            }

            settings.setProperty(key, StringUtils.join(valueList.toArray(), valueSeparator));
        }
    }

    /**
     * Remove the entry from the key, if it exists. This will consider the value a list, separated by valueSeparator
     * @param settings a properties file
     * @param key the key to manipulate, generally in the form of log4j.logger.foo.bar
     * @param entry the entry to remove prior to the logger (values must be separated by a "," or ":")
     * @param valueSeparator the character separating the values of the key
     */
    private void removeEntryFromPropKey(Properties settings, String key, String entry, String valueSeparator)
    {
        String value = settings.getProperty(key);
        if (value != null && value.contains(entry))
        {
            String[] values = value.split(valueSeparator);
            for (int i = 0; i < values.length; ++i)
            {
                values[i] = values[i].trim();
            }

            List<String> valueList = new ArrayList<String>(Arrays.asList(values));
            // Removes only the first exact match after trimming. The rest of the list is rejoined
            // without spaces.
            valueList.remove(entry);

            settings.setProperty(key, StringUtils.join(valueList.toArray(), valueSeparator));
        }
    }

    /**
     * Only keys and values that are both strings are copied, because stringPropertyNames skips any
     * other entries.
     */
    private Map<String, String> convertToMap(Properties props)
    {
        Map<String, String> map = new HashMap<String, String>();

        for (String name : props.stringPropertyNames())
        {
            map.put(name, props.getProperty(name));
        }

        return map;
    }
}
