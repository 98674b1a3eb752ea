/*
 * Combines several ICondition tests on one value with a single AND or OR operator. Constructors
 * given no operator default to OR, and a null operator is rejected. isTrue evaluates the
 * conditions in order and stops at the first one that settles the result. toString renders the
 * conditions joined by && or ||.
 */
package com.vmware.vcops.platform.api.model.common.param.conditions;

import com.galvarex.alive.common.PlatformConstants.ConjuctiveOperator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class ConditionGroup<T> implements IConditionGroup<T>, Serializable {

	private static final long serialVersionUID = -4188058368842813801L;

	private ConjuctiveOperator conjunctiveOperator; 
	private Collection<ICondition<T>> conditions;

	public ConditionGroup(Collection<ICondition<T>> conditions) {
		this(ConjuctiveOperator.OR, conditions);
	}

	@SafeVarargs
	public ConditionGroup(ICondition<T>... conditions) {
		this(ConjuctiveOperator.OR, conditions);
	}

	public ConditionGroup(ConjuctiveOperator conjunctiveOperator, Collection<ICondition<T>> conditions) {
		if (conjunctiveOperator == null) {
			throw new IllegalArgumentException("operator cannot be null");
		}
		this.conjunctiveOperator = conjunctiveOperator;
		this.setConditions(conditions);
	}

	@SafeVarargs
	public ConditionGroup(ConjuctiveOperator conjunctiveOperator, ICondition<T>... conditions) {
		if (conjunctiveOperator == null) {
			throw new IllegalArgumentException("operator cannot be null");
		}
		this.conjunctiveOperator = conjunctiveOperator;
		assert(conditions != null);
		// Arrays.asList returns a fixed-size list, so calling addCondition on a group built this
		// way throws UnsupportedOperationException.
		this.setConditions(Arrays.asList(conditions));
	}

	@Override
	public boolean isTrue(T value) {
		// Null means no condition has decided the result yet; it is resolved after the loop.
		Boolean result = null;
		if (conditions != null && !conditions.isEmpty()) {
			for (ICondition<T> oneValueCondition : conditions) {
				boolean isTrueCondition = oneValueCondition.isTrue(value);
				// AND stops at the first false condition and OR at the first true one; later
				// conditions are not evaluated.
				if (conjunctiveOperator == ConjuctiveOperator.AND && !isTrueCondition) {
					result = false;
					break;
				}
				if (conjunctiveOperator == ConjuctiveOperator.OR && isTrueCondition) {
					result = true;
					break;
				}
			}
		} else {
			// A null or empty condition list is false under both operators.
			result = false;
		}
		// no condition decided early: AND holds, OR fails
		if (result == null) {
			result = conjunctiveOperator == ConjuctiveOperator.AND;
		}
		return result;
	}
	
	@Override
	public void addCondition(ICondition<T> condition) {
		// A null condition is ignored, and a null list is replaced by a new ArrayList before
		// adding.
		if (condition != null) {
			if (this.conditions == null) {
				this.conditions = new ArrayList<ICondition<T>>();
			}
			this.conditions.add(condition);
		}
	}

	@Override
	public void setConditions(Collection<ICondition<T>> conditions) {
		this.conditions = conditions;
	}
	
	@Override
	public Collection<ICondition<T>> getConditions() {
		return conditions;
	}

	@Override
	public String toString() {
		// Example: conditions rendering as x and y under AND print as "( x && y )"; no conditions
		// print as "(  )".
		StringBuilder strBuilter = new StringBuilder("( ");
		if (conditions != null && !conditions.isEmpty()) {
			boolean appendConjunctionStr = false;
			for (ICondition<T> condition : conditions) {
				if (appendConjunctionStr) {
					strBuilter.append(conjunctiveOperator == ConjuctiveOperator.AND ? " && " : " || ");
				} else {
					appendConjunctionStr = true;
				}
				strBuilter.append(condition.toString());
			}
		}
		strBuilter.append(" )");
		return strBuilter.toString();
	}
}
