package com.vmware.vcops.platform.api.model.policy.pkg.pagination;

import com.galvarex.alive.common.adapter3.events.EventConstants;
import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.symptomdefinition.Constants;

import java.util.HashSet;
import java.util.Set;

/**
 * Parameters of the symptoms. Conditions are combined with "AND".
 */
public class SymptomSearchParam extends PackageSearchParam {

	/** svuid */
	private static final long serialVersionUID = 1L;

	/** List of different criticalities.	*/
    private Set<EventConstants.AlertCriticalityEnum> criticalities;
	
    /** List of different condition types. */
    private Set<Constants.ConditionTypeEnum> conditionTypes;
    
    /** List of symptoms. */
    private Set<String> symptomIds;
	
	/**
	 * @return the criticalities
	 */
	public Set<EventConstants.AlertCriticalityEnum> getCriticalities() {
		return criticalities;
	}

	/**
	 * @param criticalities the criticalities to set
	 */
	public void setCriticalities(Set<EventConstants.AlertCriticalityEnum> criticalities) {
		// The caller's set is stored without copying, so addCriticality then adds into that same
		// set. Passing null resets it, and the next add creates a new set.
		this.criticalities = criticalities;
	}

	/**
	 * Adds a criticality to the search.
	 * 
	 * @param criticality The criticality to be added.
	 */
	public void addCriticality(EventConstants.AlertCriticalityEnum criticality) {
		// The set is created lazily, so getCriticalities returns null until a criticality is set
		// or added.
		if (this.criticalities == null) {
			this.criticalities = new HashSet<EventConstants.AlertCriticalityEnum>();
		}
		this.criticalities.add(criticality);
	}

	/**
	 * @return the conditionTypes
	 */
	public Set<Constants.ConditionTypeEnum> getConditionTypes() {
		return conditionTypes;
	}

	/**
	 * Adds a condition type to the set.
	 * 
	 * @param conditionType The new condition type.
	 */
	public void addConditionType(Constants.ConditionTypeEnum conditionType) {
		if (this.conditionTypes == null) {
			this.conditionTypes = new HashSet<Constants.ConditionTypeEnum>();
		}
		this.conditionTypes.add(conditionType);
	}

	/**
	 * @return the symptomIds
	 */
	public Set<String> getSymptomIds() {
		return symptomIds;
	}

	/**
	 * @param symptomIds the symptomIds to set
	 */
	public void setSymptomIds(Set<String> symptomIds) {
		// The set is kept as given, and null is allowed; there is no add method, so this is the
		// only way to fill it.
		this.symptomIds = symptomIds;
	}

	@Override
	public PaginationEntryComparator<PackageField, PackageItem, String> getComparator() {
		// A new comparator is built on each call from the current criteria, with NAME,
		// ADAPTER_KIND and RESOURCE_KIND appended where not already asked for.
		return new SymptomComparator(this.getSortCriterias());
	}

}
