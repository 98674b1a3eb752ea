/*
 * Builds the Shards view of existing shards from a resource id to shard-state mapping.
 */
package com.vmware.vcops.platform.common.sharding;

import com.vmware.vcops.platform.common.ResourceShardState;

import java.util.List;
import java.util.Map;

public interface IShardRetriever {
	Shards getExistingShards(Map<Integer, List<ResourceShardState>> mapping);
}
