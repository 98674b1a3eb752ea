package com.vmware.vcops.adapter3.hcm;

import com.galvarex.alive.common.adapter3.MetricData;
import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.ResourceKey;

import java.util.List;
import java.util.Map;

/**
 * What VMMetricProcessor asks of the adapter that drives it: the collection interval, the vCPU
 * speeds inferred per VDC and the VDC storage profiles that VM disks report into. HCXAdapter and
 * the vCloud adapter both provide it.
 */
public interface VMMetricAdapter {

    int getCollectionInterval();

    Map<String, Double> getVDCInferredVcpuSpeeds();

    VdcStorageProfile getOrUpdateStorageProfileForVdc(String vdcId, String profileName);

    /** A VDC storage profile: VM disk metrics are added to it and the VM becomes its child. */
    interface VdcStorageProfile {
        String getName();

        void addDiskMetrics(Map<MetricKey, MetricData> diskMetricsMap, String id);

        List<ResourceKey> getChildKeys();
    }
}
