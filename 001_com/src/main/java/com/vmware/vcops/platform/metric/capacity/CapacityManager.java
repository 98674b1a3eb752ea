package com.vmware.vcops.platform.metric.capacity;

/**
 * Manages the capacity resolvers and the read locks guarding them.
 *
 */
public interface CapacityManager {
   /**
    * Recomputes and resets the Capacity Resolver objects currently in memory.
    */
   void resetCapacityResolvers();

   /**
    * Acquires a read lock for the capacity resolver.  This will need to be called before you can use the capacity
    * resolver.  If there is a writer currently trying to update the capacity resolver and the read lock is being
    * acquired for the first time (<= 0 lock requests), this call will sleep until the writer is done.  Thus it is best
    * to acquire the locks as late as possible.
    */
   void readLockCapacityResolver();

   /**
    * Releases a read lock for the capacity resolver.  If there are no more locks, the writes are unblocked and the
    * capacity resolver writes should continue.
    */
   void releaseReadLockCapacityResolver();

   /**
    * Acquires a read lock for the precomputation resolver.
    *
    * @see CapacityManager#readLockCapacityResolver()
    */
   void readLockPrecomputationResolver();

   /**
    * Releases a read lock for the precomputation resolver.
    *
    * @see CapacityManager#releaseReadLockCapacityResolver()
    */
   void releaseReadLockPrecomputationResolver();

   /**
    * Acquires a read lock for the demand precomputation resolver.
    * @see CapacityManager#readLockCapacityResolver()
    */
   void readLockDemandPrecomputationResolver();

   /**
    * Releases a read lock for the demand precomputation resolver.
    * @see CapacityManager#releaseReadLockCapacityResolver()
    */
   void releaseReadLockDemandPrecomputationResolver();
}
