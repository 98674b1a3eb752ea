package com.vmware.vcops.casa.appconfig;

import com.vmware.vcops.casa.sysadmin.cluster.HighAvailabilityTransitionState;

/**
 * High availability states, with convert mapping a transition state onto the constant of the same
 * name.
 */
public enum HighAvailabilityState {
   ENABLED, DISABLED, ENABLING, DISABLING, FAILED_TO_DISABLE, FAILED_TO_ENABLE;

   /**
    * Only ENABLING, DISABLING, FAILED_TO_DISABLE and FAILED_TO_ENABLE come back; a null input,
    * NONE or any other value gives null, so convert never returns ENABLED or DISABLED.
    */
   public static HighAvailabilityState convert(HighAvailabilityTransitionState haTransitionState) {
      if (haTransitionState == null) {
         return null;
      }

      switch (haTransitionState) {
         case ENABLING:
            return ENABLING;
         case DISABLING:
            return DISABLING;
         case FAILED_TO_DISABLE:
            return FAILED_TO_DISABLE;
         case FAILED_TO_ENABLE:
            return FAILED_TO_ENABLE;
         case NONE:
            return null;
         default:
            return null;
      }
   }
}
