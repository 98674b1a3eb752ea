/*
 * Finds this node's LDU id once and caches it in a static field. It checks the MY_LDUID system
 * property first, then reads MY_LDUID from user/conf/cis.properties under ALIVE_BASE, which comes
 * from the environment or else from a system property.
 */
package com.vmware.vcops.platform.common;

import com.vmware.vcops.platform.utils.ExceptionUtils;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.File;

import org.apache.commons.configuration.PropertiesConfiguration;

public class HomeLDUFactory {
   private static Logger logger = LogManager.getLogger(HomeLDUFactory.class);

   public static final String HOMELDU_NAME = "MY_LDUID";
   private static volatile String homeLDU = null;

   /**
    * Synchronized and checking the field again, so concurrent first callers resolve the id only
    * once. If ALIVE_BASE cannot be found or the file cannot be loaded, it throws RuntimeException.
    */
   private synchronized static void setHomeLDU() {
      if (homeLDU == null) {
         homeLDU = System.getProperty(HOMELDU_NAME);
      }

      if (homeLDU == null) {
         logger.info("Environment does not have " + HOMELDU_NAME + " defined");
         PropertiesConfiguration props = new PropertiesConfiguration();

         String aliveBase = System.getenv("ALIVE_BASE");
         if (aliveBase == null) {
            logger.info("Cannot get ALIVE_BASE environment variable");

            aliveBase = System.getProperty("ALIVE_BASE");
            if (aliveBase == null) {
               logger.error("Error getting ALIVE_BASE system property.");
               throw new RuntimeException("failed to get ALIVE_BASE as environment varialbe or system property");
            }
         }

         String cisPropertyFile = aliveBase + File.separator + "user" + File.separator + "conf" + File.separator
               + "cis.properties";
         try {
            props.load(cisPropertyFile);
            // If the file has no such key, the field stays null, and the next getHomeLDU call
            // repeats the whole lookup.
            homeLDU = props.getString("MY_LDUID");
         } catch (Exception e) {
            String msg = ExceptionUtils.getMessage(e);
            logger.error("Could not load property file '" + cisPropertyFile + "': " + msg, e);
            throw new RuntimeException(e);
         }
      }

      logger.info("local ldu id:" + homeLDU);
   }

   /**
    * Reads the volatile field without locking, so after the first success later calls never take
    * the lock.
    */
   public static String getHomeLDU() {
      if (homeLDU == null) {
         setHomeLDU();
      }
      return homeLDU;
   }
}
