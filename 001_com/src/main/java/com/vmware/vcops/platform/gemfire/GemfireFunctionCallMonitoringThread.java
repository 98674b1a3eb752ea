/*
 * Samples the stacks of function calls that are still running. startMonitoringFunction puts a
 * state for the current user's call into the shared callMap, under a key unique to that call. The
 * run loop wakes about every half interval and records the monitored thread's stack into that
 * state, with the elapsed time. It logs and drops any call that has gone past the timeout. When a
 * call ends, stopMonitoringFunction removes its entry, and logFunctionCallInfo logs the duration,
 * adding the collected stacks for mid-length calls; the loop and this logging lock on the same
 * state object.
 */
package com.vmware.vcops.platform.gemfire;

import com.vmware.vcops.platform.api.UserContextHolder;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Monitoring Thread is started from GemFireFunctionHandler if monitoring of stack traces
 * is switched on.
 */
public class GemfireFunctionCallMonitoringThread implements Runnable {

   private static final Logger logger = LogManager.getLogger(GemfireFunctionCallMonitoringThread.class);

   // Key is "functionName + UUID"
   public static volatile Map<String, GemfireFunctionCallMonitoringState> callMap =
         new ConcurrentHashMap<String, GemfireFunctionCallMonitoringState>();

   /**
    * Never returns. Interval and timeout are read once, so property changes after start are not
    * seen by this loop.
    */
   public void run() {
      long monitoringInterval = GemfireProperties.getLoadedProperties().getCallMonitoringIntervalInMillis();
      long monitoringTimeout = GemfireProperties.getLoadedProperties().getCallMonitoringTimeoutInMillis();
      long refTime;
      long curTime;
      long sleepTime;
      String key;
      String stackTraceKey;
      GemfireFunctionCallMonitoringState state;
      long callDuration;
      Iterator<String> functionIterator;
      while (true) {
         refTime = System.currentTimeMillis();
         // The iterator is weakly consistent, so entries added during a scan may or may not be
         // visited in that pass.
         functionIterator = callMap.keySet().iterator();
         while (functionIterator.hasNext()) {
            try {
               key = functionIterator.next();
               curTime = System.currentTimeMillis();
               state = callMap.get(key);
               // The entry can vanish between next() and get() when the call finishes or the loop
               // removed it, so a null here is expected.
               if (state != null) {
                  // Throttles sampling to at most once per half interval per call. For example,
                  // with a 10000 ms interval, a call is sampled again only after 5000 ms have
                  // passed since its last recording.
                  if (curTime - state.getLastStackTraceRecordedAt() >= monitoringInterval / 2) {
                     StackTraceElement[] stackTraceElements = state.getThreadToMonitor().getStackTrace();
                     StringBuilder sb = new StringBuilder();
                     for (StackTraceElement element : stackTraceElements) {
                        sb.append(element + System.lineSeparator());
                     }
                     // The whole stack text is the map key, so repeated samples of an identical
                     // stack collapse into one entry that gathers several times.
                     stackTraceKey = sb.toString();

                     callDuration = curTime - state.getStartTime();
                     // Locks the state because logFunctionCallInfo reads the collected traces
                     // under the same monitor, so it never sees a half-updated map.
                     synchronized (state) {
                        LinkedHashMap<String, String> stackTraceMap = state.getStackTraceMap();
                        if (stackTraceMap == null) {
                           stackTraceMap = new LinkedHashMap<String, String>();
                        }
                        if (stackTraceMap.containsKey(stackTraceKey)) {
                           String previousStackTraceValue = stackTraceMap.get(stackTraceKey);
                           // For example, a stack first seen at 5000 ms and again at 10000 ms ends
                           // with the value "at 5000 ms, at 10000 ms".
                           String newStackTraceValue = previousStackTraceValue + ", at " + callDuration + " ms";
                           stackTraceMap.put(stackTraceKey, newStackTraceValue);
                        } else {
                           String stackTraceValue = "at " + callDuration + " ms";
                           stackTraceMap.put(stackTraceKey, stackTraceValue);
                        }
                        state.setStackTraceMap(stackTraceMap);
                        state.setLastStackTraceRecordedAt(curTime);
                     }

                     // The timeout is measured from the state's start time. The call is logged as
                     // long running and removed here, so later scans skip it.
                     if (callDuration > monitoringTimeout) {
                        logger.info("User : " + state.getUserName() + " executed " + state.getFunctionName()
                              + " and it took " + "Long running / Aborted" + " with following stack trace:"
                              + System.lineSeparator() + state.getCollectedStackTraces() + System.lineSeparator()
                              + "stackTrace Ended");
                        callMap.remove(key);
                     }
                  }
               }
            } catch (Exception e) {
               // Caught per entry, so one failing call does not stop the scan or kill the thread.
               logger.error("Exeption in Monitoring thread", e);
            }
         }
         // Subtracts the scan time so passes start about half an interval apart. For example, with
         // a 10000 ms interval and a 300 ms scan, it sleeps 4700 ms; a scan longer than 5000 ms
         // gives no sleep at all.
         sleepTime = (monitoringInterval / 2) - (System.currentTimeMillis() - refTime); // sleep for half the interval
                                                                                        // time
         if (sleepTime > 0) {
            try {
               Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
               // The interrupt is only logged, and the loop goes on to the next pass.
               logger.info("Interrupted Exception in functionMonitoringThread");
            }
         }
      }
   }

   /**
    * Returns the key that must be handed to stopMonitoringFunction. It returns null when
    * monitoring is off, the name is null, or there is no user context or user name.
    */
   public static String startMonitoringFunction(String functionName) {
      if (GemfireProperties.getLoadedProperties().isMonitoringStackTracesOn()
            && functionName != null
            && UserContextHolder.get() != null
            && UserContextHolder.get().getUserName() != null) {
         String callMapKey = getUniqueName(functionName);
         callMap.put(
               callMapKey,
               new GemfireFunctionCallMonitoringState(UserContextHolder.get().getUserName(),
                     functionName));
         return callMapKey;
      } else {
         return null;
      }
   }

   /**
    * Removes the entry and returns its state only for calls under the timeout. Longer calls get
    * null, their stacks being left to the monitoring loop.
    */
   public static GemfireFunctionCallMonitoringState stopMonitoringFunction(String callMapKey, long execTime) {
      if (GemfireProperties.getLoadedProperties().isMonitoringStackTracesOn()
            && callMapKey != null) {
         GemfireFunctionCallMonitoringState removed = callMap.remove(callMapKey);
         // The entry is removed whatever the time. For example, with a 60000 ms timeout, an
         // execTime of 2000 returns the state, and 70000 returns null.
         return execTime < GemfireProperties.getLoadedProperties().getCallMonitoringTimeoutInMillis() ? removed : null;
      } else {
         return null;
      }
   }

   /**
    * The UUID is appended without a separator, so two calls to the same function still get
    * distinct keys.
    */
   private static String getUniqueName(String functionName) {
      StringBuilder sb = new StringBuilder(functionName);
      sb.append(UUID.randomUUID());
      return sb.toString();
   }

   /**
    * A null state, as from a timed-out or unmonitored call, logs only the duration.
    */
   public static void logFunctionCallInfo(GemfireFunctionCallMonitoringState state, String functionName,
         String userName,
         long execTimeInMillis) {
      String logMessage = "User : " + userName + " executed " + functionName + " and it took " + execTimeInMillis + " ms";
      String collectedStackTraces = null;
      if (state != null) {
         synchronized (state) {
            collectedStackTraces = state.getCollectedStackTraces();
         }
      }
      if (collectedStackTraces != null) {
         // Stacks are attached only when the interval is at most execTime and execTime is under
         // the timeout. For example, with a 10000 ms interval and a 60000 ms timeout, 15000 ms
         // gets stacks and 3000 ms does not; longer calls were logged by the loop.
         if (execTimeInMillis >= GemfireProperties.getLoadedProperties().getCallMonitoringIntervalInMillis()
               && execTimeInMillis < GemfireProperties.getLoadedProperties().getCallMonitoringTimeoutInMillis()) {
            logMessage += " with following stack trace:" + System.lineSeparator()
                  + collectedStackTraces
                  + System.lineSeparator() + "stackTrace Ended";
         }
      }
      logger.info(logMessage);
   }
}
