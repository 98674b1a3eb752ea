/*
 * Runs named platform functions on Apache Geode servers, group members or region nodes, and
 * directly in this process when the target group is local. Each remote call executes the single
 * registered function "topFunction". The real function name, user context and arguments travel
 * inside a GemfireFunctionArguments, which each entry point mutates before sending. Results arrive
 * through GemfireFunctionResultReceiver and are waited on with a per-call timeout or the
 * configured maximum. The PR variants fold results into one PlatformResult with
 * mergePlatformResults, or turn failures into an error result with handleException. Single-member
 * calls retry while topFunction is not registered and fail over across the shuffled members of a
 * group.
 */
package com.vmware.vcops.platform.gemfire;

import com.galvarex.alive.common.util.SyncEvent;
import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.UserContext;
import com.vmware.vcops.platform.common.PlatformEnvironment;
import com.vmware.vcops.platform.common.PlatformUserContext;
import com.vmware.vcops.platform.gemfire.exceptions.FunctionNotRegisteredException;
import com.vmware.vcops.platform.gemfire.exceptions.NotInitializedException;
import com.vmware.vcops.platform.utils.ExceptionUtils;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.apache.geode.cache.Cache;
import org.apache.geode.cache.CacheFactory;
import org.apache.geode.cache.Region;
import org.apache.geode.cache.client.Pool;
import org.apache.geode.cache.execute.Execution;
import org.apache.geode.cache.execute.FunctionException;
import org.apache.geode.cache.execute.FunctionInvocationTargetException;
import org.apache.geode.cache.execute.FunctionService;
import org.apache.geode.cache.execute.ResultCollector;
import org.apache.geode.distributed.DistributedMember;
import org.apache.geode.distributed.DistributedSystem;

/**
 * Holds only static methods and constants read at class load; the calling thread's socket policy
 * is set again on every remote call before executing.
 */
public class GemfireFunctionExecutor {

   private static final Logger logger = LogManager.getLogger(GemfireFunctionExecutor.class);
   
   /**
    * Used only to record the caller's stack when a PlatformUserContext call reaches another
    * platform function, and only when the main logger has debug enabled.
    */
   private static final Logger distrFunctionLogger = LogManager.getLogger("DistributedFunctionLogger");
   private static final String distrFunctionMessage = "Distributed function is invoking another distributed function: ";

   /**
    * Matched as a substring of the full stack trace of a FunctionException; a match is the only
    * case that re-registers topFunction and retries the same target.
    */
   private static final String FUNCTION_NOT_REGISTERED_ERROR_MESSAGE =
         "Function named topFunction is not registered to FunctionService";
   /**
    * Attempts per target in the not-registered case: with 10, up to nine one-second pauses come
    * before the last failure is rethrown.
    */
   private static final Integer NUM_RETRIES = 10;
   /**
    * Length of the pause taken in handleFunctionNotRegisteredException between attempts.
    */
   private static final Integer SLEEP_TIME_FOR_RETRIES_MILLIS = 1000;

   /**
    * Read once at class load and applied to the calling thread with
    * DistributedSystem.setThreadsSocketPolicy before each remote execution.
    */
   private static final boolean CONSERVE_SOCKETS =
         GemfireProperties.getLoadedProperties().getConserveSockets();

   /**
    * Default wait in minutes when no positive per-call timeout is given; zero or less means
    * getResult waits without a bound. Example: a timeout of -1 with this set to 30 waits up to 30
    * minutes.
    */
   private static final int FUNCTION_MAX_TIMEOUT =
         GemfireProperties.getLoadedProperties().getFunctionMaxTimeout();

   // --------------------------------------------------------------
   // The following group of call functions send commands to a specific
   // GemFire server identified by "pool" at its cluster location.
   // --------------------------------------------------------------
   public static List<?> onServer(String funcFullName, Pool pool,
         UserContext context, Object[] args) {
      // Sends to one server of the pool rather than to all of them.
      return onServers(funcFullName, pool, false, context, args);
   }

   public static List<?> onServers(String funcFullName, Pool pool,
         UserContext context, Object[] args) {
      // Sends to every server reachable through the pool.
      return onServers(funcFullName, pool, true, context, args);
   }

   public static List<?> onServers(String funcFullName, Pool pool,
         boolean onAll, UserContext context, Object[] args) {
      // Packs the raw arguments with the user context into the one object that topFunction
      // receives.
      GemfireFunctionArguments gfArgs =
            GemfireFunctionArguments.create(args, context);
      return onServers(funcFullName, pool, onAll, gfArgs);
   }

   public static List<?> onServers(String funcFullName, Pool pool,
         boolean onAll, GemfireFunctionArguments gfArgs) {
      // calledByClient true marks the pool path; the member, region and local paths set it false.
      // The passed gfArgs object itself is changed, so a caller reusing it sees these values.
      gfArgs.setFunctionName(funcFullName);
      gfArgs.setCalledByClient(true);

      Execution execution;
      // onServers(pool) runs on all pool servers; onServer(pool) runs on a single one.
      if (onAll) {
         execution = FunctionService.onServers(pool);
      } else {
         execution = FunctionService.onServer(pool);
      }
      // Execution starts here, and getResult below waits for the receiver's finished event, which
      // endResults sets. This path has no retry or failover.
      ResultCollector<?, ?> resultCollector =
            execution.withArgs(gfArgs).withCollector(new GemfireFunctionResultReceiver())
                  .execute("topFunction");
      List<?> resultList;
      try {
         if (FUNCTION_MAX_TIMEOUT > 0) {
            resultList =
                  (List<?>) resultCollector.getResult(FUNCTION_MAX_TIMEOUT, TimeUnit.MINUTES);
         } else {
            resultList = (List<?>) resultCollector.getResult();
         }
      } catch (FunctionException e) {
         logger.warn("Function call " + funcFullName + " failed :" + ExceptionUtils.getMessage(e),
               e);
         throw e;
      } catch (InterruptedException e) {
         throw new FunctionException("Function call was interrupted", e);
      }
      return resultList;
   }

   // --------------------------------------------------------------
   // The following group of call functions send commands to a specific
   // GemFire server identified by "group" at its distributed system
   // location. The "Member" is indicative to a specific server.
   // --------------------------------------------------------------
   public static <T extends PlatformResult> T onMemberPR(String funcFullName,
         String group, UserContext context, Object[] args,
         Class<T> resultType, PlatformTracer tracer) {
      return onMembersPR(funcFullName, group, false, context, args, resultType, tracer);
   }

   public static <T extends PlatformResult> T onMembersPR(String funcFullName,
         String group, UserContext context, Object[] args,
         Class<T> resultType, PlatformTracer tracer) {
      return onMembersPR(funcFullName, group, true, context, args, resultType, tracer);
   }

   /**
    * Any exception from the call or the merge is turned into an error result by handleException
    * instead of propagating. The caller's tracer is attached last on both paths.
    */
   public static <T extends PlatformResult> T onMembersPR(String funcFullName,
         String group, boolean onAll, UserContext context, Object[] args,
         Class<T> resultType, PlatformTracer tracer) {
      T result = null;
      try {
         // onAll picks between the all-members broadcast and the single-member path with local
         // bypass and failover.
         List<T> resultList = onMembers(funcFullName, group, onAll, context, args, resultType);
         result = mergePlatformResults(resultList, resultType, tracer);
      } catch (Exception e) {
         result = handleException(resultType, funcFullName, tracer, e);
      }
      result.setTracer(tracer);
      return result;
   }

   public static <T extends PlatformResult> T onMemberWithTimeOut(String funcFullName,
         String group, long timeout, TimeUnit timeUnit, UserContext context,
         Object[] args, Class<T> resultType, PlatformTracer tracer) {
      return onMembersWithTimeOut(funcFullName, group, timeout, timeUnit, false,
            context, args, resultType, tracer);
   }

   public static <T extends PlatformResult> T onMembersWithTimeOut(
         String funcFullName, String group, long timeout, TimeUnit timeUnit,
         UserContext context, Object[] args, Class<T> resultType, PlatformTracer tracer) {
      return onMembersWithTimeOut(funcFullName, group, timeout, timeUnit, true,
            context, args, resultType, tracer);
   }

   public static <T extends PlatformResult> T onMembersWithTimeOut(
         String funcFullName, String group, long timeout, TimeUnit timeUnit,
         boolean onAll, UserContext context, Object[] args, Class<T> resultType, 
         PlatformTracer tracer) {
      T result = null;
      try {
         // Arguments are built inside the try, so an exception while building them also becomes an
         // error result.
         GemfireFunctionArguments gfArgs =
               GemfireFunctionArguments.create(args, context);
         List<T> resultList = null;
         // true sends one broadcast to every group member; false picks one member, trying this
         // process first and failing over to others.
         if (onAll) {
            resultList = onMembersWithTimeOut(funcFullName, group, timeout, timeUnit, gfArgs, resultType);
         } else {
            resultList = onMemberWithTimeOut(funcFullName, group, timeout, timeUnit, gfArgs, resultType);
         }
         
         result = mergePlatformResults(resultList, resultType, tracer);
      } catch (Exception e) {
         result = handleException(resultType, funcFullName, tracer, e);
      }
      result.setTracer(tracer);
      return result;
   }

   /**
    * The typed dispatch passes resultType down so the receiver turns member exceptions into error
    * results instead of raising them.
    */
   public static <T extends PlatformResult> List<T> onMembers(String funcFullName,
         String group, boolean onAll, UserContext context, Object[] args, Class<T> resultType) {
      if (onAll) {
         return onMembers(funcFullName, group, context, args, resultType);
      }

      return onMember(funcFullName, group, context, args, resultType);
   }

   public static List<?> onMembers(String funcFullName, String group,
         boolean onAll, UserContext context, Object[] args) {
      if (onAll) {
         return onMembers(funcFullName, group, context, args);
      }

      return onMember(funcFullName, group, context, args);
   }

   /**
    * Untyped dispatch on an already built gfArgs; results come back as a raw list, and member
    * exceptions other than not-registered ones are raised.
    */
   public static List<?> onMembers(String funcFullName, String group,
         boolean onAll, GemfireFunctionArguments gfArgs) {
      if (onAll) {
         return onMembers(funcFullName, group, gfArgs);
      }
      
      return onMember(funcFullName, group, gfArgs);
   }

   public static <T extends PlatformResult> List<T> onMember(String funcFullName, String group,
         UserContext context, Object[] args, Class<T> resultType) {
      GemfireFunctionArguments gfArgs =
            GemfireFunctionArguments.create(args, context);
      // no timeout arg would be specified
      return onMemberWithTimeOut(funcFullName, group, -1, null, gfArgs, resultType);
   }

   public static List<?> onMember(String funcFullName, String group,
         UserContext context, Object[] args) {
      GemfireFunctionArguments gfArgs = GemfireFunctionArguments.create(args, context);
      return onMember(funcFullName, group, gfArgs);
   }

   public static List<?> onMemberWithTimeOut(String funcFullName, String group,
         long timeout, TimeUnit timeUnit, UserContext context, Object[] args) {
      GemfireFunctionArguments gfArgs =
            GemfireFunctionArguments.create(args, context);
      // A null resultType gives a plain receiver, so member exceptions are stored as throwables
      // and raised from getResult.
      return onMemberWithTimeOut(funcFullName, group, timeout, timeUnit, gfArgs, null);
   }

   @SuppressWarnings("unchecked")
   public static <T extends PlatformResult> List<T> onMemberWithTimeOut(String funcFullName,
         String group, long timeout, TimeUnit timeUnit, GemfireFunctionArguments gfArgs, Class<T> resultType) {
      // Runs in this process when the group is local; a non-null list ends the call, and nothing
      // below runs. The local path uses a plain receiver whatever resultType is, so exceptions
      // there are raised rather than converted.
      List<T> localCallResult = (List<T>)tryOnLocalMemberByPassGemfire(funcFullName, group, gfArgs, timeout, timeUnit);
      if (localCallResult != null) {
         return localCallResult;
      }

      gfArgs.setFunctionName(funcFullName);
      gfArgs.setCalledByClient(false);

      // When the context is a PlatformUserContext and debug is on for the main logger, the current
      // stack goes to the dedicated logger; the Throwable is created only to capture that stack.
      if ((gfArgs.getUserContext() instanceof PlatformUserContext) && (logger.isDebugEnabled())) {
         distrFunctionLogger.debug(distrFunctionMessage + funcFullName, new java.lang.Throwable());
      }

      // Socket policy is per thread, so it is set on the calling thread right before the
      // execution.
      DistributedSystem.setThreadsSocketPolicy(CONSERVE_SOCKETS);
      
      Set<DistributedMember> groupMembers =
            CacheFactory.getAnyInstance().getDistributedSystem().getGroupMembers(group);
      // An empty group is reported with a FunctionInvocationTargetException cause, the same shape
      // a departed member produces, so callers that fail over on that cause treat both alike.
      if (groupMembers.isEmpty()) {
         String message = "The requested server(s) are not running";
         logger.error(message +" " + group);
         throw new FunctionException(message, new FunctionInvocationTargetException(message));
      }
      
      // shuffle members for better load distribution if multiple members with same group name exist.
      // LocalByPass call is already taken care of in tryOnLocalMemberByPassGemfire 
      List<DistributedMember> sortedGroupMembers = new ArrayList<DistributedMember>(groupMembers);
      Collections.shuffle(sortedGroupMembers);
      // Holds the last failure that allowed moving on to another member, so the final exception
      // can carry it. The group is not empty here, so at least one member is tried, and each try
      // returns, throws or sets this.
      FunctionException ex = null;
      for (DistributedMember member : sortedGroupMembers) {
         try {
            // Retries the same member only for the not-registered text; any other
            // FunctionException leaves this loop at once for the member-level handling below.
            for (int i = 0; i < NUM_RETRIES; i++) {
               try {
                  Execution execution = FunctionService.onMember(member);
                  // A typed receiver converts member exceptions into error PlatformResults inside
                  // the list; with a null resultType they are raised from getResult instead.
                  ResultCollector<?, ?> rcRegion =
                        execution.withArgs(gfArgs).withCollector(resultType != null ? 
                                                                 new GemfireFunctionResultReceiver(resultType) : new GemfireFunctionResultReceiver())
                              .execute("topFunction");
                  List<T> resultList;
                  // A timeout of zero or less falls back to FUNCTION_MAX_TIMEOUT minutes, or to an
                  // unbounded wait when that is not positive; a positive timeout is used as given.
                  // Example: 5 with SECONDS waits 5 seconds.
                  if (timeout <= 0) {
                    if (FUNCTION_MAX_TIMEOUT > 0) {
                       resultList =
                             (List<T>) rcRegion.getResult(FUNCTION_MAX_TIMEOUT, TimeUnit.MINUTES);
                    } else {
                       resultList = (List<T>) rcRegion.getResult();
                    }
                  } else {
                    resultList = (List<T>) rcRegion.getResult(timeout, timeUnit);
                  }
                  return resultList;
               } catch (FunctionException e) {
                  // On attempts 0 to 8 a not-registered match pauses and retries; on attempt 9 the
                  // exception is rethrown and reaches the member-level catch like any other
                  // failure.
                  if (i != NUM_RETRIES - 1) {
                     String fullStackTrace = ExceptionUtils.getFullStackTrace(e);
                     if (fullStackTrace.contains(FUNCTION_NOT_REGISTERED_ERROR_MESSAGE)) {
                        handleFunctionNotRegisteredException();
                     } else {
                        throw e; // This wll not retry
                     }
                  } else {
                     throw e;
                  }
               } catch (InterruptedException e) {
                  // As in onMember, an interrupt ends the call; the interrupt flag is also
                  // restored.
                  Thread.currentThread().interrupt();
                  throw new FunctionException("Function call was interrupted", e);
               }
            }
         } catch (FunctionException e) {
            // retry on FunctionInvocationTarget to support fail over
            if (e.getCause() instanceof FunctionInvocationTargetException) {
               if (CacheFactory.getAnyInstance().isClosed()) {
                  // abort retry if current node already started shutdown
                  logger.warn("Gemfire cache is closed, function call failed: " + ExceptionUtils.getMessage(e));
                  throw e;
               }
               // Remembered, and the loop moves to the next shuffled member. Example: with members
               // A, B and C in that order and A gone, B is tried next, and C is tried only if B
               // also fails in a way that allows moving on.
               ex = e;
               logger.warn("Function call " + funcFullName + " failed (will try to reexecute on another node): Server " +
                     member.getName() + " gone away: " + ExceptionUtils.getMessage(e));
            } else if ((e.getCause() instanceof FunctionNotRegisteredException) || 
                      (e.getCause() instanceof NotInitializedException)) {
               // A member that lacks the function or is not yet initialized is skipped the same
               // way. This path logs it at debug level; the untyped onMember logs it at warn
               // level.
               ex = e;
               if (logger.isDebugEnabled()) {
                  logger.debug("Function call " + funcFullName + " failed (will try to reexecute on another node): Server " +
                        member.getName() + " is not initialized or has no such function: " + ExceptionUtils.getMessage(e));
               }
            } else {
               // for all other exceptions rethrow the function-execution exception
               logger.warn("Function call " + funcFullName + " failed :" + ExceptionUtils.getMessage(e), e);
               throw e;
            }
         }
      }
      // send exception to client if retries did not succeed
      throw new FunctionException("Failed to execute function on member of group " + group + ": " + ExceptionUtils.getMessage(ex), ex);
   }

   public static List<?> onMember(String funcFullName, String group,
         GemfireFunctionArguments gfArgs) throws FunctionException {
      // Same flow as the typed onMemberWithTimeOut, but with no per-call timeout and with a plain
      // receiver. Member exceptions other than not-registered ones are therefore raised from
      // getResult.
      List<?> localCallResult = tryOnLocalMemberByPassGemfire(funcFullName, group, gfArgs, -1, null);
      if (localCallResult != null) {
         return localCallResult;
      }

      gfArgs.setFunctionName(funcFullName);
      gfArgs.setCalledByClient(false);

      if ((gfArgs.getUserContext() instanceof PlatformUserContext) && (logger.isDebugEnabled())) {
         distrFunctionLogger.debug(distrFunctionMessage + funcFullName, new java.lang.Throwable());
      }

      DistributedSystem.setThreadsSocketPolicy(CONSERVE_SOCKETS);

      Set<DistributedMember> groupMembers = CacheFactory.getAnyInstance().getDistributedSystem().getGroupMembers(group);
      if (groupMembers.isEmpty()) {
         String message = "The requested server(s) are not running";
         logger.error(message + " " + group);
         throw new FunctionException(message, new FunctionInvocationTargetException(message));
      }

      // shuffle members for better load distribution if multiple members with same group name exist.
      // LocalByPass call is already taken care of in tryOnLocalMemberByPassGemfire 
      List<DistributedMember> sortedGroupMembers = new ArrayList<DistributedMember>(groupMembers);
      Collections.shuffle(sortedGroupMembers);
      FunctionException ex = null;

      // Members are tried in shuffled order; the first successful list is returned, and later
      // members are not contacted.
      for (DistributedMember member : sortedGroupMembers) {
         try {
            for (int i = 0; i < NUM_RETRIES; i++) {
               try {
                  Execution execution = FunctionService.onMember(member);
                  ResultCollector<?, ?> rcRegion =
                        execution.withArgs(gfArgs).withCollector(new GemfireFunctionResultReceiver())
                              .execute("topFunction");
                  List<?> resultList;
                  if (FUNCTION_MAX_TIMEOUT > 0) {
                     resultList =
                           (List<?>) rcRegion.getResult(FUNCTION_MAX_TIMEOUT, TimeUnit.MINUTES);
                  } else {
                     resultList = (List<?>) rcRegion.getResult();
                  }
                  return resultList;
               } catch (FunctionException e) {
                  if (i != NUM_RETRIES - 1) {
                     String fullStackTrace = ExceptionUtils.getFullStackTrace(e);
                     if (fullStackTrace.contains(FUNCTION_NOT_REGISTERED_ERROR_MESSAGE)) {
                        handleFunctionNotRegisteredException();
                     } else {
                        throw e; // This will not retry
                     }
                  } else {
                     throw e;
                  }
               } catch (InterruptedException e) {
                  throw new FunctionException("Function call was interrupted", e);
               }
            }
         } catch (FunctionException e) {
            // retry on FunctionInvocationTarget to support fail over
            if (e.getCause() instanceof FunctionInvocationTargetException) {
               if (CacheFactory.getAnyInstance().isClosed()) {
                  // abort retry if current node already started shutdown
                  logger.warn("Gemfire cache is closed, function call failed: " + ExceptionUtils.getMessage(e));
                  throw e;
               }
               ex = e;
               logger.warn("Function call " + funcFullName + " failed (will try to reexecute on another node): Server " +
                     member.getName() + " gone away: " + ExceptionUtils.getMessage(e));
            } else if ((e.getCause() instanceof FunctionNotRegisteredException) || 
                      (e.getCause() instanceof NotInitializedException)) {
               // Not-registered and not-initialized failures move on to the next member and are
               // logged at warn level.
               ex = e;
               logger.warn("Function call " + funcFullName + " failed (will try to reexecute on another node): Server " +
                     member.getName() + " is not initialized or has no such function: " + ExceptionUtils.getMessage(e));
            } else {
               // for all other exceptions rethrow the function-execution exception
               logger.warn("Function call " + funcFullName + " failed :" + ExceptionUtils.getMessage(e), e);
               throw e;
            }
         }
      }
      // send exception to client if retries did not succeed
      throw new FunctionException("Failed to execute function on member of group " + group + ": " + ExceptionUtils.getMessage(ex), ex);
   }

   public static List<?> tryOnLocalMemberByPassGemfire(String funcFullName,
         String group, GemfireFunctionArguments gfArgs, long timeout, TimeUnit timeUnit)
            throws FunctionException {
      // Stays null when no local call is made, or when the local call fails as not registered; the
      // caller then takes the Geode path.
      List<?> resultList = null;
      // only special groups and groups of this process are called locally
      if (
            group.equals("CONTROLLER_GROUP") ||
            group.equals("ANALYTICS_GROUP") ||
            group.equals("FSDB_GROUP") ||
            group.equals("SHARD_GROUP") ||
            group.contains(PlatformEnvironment.getProcessInstanceId())) {
         // A local call happens when the group is one of the four fixed names, or when the group
         // name contains this process's instance id as a substring.
         try {
            resultList = onLocalMemberByPassGemfire(funcFullName, gfArgs, timeout, timeUnit);
         } catch (FunctionException fnEx) {
            // Only a FunctionNotRegisteredException as the deepest cause is swallowed, which lets
            // the caller fall back to Geode. Any other root cause is rethrown, and the remote path
            // is not tried.
            if (fnEx.getRootCause() instanceof FunctionNotRegisteredException) {
               logger.error("Local call failed for " + funcFullName + ", " + group + ", " + fnEx.getMessage());
            } else {
               logger.error("Unexpected exception for " + funcFullName + ", " + group + ", " + fnEx.getMessage());
               throw fnEx;
            }
         }
      }
      return resultList;
   }

   public static List<?> onLocalMemberByPassGemfire(String funcFullName,
         GemfireFunctionArguments gfArgs) throws FunctionException {
      // Uses a timeout of -1, so the default wait applies.
      return onLocalMemberByPassGemfire(funcFullName, gfArgs, -1, null);
   }

   public static List<?> onLocalMemberByPassGemfire(String funcFullName,
         GemfireFunctionArguments gfArgs, long timeout, TimeUnit timeUnit) throws FunctionException {
      // Hands gfArgs and a plain receiver straight to topFunction's local execution instead of
      // going through FunctionService; no socket policy is set on this path.
      gfArgs.setFunctionName(funcFullName);
      gfArgs.setCalledByClient(false);
      FunctionException e = null;
      try {
         GemfireFunctionResultReceiver resultReceiver = new GemfireFunctionResultReceiver();
         GemfireFunctionHandler.getInstance().topFunction.executeOnLocalMember(gfArgs, resultReceiver);
         List<?> resultList;
         if (timeout <= 0) {
            if (FUNCTION_MAX_TIMEOUT > 0) {
               resultList =
                     (List<?>) resultReceiver.getResult(FUNCTION_MAX_TIMEOUT, TimeUnit.MINUTES);
            } else {
               resultList = (List<?>) resultReceiver.getResult();
            }
         } else {
            resultList = (List<?>) resultReceiver.getResult(timeout, timeUnit);
         }
         return resultList;
      } catch (FunctionException fnEx) {
         // Not-registered and not-initialized causes are kept and rethrown below, wrapped in a new
         // FunctionException about the local member; tryOnLocalMemberByPassGemfire decides from
         // the root cause whether to go remote.
         if ((fnEx.getCause() instanceof FunctionNotRegisteredException) ||
               (fnEx.getCause() instanceof NotInitializedException)) {
            e = fnEx;
            logger.warn("Function call " + funcFullName + " failed (will try to reexecute on another node): " +
                  "Server is not initialized or has no such function: " +
                  ExceptionUtils.getMessage(fnEx));
         } else {
            // for all other exceptions rethrow the function-execution exception
            logger.warn("Function call " + funcFullName + " failed :" + ExceptionUtils.getMessage(fnEx), fnEx);
            throw fnEx;
         }
      } catch (InterruptedException e1) {
         throw new FunctionException("Function call was interrupted", e1);
      }
      throw new FunctionException("Failed to execute function on local member : " + ExceptionUtils.getMessage(e), e);
   }

   public static <T extends PlatformResult> List<T> onMembers(String funcFullName, String group,
         UserContext context, Object[] args, Class<T> resultType) {
      GemfireFunctionArguments gfArgs =
            GemfireFunctionArguments.create(args, context);
      // Broadcast with the default wait; resultType reaches the receiver, so member exceptions
      // become error results.
      return onMembersWithTimeOut(funcFullName, group, -1, null, gfArgs, resultType);
   }

   public static List<?> onMembers(String funcFullName, String group,
         UserContext context, Object[] args) {
      GemfireFunctionArguments gfArgs =
            GemfireFunctionArguments.create(args, context);
      return onMembers(funcFullName, group, gfArgs);
   }

   public static <T extends PlatformResult> List<T> onMembersWithTimeOut(String funcFullName,
         String group, long timeout, TimeUnit timeUnit, GemfireFunctionArguments gfArgs,
         Class<T> resultType) throws FunctionException {

      // All group members run the function in one execution and share one receiver, so there is no
      // per-member failover, and an empty group is not checked here.
      gfArgs.setFunctionName(funcFullName);
      gfArgs.setCalledByClient(false);
      if ((gfArgs.getUserContext() instanceof PlatformUserContext) && (logger.isDebugEnabled())) {
         distrFunctionLogger.debug(distrFunctionMessage + funcFullName, new java.lang.Throwable());
      }

      DistributedSystem.setThreadsSocketPolicy(CONSERVE_SOCKETS);

      try {
         for (int i = 0; i < NUM_RETRIES; i++) {
            try {
               // FunctionService.onMembers(group) targets every member of the named group.
               Execution execution = FunctionService.onMembers(group);
               // If a caller passes a null resultType, the receiver keeps member exceptions and
               // getResult raises them.
               ResultCollector<?, ?> rcRegion =
                     execution.withArgs(gfArgs)
                           .withCollector(new GemfireFunctionResultReceiver(resultType))
                           .execute("topFunction");
               List<T> resultList;
               if (timeout <= 0) {
                 if (FUNCTION_MAX_TIMEOUT > 0) {
                    resultList =
                          (List<T>) rcRegion.getResult(FUNCTION_MAX_TIMEOUT, TimeUnit.MINUTES);
                 } else {
                    resultList = (List<T>) rcRegion.getResult();
                 }
               } else {
                  resultList = (List<T>) rcRegion.getResult(timeout, timeUnit);
               }
               return resultList;
            } catch (FunctionException e) {
               // Same retry rule as the member paths: only the not-registered text retries, for at
               // most NUM_RETRIES attempts.
               if (i != NUM_RETRIES - 1) {
                  String fullStackTrace = ExceptionUtils.getFullStackTrace(e);
                  if (fullStackTrace.contains(FUNCTION_NOT_REGISTERED_ERROR_MESSAGE)) {
                     handleFunctionNotRegisteredException();
                  } else {
                     throw e; // This wll not retry
                  }
               } else {
                  throw e;
               }
            } catch (InterruptedException e) {
               throw new FunctionException("Function call was interrupted", e);
            }
         }
         return null;
      } catch (FunctionException e) {
         logger.warn("Function call " + funcFullName + " failed :" + ExceptionUtils.getMessage(e), e);
         throw e;
      }
   }

   public static List<?> onMembers(String funcFullName, String group,
         GemfireFunctionArguments gfArgs) throws FunctionException {

      // Untyped broadcast with the same retry rule and the FUNCTION_MAX_TIMEOUT wait; member
      // exceptions other than not-registered ones are raised from getResult.
      gfArgs.setFunctionName(funcFullName);
      gfArgs.setCalledByClient(false);
      if ((gfArgs.getUserContext() instanceof PlatformUserContext) && (logger.isDebugEnabled())) {
         distrFunctionLogger.debug(distrFunctionMessage + funcFullName, new java.lang.Throwable());
      }

      DistributedSystem.setThreadsSocketPolicy(CONSERVE_SOCKETS);

      try {
         for (int i = 0; i < NUM_RETRIES; i++) {
            try {
               Execution execution = FunctionService.onMembers(group);
               ResultCollector<?, ?> rcRegion =
                     execution.withArgs(gfArgs).withCollector(new GemfireFunctionResultReceiver())
                           .execute("topFunction");
               List<?> resultList;
               if (FUNCTION_MAX_TIMEOUT > 0) {
                  resultList =
                        (List<?>) rcRegion.getResult(FUNCTION_MAX_TIMEOUT, TimeUnit.MINUTES);
               } else {
                  resultList =
                        (List<?>) rcRegion.getResult();
               }
               return resultList;
            } catch (FunctionException e) {
               if (i != NUM_RETRIES - 1) {
                  String fullStackTrace = ExceptionUtils.getFullStackTrace(e);
                  if (fullStackTrace.contains(FUNCTION_NOT_REGISTERED_ERROR_MESSAGE)) {
                     handleFunctionNotRegisteredException();
                  } else {
                     throw e; // This wll not retry
                  }
               } else {
                  throw e;
               }
            } catch (InterruptedException e) {
               throw new FunctionException("Function call was interrupted", e);
            }
         }
         return null;
      } catch (FunctionException e) {
         logger.warn("Function call " + funcFullName + " failed :" + ExceptionUtils.getMessage(e), e);
         throw e;
      }
   }

   /**
    * Called between retries: re-registers topFunction on this node if FunctionService no longer
    * lists it, then waits one second before the caller tries again.
    */
   private static void handleFunctionNotRegisteredException() {
      logger.warn("Function execution failed due to function not registered error. Retrying again..");
      if (!FunctionService.isRegistered("topFunction")) {
         logger.warn("Top function is not registered. Trying to register it again,"
                   + " before retrying ...");
         GemfireFunctionHandler.getInstance().registerTopFunction();
      }
      try {
         // An interrupt during the pause becomes a RuntimeException. It is not a
         // FunctionException, so it passes the retry and failover catches to the caller.
         Thread.sleep(SLEEP_TIME_FOR_RETRIES_MILLIS);
      } catch (InterruptedException ie) {
         throw new java.lang.RuntimeException(ie);
      }
   }


   // --------------------------------------------------------------
   // The following group of call functions send commands to the
   // GemFire nodes holding the given region.
   // The "Region" is indicative of the storage location, not
   // necessarily a single process, despite the method names.
   // --------------------------------------------------------------
   @SuppressWarnings("unchecked")
   public static <T extends PlatformResult> T onRegionPR(String funcFullName,
         String regionName, UserContext context, Class<T> resultType, PlatformTracer tracer, RegionArgumentsInterface<?, ?> firstArg,
         Object... args) {
      // Delegates with a timeout of -1, so the wait falls back to FUNCTION_MAX_TIMEOUT.
      return onRegionPRWithTimeout(funcFullName, regionName, context, resultType, tracer, firstArg, -1, null, 
                                   args);
   }

   public static <T extends PlatformResult> T onRegionPRWithTimeout(
         String funcFullName, String regionName, UserContext context, Class<T> resultType, PlatformTracer tracer,
         RegionArgumentsInterface<?, ?> firstArg, long timeout,
         TimeUnit timeUnit, Object... args) {
      // Exceptions from the call or the merge, InterruptedException included, become an error
      // result through handleException; the caller's tracer is set last.
      T result = null;
      try {
         List<?> resultList =
               onRegionWithTimeout(funcFullName, regionName, context, firstArg,
                     timeout, timeUnit, args);

         result =
             mergePlatformResults(resultList, resultType,
                                  tracer);
      } catch (Exception e) {
        result =
             handleException(resultType, funcFullName, tracer, e); 
      }
      result.setTracer(tracer);
      return result;
   }

   public static List<?> onRegion(String funcFullName, String regionName,
         UserContext context, RegionArgumentsInterface<?, ?> firstArg, Object... args) {
      // This create overload takes the region arguments as a separate first argument; onRegion
      // reads them back with getRegionArguments to build the filter.
      GemfireFunctionArguments gfArgs =
            GemfireFunctionArguments.create(firstArg, args, context);
      return onRegion(funcFullName, regionName, gfArgs);
   }

   public static List<?> onRegionWithTimeout(String funcFullName,
         String regionName, UserContext context, RegionArgumentsInterface<?, ?> firstArg, long timeout,
         TimeUnit timeUnit, Object... args) throws FunctionException,
         InterruptedException {
      GemfireFunctionArguments gfArgs =
            GemfireFunctionArguments.create(firstArg, args, context);
      return onRegionWithTimeout(funcFullName, regionName, timeout, timeUnit,
            gfArgs);
   }

   public static List<?> onRegion(String funcFullName, String regionName,
         GemfireFunctionArguments gfArgs) {

      gfArgs.setFunctionName(funcFullName);
      gfArgs.setCalledByClient(false);
      if ((gfArgs.getUserContext() instanceof PlatformUserContext) && (logger.isDebugEnabled())) {
         distrFunctionLogger.debug(distrFunctionMessage + funcFullName, new java.lang.Throwable());
      }
      DistributedSystem.setThreadsSocketPolicy(CONSERVE_SOCKETS);

      // The region is looked up by name in this process's cache.
      Cache cache = CacheFactory.getAnyInstance();
      Region<?, ?> region = cache.getRegion(regionName);

      RegionArgumentsInterface<?, ?> regionArguments = gfArgs.getRegionArguments();
      // The filter routes execution to the nodes holding those keys rather than to every node of
      // the region.
      Execution execution = FunctionService.onRegion(region).withFilter(regionArguments.getFilter());
      ResultCollector<?, ?> rcRegion =
            execution.withArgs(gfArgs).withCollector(new GemfireFunctionResultReceiver())
                  .execute("topFunction");
      // This path has no retry or failover: a failure is logged and rethrown, and an interrupt is
      // wrapped.
      try {
         List<?> resultList;
         if (FUNCTION_MAX_TIMEOUT > 0) {
            resultList = (List<?>) rcRegion.getResult(FUNCTION_MAX_TIMEOUT, TimeUnit.MINUTES);
         } else {
            resultList = (List<?>) rcRegion.getResult();
         }
         return resultList;
      } catch (FunctionException e) {
         logger.warn("Function call " + funcFullName + " failed :" + ExceptionUtils.getMessage(e), e);
         throw e;
      } catch (InterruptedException e) {
         throw new FunctionException("Function call was interrupted", e);
      }
   }

   public static List<?> onRegionWithTimeout(String funcFullName, String regionName, long timeout,
        TimeUnit timeUnit, GemfireFunctionArguments gfArgs) throws FunctionException, InterruptedException {
      gfArgs.setFunctionName(funcFullName);
      gfArgs.setCalledByClient(false);
      if ((gfArgs.getUserContext() instanceof PlatformUserContext) && (logger.isDebugEnabled())) {
         distrFunctionLogger.debug(distrFunctionMessage + funcFullName, new java.lang.Throwable());
      }
      DistributedSystem.setThreadsSocketPolicy(CONSERVE_SOCKETS);

      Cache cache = CacheFactory.getAnyInstance();
      Region<?, ?> region = cache.getRegion(regionName);

      RegionArgumentsInterface<?, ?> regionArguments = gfArgs.getRegionArguments();

      Execution execution =
            FunctionService.onRegion(region).withFilter(regionArguments.getFilter());
      ResultCollector<?, ?> rcRegion =
            execution.withArgs(gfArgs).withCollector(new GemfireFunctionResultReceiver())
                  .execute("topFunction");
      List<?> resultList;
      // With a timeout of zero or less, the default wait applies and a FunctionException is logged
      // before it is rethrown. With a positive timeout, exceptions, InterruptedException included,
      // reach the caller unlogged.
      if (timeout <= 0) {
         try {
            if (FUNCTION_MAX_TIMEOUT > 0) {
               resultList = (List<?>) rcRegion.getResult(FUNCTION_MAX_TIMEOUT, TimeUnit.MINUTES);
            } else {
               resultList = (List<?>) rcRegion.getResult();
            }
         } catch (FunctionException e) {
            logger.warn("Function call " + funcFullName + " failed :" + ExceptionUtils.getMessage(e), e);
            throw e;
         }
      } else {
         resultList = (List<?>) rcRegion.getResult(timeout, timeUnit);
      }
      return resultList;
   }

   // --------------------------------------------------------------
   // Aggregation within and across PlatformResults. In the following methods,
   // T is defined as a sub-class of PlatformResult.
   // --------------------------------------------------------------
   /**
    * See {@link PlatformResult#merge(PlatformResult)} for merge semantics.
    * 
    * @param resultList
    * @param resultType
    * @return null if resultList is empty; otherwise, a PlatformResult
    */
   @SuppressWarnings("unchecked")
   public static <T extends PlatformResult> T mergePlatformResults(
         List<?> resultList, Class<T> resultType, PlatformTracer tracer) {

      // The first non-null element becomes the accumulator, and later ones are merged into it, so
      // that element object itself is changed. Example: [a, null, b] gives a, then a.merge(error
      // for null), then a.merge(b).
      T result = null;
      if (resultList != null) {
         T errorResult;
         if (resultList.size() > 0) {
            for (Object node : resultList) {
               try {
                  // At runtime the cast checks only against PlatformResult, the erasure of T. An
                  // element of another type raises the ClassCastException handled below, while a
                  // different PlatformResult subclass passes.
                  T nodeResult = (T) node;
                  if (nodeResult != null) {
                     if (result == null) {
                        result = nodeResult;
                     } else {
                        result.merge(nodeResult);
                     }
                     // Each node's tracer is added to the caller's tracer, which later replaces
                     // the merged result's own tracer.
                     if (tracer != null) {
                       tracer.add(nodeResult.getTracer());
                     }
                  } else {
                     // A null element is recorded as an error result built for resultType instead
                     // of being skipped.
                     String msg = "Received null PlatformResult";
                     errorResult = PlatformResult.createErrorResult(resultType, msg, tracer);
                     if (result == null) {
                        result = errorResult;
                     } else {
                        result.merge(errorResult);
                     }
                     logger.error(msg);
                  }
               } catch (ClassCastException e) {
                  String msg = "Received a result of incorrect type from the server";
                  errorResult = PlatformResult.createErrorResult(resultType, msg, e, tracer);
                  if (result == null) {
                     result = errorResult;
                  } else {
                     result.merge(errorResult);
                  }
                  logger.error(msg, e);
               } catch (Throwable e) {
                  String msg = "Exception occurred when merging platform result";
                  errorResult = PlatformResult.createErrorResult(resultType, msg, e, tracer);
                  if (result == null) {
                     result = errorResult;
                  } else {
                     result.merge(errorResult);
                  }
                  logger.error(msg, e);
               }
            }
            // With a tracer and a non-empty list, result cannot be null here, since every element
            // either sets it or is merged into it.
            if (tracer != null) {
               assert(result != null);
               result.setTracer(tracer);
            }
         }
      } else {
         // A null list gives an error result rather than null; the assert fires only when
         // assertions are enabled.
         assert(false);
         // should never reach here; something strange happened
         String msg = "Cannot create PlatformResult: Result list is null";
         result = PlatformResult.createErrorResult(resultType, msg, tracer);
      }
      return result;
   }
   
   public static <T extends PlatformResult> T handleException(
                   Class<T> resultType, String funcName, PlatformTracer tracer, Exception exception) {
      // Both texts mark timeouts; the second is the start of the message
      // GemfireFunctionResultReceiver throws when its timed wait expires.
      String timeoutErrorMessage1 = "All results not received in time provided";
      String timeoutErrorMessage2 = "Failed to receive all results as it timed out";
      
      T result;
      // The same text is logged below and searched for the timeout markers.
      String message = funcName + " failed : " + ExceptionUtils.getMessage(exception);
      result = PlatformResult.createErrorResult(resultType, message, exception, tracer);
      
      List<PlatformError> errors = result.getErrors();
      if (errors != null && errors.size() > 0) {
         // Only the last error in the list is examined and changed.
         PlatformError error = errors.get(errors.size() - 1);
         // Code 113 is logged as a warning without the stack trace; any other code is logged as an
         // error with the exception.
         if (error.code.intValue() == 113) {
            logger.warn(message);
         } else {
            logger.error(message, exception);
         }
         // timeouts are reported as internal server errors
         if (message.contains(timeoutErrorMessage1) || message.contains(timeoutErrorMessage2)) {
            // Example: when a 5-second wait expires and the receiver's "Failed to receive all
            // results as it timed out. Timeout:5 SECONDS" reaches this message, the last error's
            // code becomes 500.
            error.code = 500;
         }
      }

      return result;
   }
   
   // --------------------------------------------------------------
   // These inner classes are for function call results
   // --------------------------------------------------------------
   public static class GemfireFunctionResultReceiver implements
         ResultCollector<Object, Object> {
      /**
       * Vector synchronizes each add. Geode calls addResult for each member result and endResults
       * when done, while the caller blocks in getResult until finished is set.
       */
      private Vector<Object> results = new Vector<Object>();
      /**
       * The last exception that is neither not-registered nor not-initialized, kept only when
       * resultType is null; getResult raises it before returning anything.
       */
      private java.lang.Throwable throwable = null;
      /**
       * The last not-registered or not-initialized exception; getResult raises it only if no
       * result arrived.
       */
      private java.lang.Throwable notRegisteredException = null;
      /**
       * Set by endResults; both getResult variants wait on it.
       */
      private SyncEvent finished = new SyncEvent();
      /**
       * Null keeps exceptions as throwables; a PlatformResult subclass turns them into error
       * results inside the list.
       */
      private Class<?> resultType = null;
      public GemfireFunctionResultReceiver() {
         resultType = null;
      }
      public GemfireFunctionResultReceiver(Class<?> resultType) {
        this.resultType = resultType;
      }
      public void addResult(DistributedMember member, Object result) {
         addResult(member.getName(), result);
      }

      public void addResult(String memberName, Object result) {
         // Example: with resultType set to a PlatformResult subclass, an exception from member m1
         // is added as an error result whose message names m1 and whose tracer holds the stack
         // trace, so merging treats it like any other node result.
         if (result instanceof java.lang.Throwable) {
            java.lang.Throwable throwable = (java.lang.Throwable) result;
            if ((result instanceof FunctionNotRegisteredException) ||
                (result instanceof NotInitializedException)) {
               // Kept apart from other exceptions so another member's successful result can still
               // be returned by getResult.
               notRegisteredException = throwable;
            } else {
              // A non-null resultType that is not a PlatformResult leaves the exception
              // unrecorded.
              if (resultType != null) {
                if (PlatformResult.class.isAssignableFrom(resultType)) {
                    // create a PlatformResult object based on the result type
                    // to avoid handling each exception in caller
                    PlatformTracer tracer = new PlatformTracer(ExceptionUtils.getFullStackTrace(
                                                               throwable));
                    // The tracer is ended right after creation, holding the stack trace text it
                    // was given.
                    tracer.end();
                    String msg = "Server " + memberName + " has thrown an exception: " + ExceptionUtils.getMessage(
                                 throwable);
                    results.add(PlatformResult.createErrorResult(resultType.asSubclass(
                                PlatformResult.class), msg, throwable, tracer));  
                }
              } else {
                // A later throwable overwrites an earlier one, so only the last is raised.
                this.throwable = throwable;
              }
            }
         } else {
            results.add(result);
         }
      }

      /**
       * Resets the collected state but not finished, so a receiver that has already ended stays
       * signaled.
       */
      public void clearResults() {
         results.clear();
         throwable = null;
         notRegisteredException = null;
      }

      public void endResults() {
         // Releases any thread waiting in getResult.
         finished.setEvent();
      }

      public Object getResult() throws FunctionException {
         // A false return from the wait is reported as an interrupted execution, not as a timeout.
         if (!finished.waitForEvent(0)) {
            throw new FunctionException("Execution interrupted");
         }
         // Check order: a stored throwable wins over everything, then a not-registered exception,
         // but only when no result arrived. Example: if one member returns a result and another is
         // not initialized, the one-element list is returned.
         if (throwable != null) {
            throw new FunctionException(throwable);
         }
         if (notRegisteredException != null && results.isEmpty()) {
            throw new FunctionException(notRegisteredException);
         }
         assert(! results.isEmpty());
         // Returns the receiver's own Vector, not a copy.
         return results;
      }

      public Object getResult(long timeout, TimeUnit timeUnit)
            throws FunctionException, InterruptedException {
         // The timeout is converted to milliseconds, so 2 MINUTES waits 120000 ms. A false return
         // becomes the timeout message that handleException recognizes and maps to code 500.
         boolean signaled = finished.waitForEvent(timeUnit.toMillis(timeout));
         if ( !signaled ) {
            throw new FunctionException("Failed to receive all results as it timed out. Timeout:"+timeout + " " + timeUnit.toString());
         }
         if (throwable != null) {
            throw new FunctionException(throwable);
         }
         if (notRegisteredException != null && results.isEmpty()) {
            throw new FunctionException(notRegisteredException);
         }
         assert(! results.isEmpty());
         return results;
      }
   }
}
