package com.vmware.vcops.platform.api.model.query.function;

import com.google.common.base.Objects;
import com.vmware.vcops.platform.api.model.query.FunctionDesc;

/**
 * Each function that is implemented should have an entry in
 * <code>com.vmware.vcops.realm.queryengine.operator.FunctionFactory</code>
 * to convert the JSON message into real java objects
 *
 */
public class StandardDeviationFunction extends FunctionDesc {
	private static final long serialVersionUID = 2885673685430595438L;

	/**
	 * Handed to the superclass by the only constructor. Because equals and hashCode read name and
	 * nothing else, all instances compare equal.
	 */
	public static final String NAME = "StandardDeviation";

	/**
	 * Creates an instance with the type set correctly
	 */
	public StandardDeviationFunction() {
		super(NAME);
	}


	@Override
	public String toString() {
		return "StandardDeviationFunction []";
	}


	@Override
	public int hashCode() {
		return Objects.hashCode(name);
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		// Comparing exact classes keeps any subclass unequal to this one.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		StandardDeviationFunction that = (StandardDeviationFunction) o;

		return Objects.equal(name, that.name);
	}
}
