/*
 * Models a metric threshold condition that compares the metric named by key against a numeric
 * value, a string value or, for non-static threshold types, a second metric named by targetKey.
 * The full constructor checks the operator against the value type, requires a target key for
 * non-static thresholds and a value for static ones, and keeps only the value field that matches
 * the value type; the shorter constructors fill in the rest. Metric keys pass through
 * MetricKeyReferences at construction, in every key setter except setLocalizedTargetKey, and again
 * after Java deserialization. applySetting lets a double threshold setting overwrite the numeric
 * value.
 */
package com.vmware.vcops.platform.api.model.symptomdefinition;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.util.CommonUtils;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.vmware.vcops.platform.api.model.policy.pkg.symptom.SymptomDoubleThreshold;
import com.vmware.vcops.platform.api.model.policy.pkg.symptom.SymptomThreshold;
import com.vmware.vcops.platform.common.MetricKeyReferences;
import com.vmware.vcops.platform.xstreamconverter.MetricKeyConverter;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import javax.validation.constraints.NotNull;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * This is a bridge class which maps a Health Threshold metric symptom condition
 *
 */
@XStreamAlias("HTCondition")
public class HTCondition extends Condition implements NumericCondition, StringCondition
{

   private static final long serialVersionUID = -1329077816345507076L;

   @NotNull(message = "Operator cannot be null in a HT metric symptom condition")
   @XStreamAlias("Operator")
   private int operator;

   @NotNull(message = "Metric key cannot be null in a HT metric symptom condition")
   @XStreamAlias("Key")
   @XStreamConverter(MetricKeyConverter.class)
   private MetricKey key;

   /**
    * Like localizedKey, localizedTargetKey and targetUnit, this is left out of XStream output;
    * apart from the constructor copying key into localizedKey, only the setters fill these fields.
    */
   @XStreamOmitField
   private String unit;

   @XStreamOmitField
   private MetricKey localizedKey;

   /**
    * flag to tell if it's instanced object, for example: cpu |usage_average{instance1} < 120. if instance is true, we
    * need to find the symptom on any vm whose usage average break the T of 120; otherwise we need all VMs to break this
    * T.
    */
   @XStreamAlias("Instanced")
   private boolean instanced;

   /** Static threshold value */
   @XStreamAlias("Value")
   private volatile Double value;

   @XStreamAlias("StringValue")
   private volatile String stringValue;

   @XStreamAlias("SettingValue")
   private String settingValue;

   @XStreamAlias("targetKey")
   @XStreamConverter(MetricKeyConverter.class)
   private MetricKey targetKey;

   @XStreamOmitField
   private MetricKey localizedTargetKey;

   @XStreamOmitField
   private String targetUnit;

   /**
    * Decides which operator check the full constructor runs and which of value or stringValue it
    * keeps.
    */
   @NotNull(message = "Value type cannot be null in a HT metric symptom condition")
   @XStreamAlias("ValueType")
   private Constants.ValueTypeEnum valueType = Constants.ValueTypeEnum.NUMERIC;

   /**
    * If this attribute is not configured, it is assumed to be a static threshold.
    */
   @XStreamAlias("ThresholdType")
   private Constants.ThresholdTypeEnum thresholdType = Constants.ThresholdTypeEnum.STATIC;

   // Metric keys to be excluded when evaluating this condition.
   private Set<MetricKey> metricKeysToExclude;

   /**
    * The valueType argument is not passed on: this always builds a NUMERIC, STATIC condition, so a
    * null value throws.
    */
   public HTCondition(int operator, MetricKey key, boolean instanced, Double value, String settingValue,
           Constants.ValueTypeEnum valueType)
   {
      this(operator, key, null, instanced, value, null, settingValue, Constants.ValueTypeEnum.NUMERIC,
              Constants.ThresholdTypeEnum.STATIC);
   }

   /**
    * Always builds a STRING, STATIC condition, so a blank stringValue throws.
    */
   public HTCondition(int operator, MetricKey key, boolean instanced, String stringValue, String settingValue)
   {
      this(operator, key, null, instanced, null, stringValue, settingValue, Constants.ValueTypeEnum.STRING,
              Constants.ThresholdTypeEnum.STATIC);
   }

   /**
    * Passes no values, so it only succeeds with a non-static thresholdType; with STATIC it throws
    * for a null value (NUMERIC) or a blank string (STRING).
    */
   public HTCondition(int operator, MetricKey key, MetricKey targetKey, boolean instanced,
                      Constants.ValueTypeEnum valueType, Constants.ThresholdTypeEnum thresholdType)
   {
      this(operator, key, targetKey, instanced, null, null, null, valueType, thresholdType);
   }

   public HTCondition(int operator, MetricKey key, MetricKey targetKey, boolean instanced, Double value,
           String stringValue, String settingValue, Constants.ValueTypeEnum valueType,
           Constants.ThresholdTypeEnum thresholdType)
   {
      super(Constants.ConditionTypeEnum.CONDITION_HT);
      // The operator is checked before any field is set, and a null valueType takes the
      // string-operator branch.
      if (valueType == Constants.ValueTypeEnum.NUMERIC)
      {
         CommonUtils.checkIfValidNumericOperator(operator);
      }
      else
      {
         CommonUtils.checkIfValidStringOperator(operator, false);
      }

      this.operator = operator;
      this.key = MetricKeyReferences.getMetricKey(key);
      this.thresholdType = thresholdType;
      // Any type other than STATIC, including null, requires a target key. For example, a null
      // thresholdType with a null targetKey throws here.
      if (thresholdType != Constants.ThresholdTypeEnum.STATIC && targetKey == null)
      {
         throw new IllegalArgumentException("Target key cannot be null in a HT metric symptom condition"
                 + " with threshold type " + thresholdType);
      }
      this.targetKey = MetricKeyReferences.getMetricKey(targetKey);
      // The localized key starts as the canonical key until setLocalizedMetricKey replaces it.
      this.localizedKey = this.key;
      this.instanced = instanced;
      this.valueType = valueType;
      // Only the field that matches the value type survives, so a NUMERIC condition starts with
      // stringValue null and any other type starts with value null, whatever was passed.
      if (this.valueType == Constants.ValueTypeEnum.NUMERIC)
      {
         if (thresholdType == Constants.ThresholdTypeEnum.STATIC && value == null)
         {
            throw new IllegalArgumentException("Numeric metric value cannot be null in "
                    + "a static HT metric symptom condition");
         }
         this.value = value;
         this.stringValue = null;
      }
      else
      {
         this.value = null;
         // isBlank rejects null, empty and whitespace-only strings, but only when the threshold is
         // STATIC.
         if (thresholdType == Constants.ThresholdTypeEnum.STATIC && StringUtils.isBlank(stringValue))
         {
            throw new IllegalArgumentException("String metric value cannot be empty in " + "a static HT metric symptom condition");
         }
         this.stringValue = stringValue;
      }
      this.settingValue = settingValue;
   }

   // After deserialization, replace the metric keys with the shared references from MetricKeyReferences.
   private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
   {
      in.defaultReadObject();
      key = MetricKeyReferences.getMetricKey(key);
      localizedKey = MetricKeyReferences.getMetricKey(localizedKey);
      targetKey = MetricKeyReferences.getMetricKey(targetKey);
      localizedTargetKey = MetricKeyReferences.getMetricKey(localizedTargetKey);
      // Builds a new set so each excluded key is swapped for the reference MetricKeyReferences
      // returns; a null set stays null.
      if (metricKeysToExclude != null) {
        Set<MetricKey> instancesToExclude = new HashSet<>(metricKeysToExclude.size());
        for (MetricKey metricKey : metricKeysToExclude) {
          instancesToExclude.add(MetricKeyReferences.getMetricKey(metricKey));
        }
        metricKeysToExclude = instancesToExclude;
      }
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

   @Override
   public void setKey(MetricKey key)
   {
      // Like the other key setters except setLocalizedTargetKey, this stores the reference
      // returned by MetricKeyReferences rather than the argument itself.
      this.key = MetricKeyReferences.getMetricKey(key);
   }

   @Override
   public MetricKey getTargetKey()
   {
      return targetKey;
   }

   public void setTargetKey(MetricKey key)
   {
      this.targetKey = MetricKeyReferences.getMetricKey(key);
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

   public Constants.ValueTypeEnum getValueType()
   {
      return this.valueType;
   }

   /**
    * Returns a static threshold type if thresholdType is null.
    */
   public Constants.ThresholdTypeEnum getThresholdType()
   {
      // The field can still be null, for example when the full constructor gets null together with
      // a target key. Reading it through this getter maps that case to STATIC, which is why
      // hashCode and equals call the getter.
      if (this.thresholdType == null)
      {
         return Constants.ThresholdTypeEnum.STATIC;
      }
      return this.thresholdType;
   }

   public void setThresholdType(Constants.ThresholdTypeEnum thresholdType)
   {
      if (thresholdType == null)
      {
         // A null argument is stored as STATIC, so after this setter the field is never null.
         this.thresholdType = Constants.ThresholdTypeEnum.STATIC;
      }
      else
      {
         this.thresholdType = thresholdType;
      }
   }

   @Override
   public MetricKey getLocalizedMetricKey()
   {
      return localizedKey;
   }

   @Override
   public void setLocalizedMetricKey(MetricKey localizedKey)
   {
      this.localizedKey = MetricKeyReferences.getMetricKey(localizedKey);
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
   public MetricKey getLocalizedTargetKey()
   {
      return localizedTargetKey;
   }

   @Override
   public void setLocalizedTargetKey(MetricKey localizedTargetKey)
   {
      this.localizedTargetKey = localizedTargetKey;
   }

   @Override
   public String getTargetUnit()
   {
      return targetUnit;
   }

   @Override
   public void setTargetUnit(String targetUnit)
   {
      this.targetUnit = targetUnit;
   }

   public void setValueType(Constants.ValueTypeEnum valueType)
   {
      this.valueType = valueType;
   }

   @Override
   public void setMetricKeysToExclude(Set<MetricKey> metricKeysToExclude)
   {
      // Stored as given; the elements go through MetricKeyReferences only during deserialization.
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
      // Uses getThresholdType so that a null field and STATIC hash the same, matching equals.
      // Unit, target unit and the localized keys are left out of both.
      return new HashCodeBuilder(17, 37).appendSuper(super.hashCode()).append(operator).append(key).append(targetKey)
              .append(value).append(stringValue).append(settingValue).append(valueType).append(getThresholdType())
              .append(instanced).append(metricKeysToExclude).toHashCode();
   }

   @Override
   public boolean equals(Object obj)
   {
      if (this == obj)
      {
         return true;
      }
      else if (obj != null && obj instanceof HTCondition)
      {
         HTCondition other = (HTCondition) obj;
         // Condition's own equality is checked first, then the same fields that hashCode uses;
         // unit and the localized keys never affect the result.
         return new EqualsBuilder().appendSuper(super.equals(other)).append(operator, other.getOperator())
                 .append(key, other.getKey()).append(targetKey, other.getTargetKey()).append(value, other.getValue())
                 .append(stringValue, other.getStringValue()).append(settingValue, other.getSettingValue())
                 .append(valueType, other.getValueType()).append(getThresholdType(), other.getThresholdType())
                 .append(instanced, other.isInstanced()).append(metricKeysToExclude, other.getMetricKeysToExclude())
                 .isEquals();
      }
      return false;
   }

   @Override
   public String toString()
   {
      // Reads the raw thresholdType field, so a null type prints as null here even though
      // getThresholdType reports STATIC.
      return new ToStringBuilder(this).append("key", key).append("localizedKey", localizedKey)
              .append("operator", operator).append("valueType", valueType)
              .append("thresholdType", thresholdType)
              .append("value", value).append("stringValue", stringValue)
              .append("targetKey", targetKey).append("localizedTargetKey", localizedTargetKey)
              .append("settingValue", settingValue).toString();
   }

   @Override
   public boolean applySetting(SymptomThreshold setting)
   {
      // Only a SymptomDoubleThreshold applies; any other setting, including null, returns false
      // and changes nothing. For example, with value 80.0, a setting of 90.0 stores 90.0 and
      // returns true, and sending 90.0 again returns false.
      if (setting instanceof SymptomDoubleThreshold)
      {
         Double settingVal = ((SymptomDoubleThreshold) setting).getVal();
         // The value may be null here. The method returns true only when the value actually
         // changed.
         if (!Objects.equals(this.value, settingVal))
         {
            this.value = settingVal;
            return true;
         }
      }
      return false;
   }

   @Override
   public String getStringValue()
   {
      return stringValue;
   }

   public void setStringValue(String stringValue)
   {
      this.stringValue = stringValue;
   }

}
