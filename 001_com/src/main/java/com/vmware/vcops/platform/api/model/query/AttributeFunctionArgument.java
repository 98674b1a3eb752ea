/*
 * Describes one attribute fed to a transform function, reusing AttributeFilterBase with an empty
 * display name and either the given times or 0 for both start and end.
 */
package com.vmware.vcops.platform.api.model.query;

import com.google.common.base.Objects;
import com.vmware.vcops.platform.common.ObjectType;

/**
 * Represent an argument to a function that transforms the value of an
 * attribute.
 */
public class AttributeFunctionArgument extends AttributeFilterBase {
	private static final long serialVersionUID = -6583278805531469800L;

	public AttributeFunctionArgument(String attributeIdentifier,
			long startTime, long endTime) {
		super(ObjectType.RESOURCE,attributeIdentifier, "", startTime, endTime);
	}

	public AttributeFunctionArgument(String attributeIdentifier) {
		super(ObjectType.RESOURCE, attributeIdentifier, "", 0, 0);
	}

	public AttributeFunctionArgument(ObjectType attributeObjectType,
			String attributeIdentifier, long startTime, long endTime) {
		super(attributeObjectType, attributeIdentifier, "", startTime, endTime);
	}

	public AttributeFunctionArgument(ObjectType attributeObjectType,
			String attributeIdentifier) {
		super(attributeObjectType, attributeIdentifier, "", 0, 0);
	}

	@Override
	public String toString() {
		return "AttributeFunctionArgument [attributeObjectType=" + attributeObjectType + ", attributeIdentifier="
				+ attributeIdentifier + ", startTime=" + startTime + ", endTime=" + endTime + "]";
	}

	/**
	 * Hashes only object type, identifier and the two times, matching equals, so two arguments
	 * that differ only in display name, resource kinds, transform, selector or flags are equal and
	 * hash alike.
	 */
	@Override
	public int hashCode() {
		return Objects.hashCode(this.attributeObjectType, this.attributeIdentifier, this.startTime,
				this.endTime);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// The exact class match keeps an argument from equalling a plain AttributeFilterBase,
		// whose equals compares a different set of fields.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		AttributeFunctionArgument that = (AttributeFunctionArgument) o;
		return Objects.equal(this.attributeObjectType, that.attributeObjectType)
				&& Objects.equal(this.attributeIdentifier, that.attributeIdentifier)
				&& Objects.equal(this.startTime, that.startTime)
				&& Objects.equal(this.endTime, that.endTime);
	}
}
