/*
 * Describes a newly added object as a ChangedObject carrying its resource identity and kind, plus
 * a property map and a set of child ids supplied later through setters. Equality and hashing are
 * inherited, so they depend only on the UUID.
 */
package com.vmware.vcops.common.dto;

import java.util.Map;
import java.util.Set;

public class AddedObject extends ChangedObject implements PropertyMap {
	private static final long serialVersionUID = 1L;
	private String resourceIdentity;
	private String resourceKind;
	/**
	 * Both this map and the children set stay null until their setters run.
	 */
	private Map<String, Object> propertyMap;
	private Set<Integer> children;

	public AddedObject(int id, String uuid, String resourceIdentity,
			String resourceKind) {
		super(id, uuid);
		this.resourceIdentity = resourceIdentity;
		this.resourceKind = resourceKind;
	}

	public String getResourceIdentity() {
		return resourceIdentity;
	}

	public String getResourceKind() {
		return resourceKind;
	}

	public Map<String, Object> getPropertyMap() {
		return propertyMap;
	}

	public void setPropertyMap(Map<String, Object> propertyMap) {
		this.propertyMap = propertyMap;
	}

	public Set<Integer> getChildren() {
		return children;
	}

	public void setChildren(Set<Integer> children) {
		this.children = children;
	}

	@Override
	public String toString() {
		return "[AddedObject, " + super.toString() + "]";
	}
}
