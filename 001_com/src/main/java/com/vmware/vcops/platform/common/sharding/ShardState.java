/*
 * Wraps a shard's lifecycle state. The default constructor starts it as UNKNOWN, and toString
 * gives the state's readable message.
 */
package com.vmware.vcops.platform.common.sharding;

import java.io.Serializable;

public class ShardState implements Serializable{

   private static final long serialVersionUID = 4284022487091281316L;

   public enum State {
      RUNNING(0, "Running"),
      BALANCING(2, "Balancing"),
      OUT_OF_BALANCE(3, "Out Of Balance"),
      INITIALIZING(5, "Initializing"),
      UNKNOWN(6, "Unknown"),
      SHUTTING_DOWN(7, "Shutting Down"),
      DOWN(8, "Down");

      /**
       * The numeric type codes are not contiguous and are read through getType, separately from
       * the enum's ordinal.
       */
      private final int type;
      private final String message;

      State(int type, String message) {
         this.type = type;
         this.message = message;
      }

      @Override
      public String toString() {
         return this.message;
      }

      public int getType() {
         return type;
      }
   }

   private State state;

   public ShardState () {
      state = State.UNKNOWN;
   }

   @Override
   public String toString() {
      // A null state, which the constructor or setState can set, prints as an empty string.
      if (state == null) {
         return "";
      }
      return state.toString();
   }

   public ShardState (State state) {
      this.state = state;
   }

   public State getState() {
      return state;
   }

   public void setState(State state) {
      this.state = state;
   }
}
