/*
 * Cluster scenario that adds workload given as manual VM profiles (ManualConfig) and as entries
 * naming existing VMs (ExistingVmConfig). Both lists are stored as the same list objects passed in
 * and can be replaced through setters; nothing checks them for null or empty. PublicCloudScenario
 * reuses both nested types for its own workload lists.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity.scenario;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

public class AddWorkloadScenario extends ClusterRelatedScenario {

    private static final long serialVersionUID = 8449734786339018838L;

    /**
     * May be null or empty; the constructor stores whatever it is given.
     */
    private List<ManualConfig> manualConfigs;
    private List<ExistingVmConfig> vms;

    public AddWorkloadScenario(UUID id, String name, String type, long creationTime, long startDate, long endDate, UUID vcId, String vcName, UUID dcId, String dcName, UUID clusterId, String clusterName, List<ManualConfig> manualConfigs,
            List<ExistingVmConfig> vms) {
        super(id, name, type, creationTime, startDate, endDate, vcId, vcName, dcId, dcName, clusterId, clusterName);
        this.manualConfigs = manualConfigs;
        this.vms = vms;
    }

    public List<ManualConfig> getManualConfigs() {
        return manualConfigs;
    }

    public void setManualConfigs(List<ManualConfig> manualConfigs) {
        this.manualConfigs = manualConfigs;
    }

    public List<ExistingVmConfig> getVms() {
        return vms;
    }

    public void setVms(List<ExistingVmConfig> vms) {
        this.vms = vms;
    }

    /**
     * Mutable bean for one manual VM profile. The primitive fields default to 0, and the Integer
     * utilization fields may stay null. No value, utilization included, is range-checked.
     */
    public static class ManualConfig implements Serializable {

        private static final long serialVersionUID = 4133911596699984554L;

        private int cpu;
        private Integer cpuUtilization;
        private int memory;
        private Integer memoryUtilization;
        private int storage;
        private Integer storageUtilization;
        private Integer utilization;
        private String provisioningType;
        /**
         * Stored as given; zero or negative values are not rejected.
         */
        private int vmCount;

        /**
         * Builds an empty profile for setters to fill: the ints are 0 and the other fields are
         * null.
         */
        public ManualConfig() {

        }

        /**
         * Copies every argument unchanged, nulls included for the boxed and String parameters.
         */
        public ManualConfig(int cpu, Integer cpuUtilization, int memory, Integer memoryUtilization, int storage, Integer storageUtilization, Integer utilization, String provisioningType, int vmCount) {
            this.cpu = cpu;
            this.cpuUtilization = cpuUtilization;
            this.memory = memory;
            this.memoryUtilization = memoryUtilization;
            this.storage = storage;
            this.storageUtilization = storageUtilization;
            this.utilization = utilization;
            this.provisioningType = provisioningType;
            this.vmCount = vmCount;
        }

        public int getCpu() {
            return cpu;
        }

        public void setCpu(int cpu) {
            this.cpu = cpu;
        }

        public Integer getCpuUtilization() {
            return cpuUtilization;
        }

        public void setCpuUtilization(Integer cpuUtilization) {
            this.cpuUtilization = cpuUtilization;
        }

        public int getMemory() {
            return memory;
        }

        public void setMemory(int memory) {
            this.memory = memory;
        }

        public Integer getMemoryUtilization() {
            return memoryUtilization;
        }

        public void setMemoryUtilization(Integer memoryUtilization) {
            this.memoryUtilization = memoryUtilization;
        }

        public int getStorage() {
            return storage;
        }

        public void setStorage(int storage) {
            this.storage = storage;
        }

        public Integer getStorageUtilization() {
            return storageUtilization;
        }

        public void setStorageUtilization(Integer storageUtilization) {
            this.storageUtilization = storageUtilization;
        }

        public Integer getUtilization() {
            return utilization;
        }

        public void setUtilization(Integer utilization) {
            this.utilization = utilization;
        }

        public String getProvisioningType() {
            return provisioningType;
        }

        public void setProvisioningType(String provisioningType) {
            this.provisioningType = provisioningType;
        }

        public int getVmCount() {
            return vmCount;
        }

        public void setVmCount(int vmCount) {
            this.vmCount = vmCount;
        }
    }

    /**
     * Names an existing VM by id string and display name, with a count. It has no no-argument
     * constructor, so all three values come in at construction.
     */
    public static class ExistingVmConfig implements Serializable {

        private static final long serialVersionUID = 6859931593724131241L;

        private String vmId;
        private String vmName;
        private int count;

        /**
         * Nothing is validated; ids and names may be null, and count may be zero or negative.
         */
        public ExistingVmConfig(String vmId, String vmName, int count) {
            this.vmId = vmId;
            this.vmName = vmName;
            this.count = count;
        }

        public String getVmId() {
            return vmId;
        }

        public void setVmId(String vmId) {
            this.vmId = vmId;
        }

        public String getVmName() {
            return vmName;
        }

        public void setVmName(String vmName) {
            this.vmName = vmName;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
