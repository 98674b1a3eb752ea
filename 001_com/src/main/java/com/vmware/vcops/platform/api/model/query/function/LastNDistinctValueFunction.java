/*
 * Describes a query function that carries one positive count N, fixed when the object is built,
 * and identifies itself by its name and that count in equality, hashing and text.
 */
package com.vmware.vcops.platform.api.model.query.function;

import com.vmware.vcops.platform.api.model.query.FunctionDesc;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 
 * LastNDistinctValueFunction takes N and returns last N distinct values.
 * 
 * 
 */
public class LastNDistinctValueFunction extends FunctionDesc {
	public static final String NAME = "LastNDistinctValue";
	private static final long serialVersionUID = -5319966642191053967L;

	private final int nValue;
	
	/**
	 * 
	 * @param nValue, constraint nValue &gt; 0
	 * 
	 * @throws IllegalArgumentException if nValue is not a positive number 
	 */
	public LastNDistinctValueFunction(int nValue) {
		super(NAME);
		// Zero and negatives are rejected here, so 0 or -3 throws while 1 is accepted; since the
		// field is final, the check holds for the whole life of the object.
		if(nValue <= 0) {
			throw new IllegalArgumentException("Invalid N value. Should be a positive number");
		}
		this.nValue = nValue;
	}

	/**
	 * @return the n value
	 */
	public int getNValue() {
		return nValue;
	}

	@Override
	public String toString() {
		return "LastNDistinctValueFunction with n=" + nValue;
	}

	@Override
	public int hashCode() {
		// Hashes the same two values that equals compares, so equal instances always produce the
		// same hash code.
		return new HashCodeBuilder(17, 37).
				append(this.name).
				append(this.nValue).
				toHashCode();
	}

	@Override
	public boolean equals(Object o) {
		if(this == o) {
			return true;
		}

		// This uses instanceof rather than the getClass test used by the sibling function classes,
		// so an instance of a subclass passes this check.
		if(o == null || !(o instanceof LastNDistinctValueFunction)) {
			return false;
		}

		LastNDistinctValueFunction that = (LastNDistinctValueFunction) o;
		return new EqualsBuilder().
				append(this.name, that.name).
				append(this.nValue, that.nValue).
				isEquals();
	}
}
