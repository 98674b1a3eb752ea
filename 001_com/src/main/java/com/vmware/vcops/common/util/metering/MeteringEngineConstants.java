/*
 * Shared string constants for metering. They cover placeholder policy keys and names, property
 * keys whose path segments are joined by '|', and object kind names for several adapter groups.
 * The groups include vCloud objects, project and deployment kinds, and replication kinds.
 */
package com.vmware.vcops.common.util.metering;

public class MeteringEngineConstants
{
    public static final String UNASSIGNED_POLICY_KEY = "[UNASSIGNED]";
    public static final String DEFAULT_STORAGE_POLICY_NAME = "-=Default=-";

    /**
     * Property keys are paths split by '|'. For example, this key is the segment "metering"
     * followed by "MeteringPolicyId".
     */
    public static final String METERING_PROPERTY_NAME = "metering|MeteringPolicyId";
    public static final String VM_POWER_STATE_PROPERTY_NAME = "summary|runtime|powerState";
    public static final String ATTACHED_VM_COUNT_PROPERTY_NAME = "others|numberOfAttachedVMs";

    public static final String DEFAULT_METERING_NAME = "*";

    public static final String NAMESPACE = "Namespace";
    public static final String GUEST_CLUSTER = "GuestCluster";

    public static final String VCLOUD_ADAPTER_KIND = "vCloud";
    public static final String VCLOUD_ORG_VDC_KIND = "ORG_VDC";
    public static final String VCLOUD_EDGE_GATEWAY_KIND = "EDGEGATEWAY";
    public static final String VCLOUD_VAPP_KIND = "VAPP";
    public static final String ORG_VDC_STORAGE_PROFILE_KIND = "ORG_VDC_STORAGE_PROFILE";
    public static final String VCLOUD_MEDIA_KIND = "Media";
    public static final String VCLOUD_VAPP_TEMPLATE_KIND = "VAPP_TEMPLATE";
    public static final String ORG_VDC_INDEPENDENT_DISK = "ORG_VDC_INDEPENDENT_DISK";
    public static final String VCLOUD_WORLD_KIND = "vCloud World";
    
    // vrealize automation
    public static final String VRA_WORLD_KIND = "CAS World";
    public static final String PROJECT_KIND = "Project";
    public static final String DEPLOYMENT_KIND = "Deployment";

    //vcda
    public static final String VCDA_ADAPTER_KIND = "VcdaAdapter";
    public static final String VCDA_VM_REPLICATION_KIND = "VcdaVmReplication";
    public static final String VCDA_VAPP_REPLICATION_KIND = "VcdaVappReplication";

}
