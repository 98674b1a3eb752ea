/*
 * Tracks the timing of collection cycles: the current start time, the previous start time, and a
 * configured interval. Every method is synchronized on the instance, so a cycle start and a read
 * do not interleave.
 */
package com.vmware.vcops.adapter3.hcm.nsx;

/**
 * Holds the time info related
 * to the collection cycle
 * performed by the 
 * adapter for the NSX tree.
 *
 */

public class CollectInfo {

   /**
    * Taken together with getCurrentCollectionTime, two separate calls may straddle a
    * startCollection. getCollectionDelta reads both values under one lock.
    */
   public synchronized long getPreviousCollectionTime() {
      return previousCollectionTime;
   }

   public synchronized long getCurrentCollectionTime() {
      return currentCollectionTime;
   }

   /**
    * Example: startCollection(1000) then startCollection(5000) gives a delta of 4000. After only
    * the first call the delta equals 1000, because previous starts at 0.
    */
   public synchronized long getCollectionDelta() {
      return currentCollectionTime - previousCollectionTime;
   }
   
   /**
    * The stored int is widened to long here; it defaults to 5.
    */
   public synchronized long getCollectionInterval() {
      return collectionInterval;
   }
   
   public synchronized void putCollectionInterval(int collectionInterval) {
      this.collectionInterval = collectionInterval;
   }

   /**
    * Call this once per cycle. It shifts the old current time into previous, so calling it twice
    * with the same time makes the delta 0.
    */
   public synchronized void startCollection(long currentCollectionTime) {
      this.previousCollectionTime = this.currentCollectionTime;
      this.currentCollectionTime = currentCollectionTime;
   }

   private long previousCollectionTime = 0;
   private long currentCollectionTime = 0;
   private int collectionInterval = 5;
}
