package com.vmware.vcops.businessmgmt.planning.model.privatecloud;

import java.io.Serializable;
import java.util.List;

/**
 * Costing result of a private cloud plan: per-workload rows and their monthly total. Nothing here
 * derives the total from the rows.
 */
public class PrivateCloudResponseDto implements Serializable {
    private static final long serialVersionUID = 1928843427969172407L;
    private List<PrivateWorkloadDto> workLoads;
    private double totalCostPerMonth;

    public List<PrivateWorkloadDto> getWorkLoads() {
        return workLoads;
    }

    public double getTotalCostPerMonth() {
        return totalCostPerMonth;
    }

    public void setWorkLoads(List<PrivateWorkloadDto> workLoads) {
        this.workLoads = workLoads;
    }

    public void setTotalCostPerMonth(double totalCostPerMonth) {
        this.totalCostPerMonth = totalCostPerMonth;
    }
}
