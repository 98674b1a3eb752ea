package com.vmware.vcops.platform.gemfire;

import com.galvarex.alive.common.util.CommonConstants;
import com.galvarex.alive.common.util.SyncEvent;
import com.vmware.vcops.platform.common.PlatformEnvironment;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.geode.cache.Cache;
import org.apache.geode.cache.EntryEvent;
import org.apache.geode.cache.Region;
import org.apache.geode.cache.RegionFactory;
import org.apache.geode.cache.RegionShortcut;
import org.apache.geode.cache.util.CacheListenerAdapter;
import org.apache.geode.distributed.DistributedLockService;
import org.apache.geode.distributed.DistributedMember;

/**
 * Implementation of a "Cyclic Barrier" synchronizer using a
 * {@link DistributedLockService}.
 * The implementation is based on:
 * <ul>
 * <li>a {@link Region} (via GemFire) that will hold the "barrier" state
 * information when it's not in blocking mode;</li>
 * <li>a {@link DistributedLockService} (via GemFire) to keep the state under the
 * region strongly consistent across all the data nodes in cluster;</li>
 * <li>a {@link CacheListener} (via GemFire) that consumes events from the
 * {@link Region} when it's in blocking mode so the lock on will be released.
 * </ul>
 * This "Cyclic Barrier" can block a certain event (identified by a
 * "event name") until it's consumed by all the data nodes in the distributed
 * system.<br>
 * This barrier can be reused over and over again on the same Region, as long as
 * the caller manages it's state properly to avoid a dead-lock.<br>
 * The implementation is thread safe and can be used within the same process
 * from multiple threads - a multi-thread latency can occur of course.<br>
 * <br>
 * The class can also skip a block call based on a flag, preventing a dead-lock
 * when processes are being restarted - a sort of "self-recovery" policy.
 * There is a special case in which a Barrier was reached by a minority of the
 * data nodes, even if it was "released" for one or more of those nodes, this
 * case will be covered by the blocking. So if a data node will appear on the
 * distributed system under the same name, it will be able to release the
 * barrier as well.
 */
public class DistributedCyclicBarrier {
  private static final Logger logger = LogManager.getLogger(DistributedCyclicBarrier.class);

  /**
   * Members that create a lock service under this name share one lock namespace, so locking a
   * barrier name excludes every other member.
   */
  private static final String DISTRIBUTED_LOCK_SERVICE_NAME = "barrierDistLockService";

  private final String instanceName;
  private final Cache gemfireCache;
  private final Region<String, Set<String>> region;
  private final DistributedLockService dLS;
  private final Map<String, SyncEvent> locks;

  /**
   * Creates both the region and the lock service under fixed names, so a cache can hold only one
   * instance of this class.
   */
  public DistributedCyclicBarrier(Cache gemfireCache, String instanceName) {
    this.gemfireCache = gemfireCache;
    this.instanceName = instanceName;
    RegionFactory<String, Set<String>>
        factory =
        gemfireCache.createRegionFactory(RegionShortcut.REPLICATE);
    // REPLICATE keeps the full set of names on every member, and each member's listener gets the
    // remote update events.
    this.region = factory.addCacheListener(new Listener()).create("BARRIER_REGION");
    // The DistributedLockService from Gemfire is thread-safe we can instantiate it here
    // once for all the requests from this process.
    this.dLS = DistributedLockService.create(DISTRIBUTED_LOCK_SERVICE_NAME,
        gemfireCache.getDistributedSystem());
    this.locks = new HashMap<String, SyncEvent>();
  }

  /**
   * Block the process at a certain "barrier" using the distributed lock and
   * waits until it's consumed by all the servers in the distributed system.<br>
   * See {@link DistributedCyclicBarrier#await(String, boolean, Runnable)}
   * 
   * @param barrierName the name of the event of which this server waits for the
   *          other servers.
   */
  public void await(String barrierName) {
    await(barrierName, false, null);
  }

  /**
   * Block the process at a certain "barrier" using the distributed lock and
   * waits until it's consumed by all the servers in the distributed system.
   * If a certain server already consumed this event before, it can be
   * configured to skip the block and keep running.<br>
   * In addition, the method accepts a {@link Runnable} task that will run once
   * when the barrier has been reached by all the servers in the distributed
   * system.
   * 
   * @param barrierName the name of the event of which this server waits for the
   *          other servers.
   * @param skipIfAlreadyReached will prevent block and release the lock
   *          immediately if this server already reached this barrier in the
   *          past (based on the cached returned value of a single
   *          {@link Region#get(Object)}).
   * @param task An optional {@link Runnable} task to be executed exactly once
   *          in each barrier reach.
   */
  public void await(String barrierName, boolean skipIfAlreadyReached, Runnable task) {
    if (skipIfAlreadyReached) {
      // This read happens without the distributed lock. A name added concurrently by another
      // member may not be seen yet.
      Set<String> servers = region.get(barrierName);
      if (servers != null && servers.contains(instanceName)) {
        // This server already reached this barrier, it's in its "cyclic" nature,
        // the barrier must be released immediately in this case - the actual
        // releasing of the barrier for other servers will be done by a different
        // call to #await
        return;
      }
    }
    // Membership is read once, before locking. The same snapshot decides both whether the task
    // runs and whether this thread waits.
    Set<String> currentServers = getCurrentServers();
    SyncEvent syncEvent;
    long time;
    synchronized (this) {
      syncEvent = locks.get(barrierName);
      // Only one thread per process may wait on a given barrier name. A second one fails at once
      // instead of queuing.
      if (syncEvent != null) {
        throw new RuntimeException("There is already another thread in the same process " +
            "waiting for barrier " + barrierName);
      }
      // We can expect up to a single request in each same time by the same thread
      syncEvent = new SyncEvent(false);
      locks.put(barrierName, syncEvent);
    }
    try {
      // Globally lock only for an index update - any other process trying to do this
      // will block by the global lock until it's released.
      // There's no reason to time-out, let the system handle it even if it blocks the
      // entire cluster, this will need to be a manual fix.
      dLS.lock(barrierName, -1, -1);
      // The read, add and put all happen under the global lock, so two members arriving together
      // cannot overwrite each other's names.
      Set<String> servers = region.get(barrierName);
      if (servers == null) {
        servers = new HashSet<String>();
      }
      servers.add(instanceName);
      // currentServers now holds only the members that have not arrived. For example, current
      // {A,B,C} minus stored {A,B} leaves {C}, so this thread waits.
      currentServers.removeAll(servers);
      // Once the barrier was updated and marked as reached by all the servers we can run
      // the given task - if exists - to be executed once.
      if (task != null && currentServers.isEmpty()) {
        task.run();
      }
      // The entry is never removed here, so a later await on the same name already finds these
      // names and does not wait for those members.
      region.put(barrierName, servers); // This will sync the data to all the servers
    } catch (Throwable e) {
      synchronized (this) {
        locks.remove(barrierName);
      }
      throw e;
    } finally {
      dLS.unlock(barrierName);
    }

    // Timing starts after the lock is released, so the logged duration covers only the wait for
    // other members.
    time = System.currentTimeMillis();
    if (!currentServers.isEmpty()) {
      // Wait until all the servers reached this barrier - don't use any timeout here,
      // it must be interrupted at some point because the barrier must be removed too
      // if the state will get messed-up - preventing the application from processing
      // any of the barriers - which is a result of a human error.
      logger.info("Waiting until all servers reach the barrier " + barrierName);
      syncEvent.waitForEvent(0);
    }
    // Removing the entry lets this process await the same barrier name again.
    synchronized (this) {
      locks.remove(barrierName);
    }
    // Allow this barrier to be reused by removing it right after all the servers
    // reached it. If a certain server will need to skip this barrier it should use
    // the true value of skipIfAlreadyReached, but usually all the servers will
    // will follow the same flow.
    logger.info("All servers reached the barrier " + barrierName + " after "
        + (System.currentTimeMillis() - time) + "ms");
  }

  /**
   * Returns this process's analytics name plus every other member whose name contains the
   * analytics prefix. Other members, and members with empty names, are not counted.
   */
  private Set<String> getCurrentServers() {
    Set<String> members = new HashSet<String>(32);
    members.add(PlatformEnvironment.getAnalyticsInstanceName());
    final String analyticsPrefix = CommonConstants.VCOPS + " Analytics-";
    for (DistributedMember other : gemfireCache.getDistributedSystem().getAllOtherMembers()) {
      final String member = other.getName();
      if (!member.isEmpty() && member.contains(analyticsPrefix)) {
        members.add(member);
      }
    }
    if (logger.isInfoEnabled()) {
      logger.info("Distributed System current data nodes are: " + members);
    }
    return members;
  }

  /**
   * Releases a local waiter once a remote update shows that every current data node has reached
   * the barrier.
   */
  private class Listener extends CacheListenerAdapter<String, Set<String>> {

    @Override
    public void afterCreate(EntryEvent<String, Set<String>> event) {
      afterUpdate(event); // The implementation is the same
    }

    @Override
    public void afterUpdate(EntryEvent<String, Set<String>> event) {
      // Only react on events that originally from a remote node. A local change
      // was made by #await itself.
      if (event.isOriginRemote()) {
        // Membership is recomputed at event time, not taken from the snapshot that await used.
        String barrierName = event.getKey();
        Set<String> servers = event.getNewValue();
        Set<String> currentServers = getCurrentServers();
        currentServers.removeAll(servers);
        if (currentServers.isEmpty()) {
          // The barrier has been reached by all the servers
          SyncEvent syncEvent;
          synchronized (DistributedCyclicBarrier.this) {
            syncEvent = locks.get(barrierName);
          }
          // Null when no thread in this process is waiting on this name, for example because it
          // has already passed the barrier.
          if (syncEvent != null) {
            syncEvent.setEvent();
          }
          if (logger.isDebugEnabled()) {
            logger.debug("A server reached the barrier " + barrierName);
          }
        }
      }
    }
  }
}
