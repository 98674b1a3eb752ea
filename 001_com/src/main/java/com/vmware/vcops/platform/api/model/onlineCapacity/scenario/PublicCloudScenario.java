/*
 * Scenario aimed at a public cloud rather than a cluster. It carries the same ManualConfig and
 * ExistingVmConfig workload lists as AddWorkloadScenario, plus the cloud type. Its fields are
 * mutable through setters and stored as given.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity.scenario;

import java.util.List;
import java.util.UUID;

public class PublicCloudScenario extends Scenario {

    private static final long serialVersionUID = 776466722781043344L;

    private List<AddWorkloadScenario.ManualConfig> manualConfigs;
    private List<AddWorkloadScenario.ExistingVmConfig> vms;
    private PublicCloudType cloudType;

    /**
     * The cloud type is taken as given; AWSCloudScenario always passes AWS.
     */
    public PublicCloudScenario(UUID id, String name, String type, long creationDate, long startDate, long endDate, PublicCloudType cloudType, List<AddWorkloadScenario.ManualConfig> manualConfigs, List<AddWorkloadScenario.ExistingVmConfig> vms) {
        super(id, name, type, creationDate, startDate, endDate);
        this.cloudType = cloudType;
        this.manualConfigs = manualConfigs;
        this.vms = vms;
    }

    public List<AddWorkloadScenario.ManualConfig> getManualConfigs() {
        return manualConfigs;
    }

    public void setManualConfigs(List<AddWorkloadScenario.ManualConfig> manualConfigs) {
        this.manualConfigs = manualConfigs;
    }

    public List<AddWorkloadScenario.ExistingVmConfig> getVms() {
        return vms;
    }

    public void setVms(List<AddWorkloadScenario.ExistingVmConfig> vms) {
        this.vms = vms;
    }

    public PublicCloudType getCloudType() {
        return cloudType;
    }

    public void setCloudType(PublicCloudType cloudType) {
        this.cloudType = cloudType;
    }

    /**
     * Only two targets exist; adding one means updating every place that switches on this enum.
     */
    public enum PublicCloudType {

        VMC, AWS
    }
}
