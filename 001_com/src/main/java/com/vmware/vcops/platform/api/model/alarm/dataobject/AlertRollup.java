/*
 * Summarizes the alerts of one alert definition as counts that callers build up through setters or
 * the two increment methods, starting from zero. Equality and hashing cover all five fields,
 * counts included, so two rollups for the same definition stop being equal once their counts
 * differ.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class AlertRollup implements Serializable {

    private static final long serialVersionUID = 5703165263210172434L;

    private String alertDefinitionId;

    private String alertDefinitionName;

    /**
     * Every count starts at 0, so a new rollup can be incremented without being set first.
     */
    private int alertCount = 0;

    private int affectedResourceCount = 0;

    private int notAffectedResourceCount = 0;

    public String getAlertDefinitionId() {
        return alertDefinitionId;
    }

    public void setAlertDefinitionId(String alertDefinitionId) {
        this.alertDefinitionId = alertDefinitionId;
    }

    public String getAlertDefinitionName() {
        return alertDefinitionName;
    }

    public void setAlertDefinitionName(String alertDefinitionName) {
        this.alertDefinitionName = alertDefinitionName;
    }

    public int getAlertCount() {
        return alertCount;
    }

    public void setAlertCount(int alertCount) {
        this.alertCount = alertCount;
    }

    /**
     * A plain int increment; counting past Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
     */
    public void incrementAlertCount() {
        this.alertCount++;
    }

    public int getAffectedResourceCount() {
        return affectedResourceCount;
    }

    public void setAffectedResourceCount(int affectedResourceCount) {
        this.affectedResourceCount = affectedResourceCount;
    }

    public void incrementAffectedResourceCount() {
        this.affectedResourceCount++;
    }

    public int getNotAffectedResourceCount() {
        return notAffectedResourceCount;
    }

    public void setNotAffectedResourceCount(int notAffectedResourceCount) {
        this.notAffectedResourceCount = notAffectedResourceCount;
    }


    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE).
        append("Alertdef id", this.alertDefinitionId).
        append("Alertdef name", this.alertDefinitionName).
        append("Alert count", this.alertCount).
        append("Affected resource count", this.affectedResourceCount).
        append("Not affected resource count", this.notAffectedResourceCount).
        toString();
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof test comes first and also rejects null; the same-instance check and the
        // field-by-field comparison follow, and a null id or name equals only another null.
        if (!(obj instanceof AlertRollup)) {
            return false;
        } else if (this == obj) {
            return true;
        }
        AlertRollup rollup = (AlertRollup) obj;
        return new EqualsBuilder().
        append(this.alertDefinitionId, rollup.alertDefinitionId).
        append(this.alertDefinitionName, rollup.alertDefinitionName).
        append(this.alertCount, rollup.alertCount).
        append(this.affectedResourceCount, rollup.affectedResourceCount).
        append(this.notAffectedResourceCount, rollup.notAffectedResourceCount).
        isEquals();
    }

    @Override
    public int hashCode(){
        // Built from the same five fields as equals, with the odd seeds 17 and 37, so equal
        // rollups share a hash. Because the counts are part of it, a rollup changed after being
        // put in a hash set or used as a map key will no longer be found there.
        return new HashCodeBuilder(17, 37).
        append(this.alertDefinitionId).
        append(this.alertDefinitionName).
        append(this.alertCount).
        append(this.affectedResourceCount).
        append(this.notAffectedResourceCount).
        toHashCode();
    }
}
