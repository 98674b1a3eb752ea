/*
 * Builds log prefixes once at class load as "SAAS ", the level and ": ", so SAAS_WARN holds "SAAS
 * WARNING: ".
 */
package com.vmware.vcops.casa.saas;

public class SaasConstants {

   public static String SAAS_INFO = createSaasPrompt("INFO");
   public static String SAAS_WARN = createSaasPrompt("WARNING");
   public static String SAAS_ERROR = createSaasPrompt("ERROR");
   public static String SAAS_DEBUG = createSaasPrompt("DEBUG");
   
   private static String createSaasPrompt(String level) {
      String msg = "SAAS " + level + ": ";
      return msg;
   }

   
}
