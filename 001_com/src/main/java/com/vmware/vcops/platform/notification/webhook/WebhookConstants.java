/*
 * Builds fixed paths for a trust store file and its password properties file, under the directory
 * named by the STORAGE environment variable.
 */
package com.vmware.vcops.platform.notification.webhook;

import java.io.File;

class WebhookConstants {
   /**
    * If STORAGE is unset, getenv returns null, the StringBuilder constructor throws, and class
    * initialization fails.
    */
   static final String TRUST_STORE_CONF_PATH = new StringBuilder(System.getenv("STORAGE"))
         .append(File.separator).append("vcops")
         .append(File.separator).append("user")
         .append(File.separator).append("conf")
         .append(File.separator).append("ssl")
         .append(File.separator).toString();
   static final String TRUST_STORE_PATH = TRUST_STORE_CONF_PATH + "jre_and_tcserver.truststore";
   static final String TRUST_STORE_PASSWORD_PATH = TRUST_STORE_CONF_PATH + "storePass.properties";
}
