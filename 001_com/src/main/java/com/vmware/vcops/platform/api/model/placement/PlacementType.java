/*
 * Three kinds of placement request: add, move or rebalance.
 */
package com.vmware.vcops.platform.api.model.placement;

public enum PlacementType {

	ADD,
	MOVE,
	REBALANCE;
}
