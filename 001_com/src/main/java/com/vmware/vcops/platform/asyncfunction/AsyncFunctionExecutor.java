/*
 * Runs submitted Callables on a local thread pool and records each request's progress in a
 * replicated Geode region keyed by a random UUID, so any member that shares the region can answer
 * status queries. The results themselves stay in the local state of the node that ran the task. A
 * query for a completed request reads that local state, or calls a function on the executing
 * member. When a member crashes or leaves, a region membership listener queues that member's
 * requests, and a background thread marks each one Failed while holding a distributed lock; a
 * second thread removes expired finished entries owned by this node. init must run after
 * construction, because both threads read the region and the lock service that init creates, and
 * signalStopAndWait stops the pool and both threads.
 */
package com.vmware.vcops.platform.asyncfunction;

import com.galvarex.alive.common.util.BaseThread;
import com.galvarex.alive.common.util.SyncEvent;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.UserContext;
import com.vmware.vcops.platform.api.UserContextHolder;
import com.vmware.vcops.platform.api.model.asyncfunction.AsyncFunctionExecutionParam;
import com.vmware.vcops.platform.api.model.asyncfunction.AsyncFunctionExecutionResult;
import com.vmware.vcops.platform.api.model.asyncfunction.AsyncFunctionExecutionResult.FunctionExecutionStatus;
import com.vmware.vcops.platform.api.model.asyncfunction.AsyncFunctionSubmitParam;
import com.vmware.vcops.platform.api.model.asyncfunction.AsyncFunctionSubmitResult;
import com.vmware.vcops.platform.api.model.common.result.GenericResult;
import com.vmware.vcops.platform.common.InitParam;
import com.vmware.vcops.platform.common.PlatformEnvironment;
import com.vmware.vcops.platform.common.cluster.ServerShuttingDownException;
import com.vmware.vcops.platform.gemfire.GemfireFunctionExecutor;
import com.vmware.vcops.platform.gemfire.GemfireFunctionHandler;
import com.vmware.vcops.platform.gemfire.GemfireProperties;
import com.vmware.vcops.platform.gemfire.LoggingCacheListener;
import com.vmware.vcops.platform.utils.ExceptionUtils;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.geode.cache.Cache;
import org.apache.geode.cache.Region;
import org.apache.geode.cache.RegionEvent;
import org.apache.geode.cache.RegionFactory;
import org.apache.geode.cache.RegionShortcut;
import org.apache.geode.cache.Scope;
import org.apache.geode.cache.util.RegionMembershipListenerAdapter;
import org.apache.geode.distributed.DistributedLockService;
import org.apache.geode.distributed.DistributedMember;
import org.apache.geode.distributed.LeaseExpiredException;

/**
 * The replicated stateRegion is shared by the request path, both background threads and the
 * membership listener, while results are kept only in localState on the member that ran the task.
 */
public class AsyncFunctionExecutor implements IAsyncFunctionExecutor {

	private static final Logger logger = LogManager.getLogger(AsyncFunctionExecutor.class);
	
	// region creation
	private static final String ASYNC_FUNCTION_STATE_REGION = "ASYNC_FUNCTION_STATE_REGION"; 
	/**
	 * Both thread names get the group name as a prefix, for example
	 * "FSDB_GROUP_FailedAsyncFunctionsProcessingThread".
	 */
	private static final String FAILED_ASYNC_FUNCTIONS_THREAD_NAME = "FailedAsyncFunctionsProcessingThread";
	private static final String EXPIRED_ASYNC_FUNCTIONS_CLEANUP_THREAD_NAME = "ExpiredAsyncFunctionsCleanupThread";
	private InitParam initParam;
	private String groupName;
	
	private final String executorName;
	private final String tracerName;
	
	/**
	 * Created lazily by getExecutorService under the monitor of this object, and it stays null if
	 * stop is signalled before the first submission.
	 */
	private ExecutorService executorService;
	private DistributedLockService distLockService;
	/**
	 * Set once by signalStopAndWait; after that no pool is created and the failed-tasks loop and
	 * handler stop doing work.
	 */
	private SyncEvent stopEvent = new SyncEvent();
	
	protected ExpiredAsyncFunctionsCleanupThread cleanupThread;
	protected FailedTasksProcessingThread failedTasksThread;

	/**
	 * Read only when the pool is first built, so a later change through setNumberOfThreads has no
	 * effect on an existing pool.
	 */
	private int numberOfThreads = Runtime.getRuntime().availableProcessors();
	
	/**
	 * Maps request id to its state; it is null until init runs, so execute and the threads depend
	 * on init having been called.
	 */
	protected Map<UUID, AsyncFunctionState> stateRegion;
	private AsyncFunctionExecutorLocalState localState;
	
	public AsyncFunctionExecutor(InitParam initParam, String groupName)
	{
		this.initParam = initParam;
		this.groupName = groupName;
		// An unsupported group name throws here, before any state or thread object is created.
		switch (groupName)
		{
		case "ANALYTICS_GROUP":
			this.executorName = PlatformEnvironment.getAnalyticsInstanceName();
			this.tracerName = PlatformEnvironment.getAnalyticsResourceName();
			break;
		case "CONTROLLER_GROUP":
			this.executorName = PlatformEnvironment.getControllerInstanceName();
			this.tracerName = PlatformEnvironment.getControllerResourceName();
			break;
		case "FSDB_GROUP":
			this.executorName = PlatformEnvironment.getFsdbInstanceName();
			this.tracerName = PlatformEnvironment.getFsdbResourceName();
			break;
		default:
			throw new IllegalArgumentException(groupName + " is not supported group name");
		}
		// Both threads are only constructed here; init starts them once the region and the lock
		// service exist.
		localState = new AsyncFunctionExecutorLocalState(tracerName);
		
		initializeCleanupThread(groupName);
		
		initializeFailedTasksThread(groupName);
	}
		
	public void init(GemfireFunctionHandler functionHandler)
	{			
		Cache cache = initParam.gemfireCache;
		
		// For example "CONTROLLER_GROUP_ASYNC_FUNCTION_STATE_REGION"; each group has its own
		// region.
		String regionName = groupName + "_" + ASYNC_FUNCTION_STATE_REGION;
		Region<UUID, AsyncFunctionState> region = cache.getRegion(regionName);

		// If the region already exists in this cache it is reused as is, so the listeners below
		// are attached only by whoever creates it.
		if (region == null)
		{
			logger.debug("Creating region " + regionName + " ...");
			RegionFactory<UUID, AsyncFunctionState> factory = cache.createRegionFactory(RegionShortcut.REPLICATE);
			if (logger.isDebugEnabled())
			{
				factory.addCacheListener(new LoggingCacheListener<UUID, AsyncFunctionState>());
			}
			// Crash and departure events from this listener feed the failed-tasks queue.
			factory.addCacheListener(new MembershipListener());
			// With DISTRIBUTED_ACK each put waits for the other members to acknowledge, so a state
			// change is replicated before the call returns.
			factory.setScope(Scope.DISTRIBUTED_ACK);
			stateRegion = factory.create(regionName);
			logger.debug("Done.");
		}
		else
		{
			stateRegion = region;
		}

		
		distLockService = DistributedLockService.create("asyncFuncLockService-"+groupName, cache.getDistributedSystem());
		
		localState.init(functionHandler);
		
		// The threads start last because both read stateRegion, and the failed-tasks path uses
		// distLockService.
		cleanupThread.start();
		
		failedTasksThread.start();
	}

	public void setResultsExpiryDurationMs(long resultsExpiryDurationMs)
	{
		// The cleanup thread reads the field on every pass, so a new value applies from the next
		// pass onward.
		cleanupThread.setResultsExpiryDurationMs(resultsExpiryDurationMs);
	}

	public void setNumberOfThreads(Integer numberOfThreads)
	{
		// A null value keeps the current count, and a value below 1 is logged and ignored, so the
		// pool size is always at least 1.
		if (numberOfThreads != null)
		{
			if (numberOfThreads >= 1)
			{
				this.numberOfThreads = numberOfThreads;
			}
			else
			{
				logger.error("Number of threads cannot be less than 1.");
			}
		}
	}
	
	public int getNumberOfThreads()
	{
		return numberOfThreads;
	}

	@Override
	public <T extends Serializable> AsyncFunctionSubmitResult execute(AsyncFunctionSubmitParam<T> param)
	{
		// The id is created before the try block so that the catch block can remove any entry
		// already written under it.
		UUID requestId = UUID.randomUUID();
		PlatformTracer tracer = newTracer("execute");
		try
		{
			if (param == null)
			{
				throw new IllegalArgumentException("Param is null");
			}
			
			Callable<T> asyncFunction = param.getAsyncFunction();
			if (asyncFunction == null)
			{
				throw new IllegalArgumentException("asyncFunction is null");
			}
			
			UserContext userContext = UserContextHolder.get();
			// The entry is written as InProgress, with completion time 0 and this node as
			// executor, before the task is queued, so a query arriving right away sees IN_PROGRESS
			// instead of INVALID_REQUEST_ID.
			AsyncFunctionState asyncFunctionState = new AsyncFunctionState(Status.InProgress, userContext.getUserId(), getLocalExecutorName());			
			stateRegion.put(requestId, asyncFunctionState);
			// After stop, getExecutorService can return null; the call then throws, and the catch
			// block below removes the entry and returns a failure result.
			getExecutorService().execute(new AsyncFunctionTask<T>(requestId, userContext, asyncFunction));
			AsyncFunctionSubmitResult result = new AsyncFunctionSubmitResult(requestId);
			result.setTracer(tracer.end());
			return result;
		}
		catch (Exception e)
		{
			String msg = "Failed to submit request : " + ExceptionUtils.getMessage(e);
			logger.error(msg, e);
			try
			{
				// Undoing the put means a failed submission leaves no InProgress entry behind, and
				// its own try block keeps a region error from replacing the original message in
				// the result.
				stateRegion.remove(requestId);
			}
			catch (Exception ex)
			{
				logger.error("Failed to remove entry " + requestId + " from state region", ex);
			}			
			AsyncFunctionSubmitResult result = new AsyncFunctionSubmitResult(msg, tracer);
			result.setTracer(tracer.end());
			return result;
		}
	}

	@Override
	public <T extends Serializable> AsyncFunctionExecutionResult<T> getExecutionResult(AsyncFunctionExecutionParam param)
	{
		PlatformTracer tracer = newTracer("getExecutionResult");
		UUID requestId = null;
		try
		{
			if (param == null)
			{
				throw new IllegalArgumentException("Param is null");
			}
			
			requestId = param.getRequestId();
			if (requestId == null)
			{
				throw new IllegalArgumentException("RequestId is null");				
			}
			
			// This default covers both a missing entry and an entry that belongs to another user.
			FunctionExecutionStatus status = FunctionExecutionStatus.INVALID_REQUEST_ID;
			T resultObj = null;
			String failureMessage = null;
			AsyncFunctionState asyncFunctionState = stateRegion.get(requestId);
			if (asyncFunctionState != null)
			{
				UserContext userContext = UserContextHolder.get();
				// The caller owns the entry when both user ids are null, or when they match
				// ignoring case; "Admin" and "admin" match, but null and "admin" do not.
				if (! ((userContext.getUserId() == null && asyncFunctionState.getUserId() == null) || (userContext.getUserId() != null && userContext.getUserId().equalsIgnoreCase(asyncFunctionState.getUserId()))))
				{
					// INVALID_REQUEST_ID for the current user since current user is not the one who submitted the request
				}
				else
				{
					Status asyncFunctionStateStatus = asyncFunctionState.getStatus();
					switch (asyncFunctionStateStatus)
					{
					case InProgress:
						status = FunctionExecutionStatus.IN_PROGRESS;
						break;
					case Failed:
						status = FunctionExecutionStatus.FAILED;
						failureMessage = asyncFunctionState.getFailureMessage();
						break;
					case Completed:
						status = FunctionExecutionStatus.COMPLETED;
						// The result is fetched from the executing node, and a failure there turns
						// COMPLETED into FAILED with that error message.
						GenericResult<T> genericResult = getExecutionResult(requestId, asyncFunctionState.getExecutorNodeName(), tracer);
						if (genericResult.anyFailure())
						{
							logger.error("Error occurred when getting execution result for request " + requestId + ": " + genericResult.getErrorMessage());
							status = FunctionExecutionStatus.FAILED;
							failureMessage = genericResult.getErrorMessage();
						}
						else
						{
							resultObj = genericResult.getValue();
						}
						break;
					}
				}
			}
			
			AsyncFunctionExecutionResult<T> result = new AsyncFunctionExecutionResult<T>(status, resultObj);
			result.setFailureMessage(failureMessage);
			result.setTracer(tracer.end());
			return result;
		}
		catch (Exception e)
		{
			// Any exception, including the argument checks above, comes back as a failure result
			// rather than being thrown to the caller.
			String msg = "Exception occurred when getting execution for request " + requestId + ": " + ExceptionUtils.getMessage(e);
			logger.error(msg);
			AsyncFunctionExecutionResult<T> result = new AsyncFunctionExecutionResult<T>(msg, tracer);
			result.setTracer(tracer.end());
			return result;
		}
	}
	
	@SuppressWarnings("unchecked")
	private <T extends Serializable> GenericResult<T> getExecutionResult(UUID requestId, String executorName, PlatformTracer tracer)
	{
		GenericResult<T> result;
		// If the recorded executor is this node, the result is read from localState directly;
		// otherwise the getLocalExecutionResult function is called on the member with that
		// executor name, and its tracer is passed along.
		if (executorName.equalsIgnoreCase(getLocalExecutorName()))
		{
			result = localState.getLocalExecutionResult(requestId);
			tracer.add(result.getTracer());
		}
		else
		{
			String funcFullName = IAsyncFunctionLocalStateGemfireInterface.class.getSimpleName() + ".getLocalExecutionResult";
			result = GemfireFunctionExecutor.onMemberPR(funcFullName, executorName, UserContextHolder.get(), 
					new Object[]{requestId}, GenericResult.class, tracer);
		}
		return result;
	}
	
	protected void initializeCleanupThread(String groupName) {
		cleanupThread = new ExpiredAsyncFunctionsCleanupThread(groupName + "_"  + EXPIRED_ASYNC_FUNCTIONS_CLEANUP_THREAD_NAME, this);
	}
	
	protected void initializeFailedTasksThread(String groupName) {
		failedTasksThread = new FailedTasksProcessingThread(groupName + "_" + FAILED_ASYNC_FUNCTIONS_THREAD_NAME, this);
	}

	protected String getLocalExecutorName()
	{
		return executorName;
	}

	protected ExecutorService getExecutorService()
	{
		// Creation and the null check share one lock, so concurrent submitters get the same pool;
		// once stop is signalled this returns the existing pool or null.
		synchronized(this)
		{
			if (executorService == null && !stopEvent.checkEvent())
			{
				// Core size equals maximum size and the queue is unbounded, so extra tasks wait in
				// the queue instead of being rejected; allowCoreThreadTimeOut lets idle threads
				// end after 60 seconds.
				ThreadPoolExecutor pool =
						new ThreadPoolExecutor(numberOfThreads, numberOfThreads,
								60L, TimeUnit.SECONDS,
								new LinkedBlockingQueue<Runnable>(),
								new NamedThreadFactory());
				pool.allowCoreThreadTimeOut(true);
				executorService = pool;
			}

			return executorService;
		}
	}

	private static class NamedThreadFactory implements ThreadFactory {
		public Thread newThread(Runnable r) {
			return new Thread(r, "AsyncFunctionExecutor");
		}
	}

	private PlatformTracer newTracer(String methodName)
	{
		// For example, a tracer name of R gives "R.AsyncFunctionExecutor.execute".
		return new PlatformTracer(tracerName + "." + AsyncFunctionExecutor.class.getSimpleName() + "." + methodName);
	}
	
	/**
	 * Runs one submitted Callable on a pool thread and writes the final Completed or Failed state
	 * for its request id.
	 */
	private class AsyncFunctionTask<T> implements Runnable
	{
		private UUID requestId;
		private UserContext userContext;
		private Callable<T> callable;
		
		private AsyncFunctionTask(UUID requestId, UserContext userContext, Callable<T> callable)
		{
			this.requestId = requestId;
			this.userContext = userContext;
			this.callable = callable;
		}

		public void run() {
			try
			{
				// The submitter's context is installed on the pool thread for the call, and the
				// finally block removes it so the next task on that thread does not inherit it.
				UserContextHolder.set(userContext);
				T result = callable.call();
				AsyncFunctionState state = new AsyncFunctionState(Status.Completed, System.currentTimeMillis(), userContext.getUserId(), getLocalExecutorName());
				// The result is stored locally before the region says Completed, so any reader
				// that sees Completed can find the result on this node.
				localState.addToLocalState(requestId, result);
				stateRegion.put(requestId, state);
			}
			catch (Exception e)
			{
				String errMsg = "Exception occurred when executing request - " + requestId + " :  " + ExceptionUtils.getMessage(e);
				logger.error(errMsg);
				AsyncFunctionState state = new AsyncFunctionState(Status.Failed, System.currentTimeMillis(), userContext.getUserId(), getLocalExecutorName());
				state.setFailureMessage(errMsg);
				// On failure any local result for the id is dropped, and the Failed entry carries
				// the message that getExecutionResult returns.
				localState.remove(requestId);
				stateRegion.put(requestId, state);
			}
			finally
			{
				UserContextHolder.remove();
			}
		}
	}

	/**
	 * Makes up to 100 attempts, each waiting up to 30 s for the lock and then sleeping 10 s, so it
	 * can take about 100 × 40 s, roughly 67 minutes, before it returns false; an interrupted sleep
	 * is logged and the loop continues.
	 */
	protected boolean acquireDistributedLock(UUID request) {
		boolean isLocked = false;
		for (int i = 0; i < 100; i++) {
			isLocked = distLockService.lock(request, 30000,  GemfireProperties.getLoadedProperties().getDistLockLeaseTimeInMillis());
			if (isLocked) {
				return true;
			}
			logger.warn("Timeout elapsed before lock is acquired. Going to retry...");
			try {
				Thread.sleep(10000);
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
		}
		logger.error("Acquiring distributed lock failed for taskName - " + request);
		return false;
	}

	/**
	 * Synchronized so this node handles one departed request at a time, while the distributed lock
	 * keeps members from rewriting the same entry at the same time.
	 */
	private synchronized void handleInProgressTasksOnFailedNodes(DataQueueObject task) {
		if (checkStopEvent())
		{
			return;
		}
		UUID taskObj = task.requestId;
		boolean isLocked = false;
		try {
			isLocked = acquireDistributedLock(taskObj);
			if (!isLocked) {
				return;
			}
			AsyncFunctionState asyncFunctionState = stateRegion.get(taskObj); 
			if (asyncFunctionState != null)
			{
				// The entry is changed only if it still names the departed executor; if another
				// member has already taken it over by writing its own name, the entry is left
				// alone.
				if (task.prevExecutor.equalsIgnoreCase(asyncFunctionState.getExecutorNodeName()))
				{
					logger.info("Marking request " + taskObj + " as Failed since previous executor " + asyncFunctionState.getExecutorNodeName() + " has departed");
					Status status = asyncFunctionState.getStatus();
					// The copy is modified and put back, so the change goes through the region and
					// is replicated, rather than altering the object that was read.
					asyncFunctionState = new AsyncFunctionState(asyncFunctionState);
					if (status == Status.InProgress)
					{
						// Only an InProgress entry gets a new completion time; a Completed entry
						// keeps its original time for expiry but still becomes Failed, because its
						// result lived on the departed node.
						asyncFunctionState.setCompletionTime(System.currentTimeMillis());
					}
					asyncFunctionState.setStatus(Status.Failed);
					// This node becomes the owner, so its own cleanup thread later expires the
					// entry.
					asyncFunctionState.setExecutorNodeName(getLocalExecutorName());
					stateRegion.put(taskObj, asyncFunctionState);
				}
			}
			else
			{
				if(logger.isDebugEnabled()) {
					logger.debug("request " + taskObj + " is already deleted");
				}
			}
		} catch (Exception e) {
			logger.error("Error occurred when handling crashed nodes requests - " + taskObj,e);
		} finally {
			if (isLocked) {
				unlock(taskObj);
			}
		}
	}

	protected void unlock(UUID taskObj) {
		try {
			distLockService.unlock(taskObj);
		} catch(LeaseExpiredException e) {
			String msg = "Handling crashed node request " + taskObj + " took too long, lock has expired: " + ExceptionUtils.getMessage(e);
			logger.warn(msg, e);
		}
	}
	
	public void signalStopAndWait()
	{
		// The stop event is set first so that no new pool can be created and both thread loops can
		// end; then the pool is drained, and then the threads are joined.
		stopEvent.setEvent();
		
		shutdownThreadPoolAndAwaitTermination();
		
		failedTasksThread.signalStopAndWait();
		cleanupThread.signalStopAndWait();
	}

	private void shutdownThreadPoolAndAwaitTermination()
	{
		synchronized (this)
		{
			// Only the null check is made under the lock; the stop event is already set, so the
			// field can no longer change after this point.
			if (executorService == null)
			{
				return;
			}
		}

		executorService.shutdown(); // Disable new tasks from being submitted
		try {
			// Wait a while for existing tasks to terminate
			if (!executorService.awaitTermination(10, TimeUnit.SECONDS)) {
				executorService.shutdownNow(); // Cancel currently executing tasks
				// Wait a while for tasks to respond to being cancelled
				if (!executorService.awaitTermination(10, TimeUnit.SECONDS))
					logger.error("Cannot terminate thread pool.");
			}
		} catch (InterruptedException ie) {
			// (Re-)Cancel if current thread also interrupted
			executorService.shutdownNow();
			// Preserve interrupt status
			Thread.currentThread().interrupt();
		}
	}

	protected boolean checkStopEvent()
	{
		return stopEvent.checkEvent();
	}
	
	/**
	 * Converts a departed member's name into the executor name used for this group:
	 * ANALYTICS_GROUP uses it unchanged, and the other groups extract the process id from the
	 * analytics instance name and build their own instance name from it.
	 */
	private String getRemoteExecutorName(DistributedMember distributedMember) {
		String result = distributedMember.getName();
		
		switch (groupName)
		{
		case "ANALYTICS_GROUP":
			break;
		case "CONTROLLER_GROUP":
			{
				String processId = PlatformEnvironment.deconstructAnalyticsInstanceName(result);
				result = PlatformEnvironment.constructControllerInstanceName(processId);
				break;
			}
		case "FSDB_GROUP":
		{
			String processId = PlatformEnvironment.deconstructAnalyticsInstanceName(result);
			result = PlatformEnvironment.constructFsdbInstanceName(processId);
			break;
		 }
		default:
			assert(false);
			break;
		}
		
		return result;
	}
	
	/**
	 * Collects every matching request id first and queues them afterwards, so the region scan
	 * finishes before any handling starts; names are compared ignoring case.
	 */
	protected void fillUpFailedNodeTasks(String crashedExecutorName)
	{
		Iterator<Entry<UUID, AsyncFunctionState>> iterator = stateRegion.entrySet().iterator();
		List<UUID> crashedExecutorsTasks = new ArrayList<UUID>();
		while (iterator.hasNext()) {
			Entry<UUID, AsyncFunctionState> entry = iterator.next();
			AsyncFunctionState asyncFunctionState = entry.getValue();
			if ( asyncFunctionState.getExecutorNodeName().equalsIgnoreCase(crashedExecutorName)) {
				crashedExecutorsTasks.add(entry.getKey());
			}
		}
		logger.information("AsyncFunctionExecutor " + crashedExecutorName + " has departed. It had following tasks: " + Arrays.toString(crashedExecutorsTasks.toArray()));
		for (UUID task : crashedExecutorsTasks) {
			failedTasksThread.addToQueue(task,crashedExecutorName);
		}
	}
	
	/**
	 * Consumes request ids queued by the membership listener and hands each one to
	 * handleInProgressTasksOnFailedNodes.
	 */
	protected static class FailedTasksProcessingThread extends BaseThread {

		private AsyncFunctionExecutor executor;
		/**
		 * The queue is unbounded, so put in addToQueue does not block the listener thread.
		 */
		private BlockingQueue<DataQueueObject> failedTasksQueue = new LinkedBlockingQueue<DataQueueObject>();

		FailedTasksProcessingThread(String threadName, AsyncFunctionExecutor executor) {
			super(threadName);
			this.executor = executor;
		}

		public void addToQueue(UUID task, String crashedExecutorName) {
			try {
				failedTasksQueue.put(new DataQueueObject(task, crashedExecutorName));
			} catch(Exception e) {
				logger.error("Failed to put entry " + task + " to data queue ", e);
			}
		}

		public void run() {
			while (!checkStopEvent())
			{
				try {
					// Before each pass it waits until the cluster is ready; a shutting-down signal
					// from that wait ends the loop for good.
					executor.initParam.clusterCoordinator.waitForReadyState();
					doRun();
				}catch(ServerShuttingDownException e) {
					logger.info("Received Server Shutting Down exception. Terminating ... ");
					break;
				}
			}
		}

		protected void doRun() {
			try
			{
				logger.debug("Listening for departed nodes requests ... ");
				Random r = new Random();
				// The 1-second timeout keeps the loop returning to the stop check even when the
				// queue is empty.
				DataQueueObject taskObj = failedTasksQueue.poll(1, TimeUnit.SECONDS);
				if (taskObj != null)
				{
					executor.handleInProgressTasksOnFailedNodes(taskObj);
					// Adds a random pause of 0 to 199 ms after each handled request.
					Thread.sleep(r.nextInt(200));
				}
			}
			catch(InterruptedException e)
			{
				logger.info("Received interrupt. Exiting...");
			}
			catch(Exception e)
			{
				logger.info("Issue processing failed tasks" ,e);
			}
		}
	}

	/**
	 * Periodically removes finished entries owned by this node, together with their local results.
	 */
	protected static class ExpiredAsyncFunctionsCleanupThread extends BaseThread
	{
		/**
		 * The defaults keep finished results for 20 minutes (1,200,000 ms) and run a pass every 60
		 * s.
		 */
		private long resultsExpiryDurationMs = 1200000L;
		private long cleanupThreadSleepTimeMs = 60000L;
		private AsyncFunctionExecutor executor;

		ExpiredAsyncFunctionsCleanupThread(String threadName, AsyncFunctionExecutor executor) {
			super(threadName);
			this.executor = executor;
		}

		void setResultsExpiryDurationMs(long resultsExpiryDurationMs)
		{
			this.resultsExpiryDurationMs = resultsExpiryDurationMs;
		}


		public void run() {
			while (! waitForStopEvent(cleanupThreadSleepTimeMs)) {
				doRun();
			}
		}

		protected void doRun() {
			try
			{
				Iterator<Entry<UUID, AsyncFunctionState>> iterator = executor.stateRegion.entrySet().iterator();
				while (iterator.hasNext()) {
					Entry<UUID, AsyncFunctionState> entry = iterator.next();
					UUID localEntryKey = entry.getKey();
					AsyncFunctionState asyncFunctionState = entry.getValue();
					// Only entries owned by this node are checked, so each member expires its own
					// entries, including the ones it took over from departed nodes.
					if (asyncFunctionState != null && asyncFunctionState.getExecutorNodeName().equalsIgnoreCase(executor.getLocalExecutorName()))
					{
						// InProgress entries never expire here; a request that completed at time t
						// with the default expiry is removed on the first pass after t + 20
						// minutes, which is within about 21 minutes.
						if (asyncFunctionState.getStatus() != Status.InProgress && System.currentTimeMillis() - asyncFunctionState.getCompletionTime() > resultsExpiryDurationMs)
						{
							logger.info("Removing Expired Entry " + localEntryKey);
							// The local result is removed before the region entry, so a query can
							// no longer find the state once its result is gone.
							executor.localState.remove(localEntryKey);
							executor.stateRegion.remove(localEntryKey);
						}
					}
				}
			}
			catch(Exception e)
			{
				logger.info("Issue processing failed tasks" ,e);
			}
		}
	}	

	/**
	 * Treats an orderly departure of a remote region the same as a crash, queuing the departed
	 * executor's requests.
	 */
	private class MembershipListener extends RegionMembershipListenerAdapter<UUID, AsyncFunctionState> {

		@Override
		public void afterRemoteRegionCrash(RegionEvent<UUID, AsyncFunctionState> event) {
			try {
				DistributedMember distributedMember = event.getDistributedMember();
				String crashedExecutorName = getRemoteExecutorName(distributedMember);
				fillUpFailedNodeTasks(crashedExecutorName);
			} catch(Exception e) {
				logger.error("afterRemoteRegionCrash failed with exception: ", e);
			}
		}

		@Override
		public void afterRemoteRegionDeparture(RegionEvent<UUID, AsyncFunctionState> event) {
			afterRemoteRegionCrash(event);
		}
	}

	/**
	 * Region value describing one request; it is serialized between members, and completionTime
	 * stays 0 while the request is InProgress.
	 */
	private static class AsyncFunctionState implements Serializable
	{
		private static final long serialVersionUID = 4079067422565339360L;

		private Status status;
		private long completionTime;
		private String userId;
		private String executorNodeName;
		private String failureMessage;
		
		public AsyncFunctionState(Status status, String userId, String executorNodeName)
		{
			this(status, 0, userId, executorNodeName);
		}
		
		public AsyncFunctionState(Status status, long completionTime, String userId, String executorNodeName)
		{
			this.status = status;
			this.completionTime = completionTime;
			this.userId = userId;
			this.executorNodeName = executorNodeName;
		}
		
		/**
		 * Copy constructor used to change an entry without altering the instance read from the
		 * region.
		 */
		public AsyncFunctionState(AsyncFunctionState state)
		{
			this.status = state.status;
			this.completionTime = state.completionTime;
			this.userId = state.userId;
			this.executorNodeName = state.executorNodeName;
			this.failureMessage = state.failureMessage;
		}
		
		public Status getStatus() {
			return status;
		}
		public void setStatus(Status status) {
			this.status = status;
		}
		public long getCompletionTime() {
			return completionTime;
		}
		public void setCompletionTime(long completionTime) {
			this.completionTime = completionTime;
		}

		public String getUserId() {
			return userId;
		}
		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getExecutorNodeName() {
			return executorNodeName;
		}
		public void setExecutorNodeName(String executorNodeName) {
			this.executorNodeName = executorNodeName;
		}
		public String getFailureMessage() {
			return failureMessage;
		}
		public void setFailureMessage(String failureMessage) {
			this.failureMessage = failureMessage;
		}
	}

	static enum Status
	{
		InProgress,
		Completed,
		Failed
	}

	/**
	 * Pairs a request id with the executor name that was seen departing, so the handler can
	 * confirm the entry still belongs to that executor.
	 */
	private static class DataQueueObject
	{
		final UUID requestId;
		final String prevExecutor;
		DataQueueObject(UUID requestId, String prevExecutor) {
			this.requestId = requestId;
			this.prevExecutor = prevExecutor;
		}

	}
}
