/*
 * Mutable serializable bean that summarizes a group of alerts by id, name, count and highest
 * criticality; it computes nothing itself, so its values are whatever the caller sets.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import com.galvarex.alive.common.adapter3.events.EventConstants;

import java.io.Serializable;

public class AlertGroup implements Serializable {

    private String alertGroupId;

    private String alertGroupName;

    /**
     * A boxed Integer that stays null until setAlertCount runs, so callers that unbox it must
     * check for null first.
     */
    private Integer alertCount;

    private EventConstants.AlertCriticalityEnum maxAlertLevel;

    public String getAlertGroupId() {
        return alertGroupId;
    }

    public void setAlertGroupId(String alertGroupId) {
        this.alertGroupId = alertGroupId;
    }

    public String getAlertGroupName() {
        return alertGroupName;
    }

    public void setAlertGroupName(String alertGroupName) {
        this.alertGroupName = alertGroupName;
    }

    public Integer getAlertCount() {
        return alertCount;
    }

    public void setAlertCount(Integer alertCount) {
        this.alertCount = alertCount;
    }

    public EventConstants.AlertCriticalityEnum getMaxAlertLevel() {
        return maxAlertLevel;
    }

    public void setMaxAlertLevel(EventConstants.AlertCriticalityEnum maxAlertLevel) {
        this.maxAlertLevel = maxAlertLevel;
    }
}
