package com.vmware.vcops.platform.api.model.query.function;

import com.google.common.base.Objects;
import com.vmware.vcops.platform.api.model.query.FunctionDesc;

/**
 * Each function that is implemented should have an entry in
 * <code>com.vmware.vcops.realm.queryengine.operator.FunctionFactory</code>
 * to convert the JSON message into real java objects
 *
 */
public class MaxFunction extends FunctionDesc {
	private static final long serialVersionUID = -6580209673834062341L;

	/**
	 * This is the only name the constructor passes, and the only field equals and hashCode read,
	 * so all MaxFunction instances are equal.
	 */
	public static final String NAME = "Max";

	/**
	 * Creates an instance with the type set correctly
	 */
	public MaxFunction() {
		super(NAME);
	}

	@Override
	public String toString() {
		return "MaxFunction []";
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

		// Exact-class check: subclasses never compare equal.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		MaxFunction that = (MaxFunction) o;

		return Objects.equal(name, that.name);
	}
}
