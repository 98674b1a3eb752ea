package com.vmware.vcops.platform.common;

import com.galvarex.alive.common.util.CommonUtils;
import com.vmware.vcops.platform.utils.ExceptionUtils;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.File;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

public class PlatformProperties {
   private static final Logger logger = LogManager.getLogger(PlatformProperties.class);
   private static final String PLATFORM_FOLDER_NAME = "platform";
   private static final String PLATFORM_FILE_NAME = "platform";
   private static final String EXTENSION = ".properties";
   private static final String SLICE_NAME = "sliceName";
   private static final String DEBUG_MODE = "debugMode";
   
   private PropertiesConfigurationWrapper properties;
   private volatile String sliceName = null;
   private volatile boolean debugMode = false;
   
   /**
    * The default slice name is this host's IP address, or "" when no address is found. A value in
    * the file overrides it. On a reload the current slice name serves as the default. On failure
    * this returns false, and a slice name that is still null becomes "".
    */
   public synchronized boolean loadProperties() {
      boolean returnValue = false;
      try {
         if (sliceName == null) {
            final InetAddress ipAddress = CommonUtils.getIpAddress();
            if (ipAddress != null) {
               sliceName = ipAddress.getHostAddress();
            } else {
               logger.warn("ipAddress is null, leaving slice name empty.");
               sliceName = "";
            }
         }
         String configurationFilePath = getConfigurationFilePath();
         properties = new PropertiesConfigurationWrapper(configurationFilePath);
         
         sliceName = properties.getString(SLICE_NAME, sliceName);
         debugMode = properties.getBoolean(DEBUG_MODE, debugMode);
         returnValue = true;
      } catch (Exception e) {
         String msg = "Failed to load properties: " + ExceptionUtils.getMessage(e);
         logger.error(msg, e);
      } finally {
         if (sliceName == null) {
            sliceName = "";
         }
      }
      return returnValue;
   }

   /**
    * Gives <USER_CONF>/platform/platform.properties. If the USER_CONF system property is unset,
    * the path starts with "null".
    */
   private String getConfigurationFilePath() {
      return new StringBuilder()
         .append(System.getProperty("USER_CONF"))
         .append(File.separator)
         .append(PLATFORM_FOLDER_NAME)
         .append(File.separator)
         .append(PLATFORM_FILE_NAME)
         .append(EXTENSION)
         .toString();
   }
   
   public String getSliceName() {
      return sliceName;
   }
   
   /**
    * Null is rejected and an equal name is a no-op. The change stays in memory until
    * storeProperties runs.
    */
   public void setSliceName(String sliceNewName) {
      if (sliceNewName == null) {
         throw new IllegalArgumentException("newName is null");
      }
      if (sliceNewName.equals(sliceName)) { 
         return;
      }
      sliceName = sliceNewName;
   }
   
   public boolean isDebugMode() {
      return debugMode;
   }
   
   public void setDebugMode(boolean enabled) {
      debugMode = enabled;
   }
   
   /**
    * Writes both keys in one save. It needs a prior loadProperties call to have created the
    * properties wrapper.
    */
   public synchronized boolean storeProperties() {
      Map<String, Object> properties = new HashMap<>();
      properties.put(SLICE_NAME, sliceName);
      properties.put(DEBUG_MODE, debugMode);
      return this.properties.saveProperties(properties);
   }
}
