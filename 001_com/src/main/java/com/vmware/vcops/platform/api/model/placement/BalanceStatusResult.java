/*
 * Wraps one BalanceStatus in a serializable result whose final field cannot change after
 * construction, though it may be null.
 */
package com.vmware.vcops.platform.api.model.placement;

import java.io.Serializable;

/**
 * Balance status of one container.
 */
public class BalanceStatusResult implements Serializable {

   private static final long serialVersionUID = 1L;

   private final BalanceStatus status;

   public BalanceStatusResult(BalanceStatus status) {
      this.status = status;
   }

   public BalanceStatus getStatus() {
      return status;
   }
}
