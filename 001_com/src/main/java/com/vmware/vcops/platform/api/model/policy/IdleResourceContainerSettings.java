/*
 * Resource-container node for idle settings: the base fields plus an idle threshold and a child
 * list of its own type. The threshold starts from the instance's default value. The base class
 * walks the children through the overridden accessor and add method, and equals and hashCode cover
 * the threshold and the whole child list.
 */
package com.vmware.vcops.platform.api.model.policy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class IdleResourceContainerSettings extends BasePolicyResourceContainerSettings implements Serializable {	
	
	private static final long serialVersionUID = 5547449239352843287L;
	
	public double DEFAULT_IDLE_THRESHOLD = 1;
	/**
	 * Field initializers run in order, so DEFAULT_IDLE_THRESHOLD is already 1 here and each new
	 * node starts with idleThreshold 1; changing the default later leaves this value alone.
	 */
	private double idleThreshold = DEFAULT_IDLE_THRESHOLD;
	private List<IdleResourceContainerSettings> subResourceContainerSettingList;
	
	public double getIdleThreshold() {
		return this.idleThreshold;
	}
	
	public void setIdleThreshold(double idleThreshold) {
		this.idleThreshold = idleThreshold;
	}
	
	public List<IdleResourceContainerSettings> getSubResourceContainerSettingList() {
		return this.subResourceContainerSettingList;
	}
	
	public void setSubResourceContainerSettingList(
			List<IdleResourceContainerSettings> subResourceContainerSettingList) {
		this.subResourceContainerSettingList = subResourceContainerSettingList;
	}
	
	@Override
	public List<? extends BasePolicyResourceContainerSettings> getBaseSubResourceContainerList() {
		return this.subResourceContainerSettingList;
	}
	
	@Override
	public void addBaseSubResourceContainer(BasePolicyResourceContainerSettings subResourceContainer) {
		// Created on the first add; a child of another settings subtype fails the cast.
		if (this.subResourceContainerSettingList == null) {
			this.subResourceContainerSettingList = new ArrayList<IdleResourceContainerSettings>();
		}
		this.subResourceContainerSettingList.add((IdleResourceContainerSettings) subResourceContainer);
	}
	
	@Override
   public int hashCode() {
      return new HashCodeBuilder(521, 523).
                   appendSuper(super.hashCode()).
                   append(this.idleThreshold).
                   append(this.subResourceContainerSettingList).
                   toHashCode();
   }

	@Override
   public boolean equals(Object obj) {
      if (this == obj)
         return true;
      if (!(obj instanceof IdleResourceContainerSettings))
         return false;
      IdleResourceContainerSettings idleResourceContainerSettings = (IdleResourceContainerSettings) obj;
      // The threshold is compared by its bit pattern, so 0.0 and -0.0 differ while NaN matches
      // NaN.
      return new EqualsBuilder().
                      appendSuper(super.equals(idleResourceContainerSettings)).
                      append(this.idleThreshold, idleResourceContainerSettings.idleThreshold).
                      append(this.subResourceContainerSettingList, idleResourceContainerSettings.subResourceContainerSettingList).
   					isEquals();
   }	
}
