/*
 * Holds two resource counts, a total and an affected number, as a serializable value whose XStream
 * element names come from the annotations. The no-argument constructor leaves both counts at zero,
 * and the setters let a caller fill them in later. Equality, hashing and toString all use the same
 * two counts, so two instances holding the same numbers are interchangeable as set members or map
 * keys.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@XStreamAlias("Statistics")
public class Statistics implements Serializable {

    private static final long serialVersionUID = -129337362926732980L;

    @XStreamAlias("TotalResourceCount")
    private int totalResourceCount;

    @XStreamAlias("AffectedResourceCount")
    private int affectedResourceCount;

    public Statistics() {
    }

    /**
     * No range is enforced: affected may exceed total and either count may be negative, since the
     * values are stored exactly as given.
     */
    public Statistics(int totalResourceCount, int affectedResourceCount) {
        this.totalResourceCount = totalResourceCount;
        this.affectedResourceCount = affectedResourceCount;
    }

    public int getTotalResourceCount() {
        return totalResourceCount;
    }

    public void setTotalResourceCount(int totalResourceCount) {
        this.totalResourceCount = totalResourceCount;
    }

    public int getAffectedResourceCount() {
        return affectedResourceCount;
    }

    public void setAffectedResourceCount(int affectedResourceCount) {
        this.affectedResourceCount = affectedResourceCount;
    }

    @Override
    public String toString() {
        // Example: total 10 and affected 3 give "Statistics [total=10, affected=3]".
        return "Statistics [total=" + totalResourceCount + ", affected=" + affectedResourceCount + "]";
    }
    
    @Override
    public int hashCode() {
        // Seed 17 and multiplier 37 are the same ones NotificationRuleTypeConditionItem uses.
        return new HashCodeBuilder(17, 37).append(totalResourceCount)
                                          .append(affectedResourceCount)
                                          .toHashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if ((obj instanceof Statistics) == false)
            return false;
        Statistics rhs = ((Statistics) obj);
        // Reads the other side through its getters, so a subclass that overrides them takes part
        // in the comparison.
        return new EqualsBuilder().append(totalResourceCount, rhs.getTotalResourceCount())
                                  .append(affectedResourceCount, rhs.getAffectedResourceCount())
                                  .isEquals();
    }

}
