/*
 * Extends PlatformResult with a list of error messages that callers add one at a time. Callers can
 * read the messages back as the live list, as one joined string, or as a yes/no check.
 */
package com.vmware.vcops.platform.api;

import java.util.ArrayList;
import java.util.List;

public class CustomPlatformResult extends PlatformResult {

	private static final long serialVersionUID = 1L;
	
	private List<String> customErrorMessages = null;
	
	public CustomPlatformResult() {
		super();
		this.customErrorMessages = new ArrayList<String>();
	}
	
	public void addCustomErrorMessage(String customErrorMessage) {
		this.customErrorMessages.add(customErrorMessage);
	}
	
	public List<String> getCustomErrorMessages() {
		return this.customErrorMessages;
	}
	
	/**
	 * Joins the messages in insertion order with "; ", so ["disk full", "timeout"] gives "disk
	 * full; timeout". Returns null, not an empty string, when no message was added.
	 */
	public String getCustomErrorMessage() {
		if (this.customErrorMessages == null || this.customErrorMessages.isEmpty()) {
			return null;
		}
		
		StringBuilder consolidatedStringBuilder = new StringBuilder();
		for (int i = 0; i < this.customErrorMessages.size(); ++i) {
			if (i > 0) {
				consolidatedStringBuilder.append("; ");
			}
			consolidatedStringBuilder.append(this.customErrorMessages.get(i));
		}
		
		return consolidatedStringBuilder.toString();
	}
	
	public boolean anyCustomErrors() {
		return this.customErrorMessages.size() != 0;
	}

}
