/*
 * A condition that groups a set of child conditions under an integer operator, with its type fixed
 * to CONDITION_COMPOSITE. It has no metric key, localized key or unit of its own, so those getters
 * return null, and applySetting always returns false. Equality and hash depend only on the child
 * set and the operator.
 */
package com.vmware.vcops.platform.api.model.symptomdefinition;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.vmware.vcops.platform.api.model.policy.pkg.symptom.SymptomThreshold;

import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@XStreamAlias("CompositeCondition")
public class CompositeCondition extends Condition {

    @XStreamAlias("Operator")
	private int operator;
    
   	@XStreamImplicit(itemFieldName = "Conditions")
    private Set<Condition> conditions;

    /**
     * The operator is an Integer that is unboxed into the int field, so passing null throws
     * NullPointerException; the set is stored by reference, not copied.
     */
    public CompositeCondition(Integer operator , Set<Condition> conditions) {
      super(Constants.ConditionTypeEnum.CONDITION_COMPOSITE);
      this.operator = operator;
      this.conditions = conditions;
    }
    @Override
    public int getOperator() {
        return this.operator;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public Set<Condition> getConditions() {
        return this.conditions;
    }

    public void setConditions(Set<Condition> conditions) {
        this.conditions = conditions;
    }

    @Override
    public int hashCode() {
        // Example with conditions null and operator 1: HashCodeBuilder starts at 17, the null set
        // gives 17*37 = 629, and then 629*37 + 1 = 23274.
        return new HashCodeBuilder(17, 37).append(this.conditions)
                                          .append(this.operator)
                                          .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // A null obj fails instanceof, so it returns false before any field is read.
        if (!(obj instanceof CompositeCondition)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        CompositeCondition other = (CompositeCondition) obj;
        // Comparing the sets in turn relies on each child condition's own equals and hashCode.
        return new EqualsBuilder().append(this.conditions, other.getConditions())
                                  .append(this.operator, other.getOperator())
                                  .isEquals();
    }

    @Override
    public String toString() {
        return "CompositeCondition [operator=" + this.operator + ", conditions=" + this.conditions + "]";
    }
    @Override
    public MetricKey getKey() {
        return null;
    }
    @Override
    public MetricKey getLocalizedMetricKey() {
        return null;
    }
    @Override
    public String getUnit() {
        return null;
    }
    @Override
    public boolean applySetting(SymptomThreshold setting) {
        return false;
    }
    
}
