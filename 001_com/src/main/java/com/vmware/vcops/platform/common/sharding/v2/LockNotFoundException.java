/*
 * Checked exception raised when a resource has no lock entry.
 */
package com.vmware.vcops.platform.common.sharding.v2;

public class LockNotFoundException extends Exception {
	private static final long serialVersionUID = 1L;
	public LockNotFoundException() {
		super();
	}
	public LockNotFoundException(String msg) {
		super(msg);
	}
}
