/*
 * Declares storage operations for resource deletion records keyed by shard name and resource id:
 * insert, update, remove one, find one, list per shard, and truncate all.
 */
package com.vmware.vcops.platform.common.sharding.v2;

import java.util.List;

/**
 * IResourceDeletionDataDao class is data access object for delete resource
 */
public interface IResourceDeletionDataDao {
    public static final Integer QUERY_BY_SHARD_LIMIT = 100;

    void insert(ResourceDeleteInfo resourceInfo);

    void update(ResourceDeleteInfo resourceInfo);

    void delete(String shardName, int resourceId);

    List<ResourceDeleteInfo> query(String shardName);

    ResourceDeleteInfo find(String shardName, int resourceId);

    void truncate();
}
