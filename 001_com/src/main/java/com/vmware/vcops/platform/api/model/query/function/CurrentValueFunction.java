package com.vmware.vcops.platform.api.model.query.function;

import com.google.common.base.Objects;
import com.vmware.vcops.platform.api.model.query.FunctionDesc;

/**
 * Each function that is implemented should have an entry in
 * <code>com.vmware.vcops.realm.queryengine.operator.FunctionFactory</code>
 * to convert the JSON message into real java objects
 *
 */
public class CurrentValueFunction extends FunctionDesc {
	private static final long serialVersionUID = -7925389147698649300L;

	/**
	 * Passed to the superclass as the name. Nothing else is compared, so any two
	 * CurrentValueFunction instances with this name are equal.
	 */
	public static final String NAME = "CurrentValue";

	/**
	 * Creates an instance with the type set correctly
	 */
	public CurrentValueFunction() {
		super(NAME);
	}


	@Override
	public String toString() {
		return "CurrentValueFunction []";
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

		// getClass is used rather than instanceof, so a subclass never equals this class and
		// equals stays symmetric.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		CurrentValueFunction that = (CurrentValueFunction) o;

		return Objects.equal(name, that.name);
	}
}
