package com.vmware.vcops.platform.common.fsdb;

import com.vmware.vcops.platform.common.ResourceShardState;
import com.vmware.vcops.platform.common.sharding.ShardingExecutionPlanRegionArg;
import com.vmware.vcops.platform.common.sharding.ShardingInterface;
import com.vmware.vcops.platform.gemfire.RegionArgumentsInterface;

/**
 * A Fsdb-specific {@link ShardingExecutionPlanRegionArg} class.<code>ResourceShardState</code> is used as
 * Resources belong to specific agent, and <code>FsdbState</code> is used as state of FSDB.
 *
 */
public class FsdbExecutionPlan<V> extends ShardingExecutionPlanRegionArg<Integer, V, ResourceShardState, FsdbState> {

    /**
     * Region keys are Integer resource ids. All three arguments pass unchanged to the parent plan;
     * this class only binds the FSDB shard and state types.
     */
    public FsdbExecutionPlan(RegionArgumentsInterface<Integer, V> regArg,
            ShardingInterface<Integer, ResourceShardState, FsdbState> sharding, boolean optimizeForWrite) {
        super(regArg, sharding, optimizeForWrite);
    }

}
