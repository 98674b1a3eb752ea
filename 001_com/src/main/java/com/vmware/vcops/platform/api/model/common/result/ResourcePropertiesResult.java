package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.Map;
import java.util.UUID;

/**
 * Contain resource properties of all resources requested.
 */
public class ResourcePropertiesResult extends PlatformResult {
	private static final long serialVersionUID = -8757976960631989081L;
	private Map<UUID, Map<String, String>> properties;
	
	/**
	 * Constructor for resource properties result
	 * @param properties request resource's properties
	 */
	public ResourcePropertiesResult(Map<UUID, Map<String, String>> properties) {
		// Stored as passed, so the caller's map is shared; null is accepted.
		this.properties = properties;
	}
	
	
	/**
	 * @param errorMessage error message
	 * @param parentTracer parent tracer
	 */
	public ResourcePropertiesResult(String errorMessage, PlatformTracer parentTracer ) {
		super(errorMessage, parentTracer);
		this.properties = null;
	}
	
	
	
	
	/**
	 * @param properties the properties to set
	 */
	public void setProperties(Map<UUID, Map<String, String>> properties) {
		this.properties = properties;
	}


	/**
	 * @return the resource properties of all requested resources.  The map is resourceUuid -> map <propertyKey, propertyValue>
	 */
	public Map<UUID, Map<String, String>> getProperties() {
		return properties;
	}
	
	
	/**
	 * Return the properties map of a given resourceUuid 
	 * @param resourceUuid resourceUuid
	 * @return map containing all the resource properties (mapping <propertyKey, propertyValue>) of the given resourceUuid
	 * Null if the result does not contain the resourceUuid.  
	 */
	public Map<String, String> getResourceProperties(UUID resourceUuid) {
		if ((null == resourceUuid) || (null == properties)) {
			return null;
		}
		return properties.get(resourceUuid);
	}
	
	/**
	 * Return the value of a given propertyKey of a resourceUuid
	 * @param resourceUuid resourceUuid
	 * @param property propertyKey
	 * @return the value of the given propertyKey of a resourceUuid
	 * Null if the result does not contain a value for the given resource and property.
	 */
	public String getResourcePropertyValue(UUID resourceUuid, String property) {
		if ((null == resourceUuid) || (null == property) || (null == properties)) {
			return null;
		}
		Map<String, String> resourceProperties = properties.get(resourceUuid);
		// Null for a missing resource, a missing property, or a property stored with a null value;
		// the result cannot tell these apart.
		return (null != resourceProperties) ? resourceProperties.get(property) : null;
	}

	@Override
	public void merge(PlatformResult obj) {
		if (obj instanceof ResourcePropertiesResult) {
			ResourcePropertiesResult oth = ((ResourcePropertiesResult)obj);
			// Each resource's property map is replaced whole: resource R with {a, b} merged with R
			// {c} ends as {c}. When this side holds nothing the other map is adopted itself and
			// shared. A result of another type is ignored entirely; not even super.merge runs.
			if (null != oth.properties) {
				if (null == properties) {
					properties = oth.properties;
				} else {
					properties.putAll(oth.properties);
				}
			}
			super.merge(obj);
		}
	}
	
}
