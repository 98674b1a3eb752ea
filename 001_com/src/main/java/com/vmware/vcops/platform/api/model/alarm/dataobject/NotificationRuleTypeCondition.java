/*
 * Groups a list of type condition items into one notification rule condition. XStreamImplicit
 * writes the items straight inside the condition element, with no wrapping list element. Items can
 * be added one at a time, and the list is created on first use. Equality and hashing treat the
 * list as a set, so order and duplicates do not matter: [A, B, A] equals [B, A].
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@XStreamAlias("NotificationRuleTypeCondition")
public class NotificationRuleTypeCondition extends NotificationRuleBaseCondition {

    @XStreamImplicit
    private List<NotificationRuleTypeConditionItem> typeConditions;

    public NotificationRuleTypeCondition(List<NotificationRuleTypeConditionItem> typeConditions) {
        this.typeConditions = typeConditions;
    }

    public List<NotificationRuleTypeConditionItem> getTypeConditions() {
        return this.typeConditions;
    }

    public void setTypeConditions(List<NotificationRuleTypeConditionItem> typeConditions) {
        this.typeConditions = typeConditions;
    }

    /**
     * A null item is ignored, and a null list is replaced by a new ArrayList before the add.
     */
    public void addTypeCondition(NotificationRuleTypeConditionItem typeCondition) {
        if (typeCondition == null) {
            return;
        }
        if (typeConditions == null) {
            typeConditions = new ArrayList<>();
        }
        typeConditions.add(typeCondition);
    }

    @Override
    public boolean validate() {
        // A missing list counts as valid, and an empty list also passes because the loop runs zero
        // times.
        if (typeConditions == null) {
            return true;
        }
        for (NotificationRuleTypeConditionItem cond : typeConditions) {
            // Each item needs both an alert type and a sub type set; an empty sub type set still
            // passes.
            if (cond.getAlertType() == null
                || cond.getAlertSubTypes() == null) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if ((obj instanceof NotificationRuleTypeCondition) == false)
            return false;
        NotificationRuleTypeCondition rhs = ((NotificationRuleTypeCondition) obj);
        // The same list reference, including both null, means equal; after that, a null list on
        // only one side means unequal, so null does not equal an empty list.
        if (this.typeConditions == rhs.typeConditions)
            return true;
        if (this.typeConditions == null)
            return false;
        if (rhs.typeConditions == null)
            return false;
        // Copying into HashSets drops order and duplicates, and relies on the item class's equals
        // and hashCode.
        Set<NotificationRuleTypeConditionItem> typeCondItems1 = new HashSet<>(this.typeConditions);
        Set<NotificationRuleTypeConditionItem> typeCondItems2 = new HashSet<>(rhs.typeConditions);
        return typeCondItems1.equals(typeCondItems2);
    }

    @Override
    public int hashCode() {
        // Hashes the same set view that equals compares, so lists that are equal as sets get the
        // same code; a null list hashes to 0.
        return typeConditions == null ? 0 : new HashSet<>(typeConditions).hashCode();
    }
}
