/*
 * Carries a module's telemetry pairs under a type label. The id comes from a random UUID when the
 * object is created and has no setter. A deserialized copy keeps the sender's id, because Java
 * serialization restores the field instead of running its initializer.
 */
package com.vmware.vcops.util.admin.telemetry;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

/**
 * One batch of telemetry key/value pairs of a module. Each batch gets its own id.
 */
public class TelemetryDataParam implements Serializable {

	private static final long serialVersionUID = -6720437461981152077L;

	private final String id = UUID.randomUUID().toString();
	private String module;
	private String type;
	/**
	 * Null until set. The list is stored as given.
	 */
	private List<TelemetryData> telemetryDataList;

	public String getId() {
		return id;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<TelemetryData> getTelemetryDataList() {
		return telemetryDataList;
	}

	public void setTelemetryDataList(List<TelemetryData> telemetryDataList) {
		this.telemetryDataList = telemetryDataList;
	}

	/**
	 * One key/value pair that cannot change, since both fields are final and set only in the
	 * constructor.
	 */
	public static class TelemetryData implements Serializable {

		private static final long serialVersionUID = 2209133497562113453L;

		private final String key;
		private final String value;

		public TelemetryData(String key, String value) {
			this.key = key;
			this.value = value;
		}

		public String getKey() {
			return key;
		}

		public String getValue() {
			return value;
		}
	}
}
