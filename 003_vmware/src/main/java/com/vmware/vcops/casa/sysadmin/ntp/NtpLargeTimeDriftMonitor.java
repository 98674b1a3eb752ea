package com.vmware.vcops.casa.sysadmin.ntp;

import com.vmware.vcops.casa.support.MembershipHelper;
import com.vmware.vcops.casa.support.RequestIdManager;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

/**
 * This is a monitor that is in charge of detecting large time drifts between
 * nodes in the cluster, and calling a force ntp update on all nodes when that
 * situation occurs.
 * 
 * The monitor should run only on one node, the admin slice. Any other node
 * won't do anything.
 */

public class NtpLargeTimeDriftMonitor implements Runnable {
   private final Logger log = LoggerFactory.getLogger(getClass());
   
   /**
    * Defaults: 10 s passed to getNtpCurrentTimes, 600 s passed to forceNtpTimeSync, and a drift
    * limit of 20000 ms.
    */
   private long timeoutForHttpGetNodeTimeSec = 10;
   private long timeoutForHttpForceTimeSyncSec = TimeUnit.MINUTES.toSeconds(10);
   private long maxTimeDriftToAllowMs = TimeUnit.SECONDS.toMillis(20);
   private int numFailuresBeforeLoggingAtWarn = 10;
   private int numFailuresBeforeLoggingAtError = 1000;
   private int numConcurrentFailures = 0;
   
   private RequestIdManager requestIdManager;
   private MembershipHelper membershipHelper;
   private TimeDrift timeDrift;
   private NtpCasaClient ntpCasaClient;
   
   @Override
   public void run() {
      // The request id scope is closed on every exit, including the early return on nodes that are
      // not the admin slice.
      try (final RequestIdManager.RequestIdScope requestIdScope = requestIdManager.createRequestIdScope()) {
         // Other nodes return before the failure counter is touched, so it counts only runs on the
         // admin slice.
         if (!membershipHelper.isAdminSlice()) {
            // Log nothing, just return.
            return;
         }
         
         try {
            final Map<String, NtpCurrentTimeResponse> ntpCurrentTimes = timeDrift.getNtpCurrentTimes(timeoutForHttpGetNodeTimeSec);
            final long currentMaxTimeDriftAcrossClusterMs = timeDrift.maxTimeDriftAcrossClusterMs(ntpCurrentTimes);
            // The comparison is strictly greater, so with the default limit a drift of exactly
            // 20000 ms does not force a sync.
            if (currentMaxTimeDriftAcrossClusterMs > maxTimeDriftToAllowMs) {
               log.info("Force NTP sync since time drift {}ms is over {}ms. Current NTP times across cluster were: {}",
                       currentMaxTimeDriftAcrossClusterMs,
                       maxTimeDriftToAllowMs,
                       ntpCurrentTimes);
               ntpCasaClient.forceNtpTimeSync(timeoutForHttpForceTimeSyncSec);
            }
            // Reset after any run without an exception, whether or not a sync was forced.
            numConcurrentFailures = 0;
         }
         catch (final Exception e) {
            // Exceptions from reading the times and from the forced sync both count as failures.
            // Errors are not caught.
            final String logMessage = "Unable to detect/correct large time drift between nodes:\n" + e;
            numConcurrentFailures += 1; 
            // With the defaults, consecutive failures 1 to 10 log at info, 11 to 1000 at warn and
            // 1001 onward at error. The stack trace is logged only at debug, and only for warn and
            // error.
            if (numConcurrentFailures > numFailuresBeforeLoggingAtError) {
               log.error(logMessage);
               log.debug(e.toString(), e);
            } else if (numConcurrentFailures > numFailuresBeforeLoggingAtWarn) {
               log.warn(logMessage);
               log.debug(e.toString(), e);
            } else {
               log.info(logMessage);
            }
         }
      }
   }

   public RequestIdManager getRequestIdManager() {
      return requestIdManager;
   }

   /**
    * The request id manager gives each monitor run its own request id scope.
    * 
    * @param requestIdManager
    */
   @Required
   public void setRequestIdManager(RequestIdManager requestIdManager) {
      this.requestIdManager = requestIdManager;
   }

   public MembershipHelper getMembershipHelper() {
      return membershipHelper;
   }

   /**
    * The membership helper is required because we want to run this only on the
    * admin slice, and we will ask it if we are running in the admin slice.
    * 
    * @param membershipHelper
    */
   @Required
   public void setMembershipHelper(MembershipHelper membershipHelper) {
      this.membershipHelper = membershipHelper;
   }

   public TimeDrift getTimeDrift() {
      return timeDrift;
   }

   /**
    * The time drift is required so we can determine time differences between
    * nodes in the cluster.
    * 
    * @param timeDrift
    */
   @Required
   public void setTimeDrift(TimeDrift timeDrift) {
      this.timeDrift = timeDrift;
   }

   public long getMaxTimeDriftToAllowMs() {
      return maxTimeDriftToAllowMs;
   }

   public void setMaxTimeDriftToAllowMs(long maxTimeDriftToAllowMs) {
      this.maxTimeDriftToAllowMs = maxTimeDriftToAllowMs;
   }

   public int getNumFailuresBeforeLoggingAtError() {
      return numFailuresBeforeLoggingAtError;
   }

   public void setNumFailuresBeforeLoggingAtError(
           int numFailuresBeforeLoggingAtError) {
      this.numFailuresBeforeLoggingAtError = numFailuresBeforeLoggingAtError;
   }

   public int getNumFailuresBeforeLoggingAtWarn() {
      return numFailuresBeforeLoggingAtWarn;
   }

   public void setNumFailuresBeforeLoggingAtWarn(
           int numFailuresBeforeLoggingAtWarn) {
      this.numFailuresBeforeLoggingAtWarn = numFailuresBeforeLoggingAtWarn;
   }

   public int getNumConcurrentFailures() {
      return numConcurrentFailures;
   }

   public void setNumConcurrentFailures(int numConcurrentFailures) {
      this.numConcurrentFailures = numConcurrentFailures;
   }

   public long getTimeoutForHttpGetNodeTimeSec() {
      return timeoutForHttpGetNodeTimeSec;
   }

   public void setTimeoutForHttpGetNodeTimeSec(long timeoutForHttpGetNodeTimeSec) {
      this.timeoutForHttpGetNodeTimeSec = timeoutForHttpGetNodeTimeSec;
   }

   public NtpCasaClient getNtpCasaClient() {
      return ntpCasaClient;
   }

   @Required
   public void setNtpCasaClient(NtpCasaClient ntpCasaClient) {
      this.ntpCasaClient = ntpCasaClient;
   }

   public long getTimeoutForHttpForceTimeSyncSec() {
      return timeoutForHttpForceTimeSyncSec;
   }

   public void setTimeoutForHttpForceTimeSyncSec(long timeoutForHttpForceTimeSyncSec) {
      this.timeoutForHttpForceTimeSyncSec = timeoutForHttpForceTimeSyncSec;
   }
}
