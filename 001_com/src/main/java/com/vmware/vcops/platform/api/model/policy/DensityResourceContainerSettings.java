/*
 * Resource-container node for density settings, carrying the base fields plus a child list of its
 * own type. It supplies the accessor and add method the base class needs to walk children, and
 * folds the child list into equals and hashCode.
 */
package com.vmware.vcops.platform.api.model.policy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class DensityResourceContainerSettings extends BasePolicyResourceContainerSettings implements Serializable {	
	
	private static final long serialVersionUID = 2049512240537551939L;
	private List<DensityResourceContainerSettings> subResourceContainerSettingList;

	public List<DensityResourceContainerSettings> getSubResourceContainerSettingList() {
		return this.subResourceContainerSettingList;
	}
	
	public void setSubResourceContainerSettingList(
			List<DensityResourceContainerSettings> subResourceContainerSettingList) {
		this.subResourceContainerSettingList = subResourceContainerSettingList;
	}

	@Override
	public List<? extends BasePolicyResourceContainerSettings> getBaseSubResourceContainerList() {
		// Returns the stored list, not a copy; it is null until set or until the first add.
		return this.subResourceContainerSettingList;
	}
	
	@Override
	public void addBaseSubResourceContainer(BasePolicyResourceContainerSettings subResourceContainer) {
		// A node built with no children keeps a null list until this runs; the cast rejects other
		// subtypes with ClassCastException.
		if (this.subResourceContainerSettingList == null) {
			this.subResourceContainerSettingList = new ArrayList<DensityResourceContainerSettings>();
		}
		this.subResourceContainerSettingList.add((DensityResourceContainerSettings) subResourceContainer);
	}

	@Override
   public int hashCode() {
      return new HashCodeBuilder(467, 587).
                   appendSuper(super.hashCode()).
             		  append(this.subResourceContainerSettingList).
                   toHashCode();
   }

	@Override
   public boolean equals(Object obj) {
      if (this == obj)
         return true;
      if (!(obj instanceof DensityResourceContainerSettings))
         return false;
      DensityResourceContainerSettings densityResourceContainerSettings = (DensityResourceContainerSettings) obj;
      // Child lists are compared element by element in order, so the check descends through the
      // whole subtree.
      return new EqualsBuilder().
                      appendSuper(super.equals(densityResourceContainerSettings)).
                      append(this.subResourceContainerSettingList, densityResourceContainerSettings.subResourceContainerSettingList).
                      isEquals();
   }		
}
