/*
 * Holds a symptom condition on a resource property, compared either as a number or as a string,
 * against a fixed value (STATIC threshold) or against another key. The three shorter constructors
 * all delegate to the nine-argument one. That constructor checks the operator, the target key and
 * the value before the object is usable. Every path that stores key or targetKey passes it through
 * MetricKeyReferences.getMetricKey first: construction, the setters, and deserialization for key
 * and localizedKey. Once built, applySetting can replace the numeric or string value from a policy
 * threshold and reports whether it changed anything.
 */
package com.vmware.vcops.platform.api.model.symptomdefinition;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.util.CommonUtils;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.vmware.vcops.platform.api.model.policy.pkg.symptom.SymptomDoubleThreshold;
import com.vmware.vcops.platform.api.model.policy.pkg.symptom.SymptomStringThreshold;
import com.vmware.vcops.platform.api.model.policy.pkg.symptom.SymptomThreshold;
import com.vmware.vcops.platform.api.model.symptomdefinition.Constants.ConditionTypeEnum;
import com.vmware.vcops.platform.api.model.symptomdefinition.Constants.ThresholdTypeEnum;
import com.vmware.vcops.platform.api.model.symptomdefinition.Constants.ValueTypeEnum;
import com.vmware.vcops.platform.common.MetricKeyReferences;
import com.vmware.vcops.platform.xstreamconverter.MetricKeyConverter;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Set;

import javax.validation.constraints.NotNull;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A PropertyCondition is a {@link Condition} specifying criteria according to
 * the properties of a resource.
 *
 * The constructor of PropertyCondition takes a {@link ThresholdTypeEnum} as an
 * argument.
 *
 * When the TheresholdType is STATIC, the value for this PropertyCondition is
 * used and must be set; otherwise a target key is required.
 *
 */
@XStreamAlias("PropertyCondition")
public class PropertyCondition extends Condition implements NumericCondition,
    StringCondition {

  /**
   * Fixed so that instances serialized earlier still deserialize; changing it makes Java reject
   * previously serialized data.
   */
  private static final long serialVersionUID           = -6330970334235150510L;

  @NotNull(message = "Operator cannot be null in a property symptom condition")
  @XStreamAlias("Operator")
  private int                   operator;

  @NotNull(message = "Property key cannot be null in a property symptom condition")
  @XStreamAlias("Key")
  @XStreamConverter(MetricKeyConverter.class)
  private MetricKey             key;

  @XStreamOmitField
  private MetricKey             localizedKey;

  @XStreamAlias("targetKey")
  @XStreamConverter(MetricKeyConverter.class)
  private MetricKey             targetKey;

  @XStreamOmitField
  private String                unit;

  @XStreamOmitField
  private MetricKey             localizedTargetKey;

  @XStreamOmitField
  private String                targetUnit;

  @XStreamAlias("Instanced")
  private boolean               instanced;

  /**
   * Volatile, so a value replaced by applySetting or setValue is visible to other threads that
   * read it afterwards.
   */
  @XStreamAlias("Value")
  private volatile Double       value;

  @XStreamAlias("StringValue")
  private volatile String       stringValue;

  /**
   * Stored as given; none of the constructors or setters checks it.
   */
  @XStreamAlias("SettingValue")
  private String                settingValue;

  /**
   * The constructor always overwrites this default with its argument, so the default only matters
   * for instances not built through a constructor.
   */
  @NotNull(message = "Value type cannot be null in a property symptom condition")
  @XStreamAlias("ValueType")
  private ValueTypeEnum         valueType              = ValueTypeEnum.NUMERIC;

  /**
   * Can still end up null, for example through the nine-argument constructor; getThresholdType
   * then reports STATIC.
   */
  @XStreamAlias("ThresholdType")
  private ThresholdTypeEnum     thresholdType          = ThresholdTypeEnum.STATIC;

  /**
   * Not set by any constructor, so it stays null until setMetricKeysToExclude is called. It counts
   * in equals and hashCode but is left out of toString.
   */
  private Set<MetricKey>        metricKeysToExclude;

  /**
   * Numeric, STATIC condition with no target key; a null value makes the delegated constructor
   * throw.
   */
  public PropertyCondition(final int operator, final MetricKey key,
      final boolean instanced, final Double value, final String settingValue) {
    this(operator, key, null, instanced, value, null, settingValue, ValueTypeEnum.NUMERIC, ThresholdTypeEnum.STATIC);
  }

  /**
   * String, STATIC condition; a null or blank stringValue makes the delegated constructor throw.
   */
  public PropertyCondition(final int operator, final MetricKey key,
      final boolean instanced, final String stringValue,
      final String settingValue) {
    this(operator, key, null, instanced, (Double) null, stringValue, settingValue, ValueTypeEnum.STRING, ThresholdTypeEnum.STATIC);
  }

  /**
   * Passes no value. It only succeeds when thresholdType is not STATIC and targetKey is given:
   * with STATIC, a NUMERIC type throws on the null value and a STRING type on the blank string.
   */
  public PropertyCondition(final int operator, final MetricKey key,
      final MetricKey targetKey, final boolean instanced,
      final ValueTypeEnum valueType, final ThresholdTypeEnum thresholdType) {
    this(operator, key, targetKey, instanced, null, null, null, valueType, thresholdType);
  }

  public PropertyCondition(final int operator, final MetricKey key,
      final MetricKey targetKey, final boolean instanced, final Double value,
      final String stringValue, final String settingValue, final ValueTypeEnum valueType, final ThresholdTypeEnum thresholdType) {

    super(ConditionTypeEnum.CONDITION_PROPERTY);

    // Only STRING selects the string-operator check; NUMERIC and a null valueType both get the
    // numeric check.
    if (valueType == ValueTypeEnum.STRING) {
      CommonUtils.checkIfValidStringOperator(operator, true);
    } else {
      CommonUtils.checkIfValidNumericOperator(operator);
    }

    this.operator = operator;
    this.thresholdType = thresholdType;
    // A null thresholdType also counts as not STATIC here, so it needs a target key as well. A
    // STATIC condition may leave targetKey null.
    if (thresholdType != ThresholdTypeEnum.STATIC && targetKey == null) {
      throw new IllegalArgumentException("Target key cannot be null when threshold type is metric in a property symptom condition. thresholdType=" + thresholdType);
    }
    this.key = MetricKeyReferences.getMetricKey(key);
    this.instanced = instanced;
    this.targetKey = MetricKeyReferences.getMetricKey(targetKey);
    // The localized key starts as the plain key until setLocalizedMetricKey replaces it.
    this.localizedKey = this.key;
    this.valueType = valueType;
    // A string condition always drops any numeric value. A blank string is accepted only when the
    // comparison is against a target key.
    if (this.valueType == ValueTypeEnum.STRING) {
      this.value = null;
      if (thresholdType == ThresholdTypeEnum.STATIC && StringUtils.isBlank(stringValue)) {
        throw new IllegalArgumentException("String property value cannot be empty in a property symptom condition");
      }
      this.stringValue = stringValue;
    } else {
      // The value is assigned before the null check, but the exception aborts construction, so no
      // half-built object escapes.
      this.value = value;
      if (thresholdType == ThresholdTypeEnum.STATIC && value == null) {
        throw new IllegalArgumentException("Numeric property value cannot be null in a property symptom condition");
      }
    }
    this.settingValue = settingValue;
  }

  /**
   * Default deserialization restores the fields; key and localizedKey are then passed through
   * getMetricKey, as the constructor does.
   */
  private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    key = MetricKeyReferences.getMetricKey(key);
    localizedKey = MetricKeyReferences.getMetricKey(localizedKey);
  }

  @Override
  public int getOperator() {
    return operator;
  }

  public void setOperator(final int operator) {
    this.operator = operator;
  }

  @Override
  public MetricKey getKey() {
    return key;
  }

  @Override
  public void setKey(final MetricKey key) {
    // Only key is updated; localizedKey keeps whatever it held before.
    this.key = MetricKeyReferences.getMetricKey(key);
  }

  @Override
  public MetricKey getTargetKey() {
    return targetKey;
  }

  public void setTargetKey(final MetricKey key) {
    this.targetKey = MetricKeyReferences.getMetricKey(key);
  }

  @Override
  public boolean isInstanced() {
    return instanced;
  }

  public void setInstanced(final boolean instanced) {
    this.instanced = instanced;
  }

  @Override
  public MetricKey getLocalizedMetricKey() {
    return localizedKey;
  }

  @Override
  public String getUnit() {
    return unit;
  }

  @Override
  public void setUnit(final String unit) {
    this.unit = unit;
  }

  @Override
  public void setLocalizedMetricKey(final MetricKey key) {
    this.localizedKey = MetricKeyReferences.getMetricKey(key);
  }

  @Override
  public MetricKey getLocalizedTargetKey() {
    return localizedTargetKey;
  }

  @Override
  public void setLocalizedTargetKey(final MetricKey localizedTargetKey) {
    this.localizedTargetKey = localizedTargetKey;
  }

  @Override
  public String getTargetUnit() {
    return targetUnit;
  }

  @Override
  public void setTargetUnit(final String targetUnit) {
    this.targetUnit = targetUnit;
  }

  @Override
  public Double getValue() {
    return value;
  }

  public void setValue(final Double value) {
    this.value = value;
  }

  @Override
  public String getStringValue() {
    return stringValue;
  }

  public void setStringValue(final String stringValue) {
    this.stringValue = stringValue;
  }

  public String getSettingValue() {
    return settingValue;
  }

  public void setSettingValue(final String settingValue) {
    this.settingValue = settingValue;
  }

  public ValueTypeEnum getValueType() {
    return valueType;
  }

  public void setValueType(final ValueTypeEnum valueType) {
    this.valueType = valueType;
  }

  /**
   * Maps a null field to STATIC, so callers, equals and hashCode never see null.
   */
  public ThresholdTypeEnum getThresholdType() {
    if (thresholdType == null) {
      return ThresholdTypeEnum.STATIC;
    }
    return thresholdType;
  }

  public void setThresholdType(final ThresholdTypeEnum thresholdType) {
    if (thresholdType == null) {
      this.thresholdType = ThresholdTypeEnum.STATIC;
    } else {
      this.thresholdType = thresholdType;
    }
  }

  @Override
  public Set<MetricKey> getMetricKeysToExclude() {
    return metricKeysToExclude;
  }

  @Override
  public void setMetricKeysToExclude(final Set<MetricKey> metricKeysToExclude) {
    this.metricKeysToExclude = metricKeysToExclude;
  }

  @Override
  public int hashCode() {
    // Reads thresholdType through the getter, matching equals, so a null field and STATIC hash
    // alike. Localized keys and units are excluded, so localization never changes equality or
    // hash.
    return new HashCodeBuilder()
    .appendSuper(super.hashCode())
    .append(key)
    .append(targetKey)
    .append(operator)
    .append(settingValue)
    .append(stringValue)
    .append(instanced)
    .append(value)
    .append(valueType)
    .append(getThresholdType())
    .append(metricKeysToExclude)
    .toHashCode();
  }

  @Override
  public boolean equals(final Object obj) {
    // Runs before the identity check and also returns false for a null argument.
    if (!(obj instanceof PropertyCondition)) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    final PropertyCondition other = (PropertyCondition) obj;
    // thresholdType is read through the getter on both sides, so a null one compares as STATIC.
    return new EqualsBuilder()
    .appendSuper(super.equals(other))
    .append(key, other.getKey())
    .append(targetKey, other.getTargetKey())
    .append(operator, other.getOperator())
    .append(settingValue, other.getSettingValue())
    .append(stringValue, other.getStringValue())
    .append(instanced, other.isInstanced())
    .append(value, other.getValue())
    .append(valueType, other.getValueType())
    .append(getThresholdType(), other.getThresholdType())
    .append(metricKeysToExclude, other.getMetricKeysToExclude())
    .isEquals();
  }

  @Override
  public String toString() {
    // Prints the raw thresholdType field, which may show null where getThresholdType would return
    // STATIC.
    return new ToStringBuilder(this)
    .append("key", key)
    .append("localizedKey", localizedKey)
    .append("operator", operator)
    .append("valueType", valueType)
    .append("thresholdType", thresholdType)
    .append("value", value)
    .append("stringValue", stringValue)
    .append("instanced", instanced)
    .append("targetKey", targetKey)
    .append("localizedTargetKey", localizedTargetKey)
    .append("settingValue", settingValue)
    .toString();
  }

  /**
   * Copies the threshold's value only when its kind matches valueType: a Double threshold for
   * NUMERIC, a String threshold for STRING. Returns true only if the stored value changed.
   * Example: value 5.0 with a threshold of 7.0 sets 7.0 and returns true; a threshold of 5.0
   * returns false; a string threshold on a NUMERIC condition returns false.
   */
  @Override
  public boolean applySetting(final SymptomThreshold setting) {
    if (setting == null) {
      return false;
    }
    if (valueType == ValueTypeEnum.NUMERIC && setting instanceof SymptomDoubleThreshold) {
      final Double settingVal = ((SymptomDoubleThreshold)setting).getVal();
      // A null current value always counts as changed, even when the threshold's value is also
      // null.
      if (value == null || !value.equals(settingVal)) {
        this.value = settingVal;
        return true;
      }
    } else if (valueType == ValueTypeEnum.STRING && setting instanceof SymptomStringThreshold) {
      final String settingVal = ((SymptomStringThreshold)setting).getVal();
      if (stringValue == null || !stringValue.equals(settingVal)) {
        this.stringValue = settingVal;
        return true;
      }
    }
    return false;
  }

}
