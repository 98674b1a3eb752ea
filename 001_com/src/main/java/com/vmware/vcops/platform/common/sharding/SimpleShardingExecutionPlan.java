package com.vmware.vcops.platform.common.sharding;

import com.vmware.vcops.platform.gemfire.GemfireProperties;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.springframework.util.CollectionUtils;

/**
 * Creates an execution plan for executing a distributed command in
 * Gemfire. Each call to build() returns the slices of the next priority
 * for the resources that are still pending or have failed.
 * @see ShardingExecutionPlan
 */
public class SimpleShardingExecutionPlan<T> implements ShardingExecutionPlan {

	private static final Logger logger = LogManager.getLogger(SimpleShardingExecutionPlan.class);
	
	private ShardingGemfireFunctionExecutor sharding = ShardingGemfireFunctionExecutor.getGemfireFunctionExecutor();
	
	/**
	 * Used to map resources of type <T> to slices
	 */
	private DataAdapter<T> dataAdapter;
	
	/**
	 * Current execution plan, as returned by the last call to build()
	 */
	private Map<String, Collection<T>> executionPlan;
	
	/**
	 * number of calls to build()
	 */
	private int priority;
	
	/**
	 * Resources still to be done.
	 */
	private Collection<T> pendingResources;
	
	/**
	 * Resources that failed; will try again while
	 * {@link #priority} does not exceed the shard redundancy level
	 */
	private Collection<T> failedResources;
	
	/**
	 * Copies the resources into a set, so duplicates collapse to one entry and later changes to
	 * the caller's collection are not seen. Priority starts at 0, so the first build() uses the
	 * first plan map.
	 */
	public SimpleShardingExecutionPlan(Collection<T> resources, DataAdapter<T> dataAdapter) {
		pendingResources = new HashSet<>(resources);
		this.dataAdapter = dataAdapter;
		priority = 0;
		failedResources = new HashSet<>();
	}
	
	protected List<Map<String, Collection<T>>> buildExecutionPlan(Collection<T> resources) {
		return sharding.buildExecutionPlan(resources, dataAdapter);
	}
	
	/**
	 * @see com.vmware.vcops.platform.common.sharding.ShardingExecutionPlan#build()
	 */
	@Override
	public Map<String, ?> build() {
		// Returns null once no resources remain or the redundancy level is used up.
		if(finished()) {
			return null;
		}
		
		// Failed and pending resources must be copied before both sets are cleared. After the
		// clear, only resources marked PENDING or FAILED through setState() are carried into the
		// next round.
		HashSet<T> incompleteResources = new HashSet<>(failedResources);
		incompleteResources.addAll(pendingResources);
		//We have saved pending and failed in incompleteResources
		//Now reset them for the next round
		failedResources.clear();
		pendingResources.clear();
		
		logger.debug("Resources to query: {}", incompleteResources);
		
		List<Map<String, Collection<T>>> completeExecutionPlan = buildExecutionPlan(incompleteResources);
		logger.debug("built completeExecutionPlan: {}", completeExecutionPlan);
		
		// Picks the map at index priority: the first call takes index 0, the second index 1. The
		// list built for this round must hold at least priority+1 maps.
		executionPlan = completeExecutionPlan.get(priority);
		logger.debug("selected priority {} executionPlan {}", priority, executionPlan);
		
		priority++;
		return executionPlan;
	}

	/**
	 * @see com.vmware.vcops.platform.common.sharding.ShardingExecutionPlan#
				setState(java.lang.String, com.vmware.vcops.platform.common.sharding.ShardingExecutionPlan.State)
	 */
	@Override
	public void setState(String slice, State state) {
		// SUCCESS removes the slice's resources from pending, PENDING adds them back, and FAILED
		// adds them to failed.
		switch(state) {
		case SUCCESS:
			// Before the first build() executionPlan is null, so the call is ignored. A slice
			// missing from the current plan throws instead.
			if( pendingResources == null || executionPlan == null ) {
				//nothing to mark as succeeded
			}
			else if( !executionPlan.containsKey(slice) ) {
				throw new RuntimeException("cannot set state to SUCCESS when slice has no resources in execution plan " + slice + " " + executionPlan);
			}
			else {
				Collection<T> succeeded = executionPlan.get(slice);
				logger.debug("Marking as success: slice {} resources {}", slice, succeeded);
				for(T entry : succeeded) {
					pendingResources.remove(entry);
				}
			}
			break;
		case PENDING:
			if( pendingResources == null || executionPlan == null ) {
				//nothing to mark as pending, let it go
			}
			else if( !executionPlan.containsKey(slice) ) {
				throw new RuntimeException("cannot set state to PENDING when slice has no resources in execution plan " + slice + " " + executionPlan);
			}
			
			else {
				Collection<T> pending = executionPlan.get(slice);
				logger.debug("Marking as pending: slice {} resources {}", slice, pending);
				pendingResources.addAll(pending);
			}
			break;
		case FAILED:
			if( failedResources == null || executionPlan == null ) {
				//nothing to mark as failed, let it go
			}
			else if( !executionPlan.containsKey(slice) ) {
				throw new RuntimeException("cannot set state to FAILED when slice has no resources in execution plan " + slice + " " + executionPlan);
			}
			else {
				Collection<T> failed = executionPlan.get(slice);
				logger.debug("Marking as failed: slice {} resources {}", slice, failed);
				failedResources.addAll(failed); 
			}
			break;
		}
	}
	
	@Override
	public boolean finished() {
		if( CollectionUtils.isEmpty(pendingResources) && CollectionUtils.isEmpty(failedResources) ) {
			logger.debug("finished(): Yes - No more resources left");
			return true;
		}
		// priority counts completed build() calls. A redundancy level of 1 therefore allows two
		// rounds: after the second, priority is 2 and exceeds it.
		if( priority > GemfireProperties.getLoadedProperties().getShardRedundancyLevel()) {
			logger.debug("finished(): Yes - Exceeded SHARD_REDUNDANCY_LEVEL");
			return true;
		}
		logger.debug("finished(): No");
		return false;
	}
}
