/*
 * Abstract base for symptom conditions, holding only a type tag that each subclass passes to the
 * constructor. Subclasses must supply the operator, key, localized key, unit and applySetting. The
 * other setters do nothing, and the other getters return null or false unless a subclass overrides
 * them. Equality and hash use only the type, so the subclasses CompositeCondition, DTCondition and
 * DTSMCondition override both.
 */
package com.vmware.vcops.platform.api.model.symptomdefinition;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.vmware.vcops.platform.api.model.policy.pkg.symptom.SymptomThreshold;

import java.io.Serializable;
import java.util.Set;

import javax.validation.constraints.NotNull;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public abstract class Condition implements Serializable {

	public Constants.ConditionTypeEnum getType() {
      return this.type;
    }

    public Condition(Constants.ConditionTypeEnum type) {
      this.type = type;
    }

    private static final long serialVersionUID = -6814376390425558522L;
    @NotNull(message = "Condition type cannot be null")
	@XStreamAlias("Type")
    private Constants.ConditionTypeEnum type;

    public abstract int getOperator();
    public abstract MetricKey getKey();
    public abstract MetricKey getLocalizedMetricKey();
    public abstract boolean applySetting(SymptomThreshold setting);
	/**
	 * Exposed to subtypes, so that they can set the key itself.
	 * Default implementation just discards the value to be set. 
	 * 
	 * @param key
	 */
	public void setKey(MetricKey key){}
    public abstract String getUnit();
    
    
    public void setUnit(String unit){};
    
    public void setLocalizedMetricKey(MetricKey key){}

	/**
	 * DTCondition, DTSMCondition and CompositeCondition keep these defaults, so their target key
	 * and target unit always read back as null.
	 */
	public MetricKey getTargetKey() {return null;}
	public MetricKey getLocalizedTargetKey() {return null;}
	public void setLocalizedTargetKey(MetricKey localizedTargetKey) {}
	public void setTargetUnit(String unit) {}
	public String getTargetUnit() {return null;}

    
    public boolean isInstanced() { return false; }
    
    public void setMetricKeysToExclude(Set<MetricKey> metricKeysToExclude) {};
	
	public Set<MetricKey> getMetricKeysToExclude(){ return null;};
	
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(type).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Condition)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        Condition other = (Condition) obj;
        // At this level any two conditions with the same type compare equal, so a subclass that
        // does not override this method treats all of its instances as equal.
        return new EqualsBuilder().append(type, other.getType()).isEquals();
    }

}
