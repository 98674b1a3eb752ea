/*
 * Lists the kinds of sharded data, each tagged with the redundancy strategy DataShardedClient
 * reads to set its copy count: REPORT uses HIGH, JOB_HISTORY uses DEFAULT.
 */
package com.vmware.vcops.platform.common.sharding.data;

public enum ShardedDataType {
    REPORT(RedundancyStrategy.HIGH),
    JOB_HISTORY(RedundancyStrategy.DEFAULT);


    public enum RedundancyStrategy {
        HIGH,
        DEFAULT
    }

    private RedundancyStrategy replicationStrategy;

    private ShardedDataType(RedundancyStrategy replicationStrategy) {
        this.replicationStrategy = replicationStrategy;
    }

    public RedundancyStrategy getReplicationStrategy() {
        return replicationStrategy;
    }
}
