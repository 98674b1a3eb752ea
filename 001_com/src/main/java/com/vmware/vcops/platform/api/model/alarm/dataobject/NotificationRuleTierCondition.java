/*
 * Carries a notification rule condition made of an app id, a tier id and a set of child kind IDs,
 * which XStream reads and writes under the element names in the annotations. validate() accepts
 * the condition only when both ids are non-null and non-empty and does not look at the child kind
 * set. Equality and hashing use all three fields, so two conditions that differ only in
 * childrenKindIDs are unequal even though both may be valid.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@XStreamAlias("NotificationRuleTierCondition")
public class NotificationRuleTierCondition extends NotificationRuleBaseCondition {

    /**
     * XStream uses the AppName element name for this field, so renaming the Java field leaves the
     * serialized form unchanged.
     */
    @XStreamAlias("AppName")
    private String appId;

    @XStreamAlias("TierName")
    private String tierId;

    @XStreamAlias("ChildrenKindIDs")
    private Set<String> childrenKindIDs;

    /**
     * The set is stored by reference, so later changes the caller makes to it show through the
     * getter and change equals and hashCode results.
     */
    public NotificationRuleTierCondition(String appId,
                                         String tierId,
                                         Set<String> childrenKindIDs) {
        this.appId = appId;
        this.tierId = tierId;
        this.childrenKindIDs = childrenKindIDs;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appName) {
        this.appId = appName;
    }

    public String getTierId() {
        return tierId;
    }

    public void setTierId(String tierName) {
        this.tierId = tierName;
    }

    public Set<String> getChildrenKindIDs() {
        return this.childrenKindIDs;
    }

    public void setChildrenKindIDs(Set<String> childrenKindIDs) {
        this.childrenKindIDs = childrenKindIDs;
    }

    @Override
    public boolean validate() {
        // Example: appId "a" with tierId "" fails, because an empty id counts the same as null; a
        // null or empty childrenKindIDs never causes a failure here.
        return !(this.appId == null || this.appId.isEmpty())
            && !(this.tierId == null || this.tierId.isEmpty());
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if ((obj instanceof NotificationRuleTierCondition) == false)
            return false;
        NotificationRuleTierCondition rhs = ((NotificationRuleTierCondition) obj);
        // EqualsBuilder compares each pair with equals and treats two nulls as equal, so
        // conditions whose child kind sets are both null still match.
        return new EqualsBuilder().append(appId, rhs.appId)
                                  .append(tierId, rhs.tierId)
                                  .append(childrenKindIDs, rhs.childrenKindIDs)
                                  .isEquals();
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal conditions always get equal
        // hash codes.
        return new HashCodeBuilder().append(appId).append(tierId).append(childrenKindIDs).toHashCode();
    }
}
