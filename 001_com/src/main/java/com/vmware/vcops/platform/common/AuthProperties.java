/*
 * Holds authentication and directory-sync tuning values as static defaults, which a static
 * initializer overrides from auth.properties under the directory named by the ALIVE_BASE system
 * property. Each setting is read with its current default as the fallback, so an absent key keeps
 * the built-in value. The load runs once, when the class is initialized; callers then only read
 * through the static getters. Those return milliseconds except for pool sizes, batch sizes and
 * flags. getCspDeletedUserRetentionTime is the one getter that converts, turning stored minutes
 * into milliseconds.
 */
package com.vmware.vcops.platform.common;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.apache.commons.configuration.PropertiesConfiguration;

public class AuthProperties {
   
   private static final Logger logger = LogManager.getLogger(AuthProperties.class);
   
   
   /**
    * These defaults stand until the static block overwrites them. They must stay textually before
    * that block, because Java runs static initializers in order and a default placed after it
    * would overwrite the loaded value.
    */
   private static int userLoginThreadPoolSize = 5;
   private static int userDataRefreshThreadPoolSize = 5;
   /**
    * 10 * 60 * 1000 = 600000 ms. Unlike its neighbours, the name carries no unit.
    */
   private static int userLoginTimeoutInterval = 10*60*1000;  // 10 minutes
   private static int ldapDataRefreshThreadPoolSize = 2;
   private static int vcDomainDataRefreshThreadPoolSize = 2;
   /**
    * The int casts are exact here: 90 minutes is 5400000 ms and 6 hours is 21600000 ms. Both are
    * far below Integer.MAX_VALUE, which caps an int millisecond value at about 24.8 days.
    */
   private static int userSessionExpiryPeriodInMillis = (int)TimeUnit.MINUTES.toMillis(90);  
   private static int userDataExpiryPeriodInMillis = (int)TimeUnit.HOURS.toMillis(6);  
   private static int userDataRefreshIntervalInMillis = (int) TimeUnit.MINUTES.toMillis(1);  // 1 minute
   private static int userDataMinimumTimeBetweenLoginsInMillis = (int)TimeUnit.MINUTES.toMillis(1);  // 1 minute
   private static int userDataMinimumTimeBetweenRefreshesInMillis = (int)TimeUnit.MINUTES.toMillis(10);  // 10 minutes
   private static int ldapDataRefreshIntervalInMillis = (int)TimeUnit.MINUTES.toMillis(30);  
   /**
    * Three settings are kept as long and read with getLong: this one,
    * loginFailEvictionTimeInMillis and alertableWaitPeriodInMillis.
    */
   private static long ldapReadTimeoutInMillis = TimeUnit.SECONDS.toMillis(25);  
   private static int vcDomainDataRefreshIntervalInMillis = (int)TimeUnit.MINUTES.toMillis(30);
   private static long loginFailEvictionTimeInMillis = TimeUnit.SECONDS.toMillis(15);
   private static long alertableWaitPeriodInMillis = TimeUnit.MINUTES.toMillis(30);
   private static boolean vcCommunicationThroughCollector = true;
   private static int ldapSyncSaveBatchSize = 25;
   private static boolean enableNestedGroupSearch = true;
   private static boolean enableClientSideNestedGroupSearch = true;
   
   // CSP Parameters
   static private boolean enableAutomaticFullCspSync = true;
   static private int cspDataRefreshDelayInMillis = (int)TimeUnit.MINUTES.toMillis(5);
   static private int cspDataRefreshIntervalInMillis = (int)TimeUnit.MINUTES.toMillis(30);
   /**
    * Stored in minutes, 1440 by default; the getter converts it to 86400000 ms.
    */
   static private int cspDeletedUserRetentionTimeInMinutes = 60 * 24; // 24 hours

   /**
    * Resolved when the class loads. If ALIVE_BASE is unset, string concatenation turns the null
    * into the text null, which gives a relative path starting with null.
    */
   private static String authPropertiesFileLocation = System.getProperty("ALIVE_BASE") +
                                                      File.separator + "user" + File.separator + "conf" +
                                                      File.separator + "auth.properties";

   public static String LAST_UPDATED_TIME_DOMAINS = "LAST_UPDATED_TIME_DOMAINS";
   
   static {
      // Runs once per class loader, after every field initializer above, so later code sees either
      // loaded or default values.
      loadAuthPropertiesFromFile();
   }
   
   private static void loadAuthPropertiesFromFile() {
      try {
         PropertiesConfiguration props = new PropertiesConfiguration();
         File file = new File(authPropertiesFileLocation);
         // Loading before any key is read means a missing or unreadable file throws here, and
         // every default stays in place.
         props.load( file );
         
         // Each read passes the current field as the default, so keys absent from the file leave
         // the field unchanged.
         userLoginThreadPoolSize = props.getInt("userLoginThreadPoolSize", userLoginThreadPoolSize);
         userDataRefreshThreadPoolSize = props.getInt("userDataRefreshThreadPoolSize", userDataRefreshThreadPoolSize);
         userLoginTimeoutInterval = props.getInt("userLoginTimeoutInterval", userLoginTimeoutInterval);
         ldapDataRefreshThreadPoolSize = props.getInt("ldapDataRefreshThreadPoolSize", ldapDataRefreshThreadPoolSize);
         vcDomainDataRefreshThreadPoolSize = props.getInt("vcDomainDataRefreshThreadPoolSize", vcDomainDataRefreshThreadPoolSize);
         userSessionExpiryPeriodInMillis = props.getInt("userSessionExpiryPeriodInMillis", userSessionExpiryPeriodInMillis);
         userDataExpiryPeriodInMillis = props.getInt("userDataExpiryPeriodInMillis", userDataExpiryPeriodInMillis);
         userDataRefreshIntervalInMillis = props.getInt("userDataRefreshIntervalInMillis", userDataRefreshIntervalInMillis);
         userDataMinimumTimeBetweenLoginsInMillis = props.getInt("userDataMinimumTimeBetweenLoginsInMillis", userDataMinimumTimeBetweenLoginsInMillis);
         userDataMinimumTimeBetweenRefreshesInMillis = props.getInt("userDataMinimumTimeBetweenRefreshesInMillis", userDataMinimumTimeBetweenRefreshesInMillis);
         ldapDataRefreshIntervalInMillis = props.getInt("ldapDataRefreshIntervalInMillis", ldapDataRefreshIntervalInMillis);
         ldapReadTimeoutInMillis = props.getLong("ldapReadTimeoutInMillis", ldapReadTimeoutInMillis);
         vcDomainDataRefreshIntervalInMillis = props.getInt("vcDomainDataRefreshIntervalInMillis", vcDomainDataRefreshIntervalInMillis);
         loginFailEvictionTimeInMillis = props.getLong("loginFailEvictionTimeInMillis", loginFailEvictionTimeInMillis);
         alertableWaitPeriodInMillis = props.getLong("alertableWaitPeriodInMillis", alertableWaitPeriodInMillis);
         vcCommunicationThroughCollector = props.getBoolean("vcCommunicationThroughCollector", vcCommunicationThroughCollector);
         ldapSyncSaveBatchSize = props.getInt("ldapSyncSaveBatchSize", ldapSyncSaveBatchSize);
         enableNestedGroupSearch = props.getBoolean("enableNestedGroupSearch", enableNestedGroupSearch);
         enableClientSideNestedGroupSearch = props.getBoolean("enableClientSideNestedGroupSearch", enableClientSideNestedGroupSearch);
         cspDataRefreshIntervalInMillis = props.getInt("cspDataRefreshIntervalInMillis", cspDataRefreshIntervalInMillis);
         cspDataRefreshDelayInMillis = props.getInt("cspDataRefreshDelayInMillis", cspDataRefreshDelayInMillis);
         enableAutomaticFullCspSync = props.getBoolean("enableAutomaticFullCspSync", enableAutomaticFullCspSync);
         cspDeletedUserRetentionTimeInMinutes = props.getInt("cspDeletedUserRetentionTimeInMinutes",
            cspDeletedUserRetentionTimeInMinutes);
      } catch (Exception e ) {
         // The error is logged and swallowed, so a load failure does not stop class
         // initialization. If a value fails to convert midway, the fields read before it keep
         // their loaded values and the rest keep their defaults.
         logger.error("Unable to load auth properties due to error reading file - " + e.getMessage(), e);
      }
   }

   public static int getUserLoginThreadPoolSize() {
      return userLoginThreadPoolSize;
   }
   
   public static int getUserDataRefreshThreadPoolSize() {
      return userDataRefreshThreadPoolSize;
   }
   
   public static int getUserLoginTimeoutInterval() {
      return userLoginTimeoutInterval;
   }
   
   public static int getLdapDataRefreshThreadPoolSize() {
      return ldapDataRefreshThreadPoolSize;
   }
   
   public static int getVcDomainDataRefreshThreadPoolSize() {
      return vcDomainDataRefreshThreadPoolSize;
   }
   
   public static int getUserSessionExpiryPeriodInMillis() {
      return userSessionExpiryPeriodInMillis;
   }
   
   public static int getUserDataExpiryPeriodInMillis() {
      return userDataExpiryPeriodInMillis;
   }
   
   public static int getUserDataRefreshIntervalInMillis() {
      return userDataRefreshIntervalInMillis;
   }
   
   public static int getVcDomainDataRefreshIntervalInMillis() {
      return vcDomainDataRefreshIntervalInMillis;
   }
   
   public static int getUserDataMinimumTimeBetweenLoginsInMillis() {
      return userDataMinimumTimeBetweenLoginsInMillis;
   }
   
   public static int getUserDataMinimumTimeBetweenRefreshesInMillis() {
      return userDataMinimumTimeBetweenRefreshesInMillis;
   }
   
   public static int getLdapDataRefreshIntervalInMillis() {
      return ldapDataRefreshIntervalInMillis;
   }
   
   public static long getLdapReadTimeoutInMillis() {
   return ldapReadTimeoutInMillis;  
   }
   
   /**
    * Returns milliseconds even though the name omits the unit.
    */
   public static long getLoginFailEvictionTime() {
      return loginFailEvictionTimeInMillis;  
   }
   
   public static long getAlertableWaitPeriodInMillis() {
      return alertableWaitPeriodInMillis; 
   }
   
   public static boolean isVcCommunicationThroughCollector() {
      return vcCommunicationThroughCollector;
   }
   
   public static int getLdapSyncSaveBatchSize() {
      return ldapSyncSaveBatchSize;
   }

   public static boolean isNestedGroupSearchEnabled() {
      return enableNestedGroupSearch;
   }

   public static boolean isClientSideNestedGroupSearchEnabled() {
      return enableClientSideNestedGroupSearch;
   }

   public static int getCspDataRefreshIntervalInMillis() {
      return cspDataRefreshIntervalInMillis;
   }

   public static int getCspDataRefreshDelayInMillis() {
      return cspDataRefreshDelayInMillis;
   }

   public static boolean isAutomaticFullCspSyncEnabled() {
      return enableAutomaticFullCspSync;
   }

   /**
    * Converted on each call, so the result is a long even though the setting is read as an int.
    */
   public static long getCspDeletedUserRetentionTime() {
      return TimeUnit.MINUTES.toMillis(cspDeletedUserRetentionTimeInMinutes);
   }
   
}
