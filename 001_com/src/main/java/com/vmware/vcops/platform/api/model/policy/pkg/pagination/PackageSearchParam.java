package com.vmware.vcops.platform.api.model.policy.pkg.pagination;

import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.common.param.PaginationParam;
import com.vmware.vcops.platform.api.model.policy.ObjectState;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This is the base class from which all package search parameter base classes derive.
 */
public abstract class PackageSearchParam extends PaginationParam<PackageField, PackageItem, String>{
	
	/** svuid */
	private static final long serialVersionUID = 1L;

	/** The search key. */
	private String searchKey;
	
	/** The allowed states. */
	private Set<ObjectState> states;
	
	/** The resource kind keys. */
	private Set<ResourceKindKey> resourceKindKeys;

	/** Filter for uncommitted change. */
	private boolean onlyLocallyChanged = false;
	
	/**
	 * @return the searchKey
	 */
	public String getSearchKey() {
		return searchKey;
	}

	/**
	 * @param searchKey the searchKey to set
	 */
	public void setSearchKey(String searchKey) {
		// The key is stored in lower case using the default locale's rules, and null is kept as
		// null. Callers reading it back get the lowered form.
		if (searchKey != null) {
			this.searchKey = searchKey.toLowerCase();
		} else {
			this.searchKey = searchKey;
		}
	}

	/**
	 * @return the states
	 */
	public Set<ObjectState> getStates() {
		return states;
	}

	/**
	 * Adds a state to the set.
	 * 
	 * @param state The  new state.
	 */
	public void addState(ObjectState state) {
		// The set stays null until the first add, so a parameter with no states added returns null
		// from getStates, not an empty set.
		if (states == null) {
			states = new HashSet<ObjectState>();
		}
		states.add(state);
	}
	
	/**
	 * Adds a collection of states to the set.
	 * @param states The collection
	 */
	public void addStates(Collection<ObjectState> states) {
		if (this.states == null) {
			this.states = new HashSet<ObjectState>();
		}
		// A null collection throws NullPointerException from addAll, and the empty set created
		// just above is kept.
		this.states.addAll(states);
	}
	
	/**
	 * @param resourceKindKeys the resourceKindKeys to set
	 */
	public void setResourceKindKeys(Set<ResourceKindKey> resourceKindKeys) {
		// The caller's set is stored without copying, so later addResourceKindKey calls add into
		// that same set.
		this.resourceKindKeys = resourceKindKeys;
	}

	/**
	 * @return the resourceKindKeys
	 */
	public Set<ResourceKindKey> getResourceKindKeys() {
		return resourceKindKeys;
	}
	/**
	 * Adds a resource kind key to the search set.
	 * 
	 * @param resourceKindKey The key to be added.
	 */
	public void addResourceKindKey(ResourceKindKey resourceKindKey) {
		if (resourceKindKeys == null) {
			resourceKindKeys = new HashSet<ResourceKindKey>();
		}
		resourceKindKeys.add(resourceKindKey);
	}
	
	/**
	 * Calculates the order of the result.
	 */
	@Override
	public List<PaginationEntryComparator.SortCriteria<PackageField>> getSortCriterias() {
		// Caller criteria come first, then NAME, ADAPTER_KIND and RESOURCE_KIND are appended for
		// each field not already asked for. For example, [STATE desc] gives [STATE desc, NAME,
		// ADAPTER_KIND, RESOURCE_KIND], and [ADAPTER_KIND] gives [ADAPTER_KIND, NAME,
		// RESOURCE_KIND].
		List<PaginationEntryComparator.SortCriteria<PackageField>> askedSortCriterias = super.getSortCriterias();
		
		List<PackageField> defaultPackageFields = new ArrayList<PackageField>();
		defaultPackageFields.add(PackageField.NAME);
		defaultPackageFields.add(PackageField.ADAPTER_KIND);
		defaultPackageFields.add(PackageField.RESOURCE_KIND);
		
		List<PaginationEntryComparator.SortCriteria<PackageField>> sortCriterias =
				new ArrayList<PaginationEntryComparator.SortCriteria<PackageField>>();
		/* The most important ordering is by the user. */
		if (askedSortCriterias != null) {
			sortCriterias.addAll(askedSortCriterias);
			for (PaginationEntryComparator.SortCriteria<PackageField> sortCriteria : askedSortCriterias) {
				PackageField askedPackageField = sortCriteria.getSortBy();
				// Removing by field keeps the caller's direction for that field and stops it from
				// being appended a second time.
				defaultPackageFields.remove(askedPackageField);
			}
		}
		/* Default sorting criterias. */
		for (PackageField packageField : defaultPackageFields) {
			sortCriterias.add(new PaginationEntryComparator.SortCriteria<PackageField>(packageField));
		}
		
		return sortCriterias;
	}
	
	/**
	 * Derived classes implement this such that they refer to the corresponding item.
	 */
	@Override
	public abstract PaginationEntryComparator<PackageField, PackageItem, String> getComparator();


	/** 
	 * @return The default
	 */
	@Override
	public PackageField getDefaultSortByField() {
		// There is no single default field; the default order comes from the fields appended in
		// getSortCriterias.
		return null;
	}

	/** @return the onlyLocallyChanged */
	public boolean isOnlyLocallyChanged() {
		return onlyLocallyChanged;
	}

	/** @param onlyLocallyChanged the onlyLocallyChanged to set */
	public void setOnlyLocallyChanged(boolean onlyLocallyChanged) {
		this.onlyLocallyChanged = onlyLocallyChanged;
	}
}
