package com.vmware.vcops.businessmgmt.planning.model.publiccloud;

import java.io.Serializable;
import java.util.List;

/**
 * Costing result with per-workload rows, their monthly total and the region used. Nothing here
 * derives the total from the rows.
 */
public class PublicCloudResponseDto implements Serializable {
    private static final long serialVersionUID = 1928843427969172406L;
    private List<PublicCloudWorkloadDto> workLoads;
    private double totalCostPerMonth;
    private String selectedRegion;

    /**
     * @return the workLoads
     */
    public List<PublicCloudWorkloadDto> getWorkLoads() {
        return workLoads;
    }

    /**
     * @return the totalCostPerMonth
     */
    public double getTotalCostPerMonth() {
        return totalCostPerMonth;
    }

    /**
     * @return the selectedRegion
     */
    public String getSelectedRegion() {
        return selectedRegion;
    }

    /**
     * @param workLoads      the workLoads to set
     */
    public void setWorkLoads(List<PublicCloudWorkloadDto> workLoads) {
        // Stores the caller's list itself, so later changes to that list show through.
        this.workLoads = workLoads;
    }

    /**
     * @param totalCostPerMonth      the totalCostPerMonth to set
     */
    public void setTotalCostPerMonth(double totalCostPerMonth) {
        this.totalCostPerMonth = totalCostPerMonth;
    }

    /**
     * @param selectedRegion      the selectedRegion to set
     */
    public void setSelectedRegion(String selectedRegion) {
        this.selectedRegion = selectedRegion;
    }

}
