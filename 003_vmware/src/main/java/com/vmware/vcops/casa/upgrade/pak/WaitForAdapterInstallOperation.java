package com.vmware.vcops.casa.upgrade.pak;

import com.vmware.vcops.casa.support.MembershipHelper;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vrops.installupgrade.model.enums.NodeScope;
import com.vmware.vrops.installupgrade.model.enums.OperationName;
import com.vmware.vrops.installupgrade.model.enums.PakState;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Wait for the adapter install on the admin slice, then apply the adapter
 * on this slice.
 */
public class WaitForAdapterInstallOperation extends PakUpgradeOperation {
	private final Logger actionLog = PakManagerLogger.PAK_MANAGER_ACTION_LOGGER;
	private WebappInfo webappInfo;
	private RestTemplate restTemplate;
	private MembershipHelper membershipHelper;
	private PakCommand pakCommand;
	private PakProps pakProps;

	@Override
	public OperationName getOperationName() { return OperationName.WAIT_FOR_ADAPTER_INSTALL_FROM_NON_ADMIN_NODE; }

	@Override
	public void operateOnSlice(String pakID, String slice) {
		if (pakID == null) { throw new IllegalArgumentException("pakName is null"); }
		if (slice == null) { throw new IllegalArgumentException("slice is null"); }
		actionLog.info("checking adapter install for " + pakID + " on the admin slice");

		/*
		 * Remember, this is being done on a non-admin slice. Get the
		 * status of the PAK on the admin slice, and once it's at least
		 * "APPLIED_ADAPTER", apply the adapter locally and continue.
		 */
		boolean reachedState = false;
		// A warning is logged every getWarningCount() polls, after which the counter restarts. A
		// warning count of zero makes the modulo throw ArithmeticException.
		int warnCounter = 0;
		// There is no time limit. The loop ends only when the admin slice reports APPLIED_ADAPTER
		// or a later state, or when a call throws.
		while (!reachedState) {

			/*
			 * Get the state of this pak on the admin slice
			 */
			String admin = membershipHelper.findAdminSlice();            	
			warnCounter++;
			if (warnCounter % pakProps.getWarningCount() == 0) {
            	warnCounter = 0;
                actionLog.warn("Waiting for adapter install of PAK ID={}, slice={}", pakID, admin);
            }
			// Example: pakID "ABC" gives the path /upgrade/slice/pak/ABC/status on the admin
			// slice.
			String url = webappInfo.formUrl(admin, "/upgrade/slice/pak/{pakID}/status".replace("{pakID}", pakID));
			actionLog.debug("checking adapter install for " + pakID + " on slice " + admin);
			ResponseEntity<Status> respEntity = restTemplate.getForEntity(url, Status.class);
			Status adminStatus = respEntity.getBody();

			/*
			 * If the admin slice's pak has been installed, apply the adapter
			 * locally and leave.  Otherwise, wait for the admin slice's
			 * state to advance.
			 */
			if (adminStatus.getState().compareTo(PakState.APPLIED_ADAPTER) >= 0) {
				// The local adapter is applied only after the admin slice is past its adapter
				// step, never before.
				pakCommand.simpleAction(pakID, PakCommand.SimpleAction.APPLY_ADAPTER, null, true);
				reachedState = true;
			} else {
				// An interrupt ends the wait with an IllegalStateException instead of retrying.
				try { Thread.sleep(pakProps.getRetryMs()); } catch (InterruptedException e) { throw new IllegalStateException("Unexpected interrupt", e); }
			}
		} // End of while() checking that we're at waiting for the admin node
	} // End of operateOnSlice()

	@Override
	public NodeScope getNodeScope() { return NodeScope.REMOTE_COLLECTORS; }

	/*
	 * The incoming state of the pak must be "APPLIED_ADAPTER"
	 */
	@Override
	public PakState getExpectedState() { return PakState.APPLIED_ADAPTER; }

	public WebappInfo getWebappInfo() { return webappInfo; }
	@Required
	public WaitForAdapterInstallOperation setWebappInfo(WebappInfo webappInfo) { this.webappInfo = webappInfo; return this; }
	public RestTemplate getRestTemplate() { return restTemplate; }
	@Required
	public WaitForAdapterInstallOperation setRestTemplate(RestTemplate restTemplate) { this.restTemplate = restTemplate; return this; }
	public MembershipHelper getMembershipHelper() { return membershipHelper; }
	@Required
	public WaitForAdapterInstallOperation setMembershipHelper(MembershipHelper membershipHelper) { this.membershipHelper = membershipHelper; return this; }
	public PakCommand getPakCommand() { return pakCommand; }
	@Required
	public WaitForAdapterInstallOperation setPakCommand(PakCommand pakCommand) { this.pakCommand = pakCommand; return this; }
	public PakProps getPakProps() { return pakProps; }
	@Required
	public WaitForAdapterInstallOperation setPakProps(PakProps pakProps) { this.pakProps = pakProps; return this; }
} // End of class WaitForAdapterInstallOperation
