/*
 * Describes a time-point retrieval function through three free strings: a comparison metric, an
 * operator and a result option. The constants offer Max and Min as operators and Latest, Oldest
 * and All as result options, but no code here checks the stored values against them. The
 * two-argument constructor defaults the result option to All. Equality and hashing cover the name
 * and all three fields, so every setter changes both.
 */
package com.vmware.vcops.platform.api.model.query.function;

import com.google.common.base.Objects;
import com.vmware.vcops.platform.api.model.query.FunctionDesc;

/**
 * 
 *         This class provides constants for common operations on data-points.
 */
public class TimePointRetrievalFunction extends FunctionDesc {
	private static final long serialVersionUID = 93612004088929515L;

	public static final String NAME = "TimePointRetrieval";

	public static final String OPERATOR_MAX = "Max";

	public static final String OPERATOR_MIN = "Min";

	public static final String RESULT_OPTION_LATEST = "Latest";

	public static final String RESULT_OPTION_OLDEST = "Oldest";

	public static final String RESULT_OPTION_ALL = "All";

	private String comparisonMetric;

	private String operator;

	private String resultOption;

	/**
	 * Creates an instance with the type set correctly
	 */
	public TimePointRetrievalFunction(String comparisonMetric,String operator) {
		super(NAME);
		this.comparisonMetric = comparisonMetric;
		this.operator = operator;
		// Falls back to All when the caller gives no result option.
		this.resultOption = RESULT_OPTION_ALL;
	}
	
	public TimePointRetrievalFunction(String comparisonMetric,String operator,String resultOption) {
		super(NAME);
		this.comparisonMetric = comparisonMetric;
		this.operator = operator;
		// The value is stored as given, so null or a string outside the three result-option
		// constants is kept unchanged.
		this.resultOption = resultOption;
	}

	@Override
	public String toString() {
		return "TimePointRetrievalFunction [comparisonMetric=" + comparisonMetric + ", operator=" + operator + ", resultOption="
				+ resultOption + "]";
	}

	@Override
	public int hashCode() {
		// Covers the same four values as equals, so equal instances hash alike; Objects.hashCode
		// accepts null fields.
		return Objects.hashCode(name, comparisonMetric, operator, resultOption);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		// The getClass comparison means a subclass instance never equals an instance of this
		// class.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		TimePointRetrievalFunction that = (TimePointRetrievalFunction) o;

		// Objects.equal counts two nulls as equal, so two instances with a null metric and
		// otherwise matching fields compare equal.
		return Objects.equal(name, that.name) && Objects.equal(comparisonMetric, that.comparisonMetric) && Objects.equal(operator, that.operator)
				&& Objects.equal(resultOption, that.resultOption);
	}

	/**
	 * @return the comparisonMetric
	 */
	public String getComparisonMetric() {
		return comparisonMetric;
	}

	/**
	 * @param comparisonMetric
	 *            the comparisonMetric to set
	 */
	public void setComparisonMetric(String comparisonMetric) {
		this.comparisonMetric = comparisonMetric;
	}

	/**
	 * @return the operator
	 */
	public String getOperator() {
		return operator;
	}

	/**
	 * @param operator
	 *            the operator to set
	 */
	public void setOperator(String operator) {
		this.operator = operator;
	}

	/**
	 * @return the result Option
	 */
	public String getResultOption() {
		return this.resultOption;
	}

	/**
	 * @param resultOption
	 *            the resultOption to set
	 */
	public void setResultOption(final String resultOption) {
		// Any change to a field read by hashCode, such as this one, changes the hash code of an
		// object already stored in a hash-based collection.
		this.resultOption = resultOption;
	}
}
