package com.vmware.vcops.platform.common.sharding;

import com.vmware.vcops.platform.common.sharding.data.ShardedDataType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Model to represent the progress of synchronization.
 */
public class SynchProgressInfo implements Serializable {

   private static final long serialVersionUID = 461364294962862175L;

   /**
    * Used to indicate if there is running synch process.
    */
   private volatile boolean isSynchRunning = false;

   /**
    * The number of resources to be synchronized.
    */
   private EntryCount synchronizingResourceCount;

   /**
    * The number of data keys to be synchronized for each data type.
    */
   private final Map<ShardedDataType, EntryCount> synchronizingDataKeyCount;

   /**
    * The current progress.
    */
   private final AtomicInteger percent = new AtomicInteger(0);

   /**
    * Every ShardedDataType gets its own zeroed count, so the per-type getters and setters find an
    * entry for each type.
    */
   public SynchProgressInfo() {
      synchronizingResourceCount = new EntryCount();
      synchronizingDataKeyCount = new HashMap<ShardedDataType, EntryCount>();
      for (ShardedDataType type : ShardedDataType.values()) {
         synchronizingDataKeyCount.put(type, new EntryCount());
      }
   }

   /**
    * Copies each count, so later changes to the passed objects do not reach this instance. A null
    * resourceCount and any type missing from dataKeyCount start at zero. dataKeyCount itself must
    * not be null.
    */
   public SynchProgressInfo(boolean isSynchRunning, EntryCount resourceCount,
      Map<ShardedDataType, EntryCount> dataKeyCount, int percent) {
      this.isSynchRunning = isSynchRunning;
      this.synchronizingResourceCount = (resourceCount == null) ? new EntryCount()
            : new EntryCount(resourceCount);
      this.synchronizingDataKeyCount = new HashMap<ShardedDataType, EntryCount>();
      for (ShardedDataType type : ShardedDataType.values()) {
         EntryCount entryCount = dataKeyCount.get(type);
         if (entryCount != null) {
            this.synchronizingDataKeyCount.put(type, new EntryCount(entryCount));
         }
         else {
            this.synchronizingDataKeyCount.put(type, new EntryCount());
         }
      }

      // The given percent is stored first, so updateProgress() can only raise it. It acts as a
      // floor for the recomputed value.
      this.percent.set(percent);
      updateProgress();
   }

   public int getTotalResourceCount() {
      return synchronizingResourceCount.getTotal();
   }

   public void setTotalResourceCount(int total) {
      synchronizingResourceCount.setTotal(total);
   }

   /**
    * Get the total entry count by data type.
    */
   public int getTotalDataCountByType(ShardedDataType type) {
      return synchronizingDataKeyCount.get(type).getTotal();
   }

   /**
    * Set the total entry count for a data type.
    */
   public void setTotalDataCountByType(ShardedDataType type, int total) {
      synchronizingDataKeyCount.get(type).setTotal(total);
   }

   public int getSucceedResourceCount() {
      return synchronizingResourceCount.getSucceed();
   }

   public void setSucceedResourceCount(int succeed) {
      synchronizingResourceCount.setSucceed(succeed);
   }

   public int getSucceedDataCountByType(ShardedDataType type) {
      return synchronizingDataKeyCount.get(type).getSucceed();
   }

   public void setSucceedDataCountByType(ShardedDataType type, int succeed) {
      synchronizingDataKeyCount.get(type).setSucceed(succeed);
   }

   public int getFailedResourceCount() {
      return synchronizingResourceCount.getFailed();
   }

   public void setFailedResourceCount(int failed) {
      synchronizingResourceCount.setFailed(failed);
   }

   public int getFailedDataCountByType(ShardedDataType type) {
      return synchronizingDataKeyCount.get(type).getFailed();
   }

   public void setFailedDataCountByType(ShardedDataType type, int failed) {
      synchronizingDataKeyCount.get(type).setFailed(failed);
   }

   /**
    * Get the current number of resources to be synchronized.
    */
   public int getSynchronizingResourceCount() {
      // Remaining is total - succeed - failed, e.g. 10 - 6 - 1 = 3. It is reported as 0 whenever
      // no synch is running, whatever the counts hold.
      return isSynchRunning ? (synchronizingResourceCount.getTotal()
            - synchronizingResourceCount.getSucceed() - synchronizingResourceCount
            .getFailed()) : 0;
   }

   /**
    * Get the current number of data keys to be synchronized for a data type.
    */
   public int getSynchronizingCountByDataType(ShardedDataType type) {
      EntryCount entryCount = synchronizingDataKeyCount.get(type);
      return isSynchRunning ? (entryCount.getTotal() - entryCount.getSucceed() - entryCount
            .getFailed()) : 0;
   }

   public int getProgress() {
      return percent.get();
   }

   /**
    * Update the finished count for resources for both succeed and failed.
    */
   public void updateFinishedCountForResources(boolean isSynchSucceed) {
      // Only the succeed or failed counter moves; total stays as set. The percentage changes only
      // on the next updateProgress().
      if (isSynchSucceed) {
         synchronizingResourceCount.incrementSucceed();
      }
      else {
         synchronizingResourceCount.incrementFailed();
      }
   }

   /**
    * Update the finished count for a data type for both succeed and failed.
    */
   public void updateFinishedCountForDataType(boolean isSynchSucceed, ShardedDataType type) {
      if (isSynchSucceed) {
         synchronizingDataKeyCount.get(type).incrementSucceed();
      }
      else {
         synchronizingDataKeyCount.get(type).incrementFailed();
      }
   }

   /**
    * Calculate the current progress percentage.
    */
   public void updateProgress() {
      // Resources and data keys of all types are pooled into one total and one finished count, so
      // each entry weighs the same regardless of its kind.
      int total = 0;
      total += synchronizingResourceCount.getTotal();
      int finished = 0;
      finished += synchronizingResourceCount.getSucceed() + synchronizingResourceCount.getFailed();

      for (ShardedDataType type : ShardedDataType.values()) {
         EntryCount entryCount = synchronizingDataKeyCount.get(type);
         total += entryCount.getTotal();
         finished += entryCount.getSucceed();
         finished += entryCount.getFailed();
      }

      // Integer division rounds down. 5 of 10 resources plus 15 of 30 keys gives 100 * 20 / 40 =
      // 50, and 1 of 3 gives 33. With nothing to do the result is 0.
      int percent = (total == 0) ? 0 : (100 * finished / total);
      // the counts may change while being read, so cap the value at 100
      if (percent > 100) {
         percent = 100;
      }

      // progress only ever moves forward
      int current = getProgress();
      while (percent > current && !this.percent.compareAndSet(current, percent)) {
         current = getProgress();
      }
   }

   public boolean isSynchRunning() {
      return this.isSynchRunning;
   }

   /**
    * Wrapper to represent the total/succeed/failed object count for
    * synchronization process.
    */
   static class EntryCount implements Serializable {

      private static final long serialVersionUID = -2890185638235231673L;
      
      /**
       * Each counter is atomic on its own, so increments from several threads are not lost. The
       * three values are still not read as one snapshot.
       */
      private final AtomicInteger total;
      private final AtomicInteger succeed;
      private final AtomicInteger failed;

      /**
       * Initialize the entry count with zero.
       */
      EntryCount() {
         this.total = new AtomicInteger(0);
         this.succeed = new AtomicInteger(0);
         this.failed = new AtomicInteger(0);
      }

      /**
       * set entry count
       */
      EntryCount(int total, int succeed, int failed) {
         this.total = new AtomicInteger(total);
         this.succeed = new AtomicInteger(succeed);
         this.failed = new AtomicInteger(failed);
      }

      /**
       * Copy the entry count from another entry count.
       */
      EntryCount(EntryCount itemCount) {
         // Reads the three counters one after another, so the copy may mix values from concurrent
         // updates.
         this(itemCount.total.get(), itemCount.succeed.get(), itemCount.failed.get());
      }

      int getTotal() {
         return total.get();
      }

      void setTotal(int total) {
         this.total.set(total);
      }

      int getSucceed() {
         return succeed.get();
      }

      void setSucceed(int succeed) {
         this.succeed.set(succeed);
      }

      int getFailed() {
         return failed.get();
      }

      void setFailed(int failed) {
         this.failed.set(failed);
      }

      void incrementSucceed() {
         this.succeed.incrementAndGet();
      }

      void incrementFailed() {
         this.failed.incrementAndGet();
      }
   }
}
