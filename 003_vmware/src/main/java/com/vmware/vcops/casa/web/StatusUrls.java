/*
 * Holds status endpoint paths for cluster-wide and per-slice state.
 */
package com.vmware.vcops.casa.web;

/**
 * StatusUrls holds the status urls.
 *
 */
public class StatusUrls {

   private StatusUrls(){};

   @Deprecated
   public static final String STATUS_HA_CLUSTER = "/status/ha/cluster";

   public static final String STATUS_REBALANCE_CLUSTER = "/status/rebalance/cluster";

   public static final String STATUS_SHARD_CLUSTER = "/status/shard/cluster";

   public static final String STATUS_SYNC_CLUSTER = "/status/sync/cluster";

   public static final String STATUS_SLICE_ENVIRONMENT = "/status/slice/environment";

   public static final String STATUS_SLICE_ENVIRONMENT_INFO = "/status/slice/environment/info";

   public static final String STATUS_SLICE_FILES_USED_SPACES = "/status/slice/files/used_spaces";

   public static final String STATUS_SLICE_INFO = "/status/slice/info";

   /**
    * '{operation}' binds a single operation name, while the next constant uses the plural
    * 'operations' segment and an '{operations}' variable.
    */
   public static final String STATUS_CLUSTER_CONSISTENT_STATE= "/status/cluster/consistent_state/operation/{operation}";

   public static final String STATUS_CLUSTER_CONSISTENT_STATE_OPS= "/status/cluster/consistent_state/operations/{operations}";
}
