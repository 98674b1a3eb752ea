/*
 * Holds a schedule's notification target: a required plugin id and recipient, plus a flag that
 * turns email notification on.
 */
package com.vmware.vcops.platform.api.model.action;

import java.io.Serializable;
import java.util.Objects;

public class EmailConfiguration implements Serializable {
	private static final long serialVersionUID = -4639703628467933741L;

	private String recipient;
	private String pluginId;
	/**
	 * The constructor leaves this flag unset, so it is false and notification stays off until
	 * setEmailNotificationEnabled(true) is called.
	 */
	private boolean isEmailNotificationEnabled;

	public EmailConfiguration(String pluginId, String recipient) {
		this.pluginId = Objects.requireNonNull(pluginId);
		this.recipient = Objects.requireNonNull(recipient);
	}

	public String getRecipient() {
		return recipient;
	}

	public String getPluginId() {
		return pluginId;
	}

	public boolean isEmailNotificationEnabled() {
		return isEmailNotificationEnabled;
	}

	public void setEmailNotificationEnabled(boolean isEmailNotificationEnabled) {
		this.isEmailNotificationEnabled = isEmailNotificationEnabled;
	}
}
