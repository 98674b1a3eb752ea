/*
 * Extends a resource-container settings entry with a single capacity buffer percentage, 0 unless
 * given. Entries can be built from a key, a key and a percentage, a buffer describe or another
 * entry, and turn back into a buffer describe carrying only the percentage. equals adds the
 * percentage to the superclass comparison.
 */
package com.vmware.vcops.platform.api.model.policy.resourcecontainersettings;

import com.galvarex.alive.common.adapter3.describe.CapacityBufferResourceContainerSettingsDescribe;

import org.apache.commons.lang.builder.EqualsBuilder;

public class ResourceContainerBufferEntry extends ResourceContainerSettingsEntry
{
    private static final long serialVersionUID = 6453143098218806339L;

    private double capacityBufferPercentThreshold = 0;

    public ResourceContainerBufferEntry(String key)
    {
        // Entries built from a key start enabled and not hidden, whereas the describe constructor
        // leaves those flags to the superclass.
        super(key, true);
        this.setHidden(false);
    }

    public ResourceContainerBufferEntry(String key, double capacityBufferPercentThreshold)
    {
        super(key, true);
        this.setHidden(false);

        this.capacityBufferPercentThreshold = capacityBufferPercentThreshold;
    }

    public ResourceContainerBufferEntry(String key, CapacityBufferResourceContainerSettingsDescribe bufferResourceContainerSettingsDescribe)
    {
        super(key, bufferResourceContainerSettingsDescribe);
        this.capacityBufferPercentThreshold = bufferResourceContainerSettingsDescribe.getCapacityBufferPercentThreshold();
    }

    public ResourceContainerBufferEntry (ResourceContainerBufferEntry other)
    {
        super(other);
        this.capacityBufferPercentThreshold = other.capacityBufferPercentThreshold;
    }

    public double getCapacityBufferPercentThreshold() { return this.capacityBufferPercentThreshold; }

    @Override
    public CapacityBufferResourceContainerSettingsDescribe getResourceContainerDescribe()
    {
        // Only the percentage goes into the describe; the enabled and hidden flags are not passed
        // to it.
        return new CapacityBufferResourceContainerSettingsDescribe(this.capacityBufferPercentThreshold);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if ((obj instanceof ResourceContainerBufferEntry) == false)
        {
            return false;
        }

        ResourceContainerBufferEntry resourceContainerBufferEntry = (ResourceContainerBufferEntry) obj;

        // The superclass comparison comes first, then the percentage by bit pattern.
        return new EqualsBuilder()
        .appendSuper(super.equals(resourceContainerBufferEntry))
        .append(this.capacityBufferPercentThreshold, resourceContainerBufferEntry.capacityBufferPercentThreshold)
        .isEquals();
    }
}
