/*
 * Holds one data key together with where its data lives: a required primary ShardState, an
 * optional secondary ShardState, and a delete mark. Once the mark is set, this class offers no way
 * to clear it. As a global serializable record it is keyed by the data key's string and keeps no
 * version. getShards and getShardNames both build new lists with the primary first and the
 * secondary appended only when it is present.
 */
package com.vmware.vcops.platform.common.sharding.data.persistence;

import com.vmware.statsplatform.persistence.global.IGlobalSerializable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * DataShard represents the DataKey and the list of shards that the data associated
 * with the DataKey is stored in
 *
 * The sharding model for data is a required primary shard and an optional
 * secondary shard.
 */
public class DataShard implements IGlobalSerializable {
    private final DataKey key;
    /**
     * Not final because markForDelete() switches it to true on the existing instance.
     */
    private boolean markForDelete;
    private final ShardState primaryShard;
    private final ShardState secondaryShard;

    public DataShard(DataKey key,
                     boolean markForDelete,
                     ShardState primaryShard,
                     ShardState secondaryShard) {
        // A null key or primary fails here with NullPointerException, so getUniqueKey and the list
        // builders never meet them as null; a null secondary is allowed and means a single shard.
        Objects.requireNonNull(key);
        Objects.requireNonNull(primaryShard);
        this.key = key;
        this.markForDelete = markForDelete;
        this.primaryShard = primaryShard;
        this.secondaryShard = secondaryShard;
    }

    public boolean isMarkForDelete() {
        return markForDelete;
    }

    public void markForDelete() {
        this.markForDelete = true;
    }

    public ShardState getPrimaryShard() {
        return primaryShard;
    }

    public ShardState getSecondaryShard() {
        return secondaryShard;
    }

    public boolean hasSecondaryShard() {
        return secondaryShard != null;
    }

    public DataKey getKey() {
        return key;
    }

    /**
     * Returns a new list on each call, of size one or two, so a caller's changes to it do not
     * alter this record.
     */
    public List<ShardState> getShards() {
        ArrayList<ShardState> shards = new ArrayList<>();
        shards.add(primaryShard);
        if (hasSecondaryShard()) {
            shards.add(secondaryShard);
        }
        return shards;
    }

    public List<String> getShardNames() {
        ArrayList<String> shardNames = new ArrayList<>();
        shardNames.add(primaryShard.getShardName());
        if (hasSecondaryShard()) {
            shardNames.add(secondaryShard.getShardName());
        }
        return shardNames;
    }

    @Override
    public String getUniqueKey() {
        return key.getKey();
    }

    /**
     * The version passed in is dropped, and getVersion always answers 0.
     */
    @Override
    public void setVersion(long version) {
        // no versioning
    }

    @Override
    public long getVersion() {
        // no versioning
        return 0L;
    }
}
