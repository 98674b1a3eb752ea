package com.galvarex.alive.common.dataobject.events;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Data object for a symptom.
 */
public class Symptom implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * This id alone defines equality and the hash. Set it before the symptom goes into a
	 * hash-based collection. Changing it afterwards moves the hash and the entry can no longer be
	 * found.
	 */
	private Integer symtomId;
	private Integer attrKeyId;
	private Integer resourceKindAttributeId;
	private Integer superMetricId;
	private Integer eventClass;
	private Integer eventSubClass;
	private String attributeName;

	public Symptom()
	{
		super();
	}

    /**
     * Two symptoms are equal when their symptom ids are equal.
     */
	@Override
	public boolean equals(Object o)
	{
	    // A null argument fails instanceof and returns false before the identity check runs.
	    if (!(o instanceof Symptom))
	    {
	      return false;
	    }
	    else if (this == o) // identity
	    {
	      return true;
	    }
	    
	    Symptom symptom = (Symptom)o;
	    
	    // These asserts run only when assertions are enabled. Without them, a null id on this side
	    // throws NullPointerException, while a null id on the other side just yields false.
	    assert this.symtomId != null;
	    assert symptom.symtomId != null;
	    
	    return this.symtomId.equals(symptom.symtomId);
	}

	@Override
	public int hashCode()
	{
		assert this.symtomId != null;
		// The hash uses only symtomId, matching equals. The attribute, metric and event class
		// fields never affect it.
		return new HashCodeBuilder(31, 89).append(this.symtomId).toHashCode();
	}
	/**
	 * @return the resourceKindAttributeId
	 */
	public Integer getResourceKindAttributeId() {
		return resourceKindAttributeId;
	}
	/**
	 * @param resourceKindAttributeId the resourceKindAttributeId to set
	 */
	public void setResourceKindAttributeId(Integer resourceKindAttributeId) {
		this.resourceKindAttributeId = resourceKindAttributeId;
	}
	
	/**
	 * @return the superMetricId
	 */
	public Integer getSuperMetricId()
	{
		return superMetricId;
	}
	/**
	 * @param superMetricId the superMetricId to set
	 */
	public void setSuperMetricId(Integer superMetricId)
	{
		this.superMetricId = superMetricId;
	}

	
	
	/**
	 * @param symtomId the symtomId to set
	 */
	public void setSymtomId(Integer symtomId) {
		this.symtomId = symtomId;
	}
	/**
	 * @return the symtomId
	 */
	public Integer getSymtomId() {
		return symtomId;
	}
	/**
	 * @param eventClass the eventClass to set
	 */
	public void setEventClass(Integer eventClass) {
		this.eventClass = eventClass;
	}
	/**
	 * @return the eventClass
	 */
	public Integer getEventClass() {
		return eventClass;
	}
	/**
	 * @param eventSubClass the eventSubClass to set
	 */
	public void setEventSubClass(Integer eventSubClass) {
		this.eventSubClass = eventSubClass;
	}
	/**
	 * @return the eventSubClass
	 */
	public Integer getEventSubClass() {
		return eventSubClass;
	}
	/**
	 * @param attributeFullPath the attributeName to set
	 */
	public void setAttributeName(String attributeFullPath) {
		this.attributeName = attributeFullPath;
	}
	/**
	 * @return the attributeName
	 */
	public String getAttributeName() {
		return attributeName;
	}
	/**
	 * @param attrKeyId the attrKeyId to set
	 */
	public void setAttrKeyId(Integer attrKeyId) {
		this.attrKeyId = attrKeyId;
	}
	/**
	 * @return the attrKeyId
	 */
	public Integer getAttrKeyId() {
		return attrKeyId;
	}
}
