/*
 * Wraps one OptimizationStatus in a serializable result whose final field is fixed at construction
 * and may be null.
 */
package com.vmware.vcops.platform.api.model.placement;

import java.io.Serializable;

/**
 * Optimization status of one container.
 */
public class OptimizationStatusResult implements Serializable {

   private static final long serialVersionUID = 1L;

   private final OptimizationStatus status;

   public OptimizationStatusResult(OptimizationStatus status) {
      this.status = status;
   }

   public OptimizationStatus getStatus() {
      return status;
   }
}
