/*
 * Carries the resource ids and aiResourceIds for a start or stop request. Both lists are final but
 * public and mutable, filled through the constructors or the add methods.
 */
package com.galvarex.alive.common.controller;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StartStopParam implements Serializable {

    private static final long serialVersionUID = 8232880537316646635L;
    
    public final List<Integer> resourceIds = new ArrayList<Integer>();
    public final List<Integer> aiResourceIds = new ArrayList<Integer>();
    
    public StartStopParam() {
        // nothing here
    }
    
    public StartStopParam(int resourceId) {
        resourceIds.add(resourceId);
    }
    
    public StartStopParam(Collection<Integer> resourceIds) {
        // Passes null, so aiResourceIds stays empty.
        this(resourceIds, null);
    }
    
    public StartStopParam(Collection<Integer> resourceIds, Collection<Integer> aiResourceIds) {
        
        // A null resourceIds throws NullPointerException from addAll. A null aiResourceIds is
        // skipped.
        this.resourceIds.addAll(resourceIds);
        if (aiResourceIds != null) {
            this.aiResourceIds.addAll(aiResourceIds);
        }        
    }
    
    public void addResource(int resourceId) {
        this.resourceIds.add(resourceId);
    }
    
    public void addAIResource(int aiResourceId) {
        this.aiResourceIds.add(aiResourceId);
    }
}
