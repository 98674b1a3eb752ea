/*
 * Serializable pair of public outcome fields, install and first boot, both starting UNKNOWN until
 * set to SUCCEEDED or FAILED.
 */
package com.vmware.vcops.util.admin.cluster;

import java.io.Serializable;

public class SliceInstallStatusDTO implements Serializable {
	private static final long serialVersionUID = 5194031964598582275L;
	
	public Status installStatus = Status.UNKNOWN;
	public Status firstBootStatus = Status.UNKNOWN;
	
	public enum Status { SUCCEEDED, FAILED, UNKNOWN }
}
