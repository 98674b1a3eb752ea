/*
 * Describes a change to an existing object: a property map plus sets of child ids added and
 * removed, all given through setters after construction. Equality comes from ChangedObject, so
 * only the UUID counts.
 */
package com.vmware.vcops.common.dto;

import java.util.Map;
import java.util.Set;

public class UpdateObject extends ChangedObject implements PropertyMap {
	private static final long serialVersionUID = 1L;
	/**
	 * These three fields stay null until their setters are called.
	 */
	private Map<String, Object> propertyMap;
	private Set<Integer> addedChildren;
	private Set<Integer> deletedChildren;

	public UpdateObject(int id, String uuid) {
		super(id, uuid);
	}

	public Map<String, Object> getPropertyMap() {
		return propertyMap;
	}

	public void setPropertyMap(Map<String, Object> propertyMap) {
		this.propertyMap = propertyMap;
	}

	public Set<Integer> getAddedChildren() {
		return addedChildren;
	}

	public void setAddedChildren(Set<Integer> addedChildren) {
		this.addedChildren = addedChildren;
	}

	public Set<Integer> getDeletedChildren() {
		return deletedChildren;
	}

	public void setDeletedChildren(Set<Integer> deletedChildren) {
		this.deletedChildren = deletedChildren;
	}

	public String toString() {
		return "[UpdateObject, " + super.toString() + "]";
	}
}
