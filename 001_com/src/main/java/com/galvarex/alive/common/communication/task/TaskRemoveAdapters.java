/*
 * Task that asks a collector to remove the given adapter kinds, with an option to sync adapters,
 * and passes itself to the handler's remove-adapters method.
 */
package com.galvarex.alive.common.communication.task;

import java.util.Set;

public class TaskRemoveAdapters extends Task {
    private static final long serialVersionUID = -6503564193789876609L;

    private final Set<String> adapterKinds;
    private final boolean syncAdapters;
    
    public TaskRemoveAdapters(int collectorId, Set<String> adapterKinds, boolean syncAdapters) {
        super(collectorId);

        // A null or empty set is rejected with IllegalArgumentException, so a request built here
        // always names at least one adapter kind.
        if( adapterKinds != null && !adapterKinds.isEmpty() )
        {   
            this.adapterKinds = adapterKinds;
            this.syncAdapters = syncAdapters;
        }
        else
        {
            throw new IllegalArgumentException("Argument adapterKinds can not be null or empty");
        }
    }

    public TaskRemoveAdapters(Task task) {
        super(task);
        
        // The constructor taking a Task holds no kinds and sets sync to false.
        this.adapterKinds = null;
        this.syncAdapters = false;
    }
    
    @Override
    public String getName() {
        return "Remove Adapters";
    }

    @Override
    public void processTask(ITaskHandler handler) {
        handler.handleRemoveAdapters(this);
    }

    public Set<String> getAdapterKinds() {
        return adapterKinds;
    }
    
    public boolean doSyncAdapters() {
        return syncAdapters;
    }
}
