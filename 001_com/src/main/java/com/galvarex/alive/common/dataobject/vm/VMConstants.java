/*
 * Holds the shared string names for adapter kinds, resource kinds and identifier keys, the
 * ResourceKindKey and ResourceKey values built from them, and nested enums that look up values by
 * string or metric key. Most lookups scan values() in declaration order and return null when
 * nothing matches. The static block at the end fills vmGroupExcludeList and
 * capacityMetricsExcludeList, which isExcludeMetric reads. It also builds the badgeMetrics map
 * used by BadgeMetricEnum.fromMetricKey(MetricKey). Class initialization runs that block before
 * any static method of this class runs, so those readers see filled collections.
 */
package com.galvarex.alive.common.dataobject.vm;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.util.GeneratedMetricConstants;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class VMConstants {
	public static final String VM_ADAPTER_KIND = "VMWARE";
	
	public static final String VCM_ADAPTER_KIND = "VCM_ADAPTER";
	
	public static final String VIN_ADAPTER_KIND = "VIN_ADAPTER";
	public static final String VRA_ADAPTER_KIND = "VCACAdapter";
	public static final String CAS_ADAPTER_KIND = "CASAdapter";
	public static final String LINT_ADAPTER_KIND = "LINTAdapter";
	public static final String VRNI_ADAPTER_KIND = "NETWORK_INSIGHT";
	public static final String CAS_CLOUD_ZONE = "CloudZone";
	public static final String ALL_ADAPTER_KIND = "ALL";
	public static final String APP_DISCOVERY_ADAPTER_KIND = "APPLICATIONDISCOVERY";
	
	public static final String CAS_ADAPTER_INSTANCE = "CAS Adapter Instance";
	public static final String VRNI_ADAPTER_INSTANCE = "NETWORK_INSIGHT_ADAPTER_INSTANCE";
	public static final String LINT_ADAPTER_INSTANCE = "LINT Adapter Instance";
	public static final String VC_KIND = "VMwareAdapter Instance";
	public static final String WORLD_KIND = "vSphere World";
	public static final String VM_KIND = "VirtualMachine";
	public static final String POD_VM_KIND = "Pod";
	public static final String HOST_KIND = "HostSystem";
	public static final String CLUSTER_KIND = "ClusterComputeResource";
	public static final String RESPOOL_KIND = "ResourcePool";
	public static final String DC_KIND = "Datacenter";
	public static final String CUSTOM_DC_KIND = "CustomDatacenter";
	public static final String FOLDER_KIND = "Folder";
	public static final String DATASTORE_KIND = "Datastore";
	public static final String STORAGE_POD = "StoragePod";
	
	public static final String ENTITY_STATUS_KIND = "VM Entity Status";
	public static final String ENTITY_VC_ID = "VMEntityVCID";
	public static final String ENTITY_OBJECT_ID = "VMEntityObjectID";
	public static final String ENTITY_INSTANCE_UUID = "VMEntityInstanceUUID";
	/**
	 * Joins a tag value to an instance part. For example, tagValuePoweredOnAll below becomes
	 * "PoweredOn:all".
	 */
	public static final String MOID_RID_KEY_SEPARATOR = ":";
	public static final String GROUP_KIND = "Group";
	public static final String VAPP_KIND = "VirtualApp";
	public static final String VMFOLDER_KIND = "VMFolder";
	public static final String ALL_RESOURCE_KIND = "All";
	public static final String PACKAGE_RESOURCE_KIND ="Package";
	public static final String VSAN_ADAPTER_KIND = "VirtualAndPhysicalSANAdapter";
	/**
	 * Resolves to "VirtualAndPhysicalSANAdapter Instance".
	 */
	public static final String VSAN_ADAPTER_INSTANCE_KIND = VSAN_ADAPTER_KIND + " Instance";
	public static final String VSAN_CLUSTER_KIND = "VirtualSANDCCluster";
	public static final String VSAN_CAPACITY_DISK_KIND = "CapacityDisk";
	public static final String VSAN_CACHE_DISK_KIND = "CacheDisk";
	public static final String VSAN_INSTANCE_IDENTIFIER_VCID = "VCID";
	public static final String VSAN_DISK_GROUP_KIND = "VirtualSANDiskGroup";
	
	public static final String DVS_KIND = "VmwareDistributedVirtualSwitch";
	public static final String DVPG_KIND = "DistributedVirtualPortgroup";
	
	public static final String APP_DISCOVERY_KIND = "ApplicationDiscoveryAdapterInstance";
	/**
	 * Same string as APP_DISCOVERY_ADAPTER_KIND, and the next constant is the same string as
	 * APP_DISCOVERY_KIND, so a comparison against either name matches the same value.
	 */
	public static final String SDMP_ADAPTER_KIND = "APPLICATIONDISCOVERY";
	public static final String SDMP_ADAPTER_INSTANCE_KIND = "ApplicationDiscoveryAdapterInstance";
	public static final String SDMP_SERVICES_RESOURCE_KIND = "Services";
	
	public static final String APPOS_ADAPTER_KIND = "APPOSUCP";
	public static final String DEPLOYMENT_RESOURCE_KIND = "Deployment";
	
	public static final String NSX_IDENTIFIER_OBJECT_ID = "ID";
	public static final String NSX_IDENTIFIER_MANAGEMENT_CLUSTER_UUID = "MANAGEMENT_CLUSTER_UUID";
	public static final String NSX_IDENTIFIER_MANAGER_NODE_UUID = "MANAGER_NODE_UUID";
	public static final String NSX_ADAPTER_KIND = "NSXTAdapter";
	public static final String NSX_ADAPTER_INSTANCE_KIND = "NSXTAdapterInstance";
	public static final String NSX_INSTANCE_IDENTIFIER_NSXTHOST = "NSXTHOST";
	/**
	 * Same string as ENTITY_VC_ID.
	 */
	public static final String NSX_INSTANCE_IDENTIFIER_VCID = "VMEntityVCID";
	
	//resources kind
	public static final String NSX_MANAGER_KIND = "ManagementNode";
	public static final String NSX_MANAGEMENT_APPLIANCES_KIND = "ManagementAppliances";
	public static final String NSX_MANAGEMENT_SERVICE_KIND = "ManagementService";
	public static final String NSX_MANAGEMENT_CLUSTER_KIND = "ManagementCluster";
	public static final String NSX_LOAD_BALANCER_POOL_KIND = "LoadBalancerPool";
	public static final String NSX_LOAD_BALANCER_VIRTUAL_SERVER_KIND = "LoadBalancerVirtualServer";
	public static final String NSX_LOAD_BALANCER_SERVICE_KIND = "LoadBalancerService";
	public static final String NSX_LOGICAL_SWITCH_KIND = "LogicalSwitch";
	public static final String NSX_LOGICAL_ROUTER_KIND = "LogicalRouter";
	public static final String NSX_TRANSPORT_NODE_KIND = "TransportNode";
	public static final String NSX_TRANSPORT_ZONE_KIND = "TransportZone";
	public static final String NSX_EDGE_CLUSTER_KIND = "EdgeCluster";
	/**
	 * Same string as GROUP_KIND, so the resource kind alone does not tell the two apart; the
	 * adapter kind has to be compared too.
	 */
	public static final String NSX_GROUP_KIND = "Group";
	public static final String NSX_FIREWALL_SECTION_KIND = "FirewallSection";
	public static final String NSX_ROUTER_SERVICE_KIND = "RouterService";
	public static final String NSX_LOAD_BALANCER_VIRTUAL_SERVER_GROUP_KIND = "LoadBalancerVirtualServerGroup";
	
	public static final String NSXV_ADAPTER_KIND = "NSX";
	public static final String NSXV_EDGE_ROUTING_SERVICE_KIND = "RoutingEdgeService";
	public static final String NSXV_EDGE_KIND = "EdgeServicesGateway";
	/**
	 * Alias of the NSX-T logical router kind, so both adapters use the resource kind string
	 * "LogicalRouter".
	 */
	public static final String NSXV_LOGICAL_ROUTER_KIND = NSX_LOGICAL_ROUTER_KIND;
	public static final String NSXV_MANAGER_KIND = "Manager";

	public static final String TAG_VALUE_POWERED_ON = "PoweredOn";
	public static final String TAG_VALUE_POWERED_ON_ALL_INSTANCE = "all";
	public static final String tagValuePoweredOnAll = TAG_VALUE_POWERED_ON + MOID_RID_KEY_SEPARATOR + TAG_VALUE_POWERED_ON_ALL_INSTANCE;
	/**
	 * Key for the "PoweredOn:all" entity status resource under the VMWARE adapter kind.
	 */
	public static final ResourceKey resourceKeyPoweredOnAll = new ResourceKey(tagValuePoweredOnAll, ENTITY_STATUS_KIND, VM_ADAPTER_KIND);
	
	public static final String VMC_ADAPTER_KIND = "VmcAdapter";
	/**
	 * Resolves to "VmcAdapter Instance".
	 */
	public static final String VMC_ADAPTER_INSTANCE_KIND =  VMC_ADAPTER_KIND + " Instance";
	public static final String VMC_SDDC_KIND = "Sddc";
	public static final String VMC_ORG_KIND = "VmcOrg";
	public static final String VC_REALTIME_MNTRNG_IDENTIFIER_KEY = "IS_REAL_TIME_MONITORING_ENABLED";

	public static final String ALL_INSTANCES = "Aggregate of all instances";

	/**
	 * This key and the next pair a resource kind with the pseudo adapter kind "ALL" rather than a
	 * real adapter.
	 */
	public static final ResourceKindKey PACKAGE_RESOURCE_KIND_KEY = new ResourceKindKey(ALL_ADAPTER_KIND, PACKAGE_RESOURCE_KIND);
	public static final ResourceKindKey ALL_RESOURCE_KIND_KEY = new ResourceKindKey(ALL_ADAPTER_KIND, ALL_RESOURCE_KIND);

	public static final ResourceKindKey CUSTOM_DATACENTER_RESOURCE_KIND_KEY = new ResourceKindKey(VM_ADAPTER_KIND, CUSTOM_DC_KIND);
	public static final ResourceKindKey CLOUD_ZONE_RESOURCE_KIND_KEY = new ResourceKindKey(CAS_ADAPTER_KIND, CAS_CLOUD_ZONE);
	public static final ResourceKindKey DEPLOYMENT_RESOURCE_KIND_KEY = new ResourceKindKey(CAS_ADAPTER_KIND, DEPLOYMENT_RESOURCE_KIND);


	/**
	 * This field and several others below, unlike HOST, DATASTORE, VM and POD_VM, are not declared
	 * final, so any code can reassign them and readers get the last assigned value.
	 */
	public static ResourceKindKey VC_RESOURCE_KIND_KEY = new ResourceKindKey(VMConstants.VM_ADAPTER_KIND, VMConstants.VC_KIND);
	public static ResourceKindKey DC_RESOURCE_KIND_KEY = new ResourceKindKey(VMConstants.VM_ADAPTER_KIND, VMConstants.DC_KIND);
	public static ResourceKindKey CLUSTER_RESOURCE_KIND_KEY = new ResourceKindKey(VMConstants.VM_ADAPTER_KIND, VMConstants.CLUSTER_KIND);
	public static final ResourceKindKey HOST_RESOURCE_KIND_KEY = new ResourceKindKey(VMConstants.VM_ADAPTER_KIND, VMConstants.HOST_KIND);
	public static ResourceKindKey STORAGE_POD_RESOURCE_KIND_KEY= new ResourceKindKey(VMConstants.VM_ADAPTER_KIND, VMConstants.STORAGE_POD);
	public static final ResourceKindKey DATASTORE_RESOURCE_KIND_KEY = new ResourceKindKey(VMConstants.VM_ADAPTER_KIND, VMConstants.DATASTORE_KIND);
	public static final ResourceKindKey VM_RESOURCE_KIND_KEY = new ResourceKindKey(VMConstants.VM_ADAPTER_KIND, VMConstants.VM_KIND);
	public static final ResourceKindKey POD_VM_RESOURCE_KIND_KEY = new ResourceKindKey(VMConstants.VM_ADAPTER_KIND, VMConstants.POD_VM_KIND);
	public static ResourceKindKey DVS_RESOURCE_KIND_KEY = new ResourceKindKey(VMConstants.VM_ADAPTER_KIND, VMConstants.DVS_KIND);
	public static ResourceKindKey DVPG_RESOURCE_KIND_KEY = new ResourceKindKey(VMConstants.VM_ADAPTER_KIND, VMConstants.DVPG_KIND);
	public static ResourceKindKey FOLDER_RESOURCE_KIND_KEY = new ResourceKindKey(VMConstants.VM_ADAPTER_KIND, VMConstants.FOLDER_KIND);
	public static final Integer ALL_ADAPTER_KIND_NAME_KEY = 9010;
	public static final Integer ALL_RESOURCE_KIND_NAME_KEY = 9011;

	public static final String VC_CLOUD_TYPE_IDENTIFIER_KEY = "CLOUD_TYPE";
	public static final String VRA_MANAGED_CDC_IDENTIFIER_KEY = "vRAServer";
	public static final String CAS_URL_IDENTIFIER_KEY = "CASURL";
	public static final String WHITELIST_SERVICES_KV_STORE_TYPE = "WhitelistServices";
	public static final String WHITELIST_SERVICES_KV_STORE_KEY = "WhitelistServicesKey";
	public static final String WHITELIST_SERVICES_IDENTIFIER_KEY = "WHITELISTSERVICES";

	public static enum VcCloudTypeIdentifierValues{
		PRIVATE_CLOUD,
		HOSTED_PRIVATE_CLOUD,
		VMWARE_CLOUD_ON_AWS;
		/**
		 * Matches the constant name exactly and case-sensitively, because toString is not
		 * overridden. For example, "PRIVATE_CLOUD" gives PRIVATE_CLOUD, while "private_cloud", an
		 * unknown string or null gives null.
		 */
		public static VcCloudTypeIdentifierValues fromString(String str){
			if(str != null){
				for(VcCloudTypeIdentifierValues cci : values()){
					if (cci.toString().equals(str)){
						return cci;
					}
				}
			}
			return null;
		}
	}

	/**
	 * A fixed-size list from Arrays.asList, so add and remove throw UnsupportedOperationException;
	 * only set is allowed.
	 */
	public static final Collection<String> VSPHERE_UI_SUPPORTED_RES_KINDS= Arrays.asList(VC_KIND, VM_KIND, HOST_KIND, CLUSTER_KIND, DC_KIND, DATASTORE_KIND);

	/**
	 * Pairs each resource kind string with an upper-case display label. The constants cover six
	 * kinds, the same set as VSPHERE_UI_SUPPORTED_RES_KINDS.
	 */
	public static enum ResourceKindEnum{
		VIRTUAL_CENTER(VMConstants.VC_KIND, "VIRTUAL CENTER"), DATA_CENTER(VMConstants.DC_KIND, "DATACENTER"),
		CLUSTER(VMConstants.CLUSTER_KIND, "CLUSTER"), ESX(VMConstants.HOST_KIND, "ESX"),
		VM(VMConstants.VM_KIND, "VM"), DATASTORE(VMConstants.DATASTORE_KIND, "DATA STORE");

		public final String resourceKind;
		public final String displayName;

		private ResourceKindEnum(String resourceKind, String displayName) {
			this.resourceKind = resourceKind;
			this.displayName = displayName;
		}

		/**
		 * Compares ignoring case, so "hostsystem" gives ESX. Null or an unknown kind gives null.
		 */
		public static ResourceKindEnum fromResourceKind(String resourceKind){
			if(resourceKind!=null){
				for(ResourceKindEnum rkEnum:values()){
					if(rkEnum.resourceKind.equalsIgnoreCase(resourceKind)){
						return rkEnum;
					}
				}
			}
			return null;
		}

		/**
		 * Returns the resource kind strings of every constant not passed in. Arrays.sort reorders
		 * the caller's array in place, into ordinal order, so that binarySearch works on it. For
		 * example, (VM, ESX) is sorted to [ESX, VM], and the result is the VC, Datacenter, Cluster
		 * and Datastore kinds. No argument returns all six kinds. The result is a new HashSet, so
		 * its order is not defined.
		 */
		public static Set<String> getOtherResourceKinds(ResourceKindEnum... resKindToExclude){
			Arrays.sort(resKindToExclude);
			ResourceKindEnum[] resKinds =values();
			Set<String> result=new HashSet<String>(resKinds.length);
			for(ResourceKindEnum resKnd:resKinds){
				if(resKindToExclude.length==0 || Arrays.binarySearch(resKindToExclude, resKnd)<0){
					result.add(resKnd.resourceKind);
				}
			}
			return result;
		}
	}

	/**
	 * Each badge carries an id, a label, its metric key, a CIQ flag, and an alert type and
	 * subtype. HEALTH, RISK, EFFICIENCY and the three state badges all carry (-1, -1).
	 * TIME_REMAINING_CAPIQ and TIME_REMAINING_WHATIF share (11, 11).
	 */
	public enum BadgeMetricEnum {
		HEALTH(0, "Health", new MetricKey("badge", "health"), false, -1, -1),
		WORKLOAD(1, "Workload", new MetricKey("badge", "workload"), false, 10, 8),
		ANOMALY(2, "Anomaly", new MetricKey("badge", "anomaly"), false, 10, 9),
		FAULT(3, "Fault", new MetricKey("badge", "fault"), false, 10, 10),
		RISK(4, "Risk", new MetricKey("badge", "risk"), false, -1, -1),
		TIME_REMAINING_CAPIQ(5, "TimeRemainingCapIQ", new MetricKey(VMConstants.ONLINE_CAPACITY_ANALYTICS_GROUP, "timeRemaining"), true, 11, 11),
		CAPACITY_REMAINING(6, "CapacityRemaining", new MetricKey(VMConstants.ONLINE_CAPACITY_ANALYTICS_GROUP, "capacityRemainingPercentage"), true, 11, 12),
		STRESS(7, "Stress", new MetricKey("badge", "stress"), true, 11, 13),
		EFFICIENCY(8, "Efficiency", new MetricKey("badge", "efficiency"), true, -1, -1),
		WASTE(9, "Waste", new MetricKey("badge", "waste"), true, 12, 14),
		DENSITY(10, "Density", new MetricKey("badge", "density"), true, 12, 15),
		HEALTH_STATE(11, "Health State", new MetricKey("badge", "health_state"), false, -1, -1),
		RISK_STATE(12, "Risk State", new MetricKey("badge", "risk_state"), false, -1, -1),
		EFFICIENCY_STATE(13, "Efficiency State", new MetricKey("badge", "efficiency_state"), false, -1, -1),
		TIME_REMAINING_WHATIF(14, "TimeRemainingWhatIf", new MetricKey("badge", "timeRemaining_whatif"), true, 11, 11),
		COMPLIANCE(15, "Compliance", new MetricKey("badge", "compliance"), false, 11, 16);
		
		public final int id;
		public final String name;
		private final MetricKey metricKeyObj;
		/**
		 * Holds only what getMetric() returns for the key, taken once in the constructor.
		 */
		@Deprecated
		public final String metricKey;
		public final boolean isCiqMetric;
		public final int alertType;
		public final int alertSubType;

		BadgeMetricEnum(int id, String name, MetricKey key, boolean isCiqMetric, int alertType, int alertSubType) {
			this.id = id;
			this.name = name;
			this.metricKeyObj = key;
			this.metricKey = key.getMetric();
			this.isCiqMetric = isCiqMetric;
			this.alertType = alertType;
			this.alertSubType = alertSubType;
		}

		public MetricKey getMetricKey(){
			return metricKeyObj;
		}
		
		/**
		 * Returns the first badge in declaration order with both values equal. So (11, 11) gives
		 * TIME_REMAINING_CAPIQ, never TIME_REMAINING_WHATIF, and (-1, -1) gives HEALTH. A pair
		 * that no badge carries gives null.
		 */
		public static BadgeMetricEnum getAlertTypesEnumByTypeSubtype(int type, int subtype) {
			for (BadgeMetricEnum badge : BadgeMetricEnum.values()) {
				if (badge.alertType == type &&
						badge.alertSubType == subtype) {
					return badge;
				}
			}
			return null;
		}
		
		/**
		 * Linear scan that compares only the metric part of each key, ignoring the group, and
		 * returns the first match in declaration order or null.
		 */
		public static BadgeMetricEnum fromMetricKey(String metricKey) {
			for (BadgeMetricEnum enm : BadgeMetricEnum.values()) {
				if (enm.getMetricKey().getMetric().equals(metricKey)) {
					return enm;
				}
			}
			return null;
		}
		
		/**
		 * Looks the key up in the badgeMetrics map built in the static block, so it matches on
		 * MetricKey equality, group included. A null argument returns null without a lookup.
		 */
		public static BadgeMetricEnum fromMetricKey(MetricKey metricKey) {
			return metricKey != null ? badgeMetrics.get(metricKey) : null;
		}
	}

	public static enum AverageType {
		MTD, 
		DAILY
	}

	/**
	 * Maps a source metric on a resource kind to the metric that stores its average, the averaging
	 * period, and an optional metric used to reset it. The same source metrics appear for three
	 * kinds, so the kind is what tells entries apart.
	 */
	public enum MetricsNeededAverageEnum {
		//VM stuff.
		VM_CPU_USAGE(new MetricKey("cpu", "usagemhz_average"), VMConstants.VM_KIND, new MetricKey("cpu", "usagemhz_average_daily"), AverageType.DAILY, new MetricKey("cost", "effectiveDailyCpuCost")),
		VM_MEMORY_CONSUMED(new MetricKey("mem", "consumed_average"), VMConstants.VM_KIND, new MetricKey("mem", "consumed_average_daily"), AverageType.DAILY, new MetricKey("cost", "effectiveDailyMemoryCost")),
		//Pod stuff.
		POD_CPU_USAGE(new MetricKey("cpu", "usagemhz_average"), VMConstants.POD_VM_KIND, new MetricKey("cpu", "usagemhz_average_daily"), AverageType.DAILY, new MetricKey("cost", "effectiveDailyCpuCost")),
		POD_MEMORY_CONSUMED(new MetricKey("mem", "consumed_average"), VMConstants.POD_VM_KIND, new MetricKey("mem", "consumed_average_daily"), AverageType.DAILY, new MetricKey("cost", "effectiveDailyMemoryCost")),
		//Host stuff, no metric to reset with
		HOST_CPU_USAGE(new MetricKey("cpu", "usagemhz_average"), VMConstants.HOST_KIND, new MetricKey("cpu", "usagemhz_average_mtd"), AverageType.MTD, null),
		HOST_MEMORY_CONSUMED(new MetricKey("mem", "consumed_average"), VMConstants.HOST_KIND, new MetricKey("mem", "consumed_average_mtd"), AverageType.MTD, null);

		private final MetricKey sourceMetricKey;
		private final String resourceKind;
		private final MetricKey averageMetricKey;
		private final AverageType averageType;
		private final MetricKey metricToUseForResetting;

		private MetricsNeededAverageEnum(MetricKey metricKey, String resourceKind, MetricKey averageMetricKey,
				AverageType averageType, MetricKey metricToUseForResetting) {
			this.sourceMetricKey = metricKey;
			this.resourceKind = resourceKind;
			this.averageMetricKey = averageMetricKey;
			this.averageType = averageType;
			this.metricToUseForResetting = metricToUseForResetting;
		}

		public MetricKey getSourceMetricKey() {
			return sourceMetricKey;
		}

		public MetricKey getAverageMetricKey() {
			return averageMetricKey;
		}

		public String getResourceKind() {
			return resourceKind;
		}

		public AverageType getAverageType() {
			return averageType;
		}

		/**
		 * Returns null for the two HostSystem entries, so callers must handle a missing reset
		 * metric.
		 */
		public MetricKey getMetricToUseForResetting() {
			return metricToUseForResetting;
		}

		/**
		 * Both the metric part and the resource kind must match, case-sensitively. For example,
		 * ("usagemhz_average", "HostSystem") gives HOST_CPU_USAGE, and the same metric with
		 * "VirtualMachine" gives VM_CPU_USAGE. A null kind never matches and gives null.
		 */
		public static MetricsNeededAverageEnum fromMetricKey(String metricKey, String resourceKind) {
			for (MetricsNeededAverageEnum metricNeededRollup : MetricsNeededAverageEnum.values()) {
				if (metricNeededRollup.sourceMetricKey.getMetric().equals(metricKey) && metricNeededRollup.resourceKind.equals(resourceKind)) {
					return metricNeededRollup;
				}
			}
			return null;
		}

		/**
		 * Same as the string variant, but compares the whole source key through MetricKey.equals,
		 * so the group must match as well.
		 */
		public static MetricsNeededAverageEnum fromMetricKey(MetricKey metricKey, String resourceKind) {
			for (MetricsNeededAverageEnum metricNeededRollup : MetricsNeededAverageEnum.values()) {
				if (metricNeededRollup.sourceMetricKey.equals(metricKey) && metricNeededRollup.resourceKind.equals(resourceKind)) {
					return metricNeededRollup;
				}
			}
			return null;
		}
		
		/**
		 * Builds a new set on each call. Duplicate kinds collapse, so it holds three kinds:
		 * VirtualMachine, Pod and HostSystem.
		 */
		public static Set<String> getSupportedResourceKinds(){
			Set<String> resKinds=new HashSet<String>();
			for (MetricsNeededAverageEnum metricNeededRollup : MetricsNeededAverageEnum.values()) {
				resKinds.add(metricNeededRollup.getResourceKind());
			}
			return resKinds;
		}
	}
	
	public enum VMType {
		VM_OPERATOR("VMOperator"),
		SUPERVISOR_CONTROL_PLANE("SupervisorControlPlane"),
		EAM_AGENT("eam-agent");
		
		private String type;
		
		private VMType(String type) {
			this.type = type;
		}
		
		public String getType() {
			return type;
		}
		
		/**
		 * Exact, case-sensitive match on the type string. "eam-agent" gives EAM_AGENT, while
		 * "EAM-AGENT" or null gives null.
		 */
		public static VMType getVMType(String type) {
			for (VMType vmType: VMType.values()) {
				if (vmType.getType().equals(type)) {
					return vmType;
				}
			}
			
			return null;
		}
	}
	
	public static final String AUTO_DISCOVERY = "AUTODISCOVERY";
	public static final String PROCESS_CHANGE_EVENTS = "PROCESSCHANGEEVENTS";
	public final static String VCURL = "VCURL";
	public final static String VCSERVER = "VCServer";
	public final static String VM_ADAPTER_USERNAME = "USER";
	public final static String VM_ADAPTER_PASSWORD = "PASSWORD";
	public final static String VM_ADAPTER_ACTION_USERNAME = "ACTION_USER";
	public final static String VM_ADAPTER_ACTION_PASSWORD = "ACTION_PASSWORD";
	public final static String WORLD_RESOURCE_NAME = "vSphere World";

	/**
	 * Entries are first-segment prefixes that keep their trailing '|', such as "badge|", because
	 * isExcludeMetric compares them with the separator included. Both sets are filled only in the
	 * static block.
	 */
	public static final Set<String> vmGroupExcludeList = new HashSet<String>(10); 
	public static final Set<String> capacityMetricsExcludeList = new HashSet <String>();

	/**
	 * Excludes a key in three cases: its first segment is an excluded group, its last segment is
	 * in capacityMetricsExcludeList, or its last segment contains "_whatif". For example,
	 * "badge|health" is excluded by the group "badge|", "cpu|usage_whatif" by its leaf, and "cpu"
	 * or null returns false.
	 */
	public static boolean isExcludeMetric(String attributeKey)
	{
		if (attributeKey != null)
		{
			int index = attributeKey.indexOf('|', 0);
			// Skips the group check when there is no '|', when the key starts with '|', or when
			// '|' is the last character, so an empty group or an empty remainder is never tested.
			if (index > 0 && index < attributeKey.length() - 1) {
				// Keeps the '|' in the prefix so it compares equal to entries such as "stress|".
				String attributeGroup = attributeKey.substring(0, index+1);
				if (vmGroupExcludeList.contains(attributeGroup)) return true;
			}

			// The leaf is the text after the last '|'. A single-segment key therefore has no leaf
			// and can only be excluded by the group check.
			int lastDelimIndex = attributeKey.lastIndexOf('|');
			if (lastDelimIndex > 0 && lastDelimIndex < attributeKey.length() - 1) {
				String leafAttribute = attributeKey.substring(lastDelimIndex + 1);

				if (capacityMetricsExcludeList.contains(leafAttribute)) return true;

				if(leafAttribute.contains("_whatif"))
					return true;
			}
		}
		return false;
	}
	
	public static final String BADGE = "badge";
	public static final String ONLINE_CAPACITY_ANALYTICS_GROUP = "OnlineCapacityAnalytics";
	/**
	 * Assigned only once, in the static block below; used by
	 * BadgeMetricEnum.fromMetricKey(MetricKey).
	 */
	private static final Map<MetricKey, VMConstants.BadgeMetricEnum> badgeMetrics;

	static {
		vmGroupExcludeList.add("badge|");
		vmGroupExcludeList.add("density|");
		vmGroupExcludeList.add("deployed|");
		vmGroupExcludeList.add("optimal|");
		vmGroupExcludeList.add("planning|");
		vmGroupExcludeList.add("powered|");
		vmGroupExcludeList.add("stress|");
		vmGroupExcludeList.add("timeRemaining|");
		vmGroupExcludeList.add("waste|");

		// The capacity list is the union of keys from three generated enums, and duplicate keys
		// collapse in the set.
		for (GeneratedMetricConstants.BadgeAttributeEnum capacityBadgeMetric : GeneratedMetricConstants.BadgeAttributeEnum.values()) {
			capacityMetricsExcludeList.add(capacityBadgeMetric.getKey());
		}
		for (GeneratedMetricConstants.SummaryAttributeEnum summaryMetric : GeneratedMetricConstants.SummaryAttributeEnum.values()) {
			capacityMetricsExcludeList.add(summaryMetric.getKey());
		}
		for (GeneratedMetricConstants.CapacityMetricAttributeEnum capacityMetric : GeneratedMetricConstants.CapacityMetricAttributeEnum.values()) {
			capacityMetricsExcludeList.add(capacityMetric.getKey());
		}

		// These keys are not excluded.
		capacityMetricsExcludeList.remove(GeneratedMetricConstants.BadgeAttributeEnum.TIME_REMAINING.getKey());
		// Like the removal above, this runs after all three add loops. Moving it before them would
		// let a loop add the key back.
		capacityMetricsExcludeList.remove(GeneratedMetricConstants.BadgeAttributeEnum.CAPACITY_REMAINING.getKey());
		capacityMetricsExcludeList.remove(GeneratedMetricConstants.CapacityMetricAttributeEnum.USABLE_CAPACITY.getKey());
		
		//speeds up the lookup call.
		badgeMetrics = new HashMap<MetricKey, VMConstants.BadgeMetricEnum>(VMConstants.BadgeMetricEnum.values().length);
		// Calling values() here initializes BadgeMetricEnum if it has not been initialized yet.
		// Its constructors read only compile-time string constants from this class, so they do not
		// depend on this block having finished.
		for (BadgeMetricEnum badgeMetricEnum : VMConstants.BadgeMetricEnum.values()) {
			badgeMetrics.put(badgeMetricEnum.metricKeyObj, badgeMetricEnum);
		}
	}
}
