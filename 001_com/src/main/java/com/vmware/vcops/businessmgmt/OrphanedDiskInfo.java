/*
 * Serializable map from datastore UUID to its orphaned disks, tagged with a data center UUID. The
 * orphaned disk and storage cost calls take it and return it.
 */
package com.vmware.vcops.businessmgmt;

import com.vmware.vcops.platform.api.model.reclamation.OrphanedVMDK;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class OrphanedDiskInfo implements Serializable{

    private static final long serialVersionUID = 6162839381545097376L;

    private UUID dcUuid;
    private Map<UUID,List<OrphanedVMDK>> orphanedDisksByDatastore;

    /**
     * Starts with an empty mutable HashMap, so add works right away.
     */
    public OrphanedDiskInfo(){
        this(new HashMap<UUID, List<OrphanedVMDK>>());
    }

    public OrphanedDiskInfo(Map<UUID,List<OrphanedVMDK>> orphanedDisksByDatastore){
        this.orphanedDisksByDatastore = orphanedDisksByDatastore;
    }

    public Map<UUID,List<OrphanedVMDK>> getOrphanedDisks(){
        return orphanedDisksByDatastore;
    }

    /**
     * Returns null for a datastore that has no entry.
     */
    public List<OrphanedVMDK> getOrphanedDisks(UUID dataStoreId) {
       return orphanedDisksByDatastore.get(dataStoreId);
    }

    /**
     * Replaces, rather than appends to, any list already stored for the datastore.
     */
    public void add(UUID dataStoreId, List<OrphanedVMDK> orphanedDisks) {
        orphanedDisksByDatastore.put(dataStoreId, orphanedDisks);
    }

	public UUID getDcUuid() {
		return dcUuid;
	}

	public void setDcUuid(UUID dcUuid) {
		this.dcUuid = dcUuid;
	}

}
