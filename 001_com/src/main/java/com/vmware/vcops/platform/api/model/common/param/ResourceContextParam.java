/*
 * Mutable bean that describes a resource context by key, display name, localization key, resource
 * kind, adapter kind, target, filter and a grouping flag. It can be built empty and filled through
 * setters, or built in one call. No field is validated, and any of them may be null.
 */
package com.vmware.vcops.platform.api.model.common.param;

import java.io.Serializable;

public class ResourceContextParam implements Serializable{
	private static final long serialVersionUID = -2172496714783664338L;

	private String key;
	private String name;
	private Integer nameKey; // to be used with MetricKey or AttributeKey for getting localized name
	private String resourceKind;
	private String adapterKind;
	private String resourceTarget;
	private String filter;
	/**
	 * A boxed Boolean, so null stays distinct from false.
	 */
	private Boolean isGroupedResource;

	/**
	 * Leaves every field null, for the setters to fill in later.
	 */
	public ResourceContextParam() {

	}

	public ResourceContextParam(String key, String name, Integer nameKey,
			String resourceKind, String adapterKind, String resourceTarget,
			String filter, Boolean isGroupedResource) {
		super();
		this.key = key;
		this.name = name;
		this.nameKey = nameKey;
		this.resourceKind = resourceKind;
		this.adapterKind = adapterKind;
		this.resourceTarget = resourceTarget;
		this.filter = filter;
		this.isGroupedResource = isGroupedResource;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getNameKey() {
		return nameKey;
	}

	public void setNameKey(Integer nameKey) {
		this.nameKey = nameKey;
	}

	public String getResourceKind() {
		return resourceKind;
	}

	public void setResourceKind(String resourceKind) {
		this.resourceKind = resourceKind;
	}

	public String getAdapterKind() {
		return adapterKind;
	}

	public void setAdapterKind(String adapterKind) {
		this.adapterKind = adapterKind;
	}

	public String getResourceTarget() {
		return resourceTarget;
	}

	public void setResourceTarget(String resourceTarget) {
		this.resourceTarget = resourceTarget;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public Boolean getIsGroupedResource() {
		return isGroupedResource;
	}

	public void setIsGroupedResource(Boolean isGroupedResource) {
		this.isGroupedResource = isGroupedResource;
	}

	/**
	 * Static accessor for the serialization version number, not tied to any instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String toString() {
		// Null fields appear as the word null, because string concatenation converts them.
		return "ResourceContextParam [key=" + key + ", name=" + name
				+ ", nameKey=" + nameKey + ", resourceKind=" + resourceKind
				+ ", adapterKind=" + adapterKind + ", resourceTarget="
				+ resourceTarget + ", filter=" + filter + ", isGroupedResource"
				+ isGroupedResource + "]";
	}

}
