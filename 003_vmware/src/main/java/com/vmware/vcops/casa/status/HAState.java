/*
 * States of cluster high availability; UNKNOWN is reported when none is stored.
 */
package com.vmware.vcops.casa.status;

public enum HAState {
	ENABLED, DISABLED, ENABLING, DISABLING, FAILED, UNKNOWN
}
