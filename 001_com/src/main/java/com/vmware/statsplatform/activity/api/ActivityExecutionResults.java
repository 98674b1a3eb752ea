package com.vmware.statsplatform.activity.api;

import java.io.Serializable;

/**
 * An ActivityExecutionResults contains information about the results of
 * an activity execution. The results are returned by a future.
 */
public interface ActivityExecutionResults {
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
   * Gets the completion state of the activity execution.
   * @return the completion state.
   */
  ActivityCompletionState getCompletionState();
  
  /**
   * Gets the time when execution of the activity terminated.
   * 
   * @return the terminate time of the activity execution.
   */
  long getCompletionTime();
  
  /**
   * Gets the final results of the activity execution.
   * @return the results of the activity; may be {@code null} if no results
   *     were saved.
   */
  Serializable getActivityResults();
  
  /**
   * Gets the exception that occurred when this execution was executing, if any.
   * 
   * @return the exception generated when running the activity. 
   */
  Exception getExecutionException();

  /**
   * Gets the exception that occurred when the rollback phase was executing, if any.
   * 
   * @return the exception generated when running the rollback phase.
   */
  Exception getRollbackException();

}
