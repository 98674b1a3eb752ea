/*
 * Immutable serializable request carrying a set of VM UUIDs and a flag that chooses adding them
 * (true) or undoing that (false).
 */
package com.vmware.vcops.platform.api.model.onlineCapacity.reclaim;

import java.io.Serializable;
import java.util.Set;
import java.util.UUID;

public class ExcludeVMParam implements Serializable {

    private static final long serialVersionUID = 3283148717931436207L;

    /**
     * Kept by reference; the fields are final, but the set's contents can still change.
     */
    private final Set<UUID> vmUuids;
    private final boolean add; // if true, then add, else undo

    public ExcludeVMParam(Set<UUID> vmUuids, boolean add) {
        this.vmUuids = vmUuids;
        this.add = add;
    }

    public Set<UUID> getVmUuids() {
        return vmUuids;
    }

    public boolean isAdd() {
        return add;
    }

}
