/*
 * Loads rmi.properties once, from the directory named by the USER_CONF system property, and
 * answers host and port lookups per component. Keys are built from the component's type prefix
 * plus ".rmi.host" or ".rmi.port". The single instance is created lazily by getInstance. A load
 * failure is only logged, so a missing file surfaces later as InvalidConfigurationFileException
 * from getRmiHost.
 */
package com.galvarex.alive.common.rmi;

import com.galvarex.alive.common.InvalidConfigurationFileException;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.configuration.PropertiesConfiguration;

/**
 *
 * Rmi.properties file contains rmi host/port information for various component of vcops.
 *
 */
public class RMIProperties {

    private static final Logger logger = LogManager.getLogger(RMIProperties.class);

    /**
     * CONTROLLER shares the "analytics" prefix with ANALYTICS, so both read the same
     * analytics.rmi.host and analytics.rmi.port keys.
     */
    public static enum VCopsComponentEnum {
        ANALYTICS("analytics"),
        COLLECTOR("collector"),
        CONTROLLER("analytics"),
        WEBADV("webadv"),
        WEB("web"),
        INVENTORY_DATA("inventorydata"),
        INVENTORY_ALERT("inventoryalert");

        private String type;

        private VCopsComponentEnum(String type) {
            this.type = type;
        }
    };

    /**
     * Stays null when the file cannot be opened; it is assigned before load, so a failed load
     * still leaves it non-null.
     */
    private PropertiesConfiguration props = null;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile RMIProperties instance = null;
   
    private RMIProperties() {
        if (!loadProperties()) {
            logger.warn("Failed to load RMI property file, default values will be used.");
        }
    }
    
    public static RMIProperties getInstance() {
        if (instance == null) {
            synchronized (RMIProperties.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // building an instance.
                if (instance == null) {
                    instance = new RMIProperties();
                }
            }
        }
        return instance;
    }
    
    private boolean loadProperties() {
        // If USER_CONF is unset, System.getProperty returns null and the path starts with the text
        // "null", so opening the file fails.
        String rmiPropFile = System.getProperty("USER_CONF") + File.separator + "rmi.properties";
        boolean result = true;
        FileInputStream fin = null;
        
        try	{
            fin = new FileInputStream(rmiPropFile);
            this.props = new PropertiesConfiguration();
            this.props.load(fin);
        } catch (Exception e) {
            System.out.println("Failed to load RMI porperties. Exception is:" + e.toString());
            result = false;
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    System.err.println("ERROR: Could not close the file '" + rmiPropFile + "' : " + e.getMessage());
                }
            }
        }
        return result;
    }
    
    public String getRmiHost(VCopsComponentEnum component) throws InvalidConfigurationFileException {
        String property = component.type + ".rmi.host";
        // Covers a file that never loaded; blank or whitespace-only values are rejected like
        // missing ones. For example, COLLECTOR reads collector.rmi.host.
        String host = this.props == null ? null : this.props.getString(property); 
        if (host == null || host.trim().isEmpty()) {
            throw new InvalidConfigurationFileException("Failed to load property " + property);
        }
        return host; 
    }
    
    public int getRmiPort(VCopsComponentEnum component) throws InvalidConfigurationFileException {
        String property = component.type + ".rmi.port";
        try {
            // Commons Configuration getInt throws for a missing key or a non-integer value; the
            // catch below reports either as InvalidConfigurationFileException.
            int rmiPort = this.props.getInt(property);
            return rmiPort; 
        } catch (Exception e) {
            logger.debug(String.format("Could not parse '%s' as integer for " + property + " property", this.props.getString(property)));
            throw new InvalidConfigurationFileException("Failed to load property " + property);
        }
    }
}
