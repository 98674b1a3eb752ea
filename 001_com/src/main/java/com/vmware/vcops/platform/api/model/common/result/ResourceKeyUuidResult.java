/*
 * Wraps a single ResourceKeyUuid, which pairs a resource key with a resource UUID, or else carries
 * an error with no value. Every error constructor sets the field to null, so getResourceKey and
 * getResourceId return null instead of throwing when no value is held. There is no merge override.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.adapter3.ResourceKey;
import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.ResourceKeyUuid;

import java.util.List;
import java.util.UUID;

/**
 * A platform result containing a ResourceKeyUuid
 */
public class ResourceKeyUuidResult extends PlatformResult {
   private static final long serialVersionUID = -3474477116128040317L;

   /**
    * Final, so the value is fixed at construction. Each error constructor must assign null
    * explicitly to satisfy that.
    */
   private final ResourceKeyUuid resKeyUuid;

   public ResourceKeyUuidResult(ResourceKeyUuid resKeyUuid) {
      this.resKeyUuid = resKeyUuid;
   }

   public ResourceKeyUuidResult(String errorMessage, PlatformTracer parentTracer) {
      super(errorMessage, parentTracer);
      resKeyUuid = null;
   }

   public ResourceKeyUuidResult(LocalizedMsg localizedErrorMessage, PlatformTracer parentTracer) {
      super(localizedErrorMessage, parentTracer);
      resKeyUuid = null;
   }

   public ResourceKeyUuidResult(String errorMessage, LocalizedMsg localizedErrorMessage,
         PlatformTracer parentTracer) {
      super(errorMessage, localizedErrorMessage, parentTracer);
      resKeyUuid = null;
   }

   public ResourceKeyUuidResult(PlatformError error, PlatformTracer tracer) {
      super(error, tracer);
      resKeyUuid = null;
   }

   public ResourceKeyUuidResult(List<String> errorMessages) {
      // Adds the messages through the base class on a default-constructed result, with no tracer.
      super.addErrorMessages(errorMessages);
      resKeyUuid = null;
   }

   public ResourceKeyUuid getResourceKeyUuid() {
      return resKeyUuid;
   }

   public ResourceKey getResourceKey() {
      // Null-safe accessors that read the public fields of the wrapped value.
      return resKeyUuid != null ? resKeyUuid.resourceKey : null;
   }

   public UUID getResourceId() {
      return resKeyUuid != null ? resKeyUuid.resourceUuid : null;
   }
}
