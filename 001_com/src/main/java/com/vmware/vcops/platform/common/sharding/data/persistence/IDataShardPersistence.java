/*
 * Storage contract for DataShard records keyed by DataKey: writes and deletes by single key or key
 * set, lookups by key, shard name, data type or delete mark, a map of key sets by shard, a per-key
 * presence check, and revoke by shard name.
 */
package com.vmware.vcops.platform.common.sharding.data.persistence;

import com.vmware.vcops.platform.common.sharding.data.ShardedDataType;

import java.util.Map;
import java.util.Set;

public interface IDataShardPersistence {

    public void put(DataShard dataShard);

    public void delete(DataKey key);

    public void delete(Set<DataKey> datakeys);

    public DataShard get(DataKey key);

    public Map<DataKey, DataShard> getByKeys(Set<DataKey> key);

    public Map<DataKey, DataShard> getByShard(String shard);

    public Map<DataKey, DataShard> getAll();

    public Map<DataKey, DataShard> getByShardAndDataType(String shard, ShardedDataType dataType);

    public Map<DataKey, DataShard> getByDataType(ShardedDataType dataType);

    public Map<DataKey, DataShard> getMarkForDeletedByDataType(ShardedDataType dataType);

    public Map<String, Set<DataKey>> getDataInShards();

    public boolean existsDataKeyInShard(DataKey key);

    public void revoke(String shardName);
}
