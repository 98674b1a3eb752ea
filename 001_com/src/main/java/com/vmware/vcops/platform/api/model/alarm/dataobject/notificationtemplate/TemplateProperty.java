package com.vmware.vcops.platform.api.model.alarm.dataobject.notificationtemplate;

import java.io.Serializable;

/**
 * A property a notification template defines: its key, display name and default value.
 */
public class TemplateProperty implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String key;

	private final String name;

	private final String defaultValue;

	public TemplateProperty(String key, String name, String defaultValue) {
		this.key = key;
		this.name = name;
		this.defaultValue = defaultValue;
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public String getDefaultValue() {
		return defaultValue;
	}
}
