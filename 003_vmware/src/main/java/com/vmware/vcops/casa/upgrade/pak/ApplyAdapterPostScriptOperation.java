/*
 * Sends the adapter post-script step of a PAK upgrade to one slice by POSTing to that slice's
 * private upgrade endpoint. It tells the PakUpgradeOperation base which operation it is, which
 * nodes it targets and which PAK state should follow. WebappInfo and RestTemplate are injected
 * through the fluent @Required setters and are both used by operateOnSlice.
 */
package com.vmware.vcops.casa.upgrade.pak;

import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vrops.installupgrade.model.enums.NodeScope;
import com.vmware.vrops.installupgrade.model.enums.OperationName;
import com.vmware.vrops.installupgrade.model.enums.PakState;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.web.client.RestTemplate;

public class ApplyAdapterPostScriptOperation extends PakUpgradeOperation {

  
  private static final Logger actionLog = PakManagerLogger.PAK_MANAGER_ACTION_LOGGER;
  private WebappInfo webappInfo;
  private RestTemplate restTemplate;
  
  @Override
  public OperationName getOperationName() {
    return OperationName.APPLY_ADAPTER_POST_SCRIPT;
  }

  @Override
  public void operateOnSlice(String pakID, String slice) {
    // Nulls are rejected up front with IllegalArgumentException, before they can reach the URL
    // building.
    if (pakID == null) {
      throw new IllegalArgumentException("pakID is null");
    }
    if (slice == null) {
      throw new IllegalArgumentException("slice is null");
    }

    // The PAK ID is spliced into the path by String.replace, so the path for ID "p1" ends in
    // /pak/p1/operation/apply_adapter_post_script before formUrl adds the slice.
    String url = 
    webappInfo.formUrl(
      slice,
      "/private/upgrade/slice/pak/{pakID}/operation/apply_adapter_post_script".replace("{pakID}", pakID)
      );

    actionLog.info("applying adapter post-script PAK " + pakID + " on slice " + slice);
    // The POST carries no body and its Location result is ignored; failures surface as
    // RestTemplate exceptions.
    this.restTemplate.postForLocation(url, null);
  }

  @Override
  public NodeScope getNodeScope() {
    return NodeScope.NON_REMOTE_COLLECTORS;
  }

  @Override
  public PakState getExpectedState() {
    return PakState.APPLIED_ADAPTER_POST_SCRIPT;
  }

  
  public WebappInfo getWebappInfo() {
    return webappInfo;
  }

  @Required
  public ApplyAdapterPostScriptOperation setWebappInfo(WebappInfo webappInfo) {
    this.webappInfo = webappInfo;
    return this;
  }

  public RestTemplate getRestTemplate() {
    return restTemplate;
  }

  @Required
  public ApplyAdapterPostScriptOperation setRestTemplate(RestTemplate restTemplate) {
    this.restTemplate = restTemplate;
    return this;
  }

}
