/*
 * One rebalance action, held as a list of action items that may mix single, grouped and string
 * items; the constructor keeps the list reference as passed.
 */
package com.vmware.vcops.platform.api.model.placement.rebalance;

import java.io.Serializable;
import java.util.List;

public class RebalanceAction implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public final List<RebalanceActionItem> items;
	
	public RebalanceAction(List<RebalanceActionItem> items) {
		this.items = items;
	}

	@Override
	public String toString() {
		return "RebalanceAction [items=" + items + "]";
	}

	
}
