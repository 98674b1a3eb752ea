/*
 * Runs named remote functions on FSDB server members through a Geode cache. A call can target the
 * members that hold a resource's shard copies, one named member, the "FSDB_GROUP" member group, or
 * a batch of resources that an FsdbExecutionPlan splits into per-member slices. Shard lookups read
 * the resource-to-shard region, and member health comes from the FSDB state region, whose states
 * sortShardStates uses to order candidate members. Batch calls run one task per slice on a UI or
 * backend thread pool, chosen by the caller's session. They record SUCCESS or FAILED per slice on
 * the plan and repeat rounds until the plan finishes or the time budget runs out. Subclasses
 * supply the interface whose simple name prefixes every function name, and they supply the tracer
 * factory.
 */
package com.vmware.vcops.platform.common.fsdb;

import com.galvarex.alive.common.util.Pair;
import com.galvarex.alive.common.util.ThreadPool;
import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.common.l10n.LocalizedRuntimeException;
import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.UserContext;
import com.vmware.vcops.platform.api.UserContextHolder;
import com.vmware.vcops.platform.common.PlatformEnvironment;
import com.vmware.vcops.platform.common.ResourceShardState;
import com.vmware.vcops.platform.common.sharding.ShardingExecutionPlanRegionArg;
import com.vmware.vcops.platform.common.sharding.ShardingGemfireFunctionExecutor;
import com.vmware.vcops.platform.common.sharding.ShardingInterface;
import com.vmware.vcops.platform.gemfire.GemfireFunctionArguments;
import com.vmware.vcops.platform.gemfire.GemfireFunctionExecutor;
import com.vmware.vcops.platform.gemfire.GemfireProperties;
import com.vmware.vcops.platform.gemfire.LoggingCacheListener;
import com.vmware.vcops.platform.gemfire.RegionArgumentCollection;
import com.vmware.vcops.platform.gemfire.RegionArgumentMap;
import com.vmware.vcops.platform.gemfire.RegionArgumentsInterface;
import com.vmware.vcops.platform.gemfire.exceptions.NotInitializedException;
import com.vmware.vcops.platform.utils.ExceptionUtils;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.lang.StringUtils;
import org.apache.geode.cache.Cache;
import org.apache.geode.cache.Region;
import org.apache.geode.cache.RegionFactory;
import org.apache.geode.cache.RegionShortcut;

public abstract class FsdbClientBase implements ShardingInterface<Integer, ResourceShardState,
        FsdbState> {
    protected static final Logger logger = LogManager.getLogger(FsdbClientBase.class);
    /**
     * Redundancy level plus one live copy, so a redundancy level of 1 gives 2; getResourceShards
     * never returns more entries than this.
     */
    protected static final int SHARD_COPIES = GemfireProperties.getLoadedProperties().getShardRedundancyLevel() + 1; // Live copy + redundancy copies.
    /**
     * Maps a resource id to its shard states and stays null until setResourceToShardRegion is
     * called, which must happen before any resource lookup because getResourceShards dereferences
     * it directly.
     */
    private Region<Integer, List<ResourceShardState>> resourceToShardRegion = null;
    /**
     * Keyed by FSDB instance name. It is resolved in the constructor unless the server is
     * embedded; otherwise it must be set through the setter, or sortShardStates throws
     * NotInitializedException.
     */
    private Region<String, FsdbState> fsdbStateRegion = null;
    /**
     * Used for batch calls whose caller has no UI session; see getProperExecutor.
     */
    private final ThreadPool threadpoolBackendTasks;
    /**
     * Used for batch calls whose caller's user context carries a session id.
     */
    private final ThreadPool threadpoolUITasks;

    public FsdbClientBase(Cache gemfireCache, String poolName) {
        // Non-embedded, so the state region is looked up or created from the given cache.
        this(gemfireCache, false, poolName);
    }

    public FsdbClientBase(Cache gemfireCache, boolean serverEmbedded, String poolName) {
        if (gemfireCache == null) {
            throw new IllegalArgumentException("Gemfire cache is null");
        }

        // An embedded server skips region setup here, leaving fsdbStateRegion null until
        // setFsdbStateRegion is called.
        if (!serverEmbedded) {
            createFsdbStateRegion(gemfireCache);
        }
        // Both pools get the same settings and an unbounded LinkedBlockingQueue, and their names
        // differ only by the "Backend"/"UI" prefix.
        threadpoolBackendTasks = new ThreadPool(10, "Backend " + poolName, new LinkedBlockingQueue(), 5, TimeUnit.MINUTES.toMillis(1));
        threadpoolUITasks = new ThreadPool(10, "UI " + poolName, new LinkedBlockingQueue(), 5, TimeUnit.MINUTES.toMillis(1));
        // Only the UI pool lets its core threads time out; the backend pool keeps the default.
        threadpoolUITasks.allowCoreThreadTimeOut(true);
    }

    public void setResourceToShardRegion(Region<Integer, List<ResourceShardState>> resourceToFSDBRegion) {
        // The null check applies only when assertions are enabled, so without them a null is
        // stored as is.
        assert resourceToFSDBRegion != null;
        resourceToShardRegion = resourceToFSDBRegion;
    }

    public void setFsdbStateRegion(Region<String, FsdbState> fsdbStateRegion) {
        assert fsdbStateRegion != null;
        this.fsdbStateRegion = fsdbStateRegion;
    }

    /**
     * Its simple name prefixes every remote function name, so an interface named X and funcName
     * "read" call "X.read".
     */
    protected abstract Class<?> getTargetInterface();

    private void createFsdbStateRegion(Cache gemfireCache) {
        // Runs only while no region is set, so a region injected earlier is never replaced.
        if (gemfireCache != null && fsdbStateRegion == null) {
            String regionName = "FSDB_STATE_REGION";
            fsdbStateRegion = gemfireCache.getRegion(regionName);

            if (fsdbStateRegion == null) {
                logger.debug("Creating region " + regionName + " ...");

                // REPLICATE gives every member that hosts the region a full copy of all FSDB
                // states.
                RegionFactory<String, FsdbState> factory = gemfireCache.createRegionFactory(RegionShortcut.REPLICATE);
                // The logging listener is attached only if debug logging is on when the region is
                // created; enabling debug later adds nothing.
                if (logger.isDebugEnabled()) {
                    factory.addCacheListener(new LoggingCacheListener<String, FsdbState>());
                }
                fsdbStateRegion = factory.create(regionName);
            } else {
                logger.debug("Region " + regionName + " already exists.");
            }
            logger.debug("Done.");
        }
    }

    /**
     * Called once per client call and once per slice task; the code that creates a tracer also
     * ends it.
     */
    protected abstract PlatformTracer newTracer(String functionName);

    private String getFsdbInstanceName(ResourceShardState shard) {
        // Shard name goes to instance id and then to instance name, the same key used for
        // fsdbStateRegion lookups and as the target member name.
        String shardName = shard.getShardName();
        String instanceId = PlatformEnvironment.getShardInstanceId(shardName);
        String fsdbInstanceName = PlatformEnvironment.constructFsdbInstanceName(instanceId);
        return fsdbInstanceName;
    }

    /**
     * This method returns proper thread pool. If user context exists and sessionId is mentioned then it is UI request - should be processed promptly
     */
    private final Executor getProperExecutor() {
        // UserContextHolder is read on the thread calling executeOnResourcesPR, so the pool is
        // chosen before any task is submitted.
        UserContext ctx = UserContextHolder.get();
        if (ctx != null && !StringUtils.isEmpty(ctx.getSessionId())) {
            return threadpoolUITasks;
        } else {
            return threadpoolBackendTasks;
        }
    }


    /**
     * Read path that tries one shard copy at a time, best candidate first, and returns the first
     * member's result that comes back without an exception; failures are logged and the next copy
     * is tried.
     */
    protected <T extends PlatformResult> T executeOnResourceMember(String funcName, int resourceId, Class<T> resultType, Object... args) {
        PlatformTracer tracer = newTracer(funcName);
        try {
            String funcFullName = getTargetInterface().getSimpleName() + "." + funcName;
            List<ResourceShardState> fsdbs = getResourceShards(resourceId);

            // Both a missing mapping and an empty list end here with an error result instead of a
            // call.
            if (fsdbs == null || (fsdbs != null && fsdbs.isEmpty())) {
                String errMsg = "Could not execute function '" + funcFullName + "', resourceId=" + resourceId + " does not belong to any FSDB.";
                LocalizedMsg lmsg = LocalizedMsg._tr("Found resource which doesn't belong to any shard.");
                return PlatformResult.createErrorResult(resultType, new PlatformError(errMsg, lmsg), tracer);
            }

            // Passing false makes the comparator prefer the best-synced shard, then the local
            // instance, then the lowest state type.
            PriorityQueue<Pair<String, FsdbState>> sortedFsdbs = sortShardStates(fsdbs, false);
            Pair<String, FsdbState> fsdb;
            // poll removes the head, so each copy is tried at most once, in priority order.
            while ((fsdb = sortedFsdbs.poll()) != null) {
                String fsdbInstanceName = fsdb.getfirst();
                try {
                    List<?> resultList = GemfireFunctionExecutor.onMember(funcFullName, fsdbInstanceName, UserContextHolder.get(), args);
                    // Returning inside the try still runs the finally, so the tracer is ended on
                    // every path.
                    return GemfireFunctionExecutor.mergePlatformResults(resultList, resultType, tracer);
                } catch (Exception e) {
                    logger.warn("Failed to execute function '" + funcFullName + "' on server " + fsdbInstanceName + " for resourceId=" + resourceId + ": " + ExceptionUtils.getMessage(e));
                }
            }

            // fsdbs is non-null here because the null case returned above.
            String errorMessage = "Could not execute function on any of fsdb servers: " + Arrays.toString(fsdbs.toArray());
            LocalizedMsg lmsg = LocalizedMsg._tr("Could not execute function on fsdb servers.");
            return PlatformResult.createErrorResult(resultType, new PlatformError(errorMessage, lmsg), tracer);
        } finally {
            tracer.end();
        }
    }

    protected <T extends PlatformResult> T executeOnResourceMembers(String funcName, int resourceId, Class<T> resultType, Object... args) {
        // Passes -1 and a null unit as the timeout values and no callback.
        return executeOnResourceMembersWithTimeout(funcName, resourceId, -1, null, null, resultType, args);
    }

    protected <T extends PlatformResult> T executeOnResourceMembersWithTimeout(String funcName, int resourceId, long timeout, TimeUnit timeUnit, Class<T> resultType, Object... args) {
        return executeOnResourceMembersWithTimeout(funcName, resourceId, timeout, timeUnit, null, resultType, args);
    }


    /**
     * Calls every shard copy of the resource in turn, not just one, and merges all successful
     * results into one.
     */
    protected <T extends PlatformResult> T executeOnResourceMembersWithTimeout(
            String funcName,
            int resourceId,
            long timeout,
            TimeUnit timeUnit,
            ExecutionCallback<T> callback,
            Class<T> resultType,
            Object... args) {

        PlatformTracer tracer = newTracer(funcName);
        try {
            String funcFullName = getTargetInterface().getSimpleName() + "." + funcName;
            T result = null;

            List<ResourceShardState> fsdbs = getResourceShards(resourceId);

            // Only null is rejected here; an empty list skips the loop, leaves result null, and
            // ends in the error built below.
            if (fsdbs == null) {
                String errMsg = "Could not execute function '" + funcFullName + "', resourceId=" + resourceId + " does not belong to any FSDB.";
                LocalizedMsg lmsg = LocalizedMsg._tr("Found resource which don't belong to any shard.");
                return PlatformResult.createErrorResult(resultType, new PlatformError(errMsg, lmsg), tracer);
            }

            boolean succeededPartially = false;
            for (ResourceShardState fsdb : fsdbs) {
                String fsdbInstanceName = getFsdbInstanceName(fsdb);
                try {
                    List<?> resultList = GemfireFunctionExecutor.onMemberWithTimeOut(funcFullName, fsdbInstanceName, timeout, timeUnit, UserContextHolder.get(), args);
                    T memberResult = GemfireFunctionExecutor.mergePlatformResults(resultList, resultType, tracer);

                    // The first successful member's result becomes the accumulator, and later
                    // members are merged into that same object.
                    if (result == null) {
                        result = memberResult;
                    } else {
                        result.merge(memberResult);
                    }

                    // The callback gets this member's own unmerged result, runs on the calling
                    // thread, and is skipped for members that threw.
                    if (callback != null) {
                        callback.afterExecute(fsdbInstanceName, memberResult);
                    }
                } catch (Exception e) {
                    logger.warn("Failed to execute function '" + funcFullName + "' on server " + fsdbInstanceName + " for resourceId=" + resourceId + ": " + ExceptionUtils.getMessage(e));
                    // Set on any member failure, but it only takes effect if another member
                    // succeeded. For example, with three copies where one throws, the merged
                    // result of two is flagged as partial.
                    succeededPartially = true;
                }
            }
            // No member succeeded, which includes the empty shard list case.
            if (result == null) {
                LocalizedMsg lmsg = LocalizedMsg._tr("Could not execute function on fsdb servers");
                String errorMessage = lmsg + " : " + Arrays.toString(fsdbs.toArray());
                result = PlatformResult.createErrorResult(resultType, new PlatformError(errorMessage, lmsg), tracer);
            } else if (succeededPartially) {
                result.setSucceededPartially(true);
            }
            return result;
        } finally {
            tracer.end();
        }
    }

    protected <T extends PlatformResult> T executeOnSpecifiedMember(String funcName, String fsdbName, Class<T> resultType, Object... args) {
        // Checked before a tracer is created, so a bad name throws without tracing.
        if (fsdbName == null || fsdbName.isEmpty()) {
            throw new IllegalArgumentException("Member name cannot be null or empty");
        }
        PlatformTracer tracer = newTracer(funcName);
        String funcFullName = getTargetInterface().getSimpleName() + "." + funcName;
        T result = GemfireFunctionExecutor.onMemberPR(funcFullName, fsdbName, UserContextHolder.get(), args, resultType, tracer);
        tracer.end();
        return result;
    }

    protected <T extends PlatformResult> T executeOnMembers(String funcName, Class<T> resultType, Object... args) {
        PlatformTracer tracer = newTracer(funcName);
        String funcFullName = getTargetInterface().getSimpleName() + "." + funcName;
        // Targets the whole "FSDB_GROUP" member group, and merging happens inside onMembersPR.
        T result = GemfireFunctionExecutor.onMembersPR(funcFullName, "FSDB_GROUP", UserContextHolder.get(), args, resultType, tracer);
        tracer.end();
        return result;
    }

    protected <T extends PlatformResult> T executeOnMembersWithTimeout(String funcName, int timeout, TimeUnit timeoutUnit, Class<T> resultType, Object... args) {
        PlatformTracer tracer = newTracer(funcName);
        String funcFullName = getTargetInterface().getSimpleName() + "." + funcName;
        // Same as executeOnMembers but with a caller-given timeout passed through to the executor.
        T result = GemfireFunctionExecutor.onMembersWithTimeOut(funcFullName,
                "FSDB_GROUP",
                timeout,
                timeoutUnit,
                UserContextHolder.get(),
                args,
                resultType,
                tracer);
        tracer.end();
        return result;
    }

    /**
     * Retrieves data from any of FSDBs.
     *
     * @param funcName   - name of the function
     * @param resultType - result
     * @param args       - arguments
     */
    protected <T extends PlatformResult> T executeOnMember(String funcName, Class<T> resultType, Object... args) {
        PlatformTracer tracer = newTracer(funcName);
        String funcFullName = getTargetInterface().getSimpleName() + "." + funcName;
        // Passes the group name where executeOnSpecifiedMember passes a member name.
        T result = GemfireFunctionExecutor.onMemberPR(funcFullName, "FSDB_GROUP", UserContextHolder.get(), args, resultType, tracer);
        tracer.end();
        return result;
    }

    /**
     * Retrieves/update data from FSDB.
     *
     * @param funcName   - name of the function
     * @param resources  - Set of resource IDs
     * @param resultType - result
     * @param args       - arguments
     */
    protected <T extends PlatformResult> T executeOnResourceSet(String funcName, Collection<Integer> resources, boolean optimizeForWrite, Class<T> resultType, Object... args) {
        // A null timeout means executeOnResourcesPR waits on each slice without a limit and keeps
        // running rounds until the plan finishes.
        return executeOnResourceSet(funcName, resources, optimizeForWrite, null, resultType, args);
    }

    protected <T extends PlatformResult> T executeOnResourceSet(String funcName, Collection<Integer> resources, boolean optimizeForWrite, Long timeOutMsc, Class<T> resultType, Object... args) {
        PlatformTracer tracer = newTracer(funcName);
        // Wrapping the ids lets the execution plan split them into per-member slices.
        RegionArgumentCollection<Integer> regArgument = new RegionArgumentCollection<Integer>(resources);
        T result = executeOnResourcesPR(getTargetInterface(), funcName, resultType, regArgument, optimizeForWrite, timeOutMsc, tracer, args);
        tracer.end();
        return result;
    }

    protected <T extends PlatformResult, V> T executeOnResourceSet(String funcName, Map<Integer, V> firstArg, boolean optimizeForWrite, Class<T> resultType, Object... args) {
        // Delegates with a null timeout, so there is no time limit.
        return executeOnResourceSet(funcName, firstArg, optimizeForWrite, null, resultType, args);
    }

    /**
     * Uses map to serve resource - value pairs. Can be used for example if different amount of
     * data is passed for each resource.
     *
     * @see RegionArgumentMap
     */
    protected <T extends PlatformResult, V> T executeOnResourceSet(String funcName, Map<Integer, V> firstArg, boolean optimizeForWrite, Long timeOutMsc, Class<T> resultType, Object... args) {
        PlatformTracer tracer = newTracer(funcName);
        // The map form keeps each resource's own value, so a slice receives only the values of its
        // resources.
        RegionArgumentMap<Integer, V> regArgument = new RegionArgumentMap<Integer, V>(firstArg);
        T result = executeOnResourcesPR(getTargetInterface(), funcName, resultType, regArgument, optimizeForWrite, timeOutMsc, tracer, args);
        tracer.end();
        return result;
    }

    /**
     * Builds an execution plan and executes a function as specified in the execution plan
     */
    protected <T extends PlatformResult, V> T executeOnResourcesPR(
            Class<?> interf,
            String functionName,
            Class<T> resultType,
            RegionArgumentsInterface<Integer, V> regArgument,
            boolean optimizeForWrite,
            Long timeOutMsc,
            PlatformTracer tracer,
            Object... args) {

        // The plan is built from the resource argument, with this client as its ShardingInterface
        // and the read/write preference.
        FsdbExecutionPlan<V> executionPlan = new FsdbExecutionPlan<V>(regArgument, this, optimizeForWrite);

        return executeOnResourcesPR(interf, functionName, timeOutMsc, resultType, executionPlan, tracer, args);
    }

    /**
     * Executes a function as specified in the execution plan
     */
    protected <T extends PlatformResult, V> T executeOnResourcesPR(
            Class<?> interf,
            String functionName,
            Long timeOutMsc,
            Class<T> resultType,
            FsdbExecutionPlan<V> executionPlan,
            PlatformTracer tracer,
            Object... args) {

        // Accumulates across rounds; it stays null until a round merges or a timeout error is
        // recorded.
        T result = null;

        String funcFullName = interf.getSimpleName() + "." + functionName;
        try {
            // Each round builds slices for the remaining work, runs them in parallel, marks each
            // slice's outcome on the plan, and merges the round's results.
            do {
                // After a round in which every slice succeeded, the next pass returns the
                // accumulated result here.
                if (executionPlan.finished()) {
                    return result;
                }
                Map<String, RegionArgumentsInterface<Integer, V>> currentPlan = executionPlan.build();

                // An empty plan in any round replaces the result with this error; results merged
                // in earlier rounds are dropped, not merged.
                if (currentPlan == null || currentPlan.isEmpty()) {
                    // No more regions to process..
                    logger.debug("No such resources in shard mapping");
                    PlatformError platformError = new PlatformError(
                            LocalizedMsg._tr("No such resources in shard mapping"));
                    result = PlatformResult.createErrorResult(resultType, platformError, tracer);
                    return result;
                }

                List<PlanParallelTaskPR<T, V>> tasks = new ArrayList<PlanParallelTaskPR<T, V>>();
                for (String slice : currentPlan.keySet()) {
                    // Every slice in this round is marked PENDING before its task is submitted.
                    executionPlan.setState(slice, ShardingExecutionPlanRegionArg.State.PENDING);
                    RegionArgumentsInterface<Integer, V> resources = currentPlan.get(slice);
                    // The user context is read here on the calling thread and stored in the task,
                    // which passes it explicitly with the remote arguments.
                    tasks.add(new PlanParallelTaskPR<T, V>(
                            resources.getArgument(),
                            args,
                            slice,
                            funcFullName,
                            resultType,
                            UserContextHolder.get(),
                            timeOutMsc));
                }

                // The cast holds because both branches of getProperExecutor return a ThreadPool.
                ThreadPool ecs = (ThreadPool) getProperExecutor();

                int numTasks = tasks.size();
                // Keeps each future's task so a timed-out future can be traced back to its slice's
                // resources. HashMap iteration order is unspecified, so results are awaited, and
                // the budget is charged, in no fixed order.
                Map<Future<PlanParallelTaskResult<T>>, PlanParallelTaskPR<T, V>> futureTasks =
                        new HashMap<Future<PlanParallelTaskResult<T>>, PlanParallelTaskPR<T, V>>(
                                numTasks);
                for (PlanParallelTaskPR<T, V> task : tasks) {
                    futureTasks.put(ecs.submit(task), task);
                }

                List<T> processedList = new ArrayList<T>(numTasks);
                for (Map.Entry<Future<PlanParallelTaskResult<T>>, PlanParallelTaskPR<T, V>> entry : futureTasks
                        .entrySet()) {
                    Future<PlanParallelTaskResult<T>> futureTask = entry.getKey();
                    try {
                        // The time spent waiting on this future is charged against the shared
                        // budget below.
                        long waitForResultStartTime = System.currentTimeMillis();
                        PlanParallelTaskResult<T> shardResult =
                                (timeOutMsc == null)
                                        ? futureTask.get()
                                        : futureTask.get(timeOutMsc, TimeUnit.MILLISECONDS);


                        // A null task result is handled like a timeout: the future is cancelled
                        // and the slice's resources are recorded as timed out.
                        if (shardResult == null) {
                            futureTask.cancel(true);
                            V resourceIDs = currentPlan.get(entry.getValue().slice).getArgument();
                            result = constructTimeOutErrorMessage(resourceIDs, result, resultType, tracer);
                            continue;
                        }

                        processShardResult(shardResult, executionPlan, processedList);

                        // Reduce the remaining time by the time spent waiting for this result
                        if (timeOutMsc != null && timeOutMsc != 0) {
                            // Time is in milliseconds
                            timeOutMsc -= System.currentTimeMillis() - waitForResultStartTime;
                            if (timeOutMsc < 0) {
                                timeOutMsc = 0l;
                            }
                        }
                    } catch (TimeoutException timeoutEx) {
                        // Zeroing the budget makes every later get in this round use a zero wait,
                        // and it ends the do-while after this round.
                        timeOutMsc = 0l;
                        futureTask.cancel(true);
                        V resourceIDs = currentPlan.get(entry.getValue().slice).getArgument();
                        result = constructTimeOutErrorMessage(resourceIDs, result, resultType, tracer);
                    }
                }

                // Merges the results collected in this round; failed slices add nothing unless the
                // plan had already finished.
                T platformResult =
                        GemfireFunctionExecutor.mergePlatformResults(processedList, resultType,
                                tracer);
                // result may already hold timeout errors from this round, so the round's merged
                // output is added to it rather than replacing it.
                if (result == null) {
                    result = platformResult;
                } else {
                    result.merge(platformResult);
                }

            } while (timeOutMsc == null || (timeOutMsc != null && timeOutMsc > 0));
            logger.warn("Failed to execute function " + functionName + " due to a time out");
        } catch (Exception e) {
            LocalizedMsg msgHeader = LocalizedMsg._tr("Failed to execute function ");
            String msg = msgHeader + funcFullName + " : " + ExceptionUtils.getMessage(e);
            LocalizedMsg lmsg;
            if (e instanceof LocalizedRuntimeException) {
                // A LocalizedRuntimeException's own localized message is kept in the user-facing
                // text; other exceptions give only the header and function name.
                lmsg = LocalizedMsg._tr("%1 %2: %3", msgHeader, funcFullName, ((LocalizedRuntimeException) e).getLocalizedMsg());
            } else {
                lmsg = LocalizedMsg._tr("%1 %2", msgHeader, funcFullName);
            }
            logger.error(msg);
            logger.info(msg, e);

            result = PlatformResult.createErrorResult(resultType, new PlatformError(msg, lmsg, 0, e), tracer);
        }

        return result;
    }

    /**
     * Use in case of time out problems
     */
    private <T extends PlatformResult, V> T constructTimeOutErrorMessage(V resourceIDs, T result, Class<T> resultType, PlatformTracer tracer) {
        // Construct the time out error to be returned in the result
        PlatformError platformError = new PlatformError(
                LocalizedMsg._tr("Timed out for resources %1", (resourceIDs != null ? resourceIDs.toString() : null)));
        // The first timeout creates the error result, and later ones are appended to it, so one
        // result can list several timed-out slices.
        if (result == null) {
            result = PlatformResult.createErrorResult(resultType, platformError, tracer);
        } else {
            result.addError(platformError);
        }
        logger.warn("Timed out for resources " + (resourceIDs != null ? resourceIDs.toString() : null));
        return result;
    }

    private <T extends PlatformResult, V> void processShardResult(
            PlanParallelTaskResult<T> shardResult,
            FsdbExecutionPlan<V> executionPlan,
            List<T> resultList) {

        // A successful slice is marked SUCCESS and its result is kept for this round's merge.
        if (shardResult.callInvocationSucceeded) {
            executionPlan.setState(shardResult.slice, ShardingExecutionPlanRegionArg.State.SUCCESS);
            resultList.add(shardResult.result);
        } else {
            // If the call failed and the execution plan is already finished,
            // keep the last result instead of marking the slice as failed.
            if (executionPlan.finished()) {
                resultList.add(shardResult.result);
            } else {
                // Marking the slice FAILED leaves it for the plan to handle in the next build, and
                // its error result is not merged.
                executionPlan.setState(shardResult.slice, ShardingExecutionPlanRegionArg.State.FAILED);
            }
        }
    }

    /**
     * One task per slice, run on a pool thread. It holds everything the remote call needs, so it
     * does not read thread-local state of the submitting thread.
     */
    private class PlanParallelTaskPR<T extends PlatformResult, V> implements
            Callable<PlanParallelTaskResult<T>> {

        // First arg should have argument resources set
        private V firstArg;
        private Object[] args;
        private String slice;
        private String funcFullName;
        private Class<T> resultType;
        private UserContext userContext;
        //ms
        private Long timeOutMsc;
        /**
         * Recorded at construction, so time spent queued in the pool counts against the task's
         * budget.
         */
        private long scheduleTime;


        public PlanParallelTaskPR(
                V firstArg,
                Object[] args,
                String slice,
                String funcFullName,
                Class<T> resultType,
                UserContext userContext,
                Long timeOutMsc) {
            this.firstArg = firstArg;
            this.args = args;
            this.slice = slice;
            this.funcFullName = funcFullName;
            this.resultType = resultType;
            this.userContext = userContext;
            this.timeOutMsc = timeOutMsc;

            // Schedule time
            this.scheduleTime = System.currentTimeMillis();
        }

        @Override
        public PlanParallelTaskResult<T> call() {

            PlatformTracer tracer = FsdbClientBase.this.newTracer(
                    PlanParallelTaskPR.class.getSimpleName() + "."
                            + slice + "." + funcFullName);
            // The slice's argument is put in front of the caller's args: {a, b} becomes {firstArg,
            // a, b}, and null args give {firstArg}.
            int length = (args != null) ? args.length : 0;
            int size = length + 1;

            Object[] arguments = new Object[size];
            arguments[0] = firstArg;
            if (length > 0) {
                System.arraycopy(args, 0, arguments, 1, size - 1);
            }

            T platformResult;
            boolean callInvocationSucceeded = false;
            try {
                // Check time out
                if (timeOutMsc != null) {
                    // Time is in milliseconds
                    timeOutMsc -= System.currentTimeMillis() - scheduleTime;
                    if (timeOutMsc <= 0) {
                        throw new TimeoutException(funcFullName + " timed out for resources " + firstArg);
                    }
                }

                // The slice key is used as the target member name; a null budget is passed as 0.
                List<T> resultList = GemfireFunctionExecutor.onMemberWithTimeOut(
                        funcFullName,
                        slice,
                        (timeOutMsc == null) ? 0 : timeOutMsc, TimeUnit.MILLISECONDS,
                        GemfireFunctionArguments.create(arguments, userContext),
                        resultType);
                // Set as soon as the remote call returns, so a later failure while merging still
                // counts as invoked but yields the error result from handleException.
                callInvocationSucceeded = true;
                platformResult = GemfireFunctionExecutor.mergePlatformResults(
                        resultList,
                        resultType,
                        tracer);
            } catch (Exception e) {
                // Exceptions become an error result instead of propagating, so they do not reach
                // the Future.
                platformResult = GemfireFunctionExecutor.handleException(resultType, funcFullName, tracer, e);
            } finally {
                tracer.end();
            }
            // Carries the slice back so processShardResult can update that slice's plan state.
            return new PlanParallelTaskResult<T>(slice, platformResult, callInvocationSucceeded);
        }
    }


    /**
     * Per-slice outcome: the slice key, its merged or error result, and whether the remote call
     * itself returned.
     */
    private static class PlanParallelTaskResult<T> {
        private String slice;
        private T result;
        private boolean callInvocationSucceeded;

        public PlanParallelTaskResult(String slice, T result, boolean callInvocationSucceeded) {
            this.slice = slice;
            this.result = result;
            this.callInvocationSucceeded = callInvocationSucceeded;
        }
    }

    @Override
    public List<ResourceShardState> getResourceShards(Integer resourceId) {
        // Returns null for an unknown resource. A longer list is cut to its first SHARD_COPIES
        // entries, so 3 entries with SHARD_COPIES of 2 give the first 2 as a subList view.
        List<ResourceShardState> groups = resourceToShardRegion.get(resourceId);
        if (groups != null && groups.size() > SHARD_COPIES) {
            groups = groups.subList(0, SHARD_COPIES);
        }
        return groups;
    }

    @Override
    public PriorityQueue<Pair<String, FsdbState>> sortShardStates(List<ResourceShardState> fsdbs, boolean optimizeForWrite) {
        // The comparator also gets the full shard list so it can find the best-synced shard on
        // reads.
        Comparator<Pair<String, FsdbState>> comparator = new StateComparator(optimizeForWrite, fsdbs);

        // The capacity of 3 is only an initial size; the queue grows as needed.
        PriorityQueue<Pair<String, FsdbState>> sortedFsdbs = new PriorityQueue<Pair<String, FsdbState>>(3, comparator);
        for (ResourceShardState fsdb : fsdbs) {
            // Add every shard; shards without a known state are treated as down.
            String fsdbName = getFsdbInstanceName(fsdb);
            // Checked inside the loop, so an empty shard list returns an empty queue even when the
            // region is unset.
            if (fsdbStateRegion == null) {
                throw new NotInitializedException();
            }
            FsdbState fsdbState = fsdbStateRegion.get(fsdbName);
            FsdbState result;

            if (fsdbState != null) {
                result = fsdbState;
            } else {
                // A shard with no recorded state is still queued, but as DOWN.
                result = new FsdbState(FsdbState.State.DOWN);
            }
            sortedFsdbs.add(new Pair<String, FsdbState>(fsdbName, result));
        }
        return sortedFsdbs;
    }

    /**
     * Orders candidate members for sortShardStates. On reads, the best-synced shard's instance
     * comes first, then the local instance, then ascending state type; on writes, only the state
     * type counts.
     */
    private class StateComparator implements Comparator<Pair<String, FsdbState>> {
        private boolean optimizeForWrite;
        List<ResourceShardState> fsdbs;
        public StateComparator(boolean optimizeForWrite, List<ResourceShardState> fsdbs) {
            this.optimizeForWrite = optimizeForWrite;
            this.fsdbs = fsdbs;
        }

        @Override
        public int compare(Pair<String, FsdbState> firstEntry, Pair<String, FsdbState> secondEntry) {
            if (!optimizeForWrite) {
                // This is recomputed on every comparison from the same shard list.
                String bestShardBySyncTime = ShardingGemfireFunctionExecutor.getBestShardBySyncTime(fsdbs);
                if (bestShardBySyncTime != null) {
                    String instanceId = PlatformEnvironment.getShardInstanceId(bestShardBySyncTime);
                    String fsdbInstanceName = PlatformEnvironment.constructFsdbInstanceName(instanceId);
                    if (firstEntry.getfirst().equals(fsdbInstanceName)) {
                        return -1;
                    } else if (secondEntry.getfirst().equals(fsdbInstanceName)) {
                        return 1;
                    }
                }

                // After the best-synced shard, the instance this process runs as is preferred.
                String currentFsdbInstName = PlatformEnvironment.getFsdbInstanceName();
                if (firstEntry.getfirst().equals(currentFsdbInstName)) {
                    // Prefer current
                    return -1;
                } else if (secondEntry.getfirst().equals(currentFsdbInstName)) {
                    return 1;
                }
            }

            // Then sort by states.
            if (firstEntry.getsecond().getState().getType() < secondEntry.getsecond().getState().getType()) {
                return -1;
            } else if (firstEntry.getsecond().getState().getType() > secondEntry.getsecond().getState().getType()) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    // Called after each individual member call.
    interface ExecutionCallback<T extends PlatformResult> {
        /**
         * Called on the calling thread after each successful member call, with the member's
         * instance name and that member's unmerged result.
         */
        void afterExecute(String memberId, T result);
    }
}
