package com.vmware.vcops.platform.common.sharding.data.persistence;

/**
 * ShardState represents a specific shard and the sync time for a particular
 * piece of data on that shard
 */
public class ShardState {

    private final String shardName;
    /**
     * The constructor always overwrites this -1. The setter mutates in place, so every holder of
     * the instance sees the new time.
     */
    private long syncTimestamp = -1L;

    public ShardState(String shardName, long syncTimestamp) {
        this.shardName = shardName;
        this.syncTimestamp = syncTimestamp;
    }

    public String getShardName() {
        return shardName;
    }

    public long getSyncTimestamp() {
        return syncTimestamp;
    }

    public void setSyncTimestamp(long syncTimestamp) {
        this.syncTimestamp = syncTimestamp;
    }
}
