/*
 * Serializable holder for a single labor cost figure, kept as a whole-number int with no
 * validation.
 */
package com.vmware.vcops.businessmgmt.planning.model.publiccloud;

import java.io.Serializable;

public class AdditionalCostDto implements Serializable{
		private static final long serialVersionUID = 1928843427969172408L;
		private int laborCost;
	
	public int getLaborCost() {
			return laborCost;
		}
	public void setLaborCost(int laborCost) {
		this.laborCost = laborCost;
	}
}
