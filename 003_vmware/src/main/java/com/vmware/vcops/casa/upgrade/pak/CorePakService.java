package com.vmware.vcops.casa.upgrade.pak;

import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.exception.CasaSuiteApiException;
import com.vmware.vcops.casa.localization.ErrorKey;
import com.vmware.vcops.casa.suiteapi.SuiteApiInternalService;
import com.vmware.vcops.casa.suiteapi.SuiteApiService;
import com.vmware.vcops.casa.suiteapi.SuiteApiSolution;
import com.vmware.vcops.casa.suiteapi.SuiteApiSolutionRegistrationDTO;
import com.vmware.vcops.casa.suiteapi.SuiteApiSolutions;
import com.vmware.vcops.casa.support.HttpMapFunction;
import com.vmware.vcops.casa.support.HttpMapFunctionConfig;
import com.vmware.vcops.casa.support.HttpMapResponse;
import com.vmware.vcops.casa.support.MembershipHelper;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.casa.sysadmin.buildinfo.SuitePlatform;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;
import com.vmware.vcops.casa.upgrade.pak.audit.OrchestratorActionsAudit;
import com.vmware.vrops.installupgrade.model.enums.InstallStatus;
import com.vmware.vrops.installupgrade.model.enums.PakState;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.LineIterator;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.slf4j.Logger;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.client.RestTemplate;

/**
 * Operations required for core pak installs.
 */
public class CorePakService {
    private final Logger actionLog = PakManagerLogger.PAK_MANAGER_ACTION_LOGGER;
    private final Logger queryLog = PakManagerLogger.PAK_MANAGER_QUERY_LOGGER;

    private WebappInfo webappInfo;
    private CasaClusterManager casaClusterManager;
    private MembershipHelper membershipHelper;
    private HttpMapFunctionConfig httpMapFunctionConfig;
    private PakService pakService;
    private CleanupUpgradeOperation cleanupUpgradeOperation;
    private RestTemplate restTemplate;
    private PakProps pakProps;
    private PakContext pakContext;
    private PakCommand pakCommand;
    private SuiteApiInternalService suiteApiInternalService;
    private SuiteApiService suiteApiService;

    private List<UpgradeOperation> corePakOperations = new ArrayList<UpgradeOperation>();

    private OrchestratorActionsAudit orchestratorActionsAudit = OrchestratorActionsAudit.instance;

    private String pakOrderPath;
    private String paksForceContentUpdateConf;

    // The directory where the pak files to install are located.
    private String toInstallDir;

    // Used to wait for asynchronous queued-install
    private long pakInstallMsBetweenTries = TimeUnit.SECONDS.toMillis(2);
    // The time between tries for checking if the adapter install is ready
    private final long adapterInstallReadyTriesMs = TimeUnit.SECONDS.toMillis(2);
    // The time to wait before converting the inner debug logs to warnings for pak installs
    private final long pakInstallStartLogWarningsMs = TimeUnit.MINUTES.toMillis(15);
    // The time to wait before converting the inner debug logs to warnings for adapter ready
    private final long adapterInstallReadyWarningsMs = TimeUnit.MINUTES.toMillis(15);

    // The timeout used for pak script post and check operations
    private final int pakScriptTimeoutSeconds =
        (int) TimeUnit.SECONDS.convert(10, TimeUnit.MINUTES);

    // True while the core paks are being installed
    private boolean installingCorePaks = false;

    public void purgePakFile(String pakID, String removePakFile) {
        // True only for "true" in any letter case. Null, empty or any other text leaves the
        // distribution files in place.
        boolean purgeFile = !StringUtils.isEmpty(removePakFile)
            && removePakFile.equalsIgnoreCase("true");
        actionLog.info("Pak ID: {}, purge file: {}", pakID, String.valueOf(purgeFile));

        // Checked before any file is deleted, so a null ID changes nothing on disk.
        if (pakID == null) {
            throw new IllegalArgumentException("pakID is null");
        }
        if (purgeFile) {
            //remove all existing pak files first
            for (SuitePlatform suitePlatform : SuitePlatform.values()) {
                // There is one distribution path per SuitePlatform value, so every platform's copy
                // of the pak is deleted.
                String pakFileName = pakProps.formDistributionPath(suitePlatform, pakID);
                actionLog.debug("Pak File Name: " + pakFileName);
                try {
                    // A missing file counts as success. Other IO errors are only logged, so the
                    // pak is still removed from the context and command below.
                    Files.deleteIfExists(new File(pakFileName).toPath());
                } catch (IOException e) {
                    actionLog.info("Deleting {}, exception={}", pakFileName, e);
                }
            }
        }
        pakContext.init(pakID);
        pakCommand.removePak(pakID);
        SingleNodeOrchestrator.clobber(pakID);
    }

    public void installAllPaksFromFileSystem() {
        try {
            OrchestratorStatusDocument currentActivity = pakService.retrieveCurrentActivity();
            // Set before the install starts and reset in the finally block, so the flag is false
            // again even when an install step throws.
            setInstallingCorePaks(true);
            //If there is no active orchestrator, no audit information should be generated
            doInstallAllPaksFromFileSystem(
                currentActivity != null ? currentActivity.getCurrentPakActivity().getPakID()
                    : null);
        } finally {
            // Redundant solutions are removed on the master even when the install above failed.
            if (membershipHelper.isAdminSlice()) {
                uninstallRedundantSolutions();
            }

            // Done with pak installs
            setInstallingCorePaks(false);
        }
    }

    /**
     * Performs the actual work of finding and installing all paks from the file system.
     *
     * Paks are installed serially on the master node; paks that run their scripts on all
     * nodes are deferred and handed to an @link{UpgradeOrchestrator}. On other nodes the
     * request is forwarded to the master node.
     */
    @SuppressWarnings({"PMD.NPathComplexity", "PMD.CyclomaticComplexity", "PMD.ExcessiveMethodLength"})
    private void doInstallAllPaksFromFileSystem(String parentPakID) {
        // ALL OPERATIONS BELOW BEFORE THE REMOVE MUST BE RUN ON THE MASTER NODE
        if (membershipHelper.isAdminSlice()) {
            actionLog.info("Pak Installs Starting");

            // Check whether a suite-wide content update is requested
            boolean suiteForceContentUpdate =
                pakContext.isForceContentUpdate("reserved_suite_system_update");

            actionLog.info("suiteForceContentUpdate={}", Boolean.valueOf(suiteForceContentUpdate));

            // Retrieve the set of nodes in the cluster
            Set<String> clusterMembers = casaClusterManager.getClusterMembers();

            Collection<ImmutablePair<String, File>> orderedPaks = new ArrayList<ImmutablePair<String, File>>();

            // These paks are to be installed serially
            final Map<String, File> fileSystemAdapters = findFileSystemAdapters(toInstallDir);
            final Collection<ImmutablePair<String, File>> reorderedAdapters = reorderPakFiles(fileSystemAdapters);
            // If no pak is left after ordering, the method returns here. That skips the node
            // cleanup and the reset of the suite-wide content update flag. This also happens when
            // the order file matches none of the pak IDs.
            if (null == reorderedAdapters || reorderedAdapters.isEmpty()) {
                actionLog.warn("No file system installed PAKs found. Skipping any installation via Suite API.");
                return;
            }
            boolean isUpgradeFlowPakInstallation = false;
            // The install counts as an upgrade flow only when the wait-for-solution-upgrade path
            // is configured and that path exists on disk.
            if (null != pakService.getWaitForSolutionUpgradePath()) {
                File waitForSolutionUpgradePath = new File(pakService.getWaitForSolutionUpgradePath());
                if (waitForSolutionUpgradePath.exists()) {
                    isUpgradeFlowPakInstallation = true;
                }
            }
            actionLog.info("Is upgrade flow installation: {}", isUpgradeFlowPakInstallation);
            for (final ImmutablePair<String, File> pak : reorderedAdapters) {
                final String pakID = pak.getKey();
                final File pakFile = pak.getValue();
                final PakManDetail pakDetail = pakCommand.queryDetailsOfStagedPak(pakID);
                final String pakName = pakDetail.getName();
                actionLog.info("Installing pak file: {}, with the ID: {}",
                    pakFile, pakID);

                actionLog.info("Checking to enforce PAK 'content update' based on configuration file {}, initial flag is {}, is upgrade flow {} ",
                    paksForceContentUpdateConf, suiteForceContentUpdate, isUpgradeFlowPakInstallation);
                // The configuration file is read only when the suite-wide flag is off and this is
                // an upgrade flow. Otherwise the suite flag alone decides for the pak.
                boolean pakForceContentUpdate = suiteForceContentUpdate;
                if (!suiteForceContentUpdate && isUpgradeFlowPakInstallation) {
                    pakForceContentUpdate = checkForceContentUpdateConfiguration(pakID);
                    if (pakForceContentUpdate) {
                        actionLog.info("Enforcing PAK 'content update' based on configuration file {}", paksForceContentUpdateConf);
                    }
                }
                actionLog.info("PAK: {} force content update: {}", pakFile, Boolean.valueOf(pakForceContentUpdate));
                // The flag is recorded for this pak ID before any install step for it runs.
                pakContext.setForceContentUpdate(pakID, pakForceContentUpdate);


                verifyPakOnlyStaged(clusterMembers, pakID, pakFile);

                // Only install the pak if its solution registration reports it as enabled.
                final String pakRepoLocalLocation =
                    Paths.get(pakProps.getPakRepoLocation(), pakID).toString();

                actionLog.info("Checking PAK ID: {} with name: {} and path: {} for enabled status",
                    pakID, pakName, pakRepoLocalLocation);

                // Registration also serves as the enabled check. A null result, from a bad URI or
                // any error in the call, throws and ends the whole loop. Later paks are not
                // installed, and deferred paks are never handed to the orchestrator.
                final SuiteApiSolutionRegistrationDTO result = registerSolution(pakRepoLocalLocation);

                if (null == result) {
                    actionLog.warn("Failed to identify enabled status for PAK ID: {} with name: {} and path: {}.",
                        pakID, pakName, pakRepoLocalLocation);
                    throw new CasaLocalizableException(ErrorKey.INSTALL_UPGRADE_PAK_REGISTER_FAILURE, pakID);
                }

                final boolean isEnabled = result.isEnabled();

                if (isEnabled) {
                    actionLog.info("PAK ID: {} with name: {} is enabled in solutions list.",
                        pakID, pakName);
                    // Check the pak for pre and post scripts
                    boolean containsPreScript = pakDetail.containsPreScript();
                    boolean containsPostScript = pakDetail.containsPostScript();
                    boolean runScriptsOnAllNodes = pakDetail.isRunScriptsOnAllNodes();
                    actionLog.debug("Contains Pre Script: {}, run_scripts_on_all_nodes={}", containsPreScript, runScriptsOnAllNodes);
                    actionLog.debug("Contains Post Script: {}, run_scripts_on_all_nodes={}", containsPostScript, runScriptsOnAllNodes);

                    // Deferred paks start only after every serial pak has finished. They therefore
                    // run after the serial ones, whatever their place in the order file.
                    if (runScriptsOnAllNodes) {
                        actionLog.info("Deferring install for PakID {} since run_scripts_on_all_nodes is true", pakID);
                        orderedPaks.add(new ImmutablePair<String, File>(pakID, pakFile));
                    } else {
                        //Clear the existing upgrade audit file for the pak being installed/upgraded.
                        orchestratorActionsAudit.deleteUpgradeOrchestratorStatusFile(parentPakID, pakID);
                        orchestratorActionsAudit.appendToUpgradeOrchestratorStatusFile(parentPakID, pakID, "start -- pakInstall");
                        orchestratorActionsAudit.appendToUpgradeOrchestratorStatusFile(parentPakID, pakID,
                            "operations -- validate, apply_pre_script, apply_adapter, apply_post_script, cleanup");
                        // These steps run strictly in this order, and each one blocks until the
                        // master reaches its state. A step that throws stops this pak and all
                        // later ones.
                        validatePak(parentPakID, pakID);
                        runPakPreScript(containsPreScript, parentPakID, pakID);
                        applyPak(parentPakID, pakID);
                        runPakPostScript(containsPostScript, parentPakID, pakID);
                        cleanupPak(clusterMembers, parentPakID, pakID, pakFile);
                        orchestratorActionsAudit.appendToUpgradeOrchestratorStatusFile(parentPakID, pakID, "finished -- pakInstall");

                        actionLog.info("Completed installing pak file: {}, with the ID: {}",
                            pakFile, pakID);
                    }
                } else {
                    actionLog.warn("PAK ID: {} with name: {} is not enabled in solutions list.",
                        pakID, pakName);
                }
            }

            actionLog.info("Ordered PAKs size is: {}", orderedPaks.size());

            if (orderedPaks.size() > 0 ) {
                //This calls into the 'other'  upgrade orchestrator
                actionLog.info("Start installing Paks with run_scripts_on_all_nodes == true");   
                
                final OrchestratorData orchData = new OrchestratorData();
                for (final ImmutablePair<String, File> pair : orderedPaks) {
                    actionLog.debug("Telling orchestrator to work on PakID {}", pair.left);
                    orchData.addWork(new OrchestratorWorkRequest(pair.left, clusterMembers));
                }
                // The orchestrator runs on its own thread while this thread polls for completion
                // below.
                new Thread(new UpgradeOrchestrator(pakService, pakProps, membershipHelper, orchData, corePakOperations, parentPakID)).start();

                // Blocks, with no upper time limit, until every deferred pak reports complete on
                // the cluster members.
                waitForUpgradeOrchestrator(orderedPaks, clusterMembers);
                 
                for (final ImmutablePair<String, File> pair : orderedPaks) {
                    removePakFileFromFileSystem(pair.right);
                }
                actionLog.info("completed installing Paks with run_scripts_on_all_nodes == true");   
            }

            // After everything above is done cleanup the old core paks from each node so
            // that they are not polluting up the file system and consuming disk by delegating the delete
            // of core paks to every node
            actionLog.debug("Starting to remove core paks from node");
            // Reached only when everything above succeeded. An exception earlier leaves the pak
            // files on the nodes and the suite-wide flag set.
            removeCorePaksFromNodes(clusterMembers);
            actionLog.debug("Completed removing core paks from node");
            // After done installing reset the suite-wide forceContentUpdate flag
            pakContext.setForceContentUpdate("reserved_suite_system_update", false);
            actionLog.info("Completed Pak Installs");
        } else {
            // Forward this operation to the master node.
            actionLog.debug("Not running on the master node, forward the request");
            try {
                final URI uri = new URI(
                        webappInfo.formUrl(membershipHelper.findAdminSlicePublicIp(), "/private/upgrade/cluster/pak/core"));
                actionLog.info("Forwarding request to: {}", uri);
                // Non-master nodes install nothing themselves. A failing reply from the master
                // surfaces as a RestTemplate exception to the caller.
                restTemplate.postForObject(uri, null, String.class);
            } catch (URISyntaxException e) {
                throw new CasaException("Could not forward to master slice", e);
            }
        }
    }

    private void uninstallSolution(SuiteApiSolution solution) {
        final String pakID = solution.getId();
        final String version = solution.getVersion();
        // Both ID and version are required. A solution missing either one is skipped with a
        // warning.
        if (null != pakID && null != version) {
            actionLog.info("Removing solution : {} - {} ", pakID, version);

            final UninstallDoc solutionDoc = new UninstallDoc();
            solutionDoc.setPak_id(pakID);
            solutionDoc.setVersion(version);
            // The solution's content is removed and it is unregistered as well.
            solutionDoc.setRemove_content(true);
            solutionDoc.setUnregister(true);

            getPakService().uninstall(solutionDoc, true, true);
        } else {
            actionLog.warn("Skipping to remove solution with null ID or version : {} - {} ", pakID, version);
        }
    }

    private void uninstallRedundantSolutions() {
        actionLog.info("Remove redundant solutions if any.");

        final SuiteApiSolutions solutions = suiteApiInternalService.getSolutionsToUninstall();
        // Null means there is nothing to uninstall.
        if (null == solutions) {
            actionLog.info("There is no any redundant solutions to remove.");
            return;
        }

        actionLog.info("Number os solutions to remove : {}", solutions.getSolutions().size());

        for (SuiteApiSolution solution : solutions.getSolutions()) {
            // Each failure is logged, and the loop goes on with the next solution.
            try {
                uninstallSolution(solution);
            } catch (Exception e) {
                actionLog.warn("Unable to uninstall the solution {} - {}", solution.getName(), solution.getVersion());
                actionLog.warn(e.getMessage());
            }
        }

    }

    /**
     * Purge Pak for the entire cluster
     */
    public HttpMapResponse[] purgePakFileForCluster(String pakID) {
        Collection<String> targetSlices = casaClusterManager.getClusterMembers();
        String[] slices = targetSlices.toArray(new String[targetSlices.size()]);

        // The route placeholders are replaced literally, so the pak ID enters the path as given,
        // and removePakFile is always "true". The 600 s script timeout applies. Responses are
        // returned unchecked, so the caller must inspect the HTTP codes.
        HttpMapFunction httpMapFunction =
            new HttpMapFunction(slices,
                RequestMethod.DELETE,
                "/private/upgrade/slice/pak/core/{pakID:.+}/{removePakFile:.+}"
                    .replace("{pakID:.+}", pakID).replace("{removePakFile:.+}", "true"),
                null,
                null,
                webappInfo,
                pakScriptTimeoutSeconds,
                httpMapFunctionConfig.getRestTemplateFactory());

        return httpMapFunction.execute();
    }

    /**
     * Removes all paks from the file system of a non-master slice.
     */
    public void removeAllPaksFromFileSystem() {
        // Don't run this on the master since it holds the remove paks.
        if (!membershipHelper.isAdminSlice()) {
            // Remove all core paks since we have installed them
            for (final Map.Entry<String, File> pak : findFileSystemAdapters(toInstallDir).entrySet()) {
                final File pakFile = pak.getValue();
                actionLog.info("Remove pak file: {}", pakFile.getPath());
                removePakFileFromFileSystem(pakFile);
            }
        } else {
            actionLog.debug("Do not run remove all pak files from the master node");
        }
    }

    /**
     * Verifies that the pak is in the STAGED state; otherwise purges it locally and
     * stages it again on the master node.
     */
    protected void verifyPakOnlyStaged(final Set<String> clusterMembers, final String pakID, final File pakFile) {
        // Any state other than STAGED triggers the purge and restage.
        final Status status = pakService.findStatus(pakID, null);
        if (status.getState() == PakState.STAGED) {
            actionLog.debug("Pak in the expected staged state");
        } else {
            // The local purge passes "false", so the distribution files on disk are kept.
            actionLog.info("Pak not in the expected state of STAGED, actual state is {}, purge and restage it", status.getState());
            // Do a local clear of the pak and then restage on the current (master)
            // slice.
            purgePakFile(pakID, "false");
            actionLog.debug("Purged the pak on current (master) node");
            actionLog.debug("Starting stage on master: {}", pakID);
            // Blocks until the pak is STAGED, or throws if its install status turns FAILED first.
            pakService.stage(pakID, null);
            waitForPakStateMasterNode(pakID, PakState.STAGED);
            actionLog.info("Completed stage on master: {}", pakID);
        }
    }

    protected void validatePak(final String parentPakID, final String pakID) {
        actionLog.debug("Starting validate: {}", pakID);
        orchestratorActionsAudit.appendToUpgradeOrchestratorStatusFile(parentPakID, pakID, "start -- validate");
        // Waits for PREAPPLY_VALIDATED and throws if the install status turns FAILED first.
        pakService.preapplyValidate(pakID, null);
        waitForPakStateMasterNode(pakID, PakState.PREAPPLY_VALIDATED);
        actionLog.info("Completed validate: {}", pakID);
        orchestratorActionsAudit.appendToUpgradeOrchestratorStatusFile(parentPakID, pakID, "finished-- validate");
    }

    protected void runPakPreScript(boolean containsPreScript, final String parentPakID, final String pakID) {
        // The start and finish lines are written even when the pak has no pre script, so every
        // step appears in the audit file.
        orchestratorActionsAudit.appendToUpgradeOrchestratorStatusFile(parentPakID, pakID, "start -- apply_pre_script");
        if (containsPreScript) {
            actionLog.debug("Starting pre script: {}", pakID);
            pakService.applyAdapterPreScript(pakID, null);
            waitForPakStateMasterNode(pakID, PakState.APPLIED_ADAPTER_PRE_SCRIPT);
            actionLog.info("Completed pre script: {}", pakID);
        }
        orchestratorActionsAudit.appendToUpgradeOrchestratorStatusFile(parentPakID, pakID, "finished -- apply_pre_script");
    }

    protected void applyPak(final String parentPakID, final String pakID) {
        orchestratorActionsAudit.appendToUpgradeOrchestratorStatusFile(parentPakID, pakID, "start-- apply_adapter");
        actionLog.debug("Starting apply: {}", pakID);
        // We need to check if adapter is ready to be installed
        // before applying the adapter
        waitForAdapterInstallReady();
        // Now run the apply
        pakService.applyAdapter(pakID, null);
        waitForPakStateMasterNode(pakID, PakState.APPLIED_ADAPTER);
        actionLog.info("Completed apply: {}", pakID);
        orchestratorActionsAudit.appendToUpgradeOrchestratorStatusFile(parentPakID, pakID, "finished -- apply_adapter");
    }

    protected void runPakPostScript(boolean containsPostScript, final String parentPakID, final String pakID) {
        // The start and finish lines are written even when the pak has no post script.
        orchestratorActionsAudit.appendToUpgradeOrchestratorStatusFile(parentPakID, pakID, "start -- apply_post_script");
        if (containsPostScript) {
            actionLog.debug("Starting post script: {}", pakID);
            pakService.applyAdapterPostScript(pakID, null);
            waitForPakStateMasterNode(pakID, PakState.APPLIED_ADAPTER_POST_SCRIPT);
            actionLog.info("Completed post script: {}", pakID);
        }
        orchestratorActionsAudit.appendToUpgradeOrchestratorStatusFile(parentPakID, pakID, "finished -- apply_post_script");
    }

    protected void cleanupPak(final Set<String> clusterMembers, final String parentPakID, final String pakID,
        final File pakFile) {
        // Run the cleanup on all nodes, then remove the pak file from this node
        orchestratorActionsAudit.appendToUpgradeOrchestratorStatusFile(parentPakID, pakID, "start -- cleanup");
        actionLog.debug("Starting cleanup: {}", pakID);
        // The cleanup POST goes to every cluster member. Any non-200 reply throws, so the local
        // pak file is kept when a node fails.
        runPakActionPostOnNodes("/private/upgrade/slice/pak/{pakID}/operation/cleanup".replace("{pakID}", pakID),
            "Cleanup Pak", pakID,
            clusterMembers);
        actionLog.info("Completed cleanup: {}", pakID);
        // A failed delete is only logged.
        removePakFileFromFileSystem(pakFile);
        orchestratorActionsAudit.appendToUpgradeOrchestratorStatusFile(parentPakID, pakID, "finished -- cleanup");
    }


    /**
     * Used to check if the adapter install is ready. It sleeps until suite api
     * returns the ready state.
     *
     * @throws CasaException if the suite api returns an exception
     */
    void waitForAdapterInstallReady() throws CasaException {
        // This loop has no time limit. It ends only when the ready status is true, when the suite
        // api throws, or when the thread is interrupted.
        boolean done = false;
        long totalSleep = 0;
        long startTime = System.currentTimeMillis();
        while (!done) {
            try {
                done = suiteApiInternalService.getReadyStatus();
            } catch (final CasaSuiteApiException ex) {
                // Propagate the suite api exception as a CasaException to the main
                // exception handler.
                actionLog.error(ex.getMessage());
                throw new CasaException(ex);
            }
            if (!done) {
                try {
                    // Elapsed time is measured before the sleep. Warnings begin with the first
                    // failed check after 15 minutes, about 450 checks at 2 s each.
                    totalSleep = System.currentTimeMillis() - startTime;
                    Thread.sleep(adapterInstallReadyTriesMs);
                    final String message =
                        "The adapter installation ready status is false";
                    if (totalSleep < adapterInstallReadyWarningsMs) {
                        actionLog.debug(message);
                    } else {
                        actionLog.warn(message);
                    }
                } catch (final InterruptedException e) {
                    // Transfer to unchecked exception to unwind stack and let exception handler
                    // handle it as appropriate
                    throw new CasaException("Unexpected thread interruption", e);
                }
            }
        }
        actionLog.info("The adapter installation ready status is true");
    }

    /**
     * Polls the master node database until the pak reaches its expected state from
     * one of the endpoint operations or its install status is FAILED.
     *
     * @param pakID required
     * @param expectedState required
     * @throws CasaException if the PAK does not reach the expected state
     */
    void waitForPakStateMasterNode(final String pakID, final PakState expectedState) {
        Status pakStatus = pakService.findStatus(pakID, null);
        actionLog.info("Expected Pak state: {} for pakID {}, current pak state={}, install status={}", expectedState, pakID,
            pakStatus.getState(), pakStatus.getInstallStatus());
        long totalSleep = 0;
        long startTime = System.currentTimeMillis();
        // The loop ends at the expected state or at a FAILED install status, whichever is seen
        // first. There is no time limit. If the expected state is reached together with a FAILED
        // install status, the method still returns normally.
        while (pakStatus.getState() != expectedState
            && pakStatus.getInstallStatus() != InstallStatus.FAILED) {
            try {
                // The elapsed time includes the coming sleep, so the first message, about 2 s
                // after the start, reports 2 seconds. Messages move from debug to warn once this
                // passes 15 minutes. Each message shows the status read before this sleep.
                totalSleep = System.currentTimeMillis() - startTime + pakInstallMsBetweenTries;
                Thread.sleep(pakInstallMsBetweenTries);
                final String message =
                    String.format("Waiting for Pak - elapsed time(seconds): " + totalSleep / 1000 + ", pak: %s, expected state: %s, "
                        + "status: %s, installed state: %s",
                        pakID, expectedState.toString(), pakStatus.getState(), pakStatus.getInstallStatus());
                if (totalSleep < pakInstallStartLogWarningsMs) {
                    actionLog.debug(message);
                } else {
                    actionLog.warn(message);
                }
            } catch (final InterruptedException e) {
                // Transfer to unchecked exception to unwind stack and let exception handler
                // handle it as appropriate
                throw new CasaException("Unexpected thread interruption", e);
            }
            pakStatus = pakService.findStatus(pakID, null);
            actionLog.debug("Pak Status: {}", pakStatus.getState());
            actionLog.debug("Pak Install State: {}", pakStatus.getInstallStatus());
        }
        // Before exiting always make sure the pak state matches the expected state.
        if (pakStatus.getState() != expectedState) {
            // Finished failed, throw an exception out to handle this
            throw new CasaException("Did not reach expected PAK state"
                + " PAK ID=" + pakID
                + ", actual state=" + pakStatus.getState()
                + ", expected state=" + expectedState);
        }
    }

    /**
     * Waits until the upgrade orchestrator has completed every given pak.
     */
    private void waitForUpgradeOrchestrator(final Collection<ImmutablePair<String, File>> installWithUpgradeOrchestrator ,
       final Set<String> clusterMembers) {
        // Paks are checked one at a time. The wait on each pak has no time limit, and the timer
        // restarts for every pak.
        for (ImmutablePair<String, File> pair : installWithUpgradeOrchestrator) {
            final String pakID = pair.left;
            actionLog.debug("Check UpgradeOrchestrator run for pakID={}", pakID);
            boolean completed = false;
            long startTime = System.currentTimeMillis();
            while (!completed) {
                completed = cleanupUpgradeOperation.completed(pakID, clusterMembers);
                if (!completed) {
                    long totalSleep = System.currentTimeMillis() - startTime + pakInstallMsBetweenTries;
                    final String message =
                        String.format("Waiting for Pak - elapsed time(seconds): " + totalSleep / 1000 + ", pak: %s, expected state: %s",
                                pakID, cleanupUpgradeOperation.getExpectedState());
                    if (totalSleep < pakInstallStartLogWarningsMs) {
                        actionLog.debug(message);
                    } else {
                        actionLog.warn(message);
                    }
                    try {
                        Thread.sleep(pakInstallMsBetweenTries);
                    } catch (final InterruptedException e) {
                        // Transfer to unchecked exception to unwind stack and let exception handler
                        // handle it as appropriate
                        throw new CasaException("Unexpected thread interruption", e);
                    }
                }
            }
            actionLog.info("pakID {} is installed", pakID);
        }
    }


    /**
     * Posts an action to every slice and throws an exception to stop the upgrade
     * if any slice does not answer with HTTP 200.
     *
     * @param url The URL used to POST the action to
     * @param actionName the action name used in the error message
     */
    protected void runPakActionPostOnNodes(final String url, final String actionName,
        final String pakID, final Collection<String> slicesSet) {
        actionLog.debug("Calling {} POST: {} for the Pak: {}", actionName, url, pakID);
        // An empty member set sends nothing and returns without error.
        if (!slicesSet.isEmpty()) {
            String[] slices = slicesSet.toArray(new String[slicesSet.size()]);
            if (slices.length > 0) {
                final HttpMapFunction httpMapFunction = new HttpMapFunction(slices, RequestMethod.POST, url, null, null,
                    webappInfo, pakScriptTimeoutSeconds,
                    httpMapFunctionConfig.getRestTemplateFactory());
                final HttpMapResponse[] responses = httpMapFunction.execute();
                for (final HttpMapResponse sliceResponse : responses) {
                    // All nodes have already been called at this point. Only the first node
                    // without HTTP 200, in response order, is reported, and later responses are
                    // not checked.
                    if (sliceResponse.getHttpCode() != 200) {
                        throw new CasaException("Failed to run action for PAK ID=" + pakID
                            + ", actionName=" + actionName
                            + ", slice address=" + sliceResponse.getSliceAddress()
                            + ", HTTP status code=" + sliceResponse.getHttpCode());
                    }
                }
            }
        }
    }

    protected void removeCorePaksFromNodes(Collection<String> slicesSet) {
        // Ask every node to remove its core pak files
        final String[] slices = slicesSet.toArray(new String[slicesSet.size()]);
        // Uses the GET timeout, not the 600 s script timeout. Non-200 replies are only warned
        // about, so a node that fails keeps its files.
        if (slices.length > 0) {
            final HttpMapFunction httpMapFunction =
                new HttpMapFunction(slices,
                    RequestMethod.DELETE,
                    "/private/upgrade/cluster/pak/core",
                    null,
                    null,
                    webappInfo,
                    httpMapFunctionConfig.getTimeoutForGetSec(),
                    httpMapFunctionConfig.getRestTemplateFactory());
            final HttpMapResponse[] responses = httpMapFunction.execute();
            for (final HttpMapResponse sliceResponse : responses) {
                if (sliceResponse.getHttpCode() != 200) {
                    // We are being a bit lax here if there is an error on any slice, it should not
                    // stop the upgrade but we should notify just in case the space is not cleared correctly
                    actionLog.warn("Failed to remove core paks on node: {}, response code: {}", sliceResponse.getSliceAddress(), Integer.valueOf(sliceResponse.getHttpCode()));
                }
            }
        }
    }

    /**
     * removePakFiles becomes the literal "true" or "false" in the path. Failures are logged as
     * warnings and not thrown.
     */
    protected void purgeCorePakFromNodes(String pakID, Collection<String> slicesSet, boolean removePakFiles) {
        if (!slicesSet.isEmpty()) {
            String[] slices = slicesSet.toArray(new String[slicesSet.size()]);
            if (slices.length > 0) {
                final HttpMapFunction httpMapFunction =
                    new HttpMapFunction(slices,
                        RequestMethod.DELETE,
                        "/private/upgrade/slice/pak/core/{pakID:.+}/{removePakFile:.+}".replace("{pakID:.+}", pakID).replace("{removePakFile:.+}", String.valueOf(removePakFiles)),
                        null,
                        null,
                        webappInfo,
                        pakScriptTimeoutSeconds,
                        httpMapFunctionConfig.getRestTemplateFactory());
                final HttpMapResponse[] responses = httpMapFunction.execute();
                for (final HttpMapResponse sliceResponse : responses) {
                    if (sliceResponse.getHttpCode() != 200) {
                        // We are being a bit lax here if there is an error on any slice, it should not
                        // stop the upgrade but we should notify just in case the space is not cleared correctly
                        actionLog.warn("Failed to remove core pak: {} on node: {}, response code: {}", pakID, sliceResponse.getSliceAddress(), Integer.valueOf(sliceResponse.getHttpCode()));
                    }
                }
            }
        }
    }


    /**
     * Looks within the directory location for the *.pak files and
     * creates a map of PakFiles.
     *
     * NOTE: if source dir cannot be listed an empty map is returned.
     *
     * @param sourceDir the folder location of the pak files to be installed.
     * @return a hash map where the pak ID is mapped to a file object of the pak file
     */
    @SuppressWarnings({"PMD.NPathComplexity", "PMD.CyclomaticComplexity"})
    protected Map<String, File> findFileSystemAdapters(final String sourceDir) {
        actionLog.debug("Core Pak Source Dir: " + sourceDir);
        Map<String, File> result = new HashMap<String, File>();
        File bundledPakDir = new File(sourceDir);
        // listFiles returns null when the path is not a directory or cannot be read, and the
        // result is then an empty map.
        File[] listOfPakFiles = bundledPakDir.listFiles();
        if (listOfPakFiles != null) {
            for (File pakFile : listOfPakFiles) {
                String pakName = pakFile.getName();
                // Ensure there is at least a 'name.pak' prefix for the pak
                String[] pakPathParts = pakName.split("\\.");
                String pakExtension = pakPathParts[pakPathParts.length - 1];
                // Making sure we have the proper extension for pak files, also filtering out directories
                if (pakFile.isFile() && "pak".equals(pakExtension) && pakPathParts.length >= 2) {
                    actionLog.debug("Getting the pak id for the file: {}", pakFile);
                    // The map key is the ID read from the pak itself, not the file name. If two
                    // files share an ID, only the one listed last is kept.
                    String pakID = pakCommand.findPakID(pakFile.getAbsolutePath()).getPakID();
                    result.put(pakID, pakFile);
                }
            }
        }
        return result;
    }

    /**
     * Removes a pak from the file system which is most likely
     * to be done after a core install or uninstall from an upgrade
     * to ensure the floor space is made available again.
     *
     * @param pakFile the file to be removed from the system
     */
    protected void removePakFileFromFileSystem(final File pakFile) {
        actionLog.debug("Removing Pak file: {}", pakFile.getPath());
        // File.delete returns false both for a missing file and for a failed delete. Neither case
        // stops the caller.
        if (!pakFile.delete()) {
            actionLog.warn("Could not delete PAK file {}", pakFile.getPath());
        }
    }

    /**
     * Computes a cluster wide install state given the node install states
     *
     * @param installStatus the install status of each node
     * @return the latest cluster wide install status based on the node installatus given as input
     */
    protected InstallStatus computeClusterInstallState(final Map<String, Status> installStatus) {

        // A FAILED node outweighs everything else. Otherwise, all COMPLETED gives COMPLETED and
        // any other mix gives CANDIDATE. Example: {n1: COMPLETED, n2: FAILED} is FAILED, and {n1:
        // COMPLETED, n2: CANDIDATE} is CANDIDATE. An empty map gives COMPLETED.
        boolean anyFailures = false;
        boolean allCompleted = true;
        for (Map.Entry<String, Status> entry : installStatus.entrySet()) {
            final String node = entry.getKey();
            final Status nodeStatus = entry.getValue();
            actionLog.debug("Node: {} is in a {} state", node, nodeStatus.getInstallStatus());
            switch (nodeStatus.getInstallStatus()) {
                case FAILED:
                    // If there were any failures then the pak will not be installed
                    actionLog.debug("Setting failures found to true");
                    anyFailures = true;
                    break;
                case COMPLETED:
                    break;
                default:
                    // Any other node state means the cluster is not completed
                    allCompleted = false;
            }
        }

        InstallStatus returnValue = null;
        if (anyFailures) {
            returnValue = InstallStatus.FAILED;
        } else if (allCompleted) {
            returnValue = InstallStatus.COMPLETED;
        } else {
            returnValue = InstallStatus.CANDIDATE;
        }
        actionLog.debug("Install Status: {}", returnValue);
        return returnValue;
    }

    SuiteApiSolutionRegistrationDTO registerSolution(final String solutionPath) {
        final URI uri;
        try {
            // The solution is registered through this node's own web app at localhost. Any
            // failure, including an HTTP error status, returns null, and the caller treats null as
            // a registration failure.
            uri = new URI(webappInfo.formUrl("localhost", "/solution/register"));
        } catch (final URISyntaxException ex) {
            actionLog.warn("URI syntax exception while registering solution: {} ex: {}", solutionPath, ex);
            return null;
        } 
        try {
            // The request body is the pak's repository path as a plain string.
            final SuiteApiSolutionRegistrationDTO result = restTemplate.postForObject(uri,
                solutionPath,
                SuiteApiSolutionRegistrationDTO.class);
            return result;
        } catch (final Exception ex) {
            // log the exception and return null
            actionLog.warn("Suite-api exception while registering solution: {} ex: {}", solutionPath, ex);
            return null;
        }
    }

    /**
     * Synchronized so that a thread reading the flag sees the latest value written by the install
     * thread.
     */
    synchronized boolean isInstallingCorePaks() {
        return installingCorePaks;
    }

    synchronized void setInstallingCorePaks(final boolean installingCorePaks) {
        actionLog.debug("Setting installingCorePaks, old value=" + this.installingCorePaks
            + ", new value=" + installingCorePaks);
        this.installingCorePaks = installingCorePaks;
    }

    public WebappInfo getWebappInfo() {
        return webappInfo;
    }

    public CorePakService setWebappInfo(final WebappInfo webappInfo) {
        this.webappInfo = webappInfo;
        return this;
    }

    public CasaClusterManager getCasaClusterManager() {
        return casaClusterManager;
    }

    public CorePakService setCasaClusterManager(final CasaClusterManager casaClusterManager) {
        this.casaClusterManager = casaClusterManager;
        return this;
    }

    public MembershipHelper getMembershipHelper() {
        return membershipHelper;
    }

    public CorePakService setMembershipHelper(final MembershipHelper membershipHelper) {
        this.membershipHelper = membershipHelper;
        return this;
    }

    public HttpMapFunctionConfig getHttpMapFunctionConfig() {
        return httpMapFunctionConfig;
    }

    public CorePakService setHttpMapFunctionConfig(final HttpMapFunctionConfig httpMapFunctionConfig) {
        this.httpMapFunctionConfig = httpMapFunctionConfig;
        return this;
    }

    public PakService getPakService() {
        return pakService;
    }

    public CorePakService setPakService(final PakService pakService) {
        this.pakService = pakService;
        return this;
    }

    public CleanupUpgradeOperation getCleanupUpgradeOperation() {
        return cleanupUpgradeOperation;
    }

    public CorePakService setCleanupUpgradeOperation(final CleanupUpgradeOperation cleanupUpgradeOperation) {
        this.cleanupUpgradeOperation = cleanupUpgradeOperation;
        return this;
    }

    public String getToInstallDir() {
        return toInstallDir;
    }

    public CorePakService setToInstallDir(final String toInstallDir) {
        this.toInstallDir = toInstallDir;
        return this;
    }

    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    public CorePakService setRestTemplate(final RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
        return this;
    }

    public PakProps getPakProps() {
        return pakProps;
    }

    public CorePakService setPakProps(final PakProps pakProps) {
        this.pakProps = pakProps;
        return this;
    }

    public PakContext getPakContext() {
        return pakContext;
    }

    public CorePakService setPakContext(final PakContext pakContext) {
        this.pakContext = pakContext;
        return this;
    }

    public PakCommand getPakCommand() {
        return pakCommand;
    }

    public CorePakService setPakCommand(final PakCommand pakCommand) {
        this.pakCommand = pakCommand;
        return this;
    }

    public List<UpgradeOperation> getCorePakOperations() {
        return corePakOperations;
    }

    public CorePakService setCorePakOperations(final List<UpgradeOperation> operations) {
        this.corePakOperations = operations;
        return this;
    }

    public long getPakInstallMsBetweenTries() {
        return pakInstallMsBetweenTries;
    }

    /**
     * Sets the poll interval for both the pak state wait and the orchestrator wait. The interval
     * is also added to the reported elapsed time.
     */
    public CorePakService setPakInstallMsBetweenTries(final long msBetweenTries) {
        this.pakInstallMsBetweenTries = msBetweenTries;
        return this;
    }

    public SuiteApiInternalService getSuiteApiInternalService() {
        return suiteApiInternalService;
    }

    public void setSuiteApiInternalService(SuiteApiInternalService suiteApiInternalService) {
        this.suiteApiInternalService = suiteApiInternalService;
    }

    public String getPakOrderPath() {
        return pakOrderPath;
    }

    public void setPakOrderPath(String pakOrderPath) {
        this.pakOrderPath = pakOrderPath;
    }

    public void setPaksForceContentUpdateConf(final String paksForceContentUpdateConf) {
        this.paksForceContentUpdateConf = paksForceContentUpdateConf;
    }

    public SuiteApiService geSuiteApiService() {
        return suiteApiService;
    }

    public void setSuiteApiService(final SuiteApiService suiteApiService) {
        this.suiteApiService = suiteApiService;
    }

    @SuppressWarnings("PMD.NPathComplexity")
    private Collection<ImmutablePair<String, File>> reorderPakFiles(final Map<String, File> adaptersMap) {
        actionLog.info("Entering reorderPakFiles");

        if (null == adaptersMap) {
            // A null map gives null, which the caller treats like an empty result.
            return null;
        }
        final Collection<String> regexes = readPakOrder();
        final Map<String, Collection<ImmutablePair<String, File>>> matchesByRegex = new HashMap<String, Collection<ImmutablePair<String, File>>>();
        final Collection<ImmutablePair<String, File>> sorted = new ArrayList<ImmutablePair<String, File>>(adaptersMap.size());

        if (null != regexes) {
            final Set<String> keys = adaptersMap.keySet();
            for(String key : keys) {
                for(String regex : regexes) {
                    actionLog.info("The regex is: " + regex);
                    // Each pak ID joins the group of the first line in the order file that matches
                    // the whole ID, and the search stops there for that ID. An ID that matches no
                    // line is never added to the result, so that pak is not installed in this run.
                    final Pattern pattern = Pattern.compile(regex);
                    final Matcher matcher = pattern.matcher(key);
                    if(matcher.matches()) {
                        if(!matchesByRegex.containsKey(regex)) {
                            matchesByRegex.put(regex, new ArrayList<ImmutablePair<String, File>>());
                        }

                        actionLog.info("Matching: " + key);
                        matchesByRegex.get(regex).add(new ImmutablePair<String, File>(key, adaptersMap.get(key)));
                        break;
                    } else {
                        actionLog.info("Not matching: " + key);
                    }
                }
            }

            // The result follows the line order of the order file. Within one group, paks keep the
            // map's iteration order, which is not defined. Example: the lines "Core.*" then ".*"
            // put CoreA and CoreB first, in either order, followed by every other pak.
            for(String regex : regexes) {
                final Collection<ImmutablePair<String, File>> group = matchesByRegex.get(regex);
                if(null != group) {
                    sorted.addAll(group);
                } else {
                    actionLog.warn("The key is null.");
                }
            }
        } else {
            // Without an order file every pak is kept, in the map's undefined iteration order.
            actionLog.warn("The pakOrder.conf file does not exist.");
            final Set<String> keys = adaptersMap.keySet();
            assert(null != keys);
            for(String name : keys) {
                sorted.add(new ImmutablePair<String, File>(name, adaptersMap.get(name)));
            }
        }
        actionLog.info("Leaving reorderPakFiles");
        return sorted;
    }

    private Collection<String> readPakOrder() {
        try {
            if (null == pakOrderPath) {
                return null;
            }
            final File f = new File(pakOrderPath);
            if (null == f || !f.exists()) {
                return null;
            }

            // Each line of the UTF-8 file is one regular expression, blank lines included. A
            // missing path, a missing file or a read error all return null, which keeps every pak.
            return FileUtils.readLines(f, "utf-8");
        } catch (final IOException ex) {
            // The pak order file is optional, so only log the failure
            actionLog.warn(ex.getMessage());
            return null;
        }
    }
    
    private boolean checkForceContentUpdateConfiguration(final String pakID) {
        if (null == pakID) {
            return false;
        }
        // The configuration is optional. No path, no file or a failure to open it all mean no
        // forced update for the pak.
        if (null == paksForceContentUpdateConf) {
            return false;
        }
        final File configFile = new File(paksForceContentUpdateConf);
        if (null == configFile || false == configFile.exists()) {
            return false;
        }
        LineIterator lineIterator = null;
        try {
            lineIterator = FileUtils.lineIterator(configFile, "UTF-8");
        } catch (final IOException ex) {
            // The configuration is optional, so only log the failure
            actionLog.warn("Failed to open PAKs force content configuration file: {}", ex.getMessage());
            return false;
        }
        actionLog.info("Checking PAK force content configuration for ID: {}", pakID);
        try {
            while (true == lineIterator.hasNext()) {
                final String configLine = lineIterator.nextLine();
                // Each line is a regular expression that must match the whole pak ID, not just
                // part of it. The line "Foo" does not match "FooAdapter", but "Foo.*" does. A line
                // that is not a valid expression throws PatternSyntaxException out of this method,
                // and the finally block still closes the file.
                final boolean isMatched = Pattern.matches(configLine, pakID);
                if (isMatched) {
                    actionLog.info("PAK force content configuration matched ID: {}", pakID);
                    LineIterator.closeQuietly(lineIterator);
                    return true;
                }
            }
        } finally {
            LineIterator.closeQuietly(lineIterator);
        }
        actionLog.info("PAK force content configuration did not match any ID: {}", pakID);
        return false;
    }
}
