package com.vmware.statsplatform.activity.api;

import java.io.Serializable;
import java.util.List;

/**
 * The ActivityExecutionContext is an interface that lets an ActivityPhase object
 * interact with the activity execution it is running in.
 */
public interface ActivityExecutionContext {
  /**
   * Gets the unique ID of this activity execution.
   * 
   * @return the ID of this executing activity. 
   */
  String getId();
 
  /**
   * Gets the parent ID of this activity, if any.
   * @return the ID of the parent of this executing activity, or null if there is no
   * parent.
   */
  String getParentId();
  
  /**
   * Gets the name of the activity being executed.
   * @return the name of the executing activity.
   */
  String getActivityName();
  
  /**
   * Gets the class of the activity being executed.
   * @return the class of the executing activity.
   */
  String getActivityClass();
  
  /**
   * Gets the entity that is being operated on 
   * by the activity execution.
   * 
   * @return the executing activity's entity.
   */
  ActivityEntity getEntity();

  /**
   * Gets the time when the activity began to execute.
   * @return the start time of the activity.
   */
  long getStartTime();
  
  /**
   * Gets the ID of the phase that is currently running. 
   * @return the ID of the phase currently running.
   */
  int getCurrentPhaseId();
  
  /**
   * Gets the execution arguments that were passed in for
   * the activity. 
   * 
   * @return The execution arguments for the activity.
   */
  ActivityExecutionArguments getArguments();

  /**
   * Gets activity user data for the activity. User data is entirely
   * dependent on the implementation of the activity.
   * 
   * @return the activity's current user data.
   */
  ActivityUserData getData();
  
  /**
   * Saves the activity user data.
   * @param userData the activity's new user data.
   */
  void saveData(ActivityUserData userData);

  /**
   * Gets a value from the activity user data.
   * @param name The name of the data to get.
   * @return The value of the data, or {@code null} if the data does not exist
   *     in the user data.
   */
  Serializable getData(String name);

  /**
   * Saves a value into the activity user data.
   * @param name The name of the value.
   * @param value The value.
   */
  void saveData(String name, Serializable value);
  
  /**
   * Saves the activity results for the activity execution in progress. The 
   * results may be retrieved by an ActivityExecutionFuture associated with
   * the activity.
   * @param results The activity results.
   */
  void saveResults(Serializable results);
  
  /**
   * Executes a child activity of the activity currently being executed.
   * @param activityName The name of the activity to execute.
   * @param entity The entity to run against
   * @param arguments The arguments for the child activity.
   * @return The future for the child activity.
   * @throws ActivityNotFoundException if the activity name is unrecognized
   *     (for example, not registered).
   */
  ActivityExecutionFuture executeChildActivity(String activityName, ActivityEntity entity, ActivityExecutionArguments arguments) throws ActivityNotFoundException;

  /**
   * Executes a child activity of the activity currently being executed.
   * @param activityDefinition The definition of the activity to execute.
   * @param entity The entity to run against
   * @param arguments The arguments for the child activity.
   * @return The future for the child activity.
   */
  ActivityExecutionFuture executeChildActivity(ActivityDefinition activityDefinition, ActivityEntity entity, ActivityExecutionArguments arguments);

  /**
   * Gets a list of futures for the child activities created by the activity
   * currently in execution.
   * @return A list of child activity futures created by the execution.
   */
  List<ActivityExecutionFuture> getChildActivities();
  
  /**
   * Gets a list of futures for the child activities created during the given
   * phase by the activity currently in execution.
   * @param phaseId the phase in which the child activity was created.
   * @return A list of child activity futures created by the execution in
   *     the given phase.
   */
  List<ActivityExecutionFuture> getChildActivities(int phaseId);

  /**
   * Gets a list of futures for all child activities of the activity
   * currently in execution.
   * 
   * @return List of all child activity futures.
   */
  List<ActivityExecutionFuture> getAllChildActivities();

}
