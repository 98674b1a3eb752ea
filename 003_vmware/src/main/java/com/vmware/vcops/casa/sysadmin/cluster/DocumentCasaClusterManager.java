/*
 * Keeps one cluster membership document, stored under a fixed document name through the DAO, in
 * step across the nodes of a cluster. Reads parse the locally stored JSON, or give an empty
 * Cluster when nothing is stored. Writes go through updateClusterWide. On the admin slice it bumps
 * the document version, stores the document locally and PUTs it to the membership endpoint of
 * every other member. On any other slice it forwards the document to the admin slice instead. Most
 * mutators fetch the current document from the admin slice, change one field or the slice map, and
 * push it back inside a retry wrapper, so each retry starts from a fresh read.
 */
package com.vmware.vcops.casa.sysadmin.cluster;

import com.vmware.vcops.casa.appconfig.ContinuousAvailabilityState;
import com.vmware.vcops.casa.data.RoleState;
import com.vmware.vcops.casa.deployment.RoleService;
import com.vmware.vcops.casa.deployment.RoleStatusService;
import com.vmware.vcops.casa.deployment.cluster.InstallationState;
import com.vmware.vcops.casa.ds.DocName;
import com.vmware.vcops.casa.ds.DocumentDAO;
import com.vmware.vcops.casa.ds.support.DocsRefresher;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.exception.CasaRetryException;
import com.vmware.vcops.casa.net.util.FailureRecoveryUtility;
import com.vmware.vcops.casa.net.util.FailureRecoveryUtility.Retriable;
import com.vmware.vcops.casa.support.MembershipHelper;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.casa.support.function.StrFunction;
import com.vmware.vcops.casa.support.function.SystemFunction;
import com.vmware.vcops.casa.sysadmin.online.ClusterOnlineState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.web.client.RestTemplate;

/**
 * Forms the cluster membership list, using Docs as the communication of the list
 * to all nodes.
 *
 * The Slices in the membership list must be canonized for proper operation.
 * In particular, when a new slice is added, it must be canonized to its true IP
 * rather than "localhost", for remote nodes to work properly.
 */
public class DocumentCasaClusterManager implements CasaClusterManager {

   Logger log = LoggerFactory.getLogger(DocumentCasaClusterManager.class);

   DocumentDAO documentDAO;
   RestTemplate restTemplate;
   MembershipHelper membershipHelper;
   WebappInfo webappInfo;
   RoleState roleState;
   DocsRefresher docsRefresher;
   FailureRecoveryUtility failureRecoveryUtility;
   RoleService roleService;
   RoleStatusService roleStatusService;

   SystemFunction systemFunction;

   /**
    * Synchronized on this instance, the same monitor as updateClusterWide, so adds and broadcasts
    * on one node never interleave. The whole read-modify-push is retried as one unit, so each
    * retry rereads the stored document.
    */
   @Override
   synchronized public Cluster addSliceToCluster(final String uuid, final String address,
         final Boolean isAdminNode, final Boolean pushClusterDocument) {

      // Checked before the retry starts, so a non-admin caller fails at once and nothing is
      // retried.
      if (!membershipHelper.isAdminSlice()) {
         throw new CasaException("Add request but not a master slice");
      }

      return (Cluster) failureRecoveryUtility.retry(new Retriable() {
         @Override
         public Object execute () {
            return updateCluserDocWithNewNode(uuid, address, isAdminNode, pushClusterDocument);
         }
      }, "Failed to update Cluster State.");
   }

   /**
    * Reads the local document, since the caller has already checked that this node is the admin
    * slice. A known uuid keeps its slice and has only its address and admin flag overwritten. An
    * unknown uuid gets a new slice that is also named after its address.
    */
   private Cluster updateCluserDocWithNewNode(String uuid, String address, Boolean isAdminNode,
         Boolean pushClusterDocument) {

      String newNodeAddress = systemFunction.canonizeLocalhost(address); // must canonize it

      Cluster cluster = getCluster();

      Slice slice;
      if (cluster.getSlices().containsKey(uuid)) {
         slice = cluster.getSlices().get(uuid).setIpAddress(newNodeAddress).setIsAdminNode(isAdminNode);
      } else {
         slice = new Slice()
               .setSliceIdentifier(uuid).setIpAddress(newNodeAddress).setIsAdminNode(isAdminNode)
               .setSliceName(newNodeAddress);
         // A new slice is marked ADDING only once the cluster has an online state other than
         // NOT_INITIALIZED. In a cluster that was never brought online, the slice joins with no
         // membership state, and the active-member queries count it at once.
         ClusterOnlineState clusterOnlineState = cluster.getOnlineState();
         if (clusterOnlineState != null && !ClusterOnlineState.NOT_INITIALIZED.equals(clusterOnlineState)) {
            slice.setMembershipState(SliceMembershipState.ADDING);
         }
      }

      // if slice does not exist --> new node
      // and if current installation_state == Done
      // then current installation_state = Expanding
      if ((!cluster.getSlices().containsKey(uuid))
            && (cluster.getInstallationState() == InstallationState.DONE)) {
         log.debug("New node added; set Cluster installation_state to "
               + "EXPANDING since it needs to be reinitialized");
         cluster.setInstallationState(InstallationState.EXPANDING);
         // Clears any reason left over from an earlier online state, because the cluster now has
         // to be reinitialized.
         cluster.setOnlineStateReason("");
      }

      // The EXPANDING check above must run before this put. Once the uuid is in the map,
      // containsKey is true for every caller and the installation state would never move to
      // EXPANDING.
      cluster.getSlices().put(uuid, slice);

      // The new node is skipped in the broadcast only when it is neither an admin node nor asked
      // to receive the document. Both Boolean flags are unboxed here, so they must not be null.
      String sliceToSkip = null;
      if (!isAdminNode && !pushClusterDocument) {
         sliceToSkip = uuid;
      }

      // On the admin slice this calls updateLocally, which bumps the version on this same object.
      // The returned cluster therefore carries the new version, for example 8 when 7 was stored.
      updateClusterWide(cluster, sliceToSkip);

      return cluster;
   }

   /**
    * Works in two retried phases. The first removes, from the admin slice's document, every slice
    * whose connect address equals the canonized address, and pushes the document after each
    * removal. The second PUTs an empty Cluster to the removed node's membership endpoint. The
    * second phase runs even when nothing matched, and the not-a-member exception is raised only
    * after it.
    */
   @Override
   public void removeFromCluster(String sliceToRemoveIp) {
      // A one-element array, because the anonymous Retriable can capture only final locals yet
      // must report back that a slice was removed.
      final boolean[] removedNode = { false };

      // Find the node to remove on the master
      sliceToRemoveIp = systemFunction.canonizeLocalhost(sliceToRemoveIp);
      final String finalSliceToRemoveIp = sliceToRemoveIp;
      failureRecoveryUtility.retry(new Retriable() {
         @Override
         public Object execute () {
            Cluster cluster = getClusterFromMaster();
            Iterator<Slice> iter = cluster.getSlices().values().iterator();
            while (iter.hasNext()) {
               Slice slice = iter.next();
               if (finalSliceToRemoveIp.equals(membershipHelper.getConnectAddress(slice))) {
                  iter.remove();
                  updateClusterWide(cluster);
                  removedNode[0] = true;
               }
            }
            return null;
         }
      });

      // Clear out the Cluster document on the removed node
      final String finalSliceToRemoveIp1 = sliceToRemoveIp;
      failureRecoveryUtility.retry(new Retriable() {
         @Override
         public Object execute () {
            log.debug("Clear out the Cluster document on the slice being removed from the cluster");
            String url = webappInfo.formUrl(finalSliceToRemoveIp1, "/sysadmin/slice/membership");
            // The admin's document is read again after the first phase has pushed and bumped it.
            // If the admin now holds version 12, the empty document is sent as version 13.
            long version = getClusterFromMaster().getDocumentVersion() + 1L;
            Cluster emptyCluster = new Cluster();
            emptyCluster.setDocumentTime(new Date());
            emptyCluster.setDocumentVersion(version);
            restTemplate.put(url, emptyCluster);
            return null;
         }
      });

      if (!removedNode[0]) {
         throw new CasaException("sliceToRemoveIp to remove: " + sliceToRemoveIp + " is not a member of the cluster");
      }
   }

   /**
    * Gives the connect address of every slice. The set merges slices that share an address, and
    * the result is empty when no document or no slices exist.
    */
   @Override
   public Set<String> getClusterMembers() {
      Cluster cluster = getCluster();
      // The empty result is Collections.emptySet, which cannot be modified, while a non-empty
      // result is a new HashSet.
      if (cluster == null || cluster.slices == null || cluster.slices.isEmpty()) {
         return Collections.emptySet();
      }

      Set<String> members = new HashSet<>();
      for(Slice slice : cluster.getSlices().values()) {
         members.add(membershipHelper.getConnectAddress(slice));
      }
      return members;
   }

   /**
    * Leaves out slices in the ADDING state. A slice with a null membership state still counts as
    * active.
    */
   @Override
   public Set<String> getActiveClusterMembers() {
      Cluster cluster = getCluster();
      if (cluster == null || cluster.slices == null || cluster.slices.isEmpty()) {
         return Collections.emptySet();
      }

      Set<String> activeNodes = new HashSet<>();
      for(Slice slice : cluster.getSlices().values()) {
         if (!SliceMembershipState.ADDING.equals(slice.getMembershipState())) {
            activeNodes.add(membershipHelper.getConnectAddress(slice));
         }
      }
      return activeNodes;

   }

   /**
    * Applies the same ADDING filter as getActiveClusterMembers but returns the Slice objects
    * instead of their addresses.
    */
   @Override
   public Set<Slice> getActiveClusterMemberNodes() {
      Cluster cluster = getCluster();
      if (cluster == null || cluster.slices == null || cluster.slices.isEmpty()) {
         return Collections.emptySet();
      }
      Set<Slice> activeNodes = new HashSet<>();
      for(Slice node : cluster.getSlices().values()) {
         if (!SliceMembershipState.ADDING.equals(node.getMembershipState())) {
            activeNodes.add(node);
         }
      }
      return activeNodes;

   }

   /**
    * Reads the local document and keeps the slices whose isAdminNode field is set. It has none of
    * the empty-document guards the member queries use.
    */
   @Override
   public Set<Slice> getAdminSlices() {
      Set<Slice> adminSlices = new HashSet<Slice>();
      Collection<Slice> slices = getCluster().getSlices().values();
      for (Slice slice : slices) {
         if (slice.isAdminNode) {
            adminSlices.add(slice);
         }
      }
      return adminSlices;
   }

   @Override
   public void updateHighAvailabilityTransitionState(
         final HighAvailabilityTransitionState highAvailabilityTransitionState) {
      // A null exclusion means no slice is skipped when the document is pushed.
      updateHighAvailabilityTransitionState(highAvailabilityTransitionState, null);
   }

   /**
    * Each retry fetches the admin slice's current document, so only the HA transition state
    * changes and any fields updated elsewhere in the meantime are kept.
    */
   @Override
   public void updateHighAvailabilityTransitionState(
         final HighAvailabilityTransitionState highAvailabilityTransitionState,
         final String exceptSliceId) {
      log.info("updateHighAvailabilityTransitionState exceptSliceId: {}", exceptSliceId);
      failureRecoveryUtility.retry(new Retriable() {
         @Override
         public Object execute() {
            Cluster cluster = getClusterFromMaster();
            cluster.setHaTransitionState(highAvailabilityTransitionState);
            updateClusterWide(cluster, exceptSliceId);
            return null;
         }
      }, "Failed to update High availability through master node. ");
   }

   /**
    * Changes only the Cassandra continuous-availability state, leaving the general CA state as it
    * is.
    */
   @Override
   public void updateCassandraContinuousAvailabilityState(
         final ContinuousAvailabilityState continuousAvailabilityState) {
      log.info("UpdateContinuousAvailabilityState state: {}", continuousAvailabilityState);
      failureRecoveryUtility.retry(new Retriable() {
         @Override
         public Object execute() {
            Cluster cluster = getClusterFromMaster();
            cluster.setCassandraCAState(continuousAvailabilityState);
            updateClusterWide(cluster);
            return null;
         }
      }, "Failed to update Continuous availability through master node. ");
   }

   /**
    * Sets both CA states and marks the cluster online state FAILURE in a single document write, so
    * other nodes never see one change without the others.
    */
   @Override
   public void setContinuousAvailabilityFailure(final ContinuousAvailabilityState continuousAvailabilityState){
      log.info("setContinuousAvailabilityFailure state: {}", continuousAvailabilityState);
      failureRecoveryUtility.retry(new Retriable() {
         @Override
         public Object execute() {
            Cluster cluster = getClusterFromMaster();
            cluster.setCassandraCAState(continuousAvailabilityState);
            cluster.setCaState(continuousAvailabilityState);
            cluster.setOnlineState(ClusterOnlineState.FAILURE);
            updateClusterWide(cluster);
            return null;
         }
      }, "Failed to update Continuous availability through master node. ");
   }

   @Override
   public void updateContinuousAvailabilityState(final ContinuousAvailabilityState continuousAvailabilityState) {
      // Uses the retry utility's default attempt count and sleep interval.
      updateContinuousAvailabilityState(continuousAvailabilityState,
            failureRecoveryUtility.getNumAttempts(),
            failureRecoveryUtility.getSleepMsBetweenRetries());
   }

   /**
    * The same numAttempts is given both to the outer retry and, through updateClusterWide, to each
    * per-node push. This only happens on the admin slice; the forwarding path does not take it.
    */
   @Override
   public void updateContinuousAvailabilityState(final ContinuousAvailabilityState continuousAvailabilityState,
         final int numAttempts, final long sleepMsBetweenRetries) {
      log.info("UpdateContinuousAvailabilityState state: {}", continuousAvailabilityState);
      failureRecoveryUtility.retry(new Retriable() {
         @Override
         public Object execute() {
            Cluster cluster = getClusterFromMaster();
            cluster.setCaState(continuousAvailabilityState);
            cluster.setCassandraCAState(continuousAvailabilityState);
            updateClusterWide(cluster, null, numAttempts);
            return null;
         }
      }, "Failed to update Continuous availability through master node. ", numAttempts, sleepMsBetweenRetries);
   }

   /**
    * Rejects a document older than the stored one, but accepts an equal version. For example, with
    * 5 stored, an incoming 5 is stored as 6 while an incoming 4 throws. The incoming object itself
    * is changed, so a caller that pushes it afterwards sends the bumped version and time.
    */
   @Override
   public boolean updateLocally(Cluster newCluster) {
      log.debug("Update cluster document locally: {}", newCluster);

      long currentClusterVersion = getCluster().getDocumentVersion();
      long newClusterVersion = newCluster.getDocumentVersion();

      if (newClusterVersion < currentClusterVersion) {
         String errorMsg = "Cluster doc update started with version " + newClusterVersion + " which is older than the current Master version: " + currentClusterVersion;
         log.warn(errorMsg);
         throw new RuntimeException(errorMsg);
      }

      long nextDocVersion = newCluster.getDocumentVersion() + 1;

      newCluster.setDocumentVersion(nextDocVersion);
      newCluster.setDocumentTime(new Date());

      return forceUpdateLocally(newCluster);
   }

   /**
    * Stores the document as JSON with no version check and no version bump, and returns whatever
    * the DAO's put reports.
    */
   @Override
   public boolean forceUpdateLocally(Cluster newCluster) {
         String newDoc = StrFunction.toJson(newCluster);
         log.debug("Updating Cluster information with doc: {}", newDoc);
         return documentDAO.put(DocName.CLUSTER_MEMBERSHIP, newDoc);
   }

   /**
    * Parses a new Cluster on every call. Changing the result has no effect until it is written
    * back through one of the update methods.
    */
   @Override
   public Cluster getCluster()
   {
      String memberDoc = documentDAO.get(DocName.CLUSTER_MEMBERSHIP);
      if (memberDoc == null) {
         return new Cluster();
      } else {
         return Cluster.valueOf(memberDoc);
      }
   }
   /**
    * Exceptions from the REST call are not caught here, so an enclosing retry wrapper sees them
    * and tries again.
    */
   @Override
   public Cluster getClusterFromMaster() {
      if (membershipHelper.isAdminSlice()) {
         return getCluster();
      }

      String adminAddress = membershipHelper.findAdminSlice();

      return restTemplate.getForObject(webappInfo.formUrl(adminAddress, "/sysadmin/cluster/membership"), Cluster.class);
   }

   @Override
   public Cluster getClusterFromNode(String address) {
      return restTemplate.getForObject(webappInfo.formUrl(address, "/sysadmin/cluster/membership"), Cluster.class);
   }

   /**
    * Asks each admin slice listed in the role state for its document and keeps the one with the
    * highest version. A node that cannot be reached is logged and skipped. On equal versions the
    * first answer is kept, since the test is a strict greater-than. For example, answers of 8, 10
    * and 10 keep the first 10.
    */
   @Override
   public Cluster getLatestClusterFromAdmin() {
      Cluster clusterToReturn = null;
      String[] adminSlices = roleState.getAdminSlices();
      for(String address : adminSlices) {
         Cluster cluster = null;
         try {
            cluster = getClusterFromNode(address);
         } catch (RuntimeException e) {
            log.warn("Unable to get Cluster Doc from node: " + address);
         }
         if (null != cluster &&
             (null == clusterToReturn || cluster.getDocumentVersion() > clusterToReturn.getDocumentVersion())) {
            clusterToReturn = cluster;
         }
      }
      // Falls back to the local document when no admin slice answered.
      if (null == clusterToReturn) {
         return getCluster();
      } else {
         return clusterToReturn;
      }
   }

   /**
    * Searches in two passes. The first walks the slices in map order and checks each slice's
    * preferred addresses with ipAddressesEqual, then its plain IP with a case-insensitive string
    * comparison. Because of that order, a plain-IP match on an earlier slice ends the search
    * before any later slice's preferred addresses are checked. The second pass runs only when
    * nothing matched and keeps the last slice whose IP satisfies ipAddressesEqual. The method
    * returns null when no slice matches.
    */
   @Override
   public String getMemberUuidFromIp(String ip) {
      String uuid = null;
      log.debug("Getting slice uuid from ip {}", ip);

      ip = systemFunction.canonizeLocalhost(ip);

      log.trace("Finding slice for ip {}", ip);
      Map<String, Slice> members = getCluster().getSlices();

      // First, check the preferred address list.
      for(Slice member : members.values()) {
         log.trace("Checking slice: {}", member);
         for(String address : member.getPreferredAddresses().values()) {
            if (systemFunction.ipAddressesEqual(address, ip)) {
               uuid = member.getSliceIdentifier();
               log.info("uuid for ip {} is {}", ip, uuid);
               return uuid;
            }
         }

         // check slice's ip address, for the case it had no matching preferred address.
         log.trace("No preferred address found. Checking slice ip {}", member.getIpAddress());
         if (ip.equalsIgnoreCase(member.getIpAddress())) {
            uuid = member.getSliceIdentifier();
            break;
         }
      }
      if (uuid == null) {
         log.trace("No matching address for {}. Trying dns lookups", ip);
         // We get to here if the search above returned nothing.
         for(Slice member : members.values()) {
            if (systemFunction.ipAddressesEqual(member.getIpAddress(), ip)) {
               uuid = member.getSliceIdentifier();
            }
         }
      }
      if (uuid == null) {
         log.warn("No slice uuid for ip {}", ip);
      } else {
         log.debug("uuid for ip {} is {}", ip, uuid);
      }
      log.info("uuid for ip {} is {}", ip, uuid);
      return uuid;
   }

   /**
    * Matches on each slice's own identifier field rather than on the map key, scanning linearly.
    * It returns null when no slice has that identifier.
    */
   public String getSliceIPAddressByUuid(Cluster cluster, String id) {
      for( Slice slice : cluster.getSlices().values()) {
         String si = slice.getSliceIdentifier();
         if (null != si && si.equals(id)) {
            return slice.getIpAddress();
         }
      }
      log.info("IP address for the uuid {} is not found.", id);
      return null;
   }

   /**
    * The id may be a uuid, an address or a localhost form. If the id, or the IP of the slice it
    * names, is localhost, the id is replaced by this node's own instance id before the map lookup.
    * When the key lookup misses, the id is compared as an address against each slice's connect
    * address, and null is returned if none is equal.
    */
   @Override
   public Slice getSlice(Cluster cluster, String id) {
      String ip = getSliceIPAddressByUuid(cluster, id);

      if (systemFunction.isLocalhost(id) ||
            (null != ip && systemFunction.isLocalhost(ip))) {
         id = roleStatusService.retrieveSliceInstanceId();
         log.debug("'localhost' slice id replace with own uuid {}", id);
      }
      if (cluster.getSlices().containsKey(id)) {
         return cluster.getSlices().get(id);
      }

      // Not found, check against the address.
      // id incoming is actually an address, or is a localhost.
      for( Slice slice : cluster.getSlices().values()) {
         if (systemFunction.ipAddressesEqual(membershipHelper.getConnectAddress(slice), id)) {
            return slice;
         }
      }
      return null;
   }

   @Override
   public Slice getSlice(String id) {
      // Looks the id up in the locally stored document.
      return getSlice(getCluster(), id);
   }

   /**
    * PUTs the whole document as JSON to one slice's membership endpoint. The request is retried
    * numRetries times with a fixed 1000 ms pause, and the same entity is reused on every attempt.
    */
   private void updateNodeInCluster(Cluster cluster, String sliceIp, int numRetries) {
      final String URI = webappInfo.formUrl(sliceIp, "/sysadmin/slice/membership");
      log.debug("Updating Cluster: PUT {} \n {}", URI, cluster.toString());

      HttpHeaders headers = new HttpHeaders();
      headers.setContentType(MediaType.APPLICATION_JSON);

      final int sleepTime = 1000;
      final HttpEntity<Cluster> entity = new HttpEntity<Cluster>(cluster, headers);

      failureRecoveryUtility.retry(new Retriable() {
         @Override
         public Object execute () {
            restTemplate.put(URI, entity);
            return null;
         }
      }, "Failed to update cluster document on slice " + sliceIp, numRetries, sleepTime);
   }

   public void updateOtherNodesInCluster(Cluster cluster, String exceptSliceId) {
      // Uses the retry utility's default attempt count for each node.
      updateOtherNodesInCluster(cluster, exceptSliceId, failureRecoveryUtility.getNumAttempts());
   }

   /**
    * Builds the set of targets from the connect addresses of all slices except exceptSliceId. A
    * null exceptSliceId skips nothing, but every slice identifier must be non-null because equals
    * is called on it.
    */
   public void updateOtherNodesInCluster(Cluster cluster, String exceptSliceId, int numAttempts) {
      log.info("updateOtherNodesInCluster except the ID: {}", exceptSliceId);
      Collection<String> members = new HashSet<String>();
      for (Slice slice : cluster.getSlices().values()) {
         log.info("updateOtherNodesInCluster slice ID: {}",slice.getSliceIdentifier());
         if (!slice.getSliceIdentifier().equals(exceptSliceId)) {
            members.add(membershipHelper.getConnectAddress(slice));
         }
      }
      // Drops this machine, which has already stored the document through updateLocally before
      // this method runs.
      members = systemFunction.removeLocalSystem(members);
      log.debug("Updating Cluster to nodes: {}", members);

      List<String> failedNodes = new ArrayList<String>();
      // Each node is pushed to on its own, so one unreachable node does not stop the rest. All
      // failures are then reported in a single CasaException.
      for (String node : members) {
         try {
            updateNodeInCluster(cluster, node, numAttempts);
         } catch (RuntimeException e) {
            failedNodes.add(node);
            log.warn("Failed to update the cluster document on slice " + node, e);
         }
      }
      if (failedNodes.size() > 0) {
         throw new CasaException("Failed to update the cluster document on the following nodes: " + failedNodes);
      }
   }

   @Override
   synchronized public void updateClusterWide(Cluster cluster, String exceptSliceId) {
      updateClusterWide(cluster, exceptSliceId, failureRecoveryUtility.getNumAttempts());
   }

   /**
    * On the admin slice the document is stored locally before it is pushed. If the push then
    * fails, the local copy already holds the bumped version.
    */
   @Override
   synchronized public void updateClusterWide(Cluster cluster, String exceptSliceId, int numAttempts) {
      log.info("updateClusterWide exceptSliceId: {}", exceptSliceId);
      if (membershipHelper.isAdminSlice()) {
         log.info("update Cluster Locally");
         updateLocally(cluster);
         log.info("update other nodes in cluster");
         updateOtherNodesInCluster(cluster, exceptSliceId, numAttempts);
      } else {
         log.info("forward to master.");
         updateClusterWideThroughMaster(cluster, exceptSliceId);
      }

   }

   /**
    * The excluded slice id is added to the admin's URL as a path segment, and a null or empty id
    * uses the base path. There is no retry here; the exception is rethrown so that the caller's
    * retry wrapper can try again.
    */
   private void updateClusterWideThroughMaster(Cluster cluster, String exceptSliceId) throws CasaRetryException {
      String masterAddress = membershipHelper.findAdminSlice();
      log.info("Send Cluster document update through the Master Node: " + masterAddress);
      String url;
      if (StringUtils.isNotEmpty(exceptSliceId)) {
         url = webappInfo.formUrl(masterAddress, ("/sysadmin/cluster/membership/{exceptSliceId}").replace("{exceptSliceId}", exceptSliceId));
      } else {
         url = webappInfo.formUrl(masterAddress, "/sysadmin/cluster/membership");
      }

      HttpHeaders headers = new HttpHeaders();
      headers.setContentType(MediaType.APPLICATION_JSON);

      final HttpEntity<Cluster> entity = new HttpEntity<Cluster>(cluster, headers);
      try {
         restTemplate.put(url, entity);
      } catch (RuntimeException e) {
         log.error("Exception during the forwarding to master node: ");
         log.info("Throw an exception to retry");
         throw e;
      }
   }

   /**
    * First pushes the document cluster-wide, leaving out the attempt slice, then sends it once to
    * that slice. A failure of that single send is only logged. A CasaException from the
    * cluster-wide push is held back until after the single send, so the attempt slice still gets
    * its try. Any other exception is not caught and stops the method before the single send.
    */
   @Override
   public void updateClusterWideAttempt(Cluster cluster, String attemptSliceId) {
      log.info("UpdateClusterWideAttempt - slice '{}'", attemptSliceId);

      // First, push the cluster doc cluster-wide.
      // Accumulate and re-throw any exceptions.
      CasaException clusterWideException = null;
      try {
         updateClusterWide(cluster, attemptSliceId);
      } catch (CasaException e)
      {
         clusterWideException = e;
      }

      // Now, push the cluster doc to the attempt node, but don't retry.
      if (!StringUtils.isEmpty(attemptSliceId))
      {
         Slice slice = cluster.getSlices().get(attemptSliceId);

         // Skips the single send when the slice is missing from this document or is this machine,
         // which already holds the document.
         if (null != slice && (!systemFunction.isLocalSystem(membershipHelper.getConnectAddress(slice)))) {
            String sliceIp = membershipHelper.getConnectAddress(slice);

            // don't retry.
            log.info("Attempting cluster update to node: {}", sliceIp);
            try {
               // A retry count of 1 gives a single attempt, so an unreachable attempt slice costs
               // no retry delays.
               updateNodeInCluster(cluster, sliceIp, 1);
            } catch (RuntimeException e) {
               log.info("Failed attempt to update the cluster document slice {}: {}", sliceIp, e.toString());
            }

         } else {
            log.info("Slice '{}' not found, or is local slice", attemptSliceId);
         }
      }

      // Re-throw the failure from the cluster-wide update, if any.
      if (null != clusterWideException) {
         throw clusterWideException;
      }
   }

   @Override
   public void updateClusterWide(Cluster cluster) {
      // Pushes to every member, with no slice left out.
      updateClusterWide(cluster, null);
   }

   @Override
   public void updateClusterWide(Cluster cluster, int numAttempts) {
      // Pushes to every member using the given per-node attempt count.
      updateClusterWide(cluster, null, numAttempts);
   }

   @Override
   public boolean isLocalSliceInCluster() {
      // True when any member's connect address is this machine.
      return findMySliceAddress() != null;
   }

   /**
    * When no member is local, the address falls back to "localhost" and the loop compares against
    * that. The method throws IllegalStateException if no connect address is equal to it.
    */
   @Override
   public Slice getLocalSlice() {
      String localSliceAddress = getLocalSliceAddress();
      for (Slice slice : getCluster().getSlices().values()) {
         if (systemFunction.ipAddressesEqual(localSliceAddress, membershipHelper.getConnectAddress(slice))) {
            return slice;
         }
      }
      throw new IllegalStateException("The local machine has not yet been configured, so the local node cannot be retrieved.");
   }

   @Override
   public String getLocalSliceAddress(){
      String result = findMySliceAddress();
      if (result==null) {
         // Returns "localhost" instead of null, so callers always get an address even before this
         // machine is in the document.
         result = "localhost";
      }
      return result;
   }

   /**
    * Returns the first local match in the iteration order of the member set, which is unspecified
    * when several members match.
    */
   private String findMySliceAddress() {
      for (String slice : getClusterMembers()) {
         if (systemFunction.isLocalSystem(slice)) {
            return slice;
         }
      }
      return null;
   }


   public DocumentDAO getDocumentDAO() {
      return this.documentDAO;
   }

   @Required
   public DocumentCasaClusterManager setDocumentDAO(DocumentDAO documentDAO) {
      this.documentDAO = documentDAO;
      return this;
   }

   public RestTemplate getRestTemplate() {
      return this.restTemplate;
   }

   @Required
   public DocumentCasaClusterManager setRestTemplate(RestTemplate restTemplate) {
      this.restTemplate = restTemplate;
      return this;
   }

   public WebappInfo getWebappInfo() {
      return this.webappInfo;
   }

   @Required
   public DocumentCasaClusterManager setWebappInfo(WebappInfo webappInfo) {
      this.webappInfo = webappInfo;
      return this;
   }

   public MembershipHelper getMembershipHelper() {
      return membershipHelper;
   }

   @Required
   public DocumentCasaClusterManager setMembershipHelper(MembershipHelper membershipHelper) {
      this.membershipHelper = membershipHelper;
      return this;
   }

   public RoleState getRoleState() {
      return roleState;
   }

   @Required
   public DocumentCasaClusterManager setRoleState(RoleState roleState) {
      this.roleState = roleState;
      return this;
   }

   public DocsRefresher getDocsRefresher() {
      return docsRefresher;
   }

   @Required
   public DocumentCasaClusterManager setDocsRefresher(DocsRefresher docsRefresher) {
      this.docsRefresher = docsRefresher;
      return this;
   }

   public FailureRecoveryUtility getFailureRecoveryUtility() {
      return failureRecoveryUtility;
   }

   @Required
   public DocumentCasaClusterManager setFailureRecoveryUtility(FailureRecoveryUtility failureRecoveryUtility) {
      this.failureRecoveryUtility = failureRecoveryUtility;
      return this;
   }

   public RoleService getRoleService() {
      return roleService;
   }

   @Required
   public DocumentCasaClusterManager setRoleService(RoleService roleService) {
      this.roleService = roleService;
      return this;
   }

   public RoleStatusService getRoleStatusService() {
      return roleStatusService;
   }

   @Required
   public DocumentCasaClusterManager setRoleStatusService(RoleStatusService roleStatusService) {
      this.roleStatusService = roleStatusService;
      return this;
   }

   public SystemFunction getSystemFunction() {
      return systemFunction;
   }

   @Required
   public void setSystemFunction(SystemFunction systemFunction) {
      this.systemFunction = systemFunction;
   }
}
