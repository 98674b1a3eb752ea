/*
 * Models the condition kinds a notification rule can hold, each as a serializable subclass of
 * BaseCondition whose constructor fixes its ConditionType. Subclasses keep their selected integer
 * values in private sets. Callers change those sets only through the add and remove methods, and
 * the getters return fresh copies, so editing a returned set leaves the condition unchanged. Each
 * condition also carries an id and a link to its NotificationRule, both null until set.
 */
package com.vmware.vcops.alerts.notifications;

import com.vmware.vcops.plugins.filter.ConditionType;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.Validate;

/**
 * Containing class that documents the various concrete types of conditions supported.
 */
public class Conditions {
    /**
     * Shared base for all conditions: the type is fixed by each subclass, while the id and the
     * owning rule start null and are filled in through setters.
     */
    public static abstract class BaseCondition implements Serializable {
        private static final long serialVersionUID = -4865836163433962284L;
        private final ConditionType conditionType;
        private NotificationRule notificationRule;
        private Integer id;

        public BaseCondition(ConditionType conditionType) {
            this.conditionType = conditionType;
        }

        public ConditionType getConditionType() {
            return conditionType;
        }

        public NotificationRule getNotificationRule() {
            return notificationRule;
        }

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setNotificationRule(NotificationRule notificationRule) {
            this.notificationRule = notificationRule;
        }
    }

    public static final class AlertTypeAndSubTypeCondition extends BaseCondition {
        private static final long serialVersionUID = 1L;
        private Integer alertType;
        private final Set<Integer> alertSubTypes = new HashSet<Integer>(0);

        public AlertTypeAndSubTypeCondition() {
            super(ConditionType.ALERT_TYPE_AND_SUBTYPE);
        }

        public Integer getAlertType() {
            return alertType;
        }

        /**
         * An empty subtype set stands for every subtype, so removing the last one widens the
         * match: after addSubTypes(3) and then removeSubType(3), this returns true.
         */
        public boolean allSubTypesSelected() {
            return alertSubTypes.size() == 0;
        }

        public Set<Integer> getAlertSubTypes() {
            return new HashSet<Integer>(alertSubTypes);
        }

        public void setAlertType(Integer alertType) {
            this.alertType = alertType;
        }

        /**
         * Duplicates collapse in the set, and unlike addCriticalities the values are not checked,
         * so null elements are stored as given.
         */
        public void addSubTypes(Integer... subTypes) {
            for (Integer st : subTypes) {
                alertSubTypes.add(st);
            }
        }

        public void removeSubType(Integer subType) {
            alertSubTypes.remove(subType);
        }

    }

    public static final class CriticalityCondition extends BaseCondition {
        private static final long serialVersionUID = 1L;
        private final Set<Integer> criticalities = new HashSet<Integer>(1);

        public CriticalityCondition() {
            super(ConditionType.CRITICALITY);
        }

        /**
         * Each value must be non-null and between 1 and 4. For addCriticalities(2, 5), the 2 is
         * stored before the 5 fails with IllegalArgumentException, so a failing call can leave
         * earlier values added.
         */
        public void addCriticalities(Integer... conditions) {
            for (Integer cond : conditions) {
                Validate.notNull(cond);
                Validate.isTrue(cond > 0
                        && cond <= 4, "Not a valid critical level: " + cond);
                criticalities.add(cond);
            }
        }

        public void removeCriticality(Integer value) {
            criticalities.remove(value);
        }

        public Set<Integer> getCriticalities() {
            return new HashSet<Integer>(criticalities);
        }
    }

    public static final class ResourceCondition extends BaseCondition {
        private static final long serialVersionUID = 1L;
        private int resourceIdentifier;
        /**
         * Defaults to false until setMatchResourceIdentifierOnly changes it, and
         * matchesResourceIdentifierOnly reads it back.
         */
        private boolean matchResourceIdentifierOnly = false;
        private final Set<Integer> childrenKindIds = new HashSet<Integer>(0);

        public ResourceCondition() {
            super(ConditionType.RESOURCE_AND_CHILD);
        }

        public int getResourceIdentifier() {
            return resourceIdentifier;
        }

        public void setResourceIdentifier(int resourceIdentifier) {
            this.resourceIdentifier = resourceIdentifier;
        }

        public void setMatchResourceIdentifierOnly(boolean matchResourceIdentifierOnly) {
            this.matchResourceIdentifierOnly = matchResourceIdentifierOnly;
        }

        public void addChildrenResourceKinds(Integer... childrenKinds) {
            // Each element is unboxed to int, so a null element throws NullPointerException, and
            // any values before it stay added.
            for (int kind : childrenKinds) {
                childrenKindIds.add(kind);
            }
        }

        public boolean matchesResourceIdentifierOnly() {
            return matchResourceIdentifierOnly;
        }

        /**
         * Returns a copy, so change the kinds only through addChildrenResourceKinds and
         * removeChildrenKind.
         */
        public Set<Integer> getChildrenKindIds() {
            return new HashSet<Integer>(childrenKindIds);
        }

        public void removeChildrenKind(Integer kindId) {
            childrenKindIds.remove(kindId);
        }
    }
}
