/*
 * Records one shard's name, the operation currently running on it, a deleted flag and a
 * synchronization timestamp, and uses all four in equals and hashCode. The State enum gives each
 * operation a numeric type code and display text.
 */
package com.vmware.vcops.platform.common;

import com.galvarex.alive.common.util.CommonConstants;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * This class represents the state of resources in the shards.
 *
 */
public class ResourceShardState implements Serializable
{
   private static final long serialVersionUID = -2569862576428995152L;

   public enum State
   {
      /**
       * <code>NONE</code>: no operation is underway for the shard.
       */
      NONE(0, "None"),

      /**
       * <code>MOVING</code>: resources are being moved to a new shard.
       */
      MOVING(1, "Moving"),

      /**
       * <code>ADDING</code>: the shard is being added to the cluster.
       */
      ADDING(2, "Adding"),

      /**
       * <code>COPYING</code>: resources are being copied.
       */
      COPYING(3, "Copying"),

      /**
       * <code>DELETING</code>: resources are being deleted.
       */
      DELETING(4, "Deleting");

      /**
       * Numeric code, from 0 for NONE up to 4 for DELETING, exposed through getType.
       */
      private final int type;
      /**
       * Display text returned by toString, so string concatenation shows "Moving" rather than the
       * constant name MOVING.
       */
      private final String message;

      private State(int type, String message) {
         this.type = type;
         this.message = message;
      }

      @Override
      public String toString() {
         return this.message;
      }

      public int getType() {
         return this.type;
      }
   }

   private final String name;
   private State state;
   private boolean deleted = false;
   /**
    * -1 stands for a timestamp that was never supplied, as set by the private constructor.
    */
   private long syncTimestamp = -1;

   @SuppressWarnings("unused")
   private ResourceShardState()
   {
      // Leaves name and state null, with the timestamp at -1.
      this.name = null;
      this.syncTimestamp = -1;
   }

   public ResourceShardState(final String name, final State state, final long syncTimestamp)
   {
      this.name = name;
      this.state = state;
      this.syncTimestamp = syncTimestamp;
   }

   @Override
   public String toString()
   {
      // Parts are joined with " : ", skipping the state when null and the deleted marker when
      // false: name "S", MOVING, deleted, timestamp 5 gives "S : Moving : (deleted) : 5".
      String result = this.name;
      if (this.state != null) {
         result = result + " : " + state.toString();
      }

      if (this.deleted) {
         result = result + " : (deleted)";
      }
      result = result + " : " + this.syncTimestamp;
      return result;
   }

   public String getShardName()
   {   
      return this.name;
   }

   public String getInstanceId()
   {
      // The instance id is whatever follows CommonConstants.VCOPS plus " Shard-"; a name of that
      // prefix followed by "abc" yields "abc", and any other name yields null.
      String prefix = CommonConstants.VCOPS + " Shard-";
      if (this.name.startsWith(prefix)) {
         return this.name.substring(prefix.length());
      }
      return null;
   }

   public State getState()
   {
      return this.state;
   }

   public void setState(State state)
   {
      this.state = state;
   }

   public boolean isDeleted()
   {
      return this.deleted;
   }

   public void setDeleted(boolean deleted)
   {
      this.deleted = deleted;
   }

   public long getSyncTimestamp()
   {
      return this.syncTimestamp;
   }

   public void setSyncTimestamp(long syncTimestamp)
   {
      this.syncTimestamp = syncTimestamp;
   }

   @Override
   public boolean equals(Object other)
   {
      if (!(other instanceof ResourceShardState)) {
         return false;
      }

      ResourceShardState castOther = (ResourceShardState) other;
      // All four fields take part, including the mutable state, deleted flag and timestamp, so
      // changing any of them after storing the object in a hash-based collection changes its hash
      // code.
      return new EqualsBuilder().append(this.name, castOther.name).append(this.state, castOther.state)
            .append(this.deleted, castOther.deleted).append(this.syncTimestamp, castOther.syncTimestamp)
            .isEquals();
   }

   @Override
   public int hashCode()
   {
      return new HashCodeBuilder().append(this.name).append(this.state).append(this.deleted)
            .append(this.syncTimestamp).toHashCode();
   }

}
