/*
 * Top-level idle policy element made of an optional filter threshold, a logic operator and a list
 * of idle resource-container nodes. It runs the inherited tree operations over its list: enabling
 * top nodes from their direct children, and naming and clearing nodes two levels deep. Equality
 * and hashing combine the threshold, the operator and the list without calling the superclass.
 */
package com.vmware.vcops.platform.api.model.policy;

import com.vmware.vcops.platform.api.model.common.param.LocalizedResourceContainerName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class IdleSettings extends PolicyElementBase implements Serializable {
	
	private static final long serialVersionUID = -1111727762915847355L;
	
	/**
	 * Neither constructor assigns this default, so logicOperator stays null unless it is passed in
	 * or set.
	 */
	public static final LogicOperator DEFAULT_LOGIC_OPERATOR = LogicOperator.AND;

	/**
	 * Boxed, so it can be null; equals and hashCode treat null as a value of its own.
	 */
	private Double filterThreshold;
	private LogicOperator logicOperator;
	private List<IdleResourceContainerSettings> resourceContainerSettingList;
	
	public IdleSettings() {}
	
	public IdleSettings(Double filterThreshold, LogicOperator logicOperator, List<IdleResourceContainerSettings> resourceContainerSettingList) {
		this.filterThreshold = filterThreshold;
		this.logicOperator = logicOperator;
		this.resourceContainerSettingList = resourceContainerSettingList;
	}
	
	public Double getFilterThreshold() {
		return this.filterThreshold;
	}

	public void setFilterThreshold(Double filterThreshold) {
		this.filterThreshold = filterThreshold;
	}

	public LogicOperator getLogicOperator() {
		return this.logicOperator;
	}
	
	public void setLogicOperator(LogicOperator logicOperator) {
		this.logicOperator = logicOperator;
	}
	
	public List<IdleResourceContainerSettings> getResourceContainerSettingList() {
		return this.resourceContainerSettingList;
	}

	public void setResourceContainerSettingList(
			List<IdleResourceContainerSettings> resourceContainerSettingList) {
		this.resourceContainerSettingList = resourceContainerSettingList;
	}
	
	@Override
	void enableResourceContainerBySubResourceContainers() {
		if (this.resourceContainerSettingList != null) {
			for (IdleResourceContainerSettings resourceContainerSettings : this.resourceContainerSettingList) {
				resourceContainerSettings.enableResourceContainerBySubResourceContainers();
			}
		}		
	}
	
	@Override
	public void localizeResourceContainer(Map<String, LocalizedResourceContainerName> localizedNameMap) {
		if (this.resourceContainerSettingList != null) {
			for (IdleResourceContainerSettings resourceContainerSettings : this.resourceContainerSettingList) {				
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
			for (IdleResourceContainerSettings resourceContainerSettings : this.resourceContainerSettingList) {
				resourceContainerSettings.setLocalizedName(null);
				BasePolicyResourceContainerSettings.resetLocalizedResourceContainerList(resourceContainerSettings.getBaseSubResourceContainerList());
			}
		}
	}
	
	@Override
   public int hashCode() {
      return new HashCodeBuilder(509, 617).
                   append(this.filterThreshold).
                   append(this.logicOperator).
                   append(this.resourceContainerSettingList).
                   toHashCode();
   }
	
	@Override
   public boolean equals(Object obj) {
      if (this == obj)
         return true;
      if (!(obj instanceof IdleSettings))
         return false;
      IdleSettings idleSettings = (IdleSettings) obj;
      // The Double threshold is compared with equals, so two nulls match and a null never matches
      // a number.
      return new EqualsBuilder().
                      append(this.filterThreshold, idleSettings.filterThreshold).
                      append(this.logicOperator, idleSettings.logicOperator).
                      append(this.resourceContainerSettingList, idleSettings.resourceContainerSettingList).
                      isEquals();
   }
}
