package com.vmware.vcops.platform.api.model.symptomdefinition;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.vmware.vcops.platform.api.model.policy.pkg.symptom.SymptomThreshold;
import com.vmware.vcops.platform.api.model.symptomdefinition.Constants.AggregationTypeEnum;
import com.vmware.vcops.platform.api.model.symptomdefinition.Constants.ConditionTypeEnum;
import com.vmware.vcops.platform.api.model.symptomdefinition.Constants.RelationTypeEnum;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * A PopulationCondition is a {@link Condition} specifying criteria according to
 * the number or ratio of bad symptom instances in a population.
 *
 */
@XStreamAlias("PopulationCondition")
public class PopulationCondition extends Condition {

  /**
   * Nothing in this class is validated: the constructors and setters store any operator, enum,
   * null value or reference as given.
   */
  @XStreamAlias("Operator")
  private int operator;

  @XStreamAlias("Relation")
  private RelationTypeEnum relation;

  @XStreamAlias("Aggregation")
  private AggregationTypeEnum aggregation;

  @XStreamAlias("Value")
  private Double value;

  @XStreamAlias("SymptomRef")
  private String symptomref;

  /**
   * Unlike the other fields, this XML element name is lower case. Changing the alias changes the
   * stored XML form.
   */
  @XStreamAlias("tstString")
  private String tstString;

  /**
   * Create a PopulationCondition.
   *
   * @param operator
   *          operator
   * @param relation
   *          relation type: number or ratio
   * @param aggregation
   *          aggregation type: count or average
   * @param value
   *          value
   * @param symtomref
   *          the symptom reference
   * @param tstString
   *          the test string
   */
  public PopulationCondition (final int operator, final RelationTypeEnum relation,
      final AggregationTypeEnum aggregation, final Double value, final String symtomref,
      final String tstString) {
    super(ConditionTypeEnum.CONDITION_POPULATION);
    this.operator = operator;
    this.relation = relation;
    this.aggregation = aggregation;
    this.value = value;
    this.symptomref = symtomref;
    this.tstString = tstString;
  }

  /**
   * Creates a PopulationCondition. This populatin condition doesn't specifies
   * any test string.
   *
   * @param operator
   * @param relation
   * @param aggregation
   * @param value
   * @param symtomref
   */
  public PopulationCondition (final int operator, final RelationTypeEnum relation,
      final AggregationTypeEnum aggregation, final Double value, final String symtomref) {
    // Same as the six-argument constructor, with tstString set to null.
    super(ConditionTypeEnum.CONDITION_POPULATION);
    this.operator = operator;
    this.relation = relation;
    this.aggregation = aggregation;
    this.value = value;
    this.symptomref = symtomref;
    this.tstString = null;
  }

  @Override
  public int getOperator() {
    return operator;
  }

  /**
   * @param operator
   *          the operator to set
   */
  public void setOperator(final int operator) {
    this.operator = operator;
  }

  /**
   * @return the relation
   */
  public RelationTypeEnum getRelation() {
    return relation;
  }

  /**
   * @param relation
   *          the relation to set
   */
  public void setRelation(final RelationTypeEnum relation) {
    this.relation = relation;
  }

  /**
   * @return the aggregation
   */
  public AggregationTypeEnum getAggregation() {
    return aggregation;
  }

  /**
   * @param aggregation
   *          the aggregation to set
   */
  public void setAggregation(final AggregationTypeEnum aggregation) {
    this.aggregation = aggregation;
  }

  /**
   * @return the value
   */
  public Double getValue() {
    return value;
  }

  /**
   * @param value
   *          the value to set
   */
  public void setValue(final Double value) {
    this.value = value;
  }

  /**
   * @return the symptom reference
   */
  public String getSymptomref() {
    return symptomref;
  }

  public String getTSTString() {
    return tstString;
  }

  public void setSymptomref(final String symtomref) {
    this.symptomref = symtomref;
  }

  public void setTSTString(final String tstString) {
    this.tstString = tstString;
  }

  @Override
  public int hashCode() {
    // HashCodeBuilder needs odd, non-zero seeds. The field list must match equals exactly, so
    // tstString and value count in both.
    return new HashCodeBuilder(17, 37)
    .appendSuper(super.hashCode())
    .append(aggregation)
    .append(operator)
    .append(relation)
    .append(symptomref)
    .append(tstString)
    .append(value)
    .toHashCode();
  }

  @Override
  public boolean equals(final Object obj) {
    // The type test comes first, so null yields false before the identity check.
    if (!(obj instanceof PopulationCondition)) {
      return false;
    }
    if (this == obj) {
      return true;
    }

    final PopulationCondition other = (PopulationCondition) obj;

    return new EqualsBuilder()
    .appendSuper(super.equals(other))
    .append(aggregation, other.aggregation)
    .append(operator, other.operator)
    .append(relation, other.relation)
    .append(symptomref, other.symptomref)
    .append(tstString, other.tstString)
    .append(value, other.value)
    .isEquals();
  }

  @Override
  public String toString() {
    // The label "symtomref" differs from the field name and appears only in this text output.
    return new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE)
    .append(
        "PopulationCondition")
        .append("operator", operator)
        .append("relation", relation)
        .append("aggregation", aggregation)
        .append("value", value)
        .append("symtomref", symptomref)
        .append("tstString", tstString)
        .toString();
  }

  /**
   * A population condition has no metric, so this method, the localized key and the unit always
   * return null. Callers must handle that.
   */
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
  public boolean applySetting(final SymptomThreshold setting) {
    // Always false: no threshold setting changes a population condition.
    return false;
  }

}
