package com.vmware.vcops.casa.support;

import com.vmware.vcops.casa.deployment.Role;
import com.vmware.vcops.casa.deployment.RoleStatusResponse;
import com.vmware.vcops.casa.ds.DocName;
import com.vmware.vcops.casa.ds.DocumentService;
import com.vmware.vcops.casa.sysadmin.cluster.CachedRolesDocument;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;
import com.vmware.vcops.casa.sysadmin.cluster.Slice;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.CollectionUtils;

/**
 * Allow the Slice to keep a record of the roles of the nodes in this cluster.
 */
public class CachedRolesHelper {

  private final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Loads, persists and distributes the cached roles document.
     */
    private DocumentService documentService;

    /**
     * Provides the cluster members and their slices.
     */
    private CasaClusterManager casaClusterManager;

    /**
     * A common threadpool <code>ExecutorService</code> to which cache updates and their distribution are delegated asynchronously.
     */
    private ExecutorService executorService;

	private MembershipHelper membershipHelper;


	/**
	 * Any failure while reading, including unmarshalling, yields an empty document. Callers never
	 * get null, but the next persisted update then starts from that empty document.
	 */
	private CachedRolesDocument getCachedRolesDocument() {
		CachedRolesDocument cachedRolesDocument = null;
		try {
			cachedRolesDocument = documentService.getDocument(DocName.CACHED_ROLES, CachedRolesDocument.class);
		} catch (Throwable t) {
		    log.warn("Unable to properly unmarshal existing cached roles document. This is most likely due to an upgrade and can be safely ignored. If it continues to happen, please contact support.");
		    log.info("", t);
		}

		if (cachedRolesDocument == null) {
			cachedRolesDocument = new CachedRolesDocument();
		}

        return cachedRolesDocument;
 }

    /**
     * This should be called when a member joins the cluster so it can get the
     * cached roles from the master node and persist it to local storage.
     *
     * @param masterAddress
     *            The address of the master node.
     */
    public void initializeCachedRoles(String masterAddress) {

        log.info("Initialize cached roles from {}", masterAddress);
        // If the given node returns nothing, the local copy is left untouched.
        CachedRolesDocument cachedRoles = documentService.getDocumentFromSlice(masterAddress, DocName.CACHED_ROLES,
                CachedRolesDocument.class);

        if (cachedRoles != null) {
            log.info("Initializing the cached roles documents to {}", cachedRoles);
            documentService.updateDocument(cachedRoles, DocName.CACHED_ROLES);
        }
    }

    /**
     * Read Roles from local document.
     *
     * @param nodeIdentifier  The {@link Slice#getSliceIdentifier()} of the node from which you've requested cached roles.
     * @return The <code>Role</code> instances {@code nodeIdentifier} was last reported to have, or an empty <code>Set</code> if no cached roles are found.
     */
    public EnumSet<Role> getCachedRoles(String nodeIdentifier) {
        EnumSet<Role> cachedRoles = getCachedRolesDocument().getCachedRoles(nodeIdentifier);
        // Callers can call contains() without a null check; an unknown node yields an empty set.
        return (cachedRoles == null ? EnumSet.noneOf(Role.class) : cachedRoles);
    }

    /**
     * Asynchronously update our CachedRoles cache from the given {@code roleStatusResponses} and distribute the result to the cluster.
     *
     * @param roleStatusResponses {@link RoleStatusResponse} instance(s) obtained from polling {@link Slice}s.
     * @see #updateCachedRolesLocally(RoleStatusResponse...)
     */
    public void updateCachedRoles(RoleStatusResponse... roleStatusResponses) {
    	// Nothing is submitted for null or empty input.
    	if (roleStatusResponses == null || roleStatusResponses.length == 0)
    		return;

        // The task reads the caller's array when it runs, so changes the caller makes to that
        // array after this returns are seen by the task.
        this.executorService.submit(new Runnable() {

            @Override
            public void run() {
                CachedRolesDocument cachedRolesDocument = updateCachedRolesLocally(roleStatusResponses);
                if (cachedRolesDocument != null) {
                	// Distribution is submitted as a separate task and happens only when something
                	// actually changed.
                	distributeCachedRolesDocument(cachedRolesDocument);
                }
            }
        });
    }

    /**
     * Update the local repository of Cached Roles.<p>
     * To have your update distributed to a cluster use {@link #updateCachedRoles(RoleStatusResponse...)} .
     *
     * @param roleStatusResponses {@link RoleStatusResponse} instance(s) obtained from polling {@link Slice}s.
     * @return The updated CachedRolesDocument, or {@code null} if nothing was updated.
     * @see #updateCachedRoles(RoleStatusResponse...)
     */
    public synchronized CachedRolesDocument updateCachedRolesLocally(RoleStatusResponse... roleStatusResponses) {
    	if (roleStatusResponses == null || roleStatusResponses.length == 0)
    		return null;

        // Before this slice has joined a cluster, nothing is read or written.
        if (CollectionUtils.isEmpty(this.casaClusterManager.getClusterMembers())) {
            log.trace("Slice is not yet member of a cluster - no point in trying to update the cached roles.");
            return null;
        }

        // Keyed by slice identifier; these nodes are excluded from the stale-role pass below.
        Map<String, Slice> updatedNodes = new HashMap<String, Slice>(roleStatusResponses.length);

        // There may be no cached roles yet, e.g. when a new member joins the cluster.
        CachedRolesDocument cachedRolesDocument = this.getCachedRolesDocument();

        boolean adminNodeUpdated = false, replicaNodeUpdated = false;

        for (RoleStatusResponse roleStatusResponse : roleStatusResponses) {
            String nodeIdentifier = roleStatusResponse.getSliceInstanceId();

            // A removal on its own is not added to updatedNodes. It is persisted only if another
            // node's roles changed in the same call; otherwise the early return below discards it.
            Slice node = this.casaClusterManager.getSlice(nodeIdentifier);
            if (node == null)
            {
                log.warn("Received a request to update cached roles for slice with ID {}, but it does not appear in the cluster document.", nodeIdentifier);
                // A cached role for a non-existent node is simply removed.
                cachedRolesDocument.remove(nodeIdentifier);
                continue;
            }

            // Conflicting declarations (e.g. a slice claiming both ADMIN and REPLICA) are not checked here.
            EnumSet<Role> oldRoles = cachedRolesDocument.getCachedRoles(nodeIdentifier);
            EnumSet<Role> newRoles = roleStatusResponse.extractEnabledRoles();
            // oldRoles is null for a node's first report, and equals(null) is false, so a first
            // report always counts as a change. A repeated response for the same node is compared
            // with the value just put.
            if (newRoles.equals(oldRoles)) {
                log.debug("No change in roles for slice '{}' at {}.", node.getSliceName(), membershipHelper.getConnectAddress(node));
                continue;
            }

            log.info("Updating cached roles for slice '{}' at {}.", node.getSliceName(), membershipHelper.getConnectAddress(node));
            cachedRolesDocument.put(nodeIdentifier, newRoles);
            updatedNodes.put(node.getSliceIdentifier(), node);
            // REPLICA takes precedence: a node reporting both roles sets only replicaNodeUpdated.
            if (newRoles.contains(Role.REPLICA)) {
            	replicaNodeUpdated = true;
            } else if(newRoles.contains(Role.ADMIN)) {
            	adminNodeUpdated = true;
            }
        }

        // Null tells the caller that nothing was persisted and there is nothing to distribute.
        if (updatedNodes.isEmpty()) {
        	return null;
        }

        // Maybe another node registered itself as the Replica or Admin and has a stale role?
        if (adminNodeUpdated || replicaNodeUpdated) {
	        cachedRolesDocument = updateStaleAdminAndReplica(cachedRolesDocument, updatedNodes, adminNodeUpdated, replicaNodeUpdated);
        }

        // Persists locally only; spreading the document to the cluster is left to the caller.
        this.documentService.updateDocument(cachedRolesDocument, DocName.CACHED_ROLES);
        return cachedRolesDocument;
    }

    /**
     * Distributes the given {@code cachedRolesDocument} to all other nodes in the cluster where the {@link DocName#CACHED_ROLES Cached Roles} document is normally found.
     * @param cachedRolesDocument The document to distribute to a cluster
     */
    private void distributeCachedRolesDocument(final CachedRolesDocument cachedRolesDocument) {
        this.executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Failures are swallowed, logged at trace level only, and never retried.
                    documentService.distributeDocument(cachedRolesDocument, DocName.CACHED_ROLES);
                } catch (Throwable t) {
                    log.trace("The local node failed to update cached roles cluster wide. It is safe to ignore this failure.");
                }

            }
        });
    }

    /**
     * A node may have reported its hold on the Replica or Admin role, but not have noticed that it no longer holds that role.
     * This method locates such stale entries among the nodes not updated in this operation and corrects them in {@code cachedRolesDocument}.
     * @param cachedRolesDocument The {@link CachedRolesDocument} that already contains the roles from the given update.
     * @param updatedNodes The nodes whose roles were updated in this operation, keyed by slice identifier.
     * @param adminNodeUpdated {@code true} if the Admin role has been updated with this update operation.
     * @param replicaNodeUpdated {@code true} if the Replica role has been updated with this update operation.
     */
    private CachedRolesDocument updateStaleAdminAndReplica(CachedRolesDocument cachedRolesDocument, Map<String, Slice> updatedNodes, boolean adminNodeUpdated, boolean replicaNodeUpdated)
    {
    	// Covers every slice in the cluster document, not only those with cached entries.
    	Map<String,Slice> nodes = this.casaClusterManager.getCluster().getSlices();

        Map<String,Slice> notExplicitlyUpdatedNodes = new HashMap<String,Slice>();

        for (String nodeUuid: nodes.keySet()) {
			if (!updatedNodes.containsKey(nodeUuid)) {
				notExplicitlyUpdatedNodes.put(nodeUuid, nodes.get(nodeUuid));
			}

        }

        for (Slice notExplicitlyUpdatedNode : notExplicitlyUpdatedNodes.values())
        {
            EnumSet<Role> oldRoles = cachedRolesDocument.getCachedRoles(notExplicitlyUpdatedNode.getSliceIdentifier());
            if (oldRoles == null) {
                // No cached roles for this node, so nothing can be stale.
                continue;
            }
            // A stale replica is cleared only when some updated node reported REPLICA in this
            // call.
            if (oldRoles.contains(Role.REPLICA)) {
                if (replicaNodeUpdated)
                {
                    // Two nodes believe they have the Replica role, get rid of this one as it's out of date.
                    log.info("Removing cached replica role from node {} at {} as a newer replica has been reported.", notExplicitlyUpdatedNode.getSliceName(), membershipHelper.getConnectAddress(notExplicitlyUpdatedNode));
                    // newRoles is the same set object as oldRoles, so it is changed in place
                    // before being put back. Both REPLICA and ADMIN are removed.
                    EnumSet<Role> newRoles = oldRoles;
                    newRoles.remove(Role.ADMIN);
                    newRoles.remove(Role.REPLICA);
                    cachedRolesDocument.put(notExplicitlyUpdatedNode.sliceIdentifier, newRoles);
                }
            } else if (adminNodeUpdated)
            {
                // Reached only for nodes without REPLICA. The old admin keeps ADMIN and gains
                // REPLICA, which the address lookups below treat as replica, not admin.
                if (oldRoles.contains(Role.ADMIN))
                {
                    log.warn("Node {} at {} had previously reported as the admin node, but a new admin node has been encountered. {}'s cached roles will be changed to reflect it being the replica.", notExplicitlyUpdatedNode.getSliceName(), membershipHelper.getConnectAddress(notExplicitlyUpdatedNode), notExplicitlyUpdatedNode.getSliceName());
                    EnumSet<Role> newRoles = oldRoles;
                    newRoles.add(Role.REPLICA);
                    cachedRolesDocument.put(notExplicitlyUpdatedNode.sliceIdentifier, newRoles);
                }
            }
        }

        return cachedRolesDocument;
    }

    /**
     * @return The address of the node that last reported it held the role of Admin, or {@code null} if none found.
     */
    public String getCachedAdminNodeAddress()
    {
    	// Every getCachedRoles call re-reads the document, once per slice. If several nodes
    	// qualify, the first in the map's iteration order wins.
    	Map<String, Slice> nodes = this.casaClusterManager.getCluster().getSlices();

        for (Map.Entry<String, Slice> nodeEntry : nodes.entrySet())
        {
            EnumSet<Role> cachedRoles = getCachedRoles(nodeEntry.getKey());
            // ADMIN together with REPLICA counts as replica, matching the stale-admin handling
            // above.
            if (cachedRoles.contains(Role.ADMIN) && !cachedRoles.contains(Role.REPLICA))
            {
                String cachedAdminNodeAddress = membershipHelper.getConnectAddress(nodeEntry.getValue());
                log.warn("Returning {} as the address cached for the Master node. Under some circumstances this node may no longer be the Master node.", cachedAdminNodeAddress);
                return cachedAdminNodeAddress;
            }

        }

        return null;
    }

    /**
     * @return The address of the node that last reported it held the role of Replica, or {@code null} if none found.
     */
    public String getCachedReplicaNodeAddress()
    {
    	Map<String, Slice> nodes = this.casaClusterManager.getCluster().getSlices();

        for (Map.Entry<String, Slice> nodeEntry : nodes.entrySet())
        {
            EnumSet<Role> cachedRoles = getCachedRoles(nodeEntry.getKey());
            // Any node holding REPLICA qualifies, whether or not it also holds ADMIN.
            if (cachedRoles.contains(Role.REPLICA))
            {
                String cachedReplicaNodeAddress = membershipHelper.getConnectAddress(nodeEntry.getValue());
                log.warn("Returning {} as the address cached for the Replica node. Under some circumstances this node may no longer be the Replica node.", cachedReplicaNodeAddress);
                return cachedReplicaNodeAddress;
            }

        }

        return null;
    }

    /**
     * Remove the cached roles information of the node with node identifier {@code nodeIdentifier} and distribute the result.
     *
     * @param nodeIdentifier The {@link Slice#getSliceIdentifier()} of the node whose cached roles are removed.
     * @return The <code>Role</code> instances {@code nodeIdentifier} was last reported to have, or {@code null} if no cached roles were found.
     */
    public synchronized EnumSet<Role> remove(String nodeIdentifier) {
        CachedRolesDocument cachedRolesDocument = this.getCachedRolesDocument();
        // The removal is persisted locally, then distributed asynchronously. This returns before
        // distribution runs, and distribution failures are not reported.
        final EnumSet<Role> oldRoles = cachedRolesDocument.remove(nodeIdentifier);

        this.documentService.updateDocument(cachedRolesDocument, DocName.CACHED_ROLES);
        distributeCachedRolesDocument(cachedRolesDocument);

        return oldRoles;
    }

    //
    // Injectable properties
    //

    /**
     * @return The {@link DocumentService} implementation that will be responsible for loading and persisting the {@link DocName#CACHED_ROLES} document.
     */
    public DocumentService getDocumentService() {
        return this.documentService;
    }

    /**
     * @param documentService The {@link DocumentService} implementation that will be responsible for loading and persisting the {@link DocName#CACHED_ROLES} document.
     */
    @Required
    public CachedRolesHelper setDocumentService(DocumentService documentService) {
        this.documentService = documentService;
        // Returns this so injections can be chained. setMembershipHelper returns void instead.
        return this;
    }

    /**
     * @return The {@link CasaClusterManager} instance that handles all cluster operations for Casa.
     */
    public CasaClusterManager getCasaClusterManager() {
        return this.casaClusterManager;
    }

    /**
     * @param casaClusterManager The {@link CasaClusterManager} instance that handles all cluster operations for Casa.
     */
    @Required
    public CachedRolesHelper setCasaClusterManager(CasaClusterManager casaClusterManager) {
        this.casaClusterManager = casaClusterManager;
        return this;
    }

    /**
     * @return The <code>ExecutorService</code> where caching operations are delegated.
     */
    public ExecutorService getExecutorService() {
        return executorService;
    }

    /**
     * @param executorService The <code>ExecutorService</code> where caching operations are delegated.
     */
    @Required
    public CachedRolesHelper setExecutorService(ExecutorService executorService) {
        this.executorService = executorService;
        return this;
    }

	public MembershipHelper getMembershipHelper() {
		return membershipHelper;
	}

	@Required
	public void setMembershipHelper(MembershipHelper membershipHelper) {
		this.membershipHelper = membershipHelper;
	}
}
