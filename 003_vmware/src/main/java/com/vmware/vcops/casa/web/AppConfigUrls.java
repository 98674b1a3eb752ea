/*
 * Path constants for configuration endpoints at cluster and slice scope; the private constructor
 * keeps the class from being instantiated.
 */
package com.vmware.vcops.casa.web;

/**
 * Contains the Endpoints for application configuration.
 */
public class AppConfigUrls {

   public static final String CONFIG_CLUSTER_WEBROOT = "/config/cluster/webroot";
   public static final String CONFIG_SLICE_WEBROOT = "/config/slice/webroot";

   public static final String CONFIG_CLUSTER_GEMFIRE = "/config/cluster/gemfire";

   public static final String CONFIG_SLICE_GEMFIRE = "/config/slice/gemfire";

   public static final String CONFIG_CLUSTER_HA = "/config/cluster/ha";
   public static final String CONFIG_CLUSTER_HA_CAPACITY = "/config/cluster/ha/capacity";

   public static final String CONFIG_STATS_CLUSTER_NAME = "/private/config/cluster/stats/clustername";

   public static final String CONFIG_SLICE_NAME = "/config/slice/friendlyname";
   
   public static final String CONFIG_SLICE_CERTIFICATE = "/private/config/slice/ha/certificate";

   public static final String CONFIG_SLICE_CERTIFICATES = "/private/config/slice/ha/certificates";

   public static final String CONFIG_SLICE_CERTIFICATES_REPLICA = "/private/config/slice/ha/certificates/{replicaIP:.+}";

   private AppConfigUrls() {
   }
}
