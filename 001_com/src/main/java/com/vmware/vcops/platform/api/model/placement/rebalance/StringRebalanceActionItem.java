/*
 * Action item that carries only a free-form string value, fixed at construction and exposed as a
 * public final field.
 */
package com.vmware.vcops.platform.api.model.placement.rebalance;

import java.io.Serializable;

public class StringRebalanceActionItem implements RebalanceActionItem, Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public final String value;
	
	public StringRebalanceActionItem(String value) {
		this.value = value;
	}

}
