/*
 * Wraps calls to remote sharding manager functions, all sent through the shared executor from
 * ShardingGemfireFunctionExecutor.getGemfireFunctionExecutor(). Each method picks a target, which
 * is one server found by shard name, one found by resource id, or every server. Most of them read
 * the call timeout in minutes from ShardingProperties. Failures are logged and turned into false,
 * 0, an error result or nothing; purgeResource rethrows instead, and synchronizeResource lets
 * exceptions through. The lock and sync calls pass a retry count and a PlatformTracer, and the
 * tracer is ended whether the call succeeds or throws. The only state shared between calls is the
 * static logger.
 */
package com.vmware.vcops.platform.common.sharding;

import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.util.Pair;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.result.GenericResult;
import com.vmware.vcops.platform.api.model.common.result.Result;
import com.vmware.vcops.platform.common.ShardingProperties;
import com.vmware.vcops.platform.common.analytics.model.result.BooleanResult;
import com.vmware.vcops.platform.common.controller.Status;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.exception.ExceptionUtils;

/**
 * Client used to communicate with Sharding Manager server.
 */
public class ShardingManagerClient {

   protected static final Logger logger = LogManager.getLogger(ShardingManagerClient.class);

   /**
    * The tracer label uses ShardingManager's simple name, not this client's, so lockPrimaryShard
    * is traced as "ShardingManager.lockPrimaryShard".
    */
   private PlatformTracer newTracer(
      final String methodName
   ) {
      return new PlatformTracer(ShardingManager.class.getSimpleName() + "." + methodName);
   }

   /**
    * Collects the statuses of all servers; cluster scoped statuses with the same name are merged.
    */
   public Collection<Status> getStatus() {
      // processed holds one merged Status per name for cluster-scoped statuses, and finalResult
      // collects the statuses of every other scope unchanged.
      List<Result> results = null;
      HashMap<Status.StatusType, Status> processed = new HashMap<Status.StatusType, Status>();
      Collection<Status> finalResult = new ArrayList<Status>();
      // If anything in the try throws, the method logs it and returns what finalResult holds so
      // far: statuses of other scopes gathered before the failure, but no cluster entries, because
      // those are appended only after the loop.
      try {
         results =
            ShardingGemfireFunctionExecutor.getGemfireFunctionExecutor().executeForPlatformResultOnAll(
               IShardingManagerServer.class,
               "getStatus",
               Result.class);

         if (results != null) {
            for (Result result : results) {
               @SuppressWarnings("unchecked")
               Collection<Status> statuses = (Collection<Status>) result.getValue();
               for (Status status : statuses) {
                  // A status whose scope is null goes to the merge branch, just as a "CLUSTER"
                  // status does; any other scope is passed through as it is.
                  if (status.getScope() != null && !status.getScope().equals("CLUSTER")) {
                     finalResult.add(status);
                  } else {

                     // The first Status seen for a name becomes the stored entry and is changed in
                     // place. For example, a stored status with 3 of 10 elements plus an incoming
                     // one with 2 of 5 becomes 5 of 15.
                     if (processed.containsKey(status.getName())) {
                        Status merger = processed.get(status.getName());
                        Integer mergerCurrentElements = merger.getCurrentElements();
                        Integer mergerTotalElements = merger.getTotalElements();
                        if (mergerCurrentElements == null || mergerTotalElements == null) {
                           // just for insurance
                           logger.error("throwing away invalid status");
                           // If the stored entry lacks either count, the incoming status replaces
                           // it even when the incoming one also lacks counts, and no sums are kept
                           // from the old entry.
                           processed.put(status.getName(), status);
                        } else if (status.getCurrentElements() == null || status.getTotalElements() == null) {
                           // An incoming cluster status that lacks counts is discarded, and the
                           // stored entry is kept.
                           logger.error("throwing away invalid status");
                        } else {

                           merger.setTotalElements(mergerTotalElements + status.getTotalElements());
                           merger.setCurrentElements(mergerCurrentElements + status.getCurrentElements());
                        }

                     } else {
                        processed.put(status.getName(), status);
                     }
                  }
               }
            }
            // Merged cluster statuses come after every per-server status, and among themselves
            // they follow HashMap order, which is unspecified.
            finalResult.addAll(processed.values());
         }
      } catch (Exception e) {
         logger.error("getStatus" + " failed: " + e.getMessage(), e);
      }

      return finalResult;
   }

   /**
    *
    * @see IShardingManagerServer#rebalanceShard(String, ShardServerBalancingScheme)
    */
   public boolean rebalanceShard(
      final String shardName,
      final ShardServerBalancingScheme serverScheme
   ) {
      // Returns true only when the remote call returns a result with no failure. A reported
      // failure or an exception is logged and leaves false.
      boolean result = false;
      String funcName = "rebalanceShard";
      try {
         String funcFullName =
            IShardingManagerServer.class.getSimpleName() + "." + "rebalanceShard";
         int timeout = ShardingProperties.getShardingManagerGemfireFunctionCallTimeout();
         // The shard name selects the server group. The call waits up to the configured number of
         // minutes, and serverScheme is its only argument.
         PlatformResult platformResult =
            ShardingGemfireFunctionExecutor.getGemfireFunctionExecutor().executeForGroupOnServerWithTimeOut(
               funcFullName,
               shardName,
               timeout,
               TimeUnit.MINUTES,
               PlatformResult.class,
               serverScheme
            );
         // A null result would throw here inside the try, and that also ends as false.
         if (!platformResult.anyFailure()) {
            result = true;
         } else {
            logger.error(funcName + " failed on shard " + shardName + " : " + platformResult.getErrorMessage());
         }

      } catch (Exception e) {
         logger.error(funcName + " failed on shard " + shardName + " : " + e.getMessage(), e);
      }
      return result;
   }


   /**
    * Runs the remote getCurrentIndex on the server group for the shard and returns the index it
    * reports.
    */
   public int getCurrentIndex(
      final String shardName
   ) {
      // 0 is returned on failure, on an exception and when the stored index is really 0, so
      // callers cannot tell these apart from the value alone.
      int result = 0;
      String funcName = "getCurrentIndex";
      try {
         String funcFullName =
            IShardingManagerServer.class.getSimpleName() + "." + "getCurrentIndex";
         int timeout = ShardingProperties.getShardingManagerGemfireFunctionCallTimeout();
         GenericResult<Integer> platformResult =
            ShardingGemfireFunctionExecutor.getGemfireFunctionExecutor().executeForGroupOnServerWithTimeOut(
               funcFullName,
               shardName,
               timeout,
               TimeUnit.MINUTES,
               GenericResult.class
            );
         if (!platformResult.anyFailure()) {
            // Unboxing a null value throws NullPointerException, which the catch below logs, and 0
            // is returned.
            result = platformResult.getValue();
         } else {
            logger.error(funcName + " failed on shard " + shardName + " : " + platformResult.getErrorMessage());
         }
      } catch (Exception e) {
         logger.error(funcName + " failed : " + e.getMessage(), e);
      }
      return result;
   }


   /**
    * Sends currentIndex to the shard's server group and returns true only if the remote side
    * reports no failure.
    */
   public boolean setCurrentIndex(
      final String shardName,
      final int currentIndex
   ) {
      boolean result = false;
      String funcName = "setCurrentIndex";
      try {
         String funcFullName =
            IShardingManagerServer.class.getSimpleName() + "." + "setCurrentIndex";
         int timeout = ShardingProperties.getShardingManagerGemfireFunctionCallTimeout();
         PlatformResult platformResult =
            ShardingGemfireFunctionExecutor.getGemfireFunctionExecutor().executeForGroupOnServerWithTimeOut(
               funcFullName,
               shardName,
               timeout,
               TimeUnit.MINUTES,
               PlatformResult.class,
               currentIndex
            );
         if (!platformResult.anyFailure()) {
            result = true;
         } else {
            logger.error(funcName + " failed on shard " + shardName + " : " + platformResult.getErrorMessage());
         }
      } catch (Exception e) {
         logger.error(funcName + " failed : " + e.getMessage(), e);
      }
      return result;
   }

   /**
    * Unlike the other calls here, failures reach the caller as a RuntimeException instead of being
    * swallowed.
    */
   public void purgeResource(String shardName, Integer resourceId) {
      String funcName = "purgeResource";
      try {
         String funcFullName =
            IShardingManagerServer.class.getSimpleName() + "." + "purgeResource";

         // Uses a fixed 30-minute timeout rather than the configured one, and the log message
         // below reports the same figure.
         PlatformResult retVal =
            ShardingGemfireFunctionExecutor.getGemfireFunctionExecutor().executeForGroupOnServerWithTimeOut(
               funcFullName,
               shardName,
               30L,
               TimeUnit.MINUTES,
               PlatformResult.class,
               resourceId
            );
         List<String> errors = retVal.getErrorMessages();

         // Any non-empty error list counts as failure, whatever anyFailure would say. Each message
         // is logged, and all of them are joined with newlines into the exception text.
         if (errors != null && !errors.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (String oneError : errors) {
               logger.error(oneError);
               builder.append(oneError);
               builder.append("\n");
            }
            // This exception is thrown inside the try, so the catch below wraps it again, and the
            // caller receives a RuntimeException whose cause is this one.
            throw new RuntimeException(builder.toString());
         }

      } catch (Exception e) {
         logger.error(funcName + " failed on shard " + shardName + " : " + e.getMessage(), e);
         // The timeout message is logged only when the current thread's interrupt flag is set;
         // isInterrupted reads the flag and leaves it set.
         if (Thread.currentThread().isInterrupted()) {
            logger.error(funcName + " time out after 30 minutes");
         }
         throw new RuntimeException(e);
      }
   }

   /**
    * Routes the call by sourceResourceId, so it runs on the server that owns the source resource,
    * and passes source id, target id and target key as arguments.
    */
   public PlatformResult mergeResources(int sourceResourceId, int targetResourceId, ResourceKey targetResourceKey) {
      final String funcName = "mergeResources";
      final String funcFullName = IShardingManagerServer.class.getSimpleName() + "." + "mergeResources";
      PlatformResult result = null;

      try {
         int timeout = ShardingProperties.getShardingManagerGemfireFunctionCallTimeout();
         result =
            (PlatformResult) ShardingGemfireFunctionExecutor.getGemfireFunctionExecutor()
               .executeForResourceOnServerWithTomeout(funcFullName, sourceResourceId, timeout, TimeUnit.MINUTES,
                  //args:
                  sourceResourceId, targetResourceId, targetResourceKey);
         // The assert takes effect only when the JVM runs with assertions enabled; otherwise a
         // null result is returned as it is.
         assert (result != null);
      } catch (Exception e) {
         final String msg =
            "merge" + "Resources" + "failed to execute " + funcName + " : " + ExceptionUtils.getMessage(e);
         logger.error(msg, e);
         // Any exception becomes an error result built by PlatformResult.createErrorResult, so
         // callers get a result object rather than an exception.
         result = PlatformResult.createErrorResult(GenericResult.class, msg, e, null);
      }
      return result;
   }

   public GenericResult<Integer> getRebalanceProgressByShard(
      final String shardName
   ) {

      GenericResult<Integer> result;
      String funcName = "getRebalanceProgressByShard";
      try {
         String funcFullName =
            IShardingManagerServer.class.getSimpleName() + "." +
            "getRebalanceProgressByShard";
         int timeout = ShardingProperties.getShardingManagerGemfireFunctionCallTimeout();
         result =
            ShardingGemfireFunctionExecutor.getGemfireFunctionExecutor().executeForGroupOnServerWithTimeOut(
               funcFullName,
               shardName,
               timeout,
               TimeUnit.MINUTES,
               GenericResult.class
            );
         // A failed result is logged and still returned to the caller unchanged, so the caller
         // must check anyFailure itself.
         if (result.anyFailure()) {
            logger.error(funcName + " failed on shard " + shardName + " : " + result.getErrorMessage());
         }
      } catch (Exception e) {
         final String msg = funcName + " failed on shard " + shardName + " : " + e.getMessage();
         logger.error(msg, e);
         // Exceptions, including one from a null result at the anyFailure check, become an error
         // GenericResult carrying the message and cause.
         result = PlatformResult.createErrorResult(GenericResult.class, msg, e, null);
      }
      return result;
   }

   /**
    * Forwards the map, the start and end bounds and moduleName unchanged to the shard's server
    * group. Nothing is returned, so failures show only in the log.
    */
   public void deleteResources(
      final Map<Integer, List<String>> resources,
      final int start,
      final int end,
      final String shardName,
      final String moduleName
   ) {
      final String funcName = "deleteResources";
      // The timeout is read before the try, so anything thrown while reading it is not caught here
      // and reaches the caller.
      int timeout = ShardingProperties.getShardingManagerGemfireFunctionCallTimeout();
      final String funcFullName = IShardingManagerServer.class.getSimpleName() + "." +
                                  "deleteResources";
      try {
         PlatformResult result =
            ShardingGemfireFunctionExecutor.getGemfireFunctionExecutor().executeForGroupOnServerWithTimeOut(
               funcFullName, shardName, timeout, TimeUnit.MINUTES, PlatformResult.class,
               //args:
               resources, start, end, moduleName);
         if (result.anyFailure()) {
            final String msg = funcName + " failed on shard " + shardName + " : " + result.getErrorMessage();
            logger.error(msg);
         }
      } catch (Exception e) {
         final String msg =
            funcName + " failed on shard " + shardName + " : " + e.getMessage();
         logger.error(msg, e);
      }
   }

   /**
    * Deletes one resource for a module on the shard's server group. Like deleteResources, it only
    * logs failures and reads the timeout outside the try.
    */
   public void deleteResource(final Integer resource, final String shardName, final String moduleName) {
      final String funcName = "deleteResource";
      final String funcFullName =
         IShardingManagerServer.class.getSimpleName() + "." + "deleteResource";
      int timeout = ShardingProperties.getShardingManagerGemfireFunctionCallTimeout();
      try {
         PlatformResult result =
            ShardingGemfireFunctionExecutor.getGemfireFunctionExecutor().executeForGroupOnServerWithTimeOut(funcFullName,
               shardName,
               timeout,
               TimeUnit.MINUTES,
               PlatformResult.class,
               //args:
               resource, moduleName);
         if (result.anyFailure()) {
            final String msg = funcName + " failed on shard " + shardName + " : " + result.getErrorMessage();
            logger.error(msg);
         }
      } catch (Exception e) {
         final String msg =
            funcName + " failed on shard " + shardName + " : " + e.getMessage();
         logger.error(msg, e);
      }
   }

   /**
    * Has no try/catch, so exceptions from the executor go straight to the caller.
    */
   public PlatformResult synchronizeResource(int resourceId, Set<String> shardingModules) {
      final String funcName = "synchronizeResource";

      ShardingGemfireFunctionExecutor executor = ShardingGemfireFunctionExecutor.getGemfireFunctionExecutor();
      // resourceId is passed twice: first as the key that picks the server, then as the first
      // argument of the remote call.
      return executor.executeForPlatformResultForResource(IShardingManagerServer.class,
         "synchronizeResource", PlatformResult.class, // return type
         resourceId, //useAsKey
         //args:
         resourceId, shardingModules);
   }

   /**
    * The call is sent to primaryShardName; shardName is only one of the arguments forwarded with
    * the lock key, operation, analytics start time and acquire timeout.
    */
   public BooleanResult lockPrimaryShard(
      String primaryShardName,
      LockKey lockKey,
      ShardingLockManager.Operation operation,
      String shardName,
      long analyticsStartTime,
      final int tryAcquireTimeout
   ) {
      final String funcName = "lockPrimaryShard";
      // The retry count is handed to the executor together with the timeout; the executor decides
      // how it is applied.
      int callRetryCount = 3;
      PlatformTracer tracer = newTracer(funcName);
      BooleanResult result;
      try {
         int timeout = ShardingProperties.getShardingManagerGemfireFunctionCallTimeout();
         result =
            ShardingGemfireFunctionExecutor.getGemfireFunctionExecutor().executeOnServerWithTimeOut(
               funcName,
               primaryShardName,
               timeout,
               callRetryCount,
               BooleanResult.class,
               tracer,
               // arguments
               lockKey, operation, shardName, analyticsStartTime, tryAcquireTimeout);
      } catch (Exception e) {
         String errorMsg = funcName + " failed : " + e.getMessage();
         logger.error(errorMsg, e);
         // An exception becomes a BooleanResult holding the error text and the tracer, so the
         // caller gets a result and not an exception.
         result = new BooleanResult(errorMsg, tracer);
      }
      // Runs on both paths because the catch never rethrows, so every tracer started here is
      // ended.
      tracer.end();
      return result;
   }

   public PlatformResult unlockPrimaryShard(
      LockKey lockKey,
      String primaryShardName
   ) {
      final String funcName = "unlockPrimaryShard";
      // Uses 10 retries where the other lock and sync calls use 3.
      int callRetryCount = 10;
      PlatformTracer tracer = newTracer(funcName);
      PlatformResult result;
      try {
         int timeout = ShardingProperties.getShardingManagerGemfireFunctionCallTimeout();
         // The remote call is asked for a BooleanResult, which is returned through the
         // PlatformResult type.
         result =
            ShardingGemfireFunctionExecutor.getGemfireFunctionExecutor().executeOnServerWithTimeOut(
               funcName,
               primaryShardName,
               timeout,
               callRetryCount,
               BooleanResult.class,
               tracer,
               // arguments
               lockKey);
      } catch (Exception e) {
         String errorMsg = funcName + " failed : " + e.getMessage();
         logger.error(errorMsg, e);
         result = new PlatformResult(errorMsg, tracer);
      }
      tracer.end();
      return result;
   }

   /**
    * Sends restartSync to the shard's server with no arguments besides the tracer, retrying up to
    * the count the executor applies, and wraps failures as a BooleanResult.
    */
   public PlatformResult restartSync(String shardName) {
      final String funcName = "restartSync";
      int callRetryCount = 3;
      PlatformTracer tracer = newTracer(funcName);
      PlatformResult result;
      try {
         int timeout = ShardingProperties.getShardingManagerGemfireFunctionCallTimeout();
         result =
            ShardingGemfireFunctionExecutor.getGemfireFunctionExecutor().executeOnServerWithTimeOut(
               funcName,
               shardName,
               timeout,
               callRetryCount,
               BooleanResult.class,
               tracer);
      } catch (Exception e) {
         String errorMsg = funcName + " failed : " + e.getMessage();
         logger.error(errorMsg, e);
         result = new BooleanResult(errorMsg, tracer);
      }
      tracer.end();
      return result;
   }


   /**
    * Asks the shard's server for its analytics start time; on an exception the GenericResult holds
    * only the error text and tracer.
    */
   public GenericResult<Long> getAnalyticsStartTime(String shardName) {
      final String funcName = "getAnalyticsStartTime";
      int callRetryCount = 3;
      PlatformTracer tracer = newTracer(funcName);
      GenericResult<Long> result;
      try {
         int timeout = ShardingProperties.getShardingManagerGemfireFunctionCallTimeout();
         result =
            ShardingGemfireFunctionExecutor.getGemfireFunctionExecutor().executeOnServerWithTimeOut(
               funcName,
               shardName,
               timeout,
               callRetryCount,
               GenericResult.class,
               tracer);
      } catch (Exception e) {
         String errorMsg = funcName + " failed on shard " + shardName + " : " + e.getMessage();
         logger.error(errorMsg, e);
         result = new GenericResult<Long>(errorMsg, tracer);
      }
      tracer.end();
      return result;
   }


   /**
    * The call goes to the shard named by shardName with the lock key as its only argument.
    */
   public GenericResult<ShardingLock> getLockFromSecondary(String shardName, LockKey lockKey) {
      final String funcName = "getLockFromSecondary";
      int callRetryCount = 3;
      PlatformTracer tracer = newTracer(funcName);
      GenericResult<ShardingLock> result;
      try {
         int timeout = ShardingProperties.getShardingManagerGemfireFunctionCallTimeout();
         result =
            ShardingGemfireFunctionExecutor.getGemfireFunctionExecutor().executeOnServerWithTimeOut(
               funcName,
               shardName,
               timeout,
               callRetryCount,
               GenericResult.class,
               tracer,
               // arguments
               lockKey);
      } catch (Exception e) {
         String errorMsg = funcName + " failed on shard " + shardName + " : " + e.getMessage();
         logger.error(errorMsg, e);
         result = new GenericResult<ShardingLock>(errorMsg, tracer);
      }
      tracer.end();
      return result;
   }


   /**
    * Runs on the primary shard and sends it the secondary's name and the lock keys with their
    * times, grouped by entry type.
    */
   public PlatformResult updateSyncTimeForSecondary(
      String primaryShardName,
      String secondaryShardName,
      Map<EntryType, Map<LockKey, Long>> keys
   ) {
      final String funcName = "updateSyncTimeForSecondary";
      int callRetryCount = 3;
      PlatformTracer tracer = newTracer(funcName);
      PlatformResult result;
      try {
         int timeout = ShardingProperties.getShardingManagerGemfireFunctionCallTimeout();
         result =
            ShardingGemfireFunctionExecutor.getGemfireFunctionExecutor().executeOnServerWithTimeOut(
               funcName,
               primaryShardName,
               timeout,
               callRetryCount,
               PlatformResult.class,
               tracer,
               // arguments
               secondaryShardName, keys);
      } catch (Exception e) {
         String errorMsg = funcName + " failed on shard " + primaryShardName + " : " + e.getMessage();
         logger.error(errorMsg, e);
         result = new PlatformResult(errorMsg, tracer);
      }
      tracer.end();
      return result;
   }


   /**
    * The counterpart of updateSyncTimeForSecondary: it runs on the secondary shard and sends it
    * the primary's name and the keys that succeeded, grouped by entry type.
    */
   public PlatformResult sendResultsAfterUpdateingInitialSyncTimes(
      String secondaryShardName,
      String primaryShardName,
      Map<EntryType, Set<LockKey>> succeededKeys
   ) {
      final String funcName = "sendResultsAfterUpdateingInitialSyncTimes";
      int callRetryCount = 3;
      PlatformTracer tracer = newTracer(funcName);
      PlatformResult result;
      try {
         int timeout = ShardingProperties.getShardingManagerGemfireFunctionCallTimeout();
         result =
            ShardingGemfireFunctionExecutor.getGemfireFunctionExecutor().executeOnServerWithTimeOut(
               funcName,
               secondaryShardName,
               timeout,
               callRetryCount,
               PlatformResult.class,
               tracer,
               // arguments
               primaryShardName, succeededKeys);
      } catch (Exception e) {
         String errorMsg = funcName + " failed on shard " + secondaryShardName + " : " + e.getMessage();
         logger.error(errorMsg, e);
         result = new PlatformResult(errorMsg, tracer);
      }
      tracer.end();
      return result;
   }


   /**
    * @see IShardingManagerServer#getSynchProgressInfo()
    */
   public Map<String, SynchProgressInfo> getSynchProgressInfo() {
      // The map is keyed by shard name.
      Map<String, SynchProgressInfo> finalResult = new HashMap<String, SynchProgressInfo>(15);
      try {
         List<Result> results =
            ShardingGemfireFunctionExecutor.getGemfireFunctionExecutor().executeForPlatformResultOnAll(
               IShardingManagerServer.class,
               "getSynchProgressInfo",
               Result.class);

         if (results != null) {
            for (Result result : results) {
               // Each successful result holds a pair of shard name and progress info; if two
               // servers report the same shard name, the later result overwrites the earlier one.
               if (!result.anyFailure()) {
                  @SuppressWarnings("unchecked")
                  Pair<String, SynchProgressInfo> info = (Pair<String, SynchProgressInfo>) result.getValue();
                  finalResult.put(info.getfirst(), info.getsecond());
               } else {
                  logger.error("getSynchProgressInfo" + " failed: " +
                               result.getErrorMessage());
                  // A failed result is skipped. Servers after it still contribute, and shards
                  // without info end up with null entries below.
                  continue;
               }
            }
         }

         // Every shard known to ShardingManager gets a key, so callers can tell a shard without
         // info from an unknown one. Shards reported by servers but not in this list stay in the
         // map.
         ShardingManager shardingManager = ShardingManager.getShardingManager();
         String[] allShards = shardingManager.getAllShards();

         for (String shardName : allShards) {
            if (!finalResult.containsKey(shardName)) {
               // return null to signal that the progress info is unavailable.
               finalResult.put(shardName, null);
            }

         }
      } catch (Exception e) {
         // Any exception, including one from ShardingManager, discards the partial results, so
         // callers must handle both a null map and null values inside it.
         logger.error("getSynchProgressInfo" + " failed: " + e.getMessage(), e);
         // return null to signal that the progress info is unavailable.
         finalResult = null;
      }
      return finalResult;
   }
}
