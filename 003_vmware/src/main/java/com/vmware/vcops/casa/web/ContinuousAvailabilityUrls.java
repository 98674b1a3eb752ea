/*
 * Gathers path strings for continuous availability: internal configuration paths under /config,
 * cluster state and witness paths, and a group under /public; the private constructor blocks
 * instantiation.
 */
package com.vmware.vcops.casa.web;

public class ContinuousAvailabilityUrls
{
    /**
     * Unlike the other constants, domain1 and domain2 are plain names with no slash rather than
     * paths.
     */
    public static final String domain1 = "fault_domain_1";
    public static final String domain2 = "fault_domain_2";
    public static final String CONFIG_CLUSTER_CASSANDRA_CA = "/config/cassandra/cluster/ca";
    public static final String CONFIG_CLUSTER_CA = "/config/cluster/ca";
    public static final String CONFIG_NODE_REGION = "/config/cassandra/node/region";
    public static final String CONFIG_CLUSTER_CA_DOC = "/config/cluster/ca/doc";
    public static final String CONFIG_SLICE_CA_DOC = "/config/slice/ca/doc";
    public static final String CONFIG_CLUSTER_CA_ENABLE = "/config/cluster/ca/enable";
    public static final String CONFIG_CLUSTER_CA_DISABLE = "/config/cluster/ca/disable";
    /**
     * CONFIG_CLUSTER is the common prefix of CONFIG_CLUSTER_CA, CONFIG_REGIONS_AVAILABILITY and
     * the other /config/cluster paths, but those spell the prefix out as literal text, so changing
     * this value leaves them unchanged.
     */
    public static final String CONFIG_CLUSTER = "/config/cluster";

    public static final String CONFIG_REGIONS_AVAILABILITY = "/config/cluster/regions/availability";
    public static final String CONFIG_REGIONS_SILENT_AVAILABILITY = "/config/cluster/regions/silentavailability";
    public static final String CONFIG_CLUSTER_CA_REGION_DOWN = "/config/cluster/ca/region/down";
    public static final String CA_CLUSTER_ONLINE_STATE = "/ca/cluster/state";
    public static final String CLUSTER_WITNESS="/cluster/witness";

    public static final String CONFIGURE_CLUSTER_CA_ENABLE = "/public/cluster/ca/enable";
    /**
     * CONFIGURE_CLUSTER_ENABLE_CA and CONFIGURE_CLUSTER_CA_ENABLE are two distinct paths with
     * different segment layouts: /public/cluster/enable_ca and /public/cluster/ca/enable.
     */
    public static final String CONFIGURE_CLUSTER_ENABLE_CA = "/public/cluster/enable_ca";
    public static final String CONFIGURE_CLUSTER_CA_DISABLE = "/public/cluster/ca/disable";
    public static final String CONFIGURE_CLUSTER_CA_CUT_OUT = "/public/cluster/ca/cutout";
    public static final String CONFIGURE_CLUSTER_CA_FAULT_DOMAIN_NAME = "/public/cluster/ca/fault_domain_name";
    public static final String CONFIGURE_CLUSTER_ONLINE_STATE = "/public/cluster/ca/onlinestate";
    public static final String CONFIGURE_CLUSTER_CA_STATE = "/public/cluster/ca/state";
    public static final String CONFIGURE_CLUSTER_DOMAINS_STATE = "/public/cluster/ca/domains/state";

    private ContinuousAvailabilityUrls() {}
}
