/*
 * Pairs one alert type with a set of alert sub types, which XStream reads and writes under the
 * AlertType and AlertSubTypes element names. equals and hashCode both use the two fields, which
 * lets NotificationRuleTypeCondition put its items into HashSets and compare them as set members.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@XStreamAlias("NotificationRuleTypeConditionItem")
public class NotificationRuleTypeConditionItem implements Serializable {
    
    @XStreamAlias("AlertType")
    private Integer alertType;
    
    @XStreamAlias("AlertSubTypes")
    private Set<Integer> alertSubTypes;

    /**
     * Either argument may be null here; NotificationRuleTypeCondition.validate is the place that
     * rejects items missing either value.
     */
    public NotificationRuleTypeConditionItem(Integer alertType,
                                             Set<Integer> alertSubTypes) {
        this.alertType = alertType;
        this.alertSubTypes = alertSubTypes;
    }

    public Integer getAlertType() {
        return this.alertType;
    }
    
    public void setAlertType(Integer alertType) {
        this.alertType = alertType;
    }

    public Set<Integer> getAlertSubTypes() {
        return this.alertSubTypes;
    }
    
    public void setAlertSubTypes(Set<Integer> alertSubTypes) {
        this.alertSubTypes = alertSubTypes;
    }

    @Override
    public int hashCode() {
        // 17 and 37 are the builder's seed and multiplier; changing them changes every hash code
        // but not which items are equal.
        return new HashCodeBuilder(17, 37).append(alertType)
                                          .append(alertSubTypes)
                                          .toHashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if ((obj instanceof NotificationRuleTypeConditionItem) == false)
            return false;
        NotificationRuleTypeConditionItem rhs = ((NotificationRuleTypeConditionItem) obj);
        // Sub types compare under Set equality, so {1, 2} equals {2, 1} whatever set
        // implementation each side uses.
        return new EqualsBuilder().append(alertType, rhs.alertType)
                                  .append(alertSubTypes, rhs.alertSubTypes)
                                  .isEquals();
    }
}
