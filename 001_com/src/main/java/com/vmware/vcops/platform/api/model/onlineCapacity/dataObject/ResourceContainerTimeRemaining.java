/*
 * Pairs a resource container key with a time-remaining value in public final fields set once by
 * the constructor; either value may be null.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity.dataObject;

public class ResourceContainerTimeRemaining {
   public final String resourceContainerKey;
   public final Integer timeRemaining;

   public ResourceContainerTimeRemaining(String resourceContainerKey, Integer timeRemaining) {
      this.resourceContainerKey = resourceContainerKey;
      this.timeRemaining = timeRemaining;
   }
}
