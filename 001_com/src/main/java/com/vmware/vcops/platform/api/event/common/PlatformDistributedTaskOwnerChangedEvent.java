/*
 * Records the handover of a distributed task from one executor to another as a
 * DISTRIBUTED_TASK_OWNER_CHANGED event. All three strings are fixed at construction. Only the two
 * executors have getters, and the task name can be read only through toString.
 */
package com.vmware.vcops.platform.api.event.common;

public class PlatformDistributedTaskOwnerChangedEvent extends PlatformEvent {

   private static final long serialVersionUID = -5947126735705363505L;

   private final String taskName;
   private final String currentExecutor;
   private final String prevExecutor;

   public PlatformDistributedTaskOwnerChangedEvent(String taskName, String currentExecutor, String prevExecutor) {
      super(PlatformEventEnum.DISTRIBUTED_TASK_OWNER_CHANGED);
      this.taskName = taskName;
      this.currentExecutor = currentExecutor;
      this.prevExecutor = prevExecutor;
   }

   public String getCurrentExecutor() {
      return currentExecutor;
   }

   public String getPrevExecutor() {
      return prevExecutor;
   }

   /**
    * String concatenation prints null fields as "null", so a null prevExecutor yields "Previous
    * executor null departed."
    */
   public String toString(){
      return "Distributed task " + taskName + " is taken by " + currentExecutor + ". Previous executor " + prevExecutor + " departed.";
   }
}
