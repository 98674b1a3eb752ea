/*
 * Reports adapter sync progress for a collector as a SYNC_ADAPTER event. The three-argument
 * constructor records sizes and leaves failed false. The one-argument constructor marks the sync
 * as failed and leaves both sizes at 0.
 */
package com.vmware.vcops.platform.api.event.common;

public class SyncAdapterStatusEvent extends PlatformEvent {

   private long totalSize;
   private long currentSize;
   private int collectorId;
   private boolean failed;

   public SyncAdapterStatusEvent(long totalSize, long currentSize,int collectorId) {
      super(PlatformEventEnum.SYNC_ADAPTER);
      this.totalSize = totalSize;
      this.currentSize = currentSize;
      this.collectorId = collectorId;

   }

   /**
    * A failure event carries only the collector id, so callers should check isFailed before
    * reading the sizes.
    */
   public SyncAdapterStatusEvent(int collectorId) {
      super(PlatformEventEnum.SYNC_ADAPTER);
      this.failed = true;
      this.collectorId = collectorId;
   }

   public boolean isFailed(){
      return failed;
   }

   public long getTotalSize() {
      return totalSize;
   }

   public long getCurrentSize() {
      return currentSize;
   }

   public int getCollectorId() {
      return collectorId;
   }
}
