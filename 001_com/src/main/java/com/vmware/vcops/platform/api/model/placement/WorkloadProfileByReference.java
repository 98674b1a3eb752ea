/*
 * Workload profile identified by an inventory reference UUID plus the count field inherited from
 * WorkloadProfile; both are fixed by the constructor.
 */
package com.vmware.vcops.platform.api.model.placement;

import java.io.Serializable;
import java.util.UUID;

/**
 * Class references the inventory objects by ID.
 */
public class WorkloadProfileByReference extends WorkloadProfile implements Serializable {
  private static final long serialVersionUID = 1L;

  private UUID invRefId;

  public WorkloadProfileByReference(UUID invRefId) {
    this.invRefId = invRefId;
    // A single reference defaults to a count of 1; the two-argument constructor accepts any count,
    // zero or negative included.
    this.count = 1;
  }

  public WorkloadProfileByReference(UUID invRefId, int count) {
    this.invRefId = invRefId;
    this.count = count;
  }

  public UUID getInvRefId() {
    return invRefId;
  }

  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();

    sb.append("\nInv ref id = ").append(invRefId);
    sb.append(", count = ").append(count);
    return sb.toString();
  }
}
