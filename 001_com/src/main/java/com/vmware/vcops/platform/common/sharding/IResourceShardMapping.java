package com.vmware.vcops.platform.common.sharding;

/***
 * Mapping between resource and shard or shards
 */
public interface IResourceShardMapping {}
