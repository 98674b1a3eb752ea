/*
 * Restarts the cluster as an upgrade step when the staged PAK asks for it. shouldRun reads the
 * staged PAK's restart flag, but only when the orchestrator runs on the primary node.
 * operateOnSlice then restarts only from the admin slice. It records the cluster action as
 * RESTARTING before the restart and NO_ACTION after, or marks the action failed if a runtime
 * exception escapes. completed reports the step as finished once the cluster is ONLINE, whatever
 * PAK or slices it is given.
 */
package com.vmware.vcops.casa.upgrade.pak;

import com.vmware.vcops.casa.deployment.cluster.ClusterService;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.support.MembershipHelper;
import com.vmware.vcops.casa.sysadmin.online.ClusterOnlineState;
import com.vmware.vcops.casa.sysadmin.online.OnlineStateService;
import com.vmware.vrops.installupgrade.model.enums.NodeScope;
import com.vmware.vrops.installupgrade.model.enums.OperationName;
import com.vmware.vrops.installupgrade.model.enums.PakClusterAction;
import com.vmware.vrops.installupgrade.model.enums.PakState;

import java.util.Collection;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Required;

/**
 * Restart the VCOPS cluster if the PAK requires it.
 */
public class VcopsRestartOperation implements UpgradeOperation {
	private final Logger actionLog = PakManagerLogger.PAK_MANAGER_ACTION_LOGGER;
	private PakService pakService;
	private PakCommand pakCommand;
	private OnlineStateService onlineStateService;
	private MembershipHelper membershipHelper;
	private ClusterService clusterService;

	@Override
	public OperationName getOperationName() { return OperationName.RESTART_CLUSTER; }

	@Override
	public boolean shouldRun(String pakID, OrchestratorRunType orchestratorRun) {
		// Defaults to false, so runs that are not primary skip the step without querying the PAK.
		boolean result = false;
		/*
		 * Only do this if the orchestrator was started on the primary node.
		 */
		if (orchestratorRun == OrchestratorRunType.PRIMARY) {
			PakManDetail detail = pakCommand.queryDetailsOfStagedPak(pakID, null);
			result = detail.isVcopsRestartRequired();
		}
		return result;
	}

	/**
	 * Do the restart on the admin slice
	 */
	@Override
	public void operateOnSlice(String pakID, String slice) throws CasaException {
		// Non-admin slices return at once, so the restart is issued from a single slice.
		if (membershipHelper.isAdminSlice()) {
			try {
				// The action is set to RESTARTING before the restart starts. It is reset to
				// NO_ACTION only if restartCluster returns normally.
				pakService.updateClusterAction(pakID, PakClusterAction.RESTARTING);
				actionLog.info("restarting VCOPS cluster");
				onlineStateService.restartCluster("online_state.change_reason.restart_for_adding_pak");
				actionLog.info("completed restarting VCOPS cluster");
				pakService.updateClusterAction(pakID, PakClusterAction.NO_ACTION);
			} catch (RuntimeException e) {
				// The failure flag is recorded and the same exception is rethrown, so the caller
				// still sees it. The action is not reset to NO_ACTION on this path.
				pakService.updateClusterActionFailed(pakID, true);
				throw e;
			}
		}
	}

	@Override
	public NodeScope getNodeScope() { return NodeScope.ADMIN_NODE; }

	/*
	 * The incoming state of the pak must be "APPLIED_ADAPTER_POST_SCRIPT"
	 */
	@Override
	public PakState getExpectedState() { return PakState.APPLIED_ADAPTER_POST_SCRIPT; }

	@Override
	public boolean completed(String pakID, Collection<String> slices) {
		boolean result = false;
		// Any state other than ONLINE, including one still coming up after the restart, leaves the
		// result false.
		if (clusterService.getOnlineState() == ClusterOnlineState.ONLINE) { result = true; }
		return result;
	}


	/*
	 * POJO Section
	 */
	public OnlineStateService getOnlineStateService() { return onlineStateService; }
	@Required
	public VcopsRestartOperation setOnlineStateService(OnlineStateService onlineStateService) { this.onlineStateService = onlineStateService; return this; }
	public MembershipHelper getMembershipHelper() { return membershipHelper; }
	@Required
	public VcopsRestartOperation setMembershipHelper(MembershipHelper membershipHelper) { this.membershipHelper = membershipHelper; return this; }
	public ClusterService getClusterService() { return clusterService; }
	@Required
	public VcopsRestartOperation setClusterService(ClusterService clusterService) { this.clusterService = clusterService; return this; }	public PakService getPakService() { return pakService; }
	@Required
	public VcopsRestartOperation setPakService(PakService pakService) { this.pakService = pakService; return this; }
	public PakCommand getPakCommand() { return pakCommand; }
	@Required
	public VcopsRestartOperation setPakCommand(PakCommand pakCommand) { this.pakCommand = pakCommand; return this; }
}
