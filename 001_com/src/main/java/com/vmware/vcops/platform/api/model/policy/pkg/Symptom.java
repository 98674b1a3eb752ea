/*
 * Extends symptom data with a condition type and a trigger, and offers typed access to the metric
 * key and numeric threshold when the trigger and threshold are of the metric and double kinds.
 * Copies made by clone share the trigger object with the source.
 */
package com.vmware.vcops.platform.api.model.policy.pkg;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vcops.platform.api.model.policy.ObjectState;
import com.vmware.vcops.platform.api.model.policy.pkg.symptom.SymptomDoubleThreshold;
import com.vmware.vcops.platform.api.model.policy.pkg.symptom.SymptomMetricTrigger;
import com.vmware.vcops.platform.api.model.policy.pkg.symptom.SymptomThreshold;
import com.vmware.vcops.platform.api.model.policy.pkg.symptom.SymptomTrigger;
import com.vmware.vcops.platform.api.model.symptomdefinition.Constants;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class Symptom extends SymptomData implements Serializable {
	private static final long serialVersionUID = 1L;
	private Constants.ConditionTypeEnum conditionType;

	private SymptomTrigger trigger;

	public Symptom(String id, ObjectState state, boolean overrideThreshold, SymptomThreshold threshold,
			Constants.ConditionTypeEnum conditionType, SymptomTrigger trigger, boolean realTimeMonitoringEnabled) {
		super(id, state, overrideThreshold, threshold, realTimeMonitoringEnabled);
		this.conditionType = conditionType;
		this.trigger = trigger;
	}

	public Symptom(final Symptom symptom) {
		super(symptom);
		conditionType = symptom.conditionType;
		// The trigger reference is shared, not cloned, so a copy and its source point at the same
		// trigger.
		trigger = symptom.trigger;
	}

	public Constants.ConditionTypeEnum getConditionType() {
		return conditionType;
	}

	public void setConditionType(Constants.ConditionTypeEnum conditionType) {
		this.conditionType = conditionType;
	}

	public SymptomTrigger getTrigger() {
		return trigger;
	}

	public void setTrigger(SymptomTrigger trigger) {
		this.trigger = trigger;
	}

	/**
	 * Returns null for any trigger that is not a SymptomMetricTrigger, including a null trigger.
	 */
	public MetricKey getMetricKey() {
		if (trigger instanceof SymptomMetricTrigger) {
			return ((SymptomMetricTrigger) trigger).getMetricKey();
		}
		return null;
	}

	/**
	 * Reads the inherited threshold field and returns null unless it is a SymptomDoubleThreshold;
	 * the result may also be null if the threshold itself holds no value.
	 */
	public Double getDoubleThreshold() {
		if (threshold instanceof SymptomDoubleThreshold) {
			return ((SymptomDoubleThreshold) threshold).getVal();
		}
		return null;
	}

	@Override
	public Symptom clone() {
		return new Symptom(this);
	}

	/**
	 * Leaves conditionType and trigger null, so getMetricKey returns null until a trigger is set.
	 */
	protected Symptom(String id) {
		super(id);
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).appendSuper(super.toString())
				.append("conditionType", conditionType).append("trigger", trigger).toString();
	}
}
