/*
 * Immutable weight of one adapter instance, measured by how many resources it holds, together with
 * its collector group. The constructor rejects a null instance UUID and a count below 1, so every
 * instance carries a positive count. Ordering puts the lightest first. Equality and ordering
 * agree, because both look only at the count and the instance UUID and ignore the collector group.
 */
package com.vmware.vcops.platform.api.model.common;

import java.io.Serializable;
import java.util.UUID;

public class AdapterInstanceWeightInfo implements Comparable<AdapterInstanceWeightInfo>, Serializable {
    private static final long serialVersionUID = 804433131878293480L;
    public final UUID adapterInstanceUuid;
    public final int resourcesCount;
    /**
     * May be null, because the constructor does not check it.
     */
    public final UUID collectorGroupUuid;

    public AdapterInstanceWeightInfo(final UUID adapterInstanceUuid, final int resourcesCount, final UUID collectorGroupUuid) {
        if (adapterInstanceUuid == null) {
            throw new IllegalArgumentException("adapterInstanceUuid is null");
        }
        if (resourcesCount < 1) {
            throw new IllegalArgumentException("Number of resources is less than 1 for adapter instance " + adapterInstanceUuid);
        }
        this.adapterInstanceUuid = adapterInstanceUuid;
        this.resourcesCount = resourcesCount;
        this.collectorGroupUuid = collectorGroupUuid;
    }

    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof AdapterInstanceWeightInfo)) {
            return false;
        }
        final AdapterInstanceWeightInfo oth = (AdapterInstanceWeightInfo) obj;

        return obj == this || (this.resourcesCount == oth.resourcesCount && this.adapterInstanceUuid.equals(oth.adapterInstanceUuid));
    }

    @Override
    public int hashCode() {
        // Uses only the UUID, which stays consistent with equals because equal objects always
        // share the same UUID.
        return this.adapterInstanceUuid.hashCode();
    }

    @Override
    public int compareTo(final AdapterInstanceWeightInfo oth) {
        final int comResult = Integer.compare(this.resourcesCount, oth.resourcesCount);
        // Sorts ascending by resource count and breaks ties by UUID order. For example, counts 2
        // and 7 give a negative result, so the 2-resource instance sorts first.
        return comResult != 0 ? comResult : this.adapterInstanceUuid.compareTo(oth.adapterInstanceUuid);
    }

    @Override
    public String toString() {
        return "AI UUID = " + adapterInstanceUuid + ", res count = " + resourcesCount + ", collectorGroup = " + collectorGroupUuid;
    }

}
