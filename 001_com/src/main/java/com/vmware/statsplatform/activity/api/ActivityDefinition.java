package com.vmware.statsplatform.activity.api;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * An ActivityDefinition describes the behavior of an activity. It is used to
 * register a new activity type with the activity service. An
 * ActivityDefinition is created with its {@link Builder}.
 */
public class ActivityDefinition {
  /**
   * A built definition always has a non-null name, class, start ID and rollback ID, and both IDs
   * are keys in phases. The map is the builder's own map, not a copy, so phases the builder adds
   * after build() also show up here.
   */
  private final String activityName;
  private final String activityClass;
  private final Map<String, ActivityPhase> phases;
  private final String startPhaseId;
  private final String rollbackPhaseId;
  
  static Logger logger = LogManager.getLogger(ActivityDefinition.class);

  private ActivityDefinition(String activityName, String activityClass, Map<String, ActivityPhase> phases, 
      String startPhaseId, String rollbackPhaseId) {
    this.activityName = activityName;
    this.activityClass = activityClass;
    this.phases = phases;
    this.startPhaseId = startPhaseId;
    this.rollbackPhaseId = rollbackPhaseId;
  }
  
  /**
   * Gets the name of the activity.
   * @return The name of the activity.
   */
  public String getActivityName() {
    return activityName;
  }
  
  /**
   * Gets the class of the activity.
   * @return The class of the activity.
   */
  public String getActivityClass() {
    return activityClass;
  }
  
  /**
   * Gets the starting phase of the activity.
   * @return The starting phase of the activity.
   */
  public ActivityPhase getStartPhase() {
    // This is never null on a built definition, because build() requires a start phase and
    // setStartPhase() puts it in the map.
    return phases.get(startPhaseId);
  }
  
  /**
   * Gets the ID of the starting phase of the activity.
   * @return The ID of the starting phase of the activity.
   */
  public String getStartPhaseId() {
    return startPhaseId;
  }
  
  /**
   * Gets the rollback phase of the activity.
   * @return The rollback phase of the activity.
   */
  public ActivityPhase getRollbackPhase() {
    // This is never null on a built definition, because build() adds a NullPhase when no rollback
    // phase was set.
    return phases.get(rollbackPhaseId);
  }
  
  /**
   * Gets the ID of the rollback phase of the activity.
   * @return The ID of the rollback phase of the activity.
   */
  public String getRollbackPhaseId() {
    return rollbackPhaseId;
  }
  
  /**
   * Gets the phase for the specific ID, if it exists; otherwise {@code null}.
   * @param phaseId The ID of the phase to retrieve
   * @return A phase in the activity, or {@code null} if the phase does not
   *     exist in this activity.
   */
  public ActivityPhase getPhase(String phaseId) {
    return phases.get(phaseId);
  }
  
  /**
   * Returns whether the activity has the specified phase ID.
   * @param phaseId The ID to test for.
   * @return {@code true} if the activity has the phase, {@code false} if not.
   */
  public boolean hasPhase(String phaseId) {
    return phases.containsKey(phaseId);
  }
  
  /**
   * Returns the number of phases in this activity.
   * @return The number of phases in this activity.
   */
  public int getPhaseCount() {
    return phases.size();
  }
  
  @Override
  public String toString() {
    // Phases are listed in HashMap order, not the order they were added. One phase can't be both
    // start and rollback, since a second add of the same ID throws, so the else-if loses no label.
    StringBuilder sb = new StringBuilder("Activity: " + activityName + ":" + activityClass);
    sb.append("\n");

    for (ActivityPhase phase : phases.values()) {
      String phaseId = phase.getId();
      sb.append(phaseId);
      if (startPhaseId.equals(phaseId)) {
        sb.append(" [Start]");
      } else if (rollbackPhaseId.equals(phaseId)) {
        sb.append(" [Rollback]");
      }
      sb.append("\n");
    }  
    
    return sb.toString();
  }
  /**
   * The builder for an ActivityDefinition.
   */
  public static class Builder {
    private String activityName;
    private String activityClass;
    private String startPhaseId;
    private String rollbackPhaseId;
    
    private final Map<String, ActivityPhase> phases;

    /**
     * A phase that does absolutely nothing.
     */
    public static class NullPhase implements ActivityPhase {
      private static final String id = "Builder Generated Null Phase";
      
      /**
       * Gets the phase ID.
       * @return The phase ID.
       */
      public String getId() {
        return id;
      }

      /**
       * Executes the phase. Does nothing.
       * @param context The context for the phase.
       * @return null.
       */
      public String execute(ActivityExecutionContext context) {
        // NOP
        return null;
      }

      /**
       * Determines whether the phase should be executed again given the
       * specified exception.
       * @param context The context for the phase.
       * @param retryCount The number of times this method has already been called.
       * @param exception The exception that occurred from calling the execute()
       *     method.
       * @return {@code false} (the phase should not be retried)
       */
      public boolean shouldRetry(ActivityExecutionContext context, int retryCount, Exception exception) {
        return false;
      }

      /**
       * Gets the delay before the next execution of the phase.
       * @param context The context for the phase.
       * @param retryCount The number of times this method has already been called.
       * @param exception The exception that occurred from calling the execute()
       *     method.
       * @return 0 (no delay before next execution)
       */
      public long getRetryDelay(ActivityExecutionContext context, int retryCount, Exception exception) {
        return 0;    
      }  
      
    }
    
    /**
     * Constructs a new builder.
     */
    public Builder() {
      activityName = null;
      startPhaseId = null;
      rollbackPhaseId = null;
      
      this.phases = new HashMap<String, ActivityPhase>();
    }
    
    /**
     * Sets the name of the activity.
     * @param activityName The name of the activity. 
     * @return A reference to the builder.
     * @throws IllegalArgumentException if the name is null.
     */
    public Builder setActivityName(String activityName) {
      if (activityName == null) {
        throw new IllegalArgumentException("Null activity name");
      }
      
      this.activityName = activityName;
      return this;
    }
    
    /**
     * Sets the class of the activity. If no class is set, build() uses the
     * activity name followed by "_CLASS".
     * @param activityClass The name of the activity class.
     * @return A reference to the builder.
     * @throws IllegalArgumentException if the class is null.
     */
    public Builder setActivityClass(String activityClass) {
      if (activityClass == null) {
        throw new IllegalArgumentException("Null activity class");
      }
      
      this.activityClass = activityClass;
      return this;
    }
    /**
     * Sets the start phase for the activity. The phase is added as if it
     * were added to the builder by addPhase().
     * @param phase the new start phase 
     * @return a pointer to the builder.
     * @throws IllegalArgumentException if the phase or its ID is null or empty,
     *     if a start phase has already been set, or a phase with the same ID
     *     has already been added.
     */
    public Builder setStartPhase(ActivityPhase phase) {
      // The start-phase check comes before addPhase(). A rejected call then leaves the map
      // unchanged. If addPhase() throws on a duplicate, startPhaseId stays null.
      validatePhase(phase);
      if (startPhaseId != null) {
        throw new IllegalArgumentException("Cannot declare multiple start phases");
      }
          
      addPhase(phase);
      startPhaseId = phase.getId();
      return this;
    }

    /**
     * Sets the rollback phase for the activity. The phase is added as if it
     * were added to the builder by addPhase().
     * @param phase the new rollback phase 
     * @return a pointer to the builder.
     * @throws IllegalArgumentException if the phase or its ID is null or empty,
     *     if a rollback phase has already been set, or a phase with the same
     *     ID has already been added.
     */
    public Builder setRollbackPhase(ActivityPhase phase) {
      validatePhase(phase);
      if (rollbackPhaseId != null) {
        throw new IllegalArgumentException("Cannot declare multiple rollback phases");
      }
      
      addPhase(phase);
      rollbackPhaseId = phase.getId();
      return this;
    }
    
    /**
     * Adds a phase to the activity. 
     * @param phase The new phase.
     * @return A pointer to the builder.
     * @throws IllegalArgumentException if the phase is null, if the phase
     *     ID is null or an empty string, or if the phase ID is already in 
     *     the activity.
     */
    public Builder addPhase(ActivityPhase phase) {
      validatePhase(phase);
      
      String phaseId = phase.getId();
      // IDs are matched with String.equals, so "Load" and "load" count as two different phases.
      if (phases.containsKey(phaseId)) {
        throw new IllegalArgumentException("Duplicate phase id: " + phaseId);
      }

      phases.put(phaseId, phase);
      return this;
    }
    
    /*
     * Throws an exception if the phase is null or its ID is null or empty;
     * otherwise returns true.
     */
    private boolean validatePhase(ActivityPhase phase) {
      if (phase == null) {
        throw new IllegalArgumentException("Null phase");
      }
      
      String phaseId = phase.getId();
      if (phaseId == null || phaseId.isEmpty()) {
        throw new IllegalArgumentException("Null/empty phase id");
      }

      return true;
    }
    
    /**
     * Builds the activity definition described by the builder. A missing
     * activity class or rollback phase is replaced by a default.
     * @return A new ActivityDefinition.
     * @throws RuntimeException if the activity name or the start phase is
     *     not set.
     */
    public ActivityDefinition build()  {
      // This must run before the class default, which is built from the name.
      if (activityName == null)  {
        throw new RuntimeException("The activity name is not set");
      }

      if (activityClass == null) {
        // For example, the name "Collect" gives the class "Collect_CLASS".
        activityClass = activityName + "_CLASS";
        logger.info("Activity: " + activityName 
                     + " does not have an Activity Class, setting it to the default: " + activityClass);
      }
      
      // This throws before the NullPhase is added, so a failed build adds no phase.
      if (startPhaseId == null) {
        throw new RuntimeException("The starting phase is not set");
      }
      
      if (rollbackPhaseId == null) {
        logger.info("Activity: " + activityName 
                     + " does not have a rollback phase, use default null activity phase");
        // This goes through setRollbackPhase(), so the duplicate-ID and single-rollback rules
        // apply here too.
        setRollbackPhase(new NullPhase());
      }

      return new ActivityDefinition(activityName, activityClass, phases,  
                                    startPhaseId, rollbackPhaseId);
    }
  }
}
