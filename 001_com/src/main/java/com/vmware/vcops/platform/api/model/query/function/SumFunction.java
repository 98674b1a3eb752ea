package com.vmware.vcops.platform.api.model.query.function;

import com.google.common.base.Objects;
import com.vmware.vcops.platform.api.model.query.FunctionDesc;

/**
 * Each function that is implemented should have an entry in
 * <code>com.vmware.vcops.realm.queryengine.operator.FunctionFactory</code>
 * to convert the JSON message into real java objects
 *
 */
public class SumFunction extends FunctionDesc {
	private static final long serialVersionUID = -4341497379209117L;

	/**
	 * Every SumFunction is built with this name, and name is the sole field in equals and
	 * hashCode, so all instances are equal.
	 */
	public static final String NAME = "Sum";

	/**
	 * Creates an instance with the type set correctly
	 */
	public SumFunction() {
		super(NAME);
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

		// An exact class match is required, so subclasses are never equal.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		SumFunction that = (SumFunction) o;

		return Objects.equal(name, that.name);
	}


	@Override
	public String toString() {
		return "SumFunction []";
	}

}
