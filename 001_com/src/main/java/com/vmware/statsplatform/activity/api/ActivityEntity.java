package com.vmware.statsplatform.activity.api;

import java.io.Serializable;

/**
 * A class representing an entity on which an activity executes. An entity is 
 * given by an entity ID.
 */
public class ActivityEntity implements Serializable {
  private static final long serialVersionUID = 1L;

  private final String entityId;
  
  /**
   * Rejecting null and empty IDs here means equals() and hashCode() can never hit a null entityId.
   */
  public ActivityEntity(String entityId) {
    if (entityId == null || entityId.isEmpty()) {
      throw new IllegalArgumentException("Invalid entity id");
    }

    this.entityId = entityId;
  }
  
  /**
   * Gets the ID of the entity.
   * @return the entity ID of the ActivityEntity object.
   */
  public String getEntityId() {
    return entityId;
  }
  
  /**
   * Two ActivityEntity objects are equals iff their entity IDs are equal. An
   * ActivityEntity is not equal to a different object type.
   * 
   * @param o The object to compare 
   * @return {@code true} if the objects are equal; {@code false} if not.
   */
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    
    if (!(o instanceof ActivityEntity)) {
      return false;
    }
    
    ActivityEntity other = (ActivityEntity) o;
    // Equality and the hash depend only on the ID. Two entities with the same ID are the same key
    // in maps and sets.
    return entityId.equals(other.entityId);
  }
  
  @Override
  public int hashCode() {
    return entityId.hashCode();
  }
  
  /**
   * The ActivityEntity toString() method returns the entity ID.
   * @return The entity ID of the entity.
   */
  public String toString() {
    return entityId;
  }
}
