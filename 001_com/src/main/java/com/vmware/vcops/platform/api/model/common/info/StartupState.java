/*
 * Holds a node's start-up stage in one volatile field, so a stage written by one thread is seen by
 * threads that read it later. The stage starts at NOT_STARTED.
 */
package com.vmware.vcops.platform.api.model.common.info;

import java.io.Serializable;

/**
 * Where a node is in its start-up sequence.
 */
public class StartupState implements Serializable {

   private static final long serialVersionUID = 1L;

   public enum State {
      NOT_STARTED,
      READY_TO_START,
      STARTING,
      STARTED
   }

   private volatile State state = State.NOT_STARTED;

   public State getState() {
      return state;
   }

   /**
    * No order is enforced: any state may replace any other, including an earlier one.
    */
   public void setState(State state) {
      this.state = state;
   }

   @Override
   public String toString() {
      return String.valueOf(state);
   }
}
