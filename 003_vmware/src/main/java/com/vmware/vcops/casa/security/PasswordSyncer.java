/*
 * Sends admin password data to a set of slices as a JSON PUT and keeps retrying the slices that
 * did not answer HTTP 200. syncPassword records the failed addresses and the data sent, then
 * starts a background Worker if none is running. The Worker sleeps the configured minutes and
 * calls retryPasswordSync, which drops slices that have left the cluster, resends to the rest and
 * stops the Worker when none remain. The retry set, the saved data and the worker reference are
 * shared across threads and are changed only under this object's lock.
 */
package com.vmware.vcops.casa.security;

import com.vmware.vcops.casa.support.HttpMapFunction;
import com.vmware.vcops.casa.support.HttpMapFunctionConfig;
import com.vmware.vcops.casa.support.HttpMapResponse;
import com.vmware.vcops.casa.support.MembershipHelper;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.casa.support.function.StrFunction;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Causes a sync of the master's password to the slaves. Slices that fail to sync
 * are retried periodically on a background worker until they succeed or leave the cluster.
 *
 */
public class PasswordSyncer {

  private static final Logger log = LoggerFactory.getLogger(PasswordSyncer.class);

  private WebappInfo webappInfo;
  private HttpMapFunctionConfig httpMapFunctionConfig;
  private CasaClusterManager casaClusterManager;
  private MembershipHelper membershipHelper;
  /**
   * Minutes the Worker sleeps before each retry; init rejects zero or negative values.
   */
  private int delayBetweenTriesMinutes;
  /**
   * Addresses of slices whose last send did not return 200. The set is replaced wholesale on every
   * send, not merged.
   */
  private Set<String> retrySlices = new HashSet<>();
  private PasswordSyncData retrySyncData = null;
  private PasswordSyncer.Worker retryWorker = null;

  public void init() {
    // A zero or negative delay fails startup here rather than letting the Worker loop with no
    // pause.
    if (delayBetweenTriesMinutes <= 0) {
      throw new IllegalStateException("PasswordSyncer not initialized: delayBetweenTriesMinutes invalid: " + delayBetweenTriesMinutes);
    }
  }

  public synchronized HttpMapResponse[] syncPassword(final String[] slices, final PasswordSyncData syncData) {
    HttpMapResponse[] results = new HttpMapResponse[0];

    // When neither part is set, nothing is sent and the retry state from an earlier call is left
    // as it was; the empty array is returned.
    if (syncData.getOsUserData() == null && syncData.getAdminUserData() == null) {
      log.info("No suite admin user data to sync.");
    } else {
      log.info("Syncing password of admin user to slices {}", Arrays.toString(slices));
      results = doSyncPassword(slices, syncData);
      // Because determineRetryData replaces the retry set, slices still pending from an earlier
      // call are no longer retried unless they also fail in this call.
      determineRetryData(results, syncData);
      launchRetryThread();
    }
    return results;
  }

  private synchronized void retryPasswordSync() {
    if (!retrySlices.isEmpty()) {
      // remove any unsynced slices that are no longer members

      Set<String> targetSlices = new HashSet<>();
      for (String target: retrySlices) {
        if (membershipHelper.isMember(target)) {
          targetSlices.add(target);
        } else {
          log.info("Slice {} no longer member of the cluster.", target);
        }
      }
      retrySlices = targetSlices;
    }

    if (!retrySlices.isEmpty()) {
      log.info("Retrying a password sync");
      // Resends retrySyncData, the data saved by the most recent send that had a failure.
      HttpMapResponse[] results = doSyncPassword(retrySlices.toArray(new String[retrySlices.size()]), retrySyncData);
      determineRetryData(results, retrySyncData);
    }

    // if no more retries, then shutdown the retry thread
    if (retrySlices.isEmpty()) {
      log.info("No slices left to retry - stopping thread");
      retryWorker.setInactive();
    }
  }

  private HttpMapResponse[] doSyncPassword(final String[] slices, final PasswordSyncData syncData) {

    log.info("Sending password sync of admin user to slices {}", Arrays.toString(slices));

    String requestBody = StrFunction.toJson(syncData);
    HttpMapFunction f = new HttpMapFunction(slices,
        RequestMethod.PUT,
        "/cluster/security/private/passwordsync",
        MediaType.APPLICATION_JSON,
        requestBody,
        webappInfo,
        httpMapFunctionConfig.getTimeoutForPutSec(),
        httpMapFunctionConfig.getRestTemplateFactory());

    return f.execute();
  }

  private void determineRetryData(final HttpMapResponse[] results, final PasswordSyncData syncData) {
    retrySlices = new HashSet<>();
    for (HttpMapResponse response: results) {
      // Any code other than 200 counts as a failure; for responses 200, 500 and 200 from slices a,
      // b and c, the retry set becomes {b}.
      if (response.getHttpCode() != HttpStatus.OK.value()) {
        retrySlices.add(response.getSliceAddress());
      }
    }

    if (!retrySlices.isEmpty()) {
      log.info("Scheduling retry of password sync to slices: {}", retrySlices);
      // Saved only when something failed. With no failures the previous retrySyncData stays, but
      // the empty retry set means it is not sent.
      this.retrySyncData = syncData;
    }
  }

  private void launchRetryThread() {
    // At most one Worker runs; if one is already sleeping, it picks up the new retry set on its
    // next pass.
    if ((retryWorker == null) && !retrySlices.isEmpty()) {
      retryWorker = new PasswordSyncer.Worker(delayBetweenTriesMinutes);
      new Thread(retryWorker).start();
    }
  }

  private class Worker implements Runnable {

    private final int delayMins;
    private boolean active;

    private Worker(final int delayMins) {
      this.delayMins = delayMins;
      this.active = true;
    }

    @Override
    public void run() {
      // The loop checks active only between sleeps, so after setInactive the thread exits once the
      // current pass finishes.
      while (active) {
        try {
          // A delay of 5 sleeps 300000 ms before each retry.
          Thread.sleep(TimeUnit.MINUTES.toMillis(delayMins));
          retryPasswordSync();
        } catch (InterruptedException e) {
          // Restore the interrupted status and stop this worker
          Thread.currentThread().interrupt();
          // Takes the outer lock because setInactive changes retryWorker, which syncPassword reads
          // under that lock.
          synchronized (PasswordSyncer.this) {
            setInactive();
          }
        } catch (Exception e) {
          // Other exceptions are logged and the loop continues, so a failed retry round is tried
          // again after the next sleep.
          log.error("Password sync retry caught exception: {}", e.toString());
          log.info("", e);
        }
      }
      log.info("Password fully synced - stopping worker.");
    }

    /**
     * Runs under the PasswordSyncer lock. Clearing retryWorker lets a
     * later syncPassword start a fresh worker.
     */
    public void setInactive() {
      this.active = false;
      retryWorker = null;
    }
  }

  /*
   * Beans
   */

  public WebappInfo getWebappInfo() {
    return webappInfo;
  }

  @Required
  public void setWebappInfo(final WebappInfo webappInfo) {
    this.webappInfo = webappInfo;
  }

  public HttpMapFunctionConfig getHttpMapFunctionConfig() {
    return httpMapFunctionConfig;
  }

  @Required
  public void setHttpMapFunctionConfig(final HttpMapFunctionConfig httpMapFunctionConfig) {
    this.httpMapFunctionConfig = httpMapFunctionConfig;
  }

  public CasaClusterManager getCasaClusterManager() {
    return casaClusterManager;
  }

  @Required
  public void setCasaClusterManager(final CasaClusterManager casaClusterManager) {
    this.casaClusterManager = casaClusterManager;
  }

  public int getDelayBetweenTriesMinutes() {
    return delayBetweenTriesMinutes;
  }

  @Required
  public void setDelayBetweenTriesMinutes(final int delayBetweenTriesMinutes) {
    this.delayBetweenTriesMinutes = delayBetweenTriesMinutes;
  }

  public MembershipHelper getMembershipHelper() {
    return membershipHelper;
  }

  @Required
  public void setMembershipHelper(final MembershipHelper membershipHelper) {
    this.membershipHelper = membershipHelper;
  }
}
