package com.galvarex.alive.common.util;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.configuration.PropertiesConfiguration;

/**
 * Provides utils methods for handling Properties files
 */
public class PropertyFileUtils {
    private static final Logger logger = LogManager.getLogger(PropertyFileUtils.class);

    /**
     * Store out the new properties provided to the given file location. If the file exists, it will be overwritten with the given a new set of properties.
     *
     * NOTE: This method will remove any properties currently in the file that are not in the updated property set.
     *
     * @param fileLocation the current location of the file
     * @param props the new set of properties
     */
    public static void storeProperties(String fileLocation, Properties props) throws Exception {
        // A blank location or null props is a silent no-op, not an error.
        if (org.apache.commons.lang.StringUtils.isBlank(fileLocation) || (props == null)) {
            return;
        }

        PropertiesConfiguration config = new PropertiesConfiguration();
        FileInputStream fis = null;

        // Load the file in
        try {
            // The file must already exist; FileNotFoundException propagates to the caller.
            fis = new FileInputStream(fileLocation);
            config.load(fis);
        } finally {
            closeQuietly(fis);
        }
        // Set or add each property
        for (Map.Entry<Object, Object> entry : props.entrySet()) {
            // Keys and values must be Strings. Anything else throws ClassCastException before
            // anything is written.
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            if (config.containsKey(key)) {
                // Existing property: update its value
                config.setProperty(key, value);
            } else {
                // This is a new property
                config.addProperty(key, value);
            }
        }
        Iterator<String> it = config.getKeys();
        // Keys are collected first and cleared afterwards, so config isn't changed while its key
        // iterator is in use. After this, the file holds exactly the keys in props.
        List<String> keysToBeRemoved = new ArrayList<>();
        while (it.hasNext()) {
            String key = it.next();
            if (!props.containsKey(key)) {
                // This is a property that has been removed from the set. Remove it from the properties file.
                keysToBeRemoved.add(key);
            }
        }
        for (String key : keysToBeRemoved) {
            config.clearProperty(key);
        }

        FileOutputStream fos = null;
        try {
            // Save out the properties
            fos = new FileOutputStream(fileLocation);
            config.save(fos);
        } finally {
            closeQuietly(fos);
        }
    }

    /**
     * Load the properties file from the given location into a properties object.
     *
     * @param fileLocation the current location of the file
     * @return the loaded properties, or null if the location is blank or the file does not exist
     *
     * @throws IOException if something goes wrong loading the properties file
     */
    public static Properties loadProperties(String fileLocation) throws IOException {
        if (org.apache.commons.lang.StringUtils.isBlank(fileLocation)) {
            return null;
        }

        Properties props = null;
        File file = new File(fileLocation);
        // A missing file returns null rather than throwing; other read failures still throw
        // IOException.
        if (!file.exists()) {
            logger.info("Could not load file at '" + fileLocation + "' because it does not exist.");
            return null;
        }

        props = new Properties();
        FileInputStream fis = null;
        // Load the file in
        try {
            fis = new FileInputStream(fileLocation);
            props.load(fis);
        } finally {
            closeQuietly(fis);
        }

        return props;
    }

    /**
     * Accepts null and swallows close failures, so a close error never hides an exception from the
     * try block.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null)
                closeable.close();
        } catch (Exception e) {
            // Nothing to do here
        }
    }
}
