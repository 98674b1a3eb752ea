/*
 * Asks a handler to change settings of one settings type, either by writing key-value pairs or by
 * deleting keys. The constructor used fixes the operation. The map constructor sets UPDATE with no
 * delete keys, and the collection constructor sets DELETE with no map, so the getter that does not
 * match getOperation returns null.
 */
package com.galvarex.alive.common.communication.task;

import com.vmware.vcops.platform.common.controller.SettingsModifier;

import java.util.Collection;
import java.util.Map;

public class TaskUpdateLogSettings extends Task {

	public enum LogSettingOperation {
		UPDATE,
		DELETE
	}

	private static final long serialVersionUID = -3763891480447589246L;
	
	private final SettingsModifier.SettingsType settingsType;
	private final Map<String, String> updateSettings;
	private final Collection<String> deleteSettings;
	private final LogSettingOperation operation;

	public TaskUpdateLogSettings(int collectorId, SettingsModifier.SettingsType settingsType,
			Map<String, String> updateSettings) {
		super(collectorId);
		this.settingsType = settingsType;
		this.updateSettings = updateSettings;
		this.deleteSettings = null;
		this.operation = LogSettingOperation.UPDATE;
	}

	public TaskUpdateLogSettings(int collectorId, SettingsModifier.SettingsType settingsType,
			Collection<String> deleteSettings) {
		super(collectorId);
		this.settingsType = settingsType;
		this.updateSettings = null;
		this.deleteSettings = deleteSettings;
		this.operation = LogSettingOperation.DELETE;
	}

	/**
	 * Accepts any task and sets every field here to null, including the operation, so a copied
	 * task is neither UPDATE nor DELETE.
	 */
	public TaskUpdateLogSettings(Task task) {
		super(task);
		this.settingsType = null;
		this.updateSettings = null;
		this.deleteSettings = null;
		this.operation = null;
	}

	public String getName() {
		return "Log File Write";
	}

	public void processTask(ITaskHandler handler) {
		handler.handleLogSettingsUpdate(this);
	}

	public Map<String, String> getUpdateSettings() {
		return updateSettings;
	}

	public SettingsModifier.SettingsType getSettingsType() {
		return settingsType;
	}

	public Collection<String> getDeleteSettings() {
		return deleteSettings;
	}

	public LogSettingOperation getOperation() {
		return this.operation;
	}
}
