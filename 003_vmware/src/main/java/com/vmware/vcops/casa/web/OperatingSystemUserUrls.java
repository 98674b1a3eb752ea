/*
 * Holds OS user paths at generic, slice and cluster scope; the class cannot be instantiated.
 */
package com.vmware.vcops.casa.web;

public class OperatingSystemUserUrls {

    public static final String OS_USER = "/os/user";
    public static final String OS_SLICE_USER = "/os/slice/user";
    public static final String OS_CLUSTER_USER = "/os/cluster/user";
    
    private OperatingSystemUserUrls() {}
}
