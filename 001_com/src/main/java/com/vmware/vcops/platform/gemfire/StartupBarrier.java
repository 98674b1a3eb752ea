/*
 * Holds every process at a startup barrier until a master or replica node releases the cluster,
 * using a replicated Geode region keyed by instance name. awaitStartup records this instance as
 * FALSE under a cluster-wide lock, then marks the local StartupBarrierServer as arrived so remote
 * getRunningInstances calls report it. Master and replica nodes wait until the region and the
 * remote reports both cover every runnable node, then set the matching entries to TRUE.
 * SliceListener wakes the shared SyncEvent: on master or replica nodes for each FALSE entry, on
 * other nodes when their own entry turns TRUE.
 */
package com.vmware.vcops.platform.gemfire;

import com.galvarex.alive.common.util.SyncEvent;
import com.vmware.vcops.federation.LDUService;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.UserContextHolder;
import com.vmware.vcops.platform.api.model.common.info.StartupState;
import com.vmware.vcops.platform.common.LDUID;
import com.vmware.vcops.platform.common.PlatformEnvironment;
import com.vmware.vcops.platform.common.cluster.ClusterCoordinator;
import com.vmware.vcops.platform.common.cluster.config.Node;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.geode.cache.Cache;
import org.apache.geode.cache.EntryEvent;
import org.apache.geode.cache.Region;
import org.apache.geode.cache.RegionFactory;
import org.apache.geode.cache.RegionShortcut;
import org.apache.geode.cache.util.CacheListenerAdapter;
import org.apache.geode.distributed.DistributedLockService;

/**
 * This class helps to synchronize startup stages for all slices.
 * The synchronization works through the distributed gemfire region.
 * Using this region servers register themselves on the specific stage.
 * Gemfire fully copies content of the region to all servers,
 * so it doesn't depend on anyone.
 */
public class StartupBarrier {
    private static final Logger logger = LogManager.getLogger(StartupBarrier.class);

    private static final String DISTRIBUTED_LOCK_SERVICE_NAME = "startupBarrierDistLockService";

    private static final String LOCK_NAME = "startupLock";

    /**
     * Wait of 6 × 60 × 1000 = 360000 ms for each lock attempt.
     */
    private static final long LOCK_TIMEOUT = 6 * 60 * 1000L;

    /**
     * Lease of 300000 ms, after which Geode frees the lock even if unlockDistributedLock was never
     * called.
     */
    private static final long LEASE_TIMEOUT = 5 * 60 * 1000L;

    /**
     * Five attempts of up to six minutes each, so a caller may wait up to 30 minutes before
     * distributedLock throws.
     */
    private static final int MAX_LOCK_RETRY_COUNT = 5;

    private final ClusterCoordinator clusterCoordinator;
    private final String instanceName;

    /**
     * Keys are instance names; FALSE means the instance has reached the barrier, and TRUE means a
     * master or replica has released it.
     */
    private final Region<String, Boolean> region;
    private final DistributedLockService distributedLockService;
    private final StartupState startupState;
    /**
     * Assigned once in awaitStartup under the lock on this object and read by SliceListener under
     * the same lock; it stays null until then, so earlier region events wake nothing.
     */
    private SyncEvent syncEvent;

    private final StartupBarrierServer server;

    public StartupBarrier(ClusterCoordinator clusterCoordinator,
            Cache gemfireCache,
            String instanceName,
            LDUService lduService,
            GemfireFunctionHandler gemfireFunctionHandler) {
        this.clusterCoordinator = clusterCoordinator;

        this.instanceName = instanceName;

        server = new StartupBarrierServer(lduService);
        gemfireFunctionHandler.registerHandler(server);

        RegionFactory<String, Boolean> factory = gemfireCache.createRegionFactory(RegionShortcut.REPLICATE);
        // The listener is attached when the region is created, so entries replicated in from other
        // members also reach it.
        this.region = factory.addCacheListener(new SliceListener()).create("STARTUP_BARRIER_REGION");

        this.distributedLockService = DistributedLockService.create(DISTRIBUTED_LOCK_SERVICE_NAME, gemfireCache.getDistributedSystem());

        startupState = new StartupState();
    }

    /**
     * Must run once per process; a second call finds syncEvent set and throws.
     */
    public void awaitStartup() {
        synchronized (this) {
            if (syncEvent != null) {
                throw new RuntimeException("This method should only be called one time when the process is started");
            }
            syncEvent = new SyncEvent(false);
        }

        startupState.setState(StartupState.State.READY_TO_START);

        boolean wasStarted;
        {
            // The lock makes the read and the put one step across members, so a concurrent
            // triggerStart cannot set TRUE between them.
            distributedLock();
            try {
                wasStarted = Boolean.TRUE.equals(region.get(instanceName));
                if (!wasStarted) {
                    region.put(instanceName, Boolean.FALSE);
                }
            } finally {
                unlockDistributedLock();
            }
        }

        // Runs only after the region entry exists, so remote getRunningInstances calls report this
        // instance only once it is counted in the region.
        server.setReachedBarrier();

        // If the entry was already TRUE, this instance has been released and skips the wait.
        if (!wasStarted) {
            waitUntilTriggered();
        }

        startupState.setState(StartupState.State.STARTING);
    }

    private void waitUntilTriggered() {
        Node currentNode = clusterCoordinator.getCurrentNode();
        Set<Node> runnableNodes = clusterCoordinator.getRunnableNodes();
        if (!runnableNodes.contains(currentNode)) {
            throw new RuntimeException("Attempt to start not runnable node");
        }

        // Master and replica nodes collect the running instances and release them; every other
        // role waits for its own entry to turn TRUE.
        if ((Node.Role.Master == currentNode.role) || (Node.Role.Replica == currentNode.role)) {
            logger.information("Waiting until all startable {} slices are turned on...", runnableNodes.size());
            List<RunningInstances.RunningInstance> instances = waitForAllSlices(runnableNodes);
            triggerStart(instances);
        } else {
            waitForTrigger();
        }
    }

    /**
     * Two phases: first the region must hold at least one entry per runnable node, then the remote
     * getRunningInstances list must be at least that long. With 3 runnable nodes and 2 entries, it
     * waits and counts again until 3 entries exist, then polls remote reports until 3 instances
     * answer.
     */
    private List<RunningInstances.RunningInstance> waitForAllSlices(Set<Node> runnableNodes) {
        int serversTotalCount = runnableNodes.size();
        long WAIT_TIME = 10000;
        long time = System.currentTimeMillis();
        int serversCount = getRegionSize();
        while (serversCount < serversTotalCount) {
            logger.info("Waiting until all slices are launched... (" + serversCount + "/" + serversTotalCount + ")");
            // Returns early when SliceListener sees a new FALSE entry; otherwise the count is
            // checked again after 10000 ms.
            syncEvent.waitForEvent(WAIT_TIME);

            serversCount = getRegionSize();
        }

        RunningInstances runningInstances = getRunningInstances();
        List<RunningInstances.RunningInstance> instances = runningInstances.getInstances();
        // A null list, returned when no member reports an instance, is treated as zero.
        while ((instances == null) || (instances.size() < serversTotalCount)) {
            logger.info("Waiting until all slices are running... (" + (instances != null ? instances.size() : 0) + "/" + serversTotalCount + ")");
            syncEvent.waitForEvent(WAIT_TIME);

            runningInstances = getRunningInstances();
            instances = runningInstances.getInstances();
        }
        logger.information("All slices became ready to start after {}ms", System.currentTimeMillis() - time);
        return instances;
    }

    /**
     * Wait until slice became STARTED state.
     * Returns false if the wait is interrupted or takes longer than the given number of seconds.
     */
    public boolean waitForSliceStart(int timeoutSec) {
        int waitSec = 0;
        StartupState.State state = startupState.getState();
        while (state != StartupState.State.STARTED) {
            try {
                if (waitSec % 10 == 0) {
                    logger.info("Waiting for a slice became STARTED");
                }
                Thread.sleep(1000);
                state = startupState.getState();
            } catch (InterruptedException ie) {
                logger.error("Interrupted while waiting for slice became STARTED: " + ie.getMessage(), ie);
                return false;
            }
            if (++waitSec > timeoutSec) {
                logger.error("Timeout while waiting for slice became STARTED.");
                return false;
            }
        }
        return true;
    }

    /**
     * Counts under the same lock as the put in awaitStartup, so the count is not read midway
     * through another member's check-then-put.
     */
    private int getRegionSize() {
        distributedLock();
        try {
            return region.size();
        } finally {
            unlockDistributedLock();
        }
    }

    private void waitForTrigger() {
        logger.information("Waiting until start is triggered...");
        long time = System.currentTimeMillis();
        // Passes 0 to SyncEvent; SliceListener sets the event only when this instance's own entry
        // becomes TRUE.
        syncEvent.waitForEvent(0);
        logger.information("Start was triggered after {}ms", System.currentTimeMillis() - time);
    }

    /**
     * Releases whichever instances report themselves running at this moment, instead of waiting
     * for every runnable node.
     */
    public void triggerStart() {
        RunningInstances runningInstances = getRunningInstances();
        List<RunningInstances.RunningInstance> instances = runningInstances.getInstances();

        triggerStart(instances);
    }

    private RunningInstances getRunningInstances() {
        return execute("getRunningInstances", true, RunningInstances.class);
    }

    private PlatformTracer newTracer(String methodName) {
        return new PlatformTracer(StartupBarrier.class.getSimpleName() + "." + methodName);
    }

    /**
     * Builds the function name as "StartupBarrierInterface." plus funcName and sends it to
     * "ANALYTICS_GROUP" with the onAll flag, timing the call with a tracer.
     */
    private <T extends PlatformResult> T execute(String funcName, boolean onAll, Class<T> resultClass, Object... args) {
        PlatformTracer tracer = newTracer(funcName);
        String funcFullName = StartupBarrierInterface.class.getSimpleName() + "." + funcName;

        T result = GemfireFunctionExecutor.onMembersPR(funcFullName, "ANALYTICS_GROUP", onAll, UserContextHolder.get(), args, resultClass, tracer);

        tracer.end();
        return result;
    }

    /**
     * Sets an entry to TRUE only when it exists in the region, is still FALSE, and its key matches
     * a reported instance name, so instances that have not reached the barrier stay untouched.
     */
    public void triggerStart(List<RunningInstances.RunningInstance> instances) {
        distributedLock();
        try {
            Set<String> names = new HashSet<String>(instances.size());
            for (RunningInstances.RunningInstance instance : instances) {
                names.add(instance.getInstanceName());
            }
            // Iterates over a copy because region.put changes the region's entries inside the
            // loop.
            Set<Map.Entry<String, Boolean>> servers = new HashSet<Map.Entry<String, Boolean>>(region.entrySet());
            for (Map.Entry<String, Boolean> server : servers) {
                if (server.getValue()) {
                    continue;
                }
                if (names.contains(server.getKey())) {
                    region.put(server.getKey(), Boolean.TRUE);
                }
            }
        } finally {
            unlockDistributedLock();
        }
    }

    public StartupState getStartupState() {
        return startupState;
    }

    /**
     * retryCount++ < 5 succeeds for 0 through 4, giving exactly five lock attempts before the
     * RuntimeException.
     */
    private void distributedLock() {
        int retryCount = 0;
        while (retryCount++ < MAX_LOCK_RETRY_COUNT) {
            if (distributedLockService.lock(LOCK_NAME, LOCK_TIMEOUT, LEASE_TIMEOUT))
                return;
        }
        throw new RuntimeException("Unable to acquire " + LOCK_NAME + " distributed lock.");
    }

    private void unlockDistributedLock() {
        distributedLockService.unlock(LOCK_NAME);
    }

    private class SliceListener extends CacheListenerAdapter<String, Boolean> {
        @Override
        public void afterCreate(EntryEvent<String, Boolean> event) {
            // Handles a new entry like an update, so an instance's first FALSE put also wakes the
            // master.
            afterUpdate(event);
        }

        @Override
        public void afterUpdate(EntryEvent<String, Boolean> event) {
            String serverName = event.getKey();
            Boolean value = event.getNewValue();

            Node currentNode = clusterCoordinator.getCurrentNode();
            // On master or replica nodes, any FALSE entry from any instance wakes waitForAllSlices
            // so it counts again; TRUE entries are ignored.
            if ((Node.Role.Master == currentNode.role) || (Node.Role.Replica == currentNode.role)) {
                if (!value) {
                    SyncEvent syncEvent = null;
                    synchronized (StartupBarrier.this) {
                        syncEvent = StartupBarrier.this.syncEvent;
                    }
                    if (syncEvent != null) {
                        syncEvent.setEvent();
                    }
                }
            } else if (serverName.equals(instanceName) && value) {
                // On other nodes, only this instance's own key turning TRUE releases
                // waitForTrigger.
                SyncEvent syncEvent = null;
                synchronized (StartupBarrier.this) {
                    syncEvent = StartupBarrier.this.syncEvent;
                }
                if (syncEvent != null) {
                    syncEvent.setEvent();
                }
            }
        }
    }

    /**
     * Answers the remote getRunningInstances call for this process.
     */
    private class StartupBarrierServer implements StartupBarrierInterface {
        private LDUService lduService;
        /**
         * Volatile because awaitStartup sets it on the startup thread while function calls read it
         * on other threads.
         */
        private volatile boolean reachedBarrier;

        public StartupBarrierServer(LDUService lduService) {
            this.lduService = lduService;
        }

        private LDUID getHomeLDUId() {
            return lduService.getThisLDUId();
        }

        private PlatformTracer newTracer(String methodName) {
            return new PlatformTracer(getHomeLDUId() + "." + PlatformEnvironment.getAnalyticsResourceName() + "." + StartupBarrierServer.class.getSimpleName() + "." + methodName);
        }

        public void setReachedBarrier() {
            reachedBarrier = true;
        }

        @Override
        public RunningInstances getRunningInstances() {
            PlatformTracer tracer = newTracer("getRunningInstances");
            RunningInstances result;
            // Before the barrier it returns an empty result, so this process is not counted as
            // running.
            if (reachedBarrier) {
                String instanceId = PlatformEnvironment.getProcessInstanceId();
                result = new RunningInstances(new RunningInstances.RunningInstance(instanceId, instanceName));
                result.setTracer(tracer);
            } else {
                result = new RunningInstances();
            }
            tracer.end();
            return result;
        }
    }
}
