/*
 * Reads settings from a base properties file with an optional per-process overlay on top, both
 * loaded as UTF-8 through Apache Commons Configuration. The overlay path is the base path with
 * every ".properties" replaced by "-" plus the process instance id from PlatformEnvironment, so
 * "conf/app.properties" with id "2" maps to "conf/app-2.properties". Each typed getter asks the
 * base file first and passes that answer as the default to the overlay, so overlay values win.
 * saveProperties writes only to the overlay file, and every getter except one fallback path logs
 * the value it resolved at debug level.
 */
package com.vmware.vcops.platform.common;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;

public class PropertiesConfigurationWrapper {
    private static final Logger logger = LogManager.getLogger(PropertiesConfigurationWrapper.class.getName());

    private static final String EXTENSION = ".properties";

    /**
     * Base settings; loading them must succeed or the constructor throws.
     */
    private PropertiesConfiguration defaultConfiguration;

    /**
     * Per-process overrides; null until the overlay file is found at construction or
     * saveProperties creates it.
     */
    private PropertiesConfiguration instConfiguration;

    private String configFilePath;

    public PropertiesConfigurationWrapper(final String configFilePath) throws ConfigurationException {
        this.configFilePath = configFilePath;

        File configFile = new File(configFilePath);
        this.defaultConfiguration = new PropertiesConfiguration();
        this.defaultConfiguration.setEncoding(StandardCharsets.UTF_8.name());
        // A missing or unreadable base file throws ConfigurationException here, before the overlay
        // is looked for.
        this.defaultConfiguration.load(configFile);

        final String id = PlatformEnvironment.getProcessInstanceId();
        // Checked only when the JVM runs with assertions enabled.
        assert (id != null && !id.isEmpty());
        final String instFilePath = configFilePath.replace(EXTENSION, "-" + id + EXTENSION);
        File propFile = new File(instFilePath);
        // The overlay is optional; without it instConfiguration stays null and every getter uses
        // the base values alone.
        if (propFile.exists()) {
            this.instConfiguration = new PropertiesConfiguration();
            this.instConfiguration.setEncoding(StandardCharsets.UTF_8.name());
            this.instConfiguration.load(propFile);
        }
    }

    /**
     * Entries are set into the overlay before saving, so if the save fails they stay in memory and
     * later getters still see them; the failure is logged and reported as false rather than
     * thrown.
     */
    public boolean saveProperties(Map<String, Object> properties) {
        try {
            if (this.instConfiguration == null) {
                this.instConfiguration = new PropertiesConfiguration();
            }
            this.instConfiguration.setEncoding(StandardCharsets.UTF_8.name());
            // Setting the properties in instance configuration...
            for (final Map.Entry<String, Object> property : properties.entrySet()) {
                this.instConfiguration.setProperty(property.getKey(), property.getValue());
            }

            // The id is looked up again rather than stored, so the save target follows whatever
            // PlatformEnvironment returns at this moment.
            final String id = PlatformEnvironment.getProcessInstanceId();
            File propFile = new File(this.configFilePath.replace(EXTENSION, "-" + id + EXTENSION));

            // Saving creates the file if not found
            this.instConfiguration.save(propFile);

            if (logger.isDebugEnabled()) {
                logger.debug("Property values successfully saved into " + propFile);
            }
            return true;
        } catch (Exception e) {
            logger.error("Unable to save property values: " + e.getMessage(), e);
            return false;
        }
    }

    public Properties getAllProperties() {
        Properties properties = new Properties();

        // toMap yields string values, so every entry in the returned Properties is a String.
        properties.putAll(this.toMap());

        return properties;
    }

    public Map<String, String> toMap() {
        Map<String, String> result = new HashMap<String, String>();
        // Base entries go in first so overlay entries with the same key replace them.
        result.putAll(toMap(defaultConfiguration));
        if (instConfiguration != null) {
            result.putAll(toMap(instConfiguration));
        }
        return result;
    }

    private Map<String, String> toMap(final PropertiesConfiguration props) {
        Map<String, String> result = new HashMap<>();
        for (Iterator<?> keys = props.getKeys(); keys.hasNext(); ) {
            String key = (String)keys.next();
            String value = props.getString( key );
            result.put(key, value);
        }
        return result;
    }

    /**
     * Changes only the in-memory configurations; the base file is never written by this class, and
     * the overlay file changes only on the next saveProperties.
     */
    public void setProperty(String key, Object value) {
        this.defaultConfiguration.setProperty(key, value);
        if (this.instConfiguration != null) {
            this.instConfiguration.setProperty(key, value);
        }
    }

    public String getString(String key, String defaultValue) {
        String value = defaultValue;
        // Precedence is overlay, then base, then defaultValue: with the key absent from the
        // overlay, "x" in the base and default "d", the result is "x".
        value = this.defaultConfiguration.getString(key, value);
        if (this.instConfiguration != null) {
            value = this.instConfiguration.getString(key, value);
        }

        writeLog(key, value);
        return value;
    }

    public int getInt(String key, int defaultValue) {
        int value = getIntImpl(key, defaultValue);
        writeLog(key, value);
        return value;
    }

    public int getPositiveInt(String key, int defaultValue) {
        int value = getIntImpl(key, defaultValue);
        // A zero or negative resolved value falls back to defaultValue, and that fallback is
        // returned without a debug log; for example -5 in the file with default 10 yields 10.
        if (value <= 0) {
            return defaultValue;
        }
        writeLog(key, value);
        return value;
    }

    /**
     * Shared lookup for getInt and getPositiveInt, chaining base and overlay the same way as
     * getString.
     */
    private int getIntImpl(String key, int defaultValue) {
        int value = defaultValue;
        value = this.defaultConfiguration.getInt(key, value);
        if (this.instConfiguration != null) {
            value = this.instConfiguration.getInt(key, value);
        }
        return value;
    }

    public Integer getInteger(String key, Integer defaultValue) {
        // defaultValue is unboxed here, and the resolved int is boxed again on return.
        int value = defaultValue;
        value = this.defaultConfiguration.getInt(key, value);
        if (this.instConfiguration != null) {
            value = this.instConfiguration.getInt(key, value);
        }
        writeLog(key, value);
        return value;
    }

    public Long getLong(String key, Long defaultValue) {
        Long value = defaultValue;
        value = this.defaultConfiguration.getLong(key, value);
        if (this.instConfiguration != null) {
            value = this.instConfiguration.getLong(key, value);
        }
        writeLog(key, value);
        return value;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        boolean value = defaultValue;
        value = this.defaultConfiguration.getBoolean(key, value);
        if (this.instConfiguration != null) {
            value = this.instConfiguration.getBoolean(key, value);
        }
        writeLog(key, value);
        return value;
    }

    public double getDouble(String key, final double defaultValue) {
        double value = defaultValue;
        value = this.defaultConfiguration.getDouble(key, value);
        if (this.instConfiguration != null) {
            value = this.instConfiguration.getDouble(key, value);
        }
        writeLog(key, value);
        return value;
    }

    @SuppressWarnings("rawtypes")
    public List<?> getList(String key) {
        // The list from the base file becomes the overlay's default, so the overlay's list
        // replaces it only when the overlay defines the key.
        List<?> value = this.defaultConfiguration.getList(key);
        if (this.instConfiguration != null) {
            value = this.instConfiguration.getList(key, value);
        }

        writeLog(key, value);
        return value;
    }

    private void writeLog(String key, Object value) {
        // The guard avoids building the message string when debug logging is off.
        if (logger.isDebugEnabled()) {
            logger.debug("Property value of " + key + " is " + value + ". Read from configuration file: " + this.configFilePath);
        }
    }

}
