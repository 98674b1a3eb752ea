/*
 * Lists NTP administration paths at all-nodes, cluster and slice scope, including status, current
 * time and sync paths for a slice, plus local_slice variants at both cluster and slice scope.
 */
package com.vmware.vcops.casa.web;

public class NtpUrls
{
    public static final String ALL_NODES_NTP = "/sysadmin/nodes/ntp";

    public static final String CLUSTER_NTP = "/sysadmin/cluster/ntp";
    public static final String CLUSTER_NTP_LOCAL_SLICE = "/sysadmin/cluster/ntp/local_slice";
    public static final String SLICE_NTP_LOCAL_SLICE = "/sysadmin/slice/ntp/local_slice";
    
    public static final String SLICE_NTP = "/sysadmin/slice/ntp";
    public static final String NTP_STATUS = "/sysadmin/slice/ntp/status";
    public static final String SLICE_NTP_CURRENT_TIME = "/sysadmin/slice/ntp/current_time";
    public static final String SLICE_NTP_SYNC = "/sysadmin/slice/ntp/sync";
    
    private NtpUrls() {}

}
