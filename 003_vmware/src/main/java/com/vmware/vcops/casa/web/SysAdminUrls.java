/*
 * Holds system admin paths for cluster and slice membership, plus a migration service path.
 */
package com.vmware.vcops.casa.web;

/**
 * SysAdminUrls holds the system admin urls.
 *
 */
public class SysAdminUrls {
   private SysAdminUrls(){};

   public static final String SYSADMIN_CLUSTER_MEMBERSHIP = "/sysadmin/cluster/membership";

   public static final String SYSADMIN_CLUSTER_MEMBERSHIP_EXCEPTSLICEID = SYSADMIN_CLUSTER_MEMBERSHIP + "/{exceptSliceId}";

   public static final String SYSADMIN_SLICE_MEMBERSHIP = "/sysadmin/slice/membership";

   /**
    * Despite its cluster name, the path is slice-scoped.
    */
   public static final String SYSADMIN_CLUSTER_MIGRATION = "/sysadmin/slice/migrationservice";
}
