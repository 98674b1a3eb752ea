package com.vmware.vcops.platform.api.model.alarm.dataobject.notificationtemplate;

import java.io.Serializable;

/**
 * The value of one template property in a notification's context, by property key.
 */
public class PropertyValue implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String key;

	private final String value;

	public PropertyValue(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return key + "=" + value;
	}
}
