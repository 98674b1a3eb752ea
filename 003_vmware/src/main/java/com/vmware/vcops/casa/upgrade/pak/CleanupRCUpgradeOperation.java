/*
 * Cleans a staged PAK on remote-collector slices. shouldRun asks PakCommand for the staged PAK's
 * details and lets the step run only when the PAK contains a system update. operateOnSlice then
 * POSTs the cleanup request to the given slice. It shares the CLEANUP name, the endpoint and the
 * APPLIED_AND_CLEANED expected state with CleanupUpgradeOperation, and differs only in node scope
 * and this gate. PakCommand, WebappInfo and RestTemplate must all be injected first.
 */
package com.vmware.vcops.casa.upgrade.pak;

import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vrops.installupgrade.model.enums.NodeScope;
import com.vmware.vrops.installupgrade.model.enums.OperationName;
import com.vmware.vrops.installupgrade.model.enums.PakState;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.web.client.RestTemplate;

public class CleanupRCUpgradeOperation extends PakUpgradeOperation{

  private static final Logger actionLog = PakManagerLogger.PAK_MANAGER_ACTION_LOGGER;
  private WebappInfo webappInfo;
  private RestTemplate restTemplate;
  private PakCommand pakCommand;

  @Override
  public OperationName getOperationName() {
    return OperationName.CLEANUP;
  }
  
  /**
   * Declared final so subclasses keep this gate. A null detail yields false, so the step is
   * skipped rather than failing.
   */
  @Override
  public final boolean shouldRun(String pakID, OrchestratorRunType orchestratorRun) {
    if (pakID == null) {
      throw new IllegalArgumentException("pakID is null");
    }
    final PakManDetail detail = this.pakCommand.queryDetailsOfStagedPak(pakID);
    return (detail != null && detail.isContainsSystemUpdate());
  }

  @Override
  public void operateOnSlice(String pakID, String slice) {
    // Nulls are rejected with IllegalArgumentException before the URL is formed.
    if (pakID == null) {
      throw new IllegalArgumentException("pakID is null");
    }
    if (slice == null) {
      throw new IllegalArgumentException("slice is null");
    }
    
    // Same cleanup endpoint as the non-RC operation; the ID is inserted by text replacement.
    String url = 
      webappInfo.formUrl(
        slice,
        "/private/upgrade/slice/pak/{pakID}/operation/cleanup"
        .replace("{pakID}", pakID)
      );
    this.actionLog.info("cleaning PAK " + pakID + " on RC slice " + slice);
    // Sends no body, ignores the Location, and lets RestTemplate exceptions propagate.
    this.restTemplate.postForLocation(url, null);
  }
  
  @Override
  public NodeScope getNodeScope() {
    // Only remote collectors, which is the complement of CleanupUpgradeOperation's scope.
    return NodeScope.REMOTE_COLLECTORS;
  }

  @Override
  public PakState getExpectedState() {
    return PakState.APPLIED_AND_CLEANED;
  }
  
  
  public WebappInfo getWebappInfo() {
    return webappInfo;
  }

  @Required
  public CleanupRCUpgradeOperation setWebappInfo(WebappInfo webappInfo) {
    this.webappInfo = webappInfo;
    return this;
  }

  public PakCommand getPakCommand() {
    return pakCommand;
  }

  @Required
  public CleanupRCUpgradeOperation setPakCommand(PakCommand pakCommand) {
    this.pakCommand = pakCommand;
    return this;
  }

  public RestTemplate getRestTemplate() {
    return restTemplate;
  }

  @Required
  public CleanupRCUpgradeOperation setRestTemplate(RestTemplate restTemplate) {
    this.restTemplate = restTemplate;
    return this;
  }

}
