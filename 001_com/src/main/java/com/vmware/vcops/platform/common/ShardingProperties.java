package com.vmware.vcops.platform.common;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.File;

import org.apache.commons.configuration.PropertiesConfiguration;

/**
 * Loads properties from a sharding properties file for various settings
 * necessary for the sharding management to run properly.  Please add any 
 * additional property that has been loaded from properties 
 * to shardingPropertiesFileLocation into the sharding.properties file.
 */
public class ShardingProperties {

   private static final Logger logger = LogManager.getLogger (ShardingProperties.class);

   // private to update, please put all the values into sharding.properties file in ALIVE_BASE/user/conf directory
   private static int lockExpirationInterval = 120;
   private static int lockUpdateInterval = 60;
   private static int waitingForLockInterval = 10;
   private static int syncRetryCounts = 10;
   /**
    * If ALIVE_BASE is unset, System.getProperty returns null and this path begins with the text
    * "null". The same applies to the properties file location below.
    */
   private static String syncFileHome = System.getProperty("ALIVE_BASE") + File.separator + "data";
   private static int maxThreadsForRebalance = 1;
   private static int haCheckerFrequency = 24;
   private static double permitsPerSec = 1.0;
   private static int shardingManagerGemfireFunctionCallTimeout = 10;
   
   // Any properties addded here should also be added into sharding.properties file in ALIVE_BASE/user/conf directory
   private static String shardingPropertiesFileLocation = System.getProperty("ALIVE_BASE") + File.separator +
                                                   "user" + File.separator +
                                                   "conf" + File.separator +
                                                   "sharding.properties";

   /**
    * This runs once, when the class is loaded. Changes to the file after that are not picked up,
    * and every getter returns the values fixed here.
    */
   static
   {
      loadShardingPropertiesFromFile();
   }
   
   /**
    * Load from the shardingPropertiesFileLocation file.
    * Any properties that aren't available keep their default values.
    */
   private static void loadShardingPropertiesFromFile()
   {
      // Any failure, such as a missing file or an unparsable number, is only logged. Fields
      // assigned before the failing key keep their loaded values, and the rest keep the defaults
      // above.
      try
      {
         PropertiesConfiguration props = new PropertiesConfiguration();
         File file = new File(shardingPropertiesFileLocation);
         props.load(file);
         
         syncRetryCounts = props.getInt("syncRetryCounts", syncRetryCounts);
         lockExpirationInterval = props.getInt("lockExpirationInterval", lockExpirationInterval);
         lockUpdateInterval = props.getInt("lockUpdateInterval", lockUpdateInterval);
         waitingForLockInterval = props.getInt("waitingForLockInterval", waitingForLockInterval);
         // The key is spelled "SyncFileHome" with a capital S, unlike the field. The file must use
         // this exact spelling.
         syncFileHome = props.getString("SyncFileHome", syncFileHome);
         maxThreadsForRebalance = props.getInt("maxThreadsForRebalance", maxThreadsForRebalance);
         haCheckerFrequency = props.getInt("haCheckerFrequency", haCheckerFrequency);
         permitsPerSec = props.getDouble("permitsPerSec", permitsPerSec);
         shardingManagerGemfireFunctionCallTimeout = props.getInt("shardingManagerGemfireFunctionCallTimeout", 
                                                                  shardingManagerGemfireFunctionCallTimeout);
      }
      catch(Exception e)
      {
         logger.error("Unable to load sharding properties due to error reading file - " + e.getMessage(), e);
      }
   }
   
   public static int getSyncRetryCounts() {
      return syncRetryCounts;
   }

   public static int getLockExpirationInterval() {
      return lockExpirationInterval;
   }

   public static int getLockUpdateInterval() {
      return lockUpdateInterval;
   }

   public static int getWaitingForLockInterval() {
      return waitingForLockInterval;
   }

   public static int getMaxThreadsForRebalance() {
      return maxThreadsForRebalance;
   }

   public static int getHaCheckerFrequency() {
      return haCheckerFrequency;
   }

   public static double getPermitsPerSec() {
      return permitsPerSec;
   }

   public static int getShardingManagerGemfireFunctionCallTimeout()
   {
      return shardingManagerGemfireFunctionCallTimeout;
   }
   
   /**
   * Returns the directory used for sync files.
   * 
   * @return the sync file home directory
   */
   public static String getSyncFileHome()
   {
      return syncFileHome;
   }


}
