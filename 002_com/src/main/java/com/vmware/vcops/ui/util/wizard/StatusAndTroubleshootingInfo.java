/*
 * Builds the admin UI's picture of deployment and cluster state by combining the wizard data saved
 * on disk with live queries through ClusterManagement. A single shared instance starts
 * deployments: deploy resets the wizard steps, saves them with a Running status and runs an
 * InitialSetupExecutor on a new thread. getDeploymentStatus merges the saved status with the
 * cluster installation state. getClusterOverallStatus feeds that result, the node list, and the
 * HA, rebalance and sync queries into one immutable ClusterOverallStatus that drives the cluster
 * and HA buttons. Apart from the executor and the step count, nothing is cached, so every call
 * queries again.
 */
package com.vmware.vcops.ui.util.wizard;

import com.vmware.vcops.ui.util.wizard.InitialSetupWizardDto.DeploymentStep;
import com.vmware.vcops.ui.util.wizard.StatusAndTroubleshootingInfo.ClusterOverallStatus.ClusterStatus;
import com.vmware.vcops.ui.util.wizard.StatusAndTroubleshootingInfo.ClusterOverallStatus.HaButtonStatus;
import com.vmware.vcops.util.admin.cluster.ClusterManagement;
import com.vmware.vcops.util.admin.cluster.ClusterManagement.ClusterInfo;
import com.vmware.vcops.util.admin.cluster.ClusterManagement.InitializationState;
import com.vmware.vcops.util.admin.cluster.ClusterManagement.InstallationState;
import com.vmware.vcops.util.admin.cluster.ClusterManagement.NodeRemovingState;
import com.vmware.vcops.util.admin.cluster.ClusterOnlineStateDto;
import com.vmware.vcops.util.admin.cluster.HAStateDTO.HaState;
import com.vmware.vcops.util.admin.cluster.RebalanceStatusDTO;
import com.vmware.vcops.util.admin.cluster.ShardStateDTO;
import com.vmware.vcops.util.admin.cluster.SliceInfoDTO;
import com.vmware.vcops.util.admin.cluster.SliceInfoDTO.SliceRole;
import com.vmware.vcops.util.admin.cluster.SynchStatusDTO;
import com.vmware.vcops.util.result.PreLocalizedUIMessage;
import com.vmware.vcops.util.result.ResultUIBase;
import com.vmware.vcops.util.result.ResultUIBase.SucceededStatus;
import com.vmware.vcops.util.result.ResultUIDto;
import com.vmware.vcops.util.result.ResultUIDtoList;

import java.io.Serializable;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class is performed to initialize deployment process (asynchronously).
 * It also provides methods for getting current deployment status and its total
 * progress.
 * 
 * It also provides interface for controlling cluster state.
 */
public final class StatusAndTroubleshootingInfo {
	private static final Logger logger = Logger.getLogger(StatusAndTroubleshootingInfo.class.getName());
	/**
	 * The only instance, created on first use by getInstance; the private constructor prevents any
	 * other instance from being built.
	 */
	private static StatusAndTroubleshootingInfo instance;

	/**
	 * Starts at 0 and changes only through setTotalDeploymentSteps; volatile, so a value written
	 * on one thread is visible to getTotalDeploymentSteps on another.
	 */
	private volatile int totalDeploymentSteps = 0;
	/**
	 * The executor from the most recent successful deploy call, replaced on each new start; it
	 * stays null until the first deployment.
	 */
	private volatile InitialSetupExecutor deploymentExecutor = null;

	private StatusAndTroubleshootingInfo() {
	}

	/**
	 * Double-checked creation: the outer check skips the lock once the instance exists, and the
	 * inner check stops two threads that both saw null from each building an instance.
	 */
	public static StatusAndTroubleshootingInfo getInstance() {
		if (null == instance) {
			synchronized (StatusAndTroubleshootingInfo.class) {
				if (null == instance) {
					instance = new StatusAndTroubleshootingInfo();
				}
			}
		}

		return instance;
	}

	/**
	 * Run deployment process asynchronously.
	 * 
	 * @param deploymentData
	 *            Current deployment data.
	 */
	public synchronized final boolean deploy(InitialSetupWizardDto deploymentData) {
		// With assertions disabled, a null argument is only dereferenced when no deployment is
		// executing; in that case getSteps throws NullPointerException.
		assert null != deploymentData;

		// Whether a run is in progress is decided from the saved file, not from
		// deploymentExecutor; with no saved file the status defaults to NotConfigured.
		InitialSetupWizardDto data = InitialSetupWizardDto.loadFromFile();
		DeploymentStep.Status deploymentStatus = DeploymentStep.Status.NotConfigured;

		if (data != null) {
			deploymentStatus = data.getDeploymentStatus();
		}

		if (!deploymentStatus.isExecutingState()) {
			for (DeploymentStep step : deploymentData.getSteps()) {
				// Reversible steps are always reset; an irreversible step keeps its status only if
				// it is Configured. For example, a reversible Configured step and an irreversible
				// Failed step both become NotConfigured, while an irreversible Configured step
				// stays as it is.
				if (step.isReversible() || (DeploymentStep.Status.Configured != step.getStatus())) {
					step.setStatus(DeploymentStep.Status.NotConfigured);
				}
			}
			// The Running status is saved before the thread starts, so the next deploy call and
			// getDeploymentStatus read an executing state from the file.
			deploymentData.setDeploymentStatus(DeploymentStep.Status.Running);
			deploymentData.saveToFile();
			deploymentExecutor = new InitialSetupExecutor(deploymentData);
			// The call returns true without waiting; the outcome is seen only through the saved
			// deployment status.
			new Thread(deploymentExecutor).start();

			return true;
		} else {
			// The passed data is neither changed nor saved when the start is refused.
			logger.warn("Can't start new execution until current one is not completed.");
		}
		return false;
	}

	/**
	 * Get total number of steps on deployment executor.
	 * 
	 * @return total number of steps.
	 */
	public int getTotalDeploymentSteps() {
		return totalDeploymentSteps;
	}

	protected void setTotalDeploymentSteps(int numDeploymentSteps) {

		this.totalDeploymentSteps = numDeploymentSteps;
	}

	/**
	 * Fetches fresh cluster info and delegates, so each call makes one ClusterManagement query and
	 * reads the file once.
	 */
	public DeploymentStep.Status getDeploymentStatus() {
		ResultUIDto<ClusterManagement.ClusterInfo> clusterInfoResult = ClusterManagement.getFullClusterInfo();

		return getDeploymentStatus(clusterInfoResult);
	}

	/**
	 * The result is layered: the saved status first, then CONFIGURING from the cluster, then
	 * (unless the result is AwaitingRestart) DONE maps to Configured and EXPANDING to Expanding.
	 * For example, saved Running with cluster DONE gives Configured, while saved AwaitingRestart
	 * with cluster DONE stays AwaitingRestart. Saved AwaitingRestart with cluster CONFIGURING
	 * gives Configuring, because the override runs before the AwaitingRestart guard.
	 */
	public DeploymentStep.Status getDeploymentStatus(ResultUIDto<ClusterManagement.ClusterInfo> clusterInfoResult) {
		assert null != clusterInfoResult;
		DeploymentStep.Status result = DeploymentStep.Status.NotConfigured;
		InitialSetupWizardDto wizardData = InitialSetupWizardDto.loadFromFile();

		if (null != wizardData) {
			result = wizardData.getDeploymentStatus();
		}

		// Checked even when the query only partly succeeded, as long as a DTO came back.
		if (null != clusterInfoResult.getDto() && ClusterManagement.InstallationState.CONFIGURING == clusterInfoResult.getDto().installationState) {
			result = DeploymentStep.Status.Configuring;
		}

		// Unless awaiting restart, the cluster installation state decides the deployment status
		if (DeploymentStep.Status.AwaitingRestart != result) {
			// A failed query is only logged; the result keeps the saved or CONFIGURING-derived
			// status, and the error is not passed to the caller.
			if (!clusterInfoResult.isSucceededCompletely()) {
				String errorMessage = ClusterManagement.getErrorMsg(clusterInfoResult.getPreLocalizedErrorMessages());

                logger.error("CASA failed on 'casa/deployment/cluster/info': " + errorMessage);
			} else {
				if (ClusterManagement.InstallationState.DONE == clusterInfoResult.getDto().installationState) {
					result = DeploymentStep.Status.Configured;
				} else if (ClusterManagement.InstallationState.EXPANDING == clusterInfoResult.getDto().installationState) {
					result = DeploymentStep.Status.Expanding;
				}
			}
		}

		return result;
	}

	/**
	 * Get initial setup wizard dto from file system.
	 * 
	 * @return - initial setup wizard dto from file system.
	 */
	public InitialSetupWizardDto getInitialSetupWizardDto() {
		// Reads the file again on every call; the null checks in deploy and getDeploymentStatus
		// show that it can return null.
		return InitialSetupWizardDto.loadFromFile();
	}

	// DTO
	public static class ClusterOverallStatus implements Serializable {
		private static final long serialVersionUID = -5988355066826668099L;

		public static enum ClusterStatus {
			NotConfigured, ConfigurationFailed, NotInitialized, Initializing, GoingOffline,
			Offline, GoingOnline, Expanding, Online, Failure, Unknown, Configuring;
			
			/**
			 * True for the five states in which the cluster is moving between steady states;
			 * callers use this to disable buttons while a change is under way.
			 */
			public boolean isTransitionalState() {
				return	Initializing == this
						|| Configuring == this
						|| GoingOffline == this
						|| GoingOnline == this
						|| Expanding == this;
			}
			
			/**
			 * Covers every state reachable after initialization; NotConfigured,
			 * ConfigurationFailed, NotInitialized, Initializing and Configuring are excluded.
			 */
			public boolean isPostInitState() {
				return	GoingOffline == this
						|| Offline == this
						|| GoingOnline == this
						|| Expanding == this
						|| Online == this
						|| Failure == this
						|| Unknown == this;
			}
			
			/**
			 * For example, Online, Offline, Failure and Unknown give true, while GoingOnline and
			 * Expanding give false because they are transitional.
			 */
			public boolean isPostInitStaticState() {
				return isPostInitState() && !isTransitionalState();
			}
		}

		public static enum ClusterButtonStatus {
			StartVcOps, FinishAddingNewNode, BringOnline, TakeOffline
		}

		public static enum ClusterStatusMemo {
			WaitingToFinishClusterExpansion, WarnSSOConfiguration
		}

		public static enum HaButtonStatus {
			Enable, CancelEnabling, Disable, CancelDisabling, ReEnableDegraded
		}

		/**
		 * A mutable holder for a button's state, caption and enabled flag; getClusterOverallStatus
		 * uses it for the extra Disable button shown when HA is degraded.
		 */
		public static final class StateButtonDto<STATE extends Enum<?>, CAPTION extends Enum<?>> implements Serializable {
			private static final long serialVersionUID = -5892617949736375562L;
			public STATE state;
			public CAPTION caption;
			public boolean enabled;

			public StateButtonDto() {
			}

			public StateButtonDto(STATE state, CAPTION caption, boolean enabled) {
				this();

				this.state = state;
				this.caption = caption;
				this.enabled = enabled;
			}
		}

		/**
		 * The reason field holds either the reason reported by the cluster or a fixed key set by
		 * getClusterOverallStatus, and since holds the cluster-reported time, or null when cluster
		 * info was unavailable.
		 */
		public final ClusterStatus clusterStatus;
		public final DeploymentStep.Status deploymentStatus;
		public final ClusterButtonStatus clusterButtonStatus;
		public final boolean isClusterButtonEnabled;
		public final ClusterStatusMemo clusterStatusMemo;
		public final String reason;
		public final Long since;
		public final HaState haState;
		public final HaButtonStatus haButtonStatus;
		public final boolean isHaButtonEnabled;
		public final StateButtonDto<HaState, HaButtonStatus> disableHaIfDegradedButtonDto;
		public final String haReason;
		public final boolean isRebalancing;
		public final boolean isSynchronizing;
		public final boolean isPakInstalling;
		public final boolean isPakUninstallActive;
		public final String statusDescription;
		public final InitializationState initializationState;
		public final NodeRemovingState nodeRemovingState;

		/**
		 * The parameter order differs from the field order: initializationState and
		 * nodeRemovingState come before the PAK flags, and statusDescription comes last, so
		 * positional callers must follow this signature.
		 */
		public ClusterOverallStatus(ClusterStatus clusterStatus, DeploymentStep.Status deploymentStatus, ClusterButtonStatus clusterButtonStatus,
				boolean isClusterButtonEnabled, ClusterStatusMemo clusterStatusMemo, String reason, Long since, HaState haState,
				HaButtonStatus haButtonStatus, boolean isHaButtonEnabled, StateButtonDto<HaState, HaButtonStatus> disableHaIfDegradedButtonDto,
				String haReason, boolean isRebalancing, boolean isSynchronizing, InitializationState initializationState,
				NodeRemovingState nodeRemovingState, boolean isPakInstalling, boolean isPakUninstallActive, String statusDescription) {
			this.clusterStatus = clusterStatus;
			this.deploymentStatus = deploymentStatus;
			this.clusterButtonStatus = clusterButtonStatus;
			this.isClusterButtonEnabled = isClusterButtonEnabled;
			this.clusterStatusMemo = clusterStatusMemo;
			this.reason = reason;
			this.since = since;
			this.haState = haState;
			this.haButtonStatus = haButtonStatus;
			this.isHaButtonEnabled = isHaButtonEnabled;
			this.disableHaIfDegradedButtonDto = disableHaIfDegradedButtonDto;
			this.haReason = haReason;
			this.isRebalancing = isRebalancing;
			this.statusDescription = statusDescription;
			this.isSynchronizing = isSynchronizing;
			this.initializationState = initializationState;
			this.nodeRemovingState = nodeRemovingState;
			this.isPakInstalling = isPakInstalling;
			this.isPakUninstallActive = isPakUninstallActive;
		}

		/**
		 * Indicates whether cluster is in transitional state or not.
		 * NOTE: method takes into account nodes removing, HA, rebalancing, synchronizing and PAK installing states!
		 * 
		 * @return <code>true</code> if cluster is in transitional state; <code>false</code> is cluster isn't in transitional state 
		 */
		public final boolean isInTransitionalState() {
			// Delegates to the static form so that getClusterOverallStatus can apply the same test
			// before the object is built.
			return	isInTransitionalState(clusterStatus, haState, initializationState, nodeRemovingState,
					isRebalancing, isSynchronizing, isPakInstalling);
		}

		protected static boolean isInTransitionalState(ClusterStatus clusterStatus, HaState haState,
				InitializationState initializationState, NodeRemovingState nodeRemovingState, boolean isRebalancing,
				boolean isSynchronizing, boolean isPakInstalling) {
			// The booleans are tested first, so isPakInstalling being true returns true without
			// touching the enums; otherwise all four enum arguments are dereferenced and must be
			// non-null.
			return	isPakInstalling
					|| isRebalancing
					|| isSynchronizing
					|| clusterStatus.isTransitionalState()
					|| haState.isTransitionalState()
					|| initializationState.isTransitionalState()
					|| nodeRemovingState.isTransitionalState();
		}

		/**
		 * Allow node actions if cluster is online and not in "Initializing", "Removing",
		 * "Installing PAK", Rebalancing or HA transitional states
		 * 
		 * @return <code>true</code> if node actions might be performed;
		 * <code>false</code> otherwise.
		 */
		public final boolean allowNodeActions() {
			// Stricter than the inverse of isInTransitionalState in some respects and looser in
			// others: it requires Online exactly, compares only INITIALIZING and REMOVING rather
			// than calling the enums' transitional checks, and ignores isSynchronizing.
			return	clusterStatus.isPostInitState()
					&& ClusterStatus.Online == clusterStatus
					&& !isPakInstalling
					&& !isRebalancing
					&& !haState.isTransitionalState()
					&& InitializationState.INITIALIZING != initializationState
					&& NodeRemovingState.REMOVING != nodeRemovingState;
		}

		@Override
		public String toString() {
			return "ClusterOverallStatus{" +
					"clusterStatus=" + clusterStatus +
					", deploymentStatus=" + deploymentStatus +
					", clusterButtonStatus=" + clusterButtonStatus +
					", isClusterButtonEnabled=" + isClusterButtonEnabled +
					", clusterStatusMemo=" + clusterStatusMemo +
					", reason='" + reason + '\'' +
					", since=" + since +
					", haState=" + haState +
					", haButtonStatus=" + haButtonStatus +
					", isHaButtonEnabled=" + isHaButtonEnabled +
					", disableHaIfDegradedButtonDto=" + disableHaIfDegradedButtonDto +
					", haReason='" + haReason + '\'' +
					", isRebalancing=" + isRebalancing +
					", statusDescription=" + statusDescription +
					", isSynchronizing=" + isSynchronizing +
					", isPakInstalling=" + isPakInstalling +
					", isPakUninstallActive=" + isPakUninstallActive +
					", initializationState=" + initializationState +
					", nodeRemovingState=" + nodeRemovingState +
					'}';
		}
	}

	public ResultUIDto<ClusterOverallStatus> getClusterOverallStatus() {
		// Starts as FAILED, but the end of the method always replaces this with partial or
		// complete success.
		final ResultUIDto<ClusterOverallStatus> result = new ResultUIDto<ClusterOverallStatus>(SucceededStatus.FAILED);
		Long since = null;
		// These defaults survive when cluster info fails: status Unknown, the StartVcOps caption,
		// and the button disabled.
		ClusterOverallStatus.ClusterStatus clusterStatus = ClusterOverallStatus.ClusterStatus.Unknown;
		String clusterStatusReason = null;
		ClusterOverallStatus.ClusterButtonStatus clusterButtonStatus = ClusterOverallStatus.ClusterButtonStatus.StartVcOps;
		ClusterOverallStatus.ClusterStatusMemo clusterStatusMemo = null;
		boolean isClusterButtonEnabled = false;

		final ResultUIDto<ClusterManagement.ClusterInfo> clusterInfoResult = ClusterManagement.getFullClusterInfo();
		assert null != clusterInfoResult;
		InitializationState initializationState = InitializationState.NONE;
		InstallationState installationState = InstallationState.NONE;
		NodeRemovingState nodeRemovingState = NodeRemovingState.NONE;
		boolean isPakInstalling = false;
		boolean isPakUninstallActive = false;
		HaState haState = HaState.UNKNOWN;
		boolean warnSSOConfiguration = false;

		// If the query fails or returns no DTO, the NONE, UNKNOWN and false defaults above are
		// kept.
		if (clusterInfoResult.isSucceededCompletely()) {
			ClusterInfo dto = clusterInfoResult.getDto();

			if (null != dto) {
				initializationState = dto.initializationState;
				installationState = dto.installationState;
				nodeRemovingState = dto.nodeRemovingState;
				isPakInstalling = dto.pakInstallationState;
				isPakUninstallActive = dto.isPakUninstallActive;
				haState = dto.haState;
				warnSSOConfiguration = dto.warnSSOConfiguration;
			}
		}

		// One node query is shared by the data-node count, the unreachable check, the
		// online-or-offline check and the HA decision; isAllNodesAreOffline fetches its own list.
		ResultUIDtoList<SliceInfoDTO> nodes = ClusterManagement.getNodes();

		final int countOfDataNodes = countOfDataNodes(nodes);
		final boolean areAnyNodesUnreachable = areAnyNodesUnreachable(nodes);

		boolean pakUpgradeInitFailure = false;

		// The same cluster info result is passed on, so the deployment status and the online state
		// come from one snapshot.
		DeploymentStep.Status deploymentStatus = getDeploymentStatus(clusterInfoResult);

		// check deployment status
		if (DeploymentStep.Status.NotConfigured == deploymentStatus) {
			clusterStatus = ClusterOverallStatus.ClusterStatus.NotConfigured;
		} else if ((DeploymentStep.Status.Running == deploymentStatus) || (DeploymentStep.Status.AwaitingRestart == deploymentStatus)) {
			clusterStatus = ClusterOverallStatus.ClusterStatus.Configuring;
		} else if (DeploymentStep.Status.Failed == deploymentStatus) {
			clusterStatus = ClusterOverallStatus.ClusterStatus.ConfigurationFailed;
		} else if (clusterInfoResult.isSucceededCompletely()) {
			ClusterInfo dto = clusterInfoResult.getDto();

			if (null != dto) {
				clusterStatusReason = dto.reason;
				since = dto.time;
				String onlineState = dto.state;

				if ("NOT_INITIALIZED".equalsIgnoreCase(onlineState)) {
					// Reported as Initializing only when initialization is INITIALIZING and
					// installation is still NEW; any other pairing counts as NotInitialized.
					if ((InitializationState.INITIALIZING == initializationState) && (InstallationState.NEW == installationState)) {
						clusterStatus = ClusterOverallStatus.ClusterStatus.Initializing;
						clusterButtonStatus = ClusterOverallStatus.ClusterButtonStatus.StartVcOps;
						isClusterButtonEnabled = true;
					} else {
						clusterStatus = ClusterOverallStatus.ClusterStatus.NotInitialized;
						clusterButtonStatus = ClusterOverallStatus.ClusterButtonStatus.StartVcOps;
						// Enabled only when every node reports OFFLINE; if the node query fails or
						// returns no nodes, this also gives true.
						isClusterButtonEnabled = isAllNodesAreOffline();
					}
				} else if ("ONLINE".equalsIgnoreCase(onlineState)) {
					clusterStatus = ClusterOverallStatus.ClusterStatus.Online;
					clusterButtonStatus = ClusterOverallStatus.ClusterButtonStatus.TakeOffline;
					isClusterButtonEnabled = true;
				} else if (("OFFLINE".equalsIgnoreCase(onlineState)) || ("UNKNOWN".equalsIgnoreCase(onlineState))) {
					clusterStatus = ClusterOverallStatus.ClusterStatus.Offline;
					clusterButtonStatus = ClusterOverallStatus.ClusterButtonStatus.BringOnline;
					// Any node in a state other than ONLINE or OFFLINE, such as UNREACHABLE,
					// disables BringOnline; a failed node query leaves it enabled.
					isClusterButtonEnabled = isAllNodesAreOnlineOrOffline(nodes);

					if(areAnyNodesUnreachable)
					{
						// Replaces the cluster-reported reason with a fixed key when some node is
						// unreachable.
						clusterStatusReason = "online_state.put_cluster_online_inaccessible";
					}
				} else if ("GOING_ONLINE".equalsIgnoreCase(onlineState)) {
					clusterStatus = ClusterOverallStatus.ClusterStatus.GoingOnline;
					clusterButtonStatus = ClusterOverallStatus.ClusterButtonStatus.BringOnline;
					isClusterButtonEnabled = false;
                } else if ("GOING_OFFLINE".equalsIgnoreCase(onlineState)) {
                    clusterStatus = ClusterOverallStatus.ClusterStatus.GoingOffline;
                    clusterButtonStatus = ClusterOverallStatus.ClusterButtonStatus.TakeOffline;
                    isClusterButtonEnabled = false;
				} else if ("FAILURE".equalsIgnoreCase(onlineState)) {
					clusterStatus = ClusterOverallStatus.ClusterStatus.Failure;

					// The failure reason chooses the recovery action: a failed initial install
					// offers StartVcOps, a failed expansion offers FinishAddingNewNode, and
					// anything else offers TakeOffline.
					if ("cluster.initialization.failed_initial_install".equalsIgnoreCase(clusterStatusReason)) {
						clusterButtonStatus = ClusterOverallStatus.ClusterButtonStatus.StartVcOps;
					} else if ("cluster.initialization.failed_to_expand".equalsIgnoreCase(clusterStatusReason)) {
						clusterButtonStatus = ClusterOverallStatus.ClusterButtonStatus.FinishAddingNewNode;
					} else {
						clusterButtonStatus = ClusterOverallStatus.ClusterButtonStatus.TakeOffline;
					}

					isClusterButtonEnabled = true;
				}

				// While a PAK install runs, the button is disabled, except for FAILURE with
				// initialization FAILED; that case sets pakUpgradeInitFailure, which later forces
				// the button back on.
				if (isPakInstalling) {
					if (onlineState.equalsIgnoreCase("FAILURE") && initializationState.equals(InitializationState.FAILED)) {
						pakUpgradeInitFailure = true;
					} else {
						isClusterButtonEnabled = false;
					}
				}
			}

			// Expansion overrides the caption chosen from the online state and adds a memo; it
			// does not change an enabled flag except to disable it when a node is unreachable.
			if (DeploymentStep.Status.Expanding == deploymentStatus) {

				clusterButtonStatus = ClusterOverallStatus.ClusterButtonStatus.FinishAddingNewNode;

				if (warnSSOConfiguration) {
					clusterStatusMemo = ClusterOverallStatus.ClusterStatusMemo.WarnSSOConfiguration;
				} else {
					clusterStatusMemo = ClusterOverallStatus.ClusterStatusMemo.WaitingToFinishClusterExpansion;
				}

				if (areAnyNodesUnreachable) {
					isClusterButtonEnabled = false;

					clusterStatusReason = "online_state.expanding.node_inaccessible";
				}

				// While expanding, a GOING_ONLINE cluster is reported as Expanding
				if(clusterStatus == ClusterStatus.GoingOnline) {
					// For example, an Expanding deployment with a GOING_ONLINE cluster is reported
					// as Expanding with the FinishAddingNewNode caption and the button disabled.
					clusterStatus = ClusterStatus.Expanding;
				}
			}
		}

		HaButtonStatus haButtonStatus = null;

		// process HA state
		if ((HaState.DISABLED == haState) || (HaState.FAILED_TO_ENABLE == haState) || (HaState.DISABLING == haState)) {
			haButtonStatus = ClusterOverallStatus.HaButtonStatus.Enable;
		} else if (HaState.ENABLED_DEGRADED == haState) {
			haButtonStatus = ClusterOverallStatus.HaButtonStatus.ReEnableDegraded;
		} else if ((HaState.ENABLED == haState) || (HaState.FAILED_TO_DISABLE == haState) || (HaState.ENABLING == haState)) {
			haButtonStatus = ClusterOverallStatus.HaButtonStatus.Disable;
		} else if (HaState.UNKNOWN == haState) {
			haButtonStatus = ClusterOverallStatus.HaButtonStatus.Enable;
		}

		boolean isCurrentlyRebalancing = false;
		String statusDescription = null;
		boolean isCurrentlySynchronizing = false;
		boolean isHaButtonEnabled = false;

		// Rebalance, sync and HA-button checks run only with at least two nodes counted by
		// countOfDataNodes (DATA, MASTER or HA_REPLICA). With fewer, the flags stay false and the
		// HA button stays disabled.
		if (1 < countOfDataNodes) {
			// GET rebalancing state from CASA
			ResultUIDto<RebalanceStatusDTO> rebalanceStatus = ClusterManagement.getRebalanceStatus();
			// A failed rebalance query counts as not running; statusDescription is filled in only
			// when the query succeeds.
			isCurrentlyRebalancing =
					rebalanceStatus.isSucceededCompletely() && rebalanceStatus.getDto().isRunning();
			if (rebalanceStatus.isSucceededCompletely()) {
				statusDescription = rebalanceStatus.getDto().getStatusDescription();
			}

			// GET HA-synchronization state from CASA
			ResultUIDto<SynchStatusDTO> synchStatus = ClusterManagement.getHASyncStatus();
			isCurrentlySynchronizing =
					synchStatus.isSucceededCompletely() && synchStatus.getDto().isRunning();

			// HA buttons are enabled only when no node is unreachable
			isHaButtonEnabled =
					!areAnyNodesUnreachable
					&& isHaButtonEnabled(clusterStatus, haState, initializationState, nodeRemovingState,
							isCurrentlyRebalancing, isCurrentlySynchronizing, isPakInstalling, nodes);
		}

		// The cluster button is disabled during transitional states
		isClusterButtonEnabled &= !ClusterOverallStatus.isInTransitionalState(clusterStatus, haState,
				initializationState, nodeRemovingState, isCurrentlyRebalancing, isCurrentlySynchronizing,
				isPakInstalling);

		// Applied after the transitional check, so a failed PAK upgrade initialization keeps the
		// button usable even though isPakInstalling counts as transitional.
		if (pakUpgradeInitFailure) {
			isClusterButtonEnabled = true;
		}

		// Set to a fixed key only when a node is unreachable.
		String haReason = areAnyNodesUnreachable ? "cluster.hastatus.node_inaccessible" : null;
		ClusterOverallStatus.StateButtonDto<HaState, HaButtonStatus> disableHaIfDegradedButtonDto = null;
		// Degraded HA gets a second button, captioned Disable, beside ReEnableDegraded; it is
		// enabled unless some node is unreachable.
		if (HaState.ENABLED_DEGRADED == haState) {
			disableHaIfDegradedButtonDto = new ClusterOverallStatus.StateButtonDto<HaState, ClusterOverallStatus.HaButtonStatus>();

			disableHaIfDegradedButtonDto.state = haState;
			disableHaIfDegradedButtonDto.caption = ClusterOverallStatus.HaButtonStatus.Disable;
			disableHaIfDegradedButtonDto.enabled = !areAnyNodesUnreachable;
		}

		ClusterOverallStatus dto = new ClusterOverallStatus(clusterStatus, deploymentStatus, clusterButtonStatus, isClusterButtonEnabled,
				clusterStatusMemo, clusterStatusReason, since, haState, haButtonStatus, isHaButtonEnabled,
				disableHaIfDegradedButtonDto, haReason, isCurrentlyRebalancing, isCurrentlySynchronizing, initializationState,
				nodeRemovingState, isPakInstalling, isPakUninstallActive, statusDescription);

		result.setDto(dto);
		// Partial success marks an incomplete picture: for example, a failed cluster query with a
		// Configured saved status leaves clusterStatus Unknown and yields partial success.
		if (ClusterStatus.Unknown == clusterStatus || (null == haState) || (null == haButtonStatus)) {
			result.setSucceededPartially();
		} else {
			result.setSucceededCompletely();
		}

		return result;
	}

	/**
	 * Determine whether HA buttons should be enabled or not
	 * 
	 * @param clusterStatus
	 *            cluster status
	 * @param initializationState
	 *            cluster initialization state
	 * @param nodeRemovingState
	 *            cluster node removing state
	 * @param haState
	 *            High availability state
	 * @param isRebalancing
	 *            indicates whether node(s) rebalancing is in progress or not
	 * @param isSynchronizing
	 *            indicates whether node(s) HA-synchronization is in progress or not
	 * @param isPakInstalling
	 *            indicates whether PAK installation is in progress
	 * @param nodes
	 *            list of all nodes in the cluster
	 * @return <code>true</code> if HA buttons should be enabled; <code>false</code> otherwise.
	 */
	private boolean isHaButtonEnabled(ClusterStatus clusterStatus, HaState haState,
			InitializationState initializationState, NodeRemovingState nodeRemovingState, boolean isRebalancing,
			boolean isSynchronizing, boolean isPakInstalling, ResultUIDtoList<SliceInfoDTO> nodes) {
		// The do-while(false) block lets each break skip the remaining checks and return the
		// current result, which is false at every break.
		boolean result = false;

		assert null != clusterStatus;
		assert null != haState;

		do {
			// Don't care about HA if state is unknown
			if (HaState.UNKNOWN == haState) {
				result = false;
				break;
			}

			// Don't care about HA if cluster is in transitional state
			if (ClusterOverallStatus.isInTransitionalState(clusterStatus, haState, initializationState,
					nodeRemovingState, isRebalancing, isSynchronizing, isPakInstalling)) {
				result = false;
				break;
			}

			// ENABLED or FAILED_TO_DISABLE allows the Disable action once the cluster is not
			// transitional; states not listed in either branch leave the result false.
			if ((HaState.ENABLED == haState) || (HaState.FAILED_TO_DISABLE == haState)) {
				result = true;
			} else if ((HaState.DISABLED == haState) || (HaState.FAILED_TO_ENABLE == haState)
					|| (HaState.ENABLED_DEGRADED == haState)) {

				// NOTE: allow enabling HA only in continuous states of cluster (Online, Offline, NotInit or Unknown)
				if ((ClusterStatus.Offline != clusterStatus) && (ClusterStatus.Online != clusterStatus)
						&& (ClusterStatus.NotInitialized != clusterStatus) && (ClusterStatus.Unknown != clusterStatus)) {
					break;
				}

				int dataSliceCount = 0;
				boolean areAllNonCollectorNodesOnline = true;
				boolean areAllNonCollectorNodesOffline = true;

				// A failed node query leaves dataSliceCount at 0, so the result stays false.
				if (nodes.isSucceededCompletely()) {
					for (SliceInfoDTO slice : nodes.getDtoList()) {
						// Unlike countOfDataNodes, MASTER slices are not counted here, and
						// HA_REPLICA slices count only after a failed enable. For example, with
						// one MASTER ONLINE, one DATA ONLINE and one COLLECTOR OFFLINE, an Online
						// cluster with HA DISABLED gets a count of 1, every non-collector node is
						// online, and the result is true.
						if ((SliceRole.HA_REPLICA == slice.getRole()) && (HaState.FAILED_TO_ENABLE == haState)) {
							dataSliceCount += 1;
						}
						if (SliceRole.DATA == slice.getRole()) {
							dataSliceCount += 1;
						}

						// Collector nodes are ignored when deciding whether all nodes are online
						// or all are offline.
						if (SliceRole.COLLECTOR != slice.getRole()) {
							if (!"ONLINE".equalsIgnoreCase(slice.getState())) {
								areAllNonCollectorNodesOnline = false;
							}
							if (!"OFFLINE".equalsIgnoreCase(slice.getState())) {
								areAllNonCollectorNodesOffline = false;
							}
						}
					}
				}

				if (ClusterStatus.Online == clusterStatus) {
					result = areAllNonCollectorNodesOnline && (0 < dataSliceCount);
				} else if ((ClusterStatus.Offline == clusterStatus) || (ClusterStatus.NotInitialized == clusterStatus)
						|| (ClusterStatus.Unknown == clusterStatus)) {
					/*
					 * Only if there are data nodes in the cluster and all non-collector nodes are offline
					 */
					result = areAllNonCollectorNodesOffline && (0 < dataSliceCount);
				}
			}
		} while (false);

		return result;
	}

	/**
	 * Pairs the overall verdict with a disk-rebalancing flag; the flag stays false unless
	 * getRebalancingAllowedStatusDTO sets it.
	 */
	public static class RebalancingAllowedStatusDTO implements Serializable {
		private static final long serialVersionUID = -632442905309034316L;

		public RebalancingAllowedStatus getOverallRebalancingAllowedStatus() {
			return overallRebalancingAllowedStatus;
		}

		public void setOverallRebalancingAllowedStatus(RebalancingAllowedStatus overallRebalancingAllowedStatus) {
			this.overallRebalancingAllowedStatus = overallRebalancingAllowedStatus;
		}

		public boolean isDiskRebalancingAllowedStatus() {
			return diskRebalancingAllowedStatus;
		}

		public void setDiskRebalancingAllowedStatus(boolean diskRebalancingAllowedStatus) {
			this.diskRebalancingAllowedStatus = diskRebalancingAllowedStatus;
		}

		private RebalancingAllowedStatus overallRebalancingAllowedStatus;
		private boolean diskRebalancingAllowedStatus = false;
	}

	public static enum RebalancingAllowedStatus {
		ALLOWED, NOT_ALLOWED_DUE_TO_CLUSTER_STATE, NOT_ALLOWED_DUE_TO_PAK_INSTALLATION_STATE,
		NOT_ALLOWED_DUE_TO_NODE_STATE, COMMUNICATION_ERROR
	}

	/**
	 * The result is always marked SUCCEEDED; query failures appear as COMMUNICATION_ERROR in the
	 * DTO rather than in the result status.
	 */
	public static ResultUIDto<RebalancingAllowedStatusDTO> getRebalancingAllowedStatusDTO() {
		final ResultUIDto<RebalancingAllowedStatusDTO> result = new ResultUIDto<RebalancingAllowedStatusDTO>(SucceededStatus.SUCCEEDED);
		RebalancingAllowedStatusDTO rebalancingAllowedStatusDTO = new RebalancingAllowedStatusDTO();
		rebalancingAllowedStatusDTO.setOverallRebalancingAllowedStatus(getRebalancingAllowedStatus());
		if (rebalancingAllowedStatusDTO.getOverallRebalancingAllowedStatus() == RebalancingAllowedStatus.ALLOWED) {
			// Shards are queried only when rebalancing is ALLOWED; a failed shard query leaves the
			// disk flag false.
			ResultUIDto<ShardStateDTO> shardState = ClusterManagement.getShardsState();
			if (shardState.isSucceededCompletely()) {
				rebalancingAllowedStatusDTO.setDiskRebalancingAllowedStatus(shardState.getDto().isRebalanceAllowed());
			}
		}
		result.setDto(rebalancingAllowedStatusDTO);
		return result;
	}

	/**
	 * The checks run in order and the first one that fails decides the result: a failed or empty
	 * cluster query, then a cluster that is not ONLINE, then a PAK install, then a failed node
	 * query, then any node that is not ONLINE.
	 */
	public static RebalancingAllowedStatus getRebalancingAllowedStatus() {
		// check for the retrieval of cluster info
		final ResultUIDto<ClusterManagement.ClusterInfo> clusterInfo = ClusterManagement.getFullClusterInfo();
		RebalancingAllowedStatus result;
		if (clusterInfo.isSucceededCompletely()) {
			// check for null
			ClusterInfo dto = clusterInfo.getDto();
			if (dto == null) {
				result = RebalancingAllowedStatus.COMMUNICATION_ERROR;
			} else {
				// check for non-online state
				if (!"ONLINE".equalsIgnoreCase(dto.state)) {
					result = RebalancingAllowedStatus.NOT_ALLOWED_DUE_TO_CLUSTER_STATE;
				} else {
					// check for pak-installation in progress
					if (dto.pakInstallationState) {
						result = RebalancingAllowedStatus.NOT_ALLOWED_DUE_TO_PAK_INSTALLATION_STATE;
					} else {
						// retrieve node slices
						ResultUIDtoList<SliceInfoDTO> slices = ClusterManagement.getNodes();
						if (slices.isSucceededCompletely()) {
							// all checks pass so far, get state
							result = RebalancingAllowedStatus.ALLOWED;

							// Any slice that is not online prevents rebalancing
							assert null != slices.getDtoList();
							// An empty node list leaves the result at ALLOWED.
							for (SliceInfoDTO slice : slices.getDtoList()) {
								if (!"ONLINE".equalsIgnoreCase(slice.getState())) {
									result = RebalancingAllowedStatus.NOT_ALLOWED_DUE_TO_NODE_STATE;
									break;
								}
							}
						} else {
							result = RebalancingAllowedStatus.COMMUNICATION_ERROR;
						}
					}
				}
			}
		} else {
			result = RebalancingAllowedStatus.COMMUNICATION_ERROR;
		}

		return result;
	}

	/**
	 * 
	 * @param status
	 *            states "wants" to take cluster online or offline state
	 * @param reason
	 *            reason passed along with the state change
	 */
	public ResultUIDto<ClusterOnlineStateDto> setOnlineStatus(ClusterOverallStatus.ClusterButtonStatus status, String reason) {
		// Returns null for any status other than TakeOffline and BringOnline. TakeOffline passes
		// false (OFFLINE) and BringOnline passes true (ONLINE).
		ResultUIDto<ClusterOnlineStateDto> result = null;

		// Passes the reason through unchanged and does not check the current cluster state first.
		if (ClusterOverallStatus.ClusterButtonStatus.TakeOffline == status) {
			result = ClusterManagement.setClusterOnlineState(false, reason);
		} else if (ClusterOverallStatus.ClusterButtonStatus.BringOnline == status) {
			result = ClusterManagement.setClusterOnlineState(true, reason);
		}

		return result;
	}

    /**
     * Copies every error message from casaResult into targetResult and returns casaResult
     * unchanged; a null casaResult or a null message list adds nothing.
     */
    private <R extends ResultUIBase, T extends ResultUIBase> R processCasaResult(R casaResult, T targetResult) {
        if (null != casaResult) {
            final List<PreLocalizedUIMessage> messages = casaResult.getPreLocalizedErrorMessages();

            if (null != messages) {
                for (PreLocalizedUIMessage msg : messages) {
                    targetResult.addPreLocalizedErrorMessage(msg);
                }
            }
        }

        return casaResult;
	}

	/**
	 * Runs its own node query; a failed query or an empty list gives true.
	 */
	private boolean isAllNodesAreOnline() {
        ResultUIDtoList<SliceInfoDTO> slices = ClusterManagement.getNodes();

		if (slices.isSucceededCompletely()) {

			for (SliceInfoDTO slice : slices.getDtoList()) {
				if (!"ONLINE".equalsIgnoreCase(slice.getState())) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Runs its own node query, so its view can differ from the list used elsewhere in
	 * getClusterOverallStatus; a failed query or an empty list gives true.
	 */
	private boolean isAllNodesAreOffline() {
        ResultUIDtoList<SliceInfoDTO> slices = ClusterManagement.getNodes();

        if (slices.isSucceededCompletely()) {
			for (SliceInfoDTO slice : slices.getDtoList()) {
				if (!"OFFLINE".equalsIgnoreCase(slice.getState())) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Stops at the first node in any state other than OFFLINE or ONLINE; a failed query gives
	 * true.
	 */
	private boolean isAllNodesAreOnlineOrOffline(ResultUIDtoList<SliceInfoDTO> nodes) {
		if (nodes.isSucceededCompletely()) {
			for (SliceInfoDTO slice : nodes.getDtoList()) {
				if (("OFFLINE".equalsIgnoreCase(slice.getState())) || ("ONLINE".equalsIgnoreCase(slice.getState()))) {
					// keep iterating
				} else {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * A failed node query gives false, so nodes are treated as reachable when their state is
	 * unknown.
	 */
	private boolean areAnyNodesUnreachable(ResultUIDtoList<SliceInfoDTO> nodes) {
		if (nodes.isSucceededCompletely()) {
			for (SliceInfoDTO slice : nodes.getDtoList()) {
				if ("UNREACHABLE".equalsIgnoreCase(slice.getState())) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Counts DATA, MASTER and HA_REPLICA slices; for example, one MASTER, one HA_REPLICA and two
	 * COLLECTORs give 2, which is enough for the checks in getClusterOverallStatus to run.
	 */
	private int countOfDataNodes(ResultUIDtoList<SliceInfoDTO> nodes) {
		int count = 0;

		if (nodes.isSucceededCompletely()) {
            for (SliceInfoDTO slice : nodes.getDtoList()) {
                SliceRole role = slice.getRole();
                if (role == SliceRole.DATA
                        || role == SliceRole.MASTER
                        || role == SliceRole.HA_REPLICA) {
                    count++;
                }
            }
		}

		return count;
	}
}
