/*
 * Describes one entry of an action menu: a display name, an adapter kind, an action key, a list of
 * context key and name pairs, a hidden flag and an action type. Instances are built either empty
 * and filled through the setters, or all at once through the full constructor. equals and hashCode
 * use all six fields, so ActionMenuListResult.merge, which checks list contains before adding,
 * treats two items as duplicates only when every field matches. compareTo sorts by display name
 * alone, so two items with the same name compare as 0 even when equals says they differ.
 */
package com.vmware.vcops.platform.api.model.common.result;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang3.tuple.ImmutablePair;

/**
 * <p/>
 * Model class to list action menu items
 */
public class ActionMenuItem implements Comparable<ActionMenuItem>, Serializable {

    private static final long serialVersionUID = -1689654072636896768L;

    private String methodDisplayName;
    private String actionAdapterKind;
    private String actionKey;
    private List<ImmutablePair<String, String>> actionContextKeysWithName;
    /**
     * Starts as FALSE for the no-arg constructor; the full constructor overwrites it with whatever
     * is passed, null included.
     */
    private Boolean hidden = Boolean.FALSE;
    private String actionType;

    public ActionMenuItem() {
    }

    public ActionMenuItem(String methodDisplayName,
                          String actionAdapterKind,
                          String actionKey,
                          List<ImmutablePair<String, String>> actionContextKeysWithName,
                          Boolean hidden,
                          String actionType) {
        this.methodDisplayName = methodDisplayName;
        this.actionAdapterKind = actionAdapterKind;
        this.actionKey = actionKey;
        this.actionContextKeysWithName = actionContextKeysWithName;
        this.hidden = hidden;
        this.actionType = actionType;
    }

    public String getMethodDisplayName() {
        return methodDisplayName;
    }

    public void setMethodDisplayName(String methodDisplayName) {
        this.methodDisplayName = methodDisplayName;
    }

    public String getActionAdapterKind() {
        return actionAdapterKind;
    }

    public void setActionAdapterKind(String actionAdapterKind) {
        this.actionAdapterKind = actionAdapterKind;
    }

    public String getActionKey() {
        return this.actionKey;
    }

    public void setActionKey(String actionKey) {
        this.actionKey = actionKey;
    }

    public List<ImmutablePair<String, String>> getActionContextKeysWithName() {
        return actionContextKeysWithName;
    }

    public void setActionContextKeysWithName(List<ImmutablePair<String, String>> actionContextKeysWithName) {
        this.actionContextKeysWithName = actionContextKeysWithName;
    }

    public Boolean getHidden() {
        return hidden;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    @Override
    public int hashCode() {
        // The two seeds are fixed odd numbers, and the fields appended are the same six that
        // equals compares, so equal items always give equal hash codes; the list contributes its
        // own hashCode, which depends on element order.
        return new HashCodeBuilder(5623, 9311).
                append(this.actionAdapterKind).
                append(this.methodDisplayName).
                append(this.actionKey).
                append(this.actionContextKeysWithName).
                append(this.hidden).
                append(this.actionType).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing exact classes rather than using instanceof means a subclass instance never
        // equals a plain ActionMenuItem, which keeps equals symmetric.
        if (obj.getClass() != getClass()) {
            return false;
        }
        final ActionMenuItem rhs = (ActionMenuItem)obj;
        // The context list is compared with List.equals, element by element and in order, so the
        // same pairs in a different order make the items unequal.
        return new EqualsBuilder().
                append(this.actionAdapterKind, rhs.actionAdapterKind).
                append(this.methodDisplayName, rhs.methodDisplayName).
                append(this.actionKey, rhs.actionKey).
                append(this.actionContextKeysWithName, rhs.actionContextKeysWithName).
                append(this.hidden, rhs.hidden).
                append(this.actionType, rhs.actionType).isEquals();
    }

    @Override
    public String toString() {
        return "ActionMenuItem [methodDisplayName=" + methodDisplayName + ", actionAdapterKind=" + actionAdapterKind
               + ", actionKey=" + actionKey + ", actionContextKeysWithName=" + actionContextKeysWithName + ", hidden="
               + hidden + ", actionType=" + actionType + "]";
    }

    @Override
    public int compareTo(ActionMenuItem actionItem) {
        String actionItemName = actionItem.getMethodDisplayName();
        // Plain String.compareTo on display names, so the order is case-sensitive: "Delete" sorts
        // before "delete" because 'D' (68) is below 'd' (100); a null name on either item throws
        // NullPointerException.
        return this.methodDisplayName.compareTo(actionItemName);
    }
}
