/*
 * Carries one request UUID as a serializable parameter; only the constructor sets it and there is
 * no setter, so it cannot change afterwards.
 */
package com.vmware.vcops.platform.api.model.asyncfunction;

import java.io.Serializable;
import java.util.UUID;

public class AsyncFunctionExecutionParam implements Serializable {
   
   private static final long serialVersionUID = 5672581745121814946L;
   private UUID requestId;
   
   public AsyncFunctionExecutionParam(UUID requestId) {
      this.requestId = requestId;
   }
   
   public UUID getRequestId() {
      return requestId;
   }
}
