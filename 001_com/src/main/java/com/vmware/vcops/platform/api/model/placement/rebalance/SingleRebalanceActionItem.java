/*
 * Names one object in a rebalance action by UUID and display name; both are final and fixed at
 * construction. MultiRebalanceActionItem groups these, and toString prints the name before the
 * UUID.
 */
package com.vmware.vcops.platform.api.model.placement.rebalance;

import java.io.Serializable;
import java.util.UUID;

public class SingleRebalanceActionItem implements RebalanceActionItem, Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public final UUID rebalanceObjectUUID;
	
	public final String rebalanceObjectName;
	
	public SingleRebalanceActionItem(UUID rebalanceObjectUUID, String rebalanceObjectName) {
		this.rebalanceObjectUUID = rebalanceObjectUUID;
		this.rebalanceObjectName = rebalanceObjectName;
	}

	@Override
	public String toString() {
		return "SingleRebalanceActionItem [rebalanceObjectName=" + rebalanceObjectName + ", rebalanceObjectUUID=" + rebalanceObjectUUID + "]";
	}
	
}
