/*
 * Subclass of PlacementObject that adds nothing beyond a serialization version.
 */
package com.vmware.vcops.platform.api.model.placement;

import java.io.Serializable;

public class TargetObject extends PlacementObject implements Serializable {
  private static final long serialVersionUID = 1L;
}
