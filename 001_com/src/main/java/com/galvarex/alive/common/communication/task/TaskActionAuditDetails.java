/*
 * Immutable holder of who triggered an action and how, travelling with a TaskAction. All eight
 * values are fixed in the constructor and only read afterwards.
 */
package com.galvarex.alive.common.communication.task;

import java.io.Serializable;

public class TaskActionAuditDetails implements Serializable {
	/**
	 * Fixed serial id, so serialized instances stay compatible only while this class's fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1684620681698L;
	private final String userId;
	private final String uname;
	private final String authSource;
	private final String session;
	private final String category;
	private final String endpointUser;
	private final String correlationId;
	private final String actionString;

	public TaskActionAuditDetails(String userId, String uname, String authSource, String session, String category, String endpointUser, String correlationId, String actionString) {
		this.userId = userId;
		this.uname = uname;
		this.authSource = authSource;
		this.session = session;
		this.category = category;
		this.endpointUser = endpointUser;
		this.correlationId = correlationId;
		this.actionString = actionString;
	}

	public String getUserId() {
		return userId;
	}

	public String getUname() {
		return uname;
	}

	public String getAuthSource() {
		return authSource;
	}

	public String getSession() {
		return session;
	}

	public String getCategory() {
		return category;
	}

	public String getEndpointUser() {
		return endpointUser;
	}
	
	public String getCorrelationId() {
		return correlationId;
	}
	
	public String getActionString() {
		return actionString;
	}

	@Override
	public String toString() {
		// actionString is left out of this text while the other seven fields are shown.
		return "TaskActionAuditDetails [userId=" + userId + ", uname=" + uname + ", authSource=" + authSource
				+ ", session=" + session + ", category=" + category + ", endpointUser=" + endpointUser + ", correlationId=" + correlationId+"]";
	}

	
}
