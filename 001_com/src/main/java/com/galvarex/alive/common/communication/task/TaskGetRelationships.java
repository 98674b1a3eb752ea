/*
 * Requests the relationships around one resource key from a collector, limited by how many levels
 * to go up and down and whether to match exactly. The five-argument constructor fills in the
 * query. The second constructor builds the reply through the base copy of the request and sets
 * only the relationship collection, so on the reply the key is null, the levels are 0 and
 * exactMatch is false. processTask sends the task to the handler's relationship method.
 */
package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.ResourceRelationship;

import java.util.Collection;

public class TaskGetRelationships extends Task {

    private static final long serialVersionUID = -7833462182945501420L;
    private ResourceKey resourceKey;
    /**
     * Both depths are stored as given; no range or sign check is made here.
     */
    private int goUpLevels;
    private int goDownLevels;
    private boolean exactMatch;
    
    // Parameters for collector to update
    private Collection<ResourceRelationship> resourceRelationships;

    public TaskGetRelationships(final int collectorId, final ResourceKey resourceKey, final int goUpLevels, final int goDownLevels, final boolean exactMatch) {
        super(collectorId);
        
        this.resourceKey = resourceKey;
        this.goUpLevels = goUpLevels;
        this.goDownLevels = goDownLevels;
        this.exactMatch = exactMatch;
    }
    
    public TaskGetRelationships(final TaskGetRelationships task, final Collection<ResourceRelationship> resourceRelationships) {
        super(task);
        
        this.resourceRelationships = resourceRelationships;
    }
    
    @Override
    public String getName() {
        return "Get Relationships";
    }
    
    @Override    
    public void processTask(final ITaskHandler handler) {
        handler.handleGetRelationships(this);
    }

    public ResourceKey getResourceKey() {
        return this.resourceKey;
    }

    public boolean isExactMatch() {
        return this.exactMatch;
    }
    
    public int getGoUpLevels() {
        return this.goUpLevels;
    }


    public int getGoDownLevels() {
        return this.goDownLevels;
    }


    public Collection<ResourceRelationship> getResourceRelationships() {
        return this.resourceRelationships;
    }
}
