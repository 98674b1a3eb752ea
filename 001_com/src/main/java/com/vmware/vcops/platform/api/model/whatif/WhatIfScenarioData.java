/*
 * Describes one scenario inside a what-if project: name, description, effective and expiration
 * dates, repeatCycle and occurrence values, a capacity metric definition and an ordered list of
 * actions. It is built through the eight-argument constructor, as there is no no-argument one, and
 * can then be adjusted through setters. equals and hashCode cover all eight fields, which lets
 * WhatIfProjectData compare its scenario lists by value.
 */
package com.vmware.vcops.platform.api.model.whatif;

import com.vmware.vcops.platform.metric.capacity.CapacityMetricDefEnum;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class WhatIfScenarioData implements Serializable {
    private String name;
    private String description;
    private Date effectiveDate;
    private Date expirationDate;
    /**
     * Boxed rather than int, so either may be null; EqualsBuilder treats two nulls as equal.
     */
    private Integer repeatCycle;
    private Integer occurrence;
    private CapacityMetricDefEnum capacityMetricDefEnum;
    /**
     * Held by reference as given, and the order of actions matters to equals and hashCode.
     */
    private List<WhatIfActionData> actions;

    public WhatIfScenarioData(String name, String description, Date effectiveDate, Date expirationDate,
            Integer repeatCycle, Integer occurrence, CapacityMetricDefEnum capacityMetricDefEnum,
            List<WhatIfActionData> actions) {
        this.name = name;
        this.description = description;
        this.effectiveDate = effectiveDate;
        this.expirationDate = expirationDate;
        this.repeatCycle = repeatCycle;
        this.occurrence = occurrence;
        this.capacityMetricDefEnum = capacityMetricDefEnum;
        this.actions = actions;
    }

    @Override
    public int hashCode() {
        // Uses odd seeds 27 and 91, as HashCodeBuilder requires, and the same field order as
        // equals so equal scenarios hash alike.
        return new HashCodeBuilder(27, 91).
                append(name).
                append(description).
                append(effectiveDate).
                append(expirationDate).
                append(repeatCycle).
                append(occurrence).
                append(capacityMetricDefEnum).
                append(actions).
                toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof WhatIfScenarioData)) {
            return false;
        }

        WhatIfScenarioData o = (WhatIfScenarioData) obj;

        // Dates are compared with Date.equals, so two scenarios whose effective dates differ by a
        // single millisecond are unequal.
        return new EqualsBuilder().
                append(name, o.name).
                append(description, o.description).
                append(effectiveDate, o.effectiveDate).
                append(expirationDate, o.expirationDate).
                append(repeatCycle, o.repeatCycle).
                append(occurrence, o.occurrence).
                append(capacityMetricDefEnum, o.capacityMetricDefEnum).
                append(actions, o.actions).
                isEquals();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the stored Date itself; changing it in place changes this scenario's equals and
     * hashCode results.
     */
    public Date getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(Date effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public Integer getRepeatCycle() {
        return repeatCycle;
    }

    public void setRepeatCycle(Integer repeatCycle) {
        this.repeatCycle = repeatCycle;
    }

    public Integer getOccurrence() {
        return occurrence;
    }

    public void setOccurrence(Integer occurrence) {
        this.occurrence = occurrence;
    }

    public CapacityMetricDefEnum getCapacityMetricDefEnum() {
        return capacityMetricDefEnum;
    }

    public void setCapacityMetricDefEnum(CapacityMetricDefEnum capacityMetricDefEnum) {
        this.capacityMetricDefEnum = capacityMetricDefEnum;
    }

    /**
     * Returns the live list, so adding or removing actions through it alters this scenario, and
     * any project holding it, as seen by equals.
     */
    public List<WhatIfActionData> getActions() {
        return actions;
    }

    public void setActions(List<WhatIfActionData> actions) {
        this.actions = actions;
    }

}
