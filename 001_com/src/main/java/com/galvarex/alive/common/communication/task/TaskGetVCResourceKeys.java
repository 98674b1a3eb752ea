/*
 * Fetches a map from string to resource key from a collector. The int constructor builds the
 * request and leaves the map null. The reply constructor takes the base copy of the request and
 * stores the map as given, without copying it. getVCResourceKeys returns that same map.
 */
package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.adapter3.ResourceKey;

import java.util.Map;

public class TaskGetVCResourceKeys extends Task {

    private static final long serialVersionUID = 2969674074917173487L;

    private Map<String, ResourceKey> vcResourceKeys;
    
    public TaskGetVCResourceKeys(final int collectorId) {
        super(collectorId);
    }
    
    public TaskGetVCResourceKeys(final TaskGetVCResourceKeys task, final Map<String, ResourceKey> vcResourceKeys) {
        super(task);
        
        this.vcResourceKeys = vcResourceKeys;
    }
    
    @Override
    public String getName() {
        return "Get VC resource keys";
    }
    
    @Override    
    public void processTask(final ITaskHandler handler) {
        handler.handleGetVCResourceKeys(this);
    }
    
    public Map<String, ResourceKey> getVCResourceKeys() {
        return this.vcResourceKeys;
    }
}
