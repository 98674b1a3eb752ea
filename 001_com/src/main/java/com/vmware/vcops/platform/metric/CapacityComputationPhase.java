package com.vmware.vcops.platform.metric;

/**
 * A compute outcome can have phases: first compute or second compute
 */
public enum CapacityComputationPhase {
   /**
    * This is when the capacity computation is executing for the first time.
    */
   FIRST,
   /**
    * This is when the capacity computation is executing in the second phase.
    */
   SECOND;
}
