package com.vmware.statsplatform.activity.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Object to hold execution-time arguments for an activity. These arguments
 * are passed to an activity execution method.
 */
public class ActivityExecutionArguments implements Serializable {
  /**
   * This is never null after construction. It is always the object's own HashMap, so later changes
   * to the caller's map don't show here. Null names and values are allowed.
   */
  private Map<String, Serializable> arguments;
  
  private static final long serialVersionUID = 1L;
  
  /**
   * Creates an ActivityExecutionArguments from a copy of the given map. A
   * null or empty map gives empty arguments.
   * @param arguments The arguments.
   */
  public ActivityExecutionArguments(Map<String, Serializable> arguments) {
    // A null or empty input gives an empty map with room for one entry.
    if (arguments == null || arguments.isEmpty()) {
      this.arguments = new HashMap<String, Serializable>(1);
    } else {
      this.arguments = new HashMap<String, Serializable>(arguments);  
    }
  }
  
  /**
   * Gets an argument passed to the activity.
   * @param name The name of the argument.
   * @return The value of the argument, or {@code null} if the 
   *     name is not in the arguments.
   */
  public Serializable get(String name) {
    return arguments.get(name);
  }
  
  /**
   * Gets a copy of the names of all arguments currently
   * associated with the activity execution.
   * @return a new collection of all argument names.
   */
  public Collection<String> getAllNames() {
    // This returns a copy, so changing the returned collection doesn't touch the arguments.
    return new ArrayList<String>(arguments.keySet());
  }

  /**
   * Returns whether the arguments set is empty.
   * @return {@code true} if there are no arguments associated with the
   *     activity execution; {@code false} if not.
   */
  public boolean isEmpty() {
    return arguments.isEmpty();
  }
  
  /**
   * Gets an unmodifiable map of the arguments.
   * @return an unmodifiable map containing the execution arguments for the activity.
   */
  public Map<String, Serializable> getArguments() {
    // The map itself is read-only, but mutable values inside it can still be changed through it.
    return Collections.unmodifiableMap(arguments);
  }
  
  public int hashCode() {
    return arguments.hashCode();
  }
  
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof ActivityExecutionArguments)) {
      return false;
    }
    
    ActivityExecutionArguments other = (ActivityExecutionArguments)o;    
    return arguments.equals(other.arguments);
  }
  
  /**
   * Uses the map's toString method to print the arguments.
   */
  public String toString() {
    if (arguments == null) {
      return super.toString();
    }
    
    return arguments.isEmpty() ? "Empty arguments" : arguments.toString();
  }
  
  /**
   * Builder for arguments.
   */
  public static class Builder {
    private Map<String, Serializable> arguments = new HashMap<String, Serializable>();
    
    /**
     * Adds an argument to the builder, then returns a pointer to the builder.
     * @param name The name of the argument.
     * @param value The value of the argument.
     * @return A pointer to the builder.
     */
    public Builder addArgument(String name, Serializable value) {
      // Adding a name again replaces its earlier value.
      arguments.put(name, value);
      return this;
    }
    
    /**
     * Build the arguments.
     * @return An ActivityExecutionArguments object containing arguments added
     *     to the builder.
     */
    public ActivityExecutionArguments build() {
      // The constructor copies this map, so later addArgument() calls don't change objects already
      // built.
      return new ActivityExecutionArguments(arguments);
    }
  }
}
