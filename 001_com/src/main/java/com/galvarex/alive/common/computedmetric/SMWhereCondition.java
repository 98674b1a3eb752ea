/*
 * Pairs a boolean expression with the set of metric keys it uses, as a serializable value object.
 * Both constructor arguments must be non-null, or Objects.requireNonNull throws
 * NullPointerException; the one-argument constructor supplies an empty key set. Equality and
 * hashing combine the expression and the key set, so two conditions are equal only if both parts
 * match.
 */
package com.galvarex.alive.common.computedmetric;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vcops.common.smfdl.evaluator.expression.Expression;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.BooleanValue;

import java.io.Serializable;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;

public class SMWhereCondition implements Serializable {

	private static final long serialVersionUID = 8578664404513235426L;

	private Expression<BooleanValue> condition;
	private Set<MetricKey> metricKeysUsed;

	public SMWhereCondition(Expression<BooleanValue> condition) {
		this(condition, Collections.<MetricKey> emptySet());
	}

	public SMWhereCondition(Expression<BooleanValue> condition, Set<MetricKey> metricKeysUsed) {
		Objects.requireNonNull(condition);
		Objects.requireNonNull(metricKeysUsed);

		this.condition = condition;
		this.metricKeysUsed = metricKeysUsed;
	}

	public Expression<BooleanValue> getCondition() {
		return condition;
	}

	/**
	 * Returns a read-only view, not a copy, so later changes to the set passed to the constructor
	 * still show through.
	 */
	public Set<MetricKey> getMetricKeysUsed() {
		return Collections.unmodifiableSet(metricKeysUsed);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof SMWhereCondition)) return false;
		SMWhereCondition that = (SMWhereCondition) o;
		return condition.equals(that.condition) && metricKeysUsed.equals(that.metricKeysUsed);
	}

	@Override
	public int hashCode() {
		return Objects.hash(condition, metricKeysUsed);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("SMWhereCondition{");
		sb.append("\n condition=").append(condition);
		sb.append("\n, metricKeysUsed=").append(metricKeysUsed);
		sb.append("\n}");
		return sb.toString();
	}
}
