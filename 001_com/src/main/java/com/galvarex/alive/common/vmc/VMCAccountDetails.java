package com.galvarex.alive.common.vmc;

import java.io.Serializable;

/**
 * VMware Cloud organization of an adapter instance, as sent to and returned by the collector in
 * TaskVMCAccountDetails and TaskVMCOrgInfo.
 */
public class VMCAccountDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	private String orgId;
	private String orgName;

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
}
