/*
 * Collects online-state paths for the whole cluster, a single slice, a slice within a region and a
 * set of slices, plus service-specific and public paths.
 */
package com.vmware.vcops.casa.web;

public class OnlineStateUrls
{
    /**
     * Template token spliced into SLICES_ONLINE_STATE; the ".+" lets the sliceIds value contain
     * dots.
     */
    public static final String REPLACE_SLICEIDS = "{sliceIds:.+}";

    public static final String CLUSTER_ONLINE_STATE = "/sysadmin/cluster/online_state";
    public static final String CLUSTER_ONLINE_STATE_LIST = "/sysadmin/cluster/online_state/list";
    public static final String SLICE_ONLINE_STATE = "/sysadmin/slice/online_state";
    public static final String REGION_SLICE_ONLINE_STATE = "/sysadmin/region/slice/online_state";
    /**
     * Resolves to /sysadmin/slices/online_state/{sliceIds:.+}; the plural slices segment sets it
     * apart from SLICE_ONLINE_STATE.
     */
    public static final String SLICES_ONLINE_STATE = "/sysadmin/slices/online_state/" +REPLACE_SLICEIDS;

    //This call get the online state of another slice.
    public static final String FORWARDING_SLICE_ONLINE_STATE = "/sysadmin/slice/online_state/{address:.+}";
    /**
     * The cluster and slice service paths share the /sysadmin prefix and differ only in scope.
     */
    public static final String CASSANDRA_CLUSTER_ONLINE_STATE = "/sysadmin/cluster/cassandra/online_state";
    public static final String CASSANDRA_SLICE_ONLINE_STATE = "/sysadmin/slice/cassandra/online_state";
    public static final String GEMFIRE_MASTER_ONLINE = "/sysadmin/gemfire/online";

    public static final String CONFIG_START_GEMFIRE = "/sysadmin/gemfire/start_config";

    public static final String PUBLIC_CLUSTER_ONLINE_STATE = "/public/cluster/online_state";

    private OnlineStateUrls() {}
}
