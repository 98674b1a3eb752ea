/*
 * Collects one VDC's metrics from the vCloud client and hands them to the adapter as a single
 * batch. processMetrics does nothing until setVCDClient has supplied a client and that client
 * returns a VDC. It then reads the compute capacity and storage profiles and passes them to
 * processVDCCurrentMetrics. That method gathers VM and vApp counts, CPU and memory capacity, and
 * the VDC-wide storage totals into one list. Each storage profile also reports its own metrics
 * through the shared StorageProfile objects kept by the adapter.
 */
package com.vmware.vcops.adapter3.vchs;

import com.vmware.vcops.adapter3.hcm.MetricProcessor;
import com.galvarex.alive.common.adapter3.AdapterBase;
import com.galvarex.alive.common.adapter3.MetricData;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.vmware.vcloud.api.rest.schema.CapacityWithUsageType;
import com.vmware.vcloud.api.rest.schema.ComputeCapacityType;
import com.vmware.vcloud.api.rest.schema.QueryResultOrgVdcStorageProfileRecordType;
import com.vmware.vcloud.api.rest.schema.VdcType;
import com.vmware.vcops.adapter3.vchs.client.VCDClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Generates all the metrics for a particular instance of VDC.
 * Gathers the information from the vCloud client and adds
 * the metric data to the adapter base.
 **/
public class VDCMetricProcessor extends MetricProcessor<VCHSAdapter> {

    /**
     * Cloud client used for this VDC
     */
    private VCDClient vCloudClient = null;

    public VDCMetricProcessor(AdapterBase adapter, ResourceConfig resConf) {
        super(adapter, resConf);
    }

    @Override
    public void processMetrics() {
        // Without a client nothing is collected; setVCDClient must run first.
        if (vCloudClient != null) {
            VdcType vcloudVdc = vCloudClient.getVdc();
            if (vcloudVdc != null) {
                ComputeCapacityType computeCapacity = vcloudVdc.getComputeCapacity();

                List<QueryResultOrgVdcStorageProfileRecordType> storageProfiles = vCloudClient.getStorageProfiles();

                // The allocation model argument is not read by the receiving method, which asks
                // the client directly whether the VDC is Pay As You Go.
                processVDCCurrentMetrics(vcloudVdc.getAllocationModel(), computeCapacity, storageProfiles);
            }
        }
    }

    /**
     * Sets and registers all the metric data of a certain VDC
     * with the adapter.
     */
    public void processVDCCurrentMetrics(String allocationModel, ComputeCapacityType computeCapacity,
            List<QueryResultOrgVdcStorageProfileRecordType> storageProfiles) {
        // Every metric for this run is collected here and sent to the adapter in one call at the
        // end.
        List<MetricData> mdList = new ArrayList<MetricData>();
        addMetricToList("summary", "VMCount", vCloudClient.getVmCount(), mdList);
        addMetricToList("summary", "VappCount", vCloudClient.getVappCount(), mdList);
        addMetricToList("summary", "PoweredOnVMCount", vCloudClient.getPoweredOnVMCount(), mdList);
        addMetricToList("summary", "PoweredOffVMCount", vCloudClient.getPoweredOffVMCount(), mdList);
        addMetricToList("summary", "SuspendedVMCount", vCloudClient.getSuspendedVMCount(), mdList);
        // A missing compute capacity drops only the CPU and memory metrics; the counts and storage
        // metrics are still reported.
        if (computeCapacity != null) {
            CapacityWithUsageType cpu = computeCapacity.getCpu();
            addCapacityMetrics("cpu", cpu, mdList);
            CapacityWithUsageType memory = computeCapacity.getMemory();
            addCapacityMetrics("mem", memory, mdList);
        }
        addStorageCapacityMetrics(storageProfiles, mdList);
        // The whole list goes to the adapter under this processor's resource configuration.
        adapter.addMetricData(resourceConfig, mdList);
    }

    private void addStorageCapacityMetrics(List<QueryResultOrgVdcStorageProfileRecordType> storageProfiles,
            List<MetricData> mdList) {
        // A null or empty profile list adds no storage metrics at all, not even zero totals.
        if (storageProfiles != null && !storageProfiles.isEmpty()) {
            // This object only sums values for the whole VDC: it is keyed by the VDC id with an
            // empty name and is never registered with the adapter.
            StorageProfile vdcTotalStorageProfile = new StorageProfile(StorageProfile.Level.VDC, vCloudClient.getVdc()
                    .getId(), "");
            for (QueryResultOrgVdcStorageProfileRecordType storageProfileRecord : storageProfiles) {
                // A record missing its limit or its used size is skipped entirely, whereas a
                // missing IOPS value only skips that field.
                if (storageProfileRecord.getStorageLimitMB() == null || storageProfileRecord.getStorageUsedMB() == null) {
                    continue;
                }
                // The per-profile object comes from the adapter, looked up by VDC id and profile
                // name, so the same name under this VDC maps to one shared object.
                StorageProfile vdcProfile = adapter.getOrUpdateStorageProfileForVdc(vCloudClient.getVdc().getId(),
                        storageProfileRecord.getName());
                vdcProfile.setLevelName(resourceConfig.getResourceName());
                vdcProfile.allocatedSpace += storageProfileRecord.getStorageLimitMB().intValue();
                vdcProfile.usedSpace += storageProfileRecord.getStorageUsedMB().intValue();
                if (storageProfileRecord.getIopsLimit() != null)
                    vdcProfile.allocatedIops += storageProfileRecord.getIopsLimit();
                if (storageProfileRecord.getIopsAllocated() != null)
                    vdcProfile.usedIops += storageProfileRecord.getIopsAllocated();
                // The profile reports its own storage metrics under this processor, apart from
                // mdList.
                vdcProfile.addStorageMetrics(this);
                vdcProfile.setParentKey(resourceConfig.getResourceKey());
                // The VDC total adds each profile's current sums. For example, profiles holding
                // 100 MB and 200 MB allocated give a 300 MB total.
                vdcTotalStorageProfile.allocatedSpace += vdcProfile.allocatedSpace;
                vdcTotalStorageProfile.usedSpace += vdcProfile.usedSpace;
                vdcTotalStorageProfile.allocatedIops += vdcProfile.allocatedIops;
                vdcTotalStorageProfile.usedIops += vdcProfile.usedIops;
            }
            // The summed totals become VDC-level metrics in mdList.
            vdcTotalStorageProfile.addInstanceStorage(this, mdList);
        }
    }

    public void setVCDClient(VCDClient vCloudClient) {
        this.vCloudClient = vCloudClient;
    }

    /**
     * Adds all the capacity metrics for a certain resource.
     */
    protected void addCapacityMetrics(String metricGroup, CapacityWithUsageType capacity, List<MetricData> mdList) {
        // A null capacity is skipped, but overhead, allocated, used and reserved are unboxed
        // without null checks.
        if (capacity != null) {
            addMetricToList(metricGroup, "Overhead",
                    VCHSUtil.convertIfRequiredForParent(capacity.getOverhead().longValue(), capacity.getUnits()), mdList);
            //Allocated capacity is not reported for Pay As You Go VDCs.
            if (!VCHSUtil.isPayAsYouGoVdc(vCloudClient.getVdc())) {
                // Allocated is reported only when the converted value is above zero, so a zero
                // allocation yields no metric rather than 0.
                double alloctionValue = VCHSUtil.convertIfRequiredForParent(capacity.getAllocated().longValue(),
                        capacity.getUnits());
                if (alloctionValue > 0) {
                    addMetricToList(metricGroup, "Allocated", alloctionValue, mdList);
                }
            }
            double usedValue = VCHSUtil.convertIfRequiredForParent(capacity.getUsed().longValue(), capacity.getUnits());
            addMetricToList(metricGroup, "Used", usedValue, mdList);
            //Pay As You Go VDCs report the used capacity as reserved.
            double reservedValue;
            // For a Pay As You Go VDC with 2000 used, Reserved is also reported as 2000, and the
            // reserved field is not read.
            if (VCHSUtil.isPayAsYouGoVdc(vCloudClient.getVdc())) {
                reservedValue = usedValue;
            }
            else {
                reservedValue = VCHSUtil.convertIfRequiredForParent(capacity.getReserved().longValue(), capacity.getUnits());
            }
            addMetricToList(metricGroup, "Reserved", reservedValue, mdList);
        }
    }
}
