package com.vmware.vcops.platform.api.model.query.function;

import com.google.common.base.Objects;
import com.vmware.vcops.platform.api.model.query.FunctionDesc;

/**
 * Each function that is implemented should have an entry in
 * <code>com.vmware.vcops.realm.queryengine.operator.FunctionFactory</code>
 * to convert the JSON message into real java objects
 *
 */
public class FirstValueFunction extends FunctionDesc {
	private static final long serialVersionUID = -4523118090091547809L;

	/**
	 * The constructor always passes this name up, and hashCode and equals read only name, so
	 * instances are interchangeable.
	 */
	public static final String NAME = "FirstValue";

	/**
	 * Creates an instance with the type set correctly
	 */
	public FirstValueFunction() {
		super(NAME);
	}


	@Override
	public String toString() {
		return "FirstValueFunction []";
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

		// Exact class comparison: a subclass instance compares unequal even with the same name.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		FirstValueFunction that = (FirstValueFunction) o;

		return Objects.equal(name, that.name);
	}
}
