/*
 * Sends the system-update step of a PAK upgrade to one slice by POSTing to that slice's private
 * upgrade endpoint. It tells the PakUpgradeOperation base its operation name, the nodes it targets
 * and the PAK state expected afterwards. The WebappInfo used to form the slice URL and the
 * RestTemplate that sends the request are injected through fluent @Required setters and must be
 * present before operateOnSlice runs.
 */
package com.vmware.vcops.casa.upgrade.pak;

import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vrops.installupgrade.model.enums.NodeScope;
import com.vmware.vrops.installupgrade.model.enums.OperationName;
import com.vmware.vrops.installupgrade.model.enums.PakState;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.web.client.RestTemplate;

public class ApplySystemUpdateOperation extends PakUpgradeOperation {

    private static final Logger actionLog = PakManagerLogger.PAK_MANAGER_ACTION_LOGGER;
    private WebappInfo webappInfo;
    private RestTemplate restTemplate;

    @Override
    public OperationName getOperationName() {
        return OperationName.APPLY_SYSTEM_UPDATE;
    }

    @Override
    public void operateOnSlice(String pakID, String slice) {
        // A null ID or slice is rejected with IllegalArgumentException before any URL is formed.
        if (pakID == null) {
            throw new IllegalArgumentException("pakID is null");
        }
        if (slice == null) {
            throw new IllegalArgumentException("slice is null");
        }

        // The ID is substituted textually, so "p1" gives
        // /private/upgrade/slice/pak/p1/operation/apply_system_update, which formUrl then pairs
        // with the slice.
        String url =
                webappInfo.formUrl(
                        slice,
                        "/private/upgrade/slice/pak/{pakID}/operation/apply_system_update"
                                .replace("{pakID}", pakID));

        actionLog.info("applying PAK " + pakID + " on slice " + slice);
        // The POST has an empty body and its returned Location is discarded; an HTTP or I/O
        // failure propagates to the caller as a RestTemplate exception.
        this.restTemplate.postForLocation(url, null);
    }

    @Override
    public NodeScope getNodeScope() {
        return NodeScope.NON_REMOTE_COLLECTORS;
    }

    @Override
    public PakState getExpectedState() {
        return PakState.APPLIED_SYSTEM_UPDATE;
    }


    public WebappInfo getWebappInfo() {
        return webappInfo;
    }

    @Required
    public ApplySystemUpdateOperation setWebappInfo(WebappInfo webappInfo) {
        this.webappInfo = webappInfo;
        return this;
    }

    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    @Required
    public ApplySystemUpdateOperation setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
        return this;
    }

}
