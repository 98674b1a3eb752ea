/*
 * Looks up resources on a collector by name, adapter kind key and resource kind key. The request
 * constructor fills in those three strings. The reply constructor takes the base copy of the
 * request and sets only the map from Integer to ResourceKey, so the three query strings are null
 * on the reply. processTask routes the task to the handler's lookup method.
 */
package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.adapter3.ResourceKey;

import java.util.Map;

public class TaskLookupResource extends Task {

    private static final long serialVersionUID = -7833462182945501420L;
    private String resourceName;
    private String adapterKindKey;
    private String resourceKindKey;
    
    // Parameters for collector to update
    private Map<Integer, ResourceKey> resourceKeyMap;

    /**
     * The parameter adapterKindkey is stored in adapterKindKey; none of the strings is checked for
     * null.
     */
    public TaskLookupResource(final int collectorId, final String resourceName, final String adapterKindkey, final String resourceKindKey) {
        super(collectorId);
        
        this.resourceName = resourceName;
        this.adapterKindKey = adapterKindkey;
        this.resourceKindKey = resourceKindKey;
    }
    
    public TaskLookupResource(final TaskLookupResource task, final Map<Integer, ResourceKey> resourceKeyMap) {
        super(task);
        
        this.resourceKeyMap = resourceKeyMap;
    }
    
    @Override
    public String getName() {
        return "Lookup Resource";
    }
    
    @Override    
    public void processTask(final ITaskHandler handler) {
        handler.handleLookupResource(this);
    }

    public String getResourceName() {
        return this.resourceName;
    }

    public String getAdapterKindKey() {
        return adapterKindKey;
    }

    public String getResourceKindKey() {
        return resourceKindKey;
    }

    public Map<Integer, ResourceKey> getResourceKeyMap() {
        return this.resourceKeyMap;
    }

}
