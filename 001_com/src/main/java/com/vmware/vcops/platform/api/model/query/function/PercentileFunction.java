package com.vmware.vcops.platform.api.model.query.function;

import com.google.common.base.Objects;
import com.vmware.vcops.platform.api.model.query.FunctionDesc;

/**
 * Each function that is implemented should have an entry in
 * <code>com.vmware.vcops.realm.queryengine.operator.FunctionFactory</code>
 * to convert the JSON message into real java objects
 * 
 */
public class PercentileFunction extends FunctionDesc {
	private static final long serialVersionUID = -1222179294575196383L;

	public static final String NAME = "Percentile";

	/** Defines the percentile value.<br>
	 * Percentile function finds the value(s) below which a certain percentage of values fall. <br>
	 * Ex: In case of 90th percentile, it finds the value(s) below which 9/10th of sample values.<br><br>*/
	private Double percentile;

	/**
	 * Creates an instance with the type set correctly
	 */
	public PercentileFunction() {
		super(NAME);
	}

	/**
	 * No range is checked and null is accepted. The no-argument constructor leaves percentile
	 * null.
	 */
	public PercentileFunction(Double p) {
		this();
		percentile = p;
	}

	public void setPercentile(Double p) {
		percentile = p;
	}

	public Double getPercentile() {
		return percentile;
	}

	@Override
	public String toString() {
		return "PercentileFunction [percentile=" + percentile + "]";
	}

	@Override
	public int hashCode() {
		// name and percentile both take part, matching equals.
		return Objects.hashCode(name, percentile);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		PercentileFunction that = (PercentileFunction) o;

		if (!Objects.equal(name, that.name)) {
			return false;
		}
		// Comparison goes through Double.equals, so 0.0 and -0.0 differ, NaN equals NaN, and null
		// equals only null.
		return Objects.equal(that.percentile, percentile);
	}
}
