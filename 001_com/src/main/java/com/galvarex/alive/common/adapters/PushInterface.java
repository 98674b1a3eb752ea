package com.galvarex.alive.common.adapters;

import com.galvarex.alive.common.adapter3.DiscoveryResult;
import com.galvarex.alive.common.adapter3.Relationships;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.openapi.OpenDataImporter3;
import com.galvarex.alive.common.adapter3.openapi.ResourceData;

import java.util.Collection;
import java.util.List;

/**
 * Contract an adapter uses to hand resources, metrics, relationships and lifecycle changes to vR
 * Ops, and to read back which resources are being monitored and which are stopped.
 */
public interface PushInterface {

    /**
     * Callback passed with every push so the receiver can ask the adapter to schedule a collect
     * for one resource key.
     */
    public interface ScheduleCollectInterface {
        /**
         * Method to be implemented by the OpenDataAdapter that PushData will call to schedule collects.
         * 
         * @param resourceKey
         */
        public boolean scheduleCollect(String resourceKey);
          
    }
    
    /**
     * Send data to vR Ops which includes resource/stat keys, metric values and optionally alarms and events..
     * 
     * @param data - data pushed to vR Ops.
     * @param collector - class to schedule collect to OpenDataCollectors.
     *   
     * @see ResourceData
     */    
    public OpenDataImporter3.PushResult pushData(Collection<ResourceData> data, ScheduleCollectInterface collector);
    
    /**
     * Send data to vR Ops which includes resource/stat keys, metric values and optionally alarms and events..
     * 
     * @param data - data pushed to vR Ops.
     * @param collector - class to schedule collect to OpenDataCollectors.
     * @param requestId - the id of the request that contains the data, 0 if there is no request Id associate with the data.
     *   
     * @see ResourceData
     */ 
    public OpenDataImporter3.PushResult pushData(Collection<ResourceData> data, ScheduleCollectInterface collector, long requestId);
    
    /**
     * Send data to vR Ops which includes resource/stat keys, metric values and optionally alarms and events..
     * 
     * @param data - data pushed to vR Ops.
     * @param collector - class to schedule collect to OpenDataCollectors.
     * @param requestId - the id of the request that contains the data, 0 if there is no request Id associate with the data.
     * @param lastForRequest - true if this is the last batch of response for the requestId, always true if requestId is 0.
     *   
     * @see ResourceData
     */ 
    public OpenDataImporter3.PushResult pushData(Collection<ResourceData> data, ScheduleCollectInterface collector, long requestId, boolean lastForRequest);
    
    /** 
     * @return buffer space information in various metrics.
     * @see OpenDataImporter3.BufferSpace
     */     
    public OpenDataImporter3.BufferSpace getBufferSpace();
    
    /**
     * Send resource relationship data (parent-child, and other) to vR Ops.
     * @param relationships - links between parent and child resources for Open Data Collectors.
     * 
     * @see Relationships
     */    
    public boolean pushRelationships(Relationships relationships);
 
    /**
     * Add resources to an explicit data collector.
     * @param resources - the list of open data resources to be added.
     * 
     * @return List of errors, if applicable, or empty list if no error.
     */    
    public List<Integer> addResources(Collection<ResourceData> resources);
    
    /**
     * Stop data collection of resources of an explicit data collector.
     * @param resources - the list of open data resources to be stopped data collection.
     * 
     * @return List of errors, if applicable, for example, when resourcess are not found.
     */
    public List<Integer> stopResources(Collection<ResourceKey> resources);
    
    /**
     * Change the lifecycle state of resources of the explicit data collectors.
     * 
     * @param resources - resources to be affected
     * @param state - the new state
     */
    public void changeResourceState(Collection<ResourceKey> resources, DiscoveryResult.StateChangeEnum state);
    
    /**
     * Change the lifecycle state of resources of the explicit data collectors.
     * 
     * @param resources - resources to be affected
     * @param stateChange - the new state already put in a StateChange object
     */
    public void changeResourceState(Collection<ResourceKey> resources, DiscoveryResult.StateChange stateChange);
    
    /**
     * Get resources that are available for monitoring.
     */
    public List<ResourceKey> getMonitoringResources();

    /**
     * Get resources whose data collection has been stopped.
     */
    public List<ResourceKey> getStoppedResources();
}
