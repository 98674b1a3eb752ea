/*
 * Identifies a collector by a numeric id, with a display name and a UUID carried alongside.
 * equals, hashCode and compareTo all use only collectorId, so two instances with the same id but
 * different names or UUIDs are equal.
 */
package com.vmware.vcops.platform.api.model.common;

import java.io.Serializable;
import java.util.UUID;

public class CollectorNameId implements Comparable<CollectorNameId>, Serializable {

    private static final long serialVersionUID = 528107058220866276L;

    public final int collectorId;
    public final String collectorName;
    public final UUID uuid;

    public CollectorNameId(int collectorId, UUID uuid, String collectorName) {
        // The name must be non-null and non-empty or IllegalArgumentException is thrown; uuid is
        // not checked and may be null.
        if (collectorName != null && collectorName.isEmpty() == false) {
            this.collectorId = collectorId;
            this.collectorName = collectorName;
            this.uuid = uuid;
        } else {
            throw new IllegalArgumentException("collectorName cannot be null or empty");
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CollectorNameId) {
            if (obj == this) {
                return true;
            }

            CollectorNameId oth = (CollectorNameId) obj;

            return this.collectorId == oth.collectorId;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return this.collectorId;
    }

    @Override
    public int compareTo(CollectorNameId o) {
        // Compares explicitly rather than subtracting, so extreme ids such as Integer.MIN_VALUE
        // and 1 cannot overflow into the wrong sign.
        return (this.collectorId < o.collectorId) ? -1 : ((this.collectorId == o.collectorId) ? 0 : 1);
    }

    @Override
    public String toString() {
        return "Collector (name = " + this.collectorName + ", id = " + this.collectorId + ")";
    }


}
