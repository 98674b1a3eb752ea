/*
 * Routes remote Gemfire function calls to the cluster members that hold copies of a resource's
 * data. Two cache regions drive every routing decision: one maps an internal resource id to its
 * ordered shard list, the other maps a shard name to its current state. Candidate shards are
 * ranked by StateComparator. Single-resource calls try shards in that order until one succeeds,
 * while multi-resource calls are split into per-copy slice maps and run in parallel on a shared
 * cached thread pool. Both regions are attached lazily by the first thread to need them, and one
 * static instance serves all callers.
 */
package com.vmware.vcops.platform.common.sharding;

import com.galvarex.alive.common.util.Pair;
import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.UserContext;
import com.vmware.vcops.platform.api.UserContextHolder;
import com.vmware.vcops.platform.api.model.common.result.ShardStateResult;
import com.vmware.vcops.platform.api.model.common.result.Shards;
import com.vmware.vcops.platform.common.ObjectType;
import com.vmware.vcops.platform.common.PlatformEnvironment;
import com.vmware.vcops.platform.common.ResourceShardState;
import com.vmware.vcops.platform.common.ShardingProperties;
import com.vmware.vcops.platform.common.XDBDocumentID;
import com.vmware.vcops.platform.gemfire.GemfireFunctionArguments;
import com.vmware.vcops.platform.gemfire.GemfireFunctionExecutor;
import com.vmware.vcops.platform.gemfire.GemfireProperties;
import com.vmware.vcops.platform.utils.ExceptionUtils;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.geode.cache.Cache;
import org.apache.geode.cache.CacheFactory;
import org.apache.geode.cache.EntryDestroyedException;
import org.apache.geode.cache.Region;
import org.apache.geode.cache.client.NoAvailableLocatorsException;
import org.apache.geode.cache.client.NoAvailableServersException;
import org.apache.geode.distributed.DistributedMember;
import org.apache.geode.distributed.DistributedSystem;
import org.springframework.util.CollectionUtils;

/**
 * Executes sharded functions via Gemfire servers. Depends on a region that
 * provides a map from resourceId to the set of shards the resource belongs
 * to, and on a region that holds the state of the shards.
 */
public class ShardingGemfireFunctionExecutor implements
		ShardingInterface<Integer, ResourceShardState, ShardState> {

	protected static final Logger logger = LogManager
			.getLogger(ShardingGemfireFunctionExecutor.class);
	private static final boolean CONSERVE_SOCKETS = GemfireProperties
			.getLoadedProperties().getConserveSockets();
	/**
	 * Number of copies kept per resource, the redundancy level plus one; with redundancy 1 a
	 * resource is served by at most 2 shards. It is read once when the class loads.
	 */
	private static final int SHARD_COPIES = GemfireProperties
			.getLoadedProperties().getShardRedundancyLevel() + 1;

	/**
	 * Keyed by shard name; attached on first use by ensureShardStateRegionIsInitialized and never
	 * detached afterwards.
	 */
	private Region<String, ShardState> shardStateRegion = null;

	/**
	 * Keyed by internal resource id; each value is the resource's shard list, which callers treat
	 * as ordered. It is looked up again whenever the region is found destroyed.
	 */
	private Region<Integer, List<ResourceShardState>> resourceToShardRegion = null;
	/**
	 * Optional; when null, a resource with no shard entry is simply reported as such, with no
	 * repair attempt.
	 */
	private IResourceShardNameCache resourceShardNameCache;

	/**
	 * Pause between region lookups while waiting for a region to exist; with the default of 1000
	 * and ten retries, a caller can block for about ten seconds.
	 */
	private long regionCreateSleepTimeMillis = 1000;

	/**
	 * Maximum number of calls, first call included, that executeOnMembersWithRetry makes for
	 * getShardState, getUpShards and rebuildRebalanceCriterias.
	 */
	private int gemfireFunctionCallRetryCount = 3;

	private static ShardingGemfireFunctionExecutor executor;
	/**
	 * One cached pool shared by every parallel plan execution; threads are created on demand and
	 * reused once idle.
	 */
	private static ExecutorService threadpool;

	static {
		threadpool = Executors.newCachedThreadPool();
		executor = new ShardingGemfireFunctionExecutor();
	}

	private ShardingGemfireFunctionExecutor() {
	}

	/**
	 * The constructor is private, so this static accessor is the only way to obtain the executor;
	 * all callers share its region references and settings.
	 */
	public static ShardingGemfireFunctionExecutor getGemfireFunctionExecutor() {
		return executor;
	}

	public void setResourceShardNameCache(
			IResourceShardNameCache resourceShardNameCache) {
		this.resourceShardNameCache = resourceShardNameCache;
	}

	/**
	 * Tracer names take the form ShardingGemfireFunctionExecutor.<method> so traces can be
	 * attributed to the calling method.
	 */
	private PlatformTracer newTracer(String methodName) {
		return new PlatformTracer(ShardingGemfireFunctionExecutor.class
				.getSimpleName() + "." + methodName);
	}

	/**
	 * Gets the shards a resource belongs to.
	 * 
	 * @param resourceId
	 *            Id of the resource
	 * @return List of ResourceShardState of shards resource belongs to, or null
	 *         if resourceId is not in sharded region.
	 */
	@Override
	public List<ResourceShardState> getResourceShards(Integer resourceId) {
		// A null id returns null without touching the region.
		if (resourceId == null) {

			logger.info("getResourceShards get invalid resourceId: null");
			return null;
		}
		ensureResourceToShardRegionIsInitialized();
		// The list returned here is the region's value; truncation below uses subList, which gives
		// a view backed by this list rather than a new list.
		List<ResourceShardState> groups = resourceToShardRegion.get(resourceId);
		// if we couldn't find the shards, we might have the wrong name cache,
		// so fix the cache for this resource
		if ((groups == null || groups.isEmpty())
				&& resourceShardNameCache != null) {
			// The repair does not affect this call, which still returns the null or empty value it
			// found; only later lookups can benefit.
			resourceShardNameCache.fixCacheForResource(resourceId);
		}
		// Keep at most SHARD_COPIES shard members
		if (groups != null) {
			// Example: with SHARD_COPIES 2, a three-element list [A, B, C] is cut to [A, B], and
			// the first entries are the ones kept.
			if (groups.size() > SHARD_COPIES) {
				groups = groups.subList(0, SHARD_COPIES);
			}
		}
		return groups;
	}

	/**
	 * Gets current state of a shard.
	 * 
	 * @param shardName
	 *            ID of the shard
	 * @return ShardStateResult holding the state; on failure the state is
	 *         DOWN.
	 */
	public ShardStateResult getShardState(String shardName) {
		// Always returns a result object: every failure path yields a ShardStateResult whose state
		// is DOWN and which carries an error message.
		String funcName = "getShardState";
		PlatformTracer tracer = newTracer("getShardState");
		ShardStateResult result = null;
		try {
			ensureShardStateRegionIsInitialized();
			// A shard that is shutting down is not queried; its state from
			// the region is returned.
			ShardState shardState = shardStateRegion.get(shardName);
			// The region's own entry is trusted only for SHUTTING_DOWN; any other or missing entry
			// triggers a live query of the shard.
			if (shardState != null
					&& shardState.getState() == ShardState.State.SHUTTING_DOWN) {
				result = new ShardStateResult(shardState);
			} else {
				// The value is in minutes, because executeOnMembersWithRetry passes
				// TimeUnit.MINUTES; a property of zero or less falls back to 5.
				int timeout = ShardingProperties
						.getShardingManagerGemfireFunctionCallTimeout() > 0 ? ShardingProperties
						.getShardingManagerGemfireFunctionCallTimeout() : 5;
				// The call targets shardName as a group with onAll false and is retried on
				// timeouts, up to gemfireFunctionCallRetryCount attempts.
				result = executeOnServerWithTimeOut(
						"getShardState",
						shardName,
						timeout,
						gemfireFunctionCallRetryCount,
						ShardStateResult.class,
						tracer);
				// A failed remote result is replaced so that callers always see DOWN instead of
				// whatever state the failed result held.
				if (result.anyFailure()) {
					String errMsg = "getShardState failed: "
							+ result.getErrorMessage();
					result = new ShardStateResult(errMsg, tracer);
					result.getShardState().setState(ShardState.State.DOWN);
					logger.warn(errMsg);
				}
				tracer.add(result.getTracer());
			}
			// The method tracer replaces the result's own tracer; the remote tracer was already
			// merged into it with tracer.add.
			result.setTracer(tracer);
		} catch (Exception e) {
			// This catches region attach failures and exceptions thrown by the remote call, such
			// as an empty shard name.
			String errMsg = "getShardState failed: " + e.getMessage();
			result = new ShardStateResult(errMsg, tracer);
			result.getShardState().setState(ShardState.State.DOWN);
			logger.warn(errMsg, e);
		}
		tracer.end();
		return result;
	}

	/**
	 * Double-checked attachment: the unlocked check keeps the common path free of locking, and the
	 * region is looked up again if it has been destroyed.
	 */
	private void ensureResourceToShardRegionIsInitialized() {
		// If the region is destroyed, we need to re-initiate it so that we can
		// use it.
		if ((resourceToShardRegion != null)
				&& (resourceToShardRegion.isDestroyed() == false)) {
			return;
		}
		// we want to have only one thread do the region initialization.
		// others can use the one region instance.
		synchronized (this) {
			// Re-checked under the lock because another thread may have attached the region while
			// this one was waiting.
			if ((resourceToShardRegion != null)
					&& (resourceToShardRegion.isDestroyed() == false)) {
				return;
			}

			String regionName = "RESOURCE_TO_SHARD_REGION";

			// Requires an open Gemfire cache in this process; getAnyInstance throws when there is
			// none, and that exception reaches the caller.
			Cache cache = CacheFactory.getAnyInstance();
			resourceToShardRegion = cache.getRegion(regionName);
			if (resourceToShardRegion == null) {

				final int ATTEMPT_COUNT = 10;
				int count = 0;

				// Up to ten further lookups follow the first one, each after a pause of
				// regionCreateSleepTimeMillis.
				while (resourceToShardRegion == null && (count++ < ATTEMPT_COUNT)) {

					if (logger.isDebugEnabled()) {
						logger.debug("Waiting until region " + regionName
								+ " is constructed ...");
					}
					// Interrupts are swallowed here, so an interrupted thread keeps waiting until
					// the attempts run out.
					try {
						Thread.sleep(regionCreateSleepTimeMillis);
					} catch (InterruptedException e) {
						/* ignore */
					}
					resourceToShardRegion = cache.getRegion(regionName);
				}

				// When the method gives up, count has reached 11, which matches the first lookup
				// plus ten retries.
				if (resourceToShardRegion == null) {
					throw new RuntimeException("Failed to attach to region "
							+ regionName + " after " + count + " attempts");
				}
			}
		}
	}

	/**
	 * Attachment here is triggered only by null; once set, the reference is kept even if the
	 * region is later destroyed.
	 */
	private void ensureShardStateRegionIsInitialized() throws Exception {
		if (shardStateRegion != null) {
			return;
		}
		// we want to have only one thread do the shardStateRegion
		// initialization. others can use the one instance.
		synchronized (this) {
			if ((shardStateRegion != null)) {
				return;
			}
			String regionName = "SHARD_STATE_REGION";

			if (shardStateRegion == null) {
				Cache cache = CacheFactory.getAnyInstance();
				shardStateRegion = cache.getRegion(regionName);

				final int ATTEMPT_COUNT = 10;
				int count = 0;

				while (shardStateRegion == null && (count++ < ATTEMPT_COUNT)) {

					if (logger.isDebugEnabled()) {
						logger.debug("Waiting until region " + regionName
								+ " is constructed ...");
					}
					// Unlike the resource-region wait, an interrupt propagates here;
					// sortShardStates and getShardState catch it and treat the shard as DOWN.
					Thread.sleep(regionCreateSleepTimeMillis);
					shardStateRegion = cache.getRegion(regionName);
				}

				if (shardStateRegion == null) {
					throw new RuntimeException("Failed to attach to region "
							+ regionName + " after " + count + " attempts");
				}
			}
		}
	}

	/**
	 * Passing a timeout of -1 selects the untimed onMember path in the method it delegates to.
	 */
	public <T> T executeForResourceOnServer(String funcFullName, int resourceId,
			Object... args) {
		return executeForResourceOnServerWithTomeout(funcFullName, resourceId,
				-1, TimeUnit.MINUTES, args);
	}

	/**
	 * Tries each of the resource's shards, best first, and returns the first element of the first
	 * successful result list. A shard that throws is logged and skipped. The method throws only
	 * when the resource has no shards or every shard fails.
	 */
	public <T> T executeForResourceOnServerWithTomeout(String funcFullName,
			int resourceId, int timeout, TimeUnit timeUnit, Object... args) {
		ensureResourceToShardRegionIsInitialized();

		List<ResourceShardState> groups = getResourceShards(resourceId);
		if (groups == null || groups.isEmpty()) {
			throw new RuntimeException("Could not execute function '"
					+ funcFullName + "', resourceId=" + resourceId
					+ " does not belong to any shard.");
		}

		// Poll order: the shard chosen by getBestShardBySyncTime first, then lower state type,
		// then shard name.
		PriorityQueue<Pair<String, ShardState>> sortedGroups = sortShardStates(
				groups, true);
		// Arguments and the caller's UserContext are packed once and reused for every shard
		// attempt.
		GemfireFunctionArguments gfArgs = GemfireFunctionArguments.create(args,
				UserContextHolder.get());

		Pair<String, ShardState> group;
		while ((group = sortedGroups.poll()) != null) {
			try {
				if (logger.isDebugEnabled()) {
					logger.debug("Executing shard function '" + funcFullName
							+ "' for resourceId=" + resourceId + " on server "
							+ group.getfirst());
				}
				List<?> resultList = null;
				// A timeout of zero or less, as sent by executeForResourceOnServer, calls onMember
				// with no time limit.
				if (timeout <= 0) {
					resultList = GemfireFunctionExecutor.onMember(funcFullName,
							group.getfirst(), gfArgs);
				} else {
					resultList = GemfireFunctionExecutor
							.onMemberWithTimeOut(funcFullName,
									group.getfirst(), timeout, timeUnit,
									gfArgs, null);
				}
				// An empty result list throws here, and the catch then moves on to the next shard.
				T result = (T) resultList.get(0);
				if (logger.isDebugEnabled()) {
					logger.debug("Succeeded executing shard function '"
							+ funcFullName + "' for resourceId=" + resourceId
							+ " on server " + group.getfirst());
				}
				return result;
			} catch (Exception e) {
				logger.error("Caught exception: ", e);
				logger.warn("Failed to execute function '"
						+ funcFullName + "' on server " + group.getfirst()
						+ " for resourceId=" + resourceId);
			}
		}
		// Reached only after every shard in the queue has failed.
		throw new RuntimeException("Could not execute function on any of servers: " + Arrays.toString(groups.toArray()));
	}

	/**
	 * Sends parallel calls with different arguments to the right cluster nodes. 
	 * Aggregates the returned results.
	 * @param funcFullName
	 * @param executionPlan
	 * @param args
	 * @return A list of results returned from the nodes
	 * @throws InterruptedException
	 * @throws ExecutionException
	 */
	public <T> List<T> executeForResourcesOnServer(String funcFullName,
			ShardingExecutionPlan executionPlan, Object... args)
			throws InterruptedException, ExecutionException {
		ensureResourceToShardRegionIsInitialized();

		List<T> collectedResults = new ArrayList<T>();

		// Works in rounds: each round asks the plan for slices to run, marks them PENDING, runs
		// them all in parallel and records SUCCESS or FAILED for each. The loop relies on the plan
		// eventually reporting finished() or returning null.
		while (!executionPlan.finished()) {
			Map<String, ?> currentPlan = executionPlan.build();
			if (currentPlan == null) {
				// should not happen in a perfect world. but theoretically
				// possible if the execution plan
				// does not manage the PENDING state correctly.
				logger.info("currentPlan is null, stopping execution");
				break;
			}

			List<PlanParallelTask<T>> tasks = new ArrayList<PlanParallelTask<T>>();

			for (String slice : currentPlan.keySet()) {
				// Each slice is marked PENDING before its task is submitted, so the plan never
				// hands out the same slice twice within a round.
				executionPlan.setState(slice, ShardingExecutionPlan.State.PENDING);
				tasks.add(new PlanParallelTask(currentPlan.get(slice), args,
						slice, funcFullName));
			}

			// A new completion service wraps the shared pool for each round, so take() returns
			// only this round's tasks.
			CompletionService<PlanParallelTaskResult<T>> ecs = new ExecutorCompletionService<PlanParallelTaskResult<T>>(
					threadpool);

			for (PlanParallelTask<T> task : tasks) {
				ecs.submit(task);
			}

			// Exactly as many results are taken as tasks were submitted, so the round ends only
			// after every slice reports back. Results are added in completion order, not
			// submission order.
			int NumTasks = tasks.size();
			for (int count = 1; count <= NumTasks; count++) {
				// get() does not throw for a remote failure, since call() catches it and returns a
				// null result; an interrupt while waiting in take() does propagate.
				PlanParallelTaskResult<T> result = ecs.take().get();
				// A null value marks the slice FAILED, whether the remote call threw or the
				// function really returned null.
				if (result.result != null) {
					executionPlan.setState(result.slice, ShardingExecutionPlan.State.SUCCESS);
					collectedResults.add(result.result);
					if (logger.isDebugEnabled()) {
						logger.debug(
								"Task {} of {}: Received result from shard {} function '{}'",
								count, NumTasks, result.slice, funcFullName);
					}
				} else {
					executionPlan.setState(result.slice, ShardingExecutionPlan.State.FAILED);
					if (logger.isDebugEnabled()) {
						logger.debug(
								"Task {} of {}: Received no result from shard {} function '{}'",
								count, NumTasks, result.slice, funcFullName);
					}
				}
			}
		}
		return collectedResults;
	}

	/**
	 * Pairs a slice name with its value so the completion loop can update that slice's state in
	 * the plan.
	 */
	private class PlanParallelTaskResult<T> {
		String slice;
		T result;

		public PlanParallelTaskResult(String slice, T result) {
			this.slice = slice;
			this.result = result;
		}		
	}
	/**
	 * Runs one slice on the member named by slice, replacing the first argument with that slice's
	 * share of the resources.
	 */
	private class PlanParallelTask<T> implements Callable<PlanParallelTaskResult<T>> {
		private Object resources;
		private Object[] args;
		private String slice;
		private String funcFullName;
		private UserContext callerContext;

		public PlanParallelTask(Object resources, Object[] args,
				String slice, String funcFullName) {
			this.resources = resources;
			// A per-task copy, so overwriting element 0 does not touch the caller's array or other
			// tasks; the copy is shallow.
			this.args = Arrays.copyOf(args, args.length);
			this.slice = slice;
			this.funcFullName = funcFullName;
			// Captured on the submitting thread, so the pool thread sends the caller's context
			// with the call.
			this.callerContext = UserContextHolder.get();
		}

		@Override
		public PlanParallelTaskResult<T> call() throws Exception {
			UserContext userContext = callerContext;
			try {
				// The sharded data should be the first argument
				args[0] = resources;
				List<?> resultList = GemfireFunctionExecutor
						.onMember(funcFullName, slice, userContext, args);
				T result = (T) resultList.get(0);
				if (logger.isDebugEnabled()) {
					logger.debug(
							"Succeeded executing shard {} function '{}' for directed-data= {}",
							slice, funcFullName , args[0]);
				}
				return new PlanParallelTaskResult<T>(slice, result);
			} catch (Exception e) {
				logger.error("Failed to execute function '" + funcFullName
						+ "' for slice " + slice + ": "
						+ (e.getMessage() != null ? e.getMessage() : e));
				return new PlanParallelTaskResult<T>(slice, null);
			}
		}
	}

	/**
	 * Builds one map per data copy, of slice name to resources. For each resource, its best-ranked
	 * shard goes into map 0, its second into map 1, and so on. Example with redundancy 1: resource
	 * 7 on shards A (better) and B gives map 0 {A:[7]} and map 1 {B:[7]}.
	 */
	public <T> List<Map<String, Collection<T>>> buildExecutionPlan(
			Collection<T> resources,
			ShardingExecutionPlan.DataAdapter<T> dataAdapter) {
		ensureResourceToShardRegionIsInitialized();

		List<Map<String, Collection<T>>> executionPlan = new ArrayList<Map<String, Collection<T>>>();

		// Read again on each call, while the cap applied by getResourceShards uses the value
		// loaded when the class was initialised.
		int redundancyLevel = GemfireProperties.getLoadedProperties()
				.getShardRedundancyLevel();
		// Redundancy r produces r + 1 maps, even if some of them stay empty.
		for (int i = 0; i < 1 + redundancyLevel; i++) {
			executionPlan.add(new HashMap<String, Collection<T>>());
		}

		for (T resource : resources) {
			if (resource == null) {
				logger.warn("resource is null, skipping");
				continue;
			}
			Integer internalId;
			// A DataAdapter maps any type to an internal id; without one, only Integer and
			// XDBDocumentID are accepted.
			if (dataAdapter != null) {
				internalId = dataAdapter.toInternalId(resource);
			} else {
				if (resource instanceof Integer) {
					internalId = (Integer) resource;
				} else if (resource instanceof XDBDocumentID) {
					internalId = ((XDBDocumentID) resource).getInternalId();
				} else {
					throw new IllegalArgumentException("Resource " + resource
							+ " is not of type Integer or XDBDocumentID,"
							+ " but no DataAdapter was provided.");
				}
			}
			// An XDBDocumentID with no internal id gives a null id here, and getResourceShards
			// then returns null, so the resource is skipped below.
			List<ResourceShardState> groups = getResourceShards(internalId);
			if (CollectionUtils.isEmpty(groups)) {
				logger.warn("resource " + resource
						+ " does not belong to any shard, skipping it");
				continue;
			}

			PriorityQueue<Pair<String, ShardState>> sortedGroups = 
					sortShardStates(groups, true);
			// i is the shard's rank for this resource and selects the map; a resource with fewer
			// shards than maps is absent from the later maps.
			int i = 0;
			Pair<String, ShardState> group;
			while ((group = sortedGroups.poll()) != null) {
				Map<String, Collection<T>> plan = executionPlan.get(i++);
				String sliceId = group.getfirst();
				// Without an adapter, the resource itself is appended to the slice's list,
				// creating the list on first use.
				if (dataAdapter == null) {
					Collection<T> payload = (!plan.containsKey(sliceId)?
							new ArrayList<T>() : plan.get(sliceId));
					payload.add(resource);
					plan.put(sliceId, payload);
				} else {
					dataAdapter.addResourceToExecutionPlan(
							sliceId, resource, plan);
				}
			}
		}
		logger.debug("built execution plan: " + executionPlan);
		return executionPlan;
	}
	
	/**
	 * A set of document ids is planned with no adapter, so each internal id comes from
	 * XDBDocumentID.getInternalId.
	 */
	public List<Map<String,Collection<XDBDocumentID>>>
	buildExecutionPlan(Set<XDBDocumentID> resourceIds) {
		return buildExecutionPlan(resourceIds, null);
	}
	/**
	 * Integer ids are used directly as internal ids.
	 */
	public List<Map<String,Collection<Integer>>>
	buildExecutionPlan(Collection<Integer> resourceIds) {
		return buildExecutionPlan(resourceIds, null);
	}
	
	/**
	 * Calls one named member with no retry and no fallback shard; any failure is logged and
	 * rethrown unchanged.
	 */
	public <T> T executeForResourceOnNamedServer(String funcFullName,
			String shardName, Object... args) throws Exception {
		ensureResourceToShardRegionIsInitialized();

		try {
			if (logger.isDebugEnabled()) {
				logger.debug("Executing shard function '" + funcFullName
						+ "' on server " + shardName);
			}
			List<?> resultList = GemfireFunctionExecutor.onMember(funcFullName,
					shardName, UserContextHolder.get(), args);
			T result = (T) resultList.get(0);
			if (logger.isDebugEnabled()) {
				logger.debug("Success: Executing shard function '"
						+ funcFullName + "' on server " + shardName);
			}
			return result;
		} catch (Exception e) {
			logger.warn("Failure: Executing shard function '" + funcFullName
					+ "' on server " + shardName + ": " + e);
			throw e;
		}
	}

	/**
	 * Only a missing entry counts as unsharded; an empty shard list still returns true.
	 */
	public boolean isShardedResource(int resourceId) throws Exception {
		ensureResourceToShardRegionIsInitialized();

		List<ResourceShardState> groups = getResourceShards(resourceId);
		// A null list also results from a null id or a resource absent from the region.
		if (groups == null) {
			logger.debug("resourceId=" + resourceId + " is not sharded");
			return false;
		}
		logger.debug("resourceId=" + resourceId + " is sharded");
		return true;
	}

	public boolean isLocalResource(int resourceId) throws Exception {
		// Uses this process's shard instance name as the local shard.
		return isLocalResource(resourceId, PlatformEnvironment.getShardInstanceName());
	}

	/**
	 * True if shardName is any of the resource's first SHARD_COPIES shards, not only the
	 * best-ranked one.
	 */
	@Deprecated()
	public boolean isLocalResource(int resourceId, String shardName)
			throws Exception {
		ensureResourceToShardRegionIsInitialized();

		List<ResourceShardState> groups = getResourceShards(resourceId);
		if (groups == null) {
			throw new RuntimeException("resourceId=" + resourceId
					+ " does not belong to any shard.");
		}

		for (ResourceShardState group : groups) {
			if (group.getShardName().equals(shardName)) {
				logger.debug("resourceId=" + resourceId + " is local");
				return true;
			}
		}
		logger.debug("resourceId=" + resourceId + " is not local");
		return false;
	}

	/**
	 * get internal id of a XDBDocumentID, optionally restricted to the given
	 * object types.
	 * @return internal id part of the XDBDocumentID. -1 if null is passed in,
	 * the type is not one of the given types, or internal id is not set.
	 */
	public int getInternalResourceId(XDBDocumentID xdbDocId, ObjectType... types) {
		// Returns the id only when the document id is present, its type is allowed, and its
		// internal id is set.
		if (xdbDocId == null) {
			return -1;
		}

		// A null types array disables the filter, but calling with no types passes an empty array,
		// which matches nothing, so that call returns -1.
		if (types != null) {
			boolean foundType = false;
			for (ObjectType type : types) {
				if (type.equals(xdbDocId.getType())) {
					foundType = true;
					break;
				}
			}
			if (!foundType) {
				return -1;
			}
		}

		if (xdbDocId.getInternalId() == null) {
			return -1;
		}
		return xdbDocId.getInternalId();
	}

	/**
	 * Calls every shard of the resource one after another and collects the first element of each
	 * result; shards that fail are logged and left out, so the list can be shorter than the shard
	 * list or empty.
	 */
	public <T> List<T> executeForResourceOnServers(String funcFullName,
			int resourceId, Object... args) throws Exception {
		ensureResourceToShardRegionIsInitialized();

		List<ResourceShardState> groups = getResourceShards(resourceId);
		if (groups == null) {
			throw new RuntimeException("Could not execute function '"
					+ funcFullName + "', resourceId=" + resourceId
					+ " does not belong to any shard.");
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Executing shard function '" + funcFullName
					+ "' for resourceId=" + resourceId + " on servers "
					+ Arrays.toString(groups.toArray()));
		}
		List<T> result = new ArrayList<T>();
		GemfireFunctionArguments gfArgs = GemfireFunctionArguments.create(args,
				UserContextHolder.get());

		for (ResourceShardState group : groups) {
			try {
				List<?> resultList = GemfireFunctionExecutor.onMember(funcFullName,
						group.getShardName(), gfArgs);
				T value = (T) resultList.get(0);
				result.add(value);
				if (logger.isDebugEnabled()) {
					logger.debug("Succeeded executing shard function '"
							+ funcFullName + "' for resourceId=" + resourceId
							+ " on server " + group.getShardName());
				}				
			} catch (Exception e) {
				// The failure is logged with its stack trace and the loop continues with the next
				// shard.
				logger.warn("Failed to execute function '" + funcFullName
						+ "' for resourceId=" + resourceId + " on server "
						+ group.getShardName(), e);
			}
		}
		return result;
	}

	/**
	 * A single timed call to the named member, with no retry or fallback; a remote exception
	 * propagates to the caller.
	 */
	public <T extends PlatformResult> T executeForGroupOnServerWithTimeOut(
			String funcFullName, String shardName, long timeOutValue,
			TimeUnit timeUnit, Class<T> resultType, Object... args)
			throws Exception {
		ensureResourceToShardRegionIsInitialized();

		if (shardName == null || shardName.isEmpty()) {
			throw new RuntimeException("Could not execute function '"
					+ funcFullName + ". Empty incorrect name");
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Executing shard function '" + funcFullName
					+ "' on server " + shardName);
		}

		GemfireFunctionArguments gfArgs = GemfireFunctionArguments.create(args,
				UserContextHolder.get());

		// resultType is handed to the Gemfire layer with the call; the first element of the
		// returned list is taken as the result.
		List<?> resultList = GemfireFunctionExecutor.onMemberWithTimeOut(
				funcFullName, shardName, timeOutValue, timeUnit, gfArgs,
				resultType);

		T result = (T) resultList.get(0);
		// The success message is suppressed for getShardState, which is called often.
		if (logger.isDebugEnabled()
				&&(!funcFullName.equals("IShardingManagerServer.getShardState")) ) {
			logger.debug("Succeeded executing shard function '" + funcFullName
					+ "' on server " + shardName);
		}
		return result;
	}

	/**
	 * Timed call to an IShardingManagerServer function on one shard, retried while every error is
	 * a timeout. The timeout is in minutes.
	 */
	public <T extends PlatformResult> T executeOnServerWithTimeOut(
			String funcName,
			String shardName,
			int timeout,
			int retryCount,
			Class<T> resultType,
			PlatformTracer tracer,
			Object... args) {
		// This full name is used only in log and exception messages; executeOnMembersWithRetry
		// builds its own from funcName.
		String funcFullName = IShardingManagerServer.class.getSimpleName()
				+ "." + funcName;

		ensureResourceToShardRegionIsInitialized();
		if (shardName == null || shardName.isEmpty()) {
			throw new RuntimeException("Could not execute function '"
					+ funcFullName + ". Empty incorrect name");
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Executing shard function '" + funcFullName
					+ "' on server " + shardName);
		}

		// onAll false addresses shardName as a group, so only that shard runs the function.
		T result = executeOnMembersWithRetry(
				funcName,
				shardName,
				false,
				retryCount,
				timeout,
				resultType,
				tracer,
				args);

		if (logger.isDebugEnabled()
				&& (!funcName.equals("getShardState")) ) {
			logger.debug("Succeeded executing shard function '" + funcFullName
					+ "' on server " + shardName);
		}
		return result;
	}

	/**
	 * Runs the function on every member of SHARD_GROUP and returns each member's result unchanged,
	 * with no retry.
	 */
	public <T> List<T> executeOnAllServers(String fullFuncName, Object... args)
			throws Exception {
		ensureResourceToShardRegionIsInitialized();
		if (logger.isDebugEnabled()) {
			logger.debug("Executing SHARD_GROUP function '" + fullFuncName
					+ "' on all sharding servers");
		}
		// A failure propagates to the caller; the PlatformResult wrappers below turn it into a
		// null return.
		List<?> resultList = GemfireFunctionExecutor
				.onMembers(fullFuncName, "SHARD_GROUP",
						UserContextHolder.get(), args);
		if (logger.isDebugEnabled()) {
			logger.debug("Succeeded executing function '" + fullFuncName
					+ "' on all sharding servers");
		}

		return (List) resultList;
	}

	/**
	 * Wraps executeForResourceOnServer so that callers always get a PlatformResult: failures
	 * become an error result of resultType.
	 */
	public <T extends PlatformResult> T executeForPlatformResultForResource(
			Class<?> interf, String functionName, Class<T> resultType,
			int resourceId, Object... args) {
		PlatformTracer tracer = newTracer(functionName);
		T result = null;
		String funcFullName = interf.getSimpleName() + "." + functionName;
		try {
			result = (T) executeForResourceOnServer(funcFullName, resourceId,
					args);
			// A null value returned by the member makes this line throw, which also ends in the
			// error-result branch.
			tracer.add(result.getTracer());
		} catch (Exception e) {
			String msg = "Failed to execute function " + funcFullName + " : "
					+ ExceptionUtils.getMessage(e);
			result = PlatformResult.createErrorResult(resultType, msg, e,
					tracer);
			logger.error(msg, e);
		}
		// The tracer is ended and attached on both the success and the error path.
		result.setTracer(tracer.end());
		return result;
	}

	/**
	 * Same error-result wrapping as executeForPlatformResultForResource, but for a call to one
	 * named member.
	 */
	public <T extends PlatformResult> T executeForPlatformResultOnNamedServer(
			Class<?> interf, String functionName, Class<T> resultType,
			String shardName, Object... args) {
		PlatformTracer tracer = newTracer(functionName);
		T result = null;
		String funcFullName = interf.getSimpleName() + "." + functionName;
		try {
			result = (T) executeForResourceOnNamedServer(funcFullName,
					shardName, args);
			tracer.add(result.getTracer());
		} catch (Exception e) {
			String msg = "Failed to execute function " + funcFullName + " : "
					+ ExceptionUtils.getMessage(e);
			result = PlatformResult.createErrorResult(resultType, msg, e,
					tracer);
			logger.error(msg, e);
		}
		result.setTracer(tracer.end());
		return result;
	}

	/**
	 * Returns null when the call fails as a whole; shards that fail individually are simply
	 * missing from the list.
	 */
	public <T extends PlatformResult> List<T> executeForPlatformResultOnAllResourceServers(
			Class<?> interf, String functionName, Class<T> resultType,
			int resourceId, Object... args) {
		List<T> result = null;
		String funcFullName = interf.getSimpleName() + "." + functionName;
		try {
			result = executeForResourceOnServers(funcFullName, resourceId, args);
		} catch (Exception e) {
			String message = e.getMessage();
			// Geode's no-server and no-locator exceptions can lack a message, so a readable one is
			// supplied for the log.
			if (message == null) {
				if (e instanceof NoAvailableServersException) {
					message = "No servers are available.";
				} else if (e instanceof NoAvailableLocatorsException) {
					message = "No locators are available.";
				}
			}
			String msg = "Failed to execute function " + funcFullName + " : "
					+ message;
			logger.error(msg);
			logger.info(msg, e);
		}
		// result is still null after an exception, so callers must treat null as a total failure.
		return result;
	}

	/**
	 * Wraps the planned parallel execution; any exception, including an interrupt, is logged and
	 * turned into a null return.
	 */
	public <T extends PlatformResult> List<T> executeForPlatformResultForResourcesOnServer(
			Class<?> interf, String functionName, Class<T> resultType,
			ShardingExecutionPlan executionPlan, Object... args)
	{
		List<T> resultList = null;
		String funcFullName = interf.getSimpleName() + "." + functionName;
		try {
			resultList = executeForResourcesOnServer(funcFullName,
					executionPlan, args);
			return resultList;
		} catch (Exception e) {
			String message = e.getMessage();
			if (message == null) {
				if (e instanceof NoAvailableServersException) {
					message = "No servers are available.";
				} else if (e instanceof NoAvailableLocatorsException) {
					message = "No locators are available.";
				}
			}
			String msg = "Failed to execute function " + funcFullName + " : "
					+ message;
			logger.error(msg);
			logger.info(msg, e);
			return null;
		}
	}

	/**
	 * Same null-on-failure wrapping, applied to executeOnAllServers.
	 */
	public <T extends PlatformResult> List<T> executeForPlatformResultOnAll(
			Class<?> interf, String functionName, Class<T> resultType,
			Object... args) {
		List<T> resultList = null;
		String funcFullName = interf.getSimpleName() + "." + functionName;
		try {
			resultList = executeOnAllServers(funcFullName, args);
			return resultList;
		} catch (Exception e) {
			String message = e.getMessage();
			if (message == null) {
				if (e instanceof NoAvailableServersException) {
					message = "No servers are available.";
				} else if (e instanceof NoAvailableLocatorsException) {
					message = "No locators are available.";
				}
			}
			String msg = "Failed to execute function " + funcFullName + " : "
					+ message;
			logger.error(msg);
			logger.info(msg, e);
			return null;
		}
	}
	/**
	 * Returns a queue to be drained with poll(); iterating it directly does not follow the
	 * ranking.
	 */
	@Override
	public PriorityQueue<Pair<String, ShardState>> sortShardStates(
			List<ResourceShardState> groups, boolean optimizeForWrite) {
		Comparator<Pair<String, ShardState>> comparator = new StateComparator(
				optimizeForWrite, groups);
		// The capacity of 3 is only an initial size; the queue grows as needed.
		PriorityQueue<Pair<String, ShardState>> sortedGroups = 
				new PriorityQueue<Pair<String, ShardState>>(3, comparator);

		for (ResourceShardState group : groups) {
			String shardName = group.getShardName();
			ShardState result;
			try {
				// Each shard's state lookup is isolated, so a single failure ranks only that shard
				// as DOWN.
				ensureShardStateRegionIsInitialized();
				ShardState shardState = shardStateRegion.get(shardName);
				if (shardState != null) {
					result = shardState;
				}
				else {
				    // A shard with no state entry is ranked as DOWN.
				    result = new ShardState(ShardState.State.DOWN);
				}
			} catch (Exception e) {
				// Region attach failures and interrupts also rank the shard as DOWN instead of
				// failing the whole sort.
				result = new ShardState(ShardState.State.DOWN);
			}
			sortedGroups.add(new Pair<String, ShardState>(group.getShardName(),
					result));
		}
		return sortedGroups;
	}

	/**
	 * Despite its name, this overload returns the resource's shard list and not a live shard
	 * state.
	 */
	public List<ResourceShardState> getShardState(int resourceId)
			throws Exception {
		ensureResourceToShardRegionIsInitialized();

		return getResourceShards(resourceId);
	}

	/**
	 * True when this node should answer for the resource: the first shard in ranked order that
	 * maps to either this node or an active member decides. A missing shard list throws.
	 */
	public boolean isBestResponder(Integer resourceId) throws Exception {
		ensureResourceToShardRegionIsInitialized();

		List<ResourceShardState> resourceShards = getResourceShards(resourceId);
		if (resourceShards == null || resourceShards.isEmpty()) {
			throw new RuntimeException(
					"Unable to find the shards for resource: " + resourceId);
		}

		// With no SHARD_GROUP members visible, the method answers true so the resource is not left
		// without a responder.
		Set<String> activeMembers = getClusterMembers();
		if (activeMembers.isEmpty()) {
			logger.info("No active members found, returning the sharded data for resource: "
					+ resourceId);
			return true;
		}

		// Compared against analytics instance names, so shard names are converted below before the
		// comparison.
		String localName = PlatformEnvironment.getAnalyticsInstanceName();
		if (logger.isDebugEnabled()) {
			logger.debug("localNodeName: " + localName);
		}

		PriorityQueue<Pair<String, ShardState>> sortedShards = sortShardStates(
				resourceShards, true);
		Pair<String, ShardState> shard;
		// Shards whose node is neither local nor active are skipped, letting the next-ranked shard
		// decide.
		while ((shard = sortedShards.poll()) != null) {
			String name = shard.getfirst();
			if (logger.isDebugEnabled()) {
				logger.debug("shardName: " + name);
			}
			// Shard names without a usable suffix convert to null and are skipped.
			name = convertToAnalyticsName(name);
			if (logger.isDebugEnabled()) {
				logger.debug("analyticsName: " + name);
			}
			if (name == null) {
				logger.warn("Failed to construct the analytics name for shard: "
						+ shard.getfirst());
				continue;
			}

			// The local check comes first, so a local shard wins even when its name also appears
			// among the active members.
			if (name.equals(localName)) {
				return true;
			} else if (activeMembers.contains(name)) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Collects the member names of SHARD_GROUP; an empty result makes isBestResponder return true.
	 */
	private Set<String> getClusterMembers() {
		// Applies the configured socket policy to the calling thread before it talks to the
		// distributed system.
		DistributedSystem.setThreadsSocketPolicy(CONSERVE_SOCKETS);
		Set<DistributedMember> groupMembers = CacheFactory.getAnyInstance()
				.getDistributedSystem().getGroupMembers("SHARD_GROUP");
		if (groupMembers != null && (!groupMembers.isEmpty())) {
			Set<String> members = new HashSet<String>();
			for (DistributedMember member : groupMembers) {
				assert (member != null);
				String name = member.getName();
				if (logger.isDebugEnabled()) {
					logger.debug("Active member found: " + name);
				}
				members.add(name);
			}
			return members;
		} else  {
			logger.error("No cluster members found");
			// A null or empty membership is logged as an error and reported as an empty set.
			return Collections.emptySet();
		}
	}

	/**
	 * Builds an analytics instance name from the part of the shard name after its first hyphen.
	 */
	private String convertToAnalyticsName(String shardName) {
		assert (shardName != null);
		// Example: for "node-12" the hyphen is at index 4 and "12" is passed on; "node" and
		// "node-" both give null.
		int startIndex = shardName.indexOf('-');

		if (startIndex >= 0 && startIndex < shardName.length() - 1) {
			String instanceId = shardName.substring(startIndex + 1);
			return PlatformEnvironment
					.constructAnalyticsInstanceName(instanceId);
		}
		return null;
	}

	/**
	 * Calls the function at most retryCount times and returns the last result; a retryCount of
	 * zero or less returns null. It stops on success, on any error whose code is not 500, or on an
	 * interrupt.
	 */
	private <T extends PlatformResult> T executeOnMembersWithRetry(
			String funcName,
			String group,
			boolean onAll,
			int retryCount,
			int timeout,
			Class<T> resultType,
			PlatformTracer tracer,
			Object... args) {
		T result = null;
		String funcFullName = IShardingManagerServer.class.getSimpleName()
				+ "." + funcName;
		boolean functionCallTimeout = true;
		// The timeout is always applied in minutes, whatever the caller computed it from.
		for (int i = 0; i < retryCount; i++) {
			result = GemfireFunctionExecutor
					.onMembersWithTimeOut(
					funcFullName,
					group,
					(long)timeout,
					TimeUnit.MINUTES,
					onAll,
					UserContextHolder.get(),
					args,
					resultType,
					tracer);

			// A fully successful result ends the loop at once.
			if (!result.anyFailure()) {
				break;
			}
			// only retry when every error is a timeout (code 500)
			for (PlatformError error : result.getErrors()) {
				if (error.code != 500) {
					functionCallTimeout = false;
					break;
				}
			}
			if (!functionCallTimeout) {
				break;
			}
			// A one-second pause follows every all-timeout failure, including the last one; with 3
			// attempts this adds up to three seconds of waiting.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// The interrupt flag is restored and the last failed result is returned.
				logger.info("Sleep has been interrupted");
				Thread.currentThread().interrupt();
				break;
			}
		}
		return result;
	}

	/**
	 * Asks every member of SHARD_GROUP (onAll true) for its shards, with the same default timeout
	 * of 5 minutes and the same retry rules as getShardState.
	 */
	public Shards getUpShards() {
		String funcName = "getUpShards";
		PlatformTracer tracer = newTracer("getUpShards");
		int timeout = ShardingProperties.getShardingManagerGemfireFunctionCallTimeout() > 0 ?
				ShardingProperties.getShardingManagerGemfireFunctionCallTimeout() : 5;
		Shards result = executeOnMembersWithRetry(
				"getUpShards",
				"SHARD_GROUP",
				true,
				gemfireFunctionCallRetryCount,
				timeout,
				Shards.class,
				tracer);

		tracer.end();
		return result;
	}

	/**
	 * Runs the rebuild on every SHARD_GROUP member and returns the possibly failed result as is;
	 * nothing is logged or converted here.
	 */
	public PlatformResult rebuildRebalanceCriterias() {
		String funcName = "rebuildRebalanceCriterias";
		PlatformTracer tracer = newTracer("rebuildRebalanceCriterias");
		int timeout = ShardingProperties.getShardingManagerGemfireFunctionCallTimeout() > 0 ?
				ShardingProperties.getShardingManagerGemfireFunctionCallTimeout() : 5;
		// No extra arguments are passed, so the varargs array is empty.
		PlatformResult result = executeOnMembersWithRetry(
				"rebuildRebalanceCriterias",
				"SHARD_GROUP",
				true,
				gemfireFunctionCallRetryCount,
				timeout,
				PlatformResult.class,
				tracer);

		tracer.end();
		return result;
	}

	/**
	 * Orders shard candidates for the ranking queue; a negative result means r1 is tried first.
	 */
	private class StateComparator implements
			Comparator<Pair<String, ShardState>> {

		/**
		 * The resource's full shard list, used to find the preferred shard on every comparison.
		 */
		List<ResourceShardState> groups;

		public StateComparator(boolean optimizeForWrite,
				List<ResourceShardState> groups) {
			this.groups = groups;
		}

		@Override
		public int compare(Pair<String, ShardState> r1,
				Pair<String, ShardState> r2) {
			// Recomputed for each comparison, which queries ShardingManager for both shards
			// whenever the list has two entries.
			String bestShardBySyncTime = getBestShardBySyncTime(groups);
			if (bestShardBySyncTime != null) {
				if (r1.getfirst().equals(bestShardBySyncTime)) {
					return -1;
				} else if (r2.getfirst().equals(bestShardBySyncTime)) {
					return 1;
				}
			}
			// Lower state type ranks first, so the numbering of ShardState.State decides which
			// state is preferred.
			if (r1.getsecond().getState().getType() < r2.getsecond().getState()
					.getType()) {
				return -1;
			} else if (r1.getsecond().getState().getType() > r2.getsecond()
					.getState().getType()) {
				return 1;
			}

			// Ties in state fall back to shard name, which keeps the order deterministic.
			return r1.getfirst().compareTo(r2.getfirst());
		}
	}

	/**
	 * get internal id of a XDBDocumentID. if it is really a resource id.
	 * @return internal id part of the XDBDocumentID. -1 if null is passed in or type 
	 * is not resource or internal id is not set.
	 */
	public static int getInternalResourceId(XDBDocumentID xdbDocId) {
		// A static counterpart of the filtered instance method that accepts only
		// ObjectType.RESOURCE.
		if (xdbDocId == null) {
			return -1;
		}

		if (xdbDocId.getType() != ObjectType.RESOURCE) {
			return -1;
		}

		if (xdbDocId.getInternalId() == null) {
			return -1;
		}
		return xdbDocId.getInternalId();
	}

	public boolean isResourceReplicated(Integer resourceId) throws Exception {
		ensureResourceToShardRegionIsInitialized();

		List<ResourceShardState> groups = getResourceShards(resourceId);
		if (groups == null || groups.isEmpty()) {
			throw new Exception(
					resourceId + " does not belong to any shard.");
		}
		if (groups.size() == 1) {
			// resource belongs to a single shard, i.e., it is not replicated.
			return false;
		} else if (groups.size() == GemfireProperties
				.getLoadedProperties().getShardRedundancyLevel() + 1) {
			// resource belongs to redundancy+1 shards, i.e., it is replicated.
			return true;
		} else {
			// Example: with redundancy 2, a resource on exactly 2 shards matches neither branch
			// and ends here.
			throw new Exception(
					resourceId + " belongs to an unsupported number of shards");
		}
	}

	/**
	 * @return current redundancy level, or -1 if level cannot be determined /
	 *         is inconsistent throughout the cluster.
	 */
	public int getCurrentRedundancy() {
		// Derives redundancy from the size of every shard list in the region: all lists must have
		// the same size n, giving n - 1. Example: sizes 2, 2, 2 give 1; sizes 2, 3 give -1; an
		// empty region gives -1.
		ensureResourceToShardRegionIsInitialized();
		int foundGroupSize = -1;
		for (Map.Entry<Integer, List<ResourceShardState>> e : resourceToShardRegion
				.entrySet()) {
			List<ResourceShardState> groups = e.getValue();
			// With assertions enabled, a null value raises an AssertionError instead of being
			// skipped below.
			assert (groups != null);
			if (groups == null) {
				logger.error("encountered (unexpected) null groups for resourceId: "
						+ e.getKey() + ". skipping.");
				continue;
			}
			// foundGroupSize stays -1 until the first non-null list, so an empty region falls
			// through to -1.
			if (foundGroupSize == -1) {
				// this is the first group we look at.
				foundGroupSize = groups.size();
			} else if (groups.size() != foundGroupSize) {
				return -1;
			}
		}
		return foundGroupSize == -1 ? -1 : foundGroupSize - 1;
	}

	/**
	 * Returns ids whose best-ranked shard is this instance, making the local node the primary
	 * responder for them. It scans the whole region and ranks every entry's shards.
	 */
	public Set<Integer> getLocalResources() {
		ensureResourceToShardRegionIsInitialized();
		Set<Integer> resourceIds = new HashSet<Integer>();

		// Compared after trimming both sides, so surrounding whitespace in either name does not
		// prevent a match.
		String name = PlatformEnvironment.getShardInstanceName();
		for (Map.Entry<Integer, List<ResourceShardState>> entry : resourceToShardRegion
				.entrySet()) {
			try {
				Integer rid = entry.getKey();
				List<ResourceShardState> stateList = entry.getValue();

				// Ranking each entry can query shard states, so the scan costs region and state
				// lookups for every resource.
				PriorityQueue<Pair<String, ShardState>> sortedShards = 
						sortShardStates(stateList, true);
				Pair<String, ShardState> firstShard = sortedShards
						.poll();
				if (firstShard != null) {
					String sortedname = firstShard.getfirst();

					if (name.trim().equals(sortedname.trim())) {
						resourceIds.add(rid);
					}
					

				}
			} catch (Exception e) {
				String message = "Failed to get primary resource ";
				// Entries destroyed during iteration are expected and logged at info level; other
				// failures are errors.
				if (e instanceof EntryDestroyedException) {
					logger.info(message, e);
				} else {
					message += entry.getKey();
					logger.error(message, e);
				}
			}

		}
		if (logger.isDebugEnabled()) {
			logger.debug("LocalResources: resourceToShardRegion size:"
					+ resourceToShardRegion.size());
			logger.debug("LocalResources: resourceIds:" + resourceIds.size());

		}

		return resourceIds;
	}

	/**
	 * Affects the waits for both regions.
	 */
	public void setRegionCreateSleepTime(long sleepTimeMillis) {
		regionCreateSleepTimeMillis = sleepTimeMillis;
	}

	/**
	 * Picks the preferred shard of a resource: the only shard, or for two
	 * shards the one with the better state, then the one chosen by sync
	 * timestamp, then by state again.
	 */
	public static String getBestShardBySyncTime(
			List<ResourceShardState> groups) {
		// Lists with any size other than 1 or 2 return null, so StateComparator then ranks by
		// state and name alone.
		String bestShard = null;

		if (groups != null) {
			// A single shard is returned without any state lookup.
			if (groups.size() == 1 && groups.get(0) != null) {
				bestShard = groups.get(0).getShardName();
			}

			if (groups.size() == 2) {
				ResourceShardState primaryShardState = groups.get(0);
				ResourceShardState secondaryShardState = groups.get(1);

				if (primaryShardState != null && secondaryShardState != null) {
					// Live states come from ShardingManager, not from the shard state region used
					// by sortShardStates.
					ShardState primaryState = ShardingManager
							.getShardingManager().getShardState(
									primaryShardState.getShardName());
					ShardState secondaryState = ShardingManager
							.getShardingManager().getShardState(
									secondaryShardState.getShardName());

					// The primary wins on state only if its type is lower and the secondary's type
					// is at least INITIALIZING's; otherwise timestamps decide.
					if (primaryState.getState().getType() < secondaryState
							.getState().getType()
							&& secondaryState.getState().getType() >= ShardState.State.INITIALIZING
									.getType()) {
						return primaryShardState.getShardName();
					} else if (secondaryState.getState().getType() < primaryState
							.getState().getType()
							&& primaryState.getState().getType() >= ShardState.State.INITIALIZING
							.getType()) {
						return secondaryShardState.getShardName();
					}

					// A timestamp of -1 means unknown; when both are known and differ, the later
					// timestamp wins.
					long primarySynchTime = primaryShardState
							.getSyncTimestamp();
					long secondarySynchTime = secondaryShardState
							.getSyncTimestamp();

					if (primarySynchTime == -1L
							&& secondarySynchTime > -1L) {
						// only the primary's timestamp is unknown: the
						// primary is chosen
						bestShard = primaryShardState.getShardName();
					} else if (primarySynchTime > -1L
							&& secondarySynchTime == -1L) {
						// only the secondary's timestamp is unknown: the
						// secondary is chosen
						bestShard = secondaryShardState.getShardName();
					} else if (primarySynchTime > -1L
							&& secondarySynchTime > -1L
							&& primarySynchTime != secondarySynchTime) {
						// we only elect a best shard when timestamps are not equal.
						bestShard = ((primarySynchTime > secondarySynchTime) ? primaryShardState.getShardName()
								: secondaryShardState.getShardName());
					}

					// if the timestamps decided nothing, fall back to the state
					if (bestShard == null) {
						// Equal or both unknown timestamps fall back to state, and an equal state
						// type favours the primary.
						bestShard = ((secondaryState.getState().getType() < primaryState.getState()
								.getType()) ? secondaryShardState.getShardName() : primaryShardState.getShardName());
					}
				}
			}
		}
		return bestShard;
	}
}
