/*
 * Reports the outcome of creating a collector group and carries the new group's UUID on success.
 * The UUID constructor and the setter fill it in, while the no-argument, error and tracer-only
 * constructors all leave it null. Callers should check getCollectorGroupUUID for null before using
 * it.
 */
package com.vmware.vcops.platform.api.model.common.result.collectorGroup;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.io.Serializable;
import java.util.UUID;

public class CreateCollectorGroupResult extends PlatformResult implements Serializable {

   private static final long serialVersionUID = 8567292426119459590L;
   private UUID collectorGroupUuid;

   public CreateCollectorGroupResult() {

   }

   public CreateCollectorGroupResult(final UUID collectorGroupUuid) {
      this.collectorGroupUuid = collectorGroupUuid;
   }

   public UUID getCollectorGroupUUID() {
      return this.collectorGroupUuid;
   }

   public void setCollectorGroupUuid(final UUID collectorGroupUuid) {
      this.collectorGroupUuid = collectorGroupUuid;
   }

   /**
    * The explicit null matches the field's default and makes it plain that a failed result carries
    * no group UUID.
    */
   public CreateCollectorGroupResult(final String errMsg, final PlatformTracer tracer) {
      super(errMsg, tracer);
      this.collectorGroupUuid = null;
   }

   public CreateCollectorGroupResult(final LocalizedMsg errMsg, final PlatformTracer tracer) {
      super(errMsg, tracer);
      this.collectorGroupUuid = null;
   }

   public CreateCollectorGroupResult(final String errMsg, final LocalizedMsg localizedErrMsg,
         final PlatformTracer tracer) {
      super(errMsg, localizedErrMsg, tracer);
      this.collectorGroupUuid = null;
   }

   public CreateCollectorGroupResult(final PlatformTracer tracer) {
      super(tracer);
      this.collectorGroupUuid = null;
   }

}
