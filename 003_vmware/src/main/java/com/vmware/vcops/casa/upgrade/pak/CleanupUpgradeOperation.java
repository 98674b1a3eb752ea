/*
 * Cleans a PAK on every slice outside the remote collectors by POSTing to that slice's private
 * cleanup endpoint. It gives the PakUpgradeOperation base the CLEANUP name and the
 * APPLIED_AND_CLEANED expected state. It has no shouldRun override, unlike its remote-collector
 * counterpart. WebappInfo and RestTemplate come from fluent @Required setters and must be set
 * before operateOnSlice.
 */
package com.vmware.vcops.casa.upgrade.pak;

import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vrops.installupgrade.model.enums.NodeScope;
import com.vmware.vrops.installupgrade.model.enums.OperationName;
import com.vmware.vrops.installupgrade.model.enums.PakState;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.web.client.RestTemplate;

public class CleanupUpgradeOperation extends PakUpgradeOperation{

  private static final Logger actionLog = PakManagerLogger.PAK_MANAGER_ACTION_LOGGER;
  private WebappInfo webappInfo;
  private RestTemplate restTemplate;

  @Override
  public OperationName getOperationName() {
    return OperationName.CLEANUP;
  }

  @Override
  public void operateOnSlice(String pakID, String slice) {
    // A null ID or slice fails with IllegalArgumentException before any request is built.
    if (pakID == null) {
      throw new IllegalArgumentException("pakID is null");
    }
    if (slice == null) {
      throw new IllegalArgumentException("slice is null");
    }
    
    // Text replacement turns "p1" into /private/upgrade/slice/pak/p1/operation/cleanup before
    // formUrl applies the slice.
    String url = 
      webappInfo.formUrl(
        slice,
        "/private/upgrade/slice/pak/{pakID}/operation/cleanup"
        .replace("{pakID}", pakID)
      );
    this.actionLog.info("cleaning PAK " + pakID + " on slice " + slice);
    // An empty POST whose Location is discarded; failures propagate as RestTemplate exceptions.
    this.restTemplate.postForLocation(url, null);
  }
  
  @Override
  public NodeScope getNodeScope() {
    return NodeScope.NON_REMOTE_COLLECTORS;
  }

  @Override
  public PakState getExpectedState() {
    return PakState.APPLIED_AND_CLEANED;
  }
  
  
  public WebappInfo getWebappInfo() {
    return webappInfo;
  }

  @Required
  public CleanupUpgradeOperation setWebappInfo(WebappInfo webappInfo) {
    this.webappInfo = webappInfo;
    return this;
  }

  public RestTemplate getRestTemplate() {
    return restTemplate;
  }

  @Required
  public CleanupUpgradeOperation setRestTemplate(RestTemplate restTemplate) {
    this.restTemplate = restTemplate;
    return this;
  }

}
