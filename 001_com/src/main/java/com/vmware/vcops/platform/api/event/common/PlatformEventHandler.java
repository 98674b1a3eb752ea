package com.vmware.vcops.platform.api.event.common;

/**
 * Receives the base event type; use getEventEnum to tell events apart.
 */
public interface PlatformEventHandler {

   /**
    * Processes the passed event.
    *
    * @param event
    *           The event to process
    */
   void onPlatformEvent(PlatformEvent event);
}
