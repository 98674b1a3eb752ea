/*
 * Holds a symptom's policy settings (its state, whether it overrides the inherited threshold, the
 * threshold itself and a real-time monitoring flag) and carries them through the package-entry
 * steps the base class defines. Each lifecycle override first calls the base method and then
 * handles the three extra fields. Most of them touch these fields only when the entry's state is
 * MANUAL_ENABLED or MANUAL_DISABLED. The threshold is taken from the parent entry unless
 * overrideThreshold is set, and resolve drops a threshold equal to the parent's. Static helpers
 * build and parse badge symptom ids from a resource kind, a badge metric key and a severity.
 */
package com.vmware.vcops.platform.api.model.policy.pkg;

import com.galvarex.alive.common.adapter3.events.EventConstants;
import com.galvarex.alive.common.util.Pair;
import com.vmware.vcops.alerts.badges.Badge;
import com.vmware.vcops.platform.api.model.policy.ObjectState;
import com.vmware.vcops.platform.api.model.policy.ResourceKindBadge;
import com.vmware.vcops.platform.api.model.policy.pkg.symptom.SymptomThreshold;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

@SuppressWarnings("serial")
public class SymptomData extends PackageEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Every badge symptom id begins with this prefix, and isBadgeSymptom tests for it alone.
     */
    public static final String POLICY_BADGE_SYMPTOM_PREFIX = "BadgeSymptom";
    /**
     * Joins the five parts of a badge symptom id. getBadgeSymptomInfoById splits on it, so parsing
     * relies on no part containing this sequence, or the token positions shift.
     */
    public static final String POLICY_BADGE_SYMPTOM_ID_DELIMITOR = "___";

    /**
     * When false, applyHelperParentPackageEntry replaces threshold with the parent's. When it is
     * still true after resolve's reset, resolve sets the state to MANUAL_ENABLED.
     */
    protected boolean overrideThreshold;
    protected SymptomThreshold threshold;
    private boolean realTimeMonitoringEnabled;

    /**
     * Leaves override and real-time monitoring false and the threshold null, for subclasses and
     * code in this package to fill in.
     */
    protected SymptomData(String id) {
        super(id);
    }

    public SymptomData(String id, ObjectState state, boolean overrideThreshold, SymptomThreshold threshold, boolean isRealTimeMonitoringEnabled) {
        super(id, state);
        this.overrideThreshold = overrideThreshold;
        this.threshold = threshold;
        this.realTimeMonitoringEnabled = isRealTimeMonitoringEnabled;
    }

    /**
     * Copies field by field. The threshold object is shared with the source rather than
     * duplicated, so clone's result shares it too.
     */
    public SymptomData(SymptomData symptomData) {
        super(symptomData);
        overrideThreshold = symptomData.overrideThreshold;
        threshold = symptomData.threshold;
        realTimeMonitoringEnabled = symptomData.realTimeMonitoringEnabled;
    }

    public boolean isOverrideThreshold() {
        return overrideThreshold;
    }

    public void setOverrideThreshold(boolean overrideThreshold) {
        this.overrideThreshold = overrideThreshold;
    }

    public SymptomThreshold getThreshold() {
        return threshold;
    }

    public void setThreshold(SymptomThreshold threshold) {
        this.threshold = threshold;
    }

    public boolean isRealTimeMonitoringEnabled() {
        return realTimeMonitoringEnabled;
    }

    @Override
    public PackageEntry convertToDBData() {
        PackageEntry packageEntry = super.convertToDBData();
        ObjectState state = packageEntry.getState();

        boolean tmpOverrideThreshold = false;
        SymptomThreshold tmpThreshold = null;
        boolean tmpRealTimeMonitoringEnabled = false;

        // Threshold data is kept only for manually set states; any other state stores override
        // false, no threshold and real-time monitoring off. For example, state MANUAL_DISABLED
        // with override false and a threshold stores override false, a null threshold and its own
        // real-time flag.
        if (state == ObjectState.MANUAL_ENABLED || state == ObjectState.MANUAL_DISABLED) {
            if (overrideThreshold) {
                tmpOverrideThreshold = true;
                tmpThreshold = threshold;
            }
            tmpRealTimeMonitoringEnabled = realTimeMonitoringEnabled;
        }

        // Built from the values chosen above rather than by cloning, so nothing else of this
        // entry's symptom fields is carried into the stored entry.
        return new SymptomData(id, state, tmpOverrideThreshold, tmpThreshold,
                tmpRealTimeMonitoringEnabled);
    }

    @Override
    public void applyDBData(PackageEntry dataPackageEntry) {
        super.applyDBData(dataPackageEntry);
        // The cast assumes the stored entry is a SymptomData; any other PackageEntry throws
        // ClassCastException.
        SymptomData symptomData = (SymptomData) dataPackageEntry;
        overrideThreshold = symptomData.overrideThreshold;
        threshold = symptomData.threshold;
        realTimeMonitoringEnabled = symptomData.realTimeMonitoringEnabled;
    }

    @Override
    public void applyPackageEntry(PackageEntry unCommittedPackageEntry) {
        super.applyPackageEntry(unCommittedPackageEntry);
        SymptomData uncommittedSymptom = (SymptomData) unCommittedPackageEntry;
        ObjectState state = unCommittedPackageEntry.getState();

        // Only a manual state on the uncommitted entry carries its settings over. The override
        // flag is copied as is, but the threshold only when that flag is on, so turning the
        // override off keeps the previous threshold object.
        if (state == ObjectState.MANUAL_ENABLED || state == ObjectState.MANUAL_DISABLED) {
            overrideThreshold = uncommittedSymptom.isOverrideThreshold();
            if (overrideThreshold) {
                threshold = uncommittedSymptom.getThreshold();
            }
            realTimeMonitoringEnabled = uncommittedSymptom.realTimeMonitoringEnabled;
        }
    }

    @Override
    public void mergePackageEntry(PackageEntry unCommittedDBPackageEntry) {
        super.mergePackageEntry(unCommittedDBPackageEntry);
        SymptomData unCommittedDBSymptomData = (SymptomData) unCommittedDBPackageEntry;
        ObjectState state = unCommittedDBPackageEntry.getState();

        if (state == ObjectState.MANUAL_ENABLED || state == ObjectState.MANUAL_DISABLED) {
            boolean uncommittedOverrideThreshold = unCommittedDBSymptomData.isOverrideThreshold();
            // Unlike applyPackageEntry, a false override flag is not copied here, so the current
            // override and threshold stay as they were. Within a manual state only the real-time
            // flag is always taken.
            if (uncommittedOverrideThreshold) {
                overrideThreshold = uncommittedOverrideThreshold;
                threshold = unCommittedDBSymptomData.getThreshold();
            }
            realTimeMonitoringEnabled = unCommittedDBSymptomData.realTimeMonitoringEnabled;
        }
    }

    @Override
    public void applyParentPackageEntry(PackageEntry parentPackageEntry) {
        super.applyParentPackageEntry(parentPackageEntry);
    }

    @Override
    public boolean applyHelperParentPackageEntry(PackageEntry parentPackageEntry) {
        boolean isUpdated = super.applyHelperParentPackageEntry(parentPackageEntry);

        SymptomData symptomData = (SymptomData) parentPackageEntry;

        // The real-time flag is inherited only when the base class reports that it updated this
        // entry from the parent.
        if (isUpdated) {
            realTimeMonitoringEnabled = symptomData.realTimeMonitoringEnabled;
        }

        // Without an override the parent's threshold always replaces this one. The entry counts as
        // updated whenever that inherited threshold is non-null, even if it equals the old value.
        if (!overrideThreshold) {
            threshold = symptomData.threshold;

            isUpdated |= threshold != null;
        }

        return isUpdated;
    }

    @Override
    public SymptomData clone() {
        return new SymptomData(this);
    }

    @Override
    public boolean isComputed(PackageEntry computedPackageEntry) {
        // The assertion runs only when assertions are enabled; otherwise a wrong type fails at the
        // cast below.
        assert computedPackageEntry instanceof SymptomData;

        // An entry is not computed when the computed entry has a threshold and this one has none.
        // For example, a computed threshold that is set with an own threshold of null gives false
        // even when the base check passes.
        return super.isComputed(computedPackageEntry)
                && (((SymptomData) computedPackageEntry).threshold == null || threshold != null);
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).appendSuper(super.toString())
                .append("overrideThreshold", overrideThreshold).append("threshold", threshold)
                .append("isRealTimeMonitoringEnabled", realTimeMonitoringEnabled).toString();
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, on top of the base hash, so equal
        // entries hash alike.
        return new HashCodeBuilder(17, 31).appendSuper(super.hashCode()).append(overrideThreshold)
                .append(threshold).append(realTimeMonitoringEnabled).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SymptomData)) {
            return false;
        }

        SymptomData symptomData = (SymptomData) obj;

        return new EqualsBuilder().appendSuper(super.equals(obj))
                .append(overrideThreshold, symptomData.overrideThreshold)
                .append(threshold, symptomData.threshold)
                .append(realTimeMonitoringEnabled, symptomData.realTimeMonitoringEnabled).isEquals();
    }

    /**
     * Badge symptom-id is made of these parts, all joined by [___]<br>
     * - fixed prefix, to identify the id is badge symptom<br>
     * - adapter kind and resource kind of the symptom<br>
     * - badge metric key, that particular symptom belongs to<br>
     * - Severity, that particular symptom belongs to<br>
     * @param resourceKindKey
     * @param badgeMetricKey
     * @param severity
     * @return the composed badge symptom id
     */
    public static String composeBadgeSymptomId(ResourceKindKey resourceKindKey, String badgeMetricKey, EventConstants.AlertCriticalityEnum severity) {
        // For adapter kind A, resource kind R, metric key M and a severity named S the result is
        // BadgeSymptom___A___R___M___S.
        return POLICY_BADGE_SYMPTOM_PREFIX + POLICY_BADGE_SYMPTOM_ID_DELIMITOR
                + resourceKindKey.adapterKind + POLICY_BADGE_SYMPTOM_ID_DELIMITOR
                + resourceKindKey.resourceKind + POLICY_BADGE_SYMPTOM_ID_DELIMITOR
                + badgeMetricKey + POLICY_BADGE_SYMPTOM_ID_DELIMITOR + severity.getName();
    }

    /**
     * Check symptom is Badge symptom by checking id prefix <br>
     * The id must not be null.
     * @param id
     * @return true if the id has the badge symptom prefix
     */
    public static boolean isBadgeSymptom(String id) {
        // Any id that starts with the prefix counts, whatever follows it.
        return id.startsWith(POLICY_BADGE_SYMPTOM_PREFIX);
    }

    /**
     * From Badge symptom-id, to get resource kind badge and Severity by this particular symptom<br>
     * @param badgeSymptomId
     * @return pair of resource kind badge and severity
     */
    public static Pair<ResourceKindBadge, EventConstants.AlertCriticalityEnum> getBadgeSymptomInfoById(String badgeSymptomId) {
        // Tokens 1 to 4 are adapter kind, resource kind, badge metric key and severity name. Token
        // 0 is the prefix and is not checked, and an id with fewer than five tokens throws
        // ArrayIndexOutOfBoundsException.
        String[] tokens = badgeSymptomId.split(POLICY_BADGE_SYMPTOM_ID_DELIMITOR);
        ResourceKindKey resourceKindKey = new ResourceKindKey(tokens[1], tokens[2]);
        Badge badge = Badge.fromMetricKey(tokens[3]);
        ResourceKindBadge resourceKindBadge = new ResourceKindBadge(resourceKindKey, badge);
        // Reverses the getName call that composeBadgeSymptomId used for the last part.
        EventConstants.AlertCriticalityEnum severity = EventConstants.AlertCriticalityEnum.getAlertCriticalityByName(tokens[4]);
        return new Pair<ResourceKindBadge, EventConstants.AlertCriticalityEnum>(resourceKindBadge, severity);
    }

    @Override
    public boolean isEmpty() {
        // A set threshold keeps the entry non-empty even when the base fields are empty.
        return super.isEmpty() && threshold == null;
    }

    @Override
    public void resolve(PackageEntry currentPackageEntry, PackageEntry parentPackageEntry) {
        super.resolve(currentPackageEntry, parentPackageEntry);

        SymptomData parentSymptomData = (SymptomData) parentPackageEntry;
        SymptomThreshold parentThreshold = parentSymptomData.threshold;
        // A threshold identical to the parent's adds nothing, so the override, the threshold and
        // the real-time flag are all reset. Two nulls count as a match; a null parent threshold
        // with a set own threshold does not.
        if ((parentThreshold == null && threshold == null)
                || (parentThreshold != null && parentThreshold.equals(threshold))) {
            overrideThreshold = false;
            threshold = null;
            realTimeMonitoringEnabled = false;
        }

        // An override that survives the reset above marks the entry as manually enabled, whatever
        // state the base resolve left.
        if (overrideThreshold) {
            state = ObjectState.MANUAL_ENABLED;
        }
    }
}
