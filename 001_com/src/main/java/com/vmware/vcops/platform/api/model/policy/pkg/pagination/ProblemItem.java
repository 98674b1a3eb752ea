package com.vmware.vcops.platform.api.model.policy.pkg.pagination;

import com.galvarex.alive.common.adapter3.events.EventConstants;
import com.vmware.vcops.platform.api.model.alertdefinition.dataobject.Impact;
import com.vmware.vcops.platform.api.model.policy.ObjectState;
import com.vmware.vcops.platform.common.LDUID;
import com.vmware.vcops.platform.common.ResourceKindKey;

/**
 * All the fields of problem which can be used in the search.
 */
public class ProblemItem extends PackageItem {
	
	/**	svuid */
	private static final long serialVersionUID = 1L;

	/** The name. */
	private String name;
	
	/** The impact. */
	private Impact impact;
	
	/** The number of symptoms. */
	private int symptomCount;
	
	/** The criticality. */
	private EventConstants.AlertCriticalityEnum criticality;
	
	/** The actionable recommendation description. */
	private String actionableRecommendationDescription;
	
	/** The automation state. */
	private ObjectState automationState;
		
	/**
	 * Constructor
	 * 
	 * @param lduId The ldu id.
	 * @param key The key.
	 * @param state The state.
	 * @param resourceKindKey The resource kind key.
	 * @param localizedAdapterKind The localized adapter kind name.
	 * @param localizedResourceKind The localized resource kind name.
	 * @param name The name.
	 * @param impact The impact.
	 * @param symptomCount The symptom count.
	 * @param criticality The criticality.
	 * @param actionableRecommendationDesciption The actionable recommendation description.
	 * @param automationState The automation state.
	 */
	public ProblemItem(LDUID lduId, String key, ObjectState state,
			ResourceKindKey resourceKindKey, String localizedAdapterKind,
			String localizedResourceKind, String name, Impact impact,
			int symptomCount, EventConstants.AlertCriticalityEnum criticality,
			String actionableRecommendationDesciption, ObjectState automationState) {
		
		// The base constructor sets the key, state and kinds; the uncommitted-change flag starts
		// false.
		super(lduId, key, state, resourceKindKey, localizedAdapterKind, localizedResourceKind);
		
		this.name = name;
		// The impact is stored and exposed, but ProblemComparator never sorts by it.
		this.impact = impact;
		// The count is a primitive int, so it is never null; it is the value sorted under
		// SYMPTOM_COUNT.
		this.symptomCount = symptomCount;
		this.criticality = criticality;
		this.actionableRecommendationDescription = actionableRecommendationDesciption;
		// automationState uses the same ObjectState type as state but is a separate value, sorted
		// under ALERT_AUTOMATED.
		this.automationState = automationState;		
	}

	
	/** @return the name */
	public String getName() {
		return name;
	}

	/** @param name the name to set */
	public void setName(String name) {
		// NAME is the first default sort field, so changing a name after sorting can leave a
		// sorted list out of order.
		this.name = name;
	}

	/** @return the impact */
	public Impact getImpact() {
		return impact;
	}

	/** @param impact the impact to set */
	public void setImpact(Impact impact) {
		this.impact = impact;
	}

	/** @return the symptomCount */
	public int getSymptomCount() {
		return symptomCount;
	}

	/** @param symptomCount the symptomCount to set */
	public void setSymptomCount(int symptomCount) {
		this.symptomCount = symptomCount;
	}

	/** @return the criticality */
	public EventConstants.AlertCriticalityEnum getCriticality() {
		return criticality;
	}

	/** @param criticality the criticality to set */
	public void setCriticality(EventConstants.AlertCriticalityEnum criticality) {
		this.criticality = criticality;
	}

	/** @return the actionableRecommendationDescription */
	public String getActionableRecommendationDescription() {
		return actionableRecommendationDescription;
	}

	/** @param actionableRecommendationDescription the actionableRecommendationDescription to set */
	public void setActionableRecommendationDescription(String actionableRecommendationDescription) {
		// This is the value sorted under ALERT_ACTIONABLE_RECOMMENDATION_DESCRIPTION.
		this.actionableRecommendationDescription = actionableRecommendationDescription;
	}

	/** @return the automationState */
	public ObjectState getAutomationState() {
		return automationState;
	}

	/** @param automationState the automationState to set */
	public void setAutomationState(ObjectState automationState) {
		this.automationState = automationState;
	}

	
}
