/*
 * Resource-container node with no settings beyond the base fields; it adds only a child list of
 * its own class. The base class reaches the children through the overridden accessor and add
 * method. Equality and hashing extend the base fields with the whole child list.
 */
package com.vmware.vcops.platform.api.model.policy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class CapacityTimeRemainingResourceContainerSettings extends BasePolicyResourceContainerSettings implements Serializable {

	private static final long serialVersionUID = -610092000305992401L;


	private List<CapacityTimeRemainingResourceContainerSettings> subResourceContainerSettingList;

	public List<CapacityTimeRemainingResourceContainerSettings> getSubResourceContainerSettingList() {
		return this.subResourceContainerSettingList;
	}

	public void setSubResourceContainerSettingList(List<CapacityTimeRemainingResourceContainerSettings> subResourceContainerSettingList) {
		this.subResourceContainerSettingList = subResourceContainerSettingList;
	}

	@Override
	public List<? extends BasePolicyResourceContainerSettings> getBaseSubResourceContainerList() {
		// Hands back the stored list itself, or null if none has been set or added.
		return this.subResourceContainerSettingList;
	}

	@Override
	public void addBaseSubResourceContainer(BasePolicyResourceContainerSettings subResourceContainer) {
		// Created on the first add; passing another settings subtype fails the cast with
		// ClassCastException.
		if (this.subResourceContainerSettingList == null) {
			this.subResourceContainerSettingList = new ArrayList<CapacityTimeRemainingResourceContainerSettings>();
		}
		this.subResourceContainerSettingList.add((CapacityTimeRemainingResourceContainerSettings) subResourceContainer);
	}



	@Override
   public int hashCode() {
      // The child list's hash covers every descendant, so the whole subtree feeds this value.
      return new HashCodeBuilder(317, 373).
                   appendSuper(super.hashCode()).
             		  append(this.subResourceContainerSettingList).
                   toHashCode();
   }

	@Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (!(obj instanceof CapacityTimeRemainingResourceContainerSettings)) {
         return false;
      }
      CapacityTimeRemainingResourceContainerSettings capacityTimeRemainingResourceContainerSettings = (CapacityTimeRemainingResourceContainerSettings) obj;
      
      // Equal only when the base fields match and the child lists hold equal nodes in the same
      // order; a null list equals only another null list.
      return new EqualsBuilder().
                      appendSuper(super.equals(capacityTimeRemainingResourceContainerSettings)).
                      append(this.subResourceContainerSettingList, capacityTimeRemainingResourceContainerSettings.subResourceContainerSettingList).
                      isEquals();
	}	
	
}
