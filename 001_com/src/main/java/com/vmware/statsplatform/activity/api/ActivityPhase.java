package com.vmware.statsplatform.activity.api;

/**
 * A phase's ID must be non-null and non-empty, and unique within one ActivityDefinition; its
 * Builder rejects anything else. The retry delay is in milliseconds. A phase that should never
 * retry returns false from shouldRetry(), as Builder.NullPhase does.
 */
public interface ActivityPhase {
  /**
   * Gets the ID of the phase.
   * @return the ID of the activity phase.
   */
  String getId();
  
  /**
   * Executes the phase.
   * @param context The execution context for the activity phase.
   * @return the phase result.
   * @throws Exception if the phase fails.
   */
  String execute(ActivityExecutionContext context) throws Exception;

  /**
   * Determines whether the execute() method that failed with exception {@code exception} 
   * should be called again.
   * 
   * @param context The execution context for the activity phase to execute. This
   *     context is the same context that execute() would receive.
   * @param retryCount The number of times the phase has been retried.
   * @param exception The exception that occurred during execution.
   * @return True if execute should be called again. False if not.
   */
  boolean shouldRetry(ActivityExecutionContext context, int retryCount, Exception exception);
  
   /**
    * Gets the amount of time to wait before the execute()
    * method should be called again.
    * 
    * @param context The execution context for the phase to execute.
    * @param retryCount The number of times the phase has been retried.
    * @param exception The exception that occurred during execution.
    * @return number of milliseconds to wait before calling execute again.
    */
   long getRetryDelay(ActivityExecutionContext context, int retryCount, Exception exception);

}
