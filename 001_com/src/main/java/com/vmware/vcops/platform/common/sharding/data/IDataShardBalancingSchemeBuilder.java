/*
 * Contract for filling a caller-supplied ShardBalancingScheme for sharded data. It reports whether
 * a shard holds data or redundancy holds, and adds restore-redundancy, rebalance or shrink steps
 * to the scheme it is given.
 */
package com.vmware.vcops.platform.common.sharding.data;

import com.vmware.vcops.platform.common.sharding.ShardBalancingScheme;
import com.vmware.vcops.platform.common.sharding.Shards;

import java.util.Set;

public interface IDataShardBalancingSchemeBuilder {
    boolean hasDataForShrink(String shardName);

    boolean checkRedundancy();

    void constructRestoreRedundancyScheme(ShardBalancingScheme scheme);

    void constructRebalanceScheme(ShardBalancingScheme scheme);

    void constructShrinkScheme(String primaryShardForShrink, String secondaryShardForShrink, ShardBalancingScheme scheme);

    void constructShrinkScheme(Shards currentShards, String shardForShrink, Set<String> newShards, ShardBalancingScheme scheme);
}
