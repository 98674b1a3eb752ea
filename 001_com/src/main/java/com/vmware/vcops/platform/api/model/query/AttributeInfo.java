/*
 * Describes one attribute as resolved for a query: its name, an optional metric key id, a property
 * flag and property kind, a data type and an optional instance. The identifier prefix, if any, is
 * kept as an IdentifierType so that getBaseName can return the name without it. Fields are set by
 * the constructors and, apart from instance, are not changed afterwards.
 */
package com.vmware.vcops.platform.api.model.query;

import com.google.common.base.Objects;
import com.galvarex.alive.common.util.CommonConstants;
import com.vmware.vcops.platform.common.ObjectType;

import java.io.Serializable;

/**
 * Wrapper object that holds the attribute name, its metric key id and its
 * data type.
 */
public class AttributeInfo implements Serializable{
	private static final long serialVersionUID = -8869658416896108289L;

    public static enum PropertyType {NOT_SET, RESOURCE_PROPERTY, CONFIGURATION_PROPERTY};

    ObjectType attributeObjectType;
	/**
	 * Null means the name is treated as unprefixed; the five-argument constructor derives it from
	 * the name, and the three-argument constructor takes it from the caller.
	 */
	private AttributeFilterBase.IdentifierType identifierType = null;
	private String name;
	private String instance;
	/**
	 * -1 marks a missing metric key; isValidMetricKeyId accepts any value of zero or more.
	 */
	private int metricKeyId = -1;
	private boolean propertyFlag = false;
	private PropertyType propertyType = PropertyType.NOT_SET;

	private CommonConstants.DataType dataType = null;
	/**
	 * Leaves identifierType null even when the name starts with a known prefix, so getBaseName
	 * returns the name unchanged; propertyType stays NOT_SET.
	 */
	public AttributeInfo(String name, int metricKeyId, boolean propertyFlag, CommonConstants.DataType dataType) {
	    super();
	    this.attributeObjectType = ObjectType.RESOURCE;
        this.name = name;
        this.metricKeyId = metricKeyId;
        this.propertyFlag = propertyFlag;
        this.dataType = dataType;
    }

    public AttributeInfo(String name, int metricKeyId, boolean propertyFlag, PropertyType propertyType, CommonConstants.DataType dataType) {
        super();
        this.attributeObjectType = ObjectType.RESOURCE;
        this.name = name;
        this.metricKeyId = metricKeyId;
        this.propertyFlag = propertyFlag;
        this.propertyType = propertyType;
        this.dataType = dataType;
        // Runs after name is set; a name without a known prefix gives null, and a null name throws
        // here.
        this.identifierType = AttributeFilterBase.IdentifierType.extractType(name);
    }

	public AttributeInfo(ObjectType attributeObjectType,
			AttributeFilterBase.IdentifierType identifierType, String name) {
		super();
		this.attributeObjectType = attributeObjectType;
		this.identifierType = identifierType;
		this.name = name;
	}

	@Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AttributeInfo that = (AttributeInfo) o;
        // Compares id, prefix type, name, property flag, property type and data type;
        // attributeObjectType and instance play no part in equality or in the hash.
        return Objects.equal(this.metricKeyId, that.metricKeyId)
                && Objects.equal(this.identifierType, that.identifierType)
                && Objects.equal(this.name, that.name)
                && Objects.equal(this.propertyFlag, that.propertyFlag)
                && Objects.equal(this.propertyType, that.propertyType)
                && Objects.equal(this.dataType, that.dataType);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.metricKeyId, this.identifierType, this.name,
        		this.propertyFlag, this.propertyType, this.dataType);
    }

    @Override
    public String toString() {
        return "AttributeInfo [attributeObjectType=" + attributeObjectType + ", identifierType=" + identifierType
                + ", name=" + name + ", metricKeyId=" + metricKeyId + ", propertyFlag=" + propertyFlag
                + ", propertyType=" + propertyType + ", dataType=" + dataType
                + "]";
    }

    public ObjectType getAttributeObjectType() {
		return attributeObjectType;
	}

	public AttributeFilterBase.IdentifierType getIdentifierType() {
		return identifierType;
	}

	public String getName() {
        return name;
    }

	/**
	 * Get the base name without prefix
	 *
	 * @return base name
	 */
	public String getBaseName() {
		// With a prefix type it drops as many leading characters as the prefix has; for example,
		// CALCULATED with "||calc||cpu" removes 8 characters and returns "cpu".
		if (identifierType == null) {
			return name;
		} else {
			return name.substring(identifierType.toString().length());
		}
	}

    public int getId() {
        return this.metricKeyId;
    }

    public boolean isPropertyFlag() {
		return propertyFlag;
	}

    public PropertyType getPropertyType() {
        return propertyType;
    }

    public boolean isValidMetricKeyId() {
        return this.metricKeyId >= 0;
    }

	public CommonConstants.DataType getDataType() {
        return dataType;
    }

	public String getInstance() {
		return instance;
	}

	public void setInstance(String instance) {
		this.instance = instance;
	}
}
