package com.vmware.vcops.casa.web;

/**
 * Endpoints and keys for build info of the slice and the cluster
 */
public class BuildInfoUrls {

   public static final String SLICE_VMWARE_BUILDINFO = "/sysadmin/slice/vmware/buildinfo";
   public static final String CLUSTER_VMWARE_BUILDINFO = "/sysadmin/cluster/vmware/buildinfo";
   public static final String BUILDNUMBER = "BUILDNUMBER";
   public static final String RELEASENUMBER = "RELEASENUMBER";
   /**
    * The key values do not follow the constant names: SECOND_BUILDNUMBER is "UPGRADE_MINOR" and
    * SECOND_RELEASENUMBER is "UPGRADE_MAJOR".
    */
   public static final String SECOND_BUILDNUMBER = "UPGRADE_MINOR";
   public static final String SECOND_RELEASENUMBER = "UPGRADE_MAJOR";



   private BuildInfoUrls() {
   }
}
