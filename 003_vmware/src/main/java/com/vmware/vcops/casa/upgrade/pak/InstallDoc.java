package com.vmware.vcops.casa.upgrade.pak;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.support.function.StrFunction;

/**
 * Refers to the install options for upgrade.
 * 
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class InstallDoc {

	@JsonProperty(value="force_content_update")
	private boolean forceContentUpdate;
	
	@JsonProperty(value="force")
	private boolean force;

	/**
	 * @return the forceContentUpdate
	 */
	public boolean isForceContentUpdate() {
		return forceContentUpdate;
	}

	/**
	 * @param forceContentUpdate the forceContentUpdate to set
	 * @return self
	 */
	InstallDoc setForceContentUpdate(boolean forceContentUpdate) {
		this.forceContentUpdate = forceContentUpdate;
		return this;
	}

	/**
	 * @return the force
	 */
	public boolean isForce() {
		return force;
	}

	/**
	 * @param force the force to set
	 * @return self
	 */
	InstallDoc setForce(boolean force) {
		this.force = force;
		return this;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the Boolean.hashCode values for true and false, giving 1262 or 1268.
		result = prime * result + (forceContentUpdate ? 1231 : 1237);
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		// force is left out of both equals and hashCode, so two docs differing only in force are
		// equal and hash alike; a change to one method must be matched in the other.
		InstallDoc other = (InstallDoc) obj;
		// force is not participating in this equals call
		if (forceContentUpdate != other.forceContentUpdate)
			return false;
		return true;
	}
	
	@Override
	public String toString() {
	    // Yields the JSON form of the document.
	    return StrFunction.toJson(this);
	}
}
