/*
 * Holds configuration Properties for each entity kind, either per named instance or as one default
 * set per entity. Setters create the nested map and Properties on first use. getProperties(entity,
 * instanceName) reads the per-instance set and falls back to the defaults only when the entity has
 * no per-instance map at all. merge copies another object's per-instance maps in and leaves
 * defaults untouched.
 */
package com.galvarex.alive.common.dataobject.property;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;

public class LduProperties implements Serializable {
	private static final long serialVersionUID = -2367578717870581913L;

	private Map<Entity, Map<String, Properties>> perInstanceProperties = new HashMap<Entity, Map<String, Properties>>();
	
	public static enum Entity {
		ANALYTICS, CONTROLLER, COLLECTOR, FSDB, ROLLUP
	}

	private Map<Entity, Properties> defaultInstanceProperties = new HashMap<Entity, Properties>();
	
	public void setProperties(Entity entity, Map<String, Properties> properties) {
		perInstanceProperties.put(entity, properties);
	}
	
	public Map<String, Properties> getProperties(Entity entity) {
		return perInstanceProperties.get(entity);
	}
	
	/**
	 * Returns instance name to value for one property across all instances of the entity. A
	 * missing property yields the string "null" through String.valueOf, and an entity with no map
	 * yields an empty map.
	 */
	public Map<String, String> getProperty(Entity entity, String propertyName) {
		Map<String, Properties> instancePropertiesMap = perInstanceProperties.get(entity);
		Map<String, String> ret = new HashMap<String, String>();
		if (instancePropertiesMap != null) {
			for (Entry<String, Properties> entry : instancePropertiesMap.entrySet()) {
				ret.put(entry.getKey(), String.valueOf(entry.getValue().get(propertyName)));
			}
		}
		return ret; 
	}
	
	/**
	 * Keys of value are instance names; each instance gets propertyName set to its entry's value,
	 * and that instance's other properties are kept.
	 */
	public void setProperty(Entity entity, String propertyName, Map<String, String> value) {
		Map<String, Properties> instancePropertiesMap = perInstanceProperties.get(entity);
		if (instancePropertiesMap == null) {
			instancePropertiesMap = new HashMap<String, Properties>();
			perInstanceProperties.put(entity, instancePropertiesMap);
		}
		for (Entry<String, String> entry : value.entrySet()) {
			Properties props = instancePropertiesMap.get(entry.getKey()); 
			if (props == null) {
				props = new Properties();
				instancePropertiesMap.put(entry.getKey(), props);
			}
			props.put(propertyName, entry.getValue());
		}
	}
	
	public void setAllInstanceProperty(Entity entity, String propertyName, String value) {
		Properties defaultProp = defaultInstanceProperties.get(entity);
		if (defaultProp == null) {
			defaultProp = new Properties();
			defaultInstanceProperties.put(entity, defaultProp);
		}
		defaultProp.put(propertyName, value);
	}
	
	public Properties getProperties(Entity entity, String instanceName) {
		Properties props = null;
		Map<String, Properties> pProps = this.perInstanceProperties.get(entity);
		if (pProps != null) {
			// If the entity has per-instance entries but none for this instance, the result is
			// null, not the default set.
			props = pProps.get(instanceName);
		}
		else {
			props = defaultInstanceProperties.get(entity);
		}
		return props;
	}
	
	public void merge(LduProperties mergeWith) {
		if (mergeWith != null) {
			for (Entity entity : Entity.values()) {
				Map<String, Properties> propsMap = mergeWith.getProperties(entity);
				if (propsMap != null) {
					Map<String, Properties> myPropsMap = perInstanceProperties.get(entity);
					if (myPropsMap != null) {
						// putAll replaces a whole Properties object per instance name instead of
						// merging single properties. When this object has no map for the entity,
						// the other object's map itself is stored, so both objects then share it.
						myPropsMap.putAll(propsMap);
					}
					else {
						perInstanceProperties.put(entity, propsMap);
					}
				}
			}
		}
	}
	
	
}
