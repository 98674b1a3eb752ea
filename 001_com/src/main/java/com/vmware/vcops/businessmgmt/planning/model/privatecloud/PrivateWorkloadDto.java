/*
 * Mutable, serializable holder for one workload's planning result: an id, instance count, OS
 * details, per-instance costs split into CPU, memory, storage, direct and compute parts, matching
 * totals across all instances, the sizing inputs given, and a planning status. Each field has a
 * plain getter and setter, and no method computes or checks anything. Any relation between
 * per-instance and total costs, or between costs and instanceCount, holds only if the code that
 * fills this object keeps it. Unset numbers read as 0, and unset strings and status read as null.
 */
package com.vmware.vcops.businessmgmt.planning.model.privatecloud;

import com.vmware.vcops.businessmgmt.planning.model.common.PlanningStatus;

import java.io.Serializable;

public class PrivateWorkloadDto implements Serializable {

    private static final long serialVersionUID = 2890277826164490308L;

    /**
     * Null until setWorkLoadId is called; nothing here checks for uniqueness or emptiness.
     */
    private String workLoadId;

    /**
     * Plain int with no bound check, so zero or negative counts are stored as given.
     */
    private int instanceCount;

    private String os;

    private String osVariant;

    /**
     * Nothing here requires this to equal the sum of the component per-instance costs below, so
     * the setters can leave them out of step.
     */
    private double totalCostPerInstance;

    private double computeCostPerInstance;

    private double cpuCostPerInstance;

    private double memoryCostPerInstance;

    private double storageCostPerInstance;

    private double directCostPerInstance;

    /**
     * Totals are set independently of the per-instance fields; multiplying by instanceCount is
     * left to whoever fills this object, so changing instanceCount alone does not update them.
     */
    private double totalCpuCost;

    private double totalMemoryCost;

    private double totalStorageCost;

    private double totalDirectCost;

    private double totalComputeCost;

    private double totalCostForAllInstances;

    /**
     * Sizing inputs as supplied for the workload, kept in the same object as the costs they
     * produced.
     */
    private double inputCpuGhz;

    /**
     * Stored as a double, so fractional vCPU values pass through unchanged.
     */
    private double inputVcpu;

    private double inputMemoryGb;

    private double inputStorageGb;

    /**
     * Null unless setPlanningStatus is called.
     */
    private PlanningStatus planningStatus;

    public String getWorkLoadId() {
        return workLoadId;
    }

    public int getInstanceCount() {
        return instanceCount;
    }

    public String getOs() {
        return os;
    }

    public String getOsVariant() {
        return osVariant;
    }

    public double getTotalCostPerInstance() {
        return totalCostPerInstance;
    }

    public double getComputeCostPerInstance() {
        return computeCostPerInstance;
    }

    public double getCpuCostPerInstance() {
        return cpuCostPerInstance;
    }

    public double getMemoryCostPerInstance() {
        return memoryCostPerInstance;
    }

    public double getStorageCostPerInstance() {
        return storageCostPerInstance;
    }

    public double getDirectCostPerInstance() {
        return directCostPerInstance;
    }

    public double getTotalCpuCost() {
        return totalCpuCost;
    }

    public double getTotalMemoryCost() {
        return totalMemoryCost;
    }

    public double getTotalStorageCost() {
        return totalStorageCost;
    }

    public double getTotalDirectCost() {
        return totalDirectCost;
    }

    public double getTotalComputeCost() {
        return totalComputeCost;
    }

    public double getTotalCostForAllInstances() {
        return totalCostForAllInstances;
    }

    public double getInputCpuGhz() {
        return inputCpuGhz;
    }

    public double getInputVcpu() {
        return inputVcpu;
    }

    public double getInputMemoryGb() {
        return inputMemoryGb;
    }

    public double getInputStorageGb() {
        return inputStorageGb;
    }

    public PlanningStatus getPlanningStatus() {
        return planningStatus;
    }

    public void setWorkLoadId(String workLoadId) {
        this.workLoadId = workLoadId;
    }

    public void setInstanceCount(int instanceCount) {
        this.instanceCount = instanceCount;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsVariant(String osVariant) {
        this.osVariant = osVariant;
    }

    public void setTotalCostPerInstance(double totalCostPerInstance) {
        this.totalCostPerInstance = totalCostPerInstance;
    }

    public void setComputeCostPerInstance(double computeCostPerInstance) {
        this.computeCostPerInstance = computeCostPerInstance;
    }

    public void setCpuCostPerInstance(double cpuCostPerInstance) {
        this.cpuCostPerInstance = cpuCostPerInstance;
    }

    public void setMemoryCostPerInstance(double memoryCostPerInstance) {
        this.memoryCostPerInstance = memoryCostPerInstance;
    }

    public void setStorageCostPerInstance(double storageCostPerInstance) {
        this.storageCostPerInstance = storageCostPerInstance;
    }

    public void setDirectCostPerInstance(double directCostPerInstance) {
        this.directCostPerInstance = directCostPerInstance;
    }

    public void setTotalCpuCost(double totalCpuCost) {
        this.totalCpuCost = totalCpuCost;
    }

    public void setTotalMemoryCost(double totalMemoryCost) {
        this.totalMemoryCost = totalMemoryCost;
    }

    public void setTotalStorageCost(double totalStorageCost) {
        this.totalStorageCost = totalStorageCost;
    }

    public void setTotalDirectCost(double totalDirectCost) {
        this.totalDirectCost = totalDirectCost;
    }

    public void setTotalComputeCost(double totalComputeCost) {
        this.totalComputeCost = totalComputeCost;
    }

    public void setTotalCostForAllInstances(double totalCostForAllInstances) {
        this.totalCostForAllInstances = totalCostForAllInstances;
    }

    public void setInputCpuGhz(double inputCpuGhz) {
        this.inputCpuGhz = inputCpuGhz;
    }

    public void setInputVcpu(double inputVcpu) {
        this.inputVcpu = inputVcpu;
    }

    public void setInputMemoryGb(double inputMemoryGb) {
        this.inputMemoryGb = inputMemoryGb;
    }

    public void setInputStorageGb(double inputStorageGb) {
        this.inputStorageGb = inputStorageGb;
    }

    public void setPlanningStatus(PlanningStatus planningStatus) {
        this.planningStatus = planningStatus;
    }


}
