/*
 * Extends the resource key and UUID pair passed to its base with an internal id, an optional
 * migration source and a status that starts as SUCCEED. Equality rests on the internal id alone:
 * equals and hashCode both use it, so they stay consistent.
 */
package com.vmware.vcops.platform.api.model.common.result.migration;

import com.galvarex.alive.common.adapter3.ResourceKey;
import com.vmware.vcops.platform.api.model.common.ResourceKeyUuid;

import java.util.UUID;

/**
 * Inventory Import result struct.  It has the currently assigned uuid for the specified
 * ResourceKey and the assigned internal id.
 */
public class InventoryImportResult extends ResourceKeyUuid {
    private static final long serialVersionUID = 8225405141975413815L;
    public enum InventoryImportStatus{ SUCCEED, FAILED };
    
    /**
     * Public and mutable, and also reachable through the getter and setter below.
     */
    public String migrationSource;
    public final int internalId;
    public InventoryImportStatus status = InventoryImportStatus.SUCCEED;
    
    public InventoryImportResult(ResourceKey resourceKey, UUID resourceUuid, int internalId) {
        super(resourceKey, resourceUuid);
        this.internalId = internalId;
    }
    
    /**
     * Two results with different keys or UUIDs but the same internalId are equal; subclasses also
     * match through instanceof.
     */
    public boolean equals(Object other) {
        boolean result;
       if (other == null) result = false;
       else if (other == this) result = true;
       else if (!(other instanceof InventoryImportResult)) result = false;
       else {
           InventoryImportResult rhs = (InventoryImportResult) other;
           result = internalId == rhs.internalId;
       }
        return result;
    }

    public String getMigrationSource() {
        return migrationSource;
    }

    public void setMigrationSource(String migrationSource) {
        this.migrationSource = migrationSource;
    }

    public InventoryImportStatus getStatus() {
        return status;
    }

    public void setStatus(InventoryImportStatus status) {
        this.status = status;
    }

	public int hashCode() {
		return internalId;
	}
}
