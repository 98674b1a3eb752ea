/*
 * Pairs an alert severity with one condition to form a single symptom state. The two-argument
 * constructor sets the condition before the severity, because the severity check depends on the
 * condition's type. HTSM and DTSM conditions are converted to HT and DT conditions when stored.
 * Equality and hashing use both fields.
 */
package com.vmware.vcops.platform.api.model.symptomdefinition;

import com.galvarex.alive.common.adapter3.events.EventConstants;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@SuppressWarnings("serial")
@XStreamAlias(value = "SymptomState")
public class SymptomState implements Serializable {

    @XStreamAlias(value = "Severity")
    @NotNull(message = "Severity cannot be null")
    private EventConstants.AlertCriticalityEnum severity;

    @XStreamAlias(value = "Condition")
    @Valid
    @NotNull(message = "Condition cannot be null")
    private Condition condition;
    
    public SymptomState() {
    	// No implementation, used by the deserialization
    }
    
    public SymptomState(EventConstants.AlertCriticalityEnum severity, Condition condition) {
        
        // Must come first: setSeverity throws when no condition is stored yet.
        setCondition(condition);
        setSeverity(severity);
    }

    public EventConstants.AlertCriticalityEnum getSeverity() {
        return severity;
    }

    /**
     * Private, so a severity is set only through the two-argument constructor or by
     * deserialization, which bypasses these checks.
     */
    private void setSeverity(EventConstants.AlertCriticalityEnum severity) {

        if (severity == null) {
            throw new IllegalArgumentException("Severity cannot be null in SymptomState");
        }
        if (this.condition == null) {
            throw new IllegalArgumentException("Symptom condition cannot be null in " + "SymptomState");
        }

        // AUTO is accepted only with a message event or fault condition; for example, AUTO
        // together with an HTCondition throws.
        if ((severity == EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_AUTO)
                && !(this.condition instanceof MessageEventCondition)
                && !(this.condition instanceof FaultCondition)) {
            throw new IllegalArgumentException("Only Message and Fault event symptom definitions can have Automatic severity");
        }

        // NONE is always rejected, whatever the condition type.
        if (severity == EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_NONE) {
            throw new IllegalArgumentException("Invalid Symptom severity " + severity);
        }

        this.severity = severity;
    }

    public Condition getCondition() {
        return condition;
    }

    public void setCondition(Condition condition) {

        if (condition == null) {
            throw new IllegalArgumentException("Condition can't be null in " + "SymptomState");
        }

        // Convert HT SM condition to HTCondition
        if (condition instanceof HTSMCondition) {
            // Keeps the operator, key, instanced flag, value and setting value, and fixes the
            // value type to NUMERIC.
            HTSMCondition htsmCond = (HTSMCondition) condition;
            HTCondition htCondition =
                    new HTCondition(htsmCond.getOperator(), htsmCond.getKey(),
                            htsmCond.isInstanced(), htsmCond.getValue(), htsmCond.getSettingValue(),
                            Constants.ValueTypeEnum.NUMERIC);
            this.condition = htCondition;
        }
        else if (condition instanceof DTSMCondition) {
            // Convert DT SM condition to DTCondition
            DTSMCondition dtsmCond = (DTSMCondition) condition;
            // Only the operator, key and instanced flag carry over to the DTCondition.
            DTCondition dtCondition =
                    new DTCondition(dtsmCond.getOperator(), dtsmCond.getKey(),
                            dtsmCond.isInstanced());
            this.condition = dtCondition;
        }
        else
            this.condition = condition;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(condition).append(severity).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) return true;
        if (obj == null) return false;
        // Requires the exact same class, so a subclass instance never equals a plain SymptomState.
        if (getClass() != obj.getClass()) return false;

        SymptomState other = (SymptomState) obj;
        return new EqualsBuilder()
                .append(this.condition, other.getCondition())
                .append(this.severity, other.getSeverity()).isEquals();
    }
    
    @Override
    public String toString() {
        return "SymptomState [severity=" + severity + ", condition=" + condition + "]";
    }
}
