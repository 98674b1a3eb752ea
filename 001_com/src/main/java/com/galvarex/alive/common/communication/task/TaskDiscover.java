package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.adapter3.DiscoveryParam;
import com.galvarex.alive.common.adapter3.DiscoveryResult;

import java.util.List;

public class TaskDiscover extends Task {

	private static final long serialVersionUID = -4989986430744044356L;

	// Parameters to send to the collector
    private final List<DiscoveryParam> discParams;
    private final List<DiscoveryResult> discResults;
    private final long discoveryId; 
    
    /**
     * Create the TaskDiscover to send to a collector
     * @param collectorId the collector to send the task to
     * @param discoveryId the id of the context's discovery
     * @param discParams the discovery parameters
     */
    public TaskDiscover(final int collectorId, final long discoveryId, final List<DiscoveryParam> discParams ) {
        super(collectorId);
            
        this.discoveryId = discoveryId;
        this.discParams = discParams;
        this.discResults = null;
    }
    
    /**
     * Create a copy of the request when sending the results back
     * @param task the request task to copy
     * @param discResults the results to send back
     */
    public TaskDiscover(final TaskDiscover task, final List<DiscoveryResult> discResults) {
        super(task);
        
        this.discoveryId = task.discoveryId;        
        this.discParams = null;
        this.discResults = discResults;
    }

    @Override
    public String getName() {
        return "Discover";
    }

    @Override
    public void processTask(final ITaskHandler handler) {
        handler.handleDiscover(this);
    }
    
    public List<DiscoveryParam> getDiscoveryParams() {
        return this.discParams;
    }
    
    public long getDiscoveryId() {
        return this.discoveryId;
    }

    /**
     * @return The discovery results.
     */
    public List<DiscoveryResult> getDiscoveryResults() {
        return this.discResults;
    }
    
    /**
     *  Add the discoveryResult to the task results.
     * 
     * @param discResult the discoveryResult to add.
     * @return true on success.
     */
    public boolean addDiscoveryResult(final DiscoveryResult discResult) {
        boolean retVal = false;
        
        if (discResult != null && discResults != null) {
            retVal = discResults.add(discResult);
        }
        
        return retVal;
    }
    
    /**
     * Count the number of new resources discovered thus far.
     * @return The number of new resource(s) discovered.
     */
    public int getResourcesCount() {
        var allNewResources = 0;
        
        if (discResults != null) {
            for (final var discoveryResult : discResults) {
                assert discoveryResult != null;
                final var resourceDiscoveryResult = discoveryResult;
                final var resourcesCount = resourceDiscoveryResult.getNumberOfResources();
                
                allNewResources += resourcesCount;
            }        
        }
        
        return allNewResources;
    }

}
