package com.vmware.vcops.platform.api.model.query.function;

import com.google.common.base.Objects;
import com.vmware.vcops.platform.api.model.query.AttributeFunctionArgument;
import com.vmware.vcops.platform.api.model.query.FunctionDesc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Function that asks the query engine to execute a user defined groovy script.
 */
public class GroovyFunction extends FunctionDesc {
	private static final long serialVersionUID = 6507320944582616723L;

	public static final String NAME = "Groovy";

	/**
	 * Holds the source of the groovy script that has to be executed
	 */
	private String groovyScript;

	/**
	 * Attributes used by the script
	 */
	private List<AttributeFunctionArgument> attributes;

	/**
	 * Creates an instance with the type set correctly
	 */
	public GroovyFunction(String groovyScript) {
		// attributes stays null here until addAttribute or a setter fills it.
		super(NAME);
		this.groovyScript = groovyScript;
	}

	/**
	 * Simpler to use overloaded constructor
	 */
	public GroovyFunction(String groovyScript, List<AttributeFunctionArgument> attributes) {
		// The list is stored as given, not copied, so the caller's later changes show up here and
		// in equals and hashCode.
		super(NAME);
		this.groovyScript = groovyScript;
		this.attributes = attributes;
	}

	/**
	 * Simpler to use overloaded constructor
	 */
	public GroovyFunction(String groovyScript, AttributeFunctionArgument... attributes) {
		super(NAME);
		this.groovyScript = groovyScript;
		// The array is copied into a growable list, so addAttribute works on an instance built
		// this way.
		this.attributes = new ArrayList<AttributeFunctionArgument>(Arrays.asList(attributes));
	}


	@Override
	public String toString() {
		return "GroovyFunctionDesc [groovyScript=" + groovyScript + ", attributes=" + attributes
				+ "]";
	}


	@Override
	public int hashCode() {
		// The order of attributes counts, so the same attributes in another order give a different
		// hash and compare unequal.
		return Objects.hashCode(name, groovyScript, attributes);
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

		GroovyFunction that = (GroovyFunction) o;

		return Objects.equal(name, that.name) && Objects.equal(groovyScript, that.groovyScript)
				&& Objects.equal(attributes, that.attributes);

	}


	public GroovyFunction addAttribute(AttributeFunctionArgument attribute) {
		// The list is created lazily, since the one-argument constructor leaves it null.
		if (attributes == null) {
			attributes = new ArrayList<AttributeFunctionArgument>();
		}

		attributes.add(attribute);

		return this;
	}
	
	/**
	 * @return the groovyScript
	 */
	public String getGroovyScript() {
		return groovyScript;
	}


	/**
	 * @param groovyScript
	 *            the groovyScript to set
	 */
	public void setGroovyScript(String groovyScript) {
		this.groovyScript = groovyScript;
	}


	/**
	 * @return the attributes
	 */
	public List<AttributeFunctionArgument> getAttributes() {
		return attributes;
	}


	/**
	 * @param attributes
	 *            the attributes to set
	 */
	public void setAttributes(List<AttributeFunctionArgument> attributes) {
		this.attributes = attributes;
	}


	/**
	 * @param attributes
	 *            the attributes to set
	 */
	public void setAttributes(AttributeFunctionArgument... attributes) {
		// This is the same growable list as the varargs constructor builds, so a later
		// addAttribute works.
		this.attributes = new ArrayList<AttributeFunctionArgument>(Arrays.asList(attributes));
	}

}
