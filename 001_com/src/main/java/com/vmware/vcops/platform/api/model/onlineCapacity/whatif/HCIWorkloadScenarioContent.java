/*
 * Workload scenario that also carries a VSANStoragePolicy, while WorkloadScenarioContent stores
 * the manual configs and the VM list.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity.whatif;

import java.util.List;

public class HCIWorkloadScenarioContent extends WorkloadScenarioContent {

    private static final long serialVersionUID = 3553231719384156074L;
    /**
     * Not checked for null, and it can be replaced through setStoragePolicy after construction.
     */
    private VSANStoragePolicy storagePolicy;

    public HCIWorkloadScenarioContent(List<ManualConfig> manualConfigs, List<ExistingVmConfig> vms, VSANStoragePolicy storagePolicy) {
        super(manualConfigs, vms);
        this.storagePolicy = storagePolicy;
    }

    public VSANStoragePolicy getStoragePolicy() {
        return storagePolicy;
    }

    public void setStoragePolicy(VSANStoragePolicy storagePolicy) {
        this.storagePolicy = storagePolicy;
    }
}
