package com.vmware.vcops.util.result;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A message not yet localized: the key of the message in the UI bundle and the arguments to put
 * into it. A bean (with setters for both), so the wizard file can save it with XMLEncoder.
 */
public class PreLocalizedUIMessage implements Serializable {

	private static final long serialVersionUID = 3356730196424957471L;

	private String key;
	private String[] args;

	public PreLocalizedUIMessage() {
		this.args = new String[0];
	}

	public PreLocalizedUIMessage(String key, String... args) {
		this.key = key;
		this.args = (args == null) ? new String[0] : args;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String[] getArgs() {
		return args;
	}

	public void setArgs(String[] args) {
		this.args = args;
	}

	@Override
	public String toString() {
		return key + Arrays.toString(args);
	}
}
