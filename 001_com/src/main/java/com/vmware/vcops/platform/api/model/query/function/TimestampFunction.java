package com.vmware.vcops.platform.api.model.query.function;

import com.google.common.base.Objects;
import com.vmware.vcops.platform.api.model.query.FunctionDesc;

/**
 * Each function that
 * is implemented should have an entry in
 * <code>com.vmware.vcops.realm.queryengine.operator.FunctionFactory</code>
 * to convert the JSON message into real java objects
 * 
 */
public class TimestampFunction extends FunctionDesc {
	private static final long serialVersionUID = 858696897423004899L;

	public static final String NAME = "Timestamp";

	/**
	 * Defines if the timestamp is in the absolute form (Jan 1 1970 - current
	 * date) or relative to current time.<br>
	 * Defaults to <code>false</code>
	 */
	private boolean isRelative = false;

	/**
	 * Defines if we want to return the timestamp as a date or
	 * something else.
	 */
	private String transformation = null;

	/**
	 * Creates an instance with the type set correctly.
	 */
	public TimestampFunction() {
		super(NAME);
	}

	public TimestampFunction(boolean relative, String transformation) {
		// Delegating to this() makes sure NAME reaches the superclass before the fields are set.
		this();
		isRelative = relative;
		this.transformation = transformation;
	}

	public boolean isRelative() {
		return isRelative;
	}

	public void setRelative(boolean relative) {
		isRelative = relative;
	}

	public String getTransformation() {
		return transformation;
	}

	public void setTransformation(String transformation) {
		this.transformation = transformation;
	}

	@Override
	public String toString() {
		return "TimestampFunction [transformation=" + transformation + ", isRelative=" + isRelative + "]";
	}

	@Override
	public int hashCode() {
		// transformation may be null, which Objects.hashCode accepts. isRelative is autoboxed.
		return Objects.hashCode(name, transformation, isRelative);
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

		TimestampFunction that = (TimestampFunction) o;

		if (!Objects.equal(name, that.name)) {
			return false;
		}
		if (!Objects.equal(transformation, that.transformation)) {
			return false;
		}
		// Both the flag and transformation must match, so a relative and an absolute timestamp
		// with the same transformation are unequal.
		return Objects.equal(that.isRelative, isRelative);
	}
}
