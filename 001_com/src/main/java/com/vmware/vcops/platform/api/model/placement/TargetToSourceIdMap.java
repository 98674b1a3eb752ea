package com.vmware.vcops.platform.api.model.placement;

import java.io.Serializable;
import java.util.UUID;

/**
 * Mutable bean linking one target UUID to two UUID arrays, sourceUuids and outSourceUuids. Setters
 * store the given arrays and getters return them without copying, so a caller's later change to an
 * array is visible through this object.
 */
public class TargetToSourceIdMap implements Serializable {
  private static final long serialVersionUID = 1L;

  private UUID targetUuid;
  private UUID[] sourceUuids;
  private UUID[] outSourceUuids;

  public UUID getTargetUuid() {
    return targetUuid;
  }

  public void setTargetUuid(UUID targetUuid) {
    this.targetUuid = targetUuid;
  }

  public UUID[] getSourceUuids() {
    return sourceUuids;
  }

  public void setSourceUuids(UUID[] sourceUuids) {
    this.sourceUuids = sourceUuids;
  }

  public UUID[] getOutSourceUuids() {
    return outSourceUuids;
  }

  public void setOutSourceUuids(UUID[] outSourceUuids) {
    this.outSourceUuids = outSourceUuids;
  }
}
