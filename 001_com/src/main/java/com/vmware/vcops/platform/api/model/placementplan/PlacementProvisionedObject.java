/*
 * Serializable type with no fields or behaviour beyond its no-argument constructor.
 */
package com.vmware.vcops.platform.api.model.placementplan;

import java.io.Serializable;

public class PlacementProvisionedObject implements Serializable {
	private static final long serialVersionUID = 1L;

	public PlacementProvisionedObject() {
	}
}
