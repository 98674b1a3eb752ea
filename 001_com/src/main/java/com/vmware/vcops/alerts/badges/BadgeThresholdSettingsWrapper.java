/*
 * Pairs an adapter kind and a resource kind with a BadgeThresholdSettings whose reference may be
 * replaced after construction. Equality and hashing cover all three fields, and the settings
 * comparison compares their per-badge threshold maps.
 */
package com.vmware.vcops.alerts.badges;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class BadgeThresholdSettingsWrapper implements Serializable{
	
	private static final long serialVersionUID = 1L;

	private final String adapterKind;
	private final String resourceKind;
	/**
	 * Volatile so that settings set by one thread are seen by other threads calling the getter;
	 * the two kind strings are final.
	 */
	private volatile BadgeThresholdSettings badgeThresholdSetting;
	

    public BadgeThresholdSettingsWrapper(String adapterKind, String resourceKind,
			BadgeThresholdSettings badgeThresholdSetting) {
		super();
		this.adapterKind = adapterKind;
		this.resourceKind = resourceKind;
		this.badgeThresholdSetting = badgeThresholdSetting;
	}


	public String getAdapterKind() {
		return adapterKind;
	}

	public String getResourceKind() {
		return resourceKind;
	}

	public BadgeThresholdSettings getBadgeThresholdSetting() {
		return badgeThresholdSetting;
	}

	/**
	 * Replacing the settings changes equals and hashCode, so a wrapper should not be replaced
	 * while held in a hash-based collection.
	 */
	public void setBadgeThresholdSetting(BadgeThresholdSettings badgeThresholdSetting) {
		this.badgeThresholdSetting = badgeThresholdSetting;
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder(31, 47).
				append(adapterKind).
				append(resourceKind).
				append(badgeThresholdSetting).
		        toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
	    if (!(obj instanceof BadgeThresholdSettingsWrapper)) return false;
	        BadgeThresholdSettingsWrapper other = (BadgeThresholdSettingsWrapper)obj;
	    // EqualsBuilder treats two null fields as equal, so wrappers with unset kinds or settings
	    // still match.
	    return new EqualsBuilder().
	    	append(adapterKind, other.adapterKind).
	    	append(resourceKind, other.resourceKind).
	    	append(badgeThresholdSetting, other.badgeThresholdSetting).
	        isEquals();
	}

	@Override
	public String toString() {
		return "BadgeThresholdSettingsWrapper [adapterKind=" + adapterKind + ", resourceKind=" + resourceKind
				+ ", badgeThresholdSetting=" + badgeThresholdSetting + "]";
	}

}
