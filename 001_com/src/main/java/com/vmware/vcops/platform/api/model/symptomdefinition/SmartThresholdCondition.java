/*
 * Represents a smart-threshold condition that carries no settings of its own. Any two instances
 * are equal and share one hash. The key always names the total-alarms system attribute under
 * "System Attributes", and the operator is fixed at 15. Only the localized key and the unit can be
 * set, and XStream does not persist either.
 */
package com.vmware.vcops.platform.api.model.symptomdefinition;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.util.CommonConstants;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.vmware.vcops.platform.api.model.policy.pkg.symptom.SymptomThreshold;
import com.vmware.vcops.platform.api.model.symptomdefinition.Constants.ConditionTypeEnum;

/**
 * A SmartThresholdCondition is a {@link Condition} specifying when the
 * measurement surpasses the smart threshold.
 *
 */
@XStreamAlias("SmartThresholdCondition")
public class SmartThresholdCondition extends Condition {

  /**
   * Creates a SmartThreshold condition
   */
  public SmartThresholdCondition() {
    super(ConditionTypeEnum.CONDITION_ST);
  }

  @Override
  public int hashCode() {
    // A constant hash keeps hashCode consistent with equals, which treats every instance as equal.
    final int prime = 31;
    return prime;
  }

  @Override
  public boolean equals(final Object obj) {
    // Returns false for null, since instanceof fails on null.
    if (obj instanceof SmartThresholdCondition) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public String toString() {
    return "SmartThresholdCondition";
  }

  @Override
  public MetricKey getKey() {
    // Builds a new MetricKey on each call rather than caching one.
    return new MetricKey(new String[]{"System Attributes",
        CommonConstants.SystemAttributeEnum.TOTAL_ALARMS.getKey()});
  }

  @Override
  public void setLocalizedMetricKey(final MetricKey localizedMetricKey) {
    this.localizedKey = localizedMetricKey;
  }

  @Override
  public void setUnit(final String unit) {
    this.unit = unit;
  }

  @Override
  public String getUnit() {
    return unit;
  }

  @Override
  public MetricKey getLocalizedMetricKey() {
    // Falls back to the plain key until a localized key has been set.
    if (this.localizedKey != null) {
      return this.localizedKey;
    }
    return getKey();
  }

  @Override
  public int getOperator() {
    // Fixed value; there is no setter, and applySetting never changes anything.
    return 15;
  }

  @Override
  public boolean applySetting(final SymptomThreshold setting) {
    return false;
  }

  @XStreamOmitField
  private MetricKey localizedKey;

  @XStreamOmitField
  private String unit;

}
