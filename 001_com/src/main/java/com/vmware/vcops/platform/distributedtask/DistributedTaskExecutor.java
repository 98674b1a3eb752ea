/*
 * Runs one executor per group that claims tasks stored in a replicated Geode region and runs each
 * claimed task on its own processor thread. A caller submits a task with execute, which marks it
 * PENDING and puts it into the region. Region listeners on the members turn creations, PENDING
 * updates and departed members into queue entries. The run loop drains those entries, and
 * handleDistributedTask claims a task under a cluster-wide lock on its name, marks it STARTED and
 * starts a TaskProcessorThread. That thread writes FINISHED or FAILED back through updateTask, and
 * the resulting update event releases any callers blocked in waitUntilTaskFinishes.
 */
package com.vmware.vcops.platform.distributedtask;

import com.galvarex.alive.common.util.BaseThread;
import com.galvarex.alive.common.util.SyncEvent;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.UserContextHolder;
import com.vmware.vcops.platform.api.event.common.PlatformDistributedTaskOwnerChangedEvent;
import com.vmware.vcops.platform.api.model.common.result.DistributedTasksResult;
import com.vmware.vcops.platform.api.model.common.result.DistributedTasksResult.DistributedTaskInfo;
import com.vmware.vcops.platform.common.InitParam;
import com.vmware.vcops.platform.common.PlatformEnvironment;
import com.vmware.vcops.platform.common.PlatformEventSender;
import com.vmware.vcops.platform.common.controller.ControllerCallbackInterface;
import com.vmware.vcops.platform.distributedtask.DistributedTask.DistributedTaskState;
import com.vmware.vcops.platform.distributedtask.DistributedTask.DistributedTaskState.Status;
import com.vmware.vcops.platform.gemfire.GemfireFunctionExecutor;
import com.vmware.vcops.platform.gemfire.GemfireProperties;
import com.vmware.vcops.platform.gemfire.LoggingCacheListener;
import com.vmware.vcops.platform.utils.ExceptionUtils;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.geode.cache.Cache;
import org.apache.geode.cache.EntryEvent;
import org.apache.geode.cache.Region;
import org.apache.geode.cache.RegionEvent;
import org.apache.geode.cache.RegionFactory;
import org.apache.geode.cache.RegionShortcut;
import org.apache.geode.cache.Scope;
import org.apache.geode.cache.execute.FunctionException;
import org.apache.geode.cache.execute.FunctionInvocationTargetException;
import org.apache.geode.cache.util.CacheListenerAdapter;
import org.apache.geode.cache.util.RegionMembershipListenerAdapter;
import org.apache.geode.distributed.DistributedLockService;
import org.apache.geode.distributed.DistributedMember;
import org.apache.geode.distributed.LeaseExpiredException;

/**
 * Extends BaseThread so that run is the single dispatch loop for this member; the task bodies run
 * on separate TaskProcessorThread instances tracked in processorThreads.
 */
public class DistributedTaskExecutor extends BaseThread {

   private static final Logger logger = LogManager.getLogger(DistributedTaskExecutor.class);
   /**
    * Bounds the attempts in executeOnDistributedTask and getExecutorNameForTask; with the 5 s
    * pause below, each of them can wait about 50 s in total.
    */
   private static final int MAX_RETRY_COUNT = 10;
   private static final long WAIT_TIME_FOR_REEXECUTE = 5 * 1000L;
   private static final boolean CONSERVE_SOCKETS = GemfireProperties.getLoadedProperties().getConserveSockets();
   /**
    * This member's executor instance name for the group, chosen in the constructor; it is recorded
    * on claimed tasks and compared with the executor names stored in task state.
    */
   private final String name;
   private final String groupName;
   private final InitParam initParam;
   /**
    * Replicated region keyed by task name and shared by every member of the group; the task's
    * state in it is the shared record of who runs what.
    */
   private final Region<String, DistributedTask> region;
   /**
    * Task names waiting to be claimed, filled by the region listeners and the startup scan and
    * drained by run; it always takes priority over tasksToBeRebalanced.
    */
   protected final BlockingQueue<DataQueueObject> dataQueue = new LinkedBlockingQueue<DataQueueObject>();
   /**
    * Processor thread per task name; it is concurrent because the run thread adds entries while
    * stop and rebalance callers read them.
    */
   private final Map<String, TaskProcessorThread> processorThreads = new ConcurrentHashMap<String, TaskProcessorThread>();
   private final SyncEvent stopEvent = new SyncEvent();
   private final ReentrantLock lock = new ReentrantLock();
   /**
    * One SyncEvent per task that has a waiter; it is a plain HashMap, so every access holds lock.
    */
   private final Map<String, SyncEvent> finishEvents = new HashMap<String, SyncEvent>();

   /**
    * Last executor name seen per task, written only by afterUpdate, so that the running message is
    * logged once per change of executor.
    */
   private final Map<String, String> taskPreviousExecutorsNames = new HashMap<String, String>();
   // Tasks to be re-balanced should have separate data queue.
   private final BlockingQueue<DataQueueObject> tasksToBeRebalanced = new LinkedBlockingQueue<DataQueueObject>();

   /**
    * Created per group in the constructor, so locking a task name excludes the other executors of
    * the same group across the cluster.
    */
   private DistributedLockService distLockService = null;
   private ControllerCallbackInterface controllerCallbackInterface = null;

   /**
    * The group name selects both the instance name and the region name, and any other group throws
    * IllegalArgumentException. Listeners are attached only when this call creates the region; if
    * the region already exists, none are added, and events keep reaching the listeners of the
    * executor that created it.
    */
   public DistributedTaskExecutor(InitParam initParam, String groupName) {
      super("DistributedTaskExecutor");
      this.initParam = initParam;
      this.groupName = groupName;
      String regionName;
      switch (groupName) {
         case "ANALYTICS_GROUP":
            name = PlatformEnvironment.getAnalyticsInstanceName();
            regionName = "DISTRIBUTED_TASK_REGION";
            break;
         case "CONTROLLER_GROUP":
            name = PlatformEnvironment.getControllerInstanceName();
            regionName = "CONTROLLER_DISTRIBUTED_TASK_REGION";
            break;
         case "FSDB_GROUP":
            name = PlatformEnvironment.getFsdbInstanceName();
            regionName = "FSDB_DISTRIBUTED_TASK_REGION";
            break;
         default:
            throw new IllegalArgumentException(groupName + " is not supported group name");
      }
      Cache cache = initParam.gemfireCache;
      assert cache != null;
      Region r = cache.getRegion(regionName);
      synchronized (cache) {
         if (r == null) {
            logger.debug("Creating region " + regionName + " ...");
            // REPLICATE gives each member a full copy, and DISTRIBUTED_ACK makes a put wait for
            // the other members to acknowledge it.
            RegionFactory<String, DistributedTask> factory = cache.createRegionFactory(RegionShortcut.REPLICATE);
            // The logging listener is added only if debug logging is on when the region is
            // created.
            if (logger.isDebugEnabled()) {
               factory.addCacheListener(new LoggingCacheListener<String, DistributedTask>());
            }
            factory.addCacheListener(new DistributedTaskListener());
            factory.addCacheListener(new MembershipListener());
            factory.setScope(Scope.DISTRIBUTED_ACK);
            r = factory.create(regionName);
            logger.debug("Done.");
         }
         this.region = (Region<String, DistributedTask>) r;
         distLockService = DistributedLockService.create("taskExecLockService-" + groupName, cache.getDistributedSystem());
      }
   }

   public void setControllerCallbackInterface(ControllerCallbackInterface controllerCallbackInterface) {
      this.controllerCallbackInterface = controllerCallbackInterface;
   }

   public ControllerCallbackInterface getControllerCallbackInterface() {
      return controllerCallbackInterface;
   }

   public PlatformEventSender getPlatformEventSender() {
      return initParam.platformEventSender;
   }

   /**
    * True for any stored status other than FINISHED or FAILED, which covers PENDING and STARTED;
    * an absent task gives false. It reads the local replica without taking any lock.
    */
   public boolean isTaskBeingProcessed(String taskName) {
      DistributedTask task = region.get(taskName);
      if (task != null && task.getState().getStatus() != DistributedTask.DistributedTaskState.Status.FINISHED
            && task.getState().getStatus() != DistributedTask.DistributedTaskState.Status.FAILED) {
         return true;
      }
      return false;
   }

   /**
    * Queues tasks that are not being processed so they can be claimed again, for example after a
    * rebalance. Each task is set to PENDING on the object returned by getTask and is not put back
    * into the region here. A stop detected partway throws, and the tasks already queued stay
    * queued. The assert only runs when assertions are enabled.
    */
   public void executeTasksForRebalance(Collection<String> tasks) throws DistributedTaskException {
      if (tasks == null) {
         throw new IllegalArgumentException("Tasks collection can not be null.");
      }
      for (String taskName : tasks) {
         // Check if we are still running
         if (checkStopEvent()) {
            throw new DistributedTaskException("DistributedTaskExecutor is stopped");
         }

         // Check if taskName is being processed right now
         DistributedTask task = getTask(taskName);
         assert task != null && !isTaskBeingProcessed(taskName);

         // change task status for re-executing
         task.getState().setStatus(DistributedTask.DistributedTaskState.Status.PENDING);
         DataQueueObject dtObj = new DataQueueObject(taskName);
         try {
            // This data queue will be polled only if data queue coming from gemfire is empty.
            tasksToBeRebalanced.put(dtObj);
         } catch (Exception e) {
            String msg = ExceptionUtils.getMessage(e);
            logger.error("Failed to add task " + taskName + " to rebalancing pool: " + msg, e);
         }
      }
   }

   /**
    * Runs a function on whichever member the task's state names as executor and merges the
    * results. The task is read again on every attempt so that a new owner is picked up after a
    * failover, and the last known copy is kept if the entry has gone. Only a departed member leads
    * to another attempt. Any other FunctionException ends the loop, and the final throw wraps it.
    * A FunctionException from getExecutorNameForTask is outside the try, so it reaches the caller
    * directly without a retry.
    */
   public <T extends PlatformResult> T executeOnDistributedTask(String taskName, String funcFullName, PlatformTracer tracer, Class<T> resultType,
         Object... args) {
      DistributedTask task = region.get(taskName);
      if (task == null) {
         throw new IllegalArgumentException(taskName + " task not found.");
      }

      int retryCount = 0;
      FunctionException exception = null;
      while (true) {
         DistributedTask current = region.get(taskName);
         if (current != null) {
            task = current;
         }
         String executorName = getExecutorNameForTask(task);
         if (logger.isDebugEnabled()) {
            logger.debug("Starting to execute " + funcFullName + " on " + executorName);
         }

         try {
            List<T> resultList = GemfireFunctionExecutor.onMember(funcFullName, executorName, UserContextHolder.get(), args, resultType);
            return GemfireFunctionExecutor.mergePlatformResults(resultList, resultType, tracer);
         } catch (FunctionException e) {
            // keep it around in case we're not going to retry to throw it
            // for the caller
            exception = e;
            // Check if FunctionException has been caused by
            // FunctionInvocationTargetException which happens when member
            // the function is executing on has departed
            boolean isDistributedMemberDown = false;
            Throwable cause = e.getCause();
            // Only the causes of e are inspected, not e itself, and the walk stops at the first
            // cause that is not a FunctionException.
            while (cause instanceof FunctionException) {
               if (cause instanceof FunctionInvocationTargetException) {
                  isDistributedMemberDown = true;
                  break;
               }
               cause = cause.getCause();
            }

            if (!isDistributedMemberDown) {
               break;
            }

            if (logger.isInfoEnabled()) {
               logger.info(funcFullName + " method execution failed on " + executorName + ". Will retry to execute it again.");
            }
            // An interrupt during the pause ends the retries, and the last FunctionException is
            // wrapped and thrown.
            try {
               Thread.sleep(WAIT_TIME_FOR_REEXECUTE);
            } catch (InterruptedException e1) {
               String errMessage = "Thread has been interrupted.";
               logger.error(errMessage + ExceptionUtils.getMessage(e1), e1);
               break;
            }
         }
         // The counter rises after every member-down attempt, and the pause comes before the
         // check, so the tenth failed attempt still waits 5 s and then ends the loop. Every way
         // out of the loop follows a caught FunctionException, so exception is set at the final
         // throw.
         if (++retryCount >= MAX_RETRY_COUNT) {
            break;
         }
      }
      throw new FunctionException("Failed to execute " + taskName, exception);
   }

   /**
    * Reads the executor name from the same task object on each try and does not fetch it from the
    * region again. It gives up after ten tries of 5 s each, or at once on interrupt, by throwing
    * FunctionException.
    */
   private String getExecutorNameForTask(DistributedTask task) {
      int retryCount = 0;
      do {
         String executorName = task.getState().getExecutorName();
         if (executorName != null) {
            return executorName;
         }

         if (logger.isInfoEnabled()) {
            logger.info(task.getName() + " task is not assigned to any executor. Will retry after 5 seconds.");
         }
         try {
            Thread.sleep(WAIT_TIME_FOR_REEXECUTE);
         } catch (InterruptedException e) {
            String errMessage = "Thread has been interrupted.";
            logger.error(errMessage + ExceptionUtils.getMessage(e), e);
            break;
         }
      } while (++retryCount < MAX_RETRY_COUNT);
      throw new FunctionException("Failed to retrieve executor for " + task.getName());
   }

   /**
    * Submits a task: a check without the lock, then the distributed lock, then a second check,
    * then PENDING is stored in the region. That put fires afterCreate or a PENDING afterUpdate on
    * the members, which queue the task for claiming. If the lock cannot be acquired after all
    * retries, nothing is stored and the method returns normally.
    */
   public void execute(DistributedTask task) throws DistributedTaskException {
      // Check if we are still running
      if (checkStopEvent()) {
         throw new DistributedTaskException("DistributedTaskExecutor is stopped");
      }

      String taskName = task.getName();
      if (!isTaskBeingProcessed(taskName)) {
         boolean isLocked = false;
         try {
            isLocked = acquireDistributedLock(taskName);
            if (isLocked) {
               // check again
               if (isTaskBeingProcessed(taskName)) {
                  if (logger.isInfoEnabled()) {
                     // These messages use the status and executor of the caller's task object, not
                     // the copy held in the region.
                     if (task.getState().getStatus() == DistributedTask.DistributedTaskState.Status.PENDING) {
                        logger.info("DistributedTask " + taskName + " was already put into pool");
                     } else if (task.getState().getExecutorName() != null) {
                        logger.info("DistributedTask " + taskName + " is already being executed by " + task.getState().getExecutorName());
                     } else {
                        logger.info("DistributedTask " + taskName + " is already being executed");
                     }
                  }
                  throw new AlreadyRunningException();
               }

               // The caller's object replaces whatever is in the region, so its other state is
               // written as well.
               task.getState().setStatus(DistributedTask.DistributedTaskState.Status.PENDING);
               region.put(taskName, task);
            }
         } catch (AlreadyRunningException e) {
            // Rethrown before the generic handler so that the caller sees it unchanged instead of
            // wrapped.
            throw e;
         } catch (Exception e) {
            String msg = "Failed to add task " + taskName + " to execution pool: " + ExceptionUtils.getMessage(e);
            logger.error(msg, e);
            throw new DistributedTaskException("Failed to execute task " + taskName, e);
         } finally {
            // An expired lease makes unlock throw; the put has already happened, so this is logged
            // as a warning with the stack trace at info level only.
            if (isLocked) {
               try {
                  distLockService.unlock(taskName);
               } catch (LeaseExpiredException e) {
                  String msg = "Putting Distributed task " + taskName + " into pool took too long, lock has expired: " + ExceptionUtils.getMessage(e);
                  logger.warn(msg);
                  logger.info(msg, e);
               }
            }
         }
      } else {
         throw new AlreadyRunningException();
      }
   }

   /**
    * Submits the task only when it is absent from the region or has FAILED, so a FINISHED task is
    * not run again. Submission errors are logged, not thrown, and the wait happens in every case.
    */
   public void executeOnlyOnceAndWait(DistributedTask distributedTask) {
      String taskName = distributedTask.getName();
      try {
         DistributedTask task = getTask(taskName);
         if (task == null || task.getState().getStatus() == DistributedTask.DistributedTaskState.Status.FAILED) {
            // Task hasn't registered yet or has failed.
            // Try to execute the task.
            execute(distributedTask);
            if (logger.isInfoEnabled()) {
               logger.info(taskName + " task has been put to distributed tasks pool");
            }
         }
      } catch (AlreadyRunningException e) {
         logger.info(taskName + " is already running");
      } catch (DistributedTaskException e) {
         logger.error("Failed to execute " + taskName + " upon startup: " + e.getMessage(), e);
      }

      waitUntilTaskFinishes(taskName);
   }

   /**
    * Always tries to submit the task and then waits. If submission failed and the task is not
    * being processed, the wait returns at once.
    */
   public void executeAndWait(DistributedTask distributedTask) {
      String taskName = distributedTask.getName();
      try {
         execute(distributedTask);
      } catch (AlreadyRunningException e) {
         logger.info(taskName + " is already running");
      } catch (DistributedTaskException e) {
         logger.error("Failed to execute " + taskName + " upon startup: " + e.getMessage(), e);
      }

      waitUntilTaskFinishes(taskName);
   }

   /**
    * Blocks until afterUpdate sees FINISHED or FAILED for the task, and returns at once if the
    * task is not being processed. The status check and the registration in finishEvents happen
    * while holding lock. afterUpdate takes the same lock before it signals and removes the event,
    * and the same lock is handed to the SyncEvent. Concurrent waiters for one task share a single
    * event.
    */
   public void waitUntilTaskFinishes(String taskName) {
      lock.lock();
      try {
         if (isTaskBeingProcessed(taskName)) {
            SyncEvent syncEvent = finishEvents.get(taskName);
            if (syncEvent == null) {
               syncEvent = new SyncEvent(true, lock);
               finishEvents.put(taskName, syncEvent);
            }
            syncEvent.waitForEvent(0); // infinite
         }
      } finally {
         lock.unlock();
      }
   }

   /**
    * Returns a new state object built from the stored one, or null when the task or its state is
    * missing.
    */
   public DistributedTaskState getTaskState(String taskName) {
      DistributedTask task = region.get(taskName);
      if (task != null) {
         DistributedTaskState state = task.getState();
         return state != null ? new DistributedTaskState(state) : null;
      }
      return null;
   }

   /**
    * Returns the region value as is; no copy is made here.
    */
   public DistributedTask getTask(String taskName) {
      return region.get(taskName);
   }

   public SyncEvent getStopEvent() {
      return stopEvent;
   }

   /**
    * Groups every task in the region by executor name, using "NotOwnedYet" for tasks with no
    * executor. The TreeMap keeps the executor keys sorted in the result.
    */
   public DistributedTasksResult getRunningDistributedTasks() {
      Map<String, List<DistributedTaskInfo>> tasks = new TreeMap<>();

      if (region.size() > 0) {
         for (Map.Entry<String, DistributedTask> entry : region.entrySet()) {
            DistributedTask task = entry.getValue();
            String executor = task.getState().getExecutorName();
            if (executor == null) {
               executor = "NotOwnedYet";
            }
            List<DistributedTaskInfo> list = tasks.get(executor);
            if (list == null) {
               list = new ArrayList<DistributedTaskInfo>();
               tasks.put(executor, list);
            }
            DistributedTaskInfo dti = task.getDistributedTaskInfo();
            list.add(dti);
         }
      }

      return new DistributedTasksResult(tasks);
   }

   /**
    * Before listening, queues the PENDING entries already in the region, so tasks that were
    * pending when the loop starts are handled even without a new listener event. The loop ends
    * only when stopEvent is set.
    */
   @Override
   public void run() {
      checkForPendingTasksInRegion();

      while (!checkStopEvent()) {
         try {
            logger.debug("Listening for distributed tasks ... ");
            Random r = new Random();
            // Waits up to 1 s on the listener queue and, after handling an entry, pauses 0 to 199
            // ms. The rebalance queue is polled, for up to another second, only when the listener
            // queue stayed empty.
            DataQueueObject taskObj = dataQueue.poll(1, TimeUnit.SECONDS);
            if (taskObj != null) {
               handleDistributedTask(taskObj, dataQueue);
               Thread.sleep(r.nextInt(200));
               continue;
            }

            // A rebalance entry that is put back because its slice is not ready returns to the
            // same rebalance queue.
            DataQueueObject rebalanceTaskObj = tasksToBeRebalanced.poll(1, TimeUnit.SECONDS);
            if (rebalanceTaskObj != null) {
               handleDistributedTask(rebalanceTaskObj, tasksToBeRebalanced);
            }

         } catch (InterruptedException e) {
            //on shutdown it is expected to get this exception
         } catch (Exception e) {
            logger.info("Issue Receiving distributed tasks", e);
         }
      }
   }

   // Queue all pending tasks found in the distributed region
   private void checkForPendingTasksInRegion() {
      try {
         // An interrupt stops the scan early, but run still goes on to the listening loop.
         for (Iterator<Map.Entry<String, DistributedTask>> iterator = region.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry<String, DistributedTask> entry = iterator.next();
            DistributedTask task = entry.getValue();
            if (task != null && task.getState().getStatus() == Status.PENDING) {
               dataQueue.put(new DataQueueObject(task.getName()));
            }
         }
      } catch (InterruptedException e) {
         logger.info("Thread was interrupted, stopping...");
      }

   }

   public String getExecutorName() {
      return name;
   }

   /**
    * Sets stopEvent first, so that run, execute and handleDistributedTask stop taking new work.
    * Each processor thread then gets up to 60 s to stop. Threads that fail to stop in time are
    * still dropped from processorThreads by the clear.
    */
   @Override
   public void signalStopAndWait() {
      stopEvent.setEvent();
      for (TaskProcessorThread thread : processorThreads.values()) {
         logger.debug("Stopping " + thread.getName() + "...");

         boolean result = thread.signalStopAndWait(60 * 1000); // Wait for 60
         // secs
         // until
         // thread is
         // dead
         if (result) {
            logger.info("Stopped " + thread.getName() + "...");
         } else {
            logger.warn(thread.getName() + " failed to stop in time");
         }
      }

      processorThreads.clear();
      super.signalStopAndWait();
   }

   /**
    * For each named task present in the region, it tells the task to stop for rebalance and then
    * waits for its processor thread. The entry in processorThreads is not removed here. The
    * assert, when enabled, requires that this member is the task's recorded executor.
    */
   public void stopTasksForRebalance(Collection<String> tasks) {
      for (String taskName : tasks) {
         DistributedTask task = region.get(taskName);
         if (task != null) {
            assert task.getState().getExecutorName().equals(getExecutorName());
            task.stopForRebalance();
            final TaskProcessorThread thread = processorThreads.get(taskName);
            if (thread != null) {
               thread.signalStopAndWait();
            }
         }
      }
   }

   /**
    * Both overrides go through stopEvent, the same event that signalStopAndWait sets.
    */
   @Override
   protected boolean checkStopEvent() {
      return stopEvent.checkEvent();
   }

   @Override
   protected boolean waitForStopEvent(long timeout) {
      return stopEvent.waitForEvent(timeout);
   }

   /**
    * Claims one queued task while holding both this executor's monitor and the task's cluster-wide
    * lock. FINISHED tasks are ignored. A task whose slice is not ready is put back on its source
    * queue. A PENDING task is claimed. A STARTED task is taken over only for a crash entry whose
    * prevExecutor is still the recorded executor. Any other status does nothing. If the lock fails
    * or an exception occurs, the entry is dropped.
    */
   private synchronized void handleDistributedTask(DataQueueObject taskObj, BlockingQueue<DataQueueObject> dataQueue) {
      if (checkStopEvent()) {
         return;
      }
      boolean isLocked = false;
      try {
         // All members must have been initialized prior to handling
         // DistributedTask
         initParam.clusterCoordinator.waitForReadyState();
         isLocked = acquireDistributedLock(taskObj.taskName);
         if (isLocked) {
            DistributedTask task = region.get(taskObj.taskName);
            if (task != null) {
               DistributedTaskState state = task.getState();
               Status status = state.getStatus();
               if (status != Status.FINISHED) {
                  if (task.isSliceReadyForThisTask()) {
                     if (status == Status.PENDING) {
                        TaskProcessorThread thread = new TaskProcessorThread(taskObj.taskName, this);

                        // Important to put it before task.setExecutor
                        processorThreads.put(taskObj.taskName, thread);
                        task.setExecutor(this);

                        // STARTED is stored in the region before the processor thread starts, so
                        // other members that handle the same queue entry see STARTED and do not
                        // claim it as PENDING.
                        state.setStatus(Status.STARTED);
                        updateTask(task);

                        thread.start();
                     } else if (status == Status.STARTED) {
                        // The task must have been terminated due to VM crash
                        // We will reinitialize the task on this executor
                        if (taskObj.prevExecutor != null && taskObj.prevExecutor.equals(task.getState().getExecutorName())) {
                           logger.info("Continuing terminated distributed task " + taskObj.taskName);

                           // Important to put it before task.setExecutor
                           TaskProcessorThread thread = new TaskProcessorThread(taskObj.taskName, this);
                           processorThreads.put(taskObj.taskName, thread);
                           task.setExecutor(this);
                           // Marks the state as reinitialized rather than STARTED, and an
                           // owner-changed event reports the new and previous executor names.
                           state.setReinitialized();
                           updateTask(task);
                           if (initParam.platformEventSender != null) {
                              PlatformDistributedTaskOwnerChangedEvent event = new PlatformDistributedTaskOwnerChangedEvent(taskObj.taskName, name,
                                    taskObj.prevExecutor);
                              initParam.platformEventSender.send(event);
                           }
                           thread.start();
                        } else if (logger.isDebugEnabled()) {
                           logger.debug("Terminated distributed task " + taskObj.taskName + " is already taken by executor "
                                 + task.getExecutor().getExecutorName());
                        }
                     }
                  } else {
                     if (logger.isDebugEnabled()) {
                        logger.debug("slice is not ready to execute task " + taskObj.taskName + " puting taskObj back to queue");
                     }
                     // Goes to the tail of the queue it came from (the parameter hides the field),
                     // so other queued tasks are handled before this one is tried again.
                     dataQueue.put(taskObj);
                  }
               } else {
                  if (logger.isDebugEnabled()) {
                     logger.debug("DistributedTask " + taskObj.taskName
                           + " is already finished, but a call has been received to be processed by executor " + name);
                  }
               }
            } else {
               if (logger.isDebugEnabled()) {
                  logger.debug("task " + taskObj.taskName + " is null");
               }
            }
         }
      } catch (Exception e) {
         logger.error("Error occured when handling distributed task - " + taskObj.taskName, e);
      } finally {
         if (isLocked) {
            try {
               distLockService.unlock(taskObj.taskName);
            } catch (LeaseExpiredException e) {
               String msg = "Handling Distributed task " + taskObj.taskName + " took too long, lock has expired: " + ExceptionUtils.getMessage(e);
               logger.warn(msg, e);
            }
         }
      }

   }

   /**
    * Runs one claimed task to completion: initialize and run, with finish always called
    * afterwards. The resulting status is then written back through updateTask. The write fires
    * afterUpdate, which releases waiters when the status is FINISHED or FAILED.
    */
   private class TaskProcessorThread extends BaseThread {
      private final String taskName;
      private final DistributedTaskExecutor taskExecutor;

      public TaskProcessorThread(String taskName, DistributedTaskExecutor taskExecutor) {
         super("DistTask" + taskName);
         this.taskName = taskName;
         this.taskExecutor = taskExecutor;
      }

      @Override
      public void run() {
         try {
            // Works on the object read from the region here; updateTask writes it back only if the
            // region still holds this same object.
            DistributedTask task = region.get(taskName);
            if (task != null) {
               try {
                  try {
                     task.initialize();
                     task.run();
                  } finally {
                     task.finish();
                  }
                  // The check is on the executor's stop event, not on this thread's own stop
                  // event. A task stopped only for rebalance that returns normally is still marked
                  // FINISHED, while a task on a stopping executor keeps STARTED.
                  if (!taskExecutor.checkStopEvent()) {
                     task.getState().setStatus(Status.FINISHED);
                  }
               } catch (Throwable e) {
                  String msg = "DistributedTask " + taskName + " failed: " + ExceptionUtils.getMessage(e);
                  logger.error(msg, e);
                  task.getState().setStatus(Status.FAILED);
               }

               // A task with this exact name is never written back, so its final status does not
               // reach the region through this thread.
               if (!taskName.equals("DistributedTaskRemoveShard")) {
                  updateTask(task);
               }
            } else {
               logger.error("Cannot run DistributedTask " + taskName + ". It has been deleted from region");
            }

         } catch (Throwable t) {
            String msg = taskName + "ProcessorThread thrown an exception: " + t.getMessage();
            logger.error(msg, t);
         }
      }
   }

   /**
    * Queue entry naming a task; prevExecutor is set only for entries made after a member departs,
    * and it selects the takeover branch for STARTED tasks.
    */
   private static class DataQueueObject {
      public final String taskName;
      public final String prevExecutor;

      public DataQueueObject(String taskName) {
         this.taskName = taskName;
         prevExecutor = null;
      }

      public DataQueueObject(String taskName, String prevExecutor) {
         this.taskName = taskName;
         this.prevExecutor = prevExecutor;
      }
   }

   /**
    * Writes a task back while holding its distributed lock, but only when the region's current
    * value is the very same object (reference equality); otherwise it logs and skips the write.
    * Each successful put fires the update listeners on the members. Failures are logged and never
    * thrown.
    */
   public void updateTask(DistributedTask task) {
      assert (task != null);
      boolean isLocked = false;
      String taskName = task.getName();
      try {
         isLocked = acquireDistributedLock(taskName);
         if (isLocked) {
            DistributedTask regionTask = region.get(taskName);
            // check that the task inside region exists and the reference is
            // the same
            if (regionTask != null && regionTask == task) {
               region.put(taskName, task);
            } else {
               logger.error("Cannot update task " + taskName + ": It doesn't exist in the region");
            }
         } else {
            logger.error("Unable to acquire distributed lock for task - " + taskName);
         }
      } catch (Exception e) {
         logger.error("Error occurred when trying to update distributed task - " + taskName + " " + e.getMessage(), e);
      } finally {
         if (isLocked) {
            // clearing interrupted status
            Thread.interrupted();
            try {
               distLockService.unlock(taskName);
            } catch (LeaseExpiredException e) {
               String msg = "Updating Distributed task " + taskName + " in region took too long, lock has expired: " + ExceptionUtils.getMessage(e);
               logger.warn(msg, e);
            }
         }
      }
   }

   /**
    * Tries up to 100 times. Each try waits up to 30 s for the lock, with the lease time taken from
    * the Gemfire properties, and a failed try sleeps 10 s. The worst case is therefore 100 × 40 s,
    * about 67 minutes. An interrupted sleep is logged and the loop goes on. A false result makes
    * every caller skip its work.
    */
   private boolean acquireDistributedLock(String taskName) {
      boolean isLocked = false;
      // ask for the lock here
      // retry 100 times here for now, will wait for 10 sec each
      for (int i = 0; i < 100; i++) {
         // waiting max timeout to get lock is 30 sec
         isLocked = distLockService.lock(taskName, 30 * 1000, GemfireProperties.getLoadedProperties().getDistLockLeaseTimeInMillis());
         if (isLocked) {
            break;
         } else {
            logger.warn("Timeout elapsed before lock is acquired in DistributedTaskExecutor. Going to retry...");
            try {
               Thread.sleep(10 * 1000); // 10 sec
            } catch (Exception e) {
               logger.error(e.getMessage(), e);
            }
         }
      }

      // if still we could not get the lock then log into error
      if (!isLocked) {
         logger.error("Acquiring distributed lock failed for taskName - " + taskName);
      }
      return isLocked;
   }

   /**
    * Runs on this member for each change to the region's entries, so every member with this
    * listener queues the same task. Only one member claims it, because of the distributed lock and
    * the status check in handleDistributedTask.
    */
   private class DistributedTaskListener extends CacheListenerAdapter<String, DistributedTask> {
      @Override
      public void afterCreate(EntryEvent<String, DistributedTask> event) {
         try {
            dataQueue.put(new DataQueueObject(event.getKey()));
            logger.info("DistributedTask " + event.getKey() + " has been put to execution pool");
         } catch (Exception e) {
            logger.error("Failed to put DistributedTask " + event.getKey() + " to data queue ", e);
         }
      }

      @Override
      public void afterUpdate(EntryEvent<String, DistributedTask> event) {
         try {
            DistributedTask task = event.getNewValue();
            if (task == null) {
               // removed
               return;
            }
            DistributedTaskState taskState = task.getState();
            DistributedTaskState.Status taskStatus = taskState.getStatus();

            // A PENDING update means a new submission, so the task is queued for claiming.
            if (taskStatus == DistributedTaskState.Status.PENDING) {
               dataQueue.put(new DataQueueObject(event.getKey()));
               // to reset previous executor name
               taskPreviousExecutorsNames.put(task.getName(), "");
               logger.info("DistributedTask " + event.getKey() + " has been put to execution pool");
            } else if (taskStatus == DistributedTaskState.Status.FAILED || taskStatus == DistributedTaskState.Status.FINISHED) {
               lock.lock();
               try {
                  String taskName = task.getName();
                  SyncEvent syncEvent = finishEvents.get(taskName);
                  if (syncEvent != null) {
                     syncEvent.setEvent();
                     finishEvents.remove(taskName);
                  }
               } finally {
                  lock.unlock();
               }

               // Example: T finishes on A, so "A" is stored here. When T is submitted again,
               // PENDING stores "", and a later STARTED on A compares "" with "A" and logs the
               // running message again.
               taskPreviousExecutorsNames.put(task.getName(), taskState.getExecutorName());
               logger.info("DistributedTask " + event.getKey() + " has "
                     + (taskStatus == DistributedTaskState.Status.FINISHED ? "Finished" : "Failed") + " on " + taskState.getExecutorName());
            } else if (taskStatus == DistributedTaskState.Status.STARTED) {
               // keeping the previous executor name so that the running
               // message is logged only when the executor changes
               String taskPreviousExecutorName = taskPreviousExecutorsNames.get(task.getName());
               // Logs only when the executor differs from the last one seen, or when no name was
               // stored yet.
               if (taskPreviousExecutorName == null || !taskPreviousExecutorName.equals(taskState.getExecutorName())) {
                  logger.info("DistributedTask " + event.getKey() + " is running on " + taskState.getExecutorName());
               }
               taskPreviousExecutorsNames.put(task.getName(), taskState.getExecutorName());
            }

         } catch (Exception e) {
            logger.error("Failed to put DistributedTask " + event.getKey() + " to data queue ", e);
         }
      }
   }

   /**
    * Reacts to another member's copy of the region going away. It collects the tasks that are not
    * FINISHED and whose recorded executor maps to the departed member, whatever their other
    * status. Each is queued with that executor as prevExecutor, so that a surviving member can
    * take over a STARTED task.
    */
   private class MembershipListener extends RegionMembershipListenerAdapter<String, DistributedTask> {
      @Override
      public void afterRemoteRegionCrash(RegionEvent<String, DistributedTask> event) {
         try {
            Iterator<Map.Entry<String, DistributedTask>> iterator = region.entrySet().iterator();
            DistributedMember distributedMember = event.getDistributedMember();

            // Converts the departed member's name into this group's executor naming before the
            // comparison.
            String crashedExecutorName = getExecutorName(distributedMember);
            List<String> crashedExecutorsTasks = new ArrayList<String>();
            while (iterator.hasNext()) {
               Map.Entry<String, DistributedTask> entry = iterator.next();
               DistributedTask task = entry.getValue();
               if (task.getState().getStatus() != Status.FINISHED) {
                  String taskExecutorName = task.getState().getExecutorName();
                  if (taskExecutorName != null && taskExecutorName.equals(crashedExecutorName)) {
                     crashedExecutorsTasks.add(entry.getKey());
                  }
               }
            }
            logger.information("DistributedTaskExecutor {} has departed. It had following tasks: {}", crashedExecutorName,
                  Arrays.toString(crashedExecutorsTasks.toArray()));

            for (String task : crashedExecutorsTasks) {
               try {
                  dataQueue.put(new DataQueueObject(task, crashedExecutorName));
               } catch (Exception e) {
                  logger.error("Failed to put DistributedTask " + task + " to data queue ", e);
               }
            }
         } catch (Exception e) {
            logger.error("afterRemoteRegionCrash failed with exception: ", e);
         }
      }

      @Override
      public void afterRemoteRegionDeparture(RegionEvent<String, DistributedTask> event) {
         // A normal departure is handled exactly like a crash.
         afterRemoteRegionCrash(event);
      }
   }

   /**
    * Takes the member name and, for the controller and FSDB groups, extracts the process id with
    * deconstructAnalyticsInstanceName and rebuilds the group-specific instance name. The result
    * can then be compared with the executor names recorded for this group. Analytics member names
    * are used as they are. The constructor rejects other groups, so the default branch is not
    * reached.
    */
   private String getExecutorName(DistributedMember distributedMember) {
      String result = distributedMember.getName();
      switch (groupName) {
         case "CONTROLLER_GROUP": {
            String processId = PlatformEnvironment.deconstructAnalyticsInstanceName(result);
            result = PlatformEnvironment.constructControllerInstanceName(processId);
            break;
         }
         case "FSDB_GROUP": {
            String processId = PlatformEnvironment.deconstructAnalyticsInstanceName(result);
            result = PlatformEnvironment.constructFsdbInstanceName(processId);
            break;
         }
         case "ANALYTICS_GROUP":
            break;
         default:
            assert (false);
            break;
      }
      return result;
   }
}
