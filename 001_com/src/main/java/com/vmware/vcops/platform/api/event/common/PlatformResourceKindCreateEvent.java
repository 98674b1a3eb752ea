package com.vmware.vcops.platform.api.event.common;

/**
 * The representation of the event which is fired when resource kind is created
 */
public class PlatformResourceKindCreateEvent extends PlatformEvent {

   private static final long serialVersionUID = 1596277410408447891L;

   /**
    * Carries no details; handlers learn only that a resource kind was created.
    */
   public PlatformResourceKindCreateEvent() {
      super(PlatformEventEnum.CREATE_RESOURCE_KIND);
   }
}
