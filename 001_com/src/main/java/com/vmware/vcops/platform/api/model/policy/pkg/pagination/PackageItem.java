package com.vmware.vcops.platform.api.model.policy.pkg.pagination;

import com.vmware.vcops.platform.api.model.common.PaginationEntry;
import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.policy.ObjectState;
import com.vmware.vcops.platform.common.LDUID;
import com.vmware.vcops.platform.common.ResourceKindKey;

/**
 * This is the base class of the paged field of all packaging entities.
 */
public abstract class PackageItem extends PaginationEntry<PackageItem, String> {
	
	/** svuid */
	private static final long serialVersionUID = 1L;

	/** The state of the entity. */
	private ObjectState state;
	
	/** The resource kind key of the parent object. */
	private ResourceKindKey resourceKindKey;
	
	/** The localized adapter kind name */
	private String localizedAdapterKind;
	
	/** The localized resource kind name */
	private String localizedResourceKind;

	/** True if this is locally changed. */
	private boolean isUncommittedChange;
	
	/**
	 * isUncommittedChange is not a constructor argument, so every new item starts with it false
	 * until setUncommittedChange is called.
	 */
	protected PackageItem(LDUID lduId,
			String key,
			ObjectState state,
			ResourceKindKey resourceKindKey,
			String localizedAdapterKind,
			String localizedResourceKind) {
		super(lduId, key);
		
		this.state = state;
		this.resourceKindKey = resourceKindKey;
		this.localizedAdapterKind = localizedAdapterKind;
		this.localizedResourceKind = localizedResourceKind;
	}
	
	/** @return the state */
	public ObjectState getState() {
		return state;
	}

	/** @param state the state to set */
	public void setState(ObjectState state) {
		this.state = state;
	}

	/** @return the resourceKindKey */
	public ResourceKindKey getResourceKindKey() {
		return resourceKindKey;
	}

	/** @param resourceKindKey the resourceKindKey to set */
	public void setResourceKindKey(ResourceKindKey resourceKindKey) {
		this.resourceKindKey = resourceKindKey;
	}

	/** @return the localizedAdapterKind */
	public String getLocalizedAdapterKind() {
		return localizedAdapterKind;
	}

	/** @param localizedAdapterKind the localizedAdapterKind to set */
	public void setLocalizedAdapterKind(String localizedAdapterKind) {
		this.localizedAdapterKind = localizedAdapterKind;
	}

	/** @return the localizedResourceKind */
	public String getLocalizedResourceKind() {
		return localizedResourceKind;
	}

	/** @param localizedResourceKind the localizedResourceKind to set */
	public void setLocalizedResourceKind(String localizedResourceKind) {
		this.localizedResourceKind = localizedResourceKind;
	}

	/** @return the isUncommittedChange */
	public boolean isUncommittedChange() {
		return isUncommittedChange;
	}

	/** @param isUncommittedChange the isUncommittedChange to set */
	public void setUncommittedChange(boolean isUncommittedChange) {
		this.isUncommittedChange = isUncommittedChange;
	}



	/**
	 * @see com.vmware.vcops.platform.api.model.common.PaginationEntry#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(PackageItem t) {
		// Items are ordered by key alone, so two items with equal keys compare as 0 even when
		// their state or kinds differ.
		if (this == t) {
			return 0;
		}
		// A null argument sorts before this item, which matches the comparators, where a null item
		// comes first.
		if (t == null) {
			return 1;
		}
		return PaginationEntryComparator.compareValues(this.key, t.key);
	}

	/**
	 * Every package item counts as complete, never as a partial entry.
	 */
	@Override
	public boolean isPartial() {
		return false;
	}

	/**
	 * With no partial entries, no item is ever treated as a partial version of another.
	 */
	@Override
	public boolean isPartialVersionOf(
			PaginationEntry<PackageItem, String> entry) {
		return false;
	}

}
