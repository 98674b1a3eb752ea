/*
 * Backs cloud proxy operations: it builds a node view from the configuration document and role
 * state, reboots the host in the background, generates and removes support bundles, and uploads a
 * completed bundle to a local endpoint. Configuration and bundle status documents are read from
 * fixed storage paths on each call, so nothing is cached between calls. Five collaborators are
 * marked @Required. The REST template and webapp info are not, yet uploadSupportBundle needs both.
 */
package com.vmware.vcops.casa.saas.cloudproxy;

import com.vmware.vcops.casa.data.RoleState;
import com.vmware.vcops.casa.deployment.RoleStatusResponse;
import com.vmware.vcops.casa.saas.SaasService;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.casa.support.function.SystemFunction;
import com.vmware.vcops.casa.support.subprocess.GeneralCommand;
import com.vmware.vcops.casa.support.subprocess.GeneralCommandFactory;
import com.vmware.vcops.casa.sysadmin.buildinfo.BuildInfoService;
import com.vmware.vcops.casa.sysadmin.online.SliceOnlineState;
import com.vmware.vcops.casa.view.NodeVO;
import com.vmware.vrops.cprc.common.CpRcCommon;
import com.vmware.vrops.cprc.common.CpRcDOReader;
import com.vmware.vrops.cprc.common.CpRcEnums;
import com.vmware.vrops.cprc.configuration.CpRcConfigurationDO;
import com.vmware.vrops.cprc.status.support.CpRcSupportBundleStatusDO;
import com.vmware.vrops.cprc.status.support.CpRcSupportBundlesStatusDO;
import com.vmware.vrops.cprc.support.CpRcSupportBundle;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.core.io.FileSystemResource;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public class CloudProxyService {
    private static final Logger log = LoggerFactory.getLogger(SaasService.class);
    private RoleState roleState;
    private SystemFunction systemFunction;
    private BuildInfoService buildInfoService;
    private GeneralCommandFactory generalCommandFactory;
    private ExecutorService executor;
    private RestTemplate largeFileRestTemplate;
    private WebappInfo webappInfo;

    /**
     * Returns null when the configuration document cannot be read, so callers must handle null.
     * Otherwise name and UUID come from the configuration, online state from the ONLINE_STATE
     * flag, address from the local IP lookup and build info from the build info service.
     */
    public NodeVO getCloudProxyView() {
        CpRcDOReader cpRcConfigurationReader =
                        new CpRcDOReader("/storage/db/vmware-vrops-cprc/configuration/cprc.configuration");
        CpRcConfigurationDO cpRcConfiguration =
                        cpRcConfigurationReader.read(CpRcConfigurationDO.class);
        if (null == cpRcConfiguration) {
            log.error("CPRC configuration is Null");
            return null;
        }

        log.info("SAAS-TODO: Cloud proxy service getting instance view");
        NodeVO instance = new NodeVO();
        instance.setSliceName(cpRcConfiguration.getName());
        instance.setSliceUUID(cpRcConfiguration.getUUID());

        boolean online = roleState.isTrue(RoleState.PropertyName.ONLINE_STATE);
        if (online) {
            instance.setSliceOnlineState(SliceOnlineState.ONLINE);
        } else {
            instance.setSliceOnlineState(SliceOnlineState.OFFLINE);
        }
        instance.setSliceAddress(systemFunction.determineLocalIpAddress());
        // The role status always reports both remote collector flags as enabled; every other flag
        // keeps the RoleStatusResponse default.
        RoleStatusResponse role = new RoleStatusResponse();
        role.getEnabled().setRemoteCollector(true);
        role.getEnabled().setOneWayRemoteCollector(true);
        instance.setRoleStatus(role.getEnabled());

        instance.setBuildInfoResult(buildInfoService.retrieve());
        return instance;
    }

    /**
     * The command is built on the calling thread but runs on the executor, so this method returns
     * before the reboot starts, and the command's outcome is not reported back.
     */
    public void rebootCloudProxy() {
        log.info("Rebooting cloud proxy instance");
        final GeneralCommand reboot =
                        generalCommandFactory.createSudoGeneralCommand("/sbin/shutdown", "-r", "now");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                reboot.execute();
            }
        });
    }

    /**
     * Delegates to a fresh CpRcSupportBundle and returns nothing, so callers learn progress only
     * from the bundle status document.
     */
    public void generateSupportBundle() {
        log.info("Generating support bundle");

        CpRcSupportBundle supportBundle = new CpRcSupportBundle();
        supportBundle.generateSupportBundle();
    }

    public void removeSupportBundle(String name) {
        log.info("Removing support bundle");
        CpRcSupportBundle supportBundle = new CpRcSupportBundle();
        supportBundle.removeSupportBundle(name);
    }

    /**
     * The upload happens only when the status document lists a bundle with exactly this name in
     * COMPLETED state. For example, a single entry named "a" with a non-COMPLETED status and name
     * "a" logs an error and returns. name must be non-null because name.equals is called on it.
     */
    public void uploadSupportBundle(String name, String UUID) {

        CpRcDOReader bundleStatusReader =  new CpRcDOReader("/storage/db/vmware-vrops-cprc/status/cprc.support.bundle.status");
        CpRcSupportBundlesStatusDO bundlesStatusDO = bundleStatusReader.read(CpRcSupportBundlesStatusDO.class);

        if (null == bundlesStatusDO) {
            log.error("Failed to load support bundle status document. Skipping support bundle download");
            return;
        }
        ArrayList<CpRcSupportBundleStatusDO> statuses = bundlesStatusDO.getSupportBundles();
        boolean isCompleted = false;
        // A null bundle list counts as no bundles, so it ends in the not-completed error below.
        if (null != statuses) {
            for (CpRcSupportBundleStatusDO status : statuses) {
                String currName = status.getName();
                if (name.equals(currName) && status.getStatus() == CpRcEnums.SupportBundleStatus.COMPLETED) {
                    isCompleted = true;
                    break;
                }
            }
        }

        if (!isCompleted) {
            log.error("Error during download of {} support bundle. It does not exist or it is not completed", name);
            return;
        }

        String fileName = CpRcCommon.onStorage("/storage/db/vmware-vrops-cprc/support") + File.separator + name;

        // The multipart body has one part, "contents", holding the bundle file as a
        // FileSystemResource.
        MultiValueMap<String, Object> parts = new LinkedMultiValueMap<>();
        FileSystemResource r = new FileSystemResource(fileName);
        parts.add("contents", r);

        // A null UUID aborts before any request is sent, but only after the status check has
        // passed.
        if (null == UUID) {
            log.error("CPRC failed to send support bundle to cluster: null UUID");
            return;
        }

        String destAddress = "localhost";

        // For example, UUID "u1" and name "b.zip" give
        // "/saasproxy/saas/v1/cloudproxy/receive/u1/support_bundle/b.zip". The values are inserted
        // by plain string replacement, without URL encoding.
        String path = "/saasproxy/saas" + "/v1/cloudproxy/receive/" +
                        "{uuid}/support_bundle/{name}";
        path = path.replace("{uuid}", UUID);
        path = path.replace("{name}", name);

        String url = webappInfo.formUrl(destAddress, path);

        // The response body is discarded. Exceptions thrown by RestTemplate, which are unchecked,
        // reach the caller.
        largeFileRestTemplate.postForObject(url, parts, Void.class);
    }

    public RoleState getRoleState() {
        return this.roleState;
    }

    @Required
    public void setRoleState(RoleState roleState) {
        this.roleState = roleState;
    }

    @Required
    public void setSystemFunction(SystemFunction systemFunction) {
        this.systemFunction = systemFunction;
    }

    @Required
    public void setBuildInfoService(BuildInfoService buildInfoService) {
        this.buildInfoService = buildInfoService;
    }

    @Required
    public void setGeneralCommandFactory(GeneralCommandFactory generalCommandFactory) {
        this.generalCommandFactory = generalCommandFactory;
    }

    @Required
    public void setExecutor(ExecutorService executor) {
        this.executor = executor;
    }

    public void setLargeFileRestTemplate(RestTemplate largeFileRestTemplate) {
        this.largeFileRestTemplate = largeFileRestTemplate;
    }

    public WebappInfo getWebappInfo() {
        return webappInfo;
    }

    public void setWebappInfo(WebappInfo webappInfo) {
        this.webappInfo = webappInfo;
    }
}
