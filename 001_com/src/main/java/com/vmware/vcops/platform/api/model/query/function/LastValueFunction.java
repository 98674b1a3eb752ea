package com.vmware.vcops.platform.api.model.query.function;

import com.google.common.base.Objects;
import com.vmware.vcops.platform.api.model.query.FunctionDesc;

/**
 * Each function that is implemented should have an entry in
 * <code>com.vmware.vcops.realm.queryengine.operator.FunctionFactory</code>
 * to convert the JSON message into real java objects
 *
 */
public class LastValueFunction extends FunctionDesc {
	private static final long serialVersionUID = 3827704128534437838L;

	/**
	 * Sent to the superclass. equals and hashCode rely on name alone, so every instance built here
	 * is equal to every other.
	 */
	public static final String NAME = "LastValue";

	/**
	 * Creates an instance with the type set correctly
	 */
	public LastValueFunction() {
		super(NAME);
	}


	@Override
	public String toString() {
		return "LastValueFunction []";
	}


	@Override
	public int hashCode() {
		return Objects.hashCode(name);
	}


	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		// Requiring the exact class keeps subclasses unequal.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		LastValueFunction that = (LastValueFunction) o;

		return Objects.equal(name, that.name);
	}
}
