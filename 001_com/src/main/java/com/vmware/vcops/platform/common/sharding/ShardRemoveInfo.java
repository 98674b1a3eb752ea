/*
 * Holds the serializable progress record for removing one shard: its name, destination list,
 * state, total item count, a retry counter and a cursor index. Callers advance the cursor with
 * increment or setCurrentIndex, and getProgress turns it into a whole percentage of the total.
 */
package com.vmware.vcops.platform.common.sharding;

import java.io.Serializable;
import java.util.List;

public class ShardRemoveInfo implements Serializable{
   private static final long serialVersionUID = 1L;
   private String shardName;
   private List<String> destination;
   private ShardRemoveState state;
   private int totalCount;
   private int retry;
   private int currentIndex = 0;

   public ShardRemoveInfo(String shardName, List<String> destination, ShardRemoveState state, int totalCount) {
      this.shardName = shardName;
      this.destination = destination;
      this.state = state;
      this.totalCount = totalCount;
      this.retry = 0;
      this.currentIndex = 0;
   }

   public String getShardName() {
      return shardName;
   }

   public List<String> getDestination() {
      return destination;
   }

   public ShardRemoveState getState() {
      return state;
   }

   public void setState(ShardRemoveState state) {
      this.state = state;
   }

   public int getCount() {
      return totalCount;
   }

   public void setCount(int count) {
      this.totalCount = count;
   }

   public int getRetry() {
      return retry;
   }

   public void setRetry(int retry) {
      this.retry = retry;
   }

   public void setCurrentIndex(int currentIndex) {
      this.currentIndex = currentIndex;
   }

   public int getCurrentIndex() {
      return this.currentIndex;
   }

   public void increment() {
      currentIndex++;
   }

   public int getProgress() {
      // avoid dividing by zero
      if (totalCount == 0){
         return 0;
      }
      // The multiply is done in long so that 100 times a large index cannot overflow int. Integer
      // division truncates, so index 3 of 8 gives 300/8 = 37. An index above the total gives more
      // than 100.
      return (int)((100L*currentIndex)/totalCount);
   }

}
