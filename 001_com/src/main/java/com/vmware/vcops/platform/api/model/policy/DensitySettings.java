/*
 * Top-level density policy element holding a list of density resource-container nodes. It runs the
 * inherited tree operations over that list: enabling nodes from their children, naming nodes two
 * levels deep with the nested map from each top node's entry, and clearing those names again.
 * Equality and hashing depend on the list alone.
 */
package com.vmware.vcops.platform.api.model.policy;

import com.vmware.vcops.platform.api.model.common.param.LocalizedResourceContainerName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class DensitySettings extends PolicyElementBase implements Serializable {
		
	private static final long serialVersionUID = -1614724518214981552L;
	private List<DensityResourceContainerSettings> resourceContainerSettingList;
	
	public DensitySettings() {}
	
	public DensitySettings(List<DensityResourceContainerSettings> resourceContainerSettingList) {
		this.resourceContainerSettingList = resourceContainerSettingList;
	}
	
	public List<DensityResourceContainerSettings> getResourceContainerSettingList() {
		return this.resourceContainerSettingList;
	}

	public void setResourceContainerSettingList(
			List<DensityResourceContainerSettings> resourceContainerSettingList) {
		this.resourceContainerSettingList = resourceContainerSettingList;
	}
	
	@Override
	void enableResourceContainerBySubResourceContainers() {
		if (this.resourceContainerSettingList != null) {
			for (DensityResourceContainerSettings resourceContainerSettings : this.resourceContainerSettingList) {
				resourceContainerSettings.enableResourceContainerBySubResourceContainers();
			}
		}		
	}

	@Override
	public void localizeResourceContainer(Map<String, LocalizedResourceContainerName> localizedNameMap) {
		if (this.resourceContainerSettingList != null) {
			for (DensityResourceContainerSettings resourceContainerSettings : this.resourceContainerSettingList) {				
				Map<String, LocalizedResourceContainerName> subLocalizedNameMap;
				subLocalizedNameMap = resourceContainerSettings.localizeResourceContainerName(localizedNameMap);
				BasePolicyResourceContainerSettings.localizeResourceContainerList(resourceContainerSettings.getBaseSubResourceContainerList(), 
						subLocalizedNameMap);
			}
		}
	}
	
	@Override
	public void resetLocalizedResourceContainer() {
		if (this.resourceContainerSettingList != null) {
			for (DensityResourceContainerSettings resourceContainerSettings : this.resourceContainerSettingList) {
				resourceContainerSettings.setLocalizedName(null);
				BasePolicyResourceContainerSettings.resetLocalizedResourceContainerList(resourceContainerSettings.getBaseSubResourceContainerList());
			}
		}
	}
	
	@Override
	public boolean hasEnabledResourceContainers() {
		return hasEnabledResourceContainers(this.resourceContainerSettingList);
	}
	
	@Override
   public int hashCode() {
      // Only the list is hashed; super.hashCode is not combined in, and equals below does not call
      // super.equals either.
      return new HashCodeBuilder(269, 283).
						append(this.resourceContainerSettingList).
                  toHashCode();
   }

	@Override
   public boolean equals(Object obj) {
      if (this == obj)
         return true;
      if (!(obj instanceof DensitySettings))
         return false;
      DensitySettings densitySettings = (DensitySettings) obj;
      return new EqualsBuilder().
                      append(this.resourceContainerSettingList, densitySettings.resourceContainerSettingList).
                      isEquals();
   }	
}
