package com.vmware.vcops.platform.api.model.policy.pkg.pagination;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.events.EventConstants;
import com.vmware.vcops.platform.api.model.policy.ObjectState;
import com.vmware.vcops.platform.api.model.policy.pkg.symptom.SymptomThreshold;
import com.vmware.vcops.platform.api.model.policy.pkg.symptom.SymptomTrigger;
import com.vmware.vcops.platform.api.model.symptomdefinition.Constants;
import com.vmware.vcops.platform.common.LDUID;
import com.vmware.vcops.platform.common.ResourceKindKey;

/**
 * All the fields of a symptom which can be used in the search.
 */
public class SymptomItem extends PackageItem {
	
	/** SVUID. */
	private static final long serialVersionUID = 1L;

	/** The name. */
	private String name;
	
	/** The condition type. */
	private Constants.ConditionTypeEnum conditionType;

	/** The trigger. */
	private SymptomTrigger trigger; 

	/** The localized metric key. */
	private MetricKey localizedMetricKey;
	
	/** The operator. */
	private int operator;
	
	/** The criticality. */
	private EventConstants.AlertCriticalityEnum criticality;
	
	/** Whether the condition is overriden. */
	private boolean overrideThreshold;
	
	/** The used threshold. */
	private SymptomThreshold threshold;
	
	/** Whether real time monitoring is enabled or not. */
	private boolean realTimeMonitoringEnabled;
		
	/**
	 * Constructor.
	 * 
	 * @param lduId The ldu id.
	 * @param key The key
	 * @param state The state.
	 * @param resourceKindKey The resource kind key.
	 * @param localizedAdapterKind The localized adapter kind name. 
	 * @param localizedResourceKind The localized resource kind name.
	 * @param name The name.
	 * @param conditionType The kind of condition.
	 * @param trigger The trigger.
	 * @param localizedMetricKey The metric with its localized display name.
	 * @param operator The operator.
	 * @param criticality The criticality
	 * @param overrideThreshold True if overriding the threshold for the configuration.
	 * @param threshold The used symptom definition if overriding is turned off.
	 * @param realTimeMonitoringEnabled True if real time monitoring is enabled.
	 */
	public SymptomItem(LDUID lduId, String key, ObjectState state,
			ResourceKindKey resourceKindKey, String localizedAdapterKind,
			String localizedResourceKind, String name,
			Constants.ConditionTypeEnum conditionType, SymptomTrigger trigger,
			MetricKey localizedMetricKey, int operator,
			EventConstants.AlertCriticalityEnum criticality, boolean overrideThreshold,
			SymptomThreshold threshold, boolean realTimeMonitoringEnabled) {
		
		// The base constructor sets the key, state and kinds; the uncommitted-change flag starts
		// false.
		super(lduId, key, state, resourceKindKey,
				localizedAdapterKind, localizedResourceKind);

		this.name = name;
		// The condition type is the value sorted under SYMPTOM_TYPE.
		this.conditionType = conditionType;
		this.trigger = trigger;
		// The metric key is the value sorted under METRIC, so the comparison is between MetricKey
		// objects, not display strings.
		this.localizedMetricKey = localizedMetricKey;
		// The operator is stored as passed, and no sort field reads it.
		this.operator = operator;
		this.criticality = criticality;
		// This flag is what SYMPTOM_CONDITION sorts by. Per the constructor docs, the threshold
		// below is the definition used when overriding is off.
		this.overrideThreshold = overrideThreshold;
		// Neither the threshold nor the trigger is a sort key; both are carried only for display
		// or search.
		this.threshold = threshold;
		// Real time monitoring is not a sort key.
		this.realTimeMonitoringEnabled = realTimeMonitoringEnabled;		
	}

	/** @return the name */
	public String getName() {
		return name;
	}

	/** @param name the name to set */
	public void setName(String name) {
		this.name = name;
	}

	/** @return the conditionType */
	public Constants.ConditionTypeEnum getConditionType() {
		return conditionType;
	}

	/** @param conditionType the conditionType to set */
	public void setConditionType(Constants.ConditionTypeEnum conditionType) {
		this.conditionType = conditionType;
	}

	/** @return the trigger */
	public SymptomTrigger getTrigger() {
		return trigger;
	}

	/** @param trigger the trigger to set */
	public void setTrigger(SymptomTrigger trigger) {
		this.trigger = trigger;
	}

	/** @return the localizedMetricKey */
	public MetricKey getLocalizedMetricKey() {
		return localizedMetricKey;
	}

	/** @param metricKey the localized metricKey to set */
	public void setLocalizedMetricKey(MetricKey metricKey) {
		// The parameter is named metricKey, but it replaces localizedMetricKey, the value sorted
		// under METRIC.
		this.localizedMetricKey = metricKey;
	}

	/** @return the operator */
	public int getOperator() {
		return operator;
	}

	/** @param operator the operator to set */
	public void setOperator(int operator) {
		this.operator = operator;
	}

	/** @return the criticality */
	public EventConstants.AlertCriticalityEnum getCriticality() {
		return criticality;
	}

	/** @param criticality the criticality to set */
	public void setCriticality(EventConstants.AlertCriticalityEnum criticality) {
		this.criticality = criticality;
	}

	/** @return the overrideThreshold */
	public boolean isOverrideThreshold() {
		return overrideThreshold;
	}

	/** @param overrideThreshold the overrideThreshold to set */
	public void setOverrideThreshold(boolean overrideThreshold) {
		// Changing this after sorting can leave a SYMPTOM_CONDITION ordering stale.
		this.overrideThreshold = overrideThreshold;
	}

	/** @return the threshold */
	public SymptomThreshold getThreshold() {
		return threshold;
	}

	/** @param threshold the threshold to set */
	public void setThreshold(SymptomThreshold threshold) {
		this.threshold = threshold;
	}

	/** @return the realTimeMonitoringEnabled */
	public boolean isRealTimeMonitoringEnabled() {
		return realTimeMonitoringEnabled;
	}

	/** @param realTimeMonitoringEnabled the realTimeMonitoringEnabled to set */
	public void setRealTimeMonitoringEnabled(boolean realTimeMonitoringEnabled) {
		this.realTimeMonitoringEnabled = realTimeMonitoringEnabled;
	}
	

}
