/*
 * Sums per-shard removal progress into one total and keeps a per-shard copy keyed by shard name.
 * The list constructor combines the shard states with the sharding manager's shrink state and its
 * rebalancing-stopped flag to pick the overall state, and logs when that state ends up FAILED. The
 * other constructors build a zero-count total, FAILED for errors and NONE otherwise, with an empty
 * per-shard map.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.info.RemoveShardProgressInfo;
import com.vmware.vcops.platform.common.sharding.ShardRemoveInfo;
import com.vmware.vcops.platform.common.sharding.ShardRemoveState;
import com.vmware.vcops.platform.common.sharding.ShardingManager;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoveShardProgressResult extends PlatformResult {
    
    private static final Logger logger = LogManager.getLogger(RemoveShardProgressResult.class);

    private RemoveShardProgressInfo totalInfo;
    private Map<String, RemoveShardProgressInfo> nodeInfos;

    public RemoveShardProgressResult(String errMsg, PlatformTracer tracer){
        super(errMsg, tracer);
        this.totalInfo = new RemoveShardProgressInfo(0, 0, ShardRemoveState.FAILED);
        this.nodeInfos = new HashMap<String, RemoveShardProgressInfo>();
    }
    
    public RemoveShardProgressResult(PlatformError error, PlatformTracer tracer){
        super(error, tracer);
        this.totalInfo = new RemoveShardProgressInfo(0, 0, ShardRemoveState.FAILED);
        this.nodeInfos = new HashMap<String, RemoveShardProgressInfo>();
    }
    
    public RemoveShardProgressResult() {
        this.totalInfo = new RemoveShardProgressInfo(0, 0, ShardRemoveState.NONE);
        this.nodeInfos = new HashMap<String, RemoveShardProgressInfo>();
    }

    public RemoveShardProgressResult(List<ShardRemoveInfo> infos) {

        this.totalInfo = new RemoveShardProgressInfo(0, 0, ShardRemoveState.NONE);
        this.nodeInfos = new HashMap<String, RemoveShardProgressInfo>();

        // The manager is consulted even for an empty list, because the stopped flag also decides
        // between STOPPED and FAILED there.
        ShardingManager shardingManager = ShardingManager.getShardingManager();
        boolean stopShardReabalncing = shardingManager.isShardRebalancingStoped();

        if (infos == null || infos.isEmpty()) {
            // it means operation not start
            this.totalInfo.setState(stopShardReabalncing ? ShardRemoveState.STOPPED : ShardRemoveState.FAILED);
        } else {
            // done stays true only if no shard is RUNNING or NONE, error turns true on any FAILED
            // shard, and none stays true only if every shard is NONE. If every entry is null, all
            // three keep these starting values, so unless the shrink state overrides, the total
            // becomes FINISHED, or STOPPED when stopShardReabalncing is set.
            boolean done = true;
            boolean error = false;
            boolean none = true;
            // sum up progress and derive the combined state from every shard
            for (ShardRemoveInfo info : infos) {
                if (info != null) {
                    this.totalInfo.setCurrentIndex(this.totalInfo.getCurrentIndex() + info.getCurrentIndex());
                    this.totalInfo.setTotalCount(this.totalInfo.getTotalCount() + info.getCount());
                    if (info.getState() == ShardRemoveState.FAILED){
                        error = true;
                    }
                    if(info.getState() == ShardRemoveState.RUNNING || info.getState() == ShardRemoveState.NONE){
                        done = false;
                    }
                    if (info.getState() != ShardRemoveState.NONE){
                        none = false;
                    }
                    // A repeated shard name replaces the earlier entry in this map, while both
                    // still add to the total.
                    this.nodeInfos.put(info.getShardName(), new RemoveShardProgressInfo(info.getCount(), info.getCurrentIndex(), info.getState()));
                }
            }
            // the overall shrink state can override the per-shard result
            RebalanceProgressResult.RebalanceState state = shardingManager.getShrinkState();
            // A running shrink keeps the total in progress and a failed shrink forces a failed
            // end, whatever the shards reported.
            if(state == RebalanceProgressResult.RebalanceState.RUNNING){
                done = false;
            }else if(state == RebalanceProgressResult.RebalanceState.FAILED){
                done = true;
                error = true;
            }
            // Example: shards FINISHED and RUNNING give done false and none false, so RUNNING, or
            // STOPPING when stopShardReabalncing is set; shards FINISHED and FAILED give done and
            // error, so FAILED, or STOPPED.
            if(done){
                if(error){
                    this.totalInfo.setState(stopShardReabalncing ? ShardRemoveState.STOPPED : ShardRemoveState.FAILED);
                }else{
                    this.totalInfo.setState(stopShardReabalncing ? ShardRemoveState.STOPPED : ShardRemoveState.FINISHED);
                }
            }else if(none){
                this.totalInfo.setState(ShardRemoveState.NONE);
            }else{
                this.totalInfo.setState(stopShardReabalncing ? ShardRemoveState.STOPPING : ShardRemoveState.RUNNING);
            }
        }

        if (ShardRemoveState.FAILED == this.totalInfo.getState()) {
            logger.information("Shrink state is FAILED");
        }
    }

    public RemoveShardProgressInfo getTotal() {
        return totalInfo;
    }

    public Map<String, RemoveShardProgressInfo> getCalcNodeInfos() {
        return nodeInfos;
    }
}
