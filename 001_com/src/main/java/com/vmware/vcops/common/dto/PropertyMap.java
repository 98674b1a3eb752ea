/*
 * Shared accessor pair for objects that carry a string-keyed property map.
 */
package com.vmware.vcops.common.dto;

import java.util.Map;

public interface PropertyMap {
	public Map<String, Object> getPropertyMap();

	public void setPropertyMap(Map<String, Object> propertyMap);
}
