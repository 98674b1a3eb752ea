/*
 * Request to rebalance one container, identified by UUID, with a flag to skip the compatibility
 * check. The flag defaults to false because it is a primitive boolean that the constructor leaves
 * unset. toString prints both fields in commons-lang short-prefix style.
 */
package com.vmware.vcops.platform.api.model.placement.rebalance;

import java.io.Serializable;
import java.util.UUID;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class RebalanceInput implements Serializable {

	private static final long serialVersionUID = 1L;

	private UUID containerUUID;

	private boolean skipCompatibilityCheck;

	public RebalanceInput(UUID containerUUID){
		this.containerUUID = containerUUID;
	}
	
	public UUID getContainerUUID() {
		return containerUUID;
	}

	public void setContainerUUID(UUID containerUUID) {
		this.containerUUID = containerUUID;
	}
	
	public boolean isSkipCompatibilityCheck() {
		return skipCompatibilityCheck;
	}

	public void setSkipCompatibilityCheck(boolean skipCompatibilityCheck) {
		this.skipCompatibilityCheck = skipCompatibilityCheck;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
				.append("containerUUID", containerUUID)
				.append("skipCompatibilityCheck", skipCompatibilityCheck)
				.toString();
	}
	
}
