/*
 * A condition of type CONDITION_DT on a single metric key, with an operator, an instanced flag and
 * an optional set of metric keys to exclude. The key is written through MetricKeyConverter, while
 * the localized key and unit are left out of the XStream XML and are filled in through their
 * setters. Equality covers instanced, key, operator and the exclusion set, and applySetting always
 * returns false.
 */
package com.vmware.vcops.platform.api.model.symptomdefinition;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.util.CommonUtils;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.vmware.vcops.platform.api.model.policy.pkg.symptom.SymptomThreshold;
import com.vmware.vcops.platform.xstreamconverter.MetricKeyConverter;

import java.util.Set;

import javax.validation.constraints.NotNull;

@XStreamAlias("DTCondition")
public class DTCondition extends Condition {

    @XStreamAlias("Operator")
	@NotNull(message = "Operator cannot be null in a DT metric symptom condition")
    private int operator;

    @XStreamAlias("MetrickKey")
    @XStreamConverter(MetricKeyConverter.class)
	@NotNull(message = "Metric key cannot be null in a DT metric symptom condition")
    private MetricKey key;

    /**
     * Starts as the same reference as key. setKey later changes only key, so the two can diverge.
     */
    @XStreamOmitField
    private MetricKey localizedKey;
    
    @XStreamOmitField
    private String unit;

    @XStreamAlias("Instanced")
    private boolean instanced;
    
    private Set<MetricKey> metricKeysToExclude;

    /**
     * The operator goes through CommonUtils.checkIfValidDTOperator before it is stored, whereas
     * setOperator stores any int without that call.
     */
    public DTCondition(int operator, MetricKey key, boolean instanced) {
        super(Constants.ConditionTypeEnum.CONDITION_DT);
        CommonUtils.checkIfValidDTOperator(operator);
        this.operator = operator;
        this.key = key;
        this.localizedKey = key;
        this.instanced = instanced;
    }

    @Override
    public int getOperator() {
        return this.operator;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    @Override
    public MetricKey getKey() {
        return key;
    }
    
    public void setKey(MetricKey key) {
        this.key = key;
    }
    
    public MetricKey getLocalizedMetricKey() {
        return localizedKey;
    }

    public void setLocalizedMetricKey(MetricKey key) {
        this.localizedKey = key;
    }

    public String getUnit(){
        return unit;
    }
    
    public void setUnit(String unit){
        this.unit = unit;
    }
    
    public boolean isInstanced() {
        return instanced;
    }

    public void setInstanced(boolean Instanced) {
        this.instanced = Instanced;
    }

    public void setMetricKeysToExclude(Set<MetricKey> metricKeysToExclude) {
		this.metricKeysToExclude = metricKeysToExclude;
	}
	
	public Set<MetricKey> getMetricKeysToExclude(){
		return this.metricKeysToExclude;
	}
    @Override
    public int hashCode() {
        // Uses 1231 and 1237 for true and false, as Boolean.hashCode does. Example: instanced
        // true, key null and operator 2 give 31+1231 = 1262, then 31*1262 = 39122, then 31*39122+2
        // = 1212784. The exclusion set is left out, which still gives equal objects equal hashes
        // because equals checks a superset of these fields.
        final int prime = 31;
        int result = 1;
        result = prime * result + (instanced ? 1231 : 1237);
        result = prime * result + ((key == null) ? 0 : key.hashCode());
        result = prime * result + operator;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // This compares the exact class, not instanceof, so a DTCondition never equals a
        // DTSMCondition even when every field matches.
        if (getClass() != obj.getClass()) {
            return false;
        }
        DTCondition other = (DTCondition) obj;
        if (instanced != other.instanced) {
            return false;
        }
        if (key == null) {
            if (other.key != null) {
                return false;
            }
        } else if (!key.equals(other.key)) {
            return false;
        }
        if (operator != other.operator) {
            return false;
        }
        // Two null exclusion sets count as equal. localizedKey and unit take no part in equality.
        if (this.metricKeysToExclude == null) {
        	if (other.metricKeysToExclude != null) {
        		return false;
        	}
        } else if (!this.metricKeysToExclude.equals(other.metricKeysToExclude)) {
        	return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints the operator, key, localized key and instanced flag, but not the unit or the
        // exclusion set.
        return "DTCondition [operator=" + operator + ", key=" + key + ", localizedKey=" + localizedKey + ", instanced="
                + instanced + "]";
    }
    @Override
    public boolean applySetting(SymptomThreshold setting) {
        return false;
    }
    
}
