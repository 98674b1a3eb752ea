/*
 * A PlacementObject subtype that adds no fields or behaviour of its own.
 */
package com.vmware.vcops.platform.api.model.placement;

import java.io.Serializable;

public class SourceObject extends PlacementObject implements Serializable {
	private static final long serialVersionUID = 1L;

}
