/*
 * Holds the settings shared by attribute query filters: object type and resource kinds to search,
 * an attribute identifier, a display name, start and end times, an optional transform and instance
 * selector, and flags for instance summary and business hours. Constructors fill different subsets
 * of these fields, and setters change them later. Identifiers may start with an IdentifierType
 * prefix, which AttributeInfo reads back with extractType. equals and hashCode cover the same nine
 * fields, and DistributionAttributeFilter extends both of them together with toStringFields.
 */
package com.vmware.vcops.platform.api.model.query;

import com.google.common.base.Objects;
import com.vmware.vcops.platform.common.ObjectType;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the attribute filter structure shared by the query
 * filters.
 */
public class AttributeFilterBase implements Serializable {
	private static final long serialVersionUID = 5055478267391146425L;

	/**
	 * Marks an identifier as data or calculated by a prefix at its start; toString returns the
	 * prefix itself.
	 */
	public enum IdentifierType {
		DATA("||data||"), CALCULATED("||calc||");
		private String prefix;

		IdentifierType(String prefix) {
			this.prefix = prefix;
		}

		public String toString() {
			return prefix;
		}

		/**
		 * Only tests for the leading "||", not for a known prefix, so "||x" passes here while
		 * extractType returns null for it; a null argument throws NullPointerException.
		 */
		public static boolean checkIfPrefixed(String attributeIdentifier) {
			if (attributeIdentifier.startsWith("||")) {
				return true;
			}
			return false;
		}

		/**
		 * Returns the first constant, in declaration order, whose prefix starts the identifier;
		 * for example "||calc||cpu" gives CALCULATED. With no known prefix it returns null, which
		 * AttributeInfo treats as unprefixed.
		 */
		public static IdentifierType extractType(String attributeIdentifier) {
			for (IdentifierType type : IdentifierType.values()) {
				if (attributeIdentifier.startsWith(type.toString()))
					return type;
			}
			return null;
		}
	}

	/**
	 * RESOURCE by default, so the no-argument and resource-kind constructors target resources.
	 */
	ObjectType attributeObjectType = ObjectType.RESOURCE;
	List<ResourceKindKey> resourceKinds;
	String attributeIdentifier;
	boolean keepInstanceSummary;
	String displayName;
	long startTime;
	long endTime;
	FunctionDesc transform;
	InstanceSelector instanceSelector;
	boolean businessHours;

	public AttributeFilterBase() {
		super();
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show in this filter.
	 */
	public AttributeFilterBase(List<ResourceKindKey> resourceKinds,
			String attributeIdentifier, String name, long startTime, long endTime) {
		super();
		this.resourceKinds = resourceKinds;
		this.attributeIdentifier = attributeIdentifier;
		this.displayName = name;
		this.startTime = startTime;
		this.endTime = endTime;
		this.attributeObjectType = ObjectType.RESOURCE;
	}

	public AttributeFilterBase(ResourceKindKey resourceKind,
			String attributeIdentifier, String name, long startTime, long endTime) {
		super();
		// Wraps the single key in a new one-element list, which addResourceKind can extend.
		this.resourceKinds = new ArrayList<ResourceKindKey>(1);
		this.resourceKinds.add(resourceKind);
		this.attributeIdentifier = attributeIdentifier;
		this.displayName = name;
		this.startTime = startTime;
		this.endTime = endTime;
		this.attributeObjectType = ObjectType.RESOURCE;

	}

	/**
	 * Leaves resourceKinds null; addResourceKind creates the list on demand, while
	 * setResourceKinds would reset the object type to RESOURCE.
	 */
	public AttributeFilterBase(ObjectType attributeObjectType,
			String attributeIdentifier, String displayName, long startTime,
			long endTime) {
		super();
		this.attributeObjectType = attributeObjectType;
		this.attributeIdentifier = attributeIdentifier;
		this.displayName = displayName;
		this.startTime = startTime;
		this.endTime = endTime;

	}

	public AttributeFilterBase(ObjectType attributeObjectType,
			String attributeIdentifier, String displayName) {
		super();
		this.attributeObjectType = attributeObjectType;
		this.attributeIdentifier = attributeIdentifier;
		this.displayName = displayName;

	}

	/**
	 * Copies each field through the getters without copying the objects, so the copy shares the
	 * source's resourceKinds list, transform and instance selector; once the list exists,
	 * addResourceKind on either filter is seen by both.
	 */
	public AttributeFilterBase(AttributeFilterBase attributeFilterBase) {
		super();
		this.attributeObjectType = attributeFilterBase.getAttributeObjectType();
		this.resourceKinds = attributeFilterBase.getResourceKinds();
		this.attributeIdentifier = attributeFilterBase.getAttributeIdentifier();
		this.keepInstanceSummary = attributeFilterBase.getKeepInstanceSummary();
		this.displayName = attributeFilterBase.getDisplayName();
		this.startTime = attributeFilterBase.getStartTime();
		this.endTime = attributeFilterBase.getEndTime();
		this.transform = attributeFilterBase.getTransform();
		this.instanceSelector = attributeFilterBase.getInstanceSelector();
		this.businessHours = attributeFilterBase.isBusinessHours();
	}

	/**
	 * Subclasses append their own fields here, as DistributionAttributeFilter does with
	 * bucketCount, while toString adds the class name and brackets.
	 */
	protected String toStringFields() {
		return "attributeObjectType=" + attributeObjectType + ", resourceKinds=" + resourceKinds
				+ ", attributeIdentifier=" + attributeIdentifier + ", keepInstanceSummary=" + keepInstanceSummary
				+ ", displayName=" + displayName + ", startTime=" + startTime + ", endTime=" + endTime + ", transform="
				+ transform + ", instanceSelector=" + instanceSelector;
	}

	@Override
	public String toString() {
		// Uses the runtime class's simple name, so subclasses are labelled with their own name.
		return getClass().getSimpleName() + " [" + toStringFields() + "]";
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the same runtime class, so a base filter never equals a subclass instance with
		// identical field values.
		if (getClass() != obj.getClass())
			return false;
		AttributeFilterBase that = (AttributeFilterBase) obj;
		// Objects.equal tolerates null fields and boxes the long and boolean fields before
		// comparing them.
		return Objects.equal(this.transform, that.transform)
				&& Objects.equal(this.resourceKinds, that.resourceKinds)
				&& Objects.equal(this.attributeIdentifier,
						that.attributeIdentifier)
				&& Objects.equal(this.displayName, that.displayName)
				&& Objects.equal(this.startTime, that.startTime)
				&& Objects.equal(this.endTime, that.endTime)
				&& Objects.equal(this.keepInstanceSummary,
						that.keepInstanceSummary)
				&& Objects.equal(this.instanceSelector, that.instanceSelector)
				&& Objects.equal(this.businessHours, that.businessHours);

	}

	@Override
	public int hashCode() {
		return Objects.hashCode(
				this.transform, this.resourceKinds, this.attributeIdentifier,
				this.displayName, this.startTime, this.endTime,
				this.keepInstanceSummary, this.instanceSelector, this.businessHours);
	}

	/**
	 * Creates the list on first use; unlike setResourceKinds, it leaves attributeObjectType
	 * unchanged.
	 */
	public void addResourceKind(ResourceKindKey resourceKindKey) {
		if (this.resourceKinds == null) {
			this.resourceKinds = new ArrayList<ResourceKindKey>();
		}
		this.resourceKinds.add(resourceKindKey);
	}

	/**
	 *
	 * @param startTime
	 *            Start time.
	 * @param endTime
	 *            End time.
	 */
	public void setStartEndTime(long startTime, long endTime) {
		setStartTime(startTime);
		setEndTime(endTime);
	}

	public ObjectType getAttributeObjectType() {
		return attributeObjectType;
	}

	public void setAttributeObjectType(ObjectType attributeObjectType) {
		this.attributeObjectType = attributeObjectType;
	}

	public List<ResourceKindKey> getResourceKinds() {
		return resourceKinds;
	}

	public void setResourceKinds(List<ResourceKindKey> resourceKinds) {
		this.resourceKinds = resourceKinds;
		// Supplying resource kinds forces the object type back to RESOURCE, even if another type
		// was set before.
		this.attributeObjectType = ObjectType.RESOURCE;
	}

	public String getAttributeIdentifier() {
		return attributeIdentifier;
	}

	public void setAttributeIdentifier(String attributeIdentifier) {
		this.attributeIdentifier = attributeIdentifier;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/**
	 *
	 * @return The transform function that is applied on the attribute data.
	 *         <code>null</code> if no transformations are applied.
	 */
	public FunctionDesc getTransform() {
		return transform;
	}

	/**
	 * Set the transformations that should be applied on the attribute.
	 *
	 * @param transform
	 */
	public void setTransform(FunctionDesc transform) {
		this.transform = transform;
	}

	/**
	 * enable the instance summary when filtering the attributes, which means if
	 * a attribute contains many instances, the summary of the attribute across
	 * the instances will be used to do the attribute filtering.
	 */
	public boolean getKeepInstanceSummary() {
		return keepInstanceSummary;
	}

	public void setKeepInstanceSummary(boolean keepInstanceSummary) {
		this.keepInstanceSummary = keepInstanceSummary;
	}

	public InstanceSelector getInstanceSelector() {
		return instanceSelector;
	}

	public void setInstanceSelector(InstanceSelector instanceSelector) {
		this.instanceSelector = instanceSelector;
	}
	
	public boolean isBusinessHours() {
		return businessHours;
	}

	public void setBusinessHours(boolean businessHours) {
		this.businessHours = businessHours;
	}

}
