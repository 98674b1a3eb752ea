package com.vmware.statsplatform.activity.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Object to hold user-defined data for an activity, as a map of names to
 * serializable values.
 */
public class ActivityUserData implements Serializable {
  
  /**
   * This is never null, and it is always this object's own HashMap. Null names and values are
   * allowed, and contains() tells a stored null apart from a missing name.
   */
  private Map<String, Serializable> data;
  
  private static final long serialVersionUID = 1L;

  /**
   * Constructs a new empty user data.
   */
  public ActivityUserData() {
    data = new HashMap<String, Serializable>();
  }
  
  /**
   * Constructs copy of a user data. The new object may be modified,
   * but the changes are not reflected in the copied user data and vice
   * versa. Values are copied using a shallow copy.  
   * @param original The original ActivityUserData object.
   */
  public ActivityUserData(ActivityUserData original) {
    // A null original throws NullPointerException here. The map constructor below treats null as
    // empty instead.
    data = new HashMap<String, Serializable>(original.data);
  }

  /**
   * Constructs a new ActivityUserData object with data copied from
   * an existing map.
   * @param input the map used to initiate the values of ActivityUserData object.
   */
  public ActivityUserData(Map<String, Serializable> input) {
    // A null map gives empty data. Otherwise the entries are copied, so later changes to the input
    // are not seen.
    if(input == null){
      data = new HashMap<String, Serializable>();
    }
    else {
      data = new HashMap<String, Serializable>(input);
    }
  }
  
  /**
   * Gets a value from the activity user data.
   * @param name The name of the value to get.
   * @return The value of the property.
   */
  public Serializable get(String name) {
    return data.get(name);
  }
  
  /**
   * Puts a value into the activity's user data.
   * @param name The key of the value.
   * @param value The data value.
   * @return The previous value assigned to the name, if any.
   */
  public Serializable put(String name, Serializable value) {
    // A null return can mean either no earlier entry or a stored null. Use contains() to tell them
    // apart.
    return data.put(name, value);
  }
  
  /**
   * Removes a value from the activity user data.
   * @param name The name of the value to remove.
   * @return The value previously associated with the key.
   */
  public Serializable remove(String name) {
    return data.remove(name);
  }
  
  /**
   * Gets an unmodifiable map of the data. Objects returned by the map may
   * still be modified directly if they are themselves modifiable.
   * @return an unmodifiable map containing the internal data objects of this object. 
   */
  public Map<String, Serializable> getData() {
    // This is a live view, so later put(), remove() and clear() calls show through it.
    return Collections.unmodifiableMap(data);
  }
  
  /**
   * Tests whether the user data contains an object with the given name.
   * Values with {@code null} associated with the name return {@code true}.
   * @param name The name to test for.
   * @return {@code true} if data exists in the collection with the specified
   *     name, whether the data's value is {@code null} or not; {@code false}
   *     if no value is associated with the name.
   */
  public boolean contains(String name) {
    return data.containsKey(name);
  }
  
  /**
   * Gets a copy of the names of all user-defined data currently
   * associated with the activity.
   * @return a new collection of all property names.
   */
  public Collection<String> getAllNames() {
    return new ArrayList<String>(data.keySet());
  }
  
  /**
   * Clears the user data of all contents.
   */
  public void clear() {
    data.clear();
  }
  
  /**
   * Returns true if there is no data.
   * @return {@code true} if there is no data, {@code false} if there is data.
   */
  public boolean isEmpty() {
    return data.isEmpty();
  }
  
  /**
   * Equality and the hash follow the current contents. Changing an object while it sits in a
   * hash-based collection leaves it in the wrong bucket.
   */
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    
    if (!(o instanceof ActivityUserData)) {
      return false;
    }
    
    ActivityUserData other = (ActivityUserData) o;
    return data.equals(other.data);
  }
  
  public int hashCode() {
    return data.hashCode();
  }
  
  public String toString(){
    return data.toString();
  }
}
