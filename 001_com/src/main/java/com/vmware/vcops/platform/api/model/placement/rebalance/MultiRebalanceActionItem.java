/*
 * Groups several single-object rebalance items into one action item, so one entry in a
 * RebalanceAction can name a set of objects; toString prints the whole list.
 */
package com.vmware.vcops.platform.api.model.placement.rebalance;

import java.io.Serializable;
import java.util.List;

public class MultiRebalanceActionItem implements RebalanceActionItem, Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public final List<SingleRebalanceActionItem> items;
	
	public MultiRebalanceActionItem(List<SingleRebalanceActionItem> items) {
		this.items = items;
	}

	@Override
	public String toString() {
		return "MultiRebalanceActionItem [items=" + items + "]";
	}
	
}
