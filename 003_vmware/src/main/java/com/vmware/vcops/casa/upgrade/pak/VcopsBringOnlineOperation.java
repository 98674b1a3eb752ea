/*
 * Upgrade step that brings the cluster back online once the system update is applied. On the admin
 * slice it sends a PUT to every member to distribute the upgrade file, logs a history start and
 * marks the cluster action BRINGING_ONLINE. It then runs the shared VcopsClusterInitOperation on
 * its own thread, with the OS-upgrade flag taken from the staged PAK's details. The calling thread
 * checks once per minute, requests a support bundle from all members after each 30 minutes without
 * one (at most two), and rethrows any failure from the init thread. On success it resets the
 * action to NO_ACTION and logs the end event; completed waits for ONLINE.
 */
package com.vmware.vcops.casa.upgrade.pak;

import com.vmware.vcops.casa.deployment.cluster.ClusterService;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.support.HttpMapFunction;
import com.vmware.vcops.casa.support.HttpMapFunctionConfig;
import com.vmware.vcops.casa.support.MembershipHelper;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;
import com.vmware.vcops.casa.sysadmin.online.ClusterOnlineState;
import com.vmware.vcops.casa.sysadmin.sb.SupportBundleService;
import com.vmware.vrops.installupgrade.model.enums.NodeScope;
import com.vmware.vrops.installupgrade.model.enums.OperationName;
import com.vmware.vrops.installupgrade.model.enums.PakClusterAction;
import com.vmware.vrops.installupgrade.model.enums.PakState;
import com.vmware.vrops.installupgrade.model.enums.PakType;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.client.RestTemplate;

public class VcopsBringOnlineOperation implements UpgradeOperation {

    private final Logger actionLog = PakManagerLogger.PAK_MANAGER_ACTION_LOGGER;

    private PakService pakService;
    private PakCommand pakCommand;
    private MembershipHelper membershipHelper;
    private ClusterService clusterService;
    /**
     * A single shared instance: its OS-upgrade flag is set on every call just before the init
     * thread starts, and the thread reads it in run.
     */
    private VcopsClusterInitOperation vcopsClusterInitOperation;
    private SupportBundleService supportBundleService;
    private HttpMapFunctionConfig httpMapFunctionConfig;
    private WebappInfo webappInfo;
    private CasaClusterManager casaClusterManager;
    private HistoryService historyService;
    private RestTemplate restTemplate;

    //Bring online operation will generate a support bundle if the operation exceeds
    //this time.
    private static final long TIME_TO_GENERATE_SUPPORT_BUNDLE = TimeUnit.MINUTES
            .toMillis(30L);
    //Only a max number of support bundles will be generated per bring online operation
    private static final int MAX_SUPPORT_BUNDLES = 2;
    //The bring online operation will check every X amount of time to ensure
    //that the operation is still running.
    private static final long TIME_BETWEEN_CHECKS = TimeUnit.MINUTES
            .toMillis(1L);

    @Override
    public OperationName getOperationName() {
        return OperationName.BRING_CLUSTER_ONLINE;
    }

    @Override
    public boolean shouldRun(String pakId, OrchestratorRunType orchestratorRun) {

        // run only if the PAK asks for bringing the cluster offline
        boolean result = false;

        // Only the PAK's bring-offline flag is checked here. Unlike the offline step, neither the
        // slice PAK states nor the current online state are consulted.
        if (orchestratorRun == OrchestratorRunType.PRIMARY) {
            PakManDetail detail = pakCommand.queryDetailsOfStagedPak(pakId, null);
            result = detail.isBringClusterOffline();
        }
        return result;
    }

    @Override
    public void operateOnSlice(String pakId, String sliceName) throws CasaException {

        if (membershipHelper.isAdminSlice()) {
            //Distribute the upgrade file to all cluster members before initializing the cluster.
            distributeUpgradeFile();
            // The file distribution above runs before the history start and outside the try, so a
            // failure there does not set the failed flag.
            historyService.logEvent(pakId, OperationName.BRING_CLUSTER_ONLINE, false);
            try {
                pakService.updateClusterAction(pakId, PakClusterAction.BRINGING_ONLINE);

                long startTime = System.currentTimeMillis();
                // A separate clock that restarts after each bundle, so each 30 minute window is
                // measured from the last bundle rather than from the start.
                long supportBundleStartTime = startTime;
                int supportBundlesGenerated = 0;
                actionLog.debug("Starting upgrade cluster init");

                // Looked up before the thread starts. CasaException must be unchecked, because
                // isSystemUpdateTypeOS declares no throws clause, so missing PAK details land in
                // the RuntimeException catch below and mark the action failed.
                vcopsClusterInitOperation.setIsOSUpgrade(isSystemUpdateTypeOS(pakId));
                // Exceptions thrown inside run() are captured by the handler and rethrown here
                // once the thread ends, so a failed init marks the action failed.
                Thread vcopsClusterInitOperationThread = new Thread(vcopsClusterInitOperation);
                // The handler runs on the init thread when run throws. The AtomicReference makes
                // what it stores visible to this thread once isAlive turns false.
                final AtomicReference<Throwable> initFailure = new AtomicReference<Throwable>();
                vcopsClusterInitOperationThread.setUncaughtExceptionHandler(
                        new Thread.UncaughtExceptionHandler() {
                            @Override
                            public void uncaughtException(Thread t, Throwable e) {
                                initFailure.set(e);
                            }
                        });
                vcopsClusterInitOperationThread.start();

                // The first check happens right away, and each later check comes after a one
                // minute sleep. A finished init can therefore be noticed up to a minute late.
                while (vcopsClusterInitOperationThread.isAlive()) {
                    long upgradeClusterInitRunningTime = System.currentTimeMillis() - startTime;
                    actionLog.debug("Upgrade cluster initialization is still running"
                            + " after: " + upgradeClusterInitRunningTime);

                    long supportBundleCheckRunTime = System.currentTimeMillis()
                            - supportBundleStartTime;

                    // The comparison is strictly greater than 30 minutes, so with one check a
                    // minute the first bundle is requested at about 31 minutes and the second at
                    // about 62. At about 93 minutes only a warning is logged. Because the clock is
                    // not restarted in the else branch, that warning then repeats every minute
                    // until init ends.
                    if (supportBundleCheckRunTime > TIME_TO_GENERATE_SUPPORT_BUNDLE) {
                        if (supportBundlesGenerated < MAX_SUPPORT_BUNDLES) {
                            actionLog.info("The upgrade cluster initialization has been running"
                                    + " for: " + supportBundleCheckRunTime + " and has reached the"
                                    + " timeout to generate a support bundle of: "
                                    + TIME_TO_GENERATE_SUPPORT_BUNDLE);

                            // The bundle request runs on this thread, so its duration delays the
                            // next check.
                            generateSupportBundle();
                            supportBundleStartTime = System.currentTimeMillis();

                            supportBundlesGenerated++;
                        } else {
                            actionLog.warn("The upgrade cluster initialization has been running"
                                    + " for: " + supportBundleCheckRunTime + " and has reached the"
                                    + " timeout to generate a support bundle of: "
                                    + TIME_TO_GENERATE_SUPPORT_BUNDLE  + " but the maximum number "
                                    + "of support bundles: " +  MAX_SUPPORT_BUNDLES
                                    + " have already been generated");
                        }
                    }

                    try {
                        Thread.sleep(TIME_BETWEEN_CHECKS);
                    } catch (InterruptedException ex) {
                        // Ends the monitoring with a CasaException, which the catch below treats
                        // as a failure. The init thread is not stopped.
                        throw new CasaException(
                                "Cluster init monitor thread was interrupted");
                    }
                }

                Throwable failure = initFailure.get();
                // A RuntimeException from init is rethrown as is. Any other Throwable is wrapped
                // with only its text in the message, not as a cause.
                if (failure instanceof RuntimeException) {
                    throw (RuntimeException) failure;
                } else if (failure != null) {
                    throw new CasaException("Cluster initialization failed: " + failure);
                }

                long upgradeClusterInitCompletedTime = System.currentTimeMillis() - startTime;
                actionLog.info("Upgrade cluster initialization finished after: "
                        + upgradeClusterInitCompletedTime);

                // Reached only when the thread ended without a recorded failure.
                pakService.updateClusterAction(pakId, PakClusterAction.NO_ACTION);
            } catch (RuntimeException rte) {
                // Marks the action failed and rethrows, so the success history event below is not
                // written.
                pakService.updateClusterActionFailed(pakId, true);
                throw rte;
            }
            historyService.logEvent(pakId, OperationName.BRING_CLUSTER_ONLINE, true);
        } else {
            actionLog.warn("Cluster initialization was selected, not running on master, do nothing");
        }
    }

    /**
     * POSTs a JSON body with the current millisecond time and size FULL to every cluster member's
     * support bundle endpoint. It returns once the mapped call's execute returns.
     */
    void generateSupportBundle() {
        long supportBundleTimeStamp = System.currentTimeMillis();
        actionLog.debug("Entering generate support bundle, time stamp: "
                + supportBundleTimeStamp);

        String[] slices = getAllSlicesAsArray();

        HttpMapFunction supportBundleCall = new HttpMapFunction(slices,
                RequestMethod.POST, "/sysadmin/slice/support_bundle", MediaType.APPLICATION_JSON,
                "{\"timestamp\": " + supportBundleTimeStamp + ", "
                        + "\"size\": \"FULL\"}", webappInfo, -1l, httpMapFunctionConfig
                        .getRestTemplateFactory());
        supportBundleCall.execute();

        actionLog.debug("Completed generate support bundle call");
    }

    private String[] getAllSlicesAsArray() {
        // The array follows the set's iteration order, so requests go to members in no fixed
        // order.
        Set<String> targetSlices = casaClusterManager.getClusterMembers();
        String[] slices = targetSlices.toArray(new String[targetSlices.size()]);
        return slices;
    }

    private boolean isSystemUpdateTypeOS(String pakId) {

        // A null result becomes a CasaException, so the flag is never computed from missing
        // details.
        PakManDetail detail = pakCommand.queryDetailsOfStagedPak(pakId);
        if (detail == null) {
            throw new CasaException("PAK " + pakId + " is in an inconsistent state: "
                    + "PAK details are not available");
        }

        // Any other type, including null, yields false.
        if (detail.getSystemUpdateType() == PakType.OS) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public NodeScope getNodeScope() {
        return NodeScope.ADMIN_NODE;
    }

    @Override
    public PakState getExpectedState() {
        return PakState.APPLIED_SYSTEM_UPDATE;
    }

    @Override
    public boolean completed(String pakId, Collection<String> updatedSlices) {

        boolean result = false;
        // Only ONLINE counts as done. Unlike the offline step, NOT_INITIALIZED does not finish
        // this step.
        if (clusterService.getOnlineState() == ClusterOnlineState.ONLINE) {
            result = true;
        }
        return result;
    }

    public PakService getPakService() {
        return pakService;
    }

    @Required
    public VcopsBringOnlineOperation setPakService(PakService pakService) {
        this.pakService = pakService;
        return this;
    }

    public PakCommand getPakCommand() {
        return pakCommand;
    }

    @Required
    public VcopsBringOnlineOperation setPakCommand(PakCommand pakCommand) {
        this.pakCommand = pakCommand;
        return this;
    }

    public MembershipHelper getMembershipHelper() {
        return membershipHelper;
    }

    @Required
    public VcopsBringOnlineOperation setMembershipHelper(MembershipHelper membershipHelper) {
        this.membershipHelper = membershipHelper;
        return this;
    }

    public ClusterService getClusterService() {
        return this.clusterService;
    }

    @Required
    public VcopsBringOnlineOperation setClusterService(ClusterService clusterService) {
        this.clusterService = clusterService;
        return this;
    }

    public VcopsClusterInitOperation getVcopsClusterInitOperation() {
        return vcopsClusterInitOperation;
    }

    @Required
    public VcopsBringOnlineOperation setVcopsClusterInitOperation(
            VcopsClusterInitOperation vcopsClusterInitOperation) {
        this.vcopsClusterInitOperation = vcopsClusterInitOperation;
        return this;
    }

    public SupportBundleService getSupportBundleService() {
        return this.supportBundleService;
    }

    @Required
    public VcopsBringOnlineOperation setSupportBundleService(
            SupportBundleService supportBundleService) {
        this.supportBundleService = supportBundleService;
        return this;
    }

    public HttpMapFunctionConfig getHttpMapFunctionConfig() {
        return httpMapFunctionConfig;
    }

    @Required
    public VcopsBringOnlineOperation setHttpMapFunctionConfig(HttpMapFunctionConfig httpMapFunctionConfig) {
        this.httpMapFunctionConfig = httpMapFunctionConfig;
        return this;
    }

    public WebappInfo getWebappInfo() {
        return webappInfo;
    }

    @Required
    public VcopsBringOnlineOperation setWebappInfo(WebappInfo webappInfo) {
        this.webappInfo = webappInfo;
        return this;
    }

    public CasaClusterManager getCasaClusterManager() {
        return casaClusterManager;
    }

    @Required
    public VcopsBringOnlineOperation setCasaClusterManager(
            CasaClusterManager casaClusterManager) {
        this.casaClusterManager = casaClusterManager;
        return this;
    }

    public HistoryService getHistoryService() {
        return historyService;
    }

    @Required
    public VcopsBringOnlineOperation setHistoryService(HistoryService historyService) {
        this.historyService = historyService;
        return this;
    }

    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    /**
     * Sends a body-less PUT to every cluster member so that each has the upgrade file before the
     * cluster is initialized.
     */
    private void distributeUpgradeFile() {
        actionLog.info("Distribute Upgrade");
        String[] slices = getAllSlicesAsArray();

        HttpMapFunction distributeCall = new HttpMapFunction(slices, RequestMethod.PUT,
                "/upgrade/cluster/distribute/upgrade/file",
                MediaType.APPLICATION_JSON, null, webappInfo, -1l, httpMapFunctionConfig
                .getRestTemplateFactory());
        distributeCall.execute();
        actionLog.info("Distribute Upgrade Done");
    }
}
