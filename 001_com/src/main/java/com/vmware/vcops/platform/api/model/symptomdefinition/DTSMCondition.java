/*
 * A condition of type CONDITION_DT_SUPER on one metric key, carrying an operator, an instanced
 * flag and an optional set of metric keys to exclude. The key is written to XML through
 * MetricKeyConverter under the MetricKey element, while the localized key and unit are omitted
 * from XStream output and are set separately. Two instances are equal when instanced, key,
 * operator and the exclusion set all match, and applySetting always returns false.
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

@XStreamAlias("DTSMCondition")
public class DTSMCondition extends Condition {
    
    @XStreamAlias("Operator")
	@NotNull(message = "Operator cannot be null in a DT supermetric symptom condition")
    private int operator;

    @XStreamAlias("MetricKey")
    @XStreamConverter(MetricKeyConverter.class)
	@NotNull(message = "Metric key cannot be null in a DT supermetric symptom condition")
    private MetricKey key;

    /**
     * Initialised to the same reference as key in the constructor, but setKey updates only key, so
     * the two can differ afterwards.
     */
    @XStreamOmitField
    private MetricKey localizedKey;

    @XStreamOmitField
    private String unit;

    @XStreamAlias("Instanced")
    private boolean instanced;

    private Set<MetricKey> metricKeysToExclude;

    /**
     * CommonUtils.checkIfValidDTOperator sees the operator only here; setOperator assigns any int
     * directly.
     */
    public DTSMCondition(int operator, MetricKey key, boolean instanced) {
        super(Constants.ConditionTypeEnum.CONDITION_DT_SUPER);
        CommonUtils.checkIfValidDTOperator(operator);
        this.operator = operator;
        this.key = key;
        this.localizedKey = key;
        this.instanced = instanced;
    }

    @Override
    public int getOperator() {
        return operator;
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
		return metricKeysToExclude;
	}
	
    @Override
    public int hashCode() {
        // Example: instanced false, key null and operator 3 give 31+1237 = 1268, then 31*1268 =
        // 39308, then 31*39308+3 = 1218551. The exclusion set is not hashed, so the hash stays
        // consistent with equals, which compares these fields plus that set.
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
        // With getClass equality, a DTSMCondition and a DTCondition holding identical fields are
        // still unequal, and subclasses of this class never match it.
        if (getClass() != obj.getClass()) {
            return false;
        }
        DTSMCondition other = (DTSMCondition) obj;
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
        // A null set matches only another null set; an empty set and null count as different.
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
        // The unit and the exclusion set do not appear in this text.
        return "DTSMCondition [operator=" + operator + ", key=" + key + ", localizedKey=" + localizedKey + ", instanced="
                + instanced + "]";
    }
    @Override
    public boolean applySetting(SymptomThreshold setting) {
        return false;
    }

}
