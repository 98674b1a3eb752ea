/*
 * Immutable, serializable unit of capacity work: a snapshot of resource UUIDs plus a compute scope
 * and a compute type. Equality and hashing use only the scope and the UUID list. Two items that
 * differ only in compute type therefore count as the same item in sets and map keys.
 */
package com.vmware.vcops.platform.capacity;

import com.google.common.collect.ImmutableList;

import java.io.Serializable;
import java.util.Collection;
import java.util.UUID;

public class CapacityComputationWorkItem implements Serializable {
    private final static long serialVersionUID = -6250963703790902135L;
    private final ImmutableList<UUID> resourceUuids;
    private final CapacityComputeScope computeScope;
    private final CapacityComputeType computeType;
    
    public CapacityComputationWorkItem(Collection<UUID> resourceUuids, CapacityComputeScope computeScope, CapacityComputeType computeType) {
        // Guava's copyOf keeps a separate snapshot, so later changes to the caller's collection
        // don't reach this item. It throws NullPointerException for a null collection or a null
        // element.
        this.resourceUuids = ImmutableList.copyOf(resourceUuids);
        this.computeScope = computeScope;
        this.computeType = computeType;
    }
    
    public ImmutableList<UUID> getResourceUuids() {
        return this.resourceUuids;
    }
    
    /**
     * computeType is left out here and in equals, which keeps the two consistent.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = (prime * result) + ((this.computeScope == null) ? 0 : this.computeScope.hashCode());
        result = (prime * result) + ((this.resourceUuids == null) ? 0 : this.resourceUuids.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        CapacityComputationWorkItem other = (CapacityComputationWorkItem) obj;
        // Scopes are compared by reference with ==, not with equals().
        if (this.computeScope != other.computeScope) {
            return false;
        }
        if (this.resourceUuids == null) {
            if (other.resourceUuids != null) {
                return false;
            }
        } else if (!this.resourceUuids.equals(other.resourceUuids)) {
            return false;
        }
        return true;
    }

    public CapacityComputeScope getComputeScope() {
        return this.computeScope;
    }

    public CapacityComputeType getComputeType() {
        return this.computeType;
    }
}
