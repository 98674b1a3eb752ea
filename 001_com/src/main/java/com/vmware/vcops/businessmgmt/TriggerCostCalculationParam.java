/*
 * Serializable request for default cost calculation. It holds a set of data center UUIDs from the
 * constructor, plus a scheduled-run flag and a start time that are set afterwards through setters.
 */
package com.vmware.vcops.businessmgmt;

import java.io.Serializable;
import java.util.Set;
import java.util.UUID;

public class TriggerCostCalculationParam implements Serializable{

    private static final long serialVersionUID = 7559805233784421823L;
    private Set<UUID> dcIds;
    /**
     * Defaults to false unless setScheduledRun is called.
     */
    private boolean isScheduledRun;
    /**
     * Stays 0 unless set; no unit or range is enforced here.
     */
    private long costCalculationStartTime;


    public TriggerCostCalculationParam(Set<UUID> dcIds) {
        this.dcIds = dcIds;
    }

    public Set<UUID> getDcIds() {
        return dcIds;
    }

    public boolean isScheduledRun() {
        return isScheduledRun;
    }

    public void setScheduledRun(boolean isScheduledRun) {
        this.isScheduledRun = isScheduledRun;
    }


    /**
     * Returns the time from which the cost calculation starts
     */
    public long getCostCalculationStartTime() {
        return costCalculationStartTime;
    }

    /**
     * Setting the cost calculation start time
     */
    public void setCostCalculationStartTime(long costCalculationStartTime) {
        this.costCalculationStartTime = costCalculationStartTime;
    }

}
