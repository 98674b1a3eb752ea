package com.vmware.vcops.casa.upgrade.pak;

import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vrops.installupgrade.model.enums.NodeScope;
import com.vmware.vrops.installupgrade.model.enums.OperationName;
import com.vmware.vrops.installupgrade.model.enums.PakState;

import org.springframework.web.client.RestTemplate;

/**
 * Do cluster-level wait for system update on each slice.
 */
class WaitForAppliedSystemUpdateOperation extends PakUpgradeOperation {
	private WebappInfo webappInfo;
	private RestTemplate restTemplate;

	@Override
	public OperationName getOperationName() { return OperationName.CLUSTER_WAIT_FOR_SYSTEM_UPDATE; }

	/**
	 * Nothing is done for any slice, and the arguments are not checked. The wait happens at
	 * cluster level.
	 */
	@Override
	public void operateOnSlice(String pakID, String slice) {
		// N/A for this operation: done cluster wide
	}

	/**
	 * Scope ALL covers every node, not only the admin node.
	 */
	@Override
	public NodeScope getNodeScope() { return NodeScope.ALL; }

	/*
	 * The incoming state of the pak must be "APPLIED_SYSTEM_UPDATE"
	 */
	@Override
	public PakState getExpectedState() { return PakState.APPLIED_SYSTEM_UPDATE; }

	public WebappInfo getWebappInfo() { return webappInfo; }
	public WaitForAppliedSystemUpdateOperation setWebappInfo(WebappInfo webappInfo) { this.webappInfo = webappInfo; return this; }
	public RestTemplate getRestTemplate() { return restTemplate; }
	public WaitForAppliedSystemUpdateOperation setRestTemplate(RestTemplate restTemplate) { this.restTemplate = restTemplate; return this; }
} // End of class WaitForAppliedSystemUpdateOperation
