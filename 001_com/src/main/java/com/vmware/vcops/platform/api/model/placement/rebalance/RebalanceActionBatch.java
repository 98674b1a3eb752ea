/*
 * A batch of RebalanceAction objects inside a rebalance result; the constructor stores the given
 * list reference without copying it.
 */
package com.vmware.vcops.platform.api.model.placement.rebalance;

import java.io.Serializable;
import java.util.List;

public class RebalanceActionBatch implements Serializable {

	private static final long serialVersionUID = 1L;

	public final List<RebalanceAction> actions;
	
	public RebalanceActionBatch(List<RebalanceAction> actions) {
		this.actions = actions;
	}

	@Override
	public String toString() {
		return "RebalanceActionBatch [actions=" + actions + "]";
	}
	
}
