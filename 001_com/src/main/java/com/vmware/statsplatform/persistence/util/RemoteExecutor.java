/*
 * Tracks which cluster members are up in a replicated Geode region and picks one of them as the
 * designated node that selected functions are run on. init creates or joins the region, records
 * this member as UP and computes the leader at once. After that, region membership and update
 * events queue HandleMemberStatusChange jobs on serialExecutor; each job writes the new status,
 * waits for the cluster coordinator to be ready and recomputes the live instance IDs and the
 * leader. setSerialExecutor, and setClusterCoordinator if used, belong before init, since the
 * listener and the first job rely on them. executeOnDesignatedNode, remoteNeeded and
 * getLeaderNodeName throw until a leader has been computed.
 */
package com.vmware.statsplatform.persistence.util;

import com.galvarex.alive.common.util.CommonConstants;
import com.galvarex.alive.common.util.CommonUtils;
import com.vmware.statsplatform.persistence.GemfireStatus;
import com.vmware.vcops.platform.common.cluster.ClusterCoordinator;
import com.vmware.vcops.platform.common.cluster.ServerShuttingDownException;
import com.vmware.vcops.platform.gemfire.GemfireFunctionExecutor;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import org.apache.geode.cache.Cache;
import org.apache.geode.cache.EntryEvent;
import org.apache.geode.cache.Region;
import org.apache.geode.cache.RegionEvent;
import org.apache.geode.cache.RegionExistsException;
import org.apache.geode.cache.RegionFactory;
import org.apache.geode.cache.RegionShortcut;
import org.apache.geode.cache.util.RegionMembershipListenerAdapter;
import org.apache.geode.distributed.DistributedMember;

public class RemoteExecutor {
    static Logger logger = LogManager.getLogger(RemoteExecutor.class);
    ExecutorService serialExecutor;
    Region<String, String> memberStatusRegion;
    String designatedNodeName;
    String mySelfNodeName;

    /**
     * Holds instance IDs (the text after the first '-'), not full member names; each recompute
     * replaces the whole set instead of editing it.
     */
    Set<String> liveMemberNames = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    boolean bInitialized = false;

    private ClusterCoordinator clusterCoordinator;
    /**
     * Zero makes the first getLiveMemberNames call refresh.
     */
    private long lastUpdatedTimeForLiveMembers = 0;
    private static final int MEMBERS_REFRESH_INTERVAL = 5 * 60 * 1000; // 5 minutes

    public void setSerialExecutor(ExecutorService serialExecutor) {
        this.serialExecutor = serialExecutor;
    }

    /**
     * @param name  cluster member name
     */
    private static String getPersistenceNodeId(String name) {
        // A member named "host-3" becomes CommonConstants.VCOPS + " Persistence-3";
        // designatedNodeName and mySelfNodeName both use this form, so they can be compared
        // directly.
        String instanceId = extractInstanceId(name);
        return CommonConstants.VCOPS + " Persistence-" + instanceId;
    }

    private static String extractInstanceId(String name) {
        // Only the first '-' splits, so "a-b-c" yields "b-c"; a name without one throws.
        int startPos = name.indexOf('-');
        if (startPos < 0) {
            throw new RuntimeException("invalid member name:" + name);
        }
        return name.substring(startPos + 1);
    }

    public void setClusterCoordinator(ClusterCoordinator clusterCoordinator) {
        this.clusterCoordinator = clusterCoordinator;
    }

    /**
     * A null name and status skip the region write and only recompute the leader, which is how
     * afterUpdate uses this job.
     */
    class HandleMemberStatusChange implements Runnable {
        final GemfireStatus st;
        final String memberName;

        public HandleMemberStatusChange(String memberName, GemfireStatus st) {
            this.st = st;
            this.memberName = memberName;
        }

        @Override
        public void run() {
            if (null != memberName) {
                String currentStatus = memberStatusRegion.get(memberName);
                // Writing only on a change avoids a needless put and the update event it raises on
                // each member holding the region.
                if (currentStatus == null || !currentStatus.equals(st.name())) {
                    memberStatusRegion.put(memberName, st.name());
                    logger.warn("member:" + memberName + ", status changes to:" + st.name());
                }
            }

            if (clusterCoordinator != null) {
                try {
                    // Returning on shutdown skips the recompute, leaving the previous leader and
                    // live set in place.
                    clusterCoordinator.waitForReadyState();
                } catch (ServerShuttingDownException e) {
                    logger.error("Server is shutting down", e);
                    return;
                }
            }

            updateLiveMembersAndDesignatedNode();
            logger.warn("Leader node is: " + designatedNodeName + ", selected from live members : " + CommonUtils.getStringContentForCollection(liveMemberNames, 100));
        }
    }

    /**
     * The leader is the UP member whose full name sorts last by String.compareTo, which is
     * lexicographic: with UP members "n-2" and "n-10", "n-2" wins and the live set becomes {"2",
     * "10"}. Entries with any other status are ignored. The method is synchronized so listener
     * jobs and getLiveMemberNames never recompute at the same time.
     */
    public synchronized void updateLiveMembersAndDesignatedNode() {
        String largestNode = null;

        Set<String> currentLiveMembers = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
        for(Map.Entry<String, String> entry: memberStatusRegion.entrySet()) {
            if (GemfireStatus.UP.name().equals(entry.getValue())) {
                String myName =  entry.getKey();

                currentLiveMembers.add(extractInstanceId(myName));

                // the live member with the largest name becomes the leader
                if (largestNode == null || largestNode.compareTo(myName) < 0) {
                    largestNode = myName;
                }
            }
        }

        designatedNodeName = getPersistenceNodeId(largestNode);
        // Assigned after the loop, so readers see either the old set or the complete new one,
        // never a half-built set.
        liveMemberNames = currentLiveMembers;
    }

    public class MemberStatusRegionListener extends RegionMembershipListenerAdapter<String, String> {
        /**
         * Invoked when a member has crashed.
         * Marks the member as DOWN.
         *
         * @param event the event
         */
        public void afterRemoteRegionCrash(RegionEvent<String, String> event) {
            DistributedMember distributedMember = event.getDistributedMember();
            String memberName = distributedMember.getName();
            logger.warn("member " + memberName + " has crashed or stopped running");
            // Status work is queued on serialExecutor rather than done inside the cache listener
            // callback; the departed member is recorded as DOWN.
            serialExecutor.submit(new HandleMemberStatusChange(memberName, GemfireStatus.DOWN));
        }

        /**
         * Invoked when a member has departed; handled the same way as a crash.
         *
         * @param event the event
         */
        public void afterRemoteRegionDeparture(RegionEvent<String, String> event) {
            afterRemoteRegionCrash(event);
        }

        public void afterRemoteRegionCreate(RegionEvent<String, String> event) {
            DistributedMember distributedMember = event.getDistributedMember();
            String memberName = distributedMember.getName();
            logger.warn("member " + memberName + " has joined.");
            serialExecutor.submit(new HandleMemberStatusChange(memberName, GemfireStatus.UP));

        }

        @Override
        public void afterUpdate(EntryEvent<String, String> entryEvent) {
            // a member's status entry changed; recompute the live members and the leader
            logger.warn("member: " + entryEvent.getKey() + ", new value: " + entryEvent.getNewValue());
            serialExecutor.submit(new HandleMemberStatusChange(null, null));
        }
    }


    /**
     * Repeat calls return at once because bInitialized is checked under the lock.
     */
    public synchronized void init(Cache cache) {
        if (bInitialized) {
            return;
        }
        RegionFactory<String, String> factory = cache.createRegionFactory(RegionShortcut.REPLICATE);
        factory.addCacheListener(new MemberStatusRegionListener());
        try {
            memberStatusRegion = factory.create("MEMBER_STATUS_REGION");

        } catch (RegionExistsException e) {
            logger.warn("region exists (this is ok): " + e, e);
            memberStatusRegion = cache.getRegion("MEMBER_STATUS_REGION");
        }

        DistributedMember myself = cache.getDistributedSystem().getDistributedMember();

        logger.info("put " + myself.getName() + ", status = " + GemfireStatus.UP.name());

        // Set before the job below so that remoteNeeded can compare it with the leader as soon as
        // init returns.
        mySelfNodeName = getPersistenceNodeId(myself.getName());

        HandleMemberStatusChange syncJob = new HandleMemberStatusChange(myself.getName(), GemfireStatus.UP);
        // Runs on the calling thread instead of being queued, so this member is marked UP and a
        // leader is chosen before init finishes.
        syncJob.run();

        bInitialized = true;
    }

    public <T> T executeOnDesignatedNode(String functionFullName, Object[] args) {
        if (null == designatedNodeName) {
            throw new RuntimeException("leader node has not been elected.");
        }
        logger.info(functionFullName + " will be sent to a designated remote node: " + designatedNodeName);
        Long begin = System.currentTimeMillis();
        // Targets the leader by its persistence ID with null as the third argument; only the first
        // result is read.
        List<?> results = GemfireFunctionExecutor.onMember(functionFullName, designatedNodeName, null, args);

        Object result = results.get(0);
        logger.info(functionFullName + " takes " + (System.currentTimeMillis() - begin) + " to execute.");

        // A remote failure comes back as a result value rather than being thrown, so it is
        // rethrown here wrapped in a RuntimeException.
        if (result instanceof Exception) {
            logger.error("encountered an error in " + functionFullName + "  on the remote node:" + result);
            throw new RuntimeException((Exception) result);
        }
        // Unchecked cast: a wrong T surfaces as a ClassCastException where the caller uses the
        // value.
        return (T) result;
    }

    public boolean remoteNeeded() {
        if (null == designatedNodeName) {
            throw new RuntimeException("leader node has not been elected.");
        }
        // True when this member is not the leader, meaning work has to go through
        // executeOnDesignatedNode.
        return !mySelfNodeName.equals(designatedNodeName);
    }

    public boolean isLeaderNode() {
        // Throws in the same way as remoteNeeded when no leader exists yet.
        return !remoteNeeded();
    }

    public String getLeaderNodeName() {
        if (null == designatedNodeName) {
            throw new RuntimeException("leader node has not been elected.");
        }

        return designatedNodeName;
    }

    public Set<String> getLiveMemberNames() {
        // The unlocked test lets most calls return the cached set, and the second test under the
        // lock keeps threads that waited from refreshing again. With the interval at 300000 ms, a
        // call 301000 ms after the last refresh recomputes and one at 200000 ms does not.
        if (System.currentTimeMillis() - lastUpdatedTimeForLiveMembers > MEMBERS_REFRESH_INTERVAL) {
            synchronized (this) {
                if (System.currentTimeMillis() - lastUpdatedTimeForLiveMembers > MEMBERS_REFRESH_INTERVAL) {
                    updateLiveMembersAndDesignatedNode();
                    if (logger.isInfoEnabled()) {
                        logger.info("Leader node is: " + designatedNodeName + ", selected from live members : " + CommonUtils.getStringContentForCollection(liveMemberNames, 100));
                    }
                    lastUpdatedTimeForLiveMembers = System.currentTimeMillis();
                }
            }
        }

        // Between refreshes the returned set can still change, because listener jobs replace it
        // whenever status events arrive.
        return liveMemberNames;
    }
}
