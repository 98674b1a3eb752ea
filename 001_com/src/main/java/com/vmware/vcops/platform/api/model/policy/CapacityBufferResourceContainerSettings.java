/*
 * Resource-container node that adds a capacity buffer percentage threshold and keeps its children
 * as a list of the same type. Unlike the one-level helpers in the base class, its localize and
 * reset methods recurse through the whole subtree. Each child is passed the nested name map found
 * for its parent. Equality and hashing cover the base fields, the threshold and the entire child
 * list, compared element by element in order.
 */
package com.vmware.vcops.platform.api.model.policy;

import com.vmware.vcops.platform.api.model.common.param.LocalizedResourceContainerName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class CapacityBufferResourceContainerSettings extends
		BasePolicyResourceContainerSettings implements Serializable {

	private static final long serialVersionUID = -2738767286273036347L;
	
	private double capacityBufferPercentThreshold = 0;
	private List<CapacityBufferResourceContainerSettings> subResourceContainerSettingList;
	
	public double getCapacityBufferPercentThreshold() {
		return this.capacityBufferPercentThreshold;
	}
	
	public void setCapacityBufferPercentThreshold(double capacityBufferPercentThreshold) {
		this.capacityBufferPercentThreshold = capacityBufferPercentThreshold;
	}
	
	public List<CapacityBufferResourceContainerSettings> getSubResourceContainerSettingList() {
		return this.subResourceContainerSettingList;
	}
	
	public void setSubResourceContainerSettingList(
			List<CapacityBufferResourceContainerSettings> subResourceContainerSettingList) {
		this.subResourceContainerSettingList = subResourceContainerSettingList;
	}
	
	@Override
	public List<? extends BasePolicyResourceContainerSettings> getBaseSubResourceContainerList() {
		return this.subResourceContainerSettingList;
	}
	
	@Override
	public void addBaseSubResourceContainer(BasePolicyResourceContainerSettings subResourceContainer) {
		// The list is created on the first add; a child of another settings subtype makes the cast
		// throw ClassCastException.
		if (this.subResourceContainerSettingList == null) {
			this.subResourceContainerSettingList = new ArrayList<CapacityBufferResourceContainerSettings>();
		}
		this.subResourceContainerSettingList.add((CapacityBufferResourceContainerSettings) subResourceContainer);
	}	
	
	/**
	 * Names this node from the map, then recurses with the nested map taken from this node's own
	 * entry. When the key has no entry, the children get a null map and each falls back to its own
	 * key, and so on down the tree.
	 */
	public void localizeResourceContainer(Map<String, LocalizedResourceContainerName> localizedNameMap) {
		Map<String, LocalizedResourceContainerName> subLocalizedNameMap;
		subLocalizedNameMap = this.localizeResourceContainerName(localizedNameMap);		
		if (this.subResourceContainerSettingList != null) {
			for (CapacityBufferResourceContainerSettings subResourceContainerSettings : this.subResourceContainerSettingList) {
				subResourceContainerSettings.localizeResourceContainer(subLocalizedNameMap);
			}
		}
	}

	/**
	 * Clears the display name on every node of the subtree; unit names are left as they are.
	 */
	public void resetLocalization() {					
		this.setLocalizedName(null);
		if (this.subResourceContainerSettingList != null) {
			for (CapacityBufferResourceContainerSettings resourceContainerSettings : this.subResourceContainerSettingList) {
				resourceContainerSettings.resetLocalization();
			}
		}
	}
	
	@Override
   public int hashCode() {
      // Hashing the child list hashes each child in turn, so the cost grows with the size of the
      // subtree.
      return new HashCodeBuilder(509, 593).
                   appendSuper(super.hashCode()).
                   append(this.capacityBufferPercentThreshold).
                   append(this.subResourceContainerSettingList).
                   toHashCode();
   }

	@Override
   public boolean equals(Object obj) {
      if (this == obj)
         return true;
      if (!(obj instanceof CapacityBufferResourceContainerSettings))
         return false;
      CapacityBufferResourceContainerSettings capacityBufferResourceContainerSettings = (CapacityBufferResourceContainerSettings) obj;
      // List equality compares children pairwise in order, calling each child's equals and so
      // descending through the tree.
      return new EqualsBuilder().
                      appendSuper(super.equals(capacityBufferResourceContainerSettings)).
                      append(this.capacityBufferPercentThreshold, 
                    		  capacityBufferResourceContainerSettings.capacityBufferPercentThreshold).
                      append(this.subResourceContainerSettingList, 
                    		  capacityBufferResourceContainerSettings.subResourceContainerSettingList).
                      isEquals();
   }	
}
