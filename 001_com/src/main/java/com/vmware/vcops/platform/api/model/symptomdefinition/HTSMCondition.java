/*
 * Models a supermetric threshold condition: a metric key compared by a numeric operator against
 * one numeric value, with an optional set of metric keys to exclude. The constructor checks only
 * the operator, stores the key as given and copies it into localizedKey. The @NotNull annotations
 * take effect only when a bean validator runs, so the constructor itself accepts a null value or
 * key. applySetting lets a double threshold setting overwrite the value.
 */
package com.vmware.vcops.platform.api.model.symptomdefinition;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.util.CommonUtils;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.vmware.vcops.platform.api.model.policy.pkg.symptom.SymptomDoubleThreshold;
import com.vmware.vcops.platform.api.model.policy.pkg.symptom.SymptomThreshold;
import com.vmware.vcops.platform.xstreamconverter.MetricKeyConverter;

import java.util.Set;

import javax.validation.constraints.NotNull;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * This is a bridge class which maps a Health threshold supermetric symptom condition
 *
 */
@XStreamAlias("HTSMCondition")
public class HTSMCondition extends Condition implements NumericCondition
{

   @NotNull(message = "Operator cannot be null in a HT supermetric symptom condition")
   @XStreamAlias("Operator")
   private int operator;

   @NotNull(message = "Metric key cannot be null in a HT supermetric symptom condition")
   @XStreamAlias("Key")
   @XStreamConverter(MetricKeyConverter.class)
   private MetricKey key;

   /**
    * Left out of XStream output together with unit; the constructor seeds it from key, and after
    * that only the setters change it.
    */
   @XStreamOmitField
   private MetricKey localizedKey;

   @XStreamOmitField
   private String unit;

   /**
    * flag to tell if it's instanced object, for example: cpu |usage_average{instance1} < 120. if instance is true, we
    * need to find the symptom on any vm whose usage average break the T of 120; otherwise we need all VMs to break this
    * T.
    */
   @XStreamAlias("Instanced")
   private boolean instanced;

   /** Static threshold value */
   @NotNull(message = "Value cannot be null in a HT supermetric symptom condition")
   @XStreamAlias("Value")
   private volatile Double value;

   @XStreamAlias("SettingValue")
   private String settingValue;

   private Set<MetricKey> metricKeysToExclude;

   public HTSMCondition(int operator, MetricKey key, boolean instanced, Double value, String settingValue)
   {
      super(Constants.ConditionTypeEnum.CONDITION_HT_SUPER);

      // Only numeric operators are accepted, because this condition has no string value.
      CommonUtils.checkIfValidNumericOperator(operator);

      this.operator = operator;
      this.key = key;
      this.localizedKey = key;
      this.instanced = instanced;
      this.value = value;
      this.settingValue = settingValue;

   }

   @Override
   public int getOperator()
   {
      return operator;
   }

   public void setOperator(int operator)
   {
      this.operator = operator;
   }

   @Override
   public MetricKey getKey()
   {
      return key;
   }

   /**
    * Unlike the constructor, this leaves localizedKey unchanged, so the two keys can differ
    * afterwards.
    */
   @Override
   public void setKey(MetricKey key)
   {
      this.key = key;
   }

   @Override
   public MetricKey getLocalizedMetricKey()
   {
      return localizedKey;
   }

   @Override
   public void setLocalizedMetricKey(MetricKey localizedKey)
   {
      this.localizedKey = localizedKey;
   }

   @Override
   public String getUnit()
   {
      return unit;
   }

   @Override
   public void setUnit(String unit)
   {
      this.unit = unit;
   }

   @Override
   public boolean isInstanced()
   {
      return instanced;
   }

   public void setInstanced(boolean instanced)
   {
      this.instanced = instanced;
   }

   @Override
   public Double getValue()
   {
      return value;
   }

   public void setValue(Double value)
   {
      this.value = value;
   }

   public String getSettingValue()
   {
      return settingValue;
   }

   public void setSettingValue(String settingValue)
   {
      this.settingValue = settingValue;
   }

   @Override
   public void setMetricKeysToExclude(Set<MetricKey> metricKeysToExclude)
   {
      this.metricKeysToExclude = metricKeysToExclude;
   }

   @Override
   public Set<MetricKey> getMetricKeysToExclude()
   {
      return this.metricKeysToExclude;
   }

   @Override
   public int hashCode()
   {
      // The default HashCodeBuilder seeds are used; localizedKey and unit are left out, matching
      // the fields equals compares.
      return new HashCodeBuilder().appendSuper(super.hashCode()).append(instanced).append(key).append(operator).append(settingValue)
         .append(value).append(metricKeysToExclude).toHashCode();
   }

   @Override
   public boolean equals(Object obj)
   {
      // Also false for null; only HTSMCondition instances can match.
      if (!(obj instanceof HTSMCondition))
      {
         return false;
      }
      if (this == obj)
      {
         return true;
      }
      HTSMCondition other = (HTSMCondition) obj;
      // Condition's equality comes first, then instanced, key, operator, settingValue, value and
      // the exclusion set.
      return new EqualsBuilder().appendSuper(super.equals(other)).append(instanced, other.isInstanced()).append(key, other.getKey())
         .append(operator, other.getOperator()).append(settingValue, other.getSettingValue()).append(value, other.getValue())
         .append(metricKeysToExclude, other.getMetricKeysToExclude()).isEquals();
   }

   @Override
   public String toString()
   {
      return "HTSMCondition [operator=" + operator + ", key=" + key + ", localizedKey=" + localizedKey + ", instanced=" + instanced
         + ", value=" + value + ", settingValue=" + settingValue + "]";
   }

   @Override
   public boolean applySetting(SymptomThreshold setting)
   {
      if (setting instanceof SymptomDoubleThreshold)
      {
         Double settingVal = ((SymptomDoubleThreshold) setting).getVal();
         // Calls equals on the current value, so value must be non-null when a double setting
         // arrives. A null setting value replaces a non-null one and returns true.
         if (!this.value.equals(settingVal))
         {
            this.value = settingVal;
            return true;
         }
      }
      return false;
   }
}
