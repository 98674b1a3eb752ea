/*
 * Declares the entry points for removing a resource on a shard host, either completely or
 * partially by purge end times, and for withdrawing it from the deletion list.
 */
package com.vmware.vcops.platform.common.sharding.v2;

/**
 * IResourceDeletionManager interface
 */
public interface IResourceDeletionManager {
    boolean deleteResource(String shardHost, int resourceId);
    boolean deleteObjectPartial(String shardHost, int resourceId, long metricPurgeStartTime, long metricPurgeEndTime , long alertEndTime , long hisEndTime);
    boolean removeFromDeletionList(String shardHost, int resourceId);
}
