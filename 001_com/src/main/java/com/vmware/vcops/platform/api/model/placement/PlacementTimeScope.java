/*
 * Two values that choose a long-term or short-term placement time scope.
 */
package com.vmware.vcops.platform.api.model.placement;

public enum PlacementTimeScope {

	LONG_TERM,
	SHORT_TERM;
}
