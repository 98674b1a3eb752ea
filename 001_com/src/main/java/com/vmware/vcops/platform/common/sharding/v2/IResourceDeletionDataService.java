/*
 * Declares a per-shard-host queue of ResourceDeleteInfo entries for full deletion or data purge,
 * with lookup, listing, single removal and clearing, writes reporting success as booleans.
 */
package com.vmware.vcops.platform.common.sharding.v2;

import java.util.List;

public interface IResourceDeletionDataService {

    boolean queueResourceForDeletion(ResourceDeleteInfo deleteInfo);
    
    boolean queueResourceForPurgeOldData(ResourceDeleteInfo deleteInfo);

    boolean deQueueResourceFromDeletion(String shardHost, int resourceId);
    
    ResourceDeleteInfo findResourceInQueue(String shardHost , int resourceId);
    
    List<ResourceDeleteInfo> getResourcesQueued(String shardHost);

    boolean clearQueue();
}
