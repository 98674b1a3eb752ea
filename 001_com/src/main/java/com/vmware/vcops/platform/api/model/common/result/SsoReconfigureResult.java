/*
 * Reports whether SSO needs reconfiguring, together with a localized reason and the kind of
 * change, NEW_NODE or WEB_SSO_CHANGE.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;

public class SsoReconfigureResult extends PlatformResult {
	public enum reconfigureType {
		NEW_NODE, WEB_SSO_CHANGE
	}

	private static final long serialVersionUID = 1L;
	private boolean reconfigureRequired;
	private LocalizedMsg reason;
	private reconfigureType type;

	/**
	 * A default result says no reconfigure is needed, because the boolean starts false; reason and
	 * type are null.
	 */
	public SsoReconfigureResult() {
		super();
	}

	/**
	 * This constructor leaves type null. Only the three-argument setReconfigureRequired sets flag,
	 * reason and type together.
	 */
	public SsoReconfigureResult(boolean reconfigure, LocalizedMsg resourceMsg) {
		super();
		this.setReconfigureRequired(reconfigure);
		this.setReason(resourceMsg);
	}

	public boolean isReconfigureRequired() {
		return reconfigureRequired;
	}

	public void setReconfigureRequired(boolean reconfigureRequired) {
		this.reconfigureRequired = reconfigureRequired;
	}

	public void setReconfigureRequired(boolean reconfigureRequired, reconfigureType type, LocalizedMsg reason) {
		this.setReconfigureRequired(reconfigureRequired);
		this.setReason(reason);
		this.setType(type);
	}

	public LocalizedMsg getReason() {
		return reason;
	}

	public void setReason(LocalizedMsg reason) {
		this.reason = reason;
	}

	public reconfigureType getType() {
		return type;
	}

	public void setType(reconfigureType type) {
		this.type = type;
	}
}
