/*
 * Extends a resource-container settings entry with two capacity thresholds: a capacity buffer
 * percentage that defaults to 0 and an overcommit threshold that defaults to 1.0. Entries are
 * built from a key, from a describe object or by copying another entry, and turn back into a
 * time-remaining describe that carries both thresholds. apply merges another entry into this one
 * and reports whether anything changed; equals and hashCode both cover the superclass state and
 * the two thresholds.
 */
package com.vmware.vcops.platform.api.model.policy.resourcecontainersettings;

import com.galvarex.alive.common.adapter3.describe.BasePolicyResourceContainerSettingsDescribe;
import com.galvarex.alive.common.adapter3.describe.CapacityBufferResourceContainerSettingsDescribe;
import com.galvarex.alive.common.adapter3.describe.CapacityTimeRemainingResourceContainerSettingsDescribe;
import com.galvarex.alive.common.adapter3.describe.OverCommitResourceContainerSettingsDescribe;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class CapacityResourceContainerSettingsEntry extends ResourceContainerSettingsEntry
{
    private static final long serialVersionUID = -1351713017026336958L;

    /**
     * Still copied by the copy constructor and apply, compared by equals and hashCode, and put
     * into the describe, despite being deprecated.
     */
    @Deprecated
    private double capacityBufferPercentThreshold = 0;
    private double overCommitThreshold = 1.0;

    public CapacityResourceContainerSettingsEntry(String key)
    {
        super(key);
    }

    public CapacityResourceContainerSettingsEntry(String key, boolean enabled) {
        super(key, enabled);
    }

    public CapacityResourceContainerSettingsEntry(String key,
            BasePolicyResourceContainerSettingsDescribe basePolicyResourceContainerSettingsDescribe)
    {
        super(key, basePolicyResourceContainerSettingsDescribe);
        // The describe's runtime type picks which thresholds are taken: a time-remaining describe
        // can supply both, a buffer describe only the buffer percentage and an overcommit describe
        // only the overcommit value; any other type keeps both defaults, and a null value from the
        // first two branches keeps that default. For example, a buffer describe returning 20.0
        // gives buffer 20.0 and overcommit 1.0.
        if (basePolicyResourceContainerSettingsDescribe instanceof CapacityTimeRemainingResourceContainerSettingsDescribe)
        {
            CapacityTimeRemainingResourceContainerSettingsDescribe resourceContainerSettingsEntryDescribe
                        = (CapacityTimeRemainingResourceContainerSettingsDescribe) basePolicyResourceContainerSettingsDescribe;
            Double capacityBufferPercentThreshold = resourceContainerSettingsEntryDescribe.getCapacityBufferPercentThreshold();
            if (null != capacityBufferPercentThreshold)
            {
                this.capacityBufferPercentThreshold = capacityBufferPercentThreshold;
            }

            Double overCommitThreshold = resourceContainerSettingsEntryDescribe.getOverCommitThreshold();
            if (null != overCommitThreshold)
            {
                this.overCommitThreshold = overCommitThreshold;
            }
        }
        else if (basePolicyResourceContainerSettingsDescribe instanceof CapacityBufferResourceContainerSettingsDescribe)
        {
            CapacityBufferResourceContainerSettingsDescribe capacityBufferResourceContainerSettingsDescribe = (CapacityBufferResourceContainerSettingsDescribe) basePolicyResourceContainerSettingsDescribe;
            Double capacityBufferPercentThreshold = capacityBufferResourceContainerSettingsDescribe.getCapacityBufferPercentThreshold();
            if (null != capacityBufferPercentThreshold)
            {
                this.capacityBufferPercentThreshold = capacityBufferPercentThreshold;
            }
        }
        else if ((Object) basePolicyResourceContainerSettingsDescribe instanceof OverCommitResourceContainerSettingsDescribe)
        {
            OverCommitResourceContainerSettingsDescribe overCommitResourceContainerSettingsDescribe = (OverCommitResourceContainerSettingsDescribe) (Object) basePolicyResourceContainerSettingsDescribe;
            this.overCommitThreshold = overCommitResourceContainerSettingsDescribe.getOverCommitThreshold();
        }
    }

    public CapacityResourceContainerSettingsEntry(CapacityResourceContainerSettingsEntry capacityResourceContainerSettingsEntry)
    {
        super(capacityResourceContainerSettingsEntry);
        this.capacityBufferPercentThreshold = capacityResourceContainerSettingsEntry.capacityBufferPercentThreshold;
        this.overCommitThreshold = capacityResourceContainerSettingsEntry.overCommitThreshold;
    }

    public double getOverCommitThreshold() {
        return overCommitThreshold;
    }

    public void setOverCommitThreshold(double overCommitThreshold) {
        this.overCommitThreshold = overCommitThreshold;
    }

    public double getCapacityBufferPercentThreshold()
    {
        return capacityBufferPercentThreshold;
    }

    public void setCapacityBufferPercentThreshold(double capacityBufferPercentThreshold)
    {
        this.capacityBufferPercentThreshold = capacityBufferPercentThreshold;
    }

    @Override
    public boolean apply(ResourceContainerSettingsEntry resourceContainerSettingsEntry)
    {
        // Callers must pass a CapacityResourceContainerSettingsEntry; any other entry type fails
        // here with ClassCastException.
        CapacityResourceContainerSettingsEntry capacityResourceContainerSettingsEntry = (CapacityResourceContainerSettingsEntry) resourceContainerSettingsEntry;
        // The superclass merge runs first and its result is kept, so a change there is still
        // reported even if the thresholds already match.
        boolean isUpdated = super.apply(capacityResourceContainerSettingsEntry);

        // equals also compares the superclass state, which the merge above may already have
        // aligned; when anything still differs, both thresholds are copied as a pair. For example,
        // overcommit 1.0 here and 1.5 in the other entry copies 1.5 and returns true.
        if (!equals(capacityResourceContainerSettingsEntry))
        {
            this.capacityBufferPercentThreshold = capacityResourceContainerSettingsEntry.capacityBufferPercentThreshold;
            this.overCommitThreshold = capacityResourceContainerSettingsEntry.overCommitThreshold;
            isUpdated = true;
        }
        return isUpdated;
    }

    @Override
    public CapacityTimeRemainingResourceContainerSettingsDescribe getResourceContainerDescribe()
    {
        // Always produces a time-remaining describe, which the describe constructor's first branch
        // reads back into both thresholds, so an entry keeps its thresholds across the round trip
        // even when it was built from a buffer or overcommit describe.
        return new CapacityTimeRemainingResourceContainerSettingsDescribe(isEnabled(), isHidden(), this.capacityBufferPercentThreshold,
                this.overCommitThreshold);
    }

    @Override
    protected CapacityResourceContainerSettingsEntry clone()
    {
        // Returns a new entry through the copy constructor rather than Object.clone.
        return new CapacityResourceContainerSettingsEntry(this);
    }

    @Override
    public int hashCode()
    {
        // Folds in the same state that equals compares, superclass first, so equal entries hash
        // alike.
        return new HashCodeBuilder(241, 293).appendSuper(super.hashCode()).append(this.capacityBufferPercentThreshold).append(this.overCommitThreshold).toHashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // A null argument fails this instanceof test, so no separate null check is needed.
        if ((obj instanceof CapacityResourceContainerSettingsEntry) == false)
        {
            return false;
        }
        CapacityResourceContainerSettingsEntry resourceContainerSettingsEntry = (CapacityResourceContainerSettingsEntry) obj;

        // EqualsBuilder compares the doubles by their bit patterns, so NaN matches NaN while 0.0
        // and -0.0 differ.
        return new EqualsBuilder().appendSuper(super.equals(resourceContainerSettingsEntry))
                .append(this.capacityBufferPercentThreshold, resourceContainerSettingsEntry.capacityBufferPercentThreshold)
                .append(this.overCommitThreshold, resourceContainerSettingsEntry.overCommitThreshold)
                .isEquals();
    }

    @Override
    public String toString()
    {
        return "CapacityResourceContainerSettingsEntry{" +
                "capacityBufferPercentThreshold=" + this.capacityBufferPercentThreshold +
                ", overCommitThreshold=" + this.overCommitThreshold +
                "} " + super.toString();
    }
}
