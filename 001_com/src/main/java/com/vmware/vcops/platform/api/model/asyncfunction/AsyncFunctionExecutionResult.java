package com.vmware.vcops.platform.api.model.asyncfunction;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.io.Serializable;

/**
 * The state of an asynchronously submitted function, with its result once COMPLETED or its
 * failure message once FAILED. INVALID_REQUEST_ID also covers a request of another user.
 */
public class AsyncFunctionExecutionResult<T extends Serializable> extends PlatformResult {

   private static final long serialVersionUID = 1L;

   public enum FunctionExecutionStatus {
      INVALID_REQUEST_ID,
      IN_PROGRESS,
      FAILED,
      COMPLETED
   }

   private FunctionExecutionStatus status;
   private T result;
   private String failureMessage;

   public AsyncFunctionExecutionResult(FunctionExecutionStatus status, T result) {
      this.status = status;
      this.result = result;
   }

   /**
    * Error form: the status stays null.
    */
   public AsyncFunctionExecutionResult(String errorMessage, PlatformTracer tracer) {
      super(errorMessage, tracer);
   }

   public FunctionExecutionStatus getStatus() {
      return status;
   }

   public T getResult() {
      return result;
   }

   public String getFailureMessage() {
      return failureMessage;
   }

   public void setFailureMessage(String failureMessage) {
      this.failureMessage = failureMessage;
   }

   @Override
   public String toString() {
      return "AsyncFunctionExecutionResult [status=" + status + ", failureMessage=" + failureMessage + "]";
   }
}
