package com.vmware.vcops.platform.api.model.symptomdefinition;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.vmware.vcops.platform.api.model.policy.pkg.symptom.SymptomThreshold;
import com.vmware.vcops.platform.api.model.symptomdefinition.Constants.ConditionTypeEnum;
import com.vmware.vcops.platform.xstreamconverter.MetricKeyConverter;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * A MetricEventCondition is a {@link Condition} specifying event criteria
 * according to an event metric. A metric event symptom is triggered if the
 * event type and event subtype meet the specified criteria.
 * MetricEventCondition uses the EXISTS operator.
 *
 */
@XStreamAlias("MetricEventCondition")
public class MetricEventCondition extends EventCondition {

  private static final long serialVersionUID = 1L;

  @XStreamAlias("EventMetric")
  @XStreamConverter(MetricKeyConverter.class)
  private MetricKey metricKey;

  /**
   * Neither this nor unit is written by XStream or compared in equals. unit stays null until
   * setUnit is called.
   */
  @XStreamOmitField
  private MetricKey localizedKey;

  @XStreamOmitField
  private String unit;

  /**
   * Metric type, subtype and the metric.
   *
   * @param operator see {@link EventCondition}
   * @param eventType the event type
   * @param eventSubType the event subtype
   * @param metric the event metric that needs to be matched.
   */
  public MetricEventCondition(final int operator, final int eventType, final int eventSubType,
                                    final MetricKey metric) {
    super(ConditionTypeEnum.CONDITION_METRIC_EVENT, operator, eventType, eventSubType);
    metricKey     = metric;
    // Starting from the same key means getLocalizedMetricKey returns the plain metric until
    // setLocalizedMetricKey replaces it.
    localizedKey  = metricKey;

    // Only the EXISTS operator (18) is accepted
    if (operator == 18) {
      validateTypeSubType(eventType, eventSubType);
    } else {
      throw new IllegalArgumentException("Metric event symptom's operator must be EXISTS");
    }
  }

  /**
   * Gets the event metric.
   *
   * @return the event metric.
   */
  @Override
  public MetricKey getKey() {
    return metricKey;
  }

  @Override
  public MetricKey getLocalizedMetricKey() {
    return localizedKey;
  }

  @Override
  public void setLocalizedMetricKey(final MetricKey localizedKey) {
    this.localizedKey = localizedKey;
  }

  @Override
  public String getUnit() {
    return unit;
  }

  @Override
  public void setUnit(final String unit) {
    this.unit = unit;
  }

  // Event type must be HT. Supported subtypes are above, below, equal and not equal
  private void validateTypeSubType(final int eventType, final int eventSubType) {
    // The type is checked first, so a wrong type gets the type message even when the subtype is 1,
    // 2, 15 or 16. For example 2/15 passes, while 2/3 and 4/1 throw.
    if (eventType == 2) {
      if (eventSubType != 1
          && eventSubType != 2
          && eventSubType != 15
          && eventSubType != 16) {
        throw new IllegalArgumentException("Event subtypes type supported for metric event symptom are above, below, equal and not equal");
      }
    } else {
      throw new IllegalArgumentException("Event type supported for metric event symptom is HT only");
    }
  }

  @Override
  public int hashCode() {
    return new HashCodeBuilder(55, 197)
        .appendSuper(super.hashCode())
        .append(eventType)
        .append(eventSubType)
        .append(metricKey)
        .append(operator)
        .toHashCode();
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj instanceof MetricEventCondition) {
      final MetricEventCondition other = (MetricEventCondition) obj;
      return new EqualsBuilder()
          .appendSuper(super.equals(other))
          .append(eventType, other.eventType)
          .append(eventSubType, other.eventSubType)
          .append(metricKey, other.metricKey)
          .append(operator, other.operator)
          .isEquals();
    }
    return false;
  }

  @Override
  public boolean applySetting(final SymptomThreshold setting) {
    // Always false: an EXISTS condition has no threshold value that a setting could change.
    return false;
  }
}
