package com.vmware.vcops.platform.common.cluster.config;

import java.io.Serializable;
import java.util.Map;

/**
 * Extends Serializable, so implementations must hold only serializable state.
 */
public interface ShardPairs extends Serializable {

   /**
    * Returns the mapping of shard pairs.
    */
   public Map<String, String> getPairs();

   /**
    * Returns the shard node id pair for the shard node id provided.
    *
    * @param shardId
    *        The shard node id.
    *
    * @return The shard node id pair (if exists) for the shard node id provided.
    */
   public String getPair(String shardId);

   /**
    * Reverse get ShardPairs, get the master by the replica id.
    * @param shardId shard Id
    * @return shard master id
    */
   public String reverseGetPair(String shardId);
}
