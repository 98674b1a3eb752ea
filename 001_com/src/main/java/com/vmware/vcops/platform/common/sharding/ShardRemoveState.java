package com.vmware.vcops.platform.common.sharding;

/**
* State of shard remove process
*/
public enum ShardRemoveState {
   /**
    * Order matches the lifecycle, from not started through running to an end state.
    */
   NONE,
   RUNNING,
   FAILED,
   FINISHED,
   STOPPING,
   STOPPED
}
