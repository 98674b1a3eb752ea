/*
 * Collects path strings for memory configuration, hostname and SSH endpoints at cluster and slice
 * scope; the private constructor blocks instantiation, so the members are only read statically.
 */
package com.vmware.vcops.casa.web;

public class ConfigUrls
{
    public static final String CLUSTER_MEMCONF = "/sysadmin/cluster/config/vcopsmemconf";
    public static final String CLUSTER_MEMCONF_FILE = "/sysadmin/cluster/config/vcopsmemconf/file";
    public static final String SLICE_MEMCONF = "/sysadmin/slice/config/vcopsmemconf";
    public static final String SLICE_MEMCONF_FILE = "/sysadmin/slice/config/vcopsmemconf/file";
    
    public static final String SLICE_HOSTNAME = "/sysadmin/slice/config/hostname";
    /**
     * The ".+" pattern lets the newName path variable keep dots, so a name such as host1.local is
     * captured whole.
     */
    public static final String SLICE_HOSTNAME_NEWNAME = "/sysadmin/slice/config/hostname/{newName:.+}";

    /**
     * Each {uuid} form adds one path segment to its plain counterpart below, e.g. /ssh/enable
     * becomes /ssh/enable/{uuid}.
     */
    public static final String SLICE_SSH_ENABLE_UUID = "/ssh/enable/{uuid}";
    public static final String SLICE_SSH_DISABLE_UUID = "/ssh/disable/{uuid}";
    public static final String SLICE_SSH_STATUS_UUID = "/ssh/status/{uuid}";
    
    public static final String SLICE_SSH_ENABLE = "/ssh/enable";
    public static final String SLICE_SSH_DISABLE = "/ssh/disable";
    public static final String SLICE_SSH_STATUS = "/ssh/status";

    
    private ConfigUrls() {}
}
