/*
 * Pairs a UUID with one TargetImpactData; both values come from the constructor, may be null, and
 * can be replaced later through setters.
 */
package com.vmware.vcops.platform.api.model.placement;

import java.io.Serializable;
import java.util.UUID;

public class TargetImpactMap implements Serializable {
  private static final long serialVersionUID = 1L;

  private UUID uuid;
  private TargetImpactData targetImpactData;

  public TargetImpactMap(UUID uuid, TargetImpactData targetImpactData) {
    this.uuid = uuid;
    this.targetImpactData = targetImpactData;
  }

  public UUID getUuid() {
    return uuid;
  }

  public void setUuid(UUID uuid) {
    this.uuid = uuid;
  }

  public TargetImpactData getTargetImpactData() {
    return targetImpactData;
  }

  public void setTargetImpactData(TargetImpactData targetImpactData) {
    this.targetImpactData = targetImpactData;
  }

  @Override
  public String toString() {
    // String concatenation prints "null" for a missing impact data, otherwise it uses that data's
    // multi-line toString, which needs its targetBefore set.
    return "Target impact data of " + uuid + "\n" + targetImpactData;
  }
}
