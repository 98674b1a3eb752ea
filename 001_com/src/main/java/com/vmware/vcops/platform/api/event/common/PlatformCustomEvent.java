/*
 * Lets callers tag an event with their own integer type code under the shared CUSTOM kind. The
 * code is fixed once the event is built.
 */
package com.vmware.vcops.platform.api.event.common;

public class PlatformCustomEvent extends PlatformEvent {

   private static final long serialVersionUID = -1056932153722484491L;
   public final int customEventType;

   public PlatformCustomEvent(int customEventType) {
      super(PlatformEventEnum.CUSTOM);
      this.customEventType = customEventType;
   }
}
