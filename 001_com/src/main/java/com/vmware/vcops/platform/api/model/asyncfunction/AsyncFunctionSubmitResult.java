/*
 * Extends PlatformResult with a task UUID. The UUID constructor reports a submitted task, while
 * the message-and-tracer constructor hands error details to the superclass and leaves taskID null.
 */
package com.vmware.vcops.platform.api.model.asyncfunction;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.UUID;

public class AsyncFunctionSubmitResult extends PlatformResult {

   private static final long serialVersionUID = 8001489983734777071L;
   private UUID taskID;
   
   public AsyncFunctionSubmitResult(UUID taskID) {
      this.taskID = taskID;
   }
   
   /**
    * Leaves taskID null until setTaskID fills it.
    */
   public AsyncFunctionSubmitResult () {}
   
   public AsyncFunctionSubmitResult(String errorMessage, PlatformTracer platFormTracer) {
      super (errorMessage, platFormTracer);
   }
   
   public UUID getTaskID() {
      return taskID;
   }

   public void setTaskID(UUID taskID) {
      this.taskID = taskID;
   }
   
   @Override
   public String toString() {
      // Prints only taskID, so error details held by the superclass do not appear.
      return "AsyncFunctionResult [taskID=" + taskID + "]";
   }
   
}
