/*
 * Path constants for log, statistics, collector, cluster info, sysadmin metrics and suite API
 * solution endpoints; the constants are only strings and carry no HTTP method.
 */
package com.vmware.vcops.casa.web;

/**
 * Contains all the Endpoints/Url's for CASA Service.
 */
public class CasaUrls {
   public static final String LOGS = "logs";
   public static final String LOGS_TYPES = "/logs/types";
   public static final String LOGS_TYPE = "logs/{type}";
   /**
    * The .+ regex keeps a dotted file name such as server.log whole in {filename}; {type} has no
    * regex.
    */
   public static final String LOGS_TYPE_FILENAME = "logs/{type}/{filename:.+}";
   public static final String STATS_ADAPTERS_SLICE_IP = "/stats/adapters/slice/{ip:.+}";
   public static final String STATS_ADAPTERS_SLICES_UUIDS = "/stats/adapters/slices/{uuids:.+}";
   public static final String STATS_ADAPTERS_ID_SLICE_IP = "/stats/adapters/{id}/slice/{ip:.+}";
   public static final String STATS_ADAPTERS_CLUSTER = "/stats/adapters/cluster";
   public final static String STATS_COUNTS = "/stats/counts";
   public static final String STATS_COUNTS_TYPE = "/stats/counts/{type}";
   public static final String COLLECTOR_STATS_COUNTS = "/collector/stats/counts";
   public final static String CLUSTERS_INFO = "/clusters/info";
   public static final String STATS_COUNTS_SLICE_IP = "/stats/counts/slice/{ip:.+}";
   public static final String STATS_METRICS_SLICE_COUNTS = "/stats/metrics/slice/counts";
   public static final String STATS_PROPS_SLICE_COUNTS = "/stats/props/slice/counts";
   public static final String STATS_COUNTS_TYPE_SLICE_IP = "/stats/counts/{type}/slice/{ip:.+}";
   public static final String SYSADMIN_SLICE_METRICS_CASA = "/sysadmin/slice/metrics/casa";
   public static final String SYSADMIN_SLICE_METRICS_JAVA_LANG = "/sysadmin/slice/metrics/java-lang";

   public static final String SUITE_API_SOLUTIONS = "/suite-api-solutions";
   public static final String SUITE_API_SOLUTION_REGISTER = "/solution/register";

   /**
    * Private constructor: the class only holds constants.
    */
   private CasaUrls() {
   }
}
