/*
 * Describes the workload of a scenario as two lists: ManualConfig entries that spell out a VM
 * profile by hand, and ExistingVmConfig entries that refer to a VM by id and name with a count.
 * The constructor and setters store both lists by reference, with no copy and no null check. Each
 * entry also carries optional yearly growth rates, and because those rate fields are Integer, null
 * stays distinct from 0.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity.whatif;

import java.io.Serializable;
import java.util.List;

public class WorkloadScenarioContent extends ScenarioContent {

    private static final long serialVersionUID = -6033451554381245373L;

    /**
     * Either list may be null or empty, and nothing here requires at least one entry overall.
     */
    private List<ManualConfig> manualConfigs;
    private List<ExistingVmConfig> vms;


    /**
     * Keeps both references as given, so later changes to the caller's lists show through the
     * getters.
     */
    public WorkloadScenarioContent(List<ManualConfig> manualConfigs, List<ExistingVmConfig> vms){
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
     * One hand-built VM profile. cpu, memory, storage and vmCount are primitive int and cannot be
     * null, while each utilization and growth field is Integer and may be null when not given.
     */
    public static class ManualConfig implements Serializable {

        private static final long serialVersionUID = 4133911596699984554L;

        /**
         * Each resource has a size, a utilization and a yearly growth field, in the order cpu,
         * memory, storage.
         */
        private int cpu;
        private Integer cpuUtilization;
        private Integer cpuUtilizationGrowthPerYear;
        private int memory;
        private Integer memoryUtilization;
        private Integer memoryUtilizationGrowthPerYear;
        private int storage;
        private Integer storageUtilization;
        private Integer storageUtilizationGrowthPerYear;
        /**
         * provisioningType and vmInstanceOS are free-form strings, and nothing here checks their
         * values.
         */
        private String provisioningType;
        /**
         * utilization and utilizationGrowthPerYear sit beside the per-resource fields, and this
         * class neither relates nor combines them.
         */
        private Integer utilization;
        private Integer utilizationGrowthPerYear;
        private String vmInstanceOS;
        /**
         * Not checked, so 0 or negative counts are kept.
         */
        private int vmCount;

        /**
         * Takes fourteen arguments in field order, and the first nine are all numeric, so swapped
         * arguments still compile. For example, new ManualConfig(4, 50, 10, 8, 60, 5, 100, 70, 20,
         * type, null, null, os, 3) gives cpu 4, cpuUtilization 50, cpuUtilizationGrowthPerYear 10,
         * memory 8, storage 100, no overall utilization or growth, and vmCount 3.
         */
        public ManualConfig(int cpu, Integer cpuUtilization, Integer cpuUtilizationGrowthPerYear, int memory, Integer memoryUtilization, Integer memoryUtilizationGrowthPerYear,
                            int storage, Integer storageUtilization, Integer storageUtilizationGrowthPerYear, String provisioningType, Integer utilization,
                            Integer utilizationGrowthPerYear, String vmInstanceOS, int vmCount) {
            this.cpu = cpu;
            this.cpuUtilization = cpuUtilization;
            this.cpuUtilizationGrowthPerYear = cpuUtilizationGrowthPerYear;
            this.memory = memory;
            this.memoryUtilization = memoryUtilization;
            this.memoryUtilizationGrowthPerYear = memoryUtilizationGrowthPerYear;
            this.storage = storage;
            this.storageUtilization = storageUtilization;
            this.storageUtilizationGrowthPerYear = storageUtilizationGrowthPerYear;
            this.provisioningType = provisioningType;
            this.utilization = utilization;
            this.utilizationGrowthPerYear = utilizationGrowthPerYear;
            this.vmInstanceOS = vmInstanceOS;
            this.vmCount = vmCount;
        }

        /**
         * Returns the raw int, so unlike the utilization getters it can never return null.
         */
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

        /**
         * Overall value, separate from the per-resource utilizations, and it may be null.
         */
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

        public String getVmInstanceOS() {
            return vmInstanceOS;
        }

        public void setVmInstanceOS(String vmInstanceOS) {
            this.vmInstanceOS = vmInstanceOS;
        }

        /**
         * The growth accessors sit here, apart from the matching size and utilization accessors,
         * and each may return null.
         */
        public Integer getCpuUtilizationGrowthPerYear() {
            return cpuUtilizationGrowthPerYear;
        }

        public void setCpuUtilizationGrowthPerYear(Integer cpuUtilizationGrowthPerYear) {
            this.cpuUtilizationGrowthPerYear = cpuUtilizationGrowthPerYear;
        }

        public Integer getMemoryUtilizationGrowthPerYear() {
            return memoryUtilizationGrowthPerYear;
        }

        public void setMemoryUtilizationGrowthPerYear(Integer memoryUtilizationGrowthPerYear) {
            this.memoryUtilizationGrowthPerYear = memoryUtilizationGrowthPerYear;
        }

        public Integer getStorageUtilizationGrowthPerYear() {
            return storageUtilizationGrowthPerYear;
        }

        public void setStorageUtilizationGrowthPerYear(Integer storageUtilizationGrowthPerYear) {
            this.storageUtilizationGrowthPerYear = storageUtilizationGrowthPerYear;
        }

        public Integer getUtilizationGrowthPerYear() {
            return utilizationGrowthPerYear;
        }

        public void setUtilizationGrowthPerYear(Integer utilizationGrowthPerYear) {
            this.utilizationGrowthPerYear = utilizationGrowthPerYear;
        }
    }

    /**
     * Refers to a VM by vmId and vmName, with a count and optional yearly growth rates.
     */
    public static class ExistingVmConfig implements Serializable {

        private static final long serialVersionUID = 6859931593724131241L;

        /**
         * Neither the id nor the name is checked here, so either may be null, and this class does
         * not ensure they name the same VM.
         */
        private String vmId;
        private String vmName;
        private int count;
        /**
         * A primitive flag with no link in this class to the four rates below. Setting it false
         * leaves the rates stored, and setting it true does not require any of them.
         */
        private boolean considerUtilizationGrowth;
        /**
         * The overall rate comes first, then cpu, memory and storage, and each is Integer, so null
         * stays distinct from 0.
         */
        private Integer utilizationGrowthPercentagePerYear;
        private Integer cpuUtilizationGrowthPercentagePerYear;
        private Integer memoryUtilizationGrowthPercentagePerYear;
        private Integer storageUtilizationGrowthPercentagePerYear;

        /**
         * Takes eight arguments in field order, and the four trailing Integer rates share a type,
         * so swapping them still compiles. For example, new ExistingVmConfig(id, name, 2, true,
         * null, 10, 5, 0) keeps no overall rate, cpu 10, memory 5 and storage 0, and
         * getCpuUtilizationGrowthPercentagePerYear then returns 10.
         */
        public ExistingVmConfig(String vmId, String vmName, int count, boolean considerUtilizationGrowth, Integer utilizationGrowthPercentagePerYear,
                                Integer cpuUtilizationGrowthPercentagePerYear, Integer memoryUtilizationGrowthPercentagePerYear, Integer storageUtilizationGrowthPercentagePerYear) {
            this.vmId = vmId;
            this.vmName = vmName;
            this.count = count;
            this.considerUtilizationGrowth = considerUtilizationGrowth;
            this.utilizationGrowthPercentagePerYear = utilizationGrowthPercentagePerYear;
            this.cpuUtilizationGrowthPercentagePerYear = cpuUtilizationGrowthPercentagePerYear;
            this.memoryUtilizationGrowthPercentagePerYear = memoryUtilizationGrowthPercentagePerYear;
            this.storageUtilizationGrowthPercentagePerYear = storageUtilizationGrowthPercentagePerYear;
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

        /**
         * Returned as stored, since 0 or negative values are not rejected.
         */
        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        /**
         * Returns only the flag. Callers must read the rate getters themselves, and those can hold
         * values even when this is false.
         */
        public boolean isConsiderUtilizationGrowth() {
            return considerUtilizationGrowth;
        }

        public void setConsiderUtilizationGrowth(boolean considerUtilizationGrowth) {
            this.considerUtilizationGrowth = considerUtilizationGrowth;
        }

        /**
         * Null when no overall rate was given, even if the flag is true.
         */
        public Integer getUtilizationGrowthPercentagePerYear() {
            return utilizationGrowthPercentagePerYear;
        }

        public void setUtilizationGrowthPercentagePerYear(Integer utilizationGrowthPercentagePerYear) {
            this.utilizationGrowthPercentagePerYear = utilizationGrowthPercentagePerYear;
        }

        public Integer getCpuUtilizationGrowthPercentagePerYear() {
            return cpuUtilizationGrowthPercentagePerYear;
        }

        public void setCpuUtilizationGrowthPercentagePerYear(Integer cpuUtilizationGrowthPercentagePerYear) {
            this.cpuUtilizationGrowthPercentagePerYear = cpuUtilizationGrowthPercentagePerYear;
        }

        public Integer getMemoryUtilizationGrowthPercentagePerYear() {
            return memoryUtilizationGrowthPercentagePerYear;
        }

        public void setMemoryUtilizationGrowthPercentagePerYear(Integer memoryUtilizationGrowthPercentagePerYear) {
            this.memoryUtilizationGrowthPercentagePerYear = memoryUtilizationGrowthPercentagePerYear;
        }

        public Integer getStorageUtilizationGrowthPercentagePerYear() {
            return storageUtilizationGrowthPercentagePerYear;
        }

        public void setStorageUtilizationGrowthPercentagePerYear(Integer storageUtilizationGrowthPercentagePerYear) {
            this.storageUtilizationGrowthPercentagePerYear = storageUtilizationGrowthPercentagePerYear;
        }
    }
}
