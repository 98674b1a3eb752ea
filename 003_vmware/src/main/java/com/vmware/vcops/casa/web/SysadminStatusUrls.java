/*
 * Holds the status paths under '/sysadmin/slice' for one slice and '/sysadmin/cluster' for the
 * cluster.
 */
package com.vmware.vcops.casa.web;

/**
 * SysadminStatusUrls holds the status urls of all services running in a slice.
 *
 */
public class SysadminStatusUrls {

   private SysadminStatusUrls(){};

   public static final String SLICE_STATUS = "/sysadmin/slice/status";

   public static final String SLICE_CONTROLLER_STATUS = "/sysadmin/slice/controllerstatus";

   public static final String SLICE_CLOUD_PROXY_STATUS = "/sysadmin/slice/cloudproxystatus";

   public static final String CLUSTER_STATUS = "/sysadmin/cluster/status";

   /**
    * Adds '/list' to the CLUSTER_STATUS path, but the string is written out rather than derived,
    * so each must be edited separately.
    */
   public static final String CLUSTER_STATUS_LIST = "/sysadmin/cluster/status/list";

   public static final String SLICE_INSTALL_STATUS = "/sysadmin/slice/installstatus";
}
