/*
 * The pre-apply validation step of a PAK upgrade. operateOnSlice starts validation on one slice by
 * a POST to that slice's private endpoint and returns without waiting. The inherited completed()
 * then polls the slices and counts one as done once it reports a state at or past
 * PREAPPLY_VALIDATED, and it throws if any slice reports a failed install. The step runs on all
 * nodes except remote collectors.
 */
package com.vmware.vcops.casa.upgrade.pak;

import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vrops.installupgrade.model.enums.NodeScope;
import com.vmware.vrops.installupgrade.model.enums.OperationName;
import com.vmware.vrops.installupgrade.model.enums.PakState;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.web.client.RestTemplate;

public class PreApplyValidateUpgradeOperation extends PakUpgradeOperation {
  private final static Logger actionLog = PakManagerLogger.PAK_MANAGER_ACTION_LOGGER;
	private WebappInfo webappInfo;
  private RestTemplate restTemplate;
	
	@Override
	public OperationName getOperationName () {
	  return OperationName.PREAPPLY_VALIDATE;
	}
	
	@Override
	public void operateOnSlice (final String pakID, final String slice) {
    if (pakID == null) {
      throw new IllegalArgumentException("pakID is null");
    }
    if (slice == null) {
      throw new IllegalArgumentException("slice is null");
    }  	 
    // For pakID "p1" the path becomes "/private/upgrade/slice/pak/p1/operation/preapply_validate",
    // and formUrl places it on the given slice.
    final String url = webappInfo.formUrl(slice,
                  "/private/upgrade/slice/pak/{pakID}/operation/preapply_validate".replace("{pakID}", pakID));		 
    actionLog.info("Pre-apply validate PAK " + pakID + " on slice " + slice);
    // Posts with no body and ignores the returned location. Completion is judged only by later
    // status polls.
    this.restTemplate.postForLocation(url, null);    
	}
	
	@Override
	public NodeScope getNodeScope () {
	  return NodeScope.NON_REMOTE_COLLECTORS;
	}
	
	@Override
	public PakState getExpectedState () {
        return PakState.PREAPPLY_VALIDATED;
	}

	public WebappInfo getWebappInfo() {
	  return webappInfo;
	}
	
  public @Required PreApplyValidateUpgradeOperation setWebappInfo(final WebappInfo wappInfo) {
    this.webappInfo = wappInfo;
    return this;
  }

  public RestTemplate getRestTemplate() {
    return restTemplate;
  }

  public @Required PreApplyValidateUpgradeOperation setRestTemplate(final RestTemplate restTemplate) {
    this.restTemplate = restTemplate;
    return this;
  }  
}
