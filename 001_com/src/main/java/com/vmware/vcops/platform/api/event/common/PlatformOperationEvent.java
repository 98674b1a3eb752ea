/*
 * Base for events that report one phase of a platform operation. Each holds a State of STARTED,
 * FINISHED, FAILED or STOPPED and an optional PlatformResult. Kind and timestamp come from
 * PlatformEvent. Both fields are final, and the two-argument constructor leaves the result null.
 */
package com.vmware.vcops.platform.api.event.common;

import com.vmware.vcops.platform.api.PlatformResult;

public class PlatformOperationEvent extends PlatformEvent {

   public enum State {
      STARTED, FINISHED, FAILED, STOPPED;
   }

   private static final long serialVersionUID = 4458190393356391095L;
   private final State state;
   private final PlatformResult platformResult;

   public PlatformOperationEvent(PlatformEventEnum eventEnum, State state) {
      this(eventEnum, state, null);
   }
   
   public PlatformOperationEvent(PlatformEventEnum eventEnum, State state, PlatformResult platformResult) {
      super(eventEnum);
      this.state = state;
      this.platformResult = platformResult;
   }

   public PlatformResult getResult() {
      return platformResult;
   }

   public State getState() {
      return state;
   }

}
