/*
 * Models a leaf symptom set: an ordered, non-empty list of SymptomRef entries, the relation they
 * apply to, an optional operator joining them, and a population clause of aggregation, population
 * operator and value. Every constructor runs the private setters in a fixed order: references,
 * then relation, then operator, then population clause. The operator check reads the list size and
 * the population check reads the relation, which is why that order holds. The validated fields
 * have no public setters, so only construction sets them. The query methods read the list directly
 * and keep its order.
 */
package com.vmware.vcops.platform.api.model.alertdefinition.dataobject;

import com.vmware.vcops.platform.api.model.symptomdefinition.Constants;
import com.vmware.vcops.platform.api.model.symptomdefinition.Constants.AggregationTypeEnum;
import com.vmware.vcops.platform.api.model.symptomdefinition.Constants.RelationTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Specifies the set of symptoms that are to be evaluated.
 */
public class SymptomSet extends AbstractSymptomSet {

	private static final long serialVersionUID = 4430597796383096204L;

	/**
	 * Never null or empty after construction, and the List-based constructors store the caller's
	 * list itself.
	 */
	private List<SymptomRef> symptomDefinitionReferences;
	private RelationTypeEnum appliesToRelation;
	private AggregationTypeEnum aggregation;
	private Double value;
	private Integer operator;
	private Integer populationOperator;
	/**
	 * Stays null unless a constructor that takes a relation supplies it.
	 */
	private String tstString = null;

	/**
	 * @Deprecated Create this object with a list rather than a set. Refer
	 *             {@link SymptomSet#SymptomSet(List, Integer)}.
	 */
	@Deprecated
	public SymptomSet(Set<SymptomRef> symptomDefinitionReferences, Integer operator) {
		this(new ArrayList<SymptomRef>(symptomDefinitionReferences), operator);
	}

	/**
	 * Applies the set to SELF with no population clause, so aggregation, population operator and
	 * value all stay null.
	 */
	public SymptomSet(List<SymptomRef> symptomRefs, Integer operator) {
		setSymptomDefinitionReferences(symptomRefs);
		setAppliesToRelation(RelationTypeEnum.SELF);
		setOperator(operator);
		setPopulationClause(null, null, null);
	}

	@Deprecated
	public SymptomSet(Set<SymptomRef> symptomDefinitionReferences,
			RelationTypeEnum appliesToRelation, Integer operator,
			AggregationTypeEnum aggregation, String tstString) {
		this(new ArrayList<SymptomRef>(symptomDefinitionReferences),
				appliesToRelation, operator, aggregation, tstString);
	}

	public SymptomSet(List<SymptomRef> symptomRefs,
			RelationTypeEnum appliesToRelation, Integer operator,
			AggregationTypeEnum aggregation, String tstString) {
		setSymptomDefinitionReferences(symptomRefs);
		setAppliesToRelation(appliesToRelation);
		// This runs after setAppliesToRelation, so a null relation fails with the null message
		// before SELF is tested.
		if (RelationTypeEnum.SELF.equals(appliesToRelation)) {
			throw new IllegalArgumentException(
					"Population rules cannot be applied on self. ");
		}
		// Only ALL or ANY is allowed here, which is why the population operator and value can be
		// passed as null below. COUNT or PERCENT would need both.
		if (!(AggregationTypeEnum.ALL.equals(aggregation) || AggregationTypeEnum.ANY
				.equals(aggregation))) {
			throw new IllegalArgumentException(
					" Aggregation type can only be All or Any ");
		}
		setOperator(operator);
		setPopulationClause(aggregation, null, null);
		this.tstString = tstString;
	}

	@Deprecated
	public SymptomSet(Set<SymptomRef> symptomDefinitionReferences,
			RelationTypeEnum appliesToRelation, Integer operator,
			AggregationTypeEnum aggregation, Integer populationOperator,
			Double value, String tstString) {
		this(new ArrayList<SymptomRef>(symptomDefinitionReferences),
				appliesToRelation, operator, aggregation, populationOperator,
				value, tstString);
	}

	/**
	 * Unlike the five-argument form, this one accepts SELF. For SELF, setPopulationClause stores
	 * the three population values without checking them.
	 */
	public SymptomSet(List<SymptomRef> symptomDefinitionReferences,
			RelationTypeEnum appliesToRelation, Integer operator,
			AggregationTypeEnum aggregation, Integer populationOperator,
			Double value, String tstString) {
		setSymptomDefinitionReferences(symptomDefinitionReferences);
		setAppliesToRelation(appliesToRelation);
		setOperator(operator);
		setPopulationClause(aggregation, populationOperator, value);
		this.tstString = tstString;
	}

	public RelationTypeEnum getAppliesToRelation() {
		return appliesToRelation;
	}

	public AggregationTypeEnum getAggregationTypeEnum() {
		return aggregation;
	}

	@Deprecated
	private void setSymptomDefinitionReferences(
			Set<SymptomRef> symptomDefinitionReferences) {
		if ((symptomDefinitionReferences == null)
				|| (symptomDefinitionReferences.size() == 0)) {
			throw new IllegalArgumentException(
					"A Symptom set should contain at least one symptom");
		}
		// Copies the set into a new list, so its order is the set's iteration order.
		this.symptomDefinitionReferences = new ArrayList<SymptomRef>(
				symptomDefinitionReferences);
	}

	private void setSymptomDefinitionReferences(
			List<SymptomRef> symptomDefinitionReferences) {
		if ((symptomDefinitionReferences == null)
				|| (symptomDefinitionReferences.size() == 0)) {
			throw new IllegalArgumentException(
					"A Symptom set should contain at least one symptom");
		}
		// Stored without copying, and getSymptomRefList hands out this same list.
		this.symptomDefinitionReferences = symptomDefinitionReferences;
	}

	private void setAppliesToRelation(RelationTypeEnum appliesToRelation) {
		if (appliesToRelation == null) {
			throw new IllegalArgumentException("Relation cannot be null");
		}
		this.appliesToRelation = appliesToRelation;
	}

	private void setOperator(Integer operator) {
		// Example: refs [a] with a null operator pass and leave operator null, while refs [a, b]
		// with a null operator throw. Because this reads the list, the references must be set
		// first.
		if ((operator == null) && (symptomDefinitionReferences.size() != 1)) {
			throw new IllegalArgumentException(
					"Symptom set is missing the operator field");
		}
		if (operator != null) {
			// 13 = and, 14 = or
			if (!((operator.intValue() == 13) || (operator.intValue() == 14))) {
				// Any non-null value other than 13 or 14 fails, whatever the size of the list.
				throw new IllegalArgumentException(
						"Invalid operator for Symptom Set");
			}
		}
		this.operator = operator;

	}

	private void setPopulationClause(AggregationTypeEnum aggregation,
			Integer populationOperator, Double value) {
		this.aggregation = aggregation;
		this.populationOperator = populationOperator;
		this.value = value;
		// Example: CHILD with COUNT needs both a population operator and a value. CHILD with ANY
		// passes with both null, and CHILD with a null aggregation throws.
		if (!RelationTypeEnum.SELF.equals(appliesToRelation)) {
			// If relation is not self, aggregation cannot be null
			if (this.aggregation == null) {
				throw new IllegalArgumentException(
						"Aggregation cannot be null if a symptom set is not applied to self");
			} else {
				if ((AggregationTypeEnum.COUNT.equals(this.aggregation))
						|| (AggregationTypeEnum.PERCENT
								.equals(this.aggregation))) {
					// For count or percent, populationOperator and value
					// cannot be null
					if ((this.populationOperator == null)
							|| (this.value == null)) {
						throw new IllegalArgumentException(
								"PopulationOperator or value cannot be null if aggregation type is percent or count");
					}

				}
			}
		}
	}

	public Integer getOperator() {
		return operator;
	}

	public Double getValue() {
		return value;
	}

	public Integer getPopulationOperator() {
		return populationOperator;
	}

	public String getTstString() {
		return this.tstString;
	}

	/**
	 * Used to compare two symptom sets, returns true if all their fields are
	 * equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof SymptomSet))
			return false;
		if (this == obj)
			return true;
		final SymptomSet rhs = (SymptomSet) obj;
		// Symptom refs are compared as lists, so the same refs in a different order make two sets
		// unequal.
		return new EqualsBuilder().appendSuper(super.equals(obj))
				.append(symptomDefinitionReferences,
						rhs.getSymptomRefList())
				.append(appliesToRelation, rhs.getAppliesToRelation())
				.append(operator, rhs.getOperator())
				.append(aggregation, rhs.getAggregationTypeEnum())
				.append(populationOperator, rhs.getPopulationOperator())
				.append(value, rhs.getValue())
				.append(tstString, rhs.getTstString()).isEquals();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder(17, 37).appendSuper(super.hashCode())
				.append(symptomDefinitionReferences).append(appliesToRelation)
				.append(operator).append(aggregation)
				.append(populationOperator).append(value).append(tstString)
				.toHashCode();
	}

	@Override
	public String toString() {
		// Includes the id inherited from the superclass.
		return new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE)
				.append("id", getId())
				.append("SymptomDefinition reference",
						symptomDefinitionReferences)
				.append("Applies to", appliesToRelation)
				.append("Operator", operator).append("Aggregation type",
						aggregation).append("Population operator",
						populationOperator).append("Value", value).append(
						"TST string", tstString).toString();
	}

	@Override
	public Set<String> getSymptoms() {
		HashSet<String> symptoms = new HashSet<String>();
		// Only the reference strings are collected, so a ref and its negated form give one name.
		// For example, [x, negated x, y] gives {x, y}.
		for (SymptomRef ref : symptomDefinitionReferences) {
			symptoms.add(ref.getRef());
		}
		return symptoms;
	}

	/**
	 * @Deprecated The returned set does not keep the order of the symptom
	 *             refs; use {@link #getSymptomRefList()}.
	 */
	@Deprecated
	@Override
	public Set<SymptomRef> getSymptomRefs() {
		// Equal SymptomRef entries collapse, so [x, x] yields a single element.
		return new HashSet<SymptomRef>(symptomDefinitionReferences);
	}

	@Override
	public List<SymptomRef> getSymptomRefList() {
		// Returns the stored list itself, neither a copy nor a read-only view.
		return symptomDefinitionReferences;
	}

	@Override
	public Map<String, RelationTypeEnum> getSymptomRelationships() {
		Map<String, RelationTypeEnum> result = new HashMap<String, Constants.RelationTypeEnum>();
		// Every reference maps to this set's single relation, and a reference listed twice leaves
		// one entry.
		for(SymptomRef ref: symptomDefinitionReferences) {
			result.put(ref.getRef(), appliesToRelation);
		}
		return result;
	}

}
