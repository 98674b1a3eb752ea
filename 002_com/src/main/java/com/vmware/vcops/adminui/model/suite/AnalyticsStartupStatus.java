/*
 * Holds the startup state reported under the JSON key state, ignoring other keys; incoming values
 * are matched to the four State constant names.
 */
package com.vmware.vcops.adminui.model.suite;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AnalyticsStartupStatus {
   @JsonProperty(value = "state")
   private State state;
   
   public static enum State {
      INITIAL,
      READY_TO_START,
      STARTING,
      STARTED
   }

   public State getState() {
      return state;
   }

   public AnalyticsStartupStatus setState(State state) {
      this.state = state;
      return this;
   }
}
