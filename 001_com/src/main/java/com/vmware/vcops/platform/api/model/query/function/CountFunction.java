package com.vmware.vcops.platform.api.model.query.function;

import com.google.common.base.Objects;
import com.vmware.vcops.platform.api.model.query.FunctionDesc;

/**
 * Each function that is implemented should have an entry in
 * <code>com.vmware.vcops.realm.queryengine.operator.FunctionFactory</code>
 * to convert the JSON message into real java objects
 *
 */
public class CountFunction extends FunctionDesc {
	private static final long serialVersionUID = 2077605197505042513L;

	/**
	 * This is the only name any constructor passes up, and it is the only value equals and
	 * hashCode look at.
	 */
	public static final String NAME = "Count";

	/**
	 * Creates an instance with the type set correctly
	 */
	public CountFunction() {
		super(NAME);
	}


	@Override
	public String toString() {
		return "CountFunction []";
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

		// Matching on getClass keeps subclasses from ever comparing equal to a CountFunction.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		CountFunction that = (CountFunction) o;

		return Objects.equal(name, that.name);
	}
}
