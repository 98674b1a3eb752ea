package com.vmware.vcops.platform.common.sharding;

/**
 *
 *
 * Indicates that space is running low.
 *
 *
 */
public class LowSpaceException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Checked exception, so callers must catch or declare it.
	 */
	public LowSpaceException() {
		super();
	}

	public LowSpaceException(String message) {
		super(message);
	}
}
