/*
 * Stages a PAK on one slice at a time by POSTing to that slice's private upgrade endpoint, as the
 * STAGE step among the PAK upgrade operations. operateOnSlice builds the URL through webappInfo,
 * logs the action and posts an empty body through restTemplate. Both collaborators are marked
 * @Required, so they must be injected before any call. The step targets nodes other than remote
 * collectors and reports STAGED as the state it expects the PAK to reach.
 */
package com.vmware.vcops.casa.upgrade.pak;

import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vrops.installupgrade.model.enums.NodeScope;
import com.vmware.vrops.installupgrade.model.enums.OperationName;
import com.vmware.vrops.installupgrade.model.enums.PakState;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.web.client.RestTemplate;

public class StageUpgradeOperation extends PakUpgradeOperation {
    private static final Logger actionLog = PakManagerLogger.PAK_MANAGER_ACTION_LOGGER;

    private WebappInfo webappInfo;

    private RestTemplate restTemplate;

    @Override
    public OperationName getOperationName() {
        return OperationName.STAGE;
    }

    @Override
    public void operateOnSlice(String pakID, String slice) {
        // Both arguments are checked before any collaborator is used, so a missing value fails
        // fast with its own message.
        if (pakID == null) {
            throw new IllegalArgumentException("pakName is null");
        }
        if (slice == null) {
            throw new IllegalArgumentException("slice is null");
        }
        // The placeholder is replaced by plain text substitution, not RestTemplate URI variables:
        // pakID "abc" gives /private/upgrade/slice/pak/abc/operation/stage, which
        // webappInfo.formUrl then joins with the slice.
        String url =
            webappInfo.formUrl(slice,
                    "/private/upgrade/slice/pak/{pakID}/operation/stage".replace("{pakID}", pakID));
        actionLog.info("staging PAK " + pakID + " on slice " + slice);
        // The returned Location is discarded, and any exception from restTemplate propagates to
        // the caller.
        restTemplate.postForLocation(url, null);
    }

    @Override
    public NodeScope getNodeScope() {
        return NodeScope.NON_REMOTE_COLLECTORS;
    }

    @Override
    public PakState getExpectedState() {
        return PakState.STAGED;
    }

    public WebappInfo getWebappInfo() {
        return webappInfo;
    }

    @Required
    public StageUpgradeOperation setWebappInfo(WebappInfo webappInfo) {
        this.webappInfo = webappInfo;
        return this;
    }

    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    @Required
    public StageUpgradeOperation setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
        return this;
    }
}
