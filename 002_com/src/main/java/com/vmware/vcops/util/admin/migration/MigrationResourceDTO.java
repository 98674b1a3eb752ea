/*
 * Holds the figures of a migration resource check: a response status, resource and metric counts,
 * CPU and memory totals, data-directory space, an estimated time remaining, adapter kinds and
 * names, a partial or complete result state, and a nested requirement record. Requirement figures
 * can be read from the nested MigrationRequirementDTO or through delegating getters on this
 * object, which return null when no requirement is set. Several fields are stored as Long but read
 * back as Integer or Double.
 */
package com.vmware.vcops.util.admin.migration;

import java.io.Serializable;
import java.util.List;

public class MigrationResourceDTO implements Serializable {

    private static final long serialVersionUID = -632109233132384435L;

    private ResponseStatusEnum responseStatus;
    /**
     * Boxed fields start as null, so each getter can return null until its setter is called.
     */
    private Long              numberOfResources;
    private Long              numberOfMetrics;
    private Long              noOfAnalytics;
    private Long              numCPUs;
    private Long              totalMemory;
    private Double            dataDirFreeSpace;
    private Double            dataDirTotalSpace;
    private Double                       sizeOFSDB;
    private Long                         estimatedTimeRemaining;
    private List<String>                 adapterKinds;
    private List<String>                 adapterKindNames;
    private ResultStateEnum              resultState;
    private MigrationRequirementDTO      migrationRequirement;

    public ResponseStatusEnum getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(ResponseStatusEnum responseStatus) {
        this.responseStatus = responseStatus;
    }

    public Long getNumberOfResources() {
        return numberOfResources;
    }

    public void setNumberOfResources(Long numberOfResources) {
        this.numberOfResources = numberOfResources;
    }

    public Long getNumberOfMetrics() {
        return numberOfMetrics;
    }

    public void setNumberOfMetrics(Long numberOfMetrics) {
        this.numberOfMetrics = numberOfMetrics;
    }

    public Double getSizeOFSDB() {
        return sizeOFSDB;
    }

    public void setSizeOFSDB(Double sizeOFSDB) {
        this.sizeOFSDB = sizeOFSDB;
    }

    public Long getEstimatedTimeRemaining() {
        return estimatedTimeRemaining;
    }

    public void setEstimatedTimeRemaining(Long estimatedTimeRemaining) {
        this.estimatedTimeRemaining = estimatedTimeRemaining;
    }

    public List<String> getAdapterKinds() {
        return adapterKinds;
    }

    public void setAdapterKinds(List<String> adapterKinds) {
        this.adapterKinds = adapterKinds;
    }

    /**
     * The adapter-name accessors read and write adapterKindNames, so both names refer to one
     * field.
     */
    public List<String> getAdapterNames() {
        return adapterKindNames;
    }

    public void setAdapterNames(List<String> adapterKindNames) {
        this.adapterKindNames = adapterKindNames;
    }

    public MigrationRequirementDTO getMigrationRequirement() {
        return migrationRequirement;
    }

    public void setMigrationRequirement(MigrationRequirementDTO migrationRequirement) {
        this.migrationRequirement = migrationRequirement;
    }

    /**
     * The delegating getters box the nested primitives, so a requirement that is present but never
     * filled gives 0 or 0.0, not null.
     */
    public Integer getClusterNodeCount() {
        if (migrationRequirement != null) return migrationRequirement.getClusterNodeCount();
        return null;
    }

    public Double getDiskSpace() {
        if (migrationRequirement != null) return migrationRequirement.getDiskSpace();
        return null;
    }

    public Integer getCpuCoreCount() {
        if (migrationRequirement != null) return migrationRequirement.getCpuCoreCount();
        return null;
    }

    public Double getMemory() {
        if (migrationRequirement != null) return migrationRequirement.getMemory();
        return null;
    }

    public Integer getNoOfAnalytics() {
        // Long.intValue keeps only the low 32 bits: 4294967297 comes back as 1, and 2147483648
        // comes back as -2147483648.
        return noOfAnalytics != null ? noOfAnalytics.intValue() : null;
    }

    /**
     * The setter takes a Long while the getter returns an Integer, so a value comes back unchanged
     * only within int range.
     */
    public void setNoOfAnalytics(Long noOfAnalytics) {
        this.noOfAnalytics = noOfAnalytics;
    }

    public Integer getNumCPUs() {
        return numCPUs != null ? numCPUs.intValue() : null;
    }

    public void setNumCPUs(Long numCPUs) {
        this.numCPUs = numCPUs;
    }

    public Double getTotalMemory() {
        // Widening long to double is exact up to 2^53; larger totals may come back rounded.
        return totalMemory != null ? totalMemory.doubleValue() : null;
    }

    public void setTotalMemory(Long totalMemory) {
        this.totalMemory = totalMemory;
    }

    public Double getDataDirFreeSpace() {
        return dataDirFreeSpace;
    }

    public void setDataDirFreeSpace(Double dataDirFreeSpace) {
        this.dataDirFreeSpace = dataDirFreeSpace;
    }

    public Double getDataDirTotalSpace() {
        return dataDirTotalSpace;
    }

    public void setDataDirTotalSpace(Double dataDirTotalSpace) {
        this.dataDirTotalSpace = dataDirTotalSpace;
    }

    public ResultStateEnum getResultState() {
        return resultState;
    }

    public void setResultState(ResultStateEnum resultState) {
        this.resultState = resultState;
    }

    public static enum ResponseStatusEnum {
        SUCCESS,
        FAILED,
        VALIDATION_ERROR
    }

    /**
     * PARTIAL or COMPLETE is stored as given; nothing in this class derives it from the other
     * fields.
     */
    public static enum ResultStateEnum {
        PARTIAL,
        COMPLETE
    }

    /**
     * A requirement record nested here and also referenced from
     * MigrationSourceParam.ImportSourceParam; its primitive fields default to zero, so an unset
     * figure reads as 0.
     */
    public static class MigrationRequirementDTO implements Serializable {
        private static final long serialVersionUID = -732119235932384239L;
        private int clusterNodeCount;
        private double diskSpace;
        private int cpuCoreCount;
        private double memory;
        /**
         * resourceCount and metricCount have no delegating getters on the outer class and are kept
         * apart from its numberOfResources and numberOfMetrics fields.
         */
        private int resourceCount;
        private int metricCount;

        public int getClusterNodeCount() {
            return clusterNodeCount;
        }

        public void setClusterNodeCount(int clusterNodeCount) {
            this.clusterNodeCount = clusterNodeCount;
        }

        public double getDiskSpace() {
            return diskSpace;
        }

        public void setDiskSpace(double diskSpace) {
            this.diskSpace = diskSpace;
        }

        public int getCpuCoreCount() {
            return cpuCoreCount;
        }

        public void setCpuCoreCount(int cpuCoreCount) {
            this.cpuCoreCount = cpuCoreCount;
        }

        public double getMemory() {
            return memory;
        }

        public void setMemory(double memory) {
            this.memory = memory;
        }

        public int getResourceCount() {
            return resourceCount;
        }

        public void setResourceCount(int resourceCount) {
            this.resourceCount = resourceCount;
        }

        public int getMetricCount() {
            return metricCount;
        }

        public void setMetricCount(int metricCount) {
            this.metricCount = metricCount;
        }


    }


}
