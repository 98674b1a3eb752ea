package com.vmware.vcops.platform.api.model.placement;

import java.io.Serializable;

/**
 * A workload to place, count times over. Subclasses say how the workload is described.
 */
public abstract class WorkloadProfile implements Serializable {
  private static final long serialVersionUID = 1L;

  protected int count;

  public int getCount() {
    return count;
  }

  public void setCount(int count) {
    this.count = count;
  }
}
