/*
 * Sends the apply-adapter step of a PAK upgrade to one slice by POSTing to that slice's private
 * upgrade endpoint. It also reports to the PakUpgradeOperation base the operation name, the node
 * scope it targets and the PAK state expected afterwards. WebappInfo and RestTemplate come in
 * through the fluent @Required setters and must be set before operateOnSlice is called.
 */
package com.vmware.vcops.casa.upgrade.pak;

import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vrops.installupgrade.model.enums.NodeScope;
import com.vmware.vrops.installupgrade.model.enums.OperationName;
import com.vmware.vrops.installupgrade.model.enums.PakState;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.web.client.RestTemplate;

public class ApplyAdapterOperation extends PakUpgradeOperation{

    private final Logger actionLog = PakManagerLogger.PAK_MANAGER_ACTION_LOGGER;
    private WebappInfo webappInfo;
    private RestTemplate restTemplate;

    
    @Override
    public OperationName getOperationName() {
        return OperationName.APPLY_ADAPTER;
    }

    @Override
    public void operateOnSlice(String pakID, String slice) {
        // Both arguments are checked before the URL is built, so a null fails fast with
        // IllegalArgumentException instead of reaching String.replace or formUrl.
        if (pakID == null) {
            throw new IllegalArgumentException("pakID is null");
        }
        if (slice == null) {
            throw new IllegalArgumentException("slice is null");
        }
        
        // The {pakID} placeholder is filled by plain text replacement rather than URI-template
        // expansion, so pakID "p1" gives the path
        // /private/upgrade/slice/pak/p1/operation/apply_adapter, which formUrl combines with the
        // slice.
        String url = 
            webappInfo.formUrl(
                slice,
                "/private/upgrade/slice/pak/{pakID}/operation/apply_adapter"
                .replace("{pakID}", pakID)
            );
        this.actionLog.info("applying adapter PAK " + pakID + " on slice " + slice);
        // postForLocation sends no body and the returned Location is discarded; an HTTP error or
        // connection failure reaches the caller as a RestTemplate runtime exception.
        this.restTemplate.postForLocation(url, null);
    }

    @Override
    public NodeScope getNodeScope() {
        return NodeScope.NON_REMOTE_COLLECTORS;
    }

    @Override
    public PakState getExpectedState() {
        return PakState.APPLIED_ADAPTER;
    }


    public WebappInfo getWebappInfo() {
        return webappInfo;
    }

    @Required
    public ApplyAdapterOperation setWebappInfo(WebappInfo webappInfo) {
        this.webappInfo = webappInfo;
        return this;
    }

    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    @Required
    public ApplyAdapterOperation setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
        return this;
    }

}
