package com.vmware.statsplatform.activity.api;

import java.util.concurrent.TimeoutException;

/**
 * An ActivityExecutionFuture represents a single execution of an activity
 * and gives access to its results.
 */
public interface ActivityExecutionFuture {
  /**
   * Gets the unique ID of this activity execution. 
   * 
   * Follows definition of unique execution ID from
   * {@link com.vmware.statsplatform.activity.api.ActivityExecutionContext#getId()}.
   * 
   * @return the ID of the activity execution. 
   */
  String getExecutionId();
  
  /**
   * Gets the name of the executing activity.
   * @return the activity's name
   */
  String getActivityName();

  /**
   * Gets the entity that is being operated on 
   * by the activity execution.
   * 
   * @return the executing activity's entity.
   */
  ActivityEntity getEntity();

  /**
   * Queries whether the future's activity execution has completed.
   * 
   * @return true if the activity execution is done, false if not.
   */
  boolean isComplete();
  
  /**
   * Gets the final results of the activity execution.
   * @return the results of the activity.
   * @throws ActivityNotFoundException if the activity execution is not known.
   * @throws java.util.concurrent.TimeoutException if the activity did not complete in time.
   * @throws java.lang.InterruptedException if the thread was interrupted while waiting. 
   */
  ActivityExecutionResults getResults() throws ActivityNotFoundException, TimeoutException, InterruptedException;

  /**
   * Gets the final results of the activity execution.
   * @param timeout A timeout, in milliseconds, to wait for the activity to
   *     complete.
   * @return the results of the activity.
   * @throws ActivityNotFoundException if the activity execution is not known.
   * @throws TimeoutException if the activity did not complete before the
   *     timeout ran out.
   * @throws java.lang.InterruptedException if the thread was interrupted while waiting. 
   */
  ActivityExecutionResults getResults(long timeout) throws ActivityNotFoundException, TimeoutException, InterruptedException;
  
  /**
   * Check the state of an activity, and return the activity results as
   * appropriate.
   * @return A non-null activity execution results object if the activity has
   *     completed, or {@code null} if the activity has not yet completed.
   *     The exception that occurred (if any) can be obtained from the
   *     results object.
   * @throws ActivityNotFoundException if the activity execution is not known.
   * @throws TimeoutException if the check timed out.
   * @throws java.lang.InterruptedException if the thread was interrupted while waiting. 
   */
  ActivityExecutionResults checkResults() throws ActivityNotFoundException, TimeoutException, InterruptedException;
}
