/*
 * Mutable, serializable bean holding one workload's sizing and pricing: input allocations, public
 * cloud equivalents, instance type, count and costs, region and price plan, storage details, a
 * nested labor cost and a planning status. Every field is set and read through plain accessors
 * with no validation, so the class never checks consistency between related values. The one
 * derived value is getStorageConfiguration, which joins storageKind, storageName (or storageType
 * if that is null) and storageCategory into a dot-separated label.
 */
package com.vmware.vcops.businessmgmt.planning.model.publiccloud;

import com.vmware.vcops.businessmgmt.planning.model.common.PlanningStatus;

import java.io.Serializable;

public class PublicCloudWorkloadDto implements Serializable {
    /**
     * Java serialization compares this id on read, so changing it makes streams written with the
     * old value fail to deserialize.
     */
    private static final long serialVersionUID = 1928843427969172405L;
    private String workLoadId;
    private String instanceType;
    private int instanceCount;
    private double costPerInstance;
    /**
     * Stored as given; nothing here computes it from costPerInstance and instanceCount or checks
     * that it matches them.
     */
    private double totalCostPerInstanceType;
    private double inputAllocationVcpu;
    private double inputAllocationCpuGhz;
    private double inputAllocationMemoryGB;
    private double inputAllocationStorageGB;
    private double publicCloudEquivalentvCpu;
    private double publicCloudEquivalentMemoryGB;
    private double publicCloudEquivalentStorageGB;
    private String os;
    private String region;
    private String optimization;
    private String computePricePlan;
    private String computePriceRegion;
    private double sanStorageCost;
    private double nasStorageCost;
    /**
     * Can be null, since it has no default; AdditionalCostDto is itself Serializable, so it is
     * written along with this object.
     */
    private AdditionalCostDto additionalCost;
    private PlanningStatus planningStatus;
    private double instanceStorageGb;
    /**
     * Read by getStorageConfiguration only as a fallback when storageName is null.
     */
    private String storageType;

private String storageName;

private String storageCategory;

private String storageKind;
    private String recommendedStorageCombination;
    private double additionalStorageGbProvisioned;

    /**
     * Builds the label in the fixed order kind, name-or-type, category, appending a dot after each
     * non-null part and then dropping the final one. For example, kind "K", name null, type "T",
     * category "C" gives "K.T.C." and then "K.T.C"; if all four are null the result is the empty
     * string.
     */
    public String getStorageConfiguration() {
        StringBuilder sb = new StringBuilder();
        appendIfNotNull(sb, storageKind);

        // storageName takes precedence, so storageType appears only when storageName is null, and
        // both never appear together.
        appendIfNotNull(sb, (storageName != null) ? storageName : storageType);

        appendIfNotNull(sb, storageCategory);

        // Removes just one trailing character, so a part that itself ends in a dot leaves one
        // behind: kind "K." with the rest null gives "K.." and then "K.".
        if (sb.length() > 0 && sb.lastIndexOf(".") == sb.length() - 1) {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    //utility method to append if not null
    private void appendIfNotNull(StringBuilder sb, String fieldValue) {
        // Only null is skipped; an empty string still adds a bare dot, so kind "" with name "N"
        // gives ".N." and then ".N".
        if (fieldValue != null) {
            sb.append(fieldValue).append(".");
        }
    }

	

	public String getRecommendedStorageCombination() {
		return recommendedStorageCombination;
	}

	public double getAdditionalStorageGbProvisioned() {
		return additionalStorageGbProvisioned;
	}

	
	public String getWorkLoadId() {
        return workLoadId;
    }

    public String getInstanceType() {
        return instanceType;
    }

    public int getInstanceCount() {
        return instanceCount;
    }

    public double getCostPerInstance() {
        return costPerInstance;
    }

    public double getTotalCostPerInstanceType() {
        return totalCostPerInstanceType;
    }

    public double getInputAllocationVcpu() {
        return inputAllocationVcpu;
    }

    public double getInputAllocationCpuGhz() { return inputAllocationCpuGhz; }

    public double getInputAllocationMemoryGB() {
        return inputAllocationMemoryGB;
    }

    public double getInputAllocationStorageGB() {
        return inputAllocationStorageGB;
    }

    public double getPublicCloudEquivalentvCpu() {
        return publicCloudEquivalentvCpu;
    }

    public double getPublicCloudEquivalentMemoryGB() {
        return publicCloudEquivalentMemoryGB;
    }

    public double getPublicCloudEquivalentStorageGB() {
        return publicCloudEquivalentStorageGB;
    }

    public String getOs() {
        return os;
    }

    public String getRegion() {
        return region;
    }

    public String getOptimization() {
        return optimization;
    }

    public String getComputePricePlan() {
        return computePricePlan;
    }

    public String getComputePriceRegion() {
        return computePriceRegion;
    }

    public double getSanStorageCost() {
        return sanStorageCost;
    }

    public double getNasStorageCost() {
        return nasStorageCost;
    }

    public AdditionalCostDto getAdditionalCost() {
        return additionalCost;
    }

    public void setWorkLoadId(String workLoadId) {
        this.workLoadId = workLoadId;
    }

    public void setInstanceType(String instanceType) {
        this.instanceType = instanceType;
    }

    public void setInstanceCount(int instanceCount) {
        this.instanceCount = instanceCount;
    }

    public void setCostPerInstance(double costPerInstance) {
        this.costPerInstance = costPerInstance;
    }

    public void setTotalCostPerInstanceType(double totalCostPerInstanceType) {
        this.totalCostPerInstanceType = totalCostPerInstanceType;
    }

    public void setInputAllocationVcpu(double inputAllocationVcpu) {
        this.inputAllocationVcpu = inputAllocationVcpu;
    }

	public void setInputAllocationCpuGhz(double inputAllocationCpuGhz) {
		this.inputAllocationCpuGhz = inputAllocationCpuGhz;
	}

    public void setInputAllocationMemoryGB(double inputAllocationMemoryGB) {
        this.inputAllocationMemoryGB = inputAllocationMemoryGB;
    }

    public void setInputAllocationStorageGB(double inputAllocationStorageGB) {
        this.inputAllocationStorageGB = inputAllocationStorageGB;
    }

    public void setPublicCloudEquivalentvCpu(double publicCloudEquivalentvCpu) {
        this.publicCloudEquivalentvCpu = publicCloudEquivalentvCpu;
    }

    public void setPublicCloudEquivalentMemoryGB(double publicCloudEquivalentMemoryGB) {
        this.publicCloudEquivalentMemoryGB = publicCloudEquivalentMemoryGB;
    }

    public void setPublicCloudEquivalentStorageGB(double publicCloudEquivalentStorageGB) {
        this.publicCloudEquivalentStorageGB = publicCloudEquivalentStorageGB;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setOptimization(String optimization) {
        this.optimization = optimization;
    }

    public void setComputePricePlan(String computePricePlan) {
        this.computePricePlan = computePricePlan;
    }

    public void setComputePriceRegion(String computePriceRegion) {
        this.computePriceRegion = computePriceRegion;
    }

    public void setSanStorageCost(double sanStorageCost) {
        this.sanStorageCost = sanStorageCost;
    }

    public void setNasStorageCost(double nasStorageCost) {
        this.nasStorageCost = nasStorageCost;
    }

    public void setAdditionalCost(AdditionalCostDto additionalCost) {
        this.additionalCost = additionalCost;
    }


    public PlanningStatus getPlanningStatus() {
        return planningStatus;
    }

    public void setPlanningStatus(PlanningStatus planningStatus) {
        this.planningStatus = planningStatus;
    }

    public double getInstanceStorageGb() {
        return instanceStorageGb;
    }

    public void setInstanceStorageGb(double instanceStorageGb) {
        this.instanceStorageGb = instanceStorageGb;
    }

    public String getStorageType() {
        return storageType;
    }
    
     public String getStorageName() {
		return storageName;
	}

	public String getStorageCategory() {
		return storageCategory;
	}

	public String getStorageKind() {
		return storageKind;
	}

	/**
	 * Changes getStorageConfiguration output only while storageName is null.
	 */
	public void setStorageType(String storageType) {
        this.storageType = storageType;
    }

    /**
     * Setting this back to null makes getStorageConfiguration fall back to storageType.
     */
    public void setStorageName(String storageName) {
        this.storageName = storageName;
    }

    public void setStorageCategory(String storageCategory) {
        this.storageCategory = storageCategory;
    }

    public void setStorageKind(String storageKind) {
        this.storageKind = storageKind;
    }
public void setRecommendedStorageCombination(String recommendedStorageCombination) {
		this.recommendedStorageCombination = recommendedStorageCombination;
	}

    /**
     * Stored independently of instanceStorageGb and the storage costs; nothing here derives one
     * from another.
     */
    public void setAdditionalStorageGbProvisioned(double additionalStorageGbProvisioned) {
        this.additionalStorageGbProvisioned = additionalStorageGbProvisioned;
    }
}
