/*
 * Runs one shard rebalance or shard removal as a distributed task. The constructor picks the mode:
 * a ready mapping or scheme, balance-enforcer mode, or a set of shard names to remove. run sends
 * any non-empty removal input to doRunRemove; otherwise it calls doRun unless the cluster
 * coordinator still reports removing shards, and it always clears scheme and mapping afterwards.
 * Both paths drive the sharding manager and send platform rebalance events, and doForceRebalance
 * repeats balancing until redundancy is correct. removingShards and shrinkState are kept after a
 * removal so callers can read its outcome.
 */
package com.vmware.vcops.platform.common.sharding;

import com.vmware.vcops.platform.api.event.common.PlatformOperationEvent;
import com.vmware.vcops.platform.api.event.common.PlatformShardRebalanceEvent;
import com.vmware.vcops.platform.api.model.common.result.RebalanceProgressResult;
import com.vmware.vcops.platform.common.PlatformEventSender;
import com.vmware.vcops.platform.common.ResourceShardState;
import com.vmware.vcops.platform.distributedtask.DistributedTask;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DistributedTaskRebalanceShards extends DistributedTask {
	private static final long serialVersionUID = -2634719794054931799L;
	/**
	 * Three minutes in milliseconds, used between shard-up checks and between enforcer
	 * force-rebalance attempts.
	 */
	private static final int SLEEP_TIME = 180000;
	private static final Logger logger = LogManager
			.getLogger(DistributedTaskRebalanceShards.class);

    /**
     * Resource id to shard states; when set, doRun turns it into the scheme, and setScheme clears
     * it so a given scheme wins.
     */
    private Map<Integer, List<ResourceShardState>> mapping;
    private ShardBalancingScheme scheme;

    /**
     * Per-shard removal state, filled by doRunRemove from the removing scheme and cleared again
     * when removal failed or was stopped.
     */
    private List<ShardRemoveInfo> removingShards = null;

    /**
     * Nulled once a removal list has been built, which the failure cleanup uses to choose how to
     * reset the removing nodes.
     */
    Set<String> sourceShardNames = null;
    boolean shrinkState = false;

    private boolean enforcer = false;

    DistributedTaskRebalanceShards(Map<Integer, List<ResourceShardState>> mapping) {
        super(DistributedTaskRebalanceShards.class.getSimpleName());
    	this.mapping = mapping;
    	this.scheme = null;
    }

    DistributedTaskRebalanceShards(ShardBalancingScheme scheme) {
        super(DistributedTaskRebalanceShards.class.getSimpleName());
		this.scheme = scheme;
		this.mapping = null;
	}

    /***
     * @param enforcer Running rebalance in the mode of Balance Enforcer
     */
    public DistributedTaskRebalanceShards(boolean enforcer) {
        super(DistributedTaskRebalanceShards.class.getSimpleName());
		this.mapping = null;
		this.enforcer = enforcer;
	}
    
    DistributedTaskRebalanceShards(Set<String> sourceShardNames) {
        super(DistributedTaskRebalanceShards.class.getSimpleName());
        this.sourceShardNames = sourceShardNames;
        this.mapping = null;
        this.enforcer = false;
    }

	@Override
	protected void run() {
		try {
		    // Removal input takes precedence over every other setting, enforcer mode included.
		    boolean removeMode = ( (removingShards != null && !removingShards.isEmpty()) || 
		            (sourceShardNames != null && !sourceShardNames.isEmpty()) );

			if (removeMode) {
			    doRunRemove();
			} else {
			    ShardingManager shardingManager = ShardingManager.getShardingManager();
			    // A normal rebalance is skipped, with only a warning, while the coordinator still
			    // lists shards being removed.
			    Set<String> shards = shardingManager.initParams.clusterCoordinator.getRemovingShards();
			    if (shards != null && !shards.isEmpty()) {
			        logger.warn("Shard removing or shrink operations are in progress or not finished correctly. RebalanceShards (enforcer mode) not started.");
			    } else {
			        doRun();
			    }
			}
		} finally {
			// Runs on every exit, including the RuntimeException from doRun, so a finished task
			// holds no scheme or mapping; removingShards is kept.
			this.scheme = null;
			this.mapping = null;
			update();
		}
	}

    /**
     * Removes shards: builds the removing scheme from the source shard names if needed,
     * then moves resources off the removed shards.
     */
    protected void doRunRemove() {
        ShardingManager shardingManager = ShardingManager.getShardingManager();
        PlatformOperationEvent.State state = PlatformOperationEvent.State.FAILED;
        shrinkState = false;
        boolean removingNodesAdded = false;
        try {
            // The removing scheme is built only on a run started from source names; a task that
            // already holds a removal list or a scheme goes straight to remove.
            if (scheme == null && sourceShardNames != null && removingShards == null) {
                Map<Integer, List<ResourceShardState>> resourceMapping = shardingManager.getResourceToShardMapping();

                Set<String> shards = shardingManager.initParams.clusterCoordinator.getRemovingShards();
                // Returning here still runs the finally block, so a FAILED event is sent and sync
                // restarted, but nothing is reset because no nodes were added yet.
                if (shards != null && !shards.isEmpty()) {
                    logger.warn("Shard removing or shrink operations are in progress or not finished correctly.");
                    return;
                }

                // The flag records that the nodes were registered, so the cleanup undoes the
                // registration only when it happened.
                shardingManager.initParams.analyticsClient.addRemovingNodes(sourceShardNames);
                removingNodesAdded = true;

                // When redundancy had to be corrected, sync is restarted and a force rebalance
                // with 10-second waits runs before the removing scheme is computed.
                if (shardingManager.checkAndCorrectDataShardRedundancy()) {
                    shardingManager.checkAndRestartSyncForAllShards(false);
                    doForceRebalance(10000L);
                }

                ShardBalancer shardBalancer = new ShardBalancer();
                List<ShardRemoveInfo> info = new ArrayList<ShardRemoveInfo>();
                scheme = shardBalancer.getRemovingScheme(resourceMapping, shardingManager.getShardRetriever(), sourceShardNames, 
                        info);
                // With an empty info list the source names stay set and removingShards stays null,
                // so remove gets a null list and a failure is undone by source names.
                if (!info.isEmpty()) {
                    removingShards = info;
                    sourceShardNames = null;
                }
            }

            logger.information("Remove shards started ...");

            PlatformEventSender platformEventSender = shardingManager.getPlatformEventSender();
            platformEventSender.send(new PlatformShardRebalanceEvent(PlatformOperationEvent.State.STARTED));

            if (shardingManager.remove(scheme, removingShards)) {
                state = PlatformOperationEvent.State.FINISHED;
                shrinkState = true;
            }

            logger.information("removing finished in "
                    + (System.currentTimeMillis() - getState().getStartTime())
                    + "ms");
        } catch (Exception e) {
        	logger.error(e.getMessage(), e);
        } finally {

            // Default redundancy is restored first; then a stop request or any FAILED shard entry
            // forces the same reset as an overall failure.
            shardingManager.restoreDefaultDataShardRedundancy();

            boolean reset = shardingManager.isShardRebalancingStoped();
            if (!reset && removingShards != null && !removingShards.isEmpty()) {
                for (ShardRemoveInfo removeInfo : removingShards) {
                    if (removeInfo.getState() == ShardRemoveState.FAILED) {
                        reset = true;
                        break;
                    }
                }
            }
            if (state == PlatformOperationEvent.State.FAILED || reset) {
                // A non-null sourceShardNames means the removal list was never stored, so nodes
                // registered by this run are reset by the source names.
                if (sourceShardNames != null && removingNodesAdded) {
                    shardingManager.initParams.analyticsClient.resetRemovingNodes(sourceShardNames);
                } else if (removingShards != null && !removingShards.isEmpty()) {
                    Set<String> removingShardNames = new HashSet<>(removingShards.size());
                    for (ShardRemoveInfo removingShard : removingShards) {
                        removingShardNames.add(removingShard.getShardName());
                    }
                    shardingManager.initParams.analyticsClient.resetRemovingNodes(removingShardNames);
                }

                removingShards = null;
            }

            // Sync restart and the final event happen on every exit, with state still FAILED
            // unless remove returned true.
            shardingManager.checkAndRestartSyncForAllShards(false);

            PlatformEventSender platformEventSender = shardingManager.getPlatformEventSender();
            platformEventSender.send(new PlatformShardRebalanceEvent(state));
        }
    }

    /**
     * Rebalances shards once all shards are running, either in balance enforcer mode
     * or with the given mapping / scheme.
     */
	protected void doRun() {
		logger.info("Run started ...");
		ShardingManager shardManager = ShardingManager.getShardingManager();
        shardManager.startShardCleaner();

		PlatformEventSender platformEventSender = shardManager.getPlatformEventSender();
		platformEventSender.send(new PlatformShardRebalanceEvent(PlatformOperationEvent.State.STARTED));

		// Returns early with a FINISHED event when nothing needs rebalancing.
		if (enforcer && shardManager.checkRedundancy() && shardManager.getSelfMonitoringAndPrimaryBalancingScheme() == null){
			logger.info("Redundancy is correct");
			platformEventSender.send(new PlatformShardRebalanceEvent(PlatformOperationEvent.State.FINISHED));
			return;
		}

		/*
			Wait till all shards come up.
	    */
		int maxRetryCunt = enforcer ? 3360 : 480;
		// With a three-minute sleep per failed check, the enforcer allows up to 3360 checks, about
		// 168 hours, and other runs up to 480, about 24 hours.
		for (int retryCount = 0; retryCount < maxRetryCunt; retryCount++) {
			boolean shardsUp = shardManager.areAllShardsRunning(null);
			if (shardsUp) {
				logger.debug("all shards are runnning, triggering rebalance");
				break;
			} else {
				logger.debug("all shards have not shown up yet, sleeping");
				try {
					// An interrupt restores the flag and stops waiting.
					Thread.sleep(SLEEP_TIME);
				} catch (InterruptedException e) {
					logger.error(
							"error occurred waiting for all shards to come up",
							e);
					Thread.currentThread().interrupt();
					break;
				}
			}
		}
		// Checked again because the loop may have ended by running out of retries or by interrupt;
		// the exception skips the FINISHED event.
		boolean shardsUp = shardManager.areAllShardsRunning(null);
		if (!shardsUp) {
			logger.error("All shards are not up, exceeded wait time.  Giving up.");
			throw new RuntimeException("shards are not up");
		}
		
		// Enforcer mode first repeats full rebalances with three-minute waits, then applies the
		// self-monitoring and primary scheme if the manager still returns one.
		if (enforcer){
			logger.info("running in balance enforcer mode");
			doForceRebalance(SLEEP_TIME);

			ShardBalancingScheme scheme = shardManager.getSelfMonitoringAndPrimaryBalancingScheme();
			if (scheme != null){
				shardManager.rebalance(scheme);
			}
		} else {
			// A mapping from the constructor is converted here; otherwise the scheme must have
			// come from the constructor or setScheme.
			if (mapping != null) {
				assert this.scheme == null;
				this.scheme = shardManager.getBalancingScheme(mapping);
			}

			assert this.scheme != null;
			ShardBalancingScheme actualScheme = shardManager.createActualScheme(this.scheme);
			logger.debug("rebalancing with " + actualScheme);
			shardManager.rebalance(actualScheme);
			shardManager.checkAndRestartSyncForAllShards(false);
		}

        logger.info("Run finished in " + (System.currentTimeMillis() - getState().getStartTime()) + "ms");
		platformEventSender.send(new PlatformShardRebalanceEvent(PlatformOperationEvent.State.FINISHED));
	}

	/***
	 * Rebalances repeatedly until redundancy is correct or nothing is left to copy, delete or sync
	 * @param sleepTime Wait time in milliseconds between the attempts
	 */
	private void doForceRebalance(long sleepTime) {
		ShardingManager shardingManager = ShardingManager.getShardingManager();
		// Each pass waits first; the loop continues only while redundancy is wrong and
		// waitForAnyEvent returns -1, so any other return ends it without rebalancing.
		while (!shardingManager.checkRedundancy() && waitForAnyEvent(sleepTime) == -1) {
			// While some shard is down the pass does nothing and the loop waits again.
			if (!shardingManager.areAllShardsRunning(null)){
				continue;
			}
			Map<Integer, List<ResourceShardState>> resourceMapping = shardingManager.getResourceToShardMapping(true);
			this.scheme = shardingManager.getBalancingScheme(resourceMapping, true);
			logger.info("made scheme: " + this.scheme);
			shardingManager.rebalance(this.scheme);
			boolean existsResorceForSync = shardingManager.existsEntriesForSync();
			// Stops once a pass planned no copies or deletes and no entries wait for sync, even if
			// checkRedundancy is still false.
			if (scheme.getCopyCount() == 0 && scheme.getDeleteCount() == 0 && !existsResorceForSync) {
				break;
			}
		}
	}

    public void setScheme(ShardBalancingScheme scheme)  {
        this.scheme = scheme;
        if (this.mapping != null) {
        	this.mapping = null;
        }
    }

	public RebalanceProgressResult getShardRebalanceProgress() {
		ShardingManager shardManager = ShardingManager.getShardingManager();

		RebalanceProgressResult result = shardManager.getShardRebalanceProgress();
		// Only a FINISHED or FAILED task status overrides the state in the manager's progress
		// result; any other status keeps the manager's value.
		switch(getState().getStatus()) {
			case FINISHED:
				result.setState(RebalanceProgressResult.RebalanceState.FINISHED);
				break;
			case FAILED:
				result.setState(RebalanceProgressResult.RebalanceState.FAILED);
				break;
			default:
				break;
		}
		return result;
	}

	public boolean getShrinkState() {
		return this.shrinkState;
	}

	List<ShardRemoveInfo> getShardRemoveInfo() {
		return removingShards;
	}

	/**
	 * Linear search by shard name; returns null when no removal list is held or no entry matches.
	 */
	ShardRemoveInfo getShardRemoveInfo(String shardName) {
		ShardRemoveInfo result = null;
		if (removingShards != null) {
			for (ShardRemoveInfo info : removingShards) {
				if (info.getShardName().equals(shardName)){
					result = info;
					break;
				}
			}
		} 
		return result;
	}

	public boolean getEnforce() {
		return enforcer;
	}
}
