/*
 * Sends the adapter pre-script step of a PAK upgrade to a single slice through an HTTP POST on
 * that slice's private upgrade endpoint. It reports the operation name, target node scope and
 * expected resulting PAK state to the PakUpgradeOperation base. The fluent @Required setters
 * supply the WebappInfo and RestTemplate that operateOnSlice relies on.
 */
package com.vmware.vcops.casa.upgrade.pak;

import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vrops.installupgrade.model.enums.NodeScope;
import com.vmware.vrops.installupgrade.model.enums.OperationName;
import com.vmware.vrops.installupgrade.model.enums.PakState;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.web.client.RestTemplate;

public class ApplyAdapterPreScriptOperation extends PakUpgradeOperation {

  
  /**
   * Unlike the other operations here, this one logs through a logger named after this class rather
   * than PakManagerLogger.PAK_MANAGER_ACTION_LOGGER, so its messages follow this class's logging
   * configuration.
   */
  private static final Logger log = LoggerFactory.getLogger(ApplyAdapterPreScriptOperation.class);
  private WebappInfo webappInfo;
  private RestTemplate restTemplate;
  
  @Override
  public OperationName getOperationName() {
    return OperationName.APPLY_ADAPTER_PRE_SCRIPT;
  }

  @Override
  public void operateOnSlice(String pakID, String slice) {
    // Null arguments fail immediately with IllegalArgumentException.
    if (pakID == null) {
      throw new IllegalArgumentException("pakID is null");
    }
    if (slice == null) {
      throw new IllegalArgumentException("slice is null");
    }

    // Plain replacement puts the ID into the path as given, e.g. "p1" yields
    // /pak/p1/operation/apply_adapter_pre_script.
    String url = 
    webappInfo.formUrl(
      slice,
      "/private/upgrade/slice/pak/{pakID}/operation/apply_adapter_pre_script".replace("{pakID}", pakID)
      );

    log.info("applying adapter pre-script PAK " + pakID + " on slice " + slice);
    // No request body is sent and the Location result is dropped; errors propagate as RestTemplate
    // exceptions.
    this.restTemplate.postForLocation(url, null);
  }

  @Override
  public NodeScope getNodeScope() {
    return NodeScope.NON_REMOTE_COLLECTORS;
  }

  @Override
  public PakState getExpectedState() {
    return PakState.APPLIED_ADAPTER_PRE_SCRIPT;
  }

  
  public WebappInfo getWebappInfo() {
    return webappInfo;
  }

  @Required
  public ApplyAdapterPreScriptOperation setWebappInfo(WebappInfo webappInfo) {
    this.webappInfo = webappInfo;
    return this;
  }

  public RestTemplate getRestTemplate() {
    return restTemplate;
  }

  @Required
  public ApplyAdapterPreScriptOperation setRestTemplate(RestTemplate restTemplate) {
    this.restTemplate = restTemplate;
    return this;
  }

}
