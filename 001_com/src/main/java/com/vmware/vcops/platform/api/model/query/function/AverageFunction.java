package com.vmware.vcops.platform.api.model.query.function;

import com.google.common.base.Objects;
import com.vmware.vcops.platform.api.model.query.FunctionDesc;

/**
 * Each function that is implemented should have an entry in
 * <code>com.vmware.vcops.realm.queryengine.operator.FunctionFactory</code> to convert the JSON
 * message into real java objects
 */
public class AverageFunction extends FunctionDesc {
	private static final long serialVersionUID = 8785763797440883985L;

	/**
	 * The superclass receives this name, and equals and hashCode compare nothing else, so all
	 * AverageFunction instances are equal.
	 */
	public static final String NAME = "Avg";

	public AverageFunction() {
		super(NAME);
	}

	@Override
	public String toString() {
		return "AverageFunction []";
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

		// The exact class must match, so a subclass instance never equals an AverageFunction.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		AverageFunction that = (AverageFunction) o;

		return Objects.equal(name, that.name);
	}
}
