/*
 * Serializable holder pairing a placement object's state before and after a placement with three
 * flags: original target, new target, and missing data. All values are filled through setters.
 * Until then both objects are null and every flag is false.
 */
package com.vmware.vcops.platform.api.model.placement;

import java.io.Serializable;

public class TargetImpactData implements Serializable {
  private static final long serialVersionUID = 1L;

  private boolean isOrigTarget;
  private boolean isNewTarget;
  private PlacementObject targetBefore;
  private PlacementObject targetAfter;
  private boolean withMissingData = false;

  public boolean isOrigTarget() {
    return isOrigTarget;
  }

  public void setOrigTarget(boolean isOrigTarget) {
    this.isOrigTarget = isOrigTarget;
  }

  public boolean isNewTarget() {
    return isNewTarget;
  }

  public void setNewTarget(boolean isNewTarget) {
    this.isNewTarget = isNewTarget;
  }

  public PlacementObject getTargetBefore() {
    return targetBefore;
  }

  public void setTargetBefore(PlacementObject targetBefore) {
    this.targetBefore = targetBefore;
  }

  public PlacementObject getTargetAfter() {
    return targetAfter;
  }

  public void setTargetAfter(PlacementObject targetAfter) {
    this.targetAfter = targetAfter;
  }

  public boolean isWithMissingData() {
    return withMissingData;
  }

  public void setWithMissingData(boolean withMissingData) {
    this.withMissingData = withMissingData;
  }

  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();

    // Reads targetBefore's name, so toString needs targetBefore to be set; a null targetAfter is
    // simply appended as "null".
    sb.append("\nName = " + targetBefore.getName());
    sb.append("\nIs original target = ").append(isOrigTarget);
    sb.append(", is new target = ").append(isNewTarget);
    sb.append(", has missing data = ").append(withMissingData);

    sb.append("\n===Target before placement===").append(targetBefore);
    sb.append("\n===Target after placement===").append(targetAfter);

    return sb.toString();
  }
}
