/*
 * Drives the initial setup wizard of a cluster node as a background task, either creating a new
 * installation or adding this node to an existing cluster. run picks the step sequence from the
 * concrete wizard DTO type and hands each step to executeStep. executeStep looks up the matching
 * DeploymentStep, runs one Executor constant against ClusterManagement, and stores the returned
 * status. Step and deployment statuses are saved to file before and after each step, so progress
 * can be read while the task runs. The first step that returns Failed stops the sequence and marks
 * the whole deployment Failed.
 */
package com.vmware.vcops.ui.util.wizard;

import com.vmware.vcops.ui.util.wizard.InitialSetupWizardDto.DeploymentStep;
import com.vmware.vcops.ui.util.wizard.InitialSetupWizardDto.DeploymentStep.Status;
import com.vmware.vcops.ui.util.wizard.InitialSetupWizardDto.ExpandInstallationWizardDto;
import com.vmware.vcops.ui.util.wizard.InitialSetupWizardDto.NewInstallationWizardDto;
import com.vmware.vcops.ui.util.wizard.InitialSetupWizardDto.NewInstallationWizardDto.NtpHost;
import com.vmware.vcops.ui.util.wizard.StatusAndTroubleshootingInfo.ClusterOverallStatus;
import com.vmware.vcops.util.admin.cluster.ClusterManagement;
import com.vmware.vcops.util.admin.cluster.SliceInfoDTO;
import com.vmware.vcops.util.admin.cluster.SliceRoleParam;
import com.vmware.vcops.util.result.ResultUIBase;
import com.vmware.vcops.util.result.ResultUIDto;

import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

import static com.vmware.vcops.ui.util.wizard.StatusAndTroubleshootingInfo.getInstance;

/**
 * Meant to run once. The constructor stores the wizard data and run takes it over, so one instance
 * carries out one deployment.
 */
public class InitialSetupExecutor implements Runnable {

    /**
     * Holds the wizard data from construction until run starts. run then clears it.
     */
    private InitialSetupWizardDto executionData;

    /**
     * One strategy per wizard step. T ties each executor to the wizard DTO subtype it reads. The
     * constants below are implicitly public static final, and each one returns Configured or
     * Failed and records cluster call results on the step it is given.
     */
    private interface Executor<T extends InitialSetupWizardDto> {

        /**
         * Makes this node the single master of a new cluster, then polls until the master reports
         * that role configuration is done for this node's ID.
         */
        Executor<NewInstallationWizardDto> NEW_INSTALLATION_SET_ROLES = new Executor<NewInstallationWizardDto>() {

            @Override
            public Status execute(NewInstallationWizardDto wizardData, DeploymentStep executionStep) {
                logger.info("NEW_INSTALLATION_SET_ROLES execution step started");
                // Starts as Failed, so an exception caught below, including an interruption during
                // a sleep, ends the step as Failed.
                Status result = DeploymentStep.Status.Failed;
                try {
                    String masterNodeIP = "localhost";
                    // The slice list has exactly one entry: this node, addressed as "localhost",
                    // in the MASTER role.
                    SliceInfoDTO[] slices = { new SliceInfoDTO(masterNodeIP, SliceInfoDTO.SliceRole.MASTER) };

                    SliceRoleParam sliceRoleParam = new SliceRoleParam();
                    sliceRoleParam.setAdminSliceIP(masterNodeIP);
                    sliceRoleParam.setUserName(wizardData.getUsername());
                    sliceRoleParam.setUserPassword(wizardData.getPassword());
                    sliceRoleParam.setMasterThumbprint(wizardData.getMasterThumbprint());

                    ResultUIBase setSlicesRolesResult = ClusterManagement.setSlicesRoles(slices, sliceRoleParam);

                    // Only a complete failure ends the step without polling. Full success and a
                    // partial "retry later" answer both go on to the verification loop.
                    if (setSlicesRolesResult.isFailedCompletely()) {
                        executionStep.addCasaResult(setSlicesRolesResult);
                        result = DeploymentStep.Status.Failed;
                    } else {
                        // Verify that we successfully joined the cluster
                        long attempts = 0;
                        // Each pass sleeps 15 seconds at least once unless it breaks, so 40 passes
                        // × 15 s = 600 s, which is the ten minutes given. A pass that also retries
                        // setSlicesRoles sleeps twice.
                        long attemptLimit = 40; // try for 10 minutes
                        long _15Seconds = 15000; // milliseconds to sleep between attempts
                        String nodeId = null;
                        ResultUIBase lastResult = null;
                        ResultUIDto<String> nodeIdLastFetchFailureResult = null;

                        // The post-increment tests the old value, so the body runs for attempts 0
                        // through 39, which is at most 40 passes.
                        while (attempts++ < attemptLimit) {
                            // A partial success is taken as "retry later". Each re-call uses up
                            // one of the 40 passes.
                            if (setSlicesRolesResult.isSucceededPartially()) {
                                // Retry processing only in case of "Retry Later"
                                logger.info("Previous attempt to set roles was instructed to retry later. Will retry in " + TimeUnit.MILLISECONDS.toSeconds(_15Seconds) + " seconds.");
                                Thread.sleep(_15Seconds);
                                setSlicesRolesResult = ClusterManagement.setSlicesRoles(slices, sliceRoleParam);
                                
                                if (setSlicesRolesResult.isSucceededCompletely()) {
                                    // All went well at last, keep the result data
                                    executionStep.addCasaResult(setSlicesRolesResult);
                                } else if (setSlicesRolesResult.isFailedCompletely()) {
                                    executionStep.addCasaResult(setSlicesRolesResult);
                                    return DeploymentStep.Status.Failed; // Exit method if set roles operation failed
                                } else if (setSlicesRolesResult.isSucceededPartially()) {
                                    // This skips the node ID fetch and still uses up a pass. If
                                    // there are 40 partial answers in a row, the loop ends with
                                    // nodeId still null.
                                    continue; // Keep on waiting for one of the definitive answers
                                } else { // Unknown state
                                    // An unrecognised outcome is recorded and then the node ID
                                    // check runs. setSlicesRolesResult is no longer partial, so
                                    // later passes do not call setSlicesRoles again.
                                    executionStep.addCasaResult(setSlicesRolesResult);
                                }
                            }
                            
                            // First try to get the node ID
                            if (null == nodeId) {
                                // The node ID is fetched until one fetch succeeds. After that it
                                // is kept for the remaining passes, and only the join check
                                // repeats.
                                ResultUIDto<String> nodeIdResult = ClusterManagement.getNodeID();
                                if (nodeIdResult.isSucceededCompletely()) {
                                    nodeId = nodeIdResult.getDto();
                                } else {
                                    // Node ID is decisive to decide whether the setRoles operation is successful.
                                    // If we cannot get node ID, we must consider the setRoles operation failed.
                                    nodeIdLastFetchFailureResult = nodeIdResult; // save this one for later handling on failure
                                    logger.warn("Failed to get node ID.");
                                }
                            }

                            // if we still don't have node ID, retry after 15 seconds
                            if (null == nodeId) {
                                Thread.sleep(_15Seconds);
                                continue;
                            }

                            // Now, check for cluster join
                            lastResult = ClusterManagement.isConfigureRolesDone(masterNodeIP, nodeId, wizardData.getMasterThumbprint());
                            // A complete success of the join check is the only way out of the loop
                            // before the limit.
                            if (lastResult.isSucceededCompletely()) {
                                break;
                            } else {
                                logger.warn("Failed to check whether this node is in cluster or not.");
                            }
                            Thread.sleep(_15Seconds);
                        }

                        // Whenever nodeId is set, lastResult has been assigned in the same pass,
                        // so both checks together mean the last join check succeeded.
                        if (null != nodeId && null != lastResult && lastResult.isSucceededCompletely()) {
                            result = DeploymentStep.Status.Configured;
                        } else {
                            // Records the failure that blocked progress. That is the last failed
                            // node ID fetch if no ID was ever obtained, or else the last join
                            // check.
                            if (null == nodeId) {
                                executionStep.addCasaResult(nodeIdLastFetchFailureResult);
                            } else if (! lastResult.isSucceededCompletely()) {
                                executionStep.addCasaResult(lastResult);
                            }
                            result = DeploymentStep.Status.Failed;
                        }
                    }
                } catch (Exception ex) {
                    result = DeploymentStep.Status.Failed;
                }
                logger.info("NEW_INSTALLATION_SET_ROLES execution step " + result.name());
                return result;
            }
        };

        /**
         * Sets the administrator password from the wizard's password field.
         */
        Executor<NewInstallationWizardDto> NEW_INSTALLATION_SET_ADMIN_PASSWORD = new Executor<NewInstallationWizardDto>() {

            @Override
            public Status execute(NewInstallationWizardDto wizardData, DeploymentStep executionStep) {
                logger.info("NEW_INSTALLATION_SET_ADMIN_PASSWORD execution step started");
                Status result = DeploymentStep.Status.Failed;
                try {
                    // addCasaResult records the cluster call's result on the step, and the step
                    // uses the value it returns. Only a complete failure fails the step. A partial
                    // success counts as Configured.
                    if (executionStep.addCasaResult(ClusterManagement.setAdminPass(wizardData.getPassword())).isFailedCompletely()) {
                        result = DeploymentStep.Status.Failed;
                    } else {
                        result = DeploymentStep.Status.Configured;
                    }
                } catch (Exception ex) {
                    result = DeploymentStep.Status.Failed;
                }
                logger.info("NEW_INSTALLATION_SET_ADMIN_PASSWORD execution step " + result.name());
                return result;
            }
        };

        /**
         * Pushes the wizard's NTP host list to the cluster as its global time settings.
         */
        Executor<NewInstallationWizardDto> NEW_INSTALLATION_SET_NTP_SETTINGS = new Executor<NewInstallationWizardDto>() {

            @Override
            public Status execute(NewInstallationWizardDto wizardData, DeploymentStep executionStep) {
                logger.info("NEW_INSTALLATION_SET_NTP_SETTINGS execution step started");
                Status result = DeploymentStep.Status.Failed;
                try {
                    // If the wizard has no host list, null is passed on. An empty list gives an
                    // empty array.
                    String[] ntpSettings = null;
                    if (null != wizardData.getNtpHosts()) {
                        ntpSettings = new String[wizardData.getNtpHosts().size()];
                        int i = 0;
                        // Copies the host names in list order. For example, hosts A and B give the
                        // array {A, B}.
                        for (NtpHost ntpHost : wizardData.getNtpHosts()) {
                            ntpSettings[i++] = ntpHost.getHost();
                        }
                    }
                    
                    if (executionStep.addCasaResult(ClusterManagement.applyGlobalNTPSettings(ntpSettings)).isFailedCompletely()) {
                        result = DeploymentStep.Status.Failed;
                    } else {
                        result = DeploymentStep.Status.Configured;
                    }
                } catch (Exception ex) {
                    result = DeploymentStep.Status.Failed;
                }
                logger.info("NEW_INSTALLATION_SET_NTP_SETTINGS execution step " + result.name());
                return result;
            }
        };

        /**
         * Names the cluster after the wizard's deployment name. The call targets this node as
         * "localhost".
         */
        Executor<NewInstallationWizardDto> NEW_INSTALLATION_SET_CLUSTER_NAME = new Executor<NewInstallationWizardDto>() {

            @Override
            public Status execute(NewInstallationWizardDto wizardData, DeploymentStep executionStep) {
                logger.info("NEW_INSTALLATION_SET_CLUSTER_NAME execution step started");
                Status result = DeploymentStep.Status.Failed;
                try {
                    if (executionStep.addCasaResult(ClusterManagement.setClusterName("localhost", wizardData.getDeploymentName())).isFailedCompletely()) {
                        result = DeploymentStep.Status.Failed;
                    } else {
                        result = DeploymentStep.Status.Configured;
                    }
                } catch (Exception ex) {
                    result = DeploymentStep.Status.Failed;
                }
                logger.info("NEW_INSTALLATION_SET_CLUSTER_NAME execution step " + result.name());
                return result;
            }
        };

        /**
         * Adds this node to the existing cluster at the wizard's cluster host with the chosen node
         * role, then checks the join with the same polling scheme as NEW_INSTALLATION_SET_ROLES.
         */
        Executor<ExpandInstallationWizardDto> EXPAND_INSTALLATION_JOIN_SLICES = new Executor<ExpandInstallationWizardDto>() {

            @Override
            public Status execute(ExpandInstallationWizardDto wizardData, DeploymentStep executionStep) {
                logger.info("EXPAND_INSTALLATION_JOIN_SLICES execution step started");
                Status result = DeploymentStep.Status.Failed;
                try {
                    // The node joining is this machine. The master address comes from the wizard
                    // and is used both for the join and for the later verification.
                    String nodeIP = "localhost";
                    String masterNodeIP = wizardData.getClusterHost();

                    String userName = wizardData.getUsername();
                    String password = wizardData.getPassword();
                    String sharedSecret = wizardData.getSharedSecret();

                    SliceRoleParam sliceRoleParam = new SliceRoleParam();
                    sliceRoleParam.setAdminSliceIP(masterNodeIP);
                    // Username and password are used only when both are present. For example, a
                    // username with a null password falls back to the shared secret.
                    if(userName != null && password != null) {
                        sliceRoleParam.setUserName(userName);
                        sliceRoleParam.setUserPassword(password);
                    } else {
                        sliceRoleParam.setSharedSecret(sharedSecret);
                    }
                    sliceRoleParam.setMasterThumbprint(wizardData.getMasterThumbprint());

                    ResultUIBase joinResult = ClusterManagement.joinSlices(nodeIP, sliceRoleParam, wizardData.getNodeRole());
                    // A complete failure stops the step right away. A partial answer is retried
                    // inside the loop below.
                    if (joinResult.isFailedCompletely()) {
                        executionStep.addCasaResult(joinResult);
                        return DeploymentStep.Status.Failed;
                    } // otherwise proceed to the node ID step


                    // Verify that we successfully joined the cluster
                    long attempts = 0;
                    long attemptLimit = 40; // try for 10 minutes
                    long _15Seconds = 15000; // milliseconds to sleep between attempts
                    String nodeId = null;
                    ResultUIBase lastResult = null;
                    ResultUIDto<String> nodeIdLastFetchFailureResult = null;

                    // Same limits as the roles loop: at most 40 passes, each sleeping at least 15
                    // seconds unless it breaks.
                    while (attempts++ < attemptLimit) {
                        if (joinResult.isSucceededPartially()) {
                            // Retry processing only in case of "Retry Later"
                            logger.info("Previous attempt to join the cluster was instructed to retry later. Will retry in " + TimeUnit.MILLISECONDS.toSeconds(_15Seconds) + " seconds.");
                            Thread.sleep(_15Seconds);
                            // Repeats the join with the same parameters. The credentials choice
                            // made above is reused.
                            joinResult = ClusterManagement.joinSlices(nodeIP, sliceRoleParam, wizardData.getNodeRole());
                            
                            if (joinResult.isSucceededCompletely()) {
                                // All went well at last, keep the result data
                                executionStep.addCasaResult(joinResult);
                            } else if (joinResult.isFailedCompletely()) {
                                executionStep.addCasaResult(joinResult);
                                return DeploymentStep.Status.Failed; // Exit method if join slices operation failed
                            } else if (joinResult.isSucceededPartially()) {
                                // Uses up a pass without fetching the node ID, so 40 partial
                                // answers in a row end the loop with nodeId still null.
                                continue; // Keep on waiting for one of the definitive answers
                            } else { // Unknown state
                                // The unknown outcome is recorded and the loop continues to the
                                // node ID check. Since joinResult is no longer partial, no further
                                // join calls are made.
                                executionStep.addCasaResult(joinResult);
                            }
                        }

                        // First try to get the node id
                        if (null == nodeId) {
                            // This node's own ID, once fetched, is what the master is asked about
                            // on each remaining pass.
                            ResultUIDto<String> nodeIdResult = ClusterManagement.getNodeID();
                            if (nodeIdResult.isSucceededCompletely()) {
                                nodeId = nodeIdResult.getDto();
                            } else {
                                // Node ID is decisive to decide whether the joinSlices operation is successful.
                                // If we cannot get node ID, we must consider the joinSlices operation failed.
                                nodeIdLastFetchFailureResult = nodeIdResult; // save this one for later handling on failure
                                logger.warn("Failed to get node ID.");
                            }
                        }

                        // if we still don't have node ID, retry after 15 seconds
                        if (null == nodeId) {
                            Thread.sleep(_15Seconds);
                            continue;
                        }

                        // Now, check for cluster join
                        lastResult = ClusterManagement.isConfigureRolesDone(masterNodeIP, nodeId, wizardData.getMasterThumbprint());
                        if (lastResult.isSucceededCompletely()) {
                            break;
                        } else {
                            logger.warn("Failed to check whether this node is in cluster or not.");
                        }
                        Thread.sleep(_15Seconds);
                    }

                    // lastResult is set in every pass that has a node ID, so this tests the
                    // outcome of the last join check.
                    if (null != nodeId && null != lastResult && lastResult.isSucceededCompletely()) {
                        result = DeploymentStep.Status.Configured;
                    } else {
                        // Records the node ID fetch failure if no ID was obtained, or otherwise
                        // the failed join check.
                        if (null == nodeId) {
                            executionStep.addCasaResult(nodeIdLastFetchFailureResult);
                        } else if (! lastResult.isSucceededCompletely()) {
                            executionStep.addCasaResult(lastResult);
                            
                        }
                        result = DeploymentStep.Status.Failed;
                    }
                } catch (Exception ex) {
                    result = DeploymentStep.Status.Failed;
                }
                logger.info("EXPAND_INSTALLATION_JOIN_SLICES execution step " + result.name());
                return result;
            }
        };

        /**
         * Renames this node, addressed as "localhost", to the node name entered in the wizard.
         */
        Executor<ExpandInstallationWizardDto> EXPAND_INSTALLATION_SET_NODE_NAME = new Executor<ExpandInstallationWizardDto>() {

            @Override
            public Status execute(ExpandInstallationWizardDto wizardData, DeploymentStep executionStep) {
                logger.info("EXPAND_INSTALLATION_SET_NODE_NAME execution step started");
                Status result = DeploymentStep.Status.Failed;
                try {
                    String nodeIP = "localhost";
                    String nodeName = wizardData.getNodeName();
                    // Only a complete failure of renameNode fails the step.
                    if (executionStep.addCasaResult(ClusterManagement.renameNode(nodeIP, nodeName)).isFailedCompletely()) {
                        result = DeploymentStep.Status.Failed;
                    } else {
                        result = DeploymentStep.Status.Configured;
                    }
                } catch (Exception ex) {
                    result = DeploymentStep.Status.Failed;
                }
                logger.info("EXPAND_INSTALLATION_SET_NODE_NAME execution step " + result.name());
                return result;
            }
        };

        /**
         * Polls the cluster status and then either completes the add-node flow or accepts a
         * cluster that is already online.
         */
        Executor<ExpandInstallationWizardDto> EXPAND_INSTALLATION_FINISH_ADDING_NEW_NODES = new Executor<ExpandInstallationWizardDto>() {

            /**
             * Waits for the cluster to come online and finishes adding new nodes if the cluster asks for it.
             */
            @Override
            public Status execute(ExpandInstallationWizardDto wizardData, DeploymentStep executionStep) {
                logger.info("EXPAND_INSTALLATION_FINISH_ADDING_NEW_NODES execution step started");
                Status result = DeploymentStep.Status.Failed;
                // This executor has no try/catch, unlike the others. An exception from the status
                // lookup propagates through executeStep to run, which marks the deployment Failed.
                ClusterOverallStatus status = getInstance().getClusterOverallStatus().getDto();
                logger.info("EXPAND_INSTALLATION_FINISH_ADDING_NEW_NODES cluster status: " + status);

                // Must wait for cluster to become online
                while (status.clusterStatus != ClusterOverallStatus.ClusterStatus.Online || status.isClusterButtonEnabled == false) {

                    // An interruption is logged and waiting continues, so it does not end the
                    // loop.
                    try {
                        Thread.sleep(15000);
                    } catch (InterruptedException e) {
                        logger.error("Thread sleep error", e);
                    }
                    status = getInstance().getClusterOverallStatus().getDto();
                    logger.debug("EXPAND_INSTALLATION_FINISH_ADDING_NEW_NODES cluster status: " + status);
                }

                if (status.clusterButtonStatus == ClusterOverallStatus.ClusterButtonStatus.FinishAddingNewNode) {
                    logger.info("EXPAND_INSTALLATION_FINISH_ADDING_NEW_NODES Cluster ready to finish adding new nodes.");
                    ResultUIBase clusterConfigResult = ClusterManagement.setClusterConfigDone("https://" + wizardData.getClusterHost() + ":" + ClusterManagement.CASA_PORT);
                    // The result is recorded before it is tested, so a failed call is still
                    // visible on the step.
                    executionStep.addCasaResult(clusterConfigResult);
                    if (clusterConfigResult.isFailedCompletely()) {
                        result = DeploymentStep.Status.Failed;
                    } else {
                        result = DeploymentStep.Status.Configured;
                    }
                } else if (status.clusterButtonStatus == ClusterOverallStatus.ClusterButtonStatus.TakeOffline) {
                    logger.info("EXPAND_INSTALLATION_FINISH_ADDING_NEW_NODES Cluster already online; skipping finish adding new nodes.");
                    result = DeploymentStep.Status.Configured;
                } else {
                    logger.info("EXPAND_INSTALLATION_FINISH_ADDING_NEW_NODES Cluster online but with unexpected status: " + status);
                    result = DeploymentStep.Status.Failed;
                }

                logger.info("EXPAND_INSTALLATION_FINISH_ADDING_NEW_NODES execution step " + result.name());
                return result;
            }
        };

        /**
         * Runs one step's cluster calls with the wizard's data. Results are recorded on
         * executionStep, and the returned status is what executeStep stores and tests.
         */
        Status execute(T wizardData, DeploymentStep executionStep);
    }

    /**
     * Also used by the Executor constants, which refer to it from inside the nested interface.
     */
    private static final Logger logger = Logger.getLogger(InitialSetupExecutor.class.getName());

    public InitialSetupExecutor(InitialSetupWizardDto data) {
        this.executionData = data;
    }

    @Override
    public void run() {
        assert null != executionData;
        // Works on a local copy from here on, because the field is cleared before any step runs.
        InitialSetupWizardDto data = executionData;
        executionData = null; // make sure the execution starts only once

        try {
            // The number of steps comes from the wizard's step list, not from how many executors
            // run.
            StatusAndTroubleshootingInfo.getInstance().setTotalDeploymentSteps(data.getSteps().size()); // update # of steps from the wizard
            data.setDeploymentStatus(DeploymentStep.Status.Running);
            // Saved before any step runs, so a reader of the file sees the deployment as Running.
            data.saveToFile();

            // Any DTO that is not a new installation is treated as an expansion.
            if (data instanceof NewInstallationWizardDto) {
                NewInstallationWizardDto wizardData = (NewInstallationWizardDto) data;
                // Order matters: password, then NTP, then the master role, then the cluster name.
                // The first failed step stops the ones after it.
                executeStep(wizardData, DeploymentStep.Kind.SetAdministratorPassword, Executor.NEW_INSTALLATION_SET_ADMIN_PASSWORD);
                executeStep(wizardData, DeploymentStep.Kind.DeploymentNTPSettings, Executor.NEW_INSTALLATION_SET_NTP_SETTINGS);
                executeStep(wizardData, DeploymentStep.Kind.ChooseDeploymentType, Executor.NEW_INSTALLATION_SET_ROLES);
                executeStep(wizardData, DeploymentStep.Kind.DeploymentSettings, Executor.NEW_INSTALLATION_SET_CLUSTER_NAME);

                // Reached only if no step threw, so WizardConfigDone means every executed step
                // returned something other than Failed.
                data.setDeploymentStatus(DeploymentStep.Status.WizardConfigDone);
                data.saveToFile();

                logger.info("Successfully completed 'New Installation' wizard.");
                
                // The custom certificate is installed after the wizard is marked done. Its failure
                // is only logged and does not change the saved status.
                if (! wizardData.isDefaultSslCertificate()) {
                    installSslCertificate(false /* use custom certificate*/);
                }
            } else {
                // With assertions disabled, a DTO of another type fails at the cast below, and the
                // catch at the end marks the deployment Failed.
                assert data instanceof ExpandInstallationWizardDto;
                ExpandInstallationWizardDto wizardData = (ExpandInstallationWizardDto) data;
                executeStep(wizardData, DeploymentStep.Kind.NodeSettingsAndClusterInfo, Executor.EXPAND_INSTALLATION_JOIN_SLICES);
                executeStep(wizardData, DeploymentStep.Kind.SetNodeName, Executor.EXPAND_INSTALLATION_SET_NODE_NAME);

                // The finishing step runs only when the wizard asked for it. It can block
                // indefinitely while it waits for the cluster to come online.
                if (wizardData.isAutomaticallyFinishAddingNewNodes()) {
                    executeStep(wizardData, DeploymentStep.Kind.SetNodeName, Executor.EXPAND_INSTALLATION_FINISH_ADDING_NEW_NODES);
                }

                data.setDeploymentStatus(DeploymentStep.Status.WizardConfigDone);
                data.saveToFile();

                logger.info("Successfully completed 'Expand Existing Installation' wizard.");
            }
        } catch (Exception ex) {
            // Reached through the RuntimeException that executeStep throws on a Failed step, or
            // through any other exception. The deployment is marked Failed and saved.
            data.setDeploymentStatus(DeploymentStep.Status.Failed);
            data.saveToFile();
            logger.error("Failed Initial Setup Execution: " + ex.getLocalizedMessage(), ex);
        }
    }

    /**
     * Installs SSL certificate.
     */
    private void installSslCertificate(boolean defaultCertificate) {
        // Catches Throwable, so even an Error from the install is logged here and does not escape
        // run.
        try {
            logger.info("Installing SSL Certificate.");
            ClusterManagement.installSSLCertificate(defaultCertificate);
        } catch (Throwable ex) {
            logger.error("Failed to install SSl Certificate.", ex);
        }
    }

    /**
     * Runs one wizard step if it still needs running, saves its status around the call, and throws
     * when the step fails so that run stops the sequence.
     */
    private <T extends InitialSetupWizardDto> void executeStep(T wizardData, DeploymentStep.Kind stepKind, Executor<T> casaCalls) {
        assert null != stepKind;
        assert null != wizardData;
        assert null != casaCalls;

        // look up the step identified by kind
        DeploymentStep wizardStep = wizardData.getStepByKind(0, stepKind);
        assert null != wizardStep;

        // execute reversible steps and steps not configured yet
        if (wizardStep.isReversible() || DeploymentStep.Status.Configured != wizardStep.getStatus()) {
            wizardStep.setStatus(DeploymentStep.Status.Running);
            // Saves the Running status before the possibly long executor call, so progress is
            // visible in the file.
            wizardData.saveToFile();

            Status executionStatus = casaCalls.execute(wizardData, wizardStep);

            wizardStep.setStatus(executionStatus);
            // The executor's status is saved whether it succeeded or failed.
            wizardData.saveToFile();

            // Only Failed aborts. Configured or any other returned status lets the caller go on to
            // the next step.
            if (DeploymentStep.Status.Failed == executionStatus) {
                String msg = "execution step: " + stepKind.toString();
                logger.error(msg);
                throw new RuntimeException(msg);
            }
        }
    }
}
