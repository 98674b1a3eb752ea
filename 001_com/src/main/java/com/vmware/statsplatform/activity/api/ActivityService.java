package com.vmware.statsplatform.activity.api;

import java.util.Collection;
import java.util.Set;

/**
 * The ActivityService class operates as a work manager for
 * activities.
 *  
 * {@code execute} returns an ActivityExecutionFuture object, which may be used to monitor
 * the state of the execution.
 */
public interface ActivityService {
  /** The default priority for most activities */
  public static final int DEFAULT_PRIORITY = 100;
  
  /**
   * Registers an activity description.
   * @param desc the activity description of an activity to register.
   *    
   * @throws DuplicateActivityException if an activity with this id is already
   *     registered in the system.
   */
  public void registerActivity(ActivityDefinition desc) throws DuplicateActivityException;
  
  /**
   * Gets the activity definition associated with the activity name, if any.
   * @param activityName The name of the activity to look up.
   * @return The activity definition with the specified name, if found.
   * @throws ActivityNotFoundException if the activity name is not registered.
   */
  public ActivityDefinition findActivity(String activityName) throws ActivityNotFoundException;

  /**
   * Gets all activity names known to the ActivityService. 
   * @return A collection of the names of all activities.
   */
  public Collection<String> getAllActivityNames();
  
  /**
   * Asynchronously begins the execution of an activity. The activity
   * executes using the default priority DEFAULT_PRIORITY.
   * 
   * @param activityName the name of the activity to be executed.
   * @param entity the entity against which to execute.
   * @param arguments any custom arguments for the given activity.
   * @return The execution future of the new activity execution.
   * @throws ActivityNotFoundException if the activity name is unknown to the ActivityService.
   */
  public ActivityExecutionFuture execute(String activityName, ActivityEntity entity, 
    ActivityExecutionArguments arguments) throws ActivityNotFoundException;

  /**
   * Asynchronously begins the execution of an activity with the given priority.
   * 
   * @param activityName the name of the activity to be executed.
   * @param entity the entity against which to execute.
   * @param arguments any custom arguments for the given activity.
   * @param priority The relative priority to execute the activity. 
   * @return The execution future of the new activity execution.
   * @throws ActivityNotFoundException if the activity name is unknown to the ActivityService.
   */
  public ActivityExecutionFuture execute(String activityName, ActivityEntity entity, 
    ActivityExecutionArguments arguments, int priority) throws ActivityNotFoundException;
  
  /**
   * Asynchronously begins the execution of an activity described by the 
   * activity description. The activity executes using the
   * default priority DEFAULT_PRIORITY.
   * 
   * @param activityDefinition the activity definition
   * @param entity the entity against which to execute.
   * @param arguments any custom arguments for the given activity.
   * @return ActivityExecutionFuture The execution future of the new activity execution.
   */
  public ActivityExecutionFuture execute(ActivityDefinition activityDefinition, 
    ActivityEntity entity, ActivityExecutionArguments arguments);

  /**
   * Asynchronously begins the execution of an activity described by the 
   * activity description with the given priority.
   * 
   * @param activityDefinition the activity definition
   * @param entity the entity against which to execute.
   * @param arguments any custom arguments for the given activity.
   * @param priority the priority with which to execute the activity.
   * @return The execution future of the new activity execution.
   */
  public ActivityExecutionFuture execute(ActivityDefinition activityDefinition, 
    ActivityEntity entity, ActivityExecutionArguments arguments, int priority);

  /**
   * Gets the execution future for the activity with the given execution ID.
   * 
   * @param executionId the ID of the execution.
   * @return the future for the activity with the given ID.
   * @throws ActivityNotFoundException if an activity with the given ID was not found.
   */
  public ActivityExecutionFuture getActivityFuture(String executionId) throws ActivityNotFoundException;
  
  /**
   * Creates a custom activity executor. Activities named in the set of
   * custom executor activity names are scheduled on the custom executor.
   * 
   * @param executorName the name of the custom executor.
   * @param threadCount the number of threads created for the custom executor.
   * @param activityNames the names of the activities scheduled 
   *     by the custom executor.
   */
  public void createCustomActivityExecutor(String executorName, int threadCount, Set<String> activityNames);
}
