/*
 * Turns one VM's hardware description and its historic performance samples into per-interval
 * metric data, which it hands to the adapter. processMetrics loads the VM if needed, records its
 * status and picks out the hardware and operating-system sections. processVMHistoricMetrics first
 * fills metricMap from the hardware items and power state. processHistoricMetrics then splits each
 * metric's samples into collection intervals and adds derived CPU, memory, network, disk and
 * storage-profile figures. After that it pushes the whole map for every interval. metricMap,
 * metrickeyToInstancesMap, vDisks and the memory and vCPU figures are shared between these steps.
 * setStartTime, setEndTime and setVCDClient must be called before processMetrics.
 */
package com.vmware.vcops.adapter3.hcm;

import com.galvarex.alive.common.adapter3.AdapterBase;
import com.galvarex.alive.common.adapter3.Logger;
import com.galvarex.alive.common.adapter3.MetricData;
import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.MetricKey.Node;
import com.galvarex.alive.common.adapter3.MetricKey.NodeList;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.vmware.vcloud.api.rest.schema.ComputeCapacityType;
import com.vmware.vcloud.api.rest.schema.CurrentUsageType;
import com.vmware.vcloud.api.rest.schema.QueryResultOrgVdcStorageProfileRecordType;
import com.vmware.vcloud.api.rest.schema.SimpleMetricType;
import com.vmware.vcloud.api.rest.schema.VdcType;
import com.vmware.vcloud.api.rest.schema.VmType;
import com.vmware.vcloud.api.rest.schema.ovf.CimString;
import com.vmware.vcloud.api.rest.schema.ovf.OperatingSystemSectionType;
import com.vmware.vcloud.api.rest.schema.ovf.RASDType;
import com.vmware.vcloud.api.rest.schema.ovf.SectionType;
import com.vmware.vcloud.api.rest.schema.ovf.VirtualHardwareSectionType;
import com.vmware.vcloud.extensions.metrics.model.Metrics;
import com.vmware.vcloud.extensions.metrics.model.VMMetric;
import com.vmware.vcops.adapter3.hcm.HCMConstants.ResourceType;
import com.vmware.vcops.adapter3.hcm.VMMetricAdapter.VdcStorageProfile;
import com.vmware.vcops.adapter3.hcm.client.IVCDClient;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

/**
 * The bound on A requires the adapter to be both an AdapterBase and a VMMetricAdapter, so this
 * class can call getOrUpdateStorageProfileForVdc and getVDCInferredVcpuSpeeds. One instance keeps
 * state between calls: the loaded vm, the running network maximum and the inferred vCPU speed all
 * survive from one run to the next.
 */
public class VMMetricProcessor<A extends AdapterBase & VMMetricAdapter> extends MetricProcessor<A> {

	/**
	 * Required for any historic processing. processMetrics skips processVMHistoricMetrics while it
	 * is null, and it is also the lookup key into vcdClientsToMetricsMap.
	 */
	protected IVCDClient vCloudClient = null;
	/**
	 * Replaced by a new map at the start of each processVMHistoricMetrics run and keyed by
	 * MetricKey, so a later put under an equal key overwrites the earlier one. Keys not refreshed
	 * in an interval keep their older value and timestamp, which is why the calculated-metric
	 * methods compare timestamps before reusing a stored value.
	 */
	protected Map<MetricKey, MetricData> metricMap = null;
	/**
	 * An explicitly set sample set. determineMetrics prefers it over the per-client map.
	 */
	protected Metrics metricsT = null;
	/**
	 * Per-client sample sets. The entry for the current vCloudClient is used only when metricsT is
	 * null.
	 */
	protected Map<? extends IVCDClient, Metrics> vcdClientsToMetricsMap;

	//For instanced vdisk metrics this map will hold the instanced metric definitions as keys and the list of actual instanced metrics as the values for the vm
	private Map<MetricKey, List<MetricKey>> metrickeyToInstancesMap = null;


	/**
	 * Loaded lazily by getVm and kept afterwards. While it is null, getResourceId falls back to
	 * the VMId in the resource config.
	 */
	private VmType vm;
	/**
	 * Running maximum of received or transmitted KBps across all intervals and calls on this
	 * instance. Once any network sample has been seen, it is never below NET_100MBLINEKBPERSEC.
	 */
	private double netMaxObserved =0;
	/**
	 * Set from the memory hardware item during the hardware pass and left null when the VM has
	 * none. The guest-demand calculation and the default memory effective limit depend on it.
	 */
	private Double memoryAllocationKB = null;
	private Double memoryReservationKB = null;
	/**
	 * Per-vCPU speed used for provisioned CPU capacity. It comes from the adapter's per-VDC map or
	 * is recomputed in addCalculatedCPUMetrics.
	 */
	private Double inferredVcpuSpeed = null;
	/**
	 * Both counters are reset at the start of every hardware pass and summed over the disk items.
	 */
	private int virtualDiskCount;
	private int virtualDisksTotalCapacity;
	/**
	 * Rebuilt on each hardware pass. Each entry is named later from its controller item, and that
	 * name is matched against metric instance names and storage profiles.
	 */
	private List<VDisk> vDisks = new ArrayList<VMMetricProcessor.VDisk>();
	/**
	 * -1 matches none of the cases in addSystemMetrics, so a processor whose state was never set
	 * reports "Unknown" and poweredOn 0.0.
	 */
	private int vmState = -1;
	/**
	 * Boxed values that are unboxed in the interval loops and in the debug log, so both must be
	 * set before processing.
	 */
	private Long startTime;
	private Long endTime;
	private Logger logger;
	/**
	 * VDC storage profiles used by this VM's disks. The hardware pass clears and refills it, and
	 * the HashSet keeps one entry per profile object.
	 */
	private Set<VdcStorageProfile> storageProfiles = new HashSet<VdcStorageProfile>();

	/**
	 * 100*1024/8 is evaluated in int arithmetic as 102400/8 = 12800, which is exact. It is the
	 * lowest value reported for maxObserved_KBps once network data exists.
	 */
	private static final double NET_100MBLINEKBPERSEC = 100*1024/8;

	/**
	 * Keys built with a leading true flag are the ones that carry string values in this class:
	 * limits, power state, IP list and guest OS name. The other keys carry numbers.
	 */
	public static final MetricKey MK_CPU_READY = new MetricKey("cpu", "ready.summation");
	public static final MetricKey MK_CPU_CORECOUNT_PROVISIONED = new MetricKey("cpu", "corecount_provisioned");
	public static final MetricKey MK_CPU_RESERVATION_USED =  new MetricKey("cpu", "reservation_used");
	public static final MetricKey MK_CPU_CAPACITY_PROVISIONED =  new MetricKey("cpu", "capacity_provisioned");
	public static final MetricKey MK_CPU_SHARES =  new MetricKey("cpu", "shares");
	public static final MetricKey PK_CPU_LIMIT =  new MetricKey(true, "cpu", "limit");
	public static final MetricKey MK_CPU_READY_PERCENT = new MetricKey("cpu", "readyPct");
	public static final MetricKey MK_CPU_CONTENTION_PERCENT = new MetricKey("cpu", "capacity_contentionPct");
	public static final MetricKey MK_CPU_SWAPWAIT_SUMMATION = new MetricKey("cpu",	"swapwait.summation");
	public static final MetricKey MK_CPU_USAGEMHZ_AVERAGE = new MetricKey("cpu",	"usagemhz.average");
	public static final MetricKey MK_CPU_DEMAND_AVERAGE =  new MetricKey("cpu", "demand.average");
	public static final MetricKey MK_CPU_ENTITLEMENT_LATEST =  new MetricKey("cpu", "entitlement.latest");
	public static final MetricKey MK_CPU_USAGE_AVERAGE =  new MetricKey("cpu", "usage.average");
	public static final MetricKey MK_CPU_EFFECTIVE_LIMIT = new MetricKey("cpu", "effective_limit");
	public static final MetricKey MK_CPU_IDLE_SUMMATION = new MetricKey("cpu", "idle.summation");
	public static final MetricKey MK_CPU_WAIT_SUMMATION =  new MetricKey("cpu", "wait.summation");
	public static final MetricKey MK_CPU_IOWAIT = new MetricKey("cpu", "iowait");
	public static final MetricKey MK_CPU_IOWAIT_PCT = new MetricKey("cpu", "iowaitPct");

	public static final MetricKey MK_MEM_EFFECTIVE_LIMIT = new MetricKey("mem", "effective_limit");
	public static final MetricKey MK_MEM_GUEST_USAGE = new MetricKey("mem", "guest_usage");
	public static final MetricKey MK_MEM_GUEST_DEMAND = new MetricKey("mem", "guest_demand");
	public static final MetricKey MK_MEM_GUEST_PROVISIONED =  new MetricKey("mem", "guest_provisioned");
	public static final MetricKey MK_MEM_SHARES  =  new MetricKey("mem", "shares");
	public static final MetricKey PK_MEM_LIMIT =  new MetricKey(true, "mem", "limit");
	public static final MetricKey MK_MEM_HOST_CONTENTIONPCT =  new MetricKey("mem", "host_contentionPct");
	public static final MetricKey MK_MEM_HOST_USAGE  =  new MetricKey("mem", "host_usage");
	public static final MetricKey MK_MEM_RESERVATION_USED  =  new MetricKey("mem", "reservation_used");
	public static final MetricKey MK_MEM_OVERHEAD_MAX  =  new MetricKey("mem", "overheadMax.average");
	public static final MetricKey MK_MEM_ACTIVE_AVERAGE =  new MetricKey("mem", "active.average");
	public static final MetricKey MK_MEM_CONTENTION_PERCENT =  new MetricKey("mem", "host_contentionPct");
	public static final MetricKey MK_MEM_GRANTED_AVERAGE =  new MetricKey("mem", "granted.average");
	public static final MetricKey MK_MEM_CONSUMED_AVERAGE =  new MetricKey("mem", "consumed.average");
	public static final MetricKey MK_MEM_OVERHEAD_AVERAGE =  new MetricKey("mem", "overhead.average");

	public static final MetricKey MK_NET_RECEIVED_AVERAGE = new MetricKey("net", "received.average");
	public static final MetricKey MK_NET_TRANSMITTED_AVERAGE =  new MetricKey("net", "transmitted.average");
	public static final MetricKey MK_NET_PACKETS_RECEIVED =  new MetricKey("net", "packetsRx.summation");
	public static final MetricKey MK_NET_PACKETS_TRANSMITTED = new MetricKey("net", "packetsTx.summation");
	public static final MetricKey MK_NET_DROPPED_RECEIVED =  new MetricKey("net", "droppedRx.summation");
	public static final MetricKey MK_NET_DROPPED_TRANSMITTED =  new MetricKey("net", "droppedTx.summation");
	public static final MetricKey MK_NET_DROPPEDPCT =  new MetricKey("net", "droppedPct");
	public static final MetricKey MK_NET_MAX_OBSERVED =  new MetricKey("net", "maxObserved_KBps");


	public static final MetricKey MK_NET_IP_ADDRESS = new MetricKey(true, "net", "ipAddress");

	/**
	 * VM-level disk totals. They are filled either from a reported uninstanced value or by
	 * combining the per-disk virtualDisk instances in addCalculatedDiskMetrics.
	 */
	public static final MetricKey MK_DISK_READ_RATE_AVERAGED = new MetricKey("disk", "read.average");
	public static final MetricKey MK_DISK_WRITE_RATE_AVERAGED = new MetricKey("disk", "write.average");
	public static final MetricKey MK_DISK_COMMANDS_AVERAGED = new MetricKey("disk", "commandsAveraged_average");
	public static final MetricKey MK_DISK_READ_AVERAGED = new MetricKey("disk", "numberReadAveraged.average");
	public static final MetricKey MK_DISK_WRITE_AVERAGED = new MetricKey("disk", "numberWriteAveraged.average");
	public static final MetricKey MK_DISK_USAGE_AVERAGED = new MetricKey("disk", "usage.average");
	public static final MetricKey MK_DISK_TOTAL_WRITE_LATENCY_AVERAGED = new MetricKey("disk", "totalWriteLatency.average");
	public static final MetricKey MK_DISK_TOTAL_READ_LATENCY_AVERAGED = new MetricKey("disk", "totalReadLatency.average");
	public static final MetricKey MK_DISK_TOTAL_LATENCY_AVERAGED = new MetricKey("disk", "totalLatency.average");

	/**
	 * Uninstanced definitions of per-disk metrics. processHistoricMetrics registers each instanced
	 * key under its uninstanced form in metrickeyToInstancesMap, and these constants are used to
	 * look those lists up.
	 */
	public static final MetricKey MK_VIRTUAL_DISK_READ_RATE_AVERAGED = new MetricKey("virtualDisk", "read.average");
	public static final MetricKey MK_VIRTUAL_DISK_WRITE_RATE_AVERAGED =	 new MetricKey("virtualDisk", "write.average");
	public static final MetricKey MK_VIRTUAL_DISK_READ_AVERAGED = new MetricKey("virtualDisk", "numberReadAveraged.average");
	public static final MetricKey MK_VIRTUAL_DISK_WRITE_AVERAGED = new MetricKey("virtualDisk", "numberWriteAveraged.average");
	public static final MetricKey MK_VIRTUAL_DISK_COMMANDS_AVERAGED = new MetricKey("virtualDisk", "commandsAveraged_average");
	public static final MetricKey MK_VIRTUAL_DISK_TOTAL_WRITE_LATENCY_AVERAGED = new MetricKey("virtualDisk", "totalWriteLatency.average");
	public static final MetricKey MK_VIRTUAL_DISK_TOTAL_READ_LATENCY_AVERAGED = new MetricKey("virtualDisk", "totalReadLatency.average");

	/**
	 * Group and metric names used to build instanced keys per virtual disk (by disk name) and per
	 * storage profile (by profile name).
	 */
	public static final String DISKSPACE_METRICGROUP_STR = "diskspace";
	public static final String VIRTUALDISK_METRICGROUP_STR = "virtualdisk";
	public static final String STORAGE_POLICY_STR = "storageProfile";
	public static final String PROVISIONED_SPACE_STR = "provisioned";
	public static final String IOPS_SPACE_STR = "iops";
	public static final String COMMANDS_AVERAGED = "commandsAveraged_average";
	public static final String TOTAL_LATENCY = "totalLatency.average";
	public static final String USAGE_AVERAGED = "usage.average";
	public static final MetricKey MK_DISKSPACE_NUM_VM_DISK =  new MetricKey("diskspace", "numvmdisk");
	public static final MetricKey MK_DISKSPACE_PROVISIONED_SPACE =  new MetricKey("diskspace", PROVISIONED_SPACE_STR);

	public static final MetricKey MK_SYS_POWERED_ON = new MetricKey("sys", "poweredOn");
	public static final MetricKey PK_SYS_POWERSTATE =  new MetricKey(true,"sys", "powerState");
	public static final MetricKey PK_SYS_GUEST_OS =  new MetricKey(true,"sys", "guestFullName");

	/**
	 * Names of extra attributes read from the first host resource of a disk item (capacity,
	 * storage profile href, bus type, iops) and from a network item's first connection
	 * (ipAddress).
	 */
	private static final QName CAPACITY_NAME = new QName("http://www.vmware.com/vcloud/v1.5", "capacity", "vcloud");
	private static final QName STORAGE_PROFILE_HREF = new QName("http://www.vmware.com/vcloud/v1.5", "storageProfileHref", "vcloud");
	private static final QName BUS_TYPE = new QName("http://www.vmware.com/vcloud/v1.5", "busType", "vcloud");
	private static final QName IOPS = new QName("http://www.vmware.com/vcloud/v1.5", "iops", "vcloud");
	private static final QName IP_ADDRESS = new QName("http://www.vmware.com/vcloud/v1.5", "ipAddress", "vcloud");
	private static final QName PRIMARY_NET_ADDRESS = new QName("http://www.vmware.com/vcloud/v1.5", "primaryNetworkConnection", "vcloud");

	/**
	 * Fetches the logger from the adapter's logger factory for this class. Everything else is left
	 * to the setters.
	 */
	public VMMetricProcessor(AdapterBase adapter, ResourceConfig resConf)
	{
		super(adapter, resConf);
		logger = adapter.getAdapterLoggerFactory().getLogger(this.getClass());
	}

	/**
	 * Only fetches the VM when none is loaded yet. getVm dereferences vCloudClient, so the client
	 * must be set before the first call. If the fetch gives no VM, the method does nothing.
	 */
	@Override
	public void processMetrics() {
		if(this.vm==null)
			getVm();
		if(this.vm!=null)
		{
			VirtualHardwareSectionType virtualHardwareSection = null;
			OperatingSystemSectionType osSection = null;
			// Status is recorded before the sections are read, so addSystemMetrics sees the state
			// of this fetch.
			setVmState(vm.getStatus());
			List<JAXBElement<? extends SectionType>> sections = vm.getSection();
			// If a section kind appears more than once, the last one wins. A missing section
			// leaves its variable null, and the historic step then skips the hardware metrics or
			// the guest OS name.
			for (JAXBElement<? extends SectionType> section : sections) {
				if (section.getName().getLocalPart().equalsIgnoreCase("VirtualHardwareSection")) {
					virtualHardwareSection = (VirtualHardwareSectionType) section.getValue();
				} else if (section.getName().getLocalPart().equalsIgnoreCase("OperatingSystemSection")) {
					osSection = (OperatingSystemSectionType) section.getValue();
				}
			}
			if(vCloudClient!=null)
				processVMHistoricMetrics(virtualHardwareSection,osSection);
		}
	}

	/**
	 * Each metric name is split at its first dot into group and name, for example
	 * "cpu.usage.average" becomes group "cpu" and name "usage.average". A name with no dot makes
	 * substring(0, -1) throw. Null usage or a null metric list hands nothing to the adapter.
	 */
	public void processVMCurrentMetrics(CurrentUsageType currentUsage) {
		if(currentUsage!=null)
		{
			List<SimpleMetricType> metrics = currentUsage.getMetric();
			if(metrics!=null)
			{
				List<MetricData> vmMdList = new ArrayList<MetricData>();
				for (SimpleMetricType metric : metrics) {
					String name = metric.getName();
					int index = name.indexOf('.');
					addMetricToList(name.substring(0,index),name.substring(index+1), metric.getValue().doubleValue(), vmMdList);
				}
				// Every converted current metric goes to the adapter in a single call.
				adapter.addMetricData(resourceConfig, vmMdList);
			}
		}
	}
	
	public Metrics getMetrics() {
		return metricsT;
	}
	
    public void setMetrics(Metrics metrics) {
    	this.metricsT = metrics;
    }

	public void setMetricsMap(Map<? extends IVCDClient, Metrics> vcdToMetricsMap) {
		this.vcdClientsToMetricsMap = vcdToMetricsMap;

	}

	/**
	 * Returns the live values view of metricMap, so it reflects the last run. Call it only after
	 * processMetrics has built the map.
	 */
	public Collection<MetricData> getProcessedMetrics() {
		return metricMap.values();
	}

	/**
	 * One virtual disk found among the hardware items. parent holds the InstanceID of its
	 * controller item, and address and name stay unset until updateParentDetails finds that
	 * controller.
	 */
	public static class VDisk
	{
		public String parent;
		public String address;
		public String description;
		public String addressOnParent;
		public String storageProfileHref;
		public String storageProfile;
		public int capacity;
		public int iops;
		public String name;
		public ResourceType rType;

		/**
		 * Groups disks by bus type. Within each group the disks keep their list order.
		 */
		public static Map<ResourceType, List<VDisk>> resourceTypeToVDisk(List<VDisk> vdisks)
		{
			Map<ResourceType, List<VDisk>> mapOfDisks = new HashMap<ResourceType, List<VDisk>>();
			for (VDisk vd : vdisks) {
				if(!mapOfDisks.containsKey(vd.rType))
					mapOfDisks.put(vd.rType,new ArrayList<VMMetricProcessor.VDisk>());
				mapOfDisks.get(vd.rType).add(vd);
			}
			return mapOfDisks;

		}

		/**
		 * Applies one controller item to every disk whose parent equals that item's InstanceID.
		 * Each such disk gets the controller address and a name formatted as rname, address, ":"
		 * and addressOnParent, so address 0 and addressOnParent 1 give a name ending in "0:1". The
		 * name must equal the instance part of the historic metric names for the per-disk lookups
		 * to match.
		 */
		public static void updateParentDetails(List<VDisk> vDiskList, RASDType rasdItem) {
			for (VDisk vdisk : vDiskList) {
				if(vdisk.parent.equals(rasdItem.getInstanceID().getValue()))
				{
					vdisk.address = rasdItem.getAddress().getValue();
					vdisk.name = String.format("%s%s:%s", vdisk.rType.rname, vdisk.address,vdisk.addressOnParent);
				}
			}

		}

	}

	/**
	 * Prefers the loaded VM's id. Before the VM is loaded, it uses the VMId stored in the resource
	 * config.
	 */
	protected String getResourceId() {
		if(this.vm!=null)
			return vm.getId();
		else
			return HCMUtil.getVCHSResourceIdByName(resourceConfig, "VMId");
	}

	/**
	 * Precedence: the explicitly set sample set, then the entry for the current client in the
	 * client map, then null.
	 */
	protected Metrics determineMetrics()
	{
		if(this.metricsT!=null)
			return this.metricsT;
		else if (this.vCloudClient != null && this.vcdClientsToMetricsMap != null)
			return this.vcdClientsToMetricsMap.get(this.vCloudClient);
		else
			return null;
	}

	/**
	 * Builds a fresh metricMap. The hardware and system values are put once per interval, then the
	 * historic samples are processed. Nothing reaches the adapter unless historic samples exist.
	 */
	private void processVMHistoricMetrics(VirtualHardwareSectionType virtualHardwareSection, OperatingSystemSectionType osSection) {
		Metrics historicMetrics = determineMetrics();
		metricMap = new HashMap<MetricKey, MetricData>();
		if (null != virtualHardwareSection) {
			// Example: start 0, end 900000 and interval 300000 give three passes, registered at
			// 300000, 600000 and 900000. Each pass overwrites the same keys, so after the loop the
			// map holds the hardware and system values stamped with the last interval's end. No
			// pass runs when endTime is not above startTime.
			for (long currentTime = startTime; currentTime < endTime; currentTime += adapter.getCollectionInterval()) {
				// Cleared per interval so that instance lists never mix intervals.
				metrickeyToInstancesMap = new HashMap<MetricKey, List<MetricKey>>();
				//metric timestamp for an interval should be the end timestamp
				long currentRegistrationTime = currentTime + adapter
						.getCollectionInterval();
				processVMHardwareMetrics(this.resourceConfig, virtualHardwareSection, currentRegistrationTime);
				addSystemMetrics(currentRegistrationTime, osSection);
			}
		}
		if(historicMetrics!=null)
			processHistoricMetrics(historicMetrics, true, true);
	}

	/**
	 * Handles only the entries whose VM id appears in this resource's id. The code treats every
	 * sample list as sorted by ascending timestamp. The two flags switch the derived metrics and
	 * the storage-profile output on or off.
	 */
	protected void processHistoricMetrics(Metrics historicMetrics, boolean enableCalculatedMetrics, boolean enableStorageProfiles) {
		Map<String, Map<String, List<VMMetric>>> vmIdMap = historicMetrics.getVmIdMap();
		Long endPointTime = null;
		logger.debug("Metrics received for VM start time: "+ new Date(startTime) +" end time: " +
				new Date(endTime) + " num VMs: "+vmIdMap.keySet().size());
		for (String vmId :  vmIdMap.keySet()) {
			// contains rather than equals, so a resource id with extra text around the VM id still
			// matches. Any map key that is a substring of the id also matches.
			if(getResourceId().contains(vmId))
			{
				Map<String, List<VMMetric>> vmMetricsMap = vmIdMap.get(vmId);
				// A cursor per metric name into its sample list, so each interval continues where
				// the previous one stopped.
				Map<String, Integer> metricKeyToIndexMap = new HashMap<String, Integer>();
				for (String metricName : vmMetricsMap.keySet()) {
					List<VMMetric> vmMetricsCol = vmMetricsMap.get(metricName);
					int startIndex = 0;
					if(!vmMetricsCol.isEmpty())
					{
						// endPointTime becomes the latest last-sample time over all non-empty
						// lists. It stays null when every list is empty, and lastCollectionTime
						// then falls back to endTime.
						if(endPointTime == null)
							endPointTime = Long.MIN_VALUE;
						long lastMetricTimestamp = vmMetricsCol.get(vmMetricsCol.size()-1).getTimestampInMS();
						if(endPointTime < lastMetricTimestamp)
							endPointTime = lastMetricTimestamp;
						// Skips samples older than startTime. With timestamps 100, 200, 300 and
						// startTime 250, startIndex ends at 2.
						for(int i = 0;i< vmMetricsCol.size() && vmMetricsCol.get(i).getTimestampInMS() < startTime; ++i,++startIndex);
					}
					metricKeyToIndexMap.put(metricName, startIndex);
				}
				for (long currentTime = startTime; currentTime < endTime;currentTime += adapter.getCollectionInterval())
				{
					metrickeyToInstancesMap = new HashMap<MetricKey, List<MetricKey>>();
					for (String metricName : vmMetricsMap.keySet()) {
						// The group is the text before the first dot. A metric name without a dot
						// makes substring(0, -1) throw.
						String metricGroup = metricName.substring(0,metricName.indexOf('.'));
						int startIndex = metricKeyToIndexMap.get(metricName);
						List<VMMetric> metricList = HCMUtil.getMetricsInCollectionInterval(vmMetricsMap.get(metricName), currentTime,startIndex, adapter.getCollectionInterval());
						// The cursor moves past however many samples were returned, so the next
						// interval's lookup starts after them.
						metricKeyToIndexMap.put(metricName, startIndex + metricList.size());
						if(!metricList.isEmpty())
						{
							if(logger.isTraceEnabled())
							{
								logger.trace("Printing metric sublist created for interval "+adapter.getCollectionInterval());
								for (VMMetric vmMetric : metricList) {
									logger.trace(vmMetric.getName() + " " + vmMetric.getValueAsString() + " " + vmMetric.getTimestampInMS());
								}
							}
							MetricKey mk;
							MetricData md = null;
							// Index of the third dot. For "virtualDisk.read.average.scsi0:0" the
							// text after it, "scsi0:0", is the instance name and "read.average"
							// the metric name; names with one or two dots, such as
							// "cpu.usage.average", take the uninstanced branch.
							int secondDotIndex = metricName.indexOf('.', metricName.indexOf('.')+1);
							int instanceIndex = secondDotIndex == -1 ? -1 : metricName.indexOf('.', secondDotIndex+1);
							if(instanceIndex != -1)
							{
								// Example: "virtualDisk.read.average.scsi0:0" gives instance
								// "scsi0:0" and metric name "read.average". The key gets a group
								// node carrying the instance and a metric node.
								String instanceName = metricName.substring(instanceIndex+1);
								String metricNameSub = metricName.substring(metricName.indexOf('.')+1, instanceIndex);
								NodeList metricKeyNodes = new NodeList();
								metricKeyNodes.add(metricGroup,instanceName);
								metricKeyNodes.add(metricNameSub);
								mk = new MetricKey(metricKeyNodes);
								// The same metric without its instance. The instanced key is
								// listed under it so the virtualDisk definitions can find all of
								// their instances.
								MetricKey mkUninstanced = new MetricKey(metricGroup,metricNameSub);
								Object value = HCMUtil.aggregateMetrics(metricList, metricNameAggrMethodMap.get(metricNameSub));
								// An aggregate of null skips this metric for the interval, so it
								// is not registered as an instance either.
								if(value == null)
									continue;
								long timestamp = currentTime + adapter.getCollectionInterval();
								if(value instanceof Double)
									md = new MetricData(mk, timestamp, (Double)value);
								// Shared collection-time field. It is also the timestamp given to
								// the per-disk storage-policy values in updateVDCStorageProfiles.
								currentCollectionTime = timestamp;
								// The instanced key is registered even when the aggregate is not a
								// Double and md stays null.
								List<MetricKey> instancedMetricKeys = metrickeyToInstancesMap.get(mkUninstanced);
								if(instancedMetricKeys == null)
								{
									instancedMetricKeys = new ArrayList<MetricKey>();
									metrickeyToInstancesMap.put(mkUninstanced,instancedMetricKeys);
								}
								instancedMetricKeys.add(mk);
							}
							else
							{
								// Example: "cpu.usage.average" becomes key ("cpu",
								// "usage.average").
								String metricNameSub = metricName.substring(metricName.indexOf('.')+1);
								mk = new MetricKey(metricGroup,metricNameSub);
								Object value = HCMUtil.aggregateMetrics(metricList, metricNameAggrMethodMap.get(metricNameSub));
								if(value instanceof Double)
								{
									Long timestamp = currentTime + adapter.getCollectionInterval();
									md = new MetricData(mk, timestamp, (Double)value);
									currentCollectionTime = timestamp;
								}
							}
							if(md!=null)
							{
								logger.trace("Adding metric to map "+ mk.getMetricName() + " value [" +
										md.getValue() +"] timestamp " + md.getTimestamp() + " for resource "+resourceConfig.getResourceName());
								// Replaces the previous interval's value under the same key. Keys
								// with no samples in this interval keep their older entry.
								metricMap.put(mk, md);
							}
						}
					}
					//metric timestamp for an interval should be the end timestamp
					long currentRegistrationTime = currentTime + adapter.getCollectionInterval();
					// Derived metrics are skipped for an interval when the map is empty or the
					// caller disabled them.
					if (!metricMap.isEmpty() && enableCalculatedMetrics)
					{
						addCalculatedCPUMetrics(currentRegistrationTime);
						addCalculatedMemoryMetrics(currentRegistrationTime);
						addCalculatedNetworkMetrics(currentRegistrationTime);
						addCalculatedDiskMetrics(currentRegistrationTime);
						addCalculatedVirtualDiskMetrics(currentRegistrationTime);
					}
					if(enableStorageProfiles && this.storageProfiles!=null)
						updateVDCStorageProfiles();
					// The whole map goes to the adapter as a copy, including the hardware values
					// and any keys carried over from earlier intervals.
					adapter.addMetricData(resourceConfig, new ArrayList<MetricData>(metricMap.values()));
				}
				// Records how far the samples reached so a later collection can start from there.
				lastCollectionTime = endPointTime!=null? endPointTime : endTime;
			}
		}
	}

	/**
	 * For each VDC storage profile this VM uses, it feeds the matching disks' metrics both into
	 * the shared VDC profile and into a VM-level profile. It reports the VM-level aggregates under
	 * the diskspace group and adds this resource to the VDC profile's children. It then reports
	 * each disk's storage-policy name.
	 */
	private void updateVDCStorageProfiles() {
		for (VdcStorageProfile vdcProfile : storageProfiles) {
			StorageProfile vmProfile = new StorageProfile(StorageProfile.Level.VM,getResourceId(),vdcProfile.getName());
			for (VDisk vdisk : vDisks) {
				// Disks are matched by profile name, so disks whose profile stayed "Unknown" only
				// match a profile of that exact name.
				if(vdcProfile.getName().equals(vdisk.storageProfile))
				{
					vdcProfile.addDiskMetrics(this.metricMap, vdisk.name);
					vmProfile.addDiskMetrics(this.metricMap, vdisk.name);
				}
			}
			vmProfile.aggregateBaseMetrics();
			List<VMMetric> vmProfileMetrics = vmProfile.getAggregatedMetricsList();
			// Example: a profile named Gold gives keys in group "diskspace" with instance "Gold",
			// one key per aggregated metric name.
			MetricKey.NodeList diskspaceMetricGroup = new MetricKey.NodeList().add(DISKSPACE_METRICGROUP_STR, vdcProfile.getName());
			List<MetricData> vmProfileMdList = new ArrayList<MetricData>();
			for (VMMetric vmProfileMetric : vmProfileMetrics) {
				MetricKey mkey = new MetricKey(diskspaceMetricGroup).add(vmProfileMetric.getName());
				MetricData metricData = new MetricData(mkey, vmProfileMetric.getTimestampInMS(), vmProfileMetric.getValueAsDouble());
				vmProfileMdList.add(metricData);
			}
			adapter.addMetricData(resourceConfig, vmProfileMdList);
			vdcProfile.getChildKeys().add(resourceConfig.getResourceKey());
		}
		//Adding storagePolicy for the VM disks
		for (VDisk vdisk : vDisks) {
			MetricKey.NodeList virtualDiskMetricGroup = new MetricKey.NodeList().add(VIRTUALDISK_METRICGROUP_STR, vdisk.name);
			MetricKey mkey = new MetricKey(virtualDiskMetricGroup).add(STORAGE_POLICY_STR);
			MetricData mdata = new MetricData(mkey, currentCollectionTime, vdisk.storageProfile);
			adapter.addMetricData(resourceConfig, mdata);
		}
	}

	/**
	 * Reads the hardware items into metricMap in two passes. The first pass handles CPU, memory,
	 * network and disk items, and the second attaches each disk to its controller to name it. It
	 * then derives provisioned CPU capacity and both effective limits.
	 */
	private void processVMHardwareMetrics(ResourceConfig resConf,VirtualHardwareSectionType virtualHardwareSection,  long timestamp)
	{
		if(null != virtualHardwareSection)
		{
			List<RASDType> rasdItems = virtualHardwareSection.getItem();
			// Reset so that each pass reflects only this hardware section and not the previous
			// interval's disks.
			this.virtualDiskCount = 0;
			this.virtualDisksTotalCapacity = 0;
			this.storageProfiles.clear();
			this.vDisks.clear();
			// Local list that shadows the field of the same name. It is fetched from the client at
			// most once per pass, and only when some disk's profile differs from the VM's default
			// profile.
			List<QueryResultOrgVdcStorageProfileRecordType> storageProfiles = null;
			// Collects one IP per network item, each followed by a comma, so two network items
			// give two entries and a trailing comma.
			StringBuffer iPsBuffer = new StringBuffer();
			for (RASDType rasdItem : rasdItems) {
				// Items without a description are ignored in both passes.
				if(rasdItem.getDescription()!=null)
				{
					// The resource type text is parsed as an int, and text that is not numeric
					// throws NumberFormatException. Type 3 feeds the CPU keys, 4 the memory keys,
					// 10 the IP list and 17 the virtual disks.
					switch(Integer.parseInt(rasdItem.getResourceType().getValue())){
					case 3:
						// Reservation and limit are passed through HCMUtil's unit conversion using
						// the item's allocation units. The core count is taken as is.
						metricMap.put(MK_CPU_RESERVATION_USED,new MetricData(MK_CPU_RESERVATION_USED, timestamp, HCMUtil.convertRASDTypeValueIfRequired(rasdItem.getReservation().getValue().doubleValue(),rasdItem.getAllocationUnits().getValue())));
						metricMap.put(MK_CPU_CORECOUNT_PROVISIONED,new MetricData(MK_CPU_CORECOUNT_PROVISIONED, timestamp, rasdItem.getVirtualQuantity().getValue().doubleValue()));
						metricMap.put(MK_CPU_SHARES,new MetricData(MK_CPU_SHARES, timestamp, rasdItem.getWeight().getValue()));
						// Limit may not be set.
						metricMap.put(PK_CPU_LIMIT,new MetricData(PK_CPU_LIMIT, timestamp, rasdItem.getLimit()==null?"Unlimited":String.valueOf(HCMUtil.convertRASDTypeValueIfRequired(rasdItem.getLimit().getValue().doubleValue(),rasdItem.getAllocationUnits().getValue()))));
						break;
					case 4:
						// Both memory figures are also kept in fields for the derived memory
						// metrics in later intervals.
						memoryReservationKB = HCMUtil.convertRASDTypeValueIfRequired((rasdItem.getReservation().getValue()).doubleValue(),rasdItem.getAllocationUnits().getValue());
						metricMap.put(MK_MEM_RESERVATION_USED,new MetricData(MK_MEM_RESERVATION_USED, timestamp, memoryReservationKB));
						memoryAllocationKB = HCMUtil.convertRASDTypeValueIfRequired(rasdItem.getVirtualQuantity().getValue().doubleValue(),rasdItem.getAllocationUnits().getValue());
						metricMap.put(MK_MEM_GUEST_PROVISIONED,new MetricData(MK_MEM_GUEST_PROVISIONED, timestamp, memoryAllocationKB));
						metricMap.put(MK_MEM_SHARES,new MetricData(MK_MEM_SHARES, timestamp, rasdItem.getWeight().getValue()));
						// Limit may not be set.
						metricMap.put(PK_MEM_LIMIT,new MetricData(PK_MEM_LIMIT, timestamp, rasdItem.getLimit()==null?"Unlimited":String.valueOf(HCMUtil.convertRASDTypeValueIfRequired(rasdItem.getLimit().getValue().doubleValue(),rasdItem.getAllocationUnits().getValue()))));
						break;
					case 10:
						//Get ipAddresses from here
						List<CimString> cimList = rasdItem.getConnection();
						if(cimList != null)
						{
							// Takes the ipAddress attribute of the first connection only. If that
							// attribute is absent, StringBuffer.append adds the text "null".
							String ipAddress =  cimList.get(0).getOtherAttributes().get(IP_ADDRESS);
							iPsBuffer.append(ipAddress);
							iPsBuffer.append(",");
						}
						break;
					case 17:
						VDisk vdisk = new VDisk();
						String vitualDiskStorageProfileHref = rasdItem.getHostResource().get(0).getOtherAttributes().get(STORAGE_PROFILE_HREF);
						String virtualDiskstoragePolicy = "Unknown";
						// A disk on the VM's default profile takes the VM profile name. Otherwise
						// its href is looked up in the client's profile list, and with no match
						// the name stays "Unknown".
						if(!vitualDiskStorageProfileHref.equals(vm.getStorageProfile().getHref()))
						{
							if(storageProfiles==null)
								storageProfiles = vCloudClient.getStorageProfiles();
							for (QueryResultOrgVdcStorageProfileRecordType storageProfile : storageProfiles) {
								if(vitualDiskStorageProfileHref.equals(storageProfile.getHref()))
								{
									virtualDiskstoragePolicy = storageProfile.getName();
									break;
								}
							}
						}
						else
							virtualDiskstoragePolicy = vm.getStorageProfile().getName();
						// Capacity is parsed as an int from the host resource attribute and added
						// to the running int total for diskspace.provisioned.
						int virtualDiskCapacity = Integer.parseInt(rasdItem.getHostResource().get(0).getOtherAttributes().get(CAPACITY_NAME));
						this.virtualDiskCount++;
						this.virtualDisksTotalCapacity += virtualDiskCapacity;
						VdcType vcloudVdc = vCloudClient.getVdc();
						if(vcloudVdc != null)
						{
							// The adapter hands back one shared profile object per VDC and profile
							// name, so several disks on the same profile add a single set entry.
							VdcStorageProfile tmpProfile = adapter.getOrUpdateStorageProfileForVdc(vcloudVdc.getId(), virtualDiskstoragePolicy);
							this.storageProfiles.add(tmpProfile);
						}
						vdisk.addressOnParent = rasdItem.getAddressOnParent().getValue();
						vdisk.description = rasdItem.getDescription().getValue();
						vdisk.parent = rasdItem.getParent().getValue();
						vdisk.capacity = virtualDiskCapacity;
						vdisk.iops = Integer.parseInt(rasdItem.getHostResource().get(0).getOtherAttributes().get(IOPS));
						vdisk.storageProfileHref = vitualDiskStorageProfileHref;
						vdisk.storageProfile = virtualDiskstoragePolicy;
						vdisk.rType = ResourceType.fromValue(Integer.parseInt(rasdItem.getHostResource().get(0).getOtherAttributes().get(BUS_TYPE)));
						vDisks.add(vdisk);
					default:
						break;
					}
				}
			}
			// Stored even when empty, so the key is refreshed in every pass.
			metricMap.put(MK_NET_IP_ADDRESS, new MetricData(MK_NET_IP_ADDRESS,timestamp,iPsBuffer.toString()));
			// Uses the disk count and capacity total just summed by the first pass.
			addCalculatedDiskSpaceMetrics(timestamp);
			// The second pass needs the complete disk list. Only items whose resource type equals
			// a disk bus type are treated as controllers.
			Map<ResourceType, List<VDisk>> mapOfVDisks = VDisk.resourceTypeToVDisk(vDisks);
			for (RASDType rasdItem : rasdItems) {
				if(rasdItem.getDescription()==null)
					continue;
				ResourceType cur = ResourceType.fromValue(Integer.parseInt(rasdItem.getResourceType().getValue()));
				if(mapOfVDisks.containsKey(cur))
					VDisk.updateParentDetails(mapOfVDisks.get(cur),rasdItem);
			}

		}
		// Uses the speed cached by the adapter for this VDC when this instance has none yet, for
		// example one inferred earlier by another VM's processor.
		if (inferredVcpuSpeed == null) {
			VdcType vcloudVdc = vCloudClient.getVdc();
			if(vcloudVdc != null)
				inferredVcpuSpeed = adapter.getVDCInferredVcpuSpeeds().get(vcloudVdc.getId());
		}
		MetricData numCPU = this.metricMap.get(MK_CPU_CORECOUNT_PROVISIONED);
		if (inferredVcpuSpeed != null && numCPU != null) {
			// Example: 2000 MHz inferred speed on 2 cores gives a provisioned capacity of 4000.
			double cpuCapacityProvisioned = inferredVcpuSpeed * numCPU.getValue();
			metricMap.put(MK_CPU_CAPACITY_PROVISIONED,new MetricData(MK_CPU_CAPACITY_PROVISIONED, timestamp, cpuCapacityProvisioned));
			setCpuEffectiveLimit(timestamp, cpuCapacityProvisioned, numCPU);
		}
		// Runs even without a hardware section, so the limit can still come from the VDC or from
		// memoryAllocationKB set earlier.
		setMemoryEffectiveLimit(timestamp);
	}

	/**
	 * Status 3 maps to "Suspended", 4 to "Powered ON" and 8 to "Powered OFF"; any other value,
	 * including -1, stays "Unknown". poweredOn is 1.0 only for status 4. The guest OS name is
	 * added only when the section has a non-null description value.
	 */
	private void addSystemMetrics(long timestamp, OperatingSystemSectionType osSection) {
		// powerState and powerOn
		String stateString = "Unknown";
		switch (this.vmState) {
		case 3:
			stateString = "Suspended";
			break;
		case 4:
			stateString = "Powered ON";
			break;
		case 8:
			stateString = "Powered OFF";
			break;
		}
		metricMap.put(PK_SYS_POWERSTATE, new MetricData(PK_SYS_POWERSTATE, timestamp, stateString));
		metricMap.put(MK_SYS_POWERED_ON, new MetricData(MK_SYS_POWERED_ON, timestamp, this.vmState == 4 ? 1.0 : 0.0));
		if(osSection!=null && osSection.getDescription() != null && osSection.getDescription().getValue() != null)
		{
			metricMap.put(PK_SYS_GUEST_OS,new MetricData(PK_SYS_GUEST_OS, timestamp, osSection.getDescription().getValue()));
		}
	}

	/**
	 * Derives VM-level disk figures from the per-disk instances. Usage is read rate plus write
	 * rate, and commands are reads plus writes. Total latency is the count-weighted mean of read
	 * and write latency; an example trace is at the weighted branch below.
	 */
	private void addCalculatedDiskMetrics(long timestamp) {
		//Handle disk
		Double readRateAveraged = addSumOfAllInstances(MK_VIRTUAL_DISK_READ_RATE_AVERAGED, MK_DISK_READ_RATE_AVERAGED, timestamp);
		Double writeRateAveraged = addSumOfAllInstances(MK_VIRTUAL_DISK_WRITE_RATE_AVERAGED, MK_DISK_WRITE_RATE_AVERAGED, timestamp);
		// A usage value already stamped with this interval is kept. Otherwise a missing rate
		// counts as absent, and usage is written only if at least one rate exists.
		if (!metricMap.containsKey(MK_DISK_USAGE_AVERAGED) || metricMap.get(MK_DISK_USAGE_AVERAGED).getTimestamp() != timestamp) {
			Double usageAveraged = null;
			if(readRateAveraged!=null)
				usageAveraged = readRateAveraged;
			if(writeRateAveraged!=null)
				usageAveraged = usageAveraged==null?writeRateAveraged:usageAveraged + writeRateAveraged;
			if(usageAveraged!=null)
				metricMap.put(MK_DISK_USAGE_AVERAGED, new MetricData(MK_DISK_USAGE_AVERAGED, timestamp, usageAveraged));
		}

		Double readAveraged = addSumOfAllInstances(MK_VIRTUAL_DISK_READ_AVERAGED, MK_DISK_READ_AVERAGED, timestamp);
		Double writeAveraged = addSumOfAllInstances(MK_VIRTUAL_DISK_WRITE_AVERAGED, MK_DISK_WRITE_AVERAGED, timestamp);
		Double commandsAveraged = null;
		MetricData commandAverageMetricData = metricMap.get(MK_DISK_COMMANDS_AVERAGED);
		// A commands value already stamped with this interval is reused instead of recomputed.
		if (commandAverageMetricData == null || commandAverageMetricData.getTimestamp() != timestamp) {
			if(readAveraged!=null )
				commandsAveraged = readAveraged;
			if(writeAveraged!= null)
				commandsAveraged = commandsAveraged==null?writeAveraged:commandsAveraged + writeAveraged;
			if(commandsAveraged!= null)
				metricMap.put(MK_DISK_COMMANDS_AVERAGED,	new MetricData(MK_DISK_COMMANDS_AVERAGED, timestamp, commandsAveraged));
		}
		else
			commandsAveraged = commandAverageMetricData.getValue();


		Double totalReadLatency = addWeightedAverageOfAllInstances(MK_VIRTUAL_DISK_TOTAL_READ_LATENCY_AVERAGED, MK_VIRTUAL_DISK_READ_AVERAGED, MK_DISK_TOTAL_READ_LATENCY_AVERAGED,timestamp);
		Double totalWriteLatency = addWeightedAverageOfAllInstances(MK_VIRTUAL_DISK_TOTAL_WRITE_LATENCY_AVERAGED, MK_VIRTUAL_DISK_WRITE_AVERAGED, MK_DISK_TOTAL_WRITE_LATENCY_AVERAGED,timestamp);
		// && binds tighter than ||, so the sum branch runs when commands are exactly zero or when
		// neither weighted latency exists. If the weighted values were stored this interval, the
		// sums below simply return them again.
		if (commandsAveraged != null && commandsAveraged == 0 || (totalReadLatency == null && totalWriteLatency == null))
		{
			totalReadLatency = addSumOfAllInstances(MK_VIRTUAL_DISK_TOTAL_READ_LATENCY_AVERAGED, MK_DISK_TOTAL_READ_LATENCY_AVERAGED, timestamp);
			totalWriteLatency = addSumOfAllInstances(MK_VIRTUAL_DISK_TOTAL_WRITE_LATENCY_AVERAGED, MK_DISK_TOTAL_WRITE_LATENCY_AVERAGED, timestamp);
			if(totalReadLatency!= null || totalWriteLatency != null) {
				Double totalLatency = HCMUtil.safeNull(totalReadLatency) + HCMUtil.safeNull(totalWriteLatency);
				metricMap.put(MK_DISK_TOTAL_LATENCY_AVERAGED, new MetricData(MK_DISK_TOTAL_LATENCY_AVERAGED, timestamp, totalLatency));
			}
		}
		else
		{
			// Example: read latency 4 over 30 reads and write latency 10 over 10 writes, with 40
			// commands, give (120 + 100) / 40 = 5.5.
			double weightedLatency = 0;
			if (totalReadLatency != null && readAveraged != null) {
				weightedLatency += totalReadLatency * readAveraged;
			}
			if (totalWriteLatency != null && writeAveraged != null) {
				weightedLatency += totalWriteLatency * writeAveraged;
			}
			if (commandsAveraged != null && commandsAveraged != 0)
				metricMap.put(MK_DISK_TOTAL_LATENCY_AVERAGED,	new MetricData(MK_DISK_TOTAL_LATENCY_AVERAGED, timestamp, weightedLatency/commandsAveraged));
		}
	}


	/**
	 * Writes per-disk iops and provisioned capacity every interval. Commands, latency and usage
	 * per disk are written only when both of their parts were found for that disk.
	 */
	private void addCalculatedVirtualDiskMetrics(long currentRegistrationTime) {
		for (VDisk vdisk : vDisks) {
			MetricKey.NodeList virtualDiskMetricGroup = new MetricKey.NodeList().add(VIRTUALDISK_METRICGROUP_STR, vdisk.name);
			MetricKey iopskey = new MetricKey(virtualDiskMetricGroup).add(IOPS_SPACE_STR);
			metricMap.put(iopskey, new MetricData(iopskey, currentRegistrationTime, vdisk.iops));
			MetricKey capacityKey = new MetricKey(virtualDiskMetricGroup).add(PROVISIONED_SPACE_STR);
			metricMap.put(capacityKey, new MetricData(capacityKey, currentRegistrationTime, vdisk.capacity));
			Double readAveraged = findInstancedMetric(MK_VIRTUAL_DISK_READ_AVERAGED, vdisk.name);
			Double writeAveraged = findInstancedMetric(MK_VIRTUAL_DISK_WRITE_AVERAGED, vdisk.name);
			if(readAveraged != null && writeAveraged != null)
			{
				Double commandsAveraged = (readAveraged + writeAveraged);
				MetricKey commandsKey = new MetricKey(virtualDiskMetricGroup).add(COMMANDS_AVERAGED);
				metricMap.put(commandsKey, new MetricData(commandsKey, currentRegistrationTime, commandsAveraged));
			}
			Double totalReadLatency = findInstancedMetric(MK_VIRTUAL_DISK_TOTAL_READ_LATENCY_AVERAGED, vdisk.name);
			Double totalWriteLatency = findInstancedMetric(MK_VIRTUAL_DISK_TOTAL_WRITE_LATENCY_AVERAGED, vdisk.name);
			if(totalReadLatency != null && totalWriteLatency != null)
			{
				MetricKey latencyKey = new MetricKey(virtualDiskMetricGroup).add(TOTAL_LATENCY);
				metricMap.put(latencyKey, new MetricData(latencyKey, currentRegistrationTime, totalReadLatency+totalWriteLatency));
			}
			Double readRateAveraged = findInstancedMetric(MK_VIRTUAL_DISK_READ_RATE_AVERAGED, vdisk.name);
			Double writeRateAveraged = findInstancedMetric(MK_VIRTUAL_DISK_WRITE_RATE_AVERAGED, vdisk.name);
			if(readRateAveraged != null && writeRateAveraged != null)
			{
				Double usageAveraged = (readRateAveraged + writeRateAveraged);
				MetricKey usageKey = new MetricKey(virtualDiskMetricGroup).add(USAGE_AVERAGED);
				metricMap.put(usageKey, new MetricData(usageKey, currentRegistrationTime, usageAveraged));
			}
		}
	}

	/**
	 * Looks through the instances listed under the definition and returns the value of the first
	 * one whose metric text contains the disk name and that has data. It returns null when none
	 * match.
	 */
	private Double findInstancedMetric(MetricKey instanceMetricKeyDef, String instanceId) {
		Double value = null;
		List<MetricKey> metricKeyInstances = metrickeyToInstancesMap.get(instanceMetricKeyDef);
		if(metricKeyInstances != null && !metricKeyInstances.isEmpty())
		{
			for (MetricKey instanceMetricKey : metricKeyInstances) {
				if(instanceMetricKey.getMetric().contains(instanceId))
				{
					MetricData instanceValue = metricMap.get(instanceMetricKey);
					if(instanceValue != null)
					{
						value = instanceValue.getValue();
						break;
					}
				}
			}
		}
		return value;
	}

	/**
	 * Three cases. If the VM-level key already holds a value of this interval, it wins and is
	 * returned unchanged. Otherwise a directly reported uninstanced value is moved to the VM-level
	 * key. Otherwise all instance values are summed; instances with no data add nothing, and an
	 * empty or missing instance list gives null.
	 */
	private Double addSumOfAllInstances(MetricKey instanceMetricKeyDef,	MetricKey vmMetricKeyDef, long timestamp) {
		MetricData metricData = metricMap.get(vmMetricKeyDef);
		// A VM-level value already stamped with this interval wins and is not recomputed.
		if(metricData==null || metricData.getTimestamp() != timestamp)
		{
			metricData = metricMap.get(instanceMetricKeyDef);
			if(metricData == null)
			{
				List<MetricKey> metricKeyInstances = metrickeyToInstancesMap.get(instanceMetricKeyDef);
				if(metricKeyInstances != null && !metricKeyInstances.isEmpty())
				{
					double value = 0;
					for (MetricKey instanceMetricKey : metricKeyInstances) {
						MetricData instanceValue = metricMap.get(instanceMetricKey);
						if(instanceValue != null)
						{
							value += instanceValue.getValue();
						}
					}
					// Example: instances 5, 7 and one with no data give 12.
					metricData = new MetricData(vmMetricKeyDef, timestamp, value);
				}
			}
			else
			{
				// Saving metricData value here and removing instanced metric
				metricData = new MetricData(vmMetricKeyDef, timestamp, metricData.getValue().doubleValue());
				// The directly reported value now lives under the VM-level key, so the uninstanced
				// entry is dropped from the map.
				metricMap.remove(instanceMetricKeyDef);
			}
			if(metricData!=null)
				metricMap.put(vmMetricKeyDef, metricData);
		}
		return metricData == null ? null : metricData.getValue();
	}

	/**
	 * Computes a VM-level mean of the first metric weighted by the second across instances with
	 * the same name, compared without case. Only the first matching partner is used for each
	 * instance. Example: latency 2 with 10 reads and latency 6 with 30 reads give (20 + 180) / 40
	 * = 5. A total weight of zero gives null and writes nothing. A VM-level value of this
	 * interval, or a directly reported uninstanced value, takes precedence as in
	 * addSumOfAllInstances.
	 */
	private Double addWeightedAverageOfAllInstances(MetricKey instanceMetricKeyDef1, MetricKey instanceMetricKeyDef2, MetricKey vmMetricKeyDef, long timestamp) {
		MetricData metricData = metricMap.get(vmMetricKeyDef);
		if(metricData==null || metricData.getTimestamp() != timestamp)
		{
			metricData = metricMap.get(instanceMetricKeyDef1);
			if(metricData == null)
			{
				List<MetricKey> metricKeyInstances1 = metrickeyToInstancesMap.get(instanceMetricKeyDef1);
				List<MetricKey> metricKeyInstances2 = metrickeyToInstancesMap.get(instanceMetricKeyDef2);
				if(metricKeyInstances1 != null && !metricKeyInstances1.isEmpty() && metricKeyInstances2 != null && !metricKeyInstances2.isEmpty())
				{
					double totalWeightedValue = 0;
					double totalNumber = 0;
					boolean exists = false;
					for (MetricKey instanceMetricKey1 : metricKeyInstances1) {
						Node instanceNode1 = (instanceMetricKey1.getNodes()!=null && instanceMetricKey1.getNodes().size()>0)? instanceMetricKey1.getNodes().get(0) : null;
						if(instanceNode1!= null && instanceNode1.instName!= null)
						{
							for (MetricKey instanceMetricKey2 : metricKeyInstances2) {
								Node instanceNode2 = (instanceMetricKey2.getNodes()!=null && instanceMetricKey2.getNodes().size()>0)? instanceMetricKey2.getNodes().get(0) : null;
								if(instanceNode2!= null && instanceNode2.instName!= null)
								{
									if(instanceNode2.instName.equalsIgnoreCase(instanceNode1.instName))
									{
										MetricData instanceValue1 = metricMap.get(instanceMetricKey1);
										MetricData instanceValue2 = metricMap.get(instanceMetricKey2);
										if(instanceValue1 != null && instanceValue1.getValue()!=null && instanceValue2 != null && instanceValue2.getValue()!=null)
										{
											totalWeightedValue += instanceValue1.getValue() * instanceValue2.getValue();
											totalNumber += instanceValue2.getValue();
											exists = true;
										}
										break;
									}
								}
							}
						}
					}
					if(exists && totalNumber != 0)
						metricData = new MetricData(vmMetricKeyDef, timestamp, (totalWeightedValue/totalNumber));
				}
			}
			else
			{
				// Saving metricData value here and removing instanced metric
				metricData = new MetricData(vmMetricKeyDef, timestamp, metricData.getValue().doubleValue());
				metricMap.remove(instanceMetricKeyDef1);
			}
			if(metricData!=null)
				metricMap.put(vmMetricKeyDef, metricData);
		}
		return metricData == null ? null : metricData.getValue();
	}

	/**
	 * Dropped percentage needs all four packet counters. Example: 5 + 5 dropped out of 500 + 500
	 * packets gives 1.0. A zero packet total gives 0.
	 */
	private void addCalculatedNetworkMetrics(long timestamp) {
		//find network metrics that are not calculated and perform the calculations
		MetricData receivedAverage = metricMap.get(MK_NET_RECEIVED_AVERAGE);
		MetricData transmittedAverage = metricMap.get(MK_NET_TRANSMITTED_AVERAGE);
		MetricData packetsReceived = metricMap.get(MK_NET_PACKETS_RECEIVED);
		MetricData packetsTransmitted = metricMap.get(MK_NET_PACKETS_TRANSMITTED);
		MetricData droppedReceived = metricMap.get(MK_NET_DROPPED_RECEIVED);

		MetricData droppedTransmitted = metricMap.get(MK_NET_DROPPED_TRANSMITTED);

		if(packetsReceived!=null && packetsTransmitted != null && droppedReceived != null && droppedTransmitted != null)
		{
			double value;
			double totalDropped = droppedReceived.getValue() + droppedTransmitted.getValue();
			double totalPackets = packetsReceived.getValue()+ packetsTransmitted.getValue();
			if(totalPackets!=0)
				value = totalDropped/totalPackets * 100;
			else
				value =0;
			metricMap.put(MK_NET_DROPPEDPCT, new MetricData(MK_NET_DROPPEDPCT, timestamp, value));
		}
		// A missing direction counts as 0. The running maximum never decreases and is raised to at
		// least 12800 once any network data appears.
		if(receivedAverage!=null || transmittedAverage!=null)
		{
			double receivedAverageValue = receivedAverage!=null?receivedAverage.getValue():0;
			double transmittedAverageValue = transmittedAverage!=null?transmittedAverage.getValue():0;
			netMaxObserved = Math.max(Math.max(receivedAverageValue,transmittedAverageValue), netMaxObserved);
			if(netMaxObserved< NET_100MBLINEKBPERSEC)
				netMaxObserved = NET_100MBLINEKBPERSEC;
		}
		// Written every interval. It stays 0 when this instance has never seen network data.
		metricMap.put(MK_NET_MAX_OBSERVED, new MetricData(MK_NET_MAX_OBSERVED, timestamp, netMaxObserved));
	}

	/**
	 * Copies the counts from the latest hardware pass, and is stamped with that pass's timestamp.
	 */
	private void addCalculatedDiskSpaceMetrics(long timestamp) {
		metricMap.put(MK_DISKSPACE_NUM_VM_DISK, new MetricData(MK_DISKSPACE_NUM_VM_DISK, timestamp, virtualDiskCount));
		metricMap.put(MK_DISKSPACE_PROVISIONED_SPACE, new MetricData(MK_DISKSPACE_PROVISIONED_SPACE, timestamp, virtualDisksTotalCapacity));

	}

	/**
	 * Derives ready percent, provisioned capacity, the effective limit and iowait from the
	 * interval's CPU samples. Example for ready: 15000 ms ready over 300000 ms gives 5. Capacity
	 * is usagemhz times 100 divided by usage percent, so 1200 at 30 gives 4000.
	 */
	private void addCalculatedCPUMetrics(long timestamp) {
		// The collection interval is already in milliseconds, for example 300000 for 5 minutes.
		double totalMillis = adapter.getCollectionInterval();
		//find cpu metrics that are not calculated and perform the calculations
		MetricData cpuReady = metricMap.get(MK_CPU_READY);

		if(cpuReady!=null)
		{
			double value = (cpuReady.getValue()*100)/totalMillis;
			metricMap.put(MK_CPU_READY_PERCENT, new MetricData(MK_CPU_READY_PERCENT, cpuReady.getTimestamp(), value));
		}

		MetricData wait = metricMap.get(MK_CPU_WAIT_SUMMATION);
		MetricData idle = metricMap.get(MK_CPU_IDLE_SUMMATION);
		MetricData swapwait = metricMap.get(MK_CPU_SWAPWAIT_SUMMATION);
		MetricData numCPU = metricMap.get(MK_CPU_CORECOUNT_PROVISIONED);
		MetricData cpuUsageMhz = metricMap.get(MK_CPU_USAGEMHZ_AVERAGE);
		MetricData cpuUsagePercent = metricMap.get(MK_CPU_USAGE_AVERAGE);
		Double cpuCapacityProvisioned = null;
		if (cpuUsageMhz != null && cpuUsagePercent != null && cpuUsageMhz.getValue()!=0 && cpuUsagePercent.getValue() != 0) {
			cpuCapacityProvisioned = (cpuUsageMhz.getValue() * 100) / cpuUsagePercent.getValue();
		}
		VdcType vcloudVdc = vCloudClient.getVdc();
		if (cpuCapacityProvisioned != null && numCPU != null && numCPU.getValue()!=0) {
			// Speed per core is rounded up to one decimal in thousands. Example: 4100 on 2 cores
			// gives 2.05, which rounds up to 2.1, so the speed is 2100 and the capacity 4200. The
			// speed is stored per VDC in the adapter for other processors.
			inferredVcpuSpeed = BigDecimal.valueOf(cpuCapacityProvisioned / numCPU.getValue() / 1000).setScale(1, RoundingMode.CEILING).doubleValue() * 1000;
			if(vcloudVdc != null)
				adapter.getVDCInferredVcpuSpeeds().put(vcloudVdc.getId(), inferredVcpuSpeed);
			cpuCapacityProvisioned = inferredVcpuSpeed * numCPU.getValue();
		}
		if (cpuCapacityProvisioned != null){
			metricMap.put(MK_CPU_CAPACITY_PROVISIONED,new MetricData(MK_CPU_CAPACITY_PROVISIONED, timestamp, cpuCapacityProvisioned));
		}
		// Called even when no capacity could be derived, so a VM limit or VDC limit can still be
		// written.
		setCpuEffectiveLimit(timestamp, cpuCapacityProvisioned, numCPU);
		//This will be the best possible over-estimate of the CPU.iowait since we don't have reservation, time spent in "VMKernelConstraints" and swap time
		// Clamped at zero.
		if( idle != null && wait != null && swapwait != null && numCPU !=null){
			// Clamped at zero. Example: wait 9000, idle 2000 and swapwait 1000 give 6000; on 2
			// cores over 300000 ms the pct value is 6000 * 100 / 300000 / 2 = 1.
			Double iowait = Math.max(wait.getValue() - idle.getValue() - swapwait.getValue(), 0);
			metricMap.put(MK_CPU_IOWAIT, new MetricData(MK_CPU_IOWAIT, wait.getTimestamp(), iowait));
			metricMap.put(MK_CPU_IOWAIT_PCT, new MetricData(MK_CPU_IOWAIT_PCT, wait.getTimestamp(), iowait*100/totalMillis/numCPU.getValue()));
		}

	}

	/**
	 * Starts from the provisioned capacity. For a pay-as-you-go VDC with vCpuInMhz2 set, the start
	 * is that speed times the core count, so 1000 on 4 cores gives 4000. A VM limit of "Unlimited"
	 * takes the VDC CPU limit when it is above zero, after unit conversion. A numeric limit
	 * replaces the start value, except that 0 keeps it. Text that fails to parse logs a warning
	 * and keeps it. Nothing is written when the result is null.
	 */
	private void setCpuEffectiveLimit(long timestamp, Double cpuCapacityProvisioned, MetricData numCPU) {
		MetricData cpuLimit = metricMap.get(PK_CPU_LIMIT);
		Double defaultCpuLimitValue = cpuCapacityProvisioned;
		if (HCMUtil.isPayAsYouGoVdc(vCloudClient.getVdc()) && vCloudClient.getVdc().getVCpuInMhz2() != null && numCPU != null) {
			defaultCpuLimitValue = vCloudClient.getVdc().getVCpuInMhz2() * numCPU.getValue();
		}
		Double cpuLimitValue = defaultCpuLimitValue;
		if(cpuLimit != null)
		{
			if (cpuLimit.getStringValue().equalsIgnoreCase("Unlimited")) {
				//Check Org VDC cpu limit
				VdcType vcloudVdc = vCloudClient.getVdc();
				if(vcloudVdc != null)
				{
					ComputeCapacityType computeCapacity = vcloudVdc.getComputeCapacity();
					double vdcCpulimit = computeCapacity.getCpu().getLimit();
					if (vdcCpulimit > 0) {
						vdcCpulimit = HCMUtil.convertIfRequiredForVM(vdcCpulimit, computeCapacity.getCpu().getUnits());
						cpuLimitValue = vdcCpulimit;
					}
				}

			} 
			else {
				try{
					cpuLimitValue = Double.valueOf(cpuLimit.getStringValue());
					if(cpuLimitValue == 0)
						cpuLimitValue = defaultCpuLimitValue;
				} catch(NumberFormatException nfe) {logger.warn("Unable to set effective limit for: " + this.getResourceId(), nfe);}
			}
		}
		
		if (cpuLimitValue != null){
			metricMap.put(MK_CPU_EFFECTIVE_LIMIT, new MetricData(MK_CPU_EFFECTIVE_LIMIT, timestamp, cpuLimitValue));
		}
	}

	/**
	 * Derives guest usage, reservation used, guest demand, contention percent and host usage. Host
	 * contention here is the cpu swapwait summation sample.
	 */
	private void addCalculatedMemoryMetrics(long timestamp) {
		double totalMillis = adapter.getCollectionInterval();

		//find memory metrics that are not calculated and perform the calculations and build the calculated set of metrics per resource.
		MetricData memOverheadMax = metricMap.get(MK_MEM_OVERHEAD_MAX);
		MetricData memActive = metricMap.get(MK_MEM_ACTIVE_AVERAGE);
		MetricData hostContention = metricMap.get(MK_CPU_SWAPWAIT_SUMMATION);
		MetricData numCPU = metricMap.get(MK_CPU_CORECOUNT_PROVISIONED);
		MetricData memConsumed = metricMap.get(MK_MEM_CONSUMED_AVERAGE);
		MetricData memOverhead = metricMap.get(MK_MEM_OVERHEAD_AVERAGE);
		MetricData memgranted = metricMap.get(MK_MEM_GRANTED_AVERAGE);

		if(memgranted!=null)
		{
			// Guest usage is the granted average, copied with the granted sample's timestamp.
			metricMap.put(MK_MEM_GUEST_USAGE,
					new MetricData(MK_MEM_GUEST_USAGE, memgranted.getTimestamp(), memgranted.getValue()));
		}
		setMemoryEffectiveLimit(timestamp);
		if(memoryReservationKB != null)
		{
			// Reservation used is the memory reservation plus overheadMax when that sample exists.
			// Without a reservation from the hardware pass, the value put during that pass is left
			// as is.
			double value = memOverheadMax==null?memoryReservationKB:memoryReservationKB+ memOverheadMax.getValue();
			metricMap.put(MK_MEM_RESERVATION_USED, new MetricData(MK_MEM_RESERVATION_USED, timestamp, value));
		}

		try {

			if (memActive != null && hostContention != null && numCPU != null && memoryAllocationKB != null) {

				/* Adding buffer on memActive */
				double guestNonPageable = getGuestNonPageableEstimate(memActive);
				// Active memory is scaled up by the share of time not in contention, then the
				// non-pageable estimate is added, and the result is capped at allocation. Example:
				// active 1048576, contention 30000 ms, interval 300000, 1 core gives 1048576 / 0.9
				// ≈ 1165084.4, plus 262144 ≈ 1427228.4, below an allocation of 2097152.
				double guestDemand = memActive.getValue()/(1 - (hostContention.getValue() / (totalMillis * numCPU.getValue()))) + guestNonPageable;
				// Guest demand can't be greater than allocated memory.
				double value =  Math.min(guestDemand,memoryAllocationKB);
				metricMap.put(MK_MEM_GUEST_DEMAND, new MetricData(MK_MEM_GUEST_DEMAND, timestamp, value));
			}
			if (hostContention != null && numCPU != null) {
				// Example: 30000 ms of contention over 300000 ms on 1 core gives 10.
				double value = (hostContention.getValue() * 100) / (totalMillis * numCPU.getValue());
				metricMap.put(MK_MEM_CONTENTION_PERCENT, new MetricData(MK_MEM_CONTENTION_PERCENT, timestamp, value));
			}
			if (memConsumed != null && memOverhead != null) {
				double value = memConsumed.getValue() + memOverhead.getValue();
				MetricData md = new MetricData(MK_MEM_HOST_USAGE, timestamp, value);
				metricMap.put(MK_MEM_HOST_USAGE, md);
			}
		} catch (ArithmeticException e) {
			// ignore
		}

	}

	/**
	 * Starts from memoryAllocationKB. A VM limit of "Unlimited" takes the VDC memory limit when it
	 * is above zero, after unit conversion. Any other limit text is parsed as a double, and text
	 * that fails to parse throws NumberFormatException out of this method. Nothing is written when
	 * the result is null.
	 */
	private void setMemoryEffectiveLimit(long timestamp) {
		MetricData memLimit = metricMap.get(PK_MEM_LIMIT);
		Double memEffectiveLimit = memoryAllocationKB;
		if(memLimit != null)
		{
			if (memLimit.getStringValue().equalsIgnoreCase("Unlimited")) {
				//CHeck Org VDC memory limit
				VdcType vcloudVdc = vCloudClient.getVdc();
				if(vcloudVdc != null)
				{
					ComputeCapacityType computeCapacity = vcloudVdc.getComputeCapacity();
					double vdcMemLimit = computeCapacity.getMemory().getLimit();
					if (vdcMemLimit > 0) {
						vdcMemLimit = HCMUtil.convertIfRequiredForVM(vdcMemLimit, computeCapacity.getMemory().getUnits());
						memEffectiveLimit = vdcMemLimit;
					}
				}
			} 
			else {
				memEffectiveLimit = Double.valueOf(memLimit.getStringValue());
			}
		} 
		
		if (memEffectiveLimit != null){
			metricMap.put(MK_MEM_EFFECTIVE_LIMIT, new MetricData(MK_MEM_EFFECTIVE_LIMIT, timestamp, memEffectiveLimit));
		}
	}

	/**
	 * Takes 10% of active memory. When allocation exceeds 262144 the estimate is raised to at
	 * least 262144, and it is always capped at 524288. Example: active 1048576 gives 104857.6,
	 * raised to 262144 for a 2097152 allocation. memoryAllocationKB is unboxed here, so the caller
	 * must ensure it is not null.
	 */
	private double getGuestNonPageableEstimate(MetricData memActiveAverage) {
		final double NON_PAGEABLE_ESTIMATE_PCT = 10.0;
		final double MAX_OVERHEAD_FOR_BUFFER = 256*1024;
		final double MAX_GUESTNONPAGEABLEESTIMATE = 512*1024;
		double guestNonPageableEstimate = memActiveAverage.getValue()*(NON_PAGEABLE_ESTIMATE_PCT/100);
		double memBuffer = 0;
		if (memoryAllocationKB > MAX_OVERHEAD_FOR_BUFFER)
			memBuffer = MAX_OVERHEAD_FOR_BUFFER;
		guestNonPageableEstimate = Math.max(guestNonPageableEstimate, memBuffer);
		guestNonPageableEstimate = Math.min(guestNonPageableEstimate, Double.valueOf(MAX_GUESTNONPAGEABLEESTIMATE));
		return guestNonPageableEstimate;


	}

	public void setVmState(int state)
	{
		this.vmState = state;
	}

	public int getVmState()
	{
		return this.vmState;
	}

	/**
	 * Must be set before processing, because the interval loops unbox it.
	 */
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public void setVCDClient(IVCDClient  vCloudClient)
	{
		this.vCloudClient = vCloudClient;
	}
	public IVCDClient getVCloudClient()
	{
		return vCloudClient;
	}

	/**
	 * Builds the path from the VMId in the resource config and replaces vm with the client's
	 * answer, which may be null. processMetrics then does nothing.
	 */
	public void getVm()
	{
		String vmId = HCMUtil.getVCHSResourceIdByName(resourceConfig, "VMId");
		vm = vCloudClient.getVm("/api/vApp/vm-"+vmId);
	}
}
