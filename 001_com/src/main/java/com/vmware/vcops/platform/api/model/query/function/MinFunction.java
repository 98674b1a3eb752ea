package com.vmware.vcops.platform.api.model.query.function;

import com.google.common.base.Objects;
import com.vmware.vcops.platform.api.model.query.FunctionDesc;

/**
 * Each function that is implemented should have an entry in
 * <code>com.vmware.vcops.realm.queryengine.operator.FunctionFactory</code>
 * to convert the JSON message into real java objects
 *
 */
public class MinFunction extends FunctionDesc {
	private static final long serialVersionUID = -1780787894733761144L;

	/**
	 * All MinFunction instances carry this name, and name is all that equals and hashCode
	 * consider, so they are all equal.
	 */
	public static final String NAME = "Min";

	/**
	 * Creates an instance with the type set correctly
	 */
	public MinFunction() {
		super(NAME);
	}


	@Override
	public String toString() {
		return "MinFunction []";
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

		// A subclass instance fails the getClass test and is never equal.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		MinFunction that = (MinFunction) o;

		return Objects.equal(name, that.name);
	}
}
