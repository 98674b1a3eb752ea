/*
 * Path parts for the watchdog endpoints; {name} and {state} are bound by Spring on receipt and
 * filled by string replacement when sending.
 */
package com.vmware.vcops.casa.watchdog;

public class WatchdogUrls {

   public static final String WATCHDOG_ROOT_URL = "/watchdog";

   public static final String ENABLE_DISABLE_WATCHDOG_SLICE = "/slice/service/{name}/{state}";
   public static final String ENABLE_DISABLE_WATCHDOG_CLUSTER = "/cluster/service/{name}/{state}";
}
