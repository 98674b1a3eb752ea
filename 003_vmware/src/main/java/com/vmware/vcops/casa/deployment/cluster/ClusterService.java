package com.vmware.vcops.casa.deployment.cluster;

import com.google.common.collect.Sets;
import com.vmware.ops.casa.cluster.ClusterDefinitionService;
import com.vmware.ops.casa.cluster.ClusterDefinitionService.ClusterState;
import com.vmware.vcops.casa.appconfig.AppConfigService;
import com.vmware.vcops.casa.appconfig.ApplicationGemFireConfig;
import com.vmware.vcops.casa.appconfig.ApplicationUI;
import com.vmware.vcops.casa.appconfig.ContinuousAvailabilityService;
import com.vmware.vcops.casa.appconfig.ContinuousAvailabilityState;
import com.vmware.vcops.casa.appconfig.HighAvailabilityState;
import com.vmware.vcops.casa.data.RoleState;
import com.vmware.vcops.casa.datamigration.DataMigrationService;
import com.vmware.vcops.casa.deployment.Role;
import com.vmware.vcops.casa.deployment.RoleRequest;
import com.vmware.vcops.casa.deployment.RoleService;
import com.vmware.vcops.casa.deployment.RoleStatusResponse;
import com.vmware.vcops.casa.deployment.RoleStatusService;
import com.vmware.vcops.casa.deployment.RoleTask;
import com.vmware.vcops.casa.deployment.RoleTaskFactory;
import com.vmware.vcops.casa.deployment.cluster.ClusterResponse.Link;
import com.vmware.vcops.casa.ds.DocName;
import com.vmware.vcops.casa.ds.impl.DSDocumentService;
import com.vmware.vcops.casa.ds.support.DocsRefresher;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.exception.CasaSuiteApiException;
import com.vmware.vcops.casa.exception.CasaSuiteApiInternalServerErrorException;
import com.vmware.vcops.casa.exception.CasaSuiteApiUnavailableException;
import com.vmware.vcops.casa.localization.ErrorKey;
import com.vmware.vcops.casa.localization.MessageKey;
import com.vmware.vcops.casa.net.util.FailureRecoveryUtility;
import com.vmware.vcops.casa.net.util.FailureRecoveryUtility.Retriable;
import com.vmware.vcops.casa.security.FIPS;
import com.vmware.vcops.casa.security.FIPS.FIPSState;
import com.vmware.vcops.casa.security.PasswordSyncData;
import com.vmware.vcops.casa.security.SecurityService;
import com.vmware.vcops.casa.security.Smtp;
import com.vmware.vcops.casa.status.EnvironmentRequirementService;
import com.vmware.vcops.casa.status.OperationCheckerService;
import com.vmware.vcops.casa.status.OperationCheckerService.Operation;
import com.vmware.vcops.casa.status.RebalanceProgress;
import com.vmware.vcops.casa.suiteapi.RemoveShardProgressResultCasaObject;
import com.vmware.vcops.casa.suiteapi.SuiteApiInternalService;
import com.vmware.vcops.casa.suiteapi.SuiteApiService;
import com.vmware.vcops.casa.support.CachedRolesHelper;
import com.vmware.vcops.casa.support.MembershipHelper;
import com.vmware.vcops.casa.support.RestTemplateFactory;
import com.vmware.vcops.casa.support.SecureRestTemplateFactory;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.casa.support.function.SystemFunction;
import com.vmware.vcops.casa.sysadmin.cassandra.CassandraService;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;
import com.vmware.vcops.casa.sysadmin.cluster.Cluster;
import com.vmware.vcops.casa.sysadmin.cluster.HighAvailabilityTransitionState;
import com.vmware.vcops.casa.sysadmin.cluster.InitializationState;
import com.vmware.vcops.casa.sysadmin.cluster.MigrationServiceAction;
import com.vmware.vcops.casa.sysadmin.cluster.MigrationServiceState;
import com.vmware.vcops.casa.sysadmin.cluster.RemoveNodeState;
import com.vmware.vcops.casa.sysadmin.cluster.ReplicaCandidate;
import com.vmware.vcops.casa.sysadmin.cluster.Slice;
import com.vmware.vcops.casa.sysadmin.cluster.SliceMembershipState;
import com.vmware.vcops.casa.sysadmin.ntp.NtpClusterService;
import com.vmware.vcops.casa.sysadmin.ntp.NtpConfigDocument;
import com.vmware.vcops.casa.sysadmin.ntp.NtpSliceService;
import com.vmware.vcops.casa.sysadmin.online.ClusterOnlineState;
import com.vmware.vcops.casa.sysadmin.online.ClusterStateInfo;
import com.vmware.vcops.casa.sysadmin.online.OnlineStateChangeRequest;
import com.vmware.vcops.casa.sysadmin.online.OnlineStateService;
import com.vmware.vcops.casa.sysadmin.online.SliceOnlineState;
import com.vmware.vcops.casa.sysadmin.online.SliceStateInfo;
import com.vmware.vcops.casa.sysadmin.otp.OtpUtils;
import com.vmware.vcops.casa.sysadmin.status.ClusterStatusInfo;
import com.vmware.vcops.casa.sysadmin.status.Status;
import com.vmware.vcops.casa.sysadmin.status.StatusService;
import com.vmware.vcops.casa.upgrade.pak.CorePakService;
import com.vmware.vcops.casa.upgrade.pak.OrchestratorStatusDocument;
import com.vmware.vcops.casa.upgrade.pak.PakService;
import com.vmware.vcops.casa.upgrade.pak.PakSupport;
import com.vmware.vcops.casa.view.ClusterViewService;
import com.vmware.vcops.casa.view.SliceStatusVO;
import com.vmware.vcops.platform.utils.ConfigUserUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

/**
 * A single service that provides all the cluster information.
 */
public class ClusterService {

   /**
    * Logger for this class.
    */
   Logger log = LoggerFactory.getLogger(ClusterService.class);

   /**
    * Prefix put on initialization-workflow log lines so that every step of one initialization run
    * can be found together when searching the log.
    */
   protected static final String INIT_WORKFLOW = "INITIALIZATION-WORKFLOW: ";
   /**
    * Prefix for remove-node log lines; several removal methods also write the same text inline in
    * their messages instead of using this constant.
    */
   protected static final String REMOVE_NODE_WORKFLOW = "REMOVE-NODE-WORKFLOW: ";

   /**
    * Builds RestTemplates for calls to other slices. Forwarding methods mostly ask for a template
    * bound to the target address or thumbprint, while a few, such as the SSL cleanup and callback
    * calls, use the no-argument variant.
    */
   private RestTemplateFactory restTemplateFactory;

   /**
    * Source of the cluster document: getCluster reads this node's copy, getClusterFromMaster reads
    * the admin's copy, and updateClusterWide or updateLocally write a changed document back.
    */
   private CasaClusterManager casaClusterManager;

   /**
    * Per-slice role cache. It is initialized from the master after a non-admin enrollment and has
    * the removed slice's entry dropped at the end of executeRemoveNode.
    */
   private CachedRolesHelper cachedRolesHelper;

   private WebappInfo webappInfo;

   /**
    * Does the actual enroll, unenroll and care-package work on the admin node; this class decides
    * where a request runs and then delegates to it.
    */
   private ClusterEnrollManager clusterEnrollManager;

   /**
    * Answers role, reachability and address questions about slices (admin, replica, data node,
    * connect address). These answers drive the routing between local handling and forwarding, and
    * the validation of removals.
    */
   private MembershipHelper membershipHelper;

   /**
    * Service for online state information.
    */
   private StatusService statusService;

   /**
    * Service that helps manage applications.
    */
   private AppConfigService appConfigService;

   /**
    * Service for retrieving and updating role information.
    */
   private RoleService roleService;

   /**
    * State of roles, primarily the List of Data Slices.
    */
   private RoleState roleState;

   /**
    * Service for handling the online state of slices and clustser.
    */
   private OnlineStateService onlineStateService;

   /**
    * Service to manage the CaSA Cluster NTP.
    */
   private NtpClusterService ntpClusterService;

   /**
    * Reads the NTP configuration given at deployment time and the master's configuration,
    * validates them, and applies one of them locally during enrollment.
    */
   private NtpSliceService ntpSliceService;

   /**
    * Internal Suite API calls used to remove nodes and collectors from analytics, read rebalance
    * progress and update cluster membership after removals.
    */
   private SuiteApiInternalService suiteApiInternalService;

   /**
    * Suite API Service.
    */
   private SuiteApiService suiteApiService;
   
   /**
    * Run once when this node stores its first membership document, so the local documents are
    * refreshed after joining.
    */
   private DocsRefresher docsRefresher;

   /**
    * Utilities for managing otp credentials
    */
   private OtpUtils otpUtils;

   /**
    * Core pak service interface
    */
   private CorePakService corePakService;

   /**
    * role task factory
    */
   private RoleTaskFactory roleTaskFactory;

   /**
    * Pak Support interface
    */
   private PakSupport pakSupport;

   /**
    * Pak installation service
    */
   private PakService pakService;

   /**
    * Security service
    */
   private SecurityService securityService;
   /**
    * Reports the CA state. When CA is ENABLED, removal clears pair-slice links and
    * executeRemoveNodes treats HA as not enabled.
    */
   private ContinuousAvailabilityService continuousAvailabilityService;

   /**
    * Service for retrieving role status information
    */
   private RoleStatusService roleStatusService;

   /**
    * Service to verify environment-specific requirements.
    */
   private EnvironmentRequirementService environmentRequirementService;

   /**
    * Runs asynchronous initialization and removal tasks. Exceptions thrown inside those tasks do
    * not reach the caller of the async method, so each task records failure in the cluster
    * document or elsewhere.
    */
   private Executor executor;

   /**
    * Decommissions or force-removes the Cassandra member of a data slice during node removal.
    */
   private CassandraService cassandraService;
   /**
    * Host and address helpers: localhost detection, local-system checks, resolving a local IP to a
    * hostname, and comparing addresses.
    */
   private SystemFunction systemFunction;

   private RestTemplate secureRestTemplate;
   private SecureRestTemplateFactory secureRestTemplateFactory;
   /**
    * Told INITIALIZATION_FAILED when the asynchronous initialization task throws, since that
    * failure cannot be returned to the original caller.
    */
   private ClusterDefinitionService clusterDefService;
   /**
    * Supplies per-slice online states; validateInaccessibleNodes uses them to reject removals
    * while a slice outside the list is unreachable.
    */
   private ClusterViewService clusterViewService;

   /**
    * Prepended directly to the workflow script name with no separator added, so the configured
    * value must end with a path separator.
    */
   private String commandDirectoryPath;
   /**
    * The sudo program that the migration service script runs through.
    */
   private String sudoExecutable = "sudo";

   /**
    * Asked on the admin node whether the cluster is currently shrinking; non-admin nodes get this
    * answer over REST.
    */
   private ClusterShrinkService clusterShrinkService;

   /**
    * Verifies that the cluster is consistent for the NODE_REMOVE operation before a multi-slice
    * removal starts.
    */
   private OperationCheckerService operationCheckerService;
   
   /**
    * True while this node prepares or runs a cluster initialization. It is volatile because the
    * asynchronous task clears it on an executor thread while request threads read it through
    * isRunningClusterInitializationLocally.
    */
   private volatile boolean isRunningClusterInitializationLocally = false;

   /**
    * Timeout in milliseconds to log warnings while waiting for the Analytics cluster to come online.
    */
   long analyticsStartLogWarningsMs = TimeUnit.MILLISECONDS.convert(10, TimeUnit.MINUTES);

   /**
    * The amount of time in milliseconds to wait between "tries" while waiting for the Analytics cluster to come online.
    */
   long analyticsStartTimeBetweenTriesMs = TimeUnit.MILLISECONDS.convert(5, TimeUnit.SECONDS);

   /**
    * Timeout in milliseconds to log warnings while waiting for the Suite API to come online.
    */
   long suiteApiStartLogWarningsMs = TimeUnit.MILLISECONDS.convert(3, TimeUnit.MINUTES);

   /**
    * The amount of time in milliseconds to wait between attempts to ping the Suite API to see if it is online.
    */
   long suiteApiStartTimeBetweenTriesMs = TimeUnit.MILLISECONDS.convert(3, TimeUnit.SECONDS);

   /**
    * Timeout to log warnings while waiting for the Collectors to come online.
    */
   long collectorsStartLogWarningsMs = TimeUnit.MILLISECONDS.convert(3, TimeUnit.MINUTES);

   /**
    * The amount of time to wait between attempts to check whether collectors are online.
    */
   long collectorsStartTimeBetweenTriesMs = TimeUnit.MILLISECONDS.convert(3, TimeUnit.SECONDS);

   /**
    * The amount of time to wait between attempts to check whether cluster finished rebalancing.
    */
   long rebalanceCompleteTriesMs = TimeUnit.MILLISECONDS.convert(30, TimeUnit.SECONDS);

   private DataMigrationService dataMigrationService;

   /**
    * Retries Retriable blocks; updateDocWithRetrying, updateDocWithRetryingQuickly and
    * updateClusterConfig all call it, each with its own attempt count and delay.
    */
   private FailureRecoveryUtility failureRecoveryUtility;

   /**
    * Stores the SMTP configuration copied from the master during enrollment and the FIPS document
    * written after a successful initialization.
    */
   private DSDocumentService documentService;

   /**
    * When false, initialization skips installing core paks from the file system. It starts true,
    * and setInstallCorePaks can only turn it off.
    */
   private boolean installCorePaks = true; 

   /**
    * Retrieve the list of all cluster members.
    * 
    * @return The list of cluster members. Each item on the list includes the id, address and name of the member and
    *         links through which various services can be accessed.
    */
   Collection<ClusterResponse> doGetClusterMembers() {
      // A HashSet, so the order of the returned members is unspecified and depends on how
      // ClusterResponse hashes.
      Collection<ClusterResponse> clusterResponses = new HashSet<>();
      try {
         // Reads this node's copy of the cluster document. Each slice's connect address is both
         // the reported address and the host used to build its service links.
         for (Slice slice : casaClusterManager.getCluster().getSlices().values()) {
            clusterResponses.add(new ClusterResponse()
               .setSliceUuid(slice.getSliceIdentifier())
               .setSliceAddress(membershipHelper.getConnectAddress(slice))
               .setSliceName(slice.getSliceName())
               .setLinks(createResponseLinks(membershipHelper.getConnectAddress(slice))));
         }
         return clusterResponses;
      } catch (RuntimeException e) {
         // Any runtime failure while walking the slices is wrapped, so callers always see a
         // CasaException with the original as its cause.
         throw new CasaException(e, "Retrieve cluster members failed");
      }
   }

   /**
    * Create the cluster membership document.
    * 
    * @param cluster
    *           The cluster membership document.
    */
   public void putMembership(Cluster cluster, boolean force) {
      try {
         // Must be read before the update: an empty member list means this node had no membership
         // yet and is joining, which triggers the one-time setup further down.
         boolean isJoiningCluster = casaClusterManager.getClusterMembers().isEmpty();
         // force selects forceUpdateLocally, which enrollSliceToCluster uses to store the master's
         // document after joining; otherwise updateLocally performs the update.
         if(force) {
            casaClusterManager.forceUpdateLocally(cluster);
         } else{
            casaClusterManager.updateLocally(cluster);
         }
         if (isJoiningCluster) {
            // Read back after the update, so the name comes from the document just stored rather
            // than from the argument.
            String clusterName = casaClusterManager.getCluster().getClusterName();
            log.info("Updating cluster name to: {}", clusterName);
            appConfigService.updateCloudInfrastructureConfigLocally(clusterName);
            
            log.info("Remove paks from non-admin nodes");
            // On joining, every pak is removed from this node's file system, as the log line above
            // says for non-admin nodes.
            corePakService.removeAllPaksFromFileSystem();

            log.info("Added first member.... refreshing documents");
            docsRefresher.run();
         }
      } catch (RuntimeException e) {
         // The whole cluster document is printed into the message, which helps when the stored
         // update was rejected.
         throw new CasaException(e, "Error create update of cluster membership document: " + cluster.toString());
      }
   }

   /**
    * Manage an existing data migration service.
    * 
    * @param action
    *           The MigrationServiceAction field to manage the migration service with, this
    *           performs an <i>action</i> on an <i>existing</i> data migration service
    * @return returns the status of the service after the action has been performed
    * @throws InterruptedException
    * @throws IOException
    */
   public MigrationServiceState.MigrationServiceStatus manageMigrationService(MigrationServiceAction action)
      throws IOException, InterruptedException {
      int exitCode;
      // Both null checks come first because the action's name is turned into the script verb
      // below.
      if (null == action) {
         throw new CasaException("Error: Empty argument");
      }
      if (null == action.getAction()) {
         throw new CasaException("Error: Empty action");
      }
      // The enum name in lower case becomes the script verb, for example STOP gives "stop".
      String stringAct = action.getAction().name().toLowerCase();
      String lastLine = null;
      String currentLine = null;

      // Runtime.exec splits this single string on whitespace. With commandDirectoryPath
      // "/opt/cmd/" and STOP it runs: sudo /opt/cmd/vmware-casa-workflow.sh stop migration.
      String command = sudoExecutable + " " + commandDirectoryPath + "vmware-casa-workflow.sh " + stringAct + " migration";
      Process process = Runtime.getRuntime().exec(command);
      // Only standard output is read, and it is drained fully before waitFor so the child process
      // cannot stall on a full output pipe.
      BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));

      // keep only the last line of the output
      while ((currentLine = br.readLine()) != null) {
         lastLine = currentLine;
      }

      // Blocks until the script exits; the exit code is checked only after all output has been
      // consumed.
      exitCode = process.waitFor();
      process.destroy();

      // A non-zero exit aborts with a CasaException before the output is interpreted.
      if (0 != exitCode) {
         throw new CasaException("Error after doing " + stringAct + " to migration service. ExitCode: " + exitCode);
      }
      // NOT RUNNING is tested before RUNNING because the first text also contains the second. A
      // STOP action reports NOT_RUNNING whatever the script printed.
      if (lastLine.contains("NOT RUNNING") || action.getAction().equals(MigrationServiceAction.MigrationAction.STOP)) {
         return MigrationServiceState.MigrationServiceStatus.NOT_RUNNING;
      } else if (lastLine.contains("RUNNING")) {
         return MigrationServiceState.MigrationServiceStatus.RUNNING;
      }
      // A last line containing neither status gives null rather than a status.
      return null;
   }

   /**
    * Ensure this node is configured with the same HA property as other nodes.
    * This method can't throw an exception.
    */
   public void replicateHaRoleConfigFromAdmin() {
      try {
         // Fetches the admin slice's role status; its HA flag is the value this node brings itself
         // in line with.
         RoleStatusResponse roleStatusResponse = roleService.doRoleStatusRequest(membershipHelper.findAdminSlice());

         boolean isHaEnabled = appConfigService.determineHighAvailabilityState() == HighAvailabilityState.ENABLED;

         // A role task is built and run only when the local HA state differs from the admin's;
         // matching states leave the node untouched.
         if (roleStatusResponse.getIsHaEnabled() != isHaEnabled) {
            log.info("Updating HA configuration");
            RoleRequest roleRequest = new RoleRequest();
            roleRequest.setAdmin_slice(StringUtils.join(roleStatusResponse.getAdminAndReplicaSliceIps(), ","));
            roleRequest.setIs_ha_enabled(roleStatusResponse.getIsHaEnabled());
            // The role change targets this node itself, addressed as localhost.
            roleRequest.setSlice_address("localhost");
            // Credential lookup is best-effort: any exception is only logged, and the role request
            // then goes out without a user id and password.
            try {
               ConfigUserUtils.ConfigUserCredentails credentials =
                  ConfigUserUtils.getMaintenanceUserCredentials();
               if (credentials != null) {
                  roleRequest.setUserId(credentials.getUsername());
                  roleRequest.setPassword(credentials.getPassword());
                  log.info("Maintenance User credentials initialized");
               } else {
                  log.warn("Maintenance User credentials not available.");
               }
            } catch (Exception e) {
               log.warn("Unable to add MaintenanceUser to configure roles request: {}",
                  (e.getMessage() != null ? e.getMessage() : e));
            }
            // The task is created and run synchronously on this thread, so
            // replicateHaRoleConfigFromAdmin returns only after reconfiguration finishes or fails.
            RoleTask roleTask = roleTaskFactory.newRoleTask(roleRequest, null);
            roleTask.run();
         }
      } catch (RuntimeException e) {
         // Runtime failures are logged instead of thrown, which keeps the promise in the javadoc
         // that this method cannot throw.
         log.error("Failed to reconfigure HA on joining node based on existing HA settings", e);
      }
   }

   /**
    * Update a slice with the given slice id with the provided SliceInfoRequest fields.
    * 
    * @param request
    *           - New slice name to set the new slice name to
    * @param sliceId
    *           - Id of the slice we want to update
    */
   public void updateSliceInfo(SliceInfoRequest request, String sliceId) {
      // A one-element array so the anonymous Retriable can replace the requested name with the
      // de-duplicated one.
      final String[] newName = { request.getSliceName() };

      // Don't update if the slice name is empty or null.
      if (newName[0] == null || newName[0].isEmpty()) {
         log.info("Not updating slice {} with empty or null name.", sliceId);
         return;
      }

      // Only the admin node edits the document; every other node forwards the same request to the
      // admin, which then takes this branch.
      if (membershipHelper.isAdminSlice()) {
         final String finalSliceId = sliceId;
         updateDocWithRetrying(new Retriable() {
            @Override
            public Object execute() {
               // Re-read from the master on every attempt, so a retry works on the newest document
               // rather than a stale copy.
               Cluster cluster = casaClusterManager.getClusterFromMaster();

               Slice slice = casaClusterManager.getSlice(cluster, finalSliceId);
               if (slice == null) {
                  throw new CasaException("Node is not member");
               }
               // Makes the name unique among the other slices of this fresh document; for example
               // "node" becomes "node-1" when another slice already holds "node".
               newName[0] = validateSliceName(cluster, finalSliceId, newName[0]);
               log.debug("Updating slice {}: name change to: {}", finalSliceId, newName[0]);
               slice.setSliceName(newName[0]);

               log.debug("Updating Cluster document: \n{}", cluster);
               // Send the update to the cluster, with an exception for the slice that was just updated.
               casaClusterManager.updateClusterWideAttempt(cluster, slice.getSliceIdentifier());
               return null;
            }
         });
      } else {
         String masterSlice = membershipHelper.findAdminSlice();
         log.info("Not the master slice. Forwarding request to {}", masterSlice);

         // The admin cannot resolve "localhost" to this node, so the id is replaced by this node's
         // own instance id before forwarding.
         if (systemFunction.isLocalhost(sliceId)) {
            sliceId = roleStatusService.retrieveSliceInstanceId();
            log.debug("'localhost' slice id replace with own uuid {}", sliceId);
         }

         // Forward to master node.
         String url =
            webappInfo.formUrl(masterSlice, "/deployment/slice/{sliceId:.+}".replace("{sliceId:.+}", sliceId));
         // Forwards by PUT to the admin's /deployment/slice/{id} endpoint, with the placeholder
         // replaced literally by the slice id; errors from the admin propagate to the caller.
         RestTemplate t = restTemplateFactory.getRestTemplate(masterSlice);
         t.put(url, request);
      }
   }

   /**
    * Returns sliceName unchanged if no other slice uses it, otherwise the first free "name-N" with
    * N counting up from 1. A slice counts as the one being renamed when its identifier or its
    * connect address equals sliceId. For example, with "db" and "db-1" held by others: "db"
    * collides, "db-1" collides, "db-2" is free and returned.
    */
   private String validateSliceName(Cluster cluster, String sliceId, String sliceName) {
      int dupeCount = 0;
      boolean dupeFound = true;

      String sliceNameNew = sliceName;

      // Every rename restarts the scan over all slices, because a suffixed candidate may itself
      // collide with another slice's name.
      while (dupeFound) {
         dupeFound = false;
         for (Slice slice : cluster.getSlices().values()) {
            // Slices without a name never count as duplicates, and the slice being renamed is
            // skipped whether it is named by uuid or by address.
            if (!slice.getSliceIdentifier().equals(sliceId) &&
               !membershipHelper.getConnectAddress(slice).equals(sliceId) &&
               slice.getSliceName() != null && slice.getSliceName().equals(sliceNameNew)) {
               // Slice name exists, add a -{#} to the end of the new name.
               dupeFound = true;
               dupeCount++;
               log.info("Duplicate slice name - sliceId: {} name exists: {}", sliceId, sliceNameNew);
               // The suffix is always appended to the original name rather than to the previous
               // candidate, so names go "x-1", "x-2" and never "x-1-2".
               sliceNameNew = sliceName + "-" + dupeCount;
               break;
            }
         }
      }
      // Logged only when a suffix was actually added.
      if (!sliceName.equals(sliceNameNew)) {
         log.info("Duplicate slice name - sliceId: {} changing name from: {} to: {}", sliceId, sliceName,
            sliceNameNew);
      }
      // The caller stores this result on the slice; for a unique name it is the same string that
      // came in.
      return sliceNameNew;
   }

   /**
    * Update the cluster document with the given cluster information from ClusterInfoRequest
    * 
    * @param clusterInfoRequest
    *           - Contains values to update the cluster document with.
    */
   public void updateClusterInfo(final ClusterInfoRequest clusterInfoRequest) {
      // The cluster document is always pushed cluster-wide from a freshly read master copy; a null
      // name in the request leaves the name untouched but still sends the document.
      updateDocWithRetrying(new Retriable() {
         @Override
         public Object execute() {
            Cluster cluster = casaClusterManager.getClusterFromMaster();
            if (clusterInfoRequest.getClusterName() != null) {
               log.info("Setting the cluster name to: {}", clusterInfoRequest.getClusterName());
               cluster.setClusterName(clusterInfoRequest.getClusterName());
            }
            casaClusterManager.updateClusterWide(cluster);
            return null;
         }
      });
      
      // Reads this node's copy after the cluster-wide update, so the name pushed to stats is the
      // one just stored when the update reached this node.
      Cluster cluster = casaClusterManager.getCluster();
      if (cluster.getClusterName() != null) {
         appConfigService.clusterPushClusterNameToStats(cluster.getClusterName());
      } else {
         log.info("Cluster name is null, do not update it");
      }
   }

   /**
    * Retrieve information about the cluster.
    * 
    * @return The cluster information.
    */
   @Deprecated
   public ClusterInfo retrieveClusterInfo() {
      // Builds the info from this node's document plus shrink and migration queries sent to the
      // admin; collectClusterInfo gets the admin-related fields in one call instead.
      Cluster cluster = casaClusterManager.getCluster();

      ClusterInfo clusterInfo = new ClusterInfo();
      clusterInfo.setClusterName(cluster.getClusterName());
      clusterInfo.setOnlineStateReasonInfo(clusterInfo.new OnlineStateReasonInfo());
      clusterInfo.setCaState(cluster.getCaState());
      // When CA is anything but DISABLED, HA is reported as DISABLED rather than read from the
      // application configuration.
      if (clusterInfo.getCaState().equals(ContinuousAvailabilityState.DISABLED)) {
         clusterInfo.setHaState(appConfigService.determineHighAvailabilityState());
      } else {
         clusterInfo.setHaState(HighAvailabilityState.DISABLED);
      }
      clusterInfo.setRemoveNodeState(cluster.getRemoveNodeState());
      clusterInfo.setInitializationState(cluster.getInitializationState());
      clusterInfo.setInstallationState(cluster.getInstallationState());
      clusterInfo.setOnlineState(cluster.getOnlineState());
      clusterInfo.getOnlineStateReasonInfo().setOnlineStateReason(cluster.getOnlineStateReason(),
         cluster.getOnlineStateTime());
      clusterInfo.setOnlineStateTime(cluster.getOnlineStateTime());
      clusterInfo.setOutOfDiskSpaceSlice(cluster.getOutOfDiskSpaceSlice());

      // getShrinkingState asks the admin over REST and yields false on any failure, so migration
      // state is only fetched when shrinking is confirmed.
      boolean isShrinking = getShrinkingState();
      clusterInfo.setIsShrinking(isShrinking);

      if (isShrinking) {
         clusterInfo.setMigrationState(getDataMigrationStatus());
      }

      clusterInfo.setFailGoingOffline(cluster.getFailGoingOffline());

      // With no slices in the document, pak activity is reported as false without asking the pak
      // service.
      if (cluster.getSlices().isEmpty()) {
         clusterInfo.setIsPakInstallationActive(false);
         clusterInfo.setIsPakUninstallActive(false);
      } else {
         try {
            clusterInfo.setIsPakInstallationActive(pakService.isInstallationRunning());
            clusterInfo.setIsPakUninstallActive(pakService.isUninstallRunning());
         } catch (ResourceAccessException e) {
            log.error("Error querying pak installation/uninstalling status: {}", e.toString());
            log.info("Error querying pak installation/uninstalling status: ", e);
            clusterInfo.setIsPakInstallationActive(false);
            clusterInfo.setIsPakUninstallActive(false);
         }
      }

      return clusterInfo;
   }

   /**
    * Local fields come from this node's document; shrink, migration and pak fields come from the
    * admin, computed locally when this node is the admin or fetched over REST otherwise.
    */
   public ClusterInfo collectClusterInfo() {
      ClusterInfo clusterInfo = new ClusterInfo();
      fillLocalFields(clusterInfo);
      fillAdminRelatedFields(clusterInfo);
      return clusterInfo;
   }

   /**
    * The same local mapping as retrieveClusterInfo, including HA being forced to DISABLED unless
    * CA is DISABLED.
    */
   private void fillLocalFields(ClusterInfo clusterInfo) {
      Cluster cluster =
         casaClusterManager.getCluster();
      clusterInfo.setClusterName(cluster.getClusterName());
      clusterInfo.setOnlineStateReasonInfo(clusterInfo.new OnlineStateReasonInfo());
      clusterInfo.setCaState(cluster.getCaState());
      if (clusterInfo.getCaState().equals(ContinuousAvailabilityState.DISABLED)) {
         clusterInfo.setHaState(appConfigService.determineHighAvailabilityState());
      } else {
         clusterInfo.setHaState(HighAvailabilityState.DISABLED);
      }
      clusterInfo.setRemoveNodeState(cluster.getRemoveNodeState());
      clusterInfo.setInitializationState(cluster.getInitializationState());
      clusterInfo.setInstallationState(cluster.getInstallationState());
      clusterInfo.setOnlineState(cluster.getOnlineState());
      clusterInfo.getOnlineStateReasonInfo().setOnlineStateReason(cluster.getOnlineStateReason(),
         cluster.getOnlineStateTime());
      clusterInfo.setOnlineStateTime(cluster.getOnlineStateTime());
      clusterInfo.setOutOfDiskSpaceSlice(cluster.getOutOfDiskSpaceSlice());
      clusterInfo.setFailGoingOffline(cluster.getFailGoingOffline());
   }
   
   private void fillAdminRelatedFields(ClusterInfo clusterInfo) {
      MasterRelatedClusterInfo masterRelatedClusterInfo = collectMasterRelatedClusterInfo(); 
      // A null body from the forwarded call leaves the admin-related fields unset on the
      // ClusterInfo.
      if (null == masterRelatedClusterInfo ) {
         return;
      }
      clusterInfo.setIsShrinking(masterRelatedClusterInfo.getIsShrinking());
      clusterInfo.setMigrationState(masterRelatedClusterInfo.getMigrationState());
      clusterInfo.setIsPakInstallationActive(masterRelatedClusterInfo.getIsPakInstallationActive());
      clusterInfo.setIsPakUninstallActive(masterRelatedClusterInfo.getIsPakUninstallActive());
   }

   /**
    * On a non-admin node this returns the admin's answer from /cluster/info/masterrelated. On the
    * admin it computes shrink status, migration state and pak activity itself. Any exception,
    * including the missing-admin one below, is swallowed and the fields set so far are returned,
    * so callers cannot tell a failure from an idle cluster.
    */
   public MasterRelatedClusterInfo collectMasterRelatedClusterInfo() {
      MasterRelatedClusterInfo masterRelatedClusterInfo = new MasterRelatedClusterInfo();
      try {
         String masterSlice = membershipHelper.findAdminSlice();
         if (null == masterSlice) {
            throw new CasaException("Unable to find master slice.");
         }
         // isLocalSystem decides whether this node is the admin; if it is not, the REST response
         // is returned as is and no local work is done.
         if (!systemFunction.isLocalSystem(masterSlice)) {
            log.info("Forwarding retrieving cluster info to master node {}.", masterSlice);
            String url =
               webappInfo.formUrl(masterSlice, "/cluster/info/masterrelated");
            RestTemplate restTemplate = restTemplateFactory.getRestTemplate(masterSlice);
            ResponseEntity<MasterRelatedClusterInfo> response =
               restTemplate.getForEntity(url, MasterRelatedClusterInfo.class);
            return response.getBody();
         }
         // Only reached on the admin node; shrink status comes from the local shrink service.
         boolean isShrinking = clusterShrinkService.getShrinkingStatus();
         masterRelatedClusterInfo.setIsShrinking(isShrinking);

         if (isShrinking) {
            masterRelatedClusterInfo.setMigrationState(getDataMigrationStatus());
         }
         Cluster cluster = casaClusterManager.getCluster();
         if (!cluster.getSlices().isEmpty()) {
            try {
               // The orchestrator document is read once and both flags are derived from it, so
               // installation and uninstall status describe the same moment.
               OrchestratorStatusDocument doc = pakService.retrieveCurrentActivityLocally();
               masterRelatedClusterInfo.setIsPakInstallationActive(pakService.isInstallationRunning(doc));
               masterRelatedClusterInfo.setIsPakUninstallActive(pakService.isUninstallRunning(doc));
            } catch (ResourceAccessException e) {
               log.error("Error querying pak installation/uninstalling status: {}", e.toString());
            }
         }
      } catch (Exception e) {
         // The cause is not logged; only this warning shows that the admin fields are missing.
         log.warn("Unable to get Master related fields.");
      }
      return masterRelatedClusterInfo;
   }

   /**
    * A missing cluster document is an error; a document without an initialization state reports
    * NONE.
    */
   public InitializationState getInitializationState() {
      Cluster cluster = casaClusterManager.getCluster();
      if (null == cluster) {
         String error = "Failed to get cluster initialization state. Cluster is null";
         log.error(error);
         throw new CasaException(error);
      }
      InitializationState initializationState = cluster.getInitializationState();
      return (null == initializationState) ? InitializationState.NONE : initializationState;
   }

   public ClusterOnlineState getOnlineState() {
      Cluster cluster = casaClusterManager.getCluster();
      if (null == cluster) {
         String error = "Failed to get cluster online state. Cluster is null";
         log.error(error);
         throw new CasaException(error);
      }
      return cluster.getOnlineState();
   }

   /**
    * A missing cluster document is an error; a document without an installation state reports NEW.
    */
   public InstallationState getInstallationState() {
      Cluster cluster = casaClusterManager.getCluster();
      if (null == cluster) {
         String error = "Failed to get cluster installation state. Cluster is null";
         log.error(error);
         throw new CasaException(error);
      }
      InstallationState initializationState = cluster.getInstallationState();
      return (null == initializationState) ? InstallationState.NEW : initializationState;
   }

   /**
    * An empty slice map answers false without consulting the pak service.
    */
   public Boolean getIsPakInstallationActive() {
      Cluster cluster = casaClusterManager.getCluster();
      if (null == cluster) {
         String error = "Failed to get cluster pak installation state. Cluster is null";
         log.error(error);
         throw new CasaException(error);
      }
      if (cluster.getSlices().isEmpty()) {
         return false;
      }
      return pakService.isInstallationRunning();
   }

   /**
    * Asks the admin for data-migration progress over REST. Any failure, including no known admin,
    * is logged as a warning and gives null.
    */
   private RemoveShardProgressResultCasaObject getDataMigrationStatus() {
      try {
         String adminNode = membershipHelper.findAdminSlice();
         if (null == adminNode) {
            throw new CasaException("Can't get master node address.");
         }
         String url = webappInfo.formUrl(adminNode, "/cluster/migration/status");
         RestTemplate restTemplate = restTemplateFactory.getRestTemplate(adminNode);
         ResponseEntity<RemoveShardProgressResultCasaObject> response =
            restTemplate.getForEntity(url, RemoveShardProgressResultCasaObject.class);
         return response.getBody();
      } catch (Exception e) {
         log.warn(e.getMessage());
      }

      return null;
   }

   /**
    * Asks the admin whether the cluster is shrinking. Any failure, including no known admin or a
    * null body failing to unbox, is caught and gives false.
    */
   public boolean getShrinkingState() {
      try {
         String adminNode = membershipHelper.findAdminSlice();
         if (null == adminNode) {
            throw new CasaException("Can't get master node address.");
         }
         String url = webappInfo.formUrl(adminNode, "/cluster/shrinking/status");
         RestTemplate restTemplate = restTemplateFactory.getRestTemplate(adminNode);
         ResponseEntity<Boolean> response = restTemplate.getForEntity(url, Boolean.class);
         return response.getBody();
      } catch (Exception e) {
         log.warn(e.getMessage());
      }

      return false;
   }

   /**
    * retrieve care package from admin cluster, if remote address is admin, return NULL.
    *
    * @return SecurityCarePackage
    */
   SecurityCarePackage retrieveCarePackage(String remoteHost, boolean forceReturn) throws Exception {
      // A null or empty host is rejected before any routing takes place.
      if (remoteHost == null || remoteHost.isEmpty()) {
         throw new IllegalArgumentException("parameter remoteHost is null or empty");
      }
      // On the admin the package comes from clusterEnrollManager, except that a request from the
      // admin itself gets null unless forceReturn is set.
      if (membershipHelper.isAdminSlice()) {
         SecurityCarePackage rc;
         if (systemFunction.isLocalSystem(remoteHost) && !forceReturn) {
            // not to send care package if remote host is the local system, and force Return is not specified.
            rc = null;
         } else {
            rc = clusterEnrollManager.retrieveCarePackage(remoteHost);
         }
         // The current OTP credentials are consumed after every admin-side call, whether or not a
         // package was produced.
         otpUtils.consumeCurrentOtpCredentials();
         return rc;
      }

      String masterSlice = membershipHelper.findAdminSlice();

      String actualRemoteHost = remoteHost;
      // The admin cannot identify the requester from "localhost", so this node's own slice address
      // is sent in its place.
      if (systemFunction.isLocalhost(actualRemoteHost)) {
         actualRemoteHost = casaClusterManager.getLocalSliceAddress();
      }
      log.info("Not the master slice. Forwarding request to {}", masterSlice);
      String url =
         webappInfo.formUrl(masterSlice, "/deployment/cluster/forwarded/carepackage/{requestHost:.+}"
            .replace("{requestHost:.+}", actualRemoteHost));

      RestTemplate t = restTemplateFactory.getRestTemplate(masterSlice);
      ResponseEntity<SecurityCarePackage> response = t.getForEntity(url, SecurityCarePackage.class);
      log.info("from master slice, response HTTP code=" + response.getStatusCode().value());
      return response.getBody();
   }

   /**
    * Retrieve care package from the admin/master node. Run on a non-admin node.
    * 
    * @param securityCarePackageRequest
    *           - Contains the master's address and thumbprint, the node address and the credentials for the master
    * @return SecurityCarePackage - The care package returned by the master node
    */
   public SecurityCarePackage retrieveCarePackage(SecurityCarePackageRequest securityCarePackageRequest,
      boolean forceReturn) {
      // The master address comes straight from the request; it is resolved to a hostname below
      // unless this node is a one-way remote collector.
      String masterAddress = securityCarePackageRequest.getMasterAddress();
      log.info("Security care package request master address is: {}", masterAddress);
      if (false == roleStatusService.isOneWayRemoteCollector()) {
         masterAddress = systemFunction.getHostnameForLocalIp(masterAddress);
      }
      log.info("Forwarding request to {}", masterAddress);

      String url = webappInfo.formUrl(masterAddress, "/deployment/cluster/carepackage?nodeAddress="
         + securityCarePackageRequest.getNodeAddress() + "&force=" + forceReturn);

      // The template is built from the master thumbprint and the user id, password and shared
      // secret carried in the request, rather than from this node's own settings.
      RestTemplate restTemplate =
         restTemplateFactory.getAuthorizationRestTemplate(securityCarePackageRequest.getMasterThumbprint(),
            securityCarePackageRequest.getUserId(), securityCarePackageRequest.getPassword(),
            securityCarePackageRequest.getSharedSecret());
      ResponseEntity<SecurityCarePackage> response = restTemplate.getForEntity(url, SecurityCarePackage.class);
      log.info("from master slice, response HTTP code=" + response.getStatusCode().value());

      return response.getBody();
   }

   /**
    * Enroll a slice to this cluster. On the admin/master node the slice is enrolled directly; on other nodes the
    * request is forwarded to the master node.
    *
    * @param enrollRequest
    * @return A 'copy' of the cluster doc that the slice being enrolled can use for configuration or runtime use.
    */
   public Cluster enrollSliceToCluster(ForwardedEnrollRequest enrollRequest) {
      log.info("enrollSliceToCluster: {}", enrollRequest);
      // The request, its inner enroll request and the slice address are all checked before
      // anything else happens.
      if (enrollRequest == null) {
         throw new IllegalArgumentException("parameter request is null or empty");
      }
      if (enrollRequest.getEnrollRequest() == null) {
         throw new IllegalArgumentException("request parameter enrollRequest is null");
      }
      String client_addr = enrollRequest.getEnrollRequest().getSliceAddress();
      if (client_addr == null || client_addr.isEmpty()) {
         throw new IllegalArgumentException("request parameter addr is null or empty");
      }
      // A blank master address in the request falls back to the admin slice this node already
      // knows.
      String enrollReqMasterAddress = enrollRequest.getMasterAddr();
      if (StringUtils.isBlank(enrollReqMasterAddress)) {
         enrollReqMasterAddress = membershipHelper.findAdminSlice();
      }
      Cluster cluster;
      // Three paths follow: the admin enrolling itself, the admin enrolling another slice, or a
      // non-admin node forwarding to the master and then syncing its own state.
      if (membershipHelper.isAdminSlice()) {
         if (systemFunction.isLocalSystem(client_addr)) {
            log.info("admin enrolling itself as admin: client_addr {}, master addr {}", client_addr, enrollReqMasterAddress);
            // "localhost" is replaced by the webapp's server name, so a real address ends up in
            // the stored admin slice.
            if (systemFunction.isLocalhost(client_addr)) {
               client_addr = webappInfo.getServerName();
               log.info("Admin node address specified as 'localhost', using webapp info address {} instead.", client_addr);
            }
            client_addr = systemFunction.getHostnameForLocalIp(client_addr);
            cluster = clusterEnrollManager.enrollAdminSlice(client_addr, enrollRequest.getEnrollRequest());
            /**
             * Set cluster name to admin node address
             */
            if (cluster.getClusterName() == null || cluster.getClusterName().equals("")) {
               ClusterInfoRequest clusterInfoRequest = new ClusterInfoRequest().setClusterName(client_addr);
               updateClusterInfo(clusterInfoRequest);
            }
         } else {
            log.info("admin enrolling client: {}, master addr {}", client_addr, enrollReqMasterAddress);
            try {
               // Slice and master addresses must be of the same IP version; an IPv4 slice cannot
               // join an IPv6 master.
               if (!systemFunction.areSameVersionIPAddresses(client_addr, enrollReqMasterAddress)) {
                  log.error(
                     "Cannot enrole slice. Different version IP addresses are not supported in the cluster. Master IP={}; Slice IP={}.",
                     client_addr, enrollReqMasterAddress);
                  throw new IllegalArgumentException("Different version IP addresses are not supported.");
               } else {
                  log.info("Accepting ip for Master: {} and Slice: {}", client_addr, enrollReqMasterAddress);
               }
            } catch (RuntimeException e) {
               // This catch also receives the version-mismatch exception thrown just above, so
               // callers see "Invalid host name/IP address" in both cases.
               log.error("Invalid host name/IP address Master IP={}; Slice IP={}.", client_addr,
                  enrollReqMasterAddress);
               throw new IllegalArgumentException("Invalid host name/IP address");
            }
            // Before accepting another slice, a single-node admin updates its own stored address
            // to the one the joining node used, unless that address is empty or localhost.
            configAdminUpdateOwnIpAddress(enrollReqMasterAddress);
            client_addr = systemFunction.getHostnameForLocalIp(client_addr);
            // The client address is resolved to a hostname before the enroll manager records the
            // new slice.
            cluster = clusterEnrollManager.enrollNonAdminSlice(client_addr, enrollRequest.getEnrollRequest());
         }

      } else {
         // If the given master address is this node itself, the known admin is used instead, so
         // the request is not sent back to this node.
         if (systemFunction.isLocalSystem(enrollReqMasterAddress)) {
            enrollReqMasterAddress = membershipHelper.findAdminSlice();
         }
         log.info("Not the master slice. Forwarding request to " + enrollReqMasterAddress);
         // This node's role status is attached to the request, so the master learns the joining
         // node's roles with the enroll call.
         RoleStatusResponse roleStatusResponse = roleStatusService.retrieveStatus();
         enrollRequest.getEnrollRequest().setRoleStatusResponse(roleStatusResponse);
         log.debug("enroll request updated with role status: {}", roleStatusResponse);

         String url = webappInfo.formUrl(enrollReqMasterAddress, "/deployment/cluster/forwarded/join");
         RestTemplate restTemplate;
         // Uses the master authentication carried in the request when present, otherwise a
         // template keyed only by the master thumbprint.
         if (!StringUtils.isEmpty(enrollRequest.getEnrollRequest().getMasterAuthentication())) {
            restTemplate = restTemplateFactory.getAuthorizationRestTemplate(
               enrollRequest.getEnrollRequest().getMasterThumbprint(),
               enrollRequest.getEnrollRequest().getMasterAuthentication());
         } else {
            restTemplate = restTemplateFactory.getRestTemplate(enrollRequest.getEnrollRequest().getMasterThumbprint());
         }
         try {
            ResponseEntity<Cluster> response = restTemplate.postForEntity(url, enrollRequest, Cluster.class);
            log.info("from master slice, response HTTP code=" + response.getStatusCode().value());
            cluster = response.getBody();
            log.debug("Received cluster doc after enroll: {}", cluster);
         } catch (RuntimeException e) {
            // Failures are logged with a hint to inspect the master's logs, then rethrown
            // unchanged.
            log.error("Call to url failed: {}  Inspect the logs on the Master node ({}). {}", url, enrollReqMasterAddress, e.getLocalizedMessage());
            log.info("Details", e);
            throw e;
         }

         // The post-enroll sync runs only when the enrolled address is this node; forwarding on
         // behalf of another host simply returns the master's reply.
         if (systemFunction.isLocalSystem(client_addr)) {

            // only sync password to nodes not admin node
            log.debug("syncing password");
            syncPassword();

            // only sync ntp to nodes not admin node
            log.debug("updating ntp");
            updateLocalNtp();

            // only initialize cached roles, if this is not admin node
            log.debug("initializing cached roles");
            cachedRolesHelper.initializeCachedRoles(enrollReqMasterAddress);
            
         //  initialize SMTP configurations from Master
            log.debug("initializing SMTP configurations");
            initializeSMTPDocument(enrollReqMasterAddress);
                               
            // After the syncs, the membership document is fetched again with the same template and
            // replaces the enroll reply as the returned cluster.
            cluster =
               restTemplate.getForObject(webappInfo.formUrl(enrollReqMasterAddress, "/sysadmin/cluster/membership"),
                  Cluster.class);

            // The master's uuid is taken from its role status so that its stored IP can be
            // compared with the address the user typed.
            String masterUuid = roleService.doRoleStatusRequest(enrollReqMasterAddress).getSliceInstanceId();
            String masterAddress = cluster.getSlice(masterUuid).getIpAddress();

            // store the cluster doc received from the master locally
            putMembership(cluster, true);

            log.debug("comparing master slice address {} to master enroll address {}", masterAddress,
               enrollReqMasterAddress);
            // When the typed address differs from the master's stored IP, it is saved as this
            // node's preferred address for reaching the master, for example a hostname typed where
            // the document holds an IP.
            if (!systemFunction.ipAddressesEqual(enrollReqMasterAddress, masterAddress)) {

               log.info("Set the user-typed address as the preferred address for connecting to the Master Node: {}",
                  enrollReqMasterAddress);
               final String finalEnrollReqMasterAddress = enrollReqMasterAddress;
               // Update the slice address; reflects what the user decided via the specifying the address on the enroll
               // call.
               updateDocWithRetrying(new Retriable() {
                  @Override
                  public Object execute() {
                     Cluster cluster = casaClusterManager.getClusterFromMaster();
                     // The preferred address is keyed by this node's instance id on the master's
                     // slice entry.
                     cluster.getSlice(masterUuid).addPreferredAddress(roleStatusService.retrieveSliceInstanceId(),
                        finalEnrollReqMasterAddress);
                     casaClusterManager.updateClusterWide(cluster);
                     return null;
                  }
               });
            }

            // Runs last, after the membership document has been stored locally.
            roleService.updateCachedRolesWithLocalRoleStatus();
         }
      }

      return cluster;
   }

   /**
    * Copies the master's SMTP configuration into the local SMTP_CONFIG document; a null response
    * leaves the local document unchanged. It uses the factory's no-argument template.
    */
   private void initializeSMTPDocument(String masterAddress) {
	   log.info("Initialize smtp document from {}", masterAddress);
	   RestTemplate restTemplate = restTemplateFactory.getRestTemplate();
	   String url = webappInfo.formUrl(masterAddress, "/cluster/security/smtp");
	   Smtp smtp = restTemplate.getForObject(url, Smtp.class);
	   if(smtp != null){
	   log.info("Initializing the SMTP configurations documents to {}",smtp);
	   documentService.updateDocument(smtp,DocName.SMTP_CONFIG);
	   }
   }

   /**
    * Pulls password data from the admin and applies the suite admin password and the OS user
    * password locally. Failures propagate into enrollSliceToCluster and stop the rest of its sync.
    */
   private void syncPassword() {
      String masterSlice = membershipHelper.findAdminSlice();

      String url = webappInfo.formUrl(masterSlice, "/cluster/security/private/passwordsync");
      RestTemplate t = restTemplateFactory.getRestTemplate(masterSlice);
      PasswordSyncData data = t.getForObject(url, PasswordSyncData.class);

      securityService.syncSuiteAdminPassword(data.getAdminUserData());
      securityService.syncOsUserPassword(data.getOsUserData());
   }
   
   /**
    * Configures the local NTP service. A valid configuration provided at OVA deployment time is preferred; otherwise
    * the master node's configuration is used if valid. If neither is valid, NTP is not configured.
    */
   private void updateLocalNtp() {
      // Every runtime failure in here is logged, so NTP problems never stop enrollment.
      try {
         // Get OVF configuration
         NtpConfigDocument ovfNtpConfig = ntpSliceService.retrieveOvfNtpConfiguration();
         NtpConfigDocument configToApply;
         if (ntpSliceService.isValidConfiguration(ovfNtpConfig)) {
            // Valid config from OVF
            // Use this configuration regardless of what Master has
            log.info("Using time sources specified by ovftool.");
            configToApply = ovfNtpConfig;
         } else {
            // Invalid config from OVF, use Master's config, if valid.
            NtpConfigDocument masterConfig = ntpSliceService.retrieveFromMasterNode();
            if (ntpSliceService.isValidConfiguration(masterConfig)) {
               // Master configuration is valid
               log.info("Using time sources specified by the master node.");
               configToApply = masterConfig;
            } else {
               log.error("No time sources could be verified. This node's NTP will NOT be configured. This may result in unexpected behavior.");
               return;
            }
         }
         log.info("enrollSliceToCluster: NTP update start");
         // Logs the chosen servers at debug level before applying them, whichever source was
         // picked.
         log.debug("NTP config to be used: {}", configToApply.ntpServersAsJson());
         // applyLocal reports success as a boolean; false is logged and enrollment goes on.
         boolean succeeded = ntpSliceService.applyLocal(configToApply);
         if (succeeded) {
            log.info("Successfully completed NTP configuration.");
         } else {
            // Something NTP config related broke, surface the error.
            log.info("NTP configuration failed. Please check the logs. Enrollment will attempt to continue.");
         }
      } catch (RuntimeException e) {
         log.error(
            "enrollSliceToCluster: NTP update failed. {} Enrollment will continue, but failure to configure NTP may result in unexpected behavior.",
            e.getLocalizedMessage());
         log.info("Details", e);
      }
   }

   /**
    * @return a collection of service links for the given server
    */
   Collection<Link> createResponseLinks(final String serverName) {
      // Two links per server, both built by webappInfo.formUrl: role status and online state.
      Collection<Link> links = new HashSet<>();

      links.add(new Link().setRel("role status").setHref(
         webappInfo.formUrl(serverName, "/deployment/slice/role/status")));

      links.add(new Link().setRel("online state").setHref(
         webappInfo.formUrl(serverName, "/sysadmin/slice/online_state")));

      return links;
   }

   /**
    * Remove a slice from the cluster asynchronously.
    * 
    * @param idOfSliceToRemove
    *           - Id of the slice that wishes to be removed
    * @param newReplicaId
    *           - If the slice being removed is a replica, the id of the new replica to be configured
    */
   public void removeSliceFromClusterAsync(final String idOfSliceToRemove, final String newReplicaId) {
      log.debug("Remove slice asynchronously");
      // The announce runs on the caller's thread, so validation errors such as a removal already
      // in progress reach the caller before anything is queued.
      announceRemoveSlice(idOfSliceToRemove);

      executor.execute(new Runnable() {
         @Override
         public void run() {
            // Passes finalize=true, so a data-node removal may also ask the Suite API to update
            // cluster membership afterwards.
            removeNode(idOfSliceToRemove, newReplicaId, true);
         }
      });
   }
   
   /**
    * Synchronous removal without finalize and without the announce step; errors go through the
    * same handling as the asynchronous path.
    */
   public void removeNode(String idOfSliceToRemove, String newReplicaId) {
      removeNode(idOfSliceToRemove, newReplicaId, false);
   }

   /**
    * CasaExceptions mark the removal FAILED and are rethrown by catchRemoveNodeCasaException; any
    * other runtime exception is only logged.
    */
   private void removeNode(String idOfSliceToRemove, String newReplicaId, boolean finalize) {
      try {
         executeRemoveNode(idOfSliceToRemove, newReplicaId, finalize);
      } catch (CasaException e) {
         catchRemoveNodeCasaException(e, idOfSliceToRemove);
      } catch (RuntimeException e) {
         log.warn("REMOVE-NODE-WORKFLOW: Catched failure in {} node removing workflow: {}", idOfSliceToRemove, e);
      }
   }

   private void catchRemoveNodeCasaException(CasaException e, final String idOfSliceToRemove) {
      // Marks the removal FAILED cluster-wide and clears the slice's membership state, then
      // rethrows the original exception; a failure to write that state is only logged.
      log.error("REMOVE-NODE-WORKFLOW: Failed to remove slice {}: {}", idOfSliceToRemove, e.toString());
      try {
         updateDocWithRetrying(new Retriable() {
            @Override
            public Object execute() {
               Cluster cluster = casaClusterManager.getClusterFromMaster();
               cluster.setRemoveNodeState(RemoveNodeState.FAILED);
               cluster.setOnlineStateReason("online_state.change_reason.failed_to_remove_a_slice");
               Slice sliceToRemove = casaClusterManager.getSlice(cluster, idOfSliceToRemove);
               if (null != sliceToRemove) {
                  sliceToRemove.setMembershipState(null);
               }
               casaClusterManager.updateClusterWide(cluster);
               return null;
            }
         });
      } catch (RuntimeException re) {
         log.warn("REMOVE-NODE-WORKFLOW: Failed to update remove node state to FAILED on some nodes",
            re);
      }
      throw e;
   }

   /**
    * Remove a slice from the cluster.
    * Add the new replica node; if the slice removed is the replica
    * 
    * @param idOfSliceToRemove
    *           - Id of the slice that will be removed
    * @param newReplicaId
    *           - If the slice being removed is the replica, the id of the new replica
    */
   public void removeSliceFromCluster(String idOfSliceToRemove, String newReplicaId) {
      // Unlike removeNode, this announces first, so the checks and REMOVING state of
      // announceRemoveSlice apply before the work starts.
      announceRemoveSlice(idOfSliceToRemove);
      try {
         executeRemoveNode(idOfSliceToRemove, newReplicaId, false);
      } catch (CasaException e) {
         catchRemoveNodeCasaException(e, idOfSliceToRemove);
      } catch (RuntimeException e) {
         log.error("Failed to remove slice " + idOfSliceToRemove + " from the cluster.", e);
      }

   }

   /**
    * synchronized so two calls on this node cannot both pass the already-REMOVING check before
    * either writes REMOVING; the check reads this node's copy of the document.
    */
   private synchronized void announceRemoveSlice(final String idOfSliceToRemove) {
      final Cluster cluster = casaClusterManager.getCluster();
      if (null == cluster) {
         throw new CasaException("Invalid Cluster Document. Unable to remove node from this Cluster.");
      }
      if (RemoveNodeState.REMOVING.equals(cluster.getRemoveNodeState())) {
         throw new CasaException("Cannot remove slice; a slice is already being removed.");
      }
      // Data nodes can be removed only while CA is DISABLED; other roles pass this check in any CA
      // state.
      if (!ContinuousAvailabilityState.DISABLED.equals(cluster.getCaState()) &&
         membershipHelper.isDataNode(idOfSliceToRemove)) {
         throw new CasaException("Unable to remove Data Node from non CA-DISABLED cluster.");
      }
      final Slice sliceToRemove = casaClusterManager.getSlice(idOfSliceToRemove);
      if (sliceToRemove == null) {
         throw new CasaException("Node is not member");
      }
      // A failure to publish REMOVING is only logged, and the removal still goes ahead.
      try {
         updateDocWithRetrying(new Retriable() {
            @Override
            public Object execute() {
               Cluster cluster = casaClusterManager.getClusterFromMaster();

               cluster.setRemoveNodeState(RemoveNodeState.REMOVING);
               cluster.setOnlineStateReason("online_state.change_reason.remove_a_slice");
               Slice masterSliceToRemove = casaClusterManager.getSlice(cluster, idOfSliceToRemove);
               if (null != masterSliceToRemove) {
                  masterSliceToRemove.setMembershipState(SliceMembershipState.REMOVING);
               }
               casaClusterManager.updateClusterWide(cluster);
               return null;
            }
         });
      } catch (RuntimeException e) {
         log.warn("Failed to set remove node state to REMOVING on some nodes");
      }
   }

   private void executeRemoveNode(String idOfSliceToRemove, String newReplicaId, final boolean finalize) {
      log.info("REMOVE-NODE-WORKFLOW: executeRemoveNode: id of Slice to Remove: {}, new replica id: {}",
         idOfSliceToRemove, newReplicaId);
      final Slice sliceToRemove = casaClusterManager.getSlice(idOfSliceToRemove);
      if (sliceToRemove == null) {
         // If the slice is no longer a member, the remove-node state is cleared cluster-wide
         // before reporting the error, so the cluster is not left showing a removal in progress.
         updateDocWithRetrying(new Retriable() {
            @Override
            public Object execute() {
               Cluster cluster = casaClusterManager.getClusterFromMaster();
               cluster.setRemoveNodeState(RemoveNodeState.NONE);
               cluster.setOnlineStateReason("");
               casaClusterManager.updateClusterWide(cluster);
               return null;
            }
         });
         throw new CasaException("Node is not member");
      }
      String uuidOfSliceToRemove = sliceToRemove.getSliceIdentifier();

      // Roles pick the workflow in priority order: remote collector, then witness, then data; a
      // slice with none of these roles fails.
      EnumSet<Role> rolesOfSliceToRemove = roleService.retrieveRolesCachedFirst(uuidOfSliceToRemove);
      String ipAddressOfSliceToRemove = membershipHelper.getConnectAddress(sliceToRemove);

      if (rolesOfSliceToRemove.contains(Role.REMOTE_COLLECTOR)) {
         log.info("REMOVE-NODE-WORKFLOW: Removing remote collector node for : {}", idOfSliceToRemove);
         removeRemoteCollectorSliceFromClusterWorkflow(uuidOfSliceToRemove, ipAddressOfSliceToRemove);
      } else if (rolesOfSliceToRemove.contains(Role.WITNESS)) {
         log.info("REMOVE-NODE-WORKFLOW: Removing witness node for : {}", idOfSliceToRemove);
         removeWitnessSliceFromClusterWorkflow(uuidOfSliceToRemove, ipAddressOfSliceToRemove);
      } else if (rolesOfSliceToRemove.contains(Role.DATA)) {
         // A data slice goes to the admin flow only when it is admin or replica and not the sole
         // data node.
         if (enterAdminNodeRemoveFlow(sliceToRemove)) {
            log.info("REMOVE-NODE-WORKFLOW: Removing admin node for : {}", idOfSliceToRemove);
            removeAdminSliceFromClusterWorkflow(sliceToRemove, newReplicaId);
         } else {
            log.info("REMOVE-NODE-WORKFLOW: Removing data node for : {}", idOfSliceToRemove);
            removeDataSliceFromClusterWorkflow(sliceToRemove, finalize);
         }
      } else {
         throw new CasaException("Unknown Role of removing node.");
      }
      // These cleanup steps run only after the role-specific workflow returned without throwing.
      log.info("REMOVE-NODE-WORKFLOW: Removing from cached roles.");
      cachedRolesHelper.remove(idOfSliceToRemove);

      log.info("REMOVE-NODE-WORKFLOW: Cleanup SSL");
      RestTemplate restTemplate = restTemplateFactory.getRestTemplate();
      String url = webappInfo.formUrl(ipAddressOfSliceToRemove, "/cleanup/cluster/node/ssl");
      // Asks the removed node itself to clean up its SSL material; a failure here propagates after
      // the node has already been removed.
      restTemplate.getForObject(url, String.class);

      log.info("REMOVE-NODE-WORKFLOW: Execute Remove node completed.");
   }

   /**
    * Clears the pair link on the first slice paired with the removed one; any failure, including
    * an invalid document, is logged only.
    */
   private void removeSliceUuidFromDoc(final String idOfSliceToRemove) {
      try {
         updateDocWithRetrying(new Retriable() {
            @Override
            public Object execute() {
               Cluster cluster = casaClusterManager.getClusterFromMaster();
               if (null == cluster || null == cluster.getSlices()) {
                  throw new CasaException("Invalid Cluster Doc.");
               }
               for (Slice slice : cluster.getSlices().values()) {
                  if (idOfSliceToRemove.equals(slice.getPairSliceIdentifier())) {
                     slice.setPairSliceIdentifier(null);
                     break;
                  }
               }
               casaClusterManager.updateClusterWide(cluster);
               return null;
            }
         });
      } catch (Exception e) {
         log.warn("Failed to remove pair-uuid from doc.");
      }
   }

   private void removeAdminSliceFromClusterWorkflow(Slice sliceToRemove, String newReplicaId) {
      String uuidOfSliceToRemove = sliceToRemove.getSliceIdentifier();
      String ipAddressOfSliceToRemove = sliceToRemove.getIpAddress();
      try {
         log.info("REMOVE-NODE-WORKFLOW: removeSliceFromClusterWorkflow slice to remove is: {} new replica is {}",
            uuidOfSliceToRemove, newReplicaId);

         log.info("REMOVE-NODE-WORKFLOW: Removing cassandra node for UUID: {}", uuidOfSliceToRemove);
         // Order matters: Cassandra, collectors, analytics, HA reconfiguration, CaSA unenroll,
         // server count, online state, then cluster state.
         removeCassandraNode(sliceToRemove);

         // Remove the collectors of the node being removed before removing it from Analytics.
         log.info("REMOVE-NODE-WORKFLOW: Removing collectors from slice {}.", uuidOfSliceToRemove);
         callRemoveCollector(uuidOfSliceToRemove);

         log.info("REMOVE-NODE-WORKFLOW: Call Analytics to remove node {}", uuidOfSliceToRemove);
         // Captured before any removal step; an ADDING slice skips the Suite API node removal and
         // does not cause a cluster restart.
         boolean isSliceMembStateAdding = SliceMembershipState.ADDING.equals(sliceToRemove.getMembershipState());
         callToRemoveFromAnalytics(uuidOfSliceToRemove, ipAddressOfSliceToRemove, isSliceMembStateAdding);

         log.info("REMOVE-NODE-WORKFLOW: Configuring Admin node from the cluster: {} ", uuidOfSliceToRemove);
         // True when the cluster was taken offline for the HA change, in which case it has to be
         // brought back online below.
         boolean bringClusterOnline =
            configureAvailabilityForAdminRemoving(uuidOfSliceToRemove, ipAddressOfSliceToRemove, newReplicaId,
               isSliceMembStateAdding);

         log.info("REMOVE-NODE-WORKFLOW: Removing node from CaSA");
         callRemoveFromCasa(ipAddressOfSliceToRemove, uuidOfSliceToRemove);
         log.info("REMOVE-NODE-WORKFLOW: Update Gemfire Servers count.");
         appConfigService.updateGemfireServerCount();
         if (bringClusterOnline) {
            log.info("REMOVE-NODE-WORKFLOW: Bring Cluster Online");
            onlineStateService
               .putClusterOnline("online_state.change_reason.restart_to_remove_a_slice");
         } else {
            log.info("REMOVE-NODE-WORKFLOW: No need to bring cluster Online.");
         }
         log.info("REMOVE-NODE-WORKFLOW: Update Cluster Installation and Initialization states if needed.");
         updateClusterState();
      } catch (RuntimeException e) {
         log.error("REMOVE-NODE-WORKFLOW: Failed to remove slice {}: {}", ipAddressOfSliceToRemove, e.toString());
         // Failure is recorded cluster-wide before wrapping, so callers get a CasaException and
         // the document shows FAILED.
         updateNodeRemoveFailureState(sliceToRemove);
         throw new CasaException(e, "Remove node failed; ipAddressOfSliceToRemove=" + ipAddressOfSliceToRemove);
      }
   }

   /**
    * Same sequence as the admin flow without the HA step; the cluster is never taken offline here.
    */
   private void removeDataSliceFromClusterWorkflow(Slice sliceToRemove, boolean finalize) {
      String uuidOfSliceToRemove = sliceToRemove.getSliceIdentifier();
      String ipAddressOfSliceToRemove = sliceToRemove.getIpAddress();
      try {
         log.info("REMOVE-NODE-WORKFLOW: removeSliceFromClusterWorkflow slice to remove is: {}, new finalize is ",
            uuidOfSliceToRemove, finalize);

         log.info("REMOVE-NODE-WORKFLOW: Removing cassandra node for UUID: {}", uuidOfSliceToRemove);
         removeCassandraNode(sliceToRemove);

         // Remove the collectors of the node being removed before removing it from Analytics.
         log.info("REMOVE-NODE-WORKFLOW: Removing collectors from slice {}.", uuidOfSliceToRemove);
         callRemoveCollector(uuidOfSliceToRemove);

         log.info("REMOVE-NODE-WORKFLOW: Call Analytics to remove node {}", uuidOfSliceToRemove);
         boolean isSliceMembStateAdding = SliceMembershipState.ADDING.equals(sliceToRemove.getMembershipState());
         callToRemoveFromAnalytics(uuidOfSliceToRemove, ipAddressOfSliceToRemove, isSliceMembStateAdding);

         log.info("REMOVE-NODE-WORKFLOW: Removing node from CaSA");
         callRemoveFromCasa(ipAddressOfSliceToRemove, uuidOfSliceToRemove);
         log.info("REMOVE-NODE-WORKFLOW: Update Gemfire Servers count.");
         appConfigService.updateGemfireServerCount();
         // The online state is read after the removal steps, so the membership update depends on
         // the state at that moment.
         ClusterOnlineState onlineState = casaClusterManager.getCluster().getOnlineState();
         // Membership is updated only on the finalize path, for a slice that was not ADDING, while
         // the cluster is ONLINE.
         if (finalize && !isSliceMembStateAdding && ClusterOnlineState.ONLINE.equals(onlineState)) {
            updateClusterConfig();
         }

         log.info("REMOVE-NODE-WORKFLOW: Update Cluster Installation and Initialization states if needed.");
         updateClusterState();
         log.info("REMOVE-NODE-WORKFLOW: Remove data slice workflow was successful.");
      } catch (RuntimeException e) {
         log.error("Failed to remove slice {}: {}", ipAddressOfSliceToRemove, e.toString());
         updateNodeRemoveFailureState(sliceToRemove);
         throw new CasaException(e, "Remove node failed; ipAddressOfSliceToRemove=" + ipAddressOfSliceToRemove);
      }
   }

   private void updateClusterState() {
      // ADDING slices are counted in this node's copy before the retry starts, so the count stays
      // the same across attempts.
      int addingCount = 0;
      for (Slice slice : casaClusterManager.getCluster().getSlices().values()) {
         if (SliceMembershipState.ADDING.equals(slice.getMembershipState())) {
            addingCount++;
         }
      }
      try {
         final int finalAddingCount = addingCount;
         updateDocWithRetrying(new Retriable() {
            @Override
            public Object execute() {
               Cluster cluster = casaClusterManager.getClusterFromMaster();
               cluster.setRemoveNodeState(RemoveNodeState.NONE);
               cluster.setOnlineStateReason("");
               // With no ADDING slices left, an EXPANDING installation is closed out as DONE with
               // initialization NONE, for example after removing the last slice of an expansion
               // that never finished.
               if ((finalAddingCount == 0)
                  && InstallationState.EXPANDING.equals(cluster.getInstallationState())) {
                  log.info("All slices in Adding state removed - reset cluster install and init states to done and none");
                  cluster.setInstallationState(InstallationState.DONE);
                  cluster.setInitializationState(InitializationState.NONE);
               }
               casaClusterManager.updateClusterWide(cluster);
               return null;
            }
         });
      } catch (RuntimeException e) {
         // Failing to clear the state is logged only; the removal itself already succeeded.
         log.warn("Error updating RemoveNodeState on all slices: {}", e.toString());
         log.info("", e);
      }
   }

   public void updateNodeRemoveFailureState() {
      // Passing null marks FAILED without touching any slice's membership state.
      updateNodeRemoveFailureState(null);
   }

   private void updateNodeRemoveFailureState(final Slice sliceToRemove) {
      try {
         updateDocWithRetrying(new Retriable() {
            @Override
            public Object execute() {
               Cluster cluster = casaClusterManager.getClusterFromMaster();
               cluster.setRemoveNodeState(RemoveNodeState.FAILED);
               cluster.setOnlineStateReason("online_state.change_reason.failed_to_remove_a_slice");
               Slice masterSliceToRemove = null == sliceToRemove ? null
                  : casaClusterManager.getSlice(cluster, sliceToRemove.getSliceIdentifier());
               if (null != masterSliceToRemove) {
                  masterSliceToRemove.setMembershipState(null);
               }
               casaClusterManager.updateClusterWide(cluster);
               return null;
            }
         });
      } catch (RuntimeException re) {
         log.warn("Failed to update remove node state to FAILED on some nodes", re);
      }
   }

   /**
    * Unenroll and the neutral-role reconfiguration are each best-effort: a failure is logged and
    * the next step still runs.
    */
   private void callRemoveFromCasa(String ipAddressOfSliceToRemove, String uuidOfSliceToRemove) {
      log.info("Unenrolling slice {} from this active cluster for node removal", ipAddressOfSliceToRemove);
      try {
         clusterEnrollManager.unenrollSlice(ipAddressOfSliceToRemove);
      } catch (RuntimeException e) {
         log.warn("Failed to unenroll slice from the cluster {}: {}", ipAddressOfSliceToRemove, e.toString());
      }
      log.info("Attempting to reconfigure slice " + ipAddressOfSliceToRemove + " into a neutral state");
      try {
         roleService.configureNeutral(ipAddressOfSliceToRemove);
         log.info("Successfully reconfigured slice " + ipAddressOfSliceToRemove + " into a neutral state");
      } catch (RuntimeException e) {
         log.warn("Failed to reconfigure slice into a neutral state {}: {}", ipAddressOfSliceToRemove, e.toString());
      }
      // When CA is ENABLED, pair links that point at the removed slice are cleared from the
      // document.
      if (ContinuousAvailabilityState.ENABLED.equals(continuousAvailabilityService.getCAState())) {
         removeSliceUuidFromDoc(uuidOfSliceToRemove);
      }
   }

   private boolean configureAvailabilityForAdminRemoving(String uuidOfSliceToRemove, String ipAddressOfSliceToRemove,
      String newReplicaId, boolean isSliceMembStateAdding) {
      log.info("Removing admin/replica node: {}", uuidOfSliceToRemove);
      String newReplicaAddress = new String();

      // Three membership snapshots taken up front: active members, reachable data nodes and
      // reachable nodes.
      Set<String> nodes = membershipHelper.getActiveClusterMemberNodesUuids();
      Set<String> reachableDataNodes = membershipHelper.findReachableDataNodeUuids();
      Set<String> reachableNodes = membershipHelper.findReachableNodeUuids();
      // The removed node is taken out of the reachable set, since it is the one node allowed to be
      // unreachable.
      boolean nodeToRemoveIsAccessible = true == reachableNodes.remove(uuidOfSliceToRemove);

      ClusterOnlineState clusterOnlineState =
         casaClusterManager.getCluster().getOnlineState();

      // The cluster needs cycling only when it is running (not null, NOT_INITIALIZED or OFFLINE)
      // and the slice is not ADDING.
      boolean clusterNeedsRestarting = false;
      if (clusterOnlineState != null &&
         clusterOnlineState != ClusterOnlineState.NOT_INITIALIZED &&
         clusterOnlineState != ClusterOnlineState.OFFLINE && !isSliceMembStateAdding) {

         clusterNeedsRestarting = true;
      }
      // The removed node must be an active member; Set.remove returns false when it is not.
      boolean result = nodes.remove(uuidOfSliceToRemove);
      if (false == result) {
         StringBuilder msg = new StringBuilder();
         msg.append("Removing of master/replica with UUID: ").append(uuidOfSliceToRemove)
            .append("  FAILED, the node is not cluster active member.");
         throw new CasaException(msg.toString());
      }
      // The reachable set must equal the remaining active members exactly. For example, active
      // {A,B,C} removing A requires reachable {B,C}; reachable {B} fails with C reported as
      // unreachable.
      boolean allNodesAreAccessible = reachableNodes.equals(nodes);
      if (false == allNodesAreAccessible) {
         String message = createUnreachableNodeMessage(uuidOfSliceToRemove, nodes, reachableNodes);
         throw new CasaException(message);
      }
      // No replacement replica id means HA is disabled rather than moved to another node.
      boolean disableHA = (null == newReplicaId) || newReplicaId.isEmpty();

      reachableDataNodes.remove(uuidOfSliceToRemove);
      if (false == disableHA) {
         log.info("Configuring slice '{}' to be the new replica for the cluster.", newReplicaId);
         if (newReplicaId == null || newReplicaId.equals("")) {
            throw new CasaException("Failed to remove slice no new replica specified; ipAddressOfSliceToRemove="
               + ipAddressOfSliceToRemove);
         }
         // The new replica must be a known slice; its connect address is what gets configured.
         Slice replicaSlice = casaClusterManager.getSlice(newReplicaId);
         if (replicaSlice == null) {
            throw new CasaException("Replica node not member.");
         }
         newReplicaAddress = membershipHelper.getConnectAddress(replicaSlice);
      }

      // Stop cluster
      if (clusterNeedsRestarting) {
         log.info("Stopping cluster now to prepare for HA reconfiguration while master/replica removing.");

         String offlineReason = new String();
         if (true == disableHA) {
            offlineReason = "remove.slice.take_cluster_offline_to_disable_ha";
         } else {
            offlineReason = "remove.slice.take_cluster_offline_to_reconfigure_ha";
         }

         // The offline reason key records whether HA is being disabled or reconfigured; the second
         // argument is passed as null.
         onlineStateService.takeClusterOffline(new OnlineStateChangeRequest().setOnlineStateReason(offlineReason),
            null);

      }

      if (true == disableHA) {
         log.info("Slice {} is admin or replica; attempting remove it.", ipAddressOfSliceToRemove);
         appConfigService.disableHighAvailability(uuidOfSliceToRemove);
      } else {
         log.info("Slice {} is admin or replica; attempting to re-configure new replica {}", ipAddressOfSliceToRemove,
            newReplicaAddress);
         reconfigureHighAvailability(newReplicaAddress, uuidOfSliceToRemove, ipAddressOfSliceToRemove);
      }
      // The HA transition state is reset to NONE after either path completes without throwing.
      casaClusterManager.updateHighAvailabilityTransitionState(
         HighAvailabilityTransitionState.NONE, uuidOfSliceToRemove);
      return clusterNeedsRestarting;
   }

   /**
    * Admin or replica slices take the admin flow, except when they are the only data node, where
    * the plain data-node flow is used.
    */
   private boolean enterAdminNodeRemoveFlow(Slice sliceToRemove) {
      if (null == sliceToRemove) {
         throw new CasaException("SliceToRemove is null.");
      }
      String ipAddressOfSliceToRemove = sliceToRemove.getIpAddress();
      boolean nodeToRemoveIsAdminOrReplica = membershipHelper.isAdminOrReplicaSlice(ipAddressOfSliceToRemove);
      Set<String> dataNodes = membershipHelper.findDataNodeUuids();
      if (1 == dataNodes.size()) {
         nodeToRemoveIsAdminOrReplica = false;
      }
      return nodeToRemoveIsAdminOrReplica;
   }

   private void callToRemoveFromAnalytics(String uuidOfSliceToRemove, String ipAddressOfSliceToRemove,
      boolean isSliceMembStateAdding) {
      log.info("Removing slice {} with ip of {} from the cluster.", uuidOfSliceToRemove, ipAddressOfSliceToRemove);

      ClusterOnlineState clusterOnlineState =
         casaClusterManager.getCluster().getOnlineState();
      // The Suite API is called only for an ONLINE cluster and a slice that is not ADDING;
      // otherwise nothing happens. Failures are rethrown as RuntimeException, which the calling
      // workflow records as FAILED.
      if (ClusterOnlineState.ONLINE.equals(clusterOnlineState) && !isSliceMembStateAdding) {
         log.info("Cluster is Online and removing node isn't in ADDING state. Call Suite REST API to remove the node from GemFire");
         try {
            suiteApiInternalService.removeNode(uuidOfSliceToRemove);
         } catch (Exception e) {
            String msg =
               "Remove node failed at suite rest api; uuidOfSliceToRemove=" + uuidOfSliceToRemove
                  + ", ipAddressOfSliceToRemove=" + ipAddressOfSliceToRemove;
            throw new RuntimeException(msg, e);
         }
      }
   }

   private String createUnreachableNodeMessage(String uuidOfSliceToRemove, Set<String> nodes,
      Set<String> reachableNodes) {
      // Sets.difference lists active members that are not reachable, for example active {B,C} and
      // reachable {B} give [C].
      String inaccessibleNodes = Sets.difference(nodes, reachableNodes).toString();
      StringBuilder message = new StringBuilder();
      message.append("Requested removal of node UUID: ").append(uuidOfSliceToRemove)
         .append(" with HA reconfiguration FAILED.\n");
      message.append("The nodes identified by the following UUIDs are cluster active nodes:\n");
      message.append(Arrays.toString(nodes.toArray())).append("\n");
      message.append("The nodes identified by the following UUIDs are reachable nodes:\n");
      message.append(Arrays.toString(reachableNodes.toArray())).append("\n");
      message.append("The nodes identified by the following UUIDs are unreachable nodes:\n");
      message.append(inaccessibleNodes).append("\n");
      message.append("Only the node being removed is allowed to be unreachable, all other nodes must be reachable.");

      return message.toString();
   }

   /**
    * Cassandra is left untouched unless the cluster is ONLINE.
    */
   private void removeCassandraNode(Slice sliceToRemove) {
      ClusterStateInfo clusterStateInfo = onlineStateService.findClusterOnlineInfo();
      boolean isClusterOnline = clusterStateInfo != null
         && clusterStateInfo.getClusterOnlineState() == ClusterOnlineState.ONLINE;
      if (!isClusterOnline) {
         log.info("Cluster is not Online. Unable to delete/decommission Cassandra node.");
         return;
      }
      SliceStateInfo sliceStateInfo = onlineStateService.findSliceOnlineInfo(sliceToRemove.getIpAddress());
      boolean isSliceOnline = sliceStateInfo != null
         && sliceStateInfo.getSliceOnlineState() == SliceOnlineState.ONLINE;
      // decommission an online node; otherwise, or if decommission fails, remove it forcefully
      if (isSliceOnline) {
         try {
            log.info("Data node being removed is online, attempt to decommission remote node {} ",
               sliceToRemove.getSliceIdentifier());
            cassandraService.decommissionNode(sliceToRemove.getIpAddress(),false);
            return;
         } catch (Exception e) {
            log.warn("Failed to do cassandra node decommission: {} ", e.getMessage());
         }
      }
      log.info("Data node being removed from Cassandra Cluster. Attempt to remove remote node {} (forcefully)",
         sliceToRemove.getSliceIdentifier());
      // Forced removal goes by slice identifier, while the decommission above goes by IP address.
      cassandraService.removeNode(sliceToRemove.getSliceIdentifier());
   }

   private void removeRemoteCollectorSliceFromClusterWorkflow(String uuid, String addr) {
      log.debug("Removing remote collector {} {}.", uuid, addr);

      // Looked up once before removal; this object is used for logging and in the failure handlers
      // below.
      final Slice collectorToRemove = casaClusterManager.getSlice(uuid);
      try {
         // The Suite API collector removal is the only step here whose failure is not caught
         // inside this block.
         callRemoveCollector(uuid);

         log.info("Unenrolling collector from this active cluster for node removal: {}", collectorToRemove.toString());
         try {
            clusterEnrollManager.unenrollSlice(addr);
         } catch (RuntimeException e) {
            log.warn("Failed to unenroll Collector from the cluster {}: {}", collectorToRemove.toString(),
               e.toString());
         }
         log.info("Attempting to reconfigure Collector " + addr + " into a neutral state");
         try {
            roleService.configureNeutral(addr);
            log.info("Successfully reconfigured Collector " + addr + " into a neutral state");
         } catch (RuntimeException e) {
            log.warn("Failed to reconfigure Collector into a neutral state {}: {}", collectorToRemove.toString(),
               e.toString());
         }
      } catch (CasaException e) {
         // Both failure handlers record FAILED cluster-wide first; CasaExceptions are then
         // rethrown unchanged and other runtime failures are wrapped.
         try {
            updateDocWithRetrying(new Retriable() {
               @Override
               public Object execute() {
                  Cluster cluster = casaClusterManager.getClusterFromMaster();
                  cluster.setRemoveNodeState(RemoveNodeState.FAILED);
                  cluster.setOnlineStateReason("online_state.change_reason.failed_to_remove_a_slice");
                  collectorToRemove.setMembershipState(null);
                  casaClusterManager.updateClusterWide(cluster);
                  return null;
               }
            });
         } catch (RuntimeException re) {
            log.warn("Failed to update remove node state to FAILED on some nodes", re);
         }
         throw e;
      } catch (RuntimeException e) {
         try {
            updateDocWithRetrying(new Retriable() {
               @Override
               public Object execute() {
                  Cluster cluster = casaClusterManager.getClusterFromMaster();
                  cluster.setRemoveNodeState(RemoveNodeState.FAILED);
                  cluster.setOnlineStateReason("online_state.change_reason.failed_to_remove_a_slice");
                  collectorToRemove.setMembershipState(null);
                  casaClusterManager.updateClusterWide(cluster);
                  return null;
               }
            });
         } catch (RuntimeException re) {
            log.warn("Failed to update remove node state to FAILED on some nodes", re);
         }
         throw new CasaException("Remove Collector failed " + collectorToRemove, e);
      }
      try {
         // On success the remove-node state is cleared cluster-wide; a failure to write it is
         // logged only.
         updateDocWithRetrying(new Retriable() {
            @Override
            public Object execute() {
               Cluster cluster = casaClusterManager.getClusterFromMaster();
               cluster.setRemoveNodeState(RemoveNodeState.NONE);
               cluster.setOnlineStateReason("");
               casaClusterManager.updateClusterWide(cluster);
               return null;
            }
         });
      } catch (RuntimeException e) {
         log.warn("Error updating RemoveNodeState on all nodes: {}", e.toString());
         log.info("", e);
      }
   }
   
   /**
    * Same shape as the remote-collector workflow without the Suite API collector call: unenroll
    * and neutral-role reconfiguration, each logging its own failures, then the state reset.
    */
   private void removeWitnessSliceFromClusterWorkflow(String uuid, String addr) {
      log.debug("Removing Witness node {} {}.", uuid, addr);

      final Slice witnessToRemove = casaClusterManager.getSlice(uuid);
      try {
         log.info("Unenrolling Witness from this active cluster for node removal: {}", witnessToRemove.toString());
         try {
            clusterEnrollManager.unenrollSlice(addr);
         } catch (RuntimeException e) {
            log.warn("Failed to unenroll Witness from the cluster {}: {}", witnessToRemove.toString(),
               e.toString());
         }
         log.info("Attempting to reconfigure Witness " + addr + " into a neutral state");
         try {
            roleService.configureNeutral(addr);
            log.info("Successfully reconfigured Witness " + addr + " into a neutral state");
         } catch (RuntimeException e) {
            log.warn("Failed to reconfigure Witness into a neutral state {}: {}", witnessToRemove.toString(),
               e.toString());
         }
      } catch (CasaException e) {
         try {
            updateDocWithRetrying(new Retriable() {
               @Override
               public Object execute() {
                  Cluster cluster = casaClusterManager.getClusterFromMaster();
                  cluster.setRemoveNodeState(RemoveNodeState.FAILED);
                  cluster.setOnlineStateReason("online_state.change_reason.failed_to_remove_a_slice");
                  witnessToRemove.setMembershipState(null);
                  casaClusterManager.updateClusterWide(cluster);
                  return null;
               }
            });
         } catch (RuntimeException re) {
            log.warn("Failed to update remove node state to FAILED on some nodes", re);
         }
         throw e;
      } catch (RuntimeException e) {
         try {
            updateDocWithRetrying(new Retriable() {
               @Override
               public Object execute() {
                  Cluster cluster = casaClusterManager.getClusterFromMaster();
                  cluster.setRemoveNodeState(RemoveNodeState.FAILED);
                  cluster.setOnlineStateReason("online_state.change_reason.failed_to_remove_a_slice");
                  witnessToRemove.setMembershipState(null);
                  casaClusterManager.updateClusterWide(cluster);
                  return null;
               }
            });
         } catch (RuntimeException re) {
            log.warn("Failed to update remove node state to FAILED on some nodes", re);
         }
         throw new CasaException("Remove Collector failed " + witnessToRemove, e);
      }
      try {
         // Clears the remove-node state after the witness steps; a write failure is logged only.
         updateDocWithRetrying(new Retriable() {
            @Override
            public Object execute() {
               Cluster cluster = casaClusterManager.getClusterFromMaster();
               cluster.setRemoveNodeState(RemoveNodeState.NONE);
               cluster.setOnlineStateReason("");
               casaClusterManager.updateClusterWide(cluster);
               return null;
            }
         });
      } catch (RuntimeException e) {
         log.warn("Error updating RemoveNodeState on all nodes: {}", e.toString());
         log.info("", e);
      }
   }

   /**
    * The Suite API is skipped when the cluster is not initialized, not ONLINE or the slice is
    * ADDING; for a cluster that is not ONLINE the log relies on the restart to drop the collector.
    */
   private void callRemoveCollector(String uuid) {
      ClusterOnlineState clusterOnlineState =
         casaClusterManager.getCluster().getOnlineState();
      if ((clusterOnlineState == null) || (clusterOnlineState == ClusterOnlineState.NOT_INITIALIZED)) {
         // cluster is not initialized
         log.info("Cluster not initialized - no need to remove the Collector.");
         return;
      }
      if (clusterOnlineState != ClusterOnlineState.ONLINE) {
         log.info("Cluster not online - collector will be removed when cluster is restarted.");
         return;
      }

      if (SliceMembershipState.ADDING.equals(casaClusterManager.getSlice(uuid).
         getMembershipState())) {
         log.info("Slice membership state is ADDING. No need to call Suite API to remove collector");
         return;
      }

      log.info("Calling Suite API to remove Collector {}.", uuid);
      try {
         suiteApiInternalService.removeCollector(uuid);
      } catch (Exception e) {
         // Any Suite API failure becomes a RuntimeException, which the calling workflow records as
         // FAILED.
         throw new RuntimeException("Failed to remove Collector: " + uuid, e);
      }
   }

   /**
    * Refuses while an ENABLING transition is already running, then marks ENABLING for the old
    * replica before configuring the new one. Any failure sets FAILED_TO_ENABLE; CasaExceptions are
    * rethrown as they are and others are wrapped.
    */
   private void reconfigureHighAvailability(String newReplicaAddress, String oldReplicaId, String oldReplicaIp) {
      try {
         Cluster cluster = casaClusterManager.getCluster();
         if (HighAvailabilityTransitionState.ENABLING.equals(cluster.getHaTransitionState())) {
            throw new CasaException("Failed to reconfigure high availability because already enabling "
               + "high availability");
         }
         casaClusterManager.updateHighAvailabilityTransitionState(
            HighAvailabilityTransitionState.ENABLING, oldReplicaId);
         appConfigService.configureReplicaNode(newReplicaAddress, oldReplicaIp);

      } catch (CasaException e) {
         log.error("Failed to reconfigure high-availability: {}", e.toString());
         try {
            casaClusterManager.updateHighAvailabilityTransitionState(
               HighAvailabilityTransitionState.FAILED_TO_ENABLE);
         } catch (RuntimeException re) {
            log.error(e.getMessage(), e);
         }
         throw e;
      } catch (Exception e) {
         log.error("Failed to reconfigure high-availability: {}", e.toString());
         try {
            casaClusterManager.updateHighAvailabilityTransitionState(
               HighAvailabilityTransitionState.FAILED_TO_ENABLE);
         } catch (RuntimeException re) {
            log.error(e.getMessage(), e);
         }
         throw new CasaException("Failed to reconfigure high availability", e);
      }
   }

   public void throwIfPakInstallationRunning() {
      if (pakService.isInstallationRunning()) {
         // The pak id is read only for the log line; the thrown error carries just the localizable
         // key.
         String pakID = pakService.retrieveCurrentPakID();
         log.info("Pak Installation is running: Pak ID '{}'", pakID);
         throw new CasaLocalizableException(ErrorKey.CLUSTER_INIT_FAILED_PAK_INSTALLING);
      }
   }

   private void prepareClusterInitialization() {
      log.info(INIT_WORKFLOW + "prepare cluster for initialization");
      // Set before the checks, so this node reports initialization as running during validation
      // too; every caller clears it again on failure.
      isRunningClusterInitializationLocally = true;
      verifyAllNodesMeetReqsForInitialization();
      announceClusterInitialization();
   }

   /**
    * When any node lacks disk space, the master document decides the error: EXPANDING gets the
    * expand key and keeps its online state, anything else gets the initial key and FAILURE. The
    * array lets the Retriable report which key it picked.
    */
   private void verifyAllNodesMeetReqsForInitialization() {
      if (!environmentRequirementService.verifyAllNodesMeetRequirements()) {
         final ErrorKey errorKey[] = { ErrorKey.CLUSTER_INIT_INITIAL_FAILED_NOT_ENOUGH_DISKSPACE };
         try {
            updateDocWithRetrying(new Retriable() {
               @Override
               public Object execute() {
                  Cluster cluster = casaClusterManager.getClusterFromMaster();

                  // If installation is expanding, then work flow is called by Add node API
                  if (cluster.getInstallationState() == InstallationState.EXPANDING) {
                     errorKey[0] = ErrorKey.CLUSTER_INIT_EXPAND_FAILED_NOT_ENOUGH_DISKSPACE;
                  } else {
                     errorKey[0] = ErrorKey.CLUSTER_INIT_INITIAL_FAILED_NOT_ENOUGH_DISKSPACE;
                     cluster.setOnlineState(ClusterOnlineState.FAILURE);
                  }
                  cluster.setOnlineStateReason(errorKey[0].toString());
                  casaClusterManager.updateClusterWide(cluster);
                  return null;
               }
            });
         } catch (RuntimeException e) {
            log.warn("Failed to update online state reason on all nodes.", e.toString());
            log.info("", e);
         }
         // If the document update failed completely, the initial disk-space key set at the start
         // is the one thrown.
         throw new CasaLocalizableException(errorKey[0]);
      }
   }

   /**
    * synchronized together with the local INITIALIZING check, so this node cannot start two
    * initializations at once; the Retriable checks again against the master copy.
    */
   private synchronized void announceClusterInitialization() {
      if (casaClusterManager.getCluster().getInitializationState() == InitializationState.INITIALIZING) {
         throw new CasaException("Cannot initialize; initialization is already running.");
      }
      try {
         log.debug("Announce cluster initialization");
         updateDocWithRetrying(new Retriable() {
            @Override
            public Object execute() {
               Cluster cluster = casaClusterManager.getClusterFromMaster();

               // The second check keeps a retry, or a second node, from rewriting the start reason
               // when INITIALIZING is already set.
               if (cluster.getInitializationState() != InitializationState.INITIALIZING) {
                  cluster.setInitializationState(InitializationState.INITIALIZING);
                  cluster.setOnlineStateReason("cluster.initialization.start_initial_install");
                  casaClusterManager.updateClusterWide(cluster);
               }
               return null;
            }
         });
      } catch (CasaLocalizableException e) {
         // On failure initialization is marked FAILED: an expansion keeps its online state, while
         // an initial install is also set to FAILURE.
         updateDocWithRetrying(new Retriable() {
            @Override
            public Object execute() {
               Cluster cluster = casaClusterManager.getClusterFromMaster();
               cluster.setInitializationState(InitializationState.FAILED);
               if (cluster.getInstallationState() == InstallationState.EXPANDING) {
                  cluster.setOnlineStateReason("cluster.initialization.failed_to_expand");
               } else {
                  cluster.setOnlineState(ClusterOnlineState.FAILURE);
                  cluster.setOnlineStateReason("cluster.initialization.failed_initial_install");
               }
               casaClusterManager.updateClusterWide(cluster);
               return null;
            }
         });
         throw e;
      } catch (RuntimeException e) {
         Cluster cluster = casaClusterManager.getCluster();
         // Same FAILED marking as above; the runtime error is then wrapped in a CasaException.
         updateDocWithRetrying(new Retriable() {
            @Override
            public Object execute() {
               Cluster cluster = casaClusterManager.getClusterFromMaster();
               cluster.setInitializationState(InitializationState.FAILED);
               if (cluster.getInstallationState() == InstallationState.EXPANDING) {
                  cluster.setOnlineStateReason("cluster.initialization.failed_to_expand");
               } else {
                  cluster.setOnlineState(ClusterOnlineState.FAILURE);
                  cluster.setOnlineStateReason("cluster.initialization.failed_initial_install");
               }
               casaClusterManager.updateClusterWide(cluster);
               return null;
            }
         });
         throw new CasaException(e, "Init failed to initialize");
      }
   }

   public void initializeClusterAsync() {
      // Without a callback id no callback is made when initialization finishes.
      initializeClusterAsyncWithCallBack(null);
   }

   public void initializeClusterAsyncWithCallBack(final Integer callBackId) {
      log.info(INIT_WORKFLOW + "Initialize Cluster asynchronously");
      try {
         // Preparation runs on the caller's thread so its validation errors reach the caller.
         prepareClusterInitialization();
      } catch (Throwable t) {
         // The flag is cleared before rethrowing; catching Throwable and rethrowing it compiles
         // because the try block declares no checked exceptions.
         isRunningClusterInitializationLocally = false;
         throw t;
      }
      executor.execute(new Runnable() {
         @Override
         public void run() {
            try {
               // Set again on the executor thread; the finally below clears it when the workflow
               // ends, whatever the outcome.
               isRunningClusterInitializationLocally = true;
               String clusterInitWorkflow = "cluster initialization workflow ";
               log.info(INIT_WORKFLOW + "start " + clusterInitWorkflow);
               doClusterInitializationWorkflow();
               log.info(INIT_WORKFLOW + clusterInitWorkflow + "finished");
               // The callback is made only after the workflow succeeded.
               if (null != callBackId) {
                  generateCallBack(callBackId);
               }
            } catch (Exception e) {
               // The caller has already returned, so failure is reported to the cluster definition
               // service as INITIALIZATION_FAILED instead.
               clusterDefService.setClusterConfigurationStatus(ClusterState.INITIALIZATION_FAILED);
               log.error(INIT_WORKFLOW + "Failed to initialize", e);
            } finally {
               isRunningClusterInitializationLocally = false;
            }
         }
      });
   }

   private void generateCallBack(Integer callBackId) throws UnknownHostException {
      // Calls this host's own callback endpoint, for example id 7 gives /cluster/callback/7.
      String responseUrl = webappInfo.formUrl(InetAddress.getLocalHost().getHostAddress(),
         "/cluster/callback/{rid}".replace("{rid}", callBackId.toString()));
      HttpStatus status = null;
      ResponseEntity<String> responseEntity = null;
      // Repeats the GET until the answer is 202 ACCEPTED; an error status makes RestTemplate
      // throw, which ends the loop and lands in the async task's catch.
      do {
         log.info("Cluster initialization completed. Calling back...");
         RestTemplate restTemplate = restTemplateFactory.getRestTemplate();
         responseEntity = restTemplate.exchange(responseUrl, HttpMethod.GET, null, String.class);
         status = responseEntity.getStatusCode();
      } while (!status.equals(HttpStatus.ACCEPTED));
   }

   /**
    * Synchronous variant; the finally clears the flag whether the workflow succeeds or throws.
    */
   public void initializeCluster(boolean collectors) {
      log.debug(INIT_WORKFLOW + "Initialize Cluster synchronously");

      try{
         prepareClusterInitialization();
   
         doClusterInitializationWorkflow(collectors);
      } finally {
         isRunningClusterInitializationLocally = false;
      }
   }

   private void forwardInitCluster(boolean collectors) {
      log.info(INIT_WORKFLOW + "Forwarding initialization call to Admin node.");
      String adminAddress = membershipHelper.findAdminSlice();
      // Sends the request to the admin by PUT with the collectors flag as a query parameter, for
      // example ?collectors=true.
      final String url = webappInfo.formUrl(adminAddress, "/deployment/cluster/forwarded/init?collectors=" + collectors);
      RestTemplate rest = restTemplateFactory.getRestTemplate(adminAddress);
      rest.put(url, null);
   }

   public void initializeCluster() {
      initializeCluster(false);
   }

   private void doClusterInitializationWorkflow() {
      // The asynchronous path always waits for collectors as well.
      doClusterInitializationWorkflow(true);
   }

   public void doClusterInitializationWorkflow(boolean collectors) {
      log.debug(INIT_WORKFLOW + "Begin initializing the cluster; set installation_state to INITIALIZING");
      try {
         // Ensure that RC node doesn't initialize the cluster.
         log.info(INIT_WORKFLOW + "Check to not allow RC nodes to Initialize the cluster.");
         // A node that is not a data node hands initialization to the admin and returns without
         // changing any cluster state.
         if(!membershipHelper.isLocalNodeDataNode()) {
            forwardInitCluster(collectors);
            return;
         }
         // wait for orchestrator to green light PAK installation
         log.info(INIT_WORKFLOW + "Wait for green light from UpgradeOrchestrator");
         // Pak installation waits for the orchestrator before any analytics work starts.
         pakSupport.waitForGreenLightFromOrchestrator();

         try {
            log.info(INIT_WORKFLOW + "Pushing remote slice friendly node names to stats");
            // Failure to push node names is logged only and initialization goes on.
            appConfigService.clusterPushSliceNodeNamesToStats();
         } catch (RuntimeException e) {
            log.warn(INIT_WORKFLOW + "Failed to push the slice friendly name to stats.");
         }
         
         // then wait for Analytics cluster to come online.
         log.info(
            INIT_WORKFLOW + "Ensuring all nodes are in the Gemfire Cluster. (this may take a while)");
         // Starts or expands analytics and waits for it; collectors decides whether the wait also
         // covers collectors.
         startStatsGemFireCluster(collectors);

         try {
            // needs to be called after the startStatsGemFireCluster()
            log.info(INIT_WORKFLOW + "Pushing slice friendly node names to stats");
            appConfigService.clusterPushSliceFriendlyNodeNamesToStats();
         } catch (RuntimeException e) {
            log.warn(
               INIT_WORKFLOW
                  + "Failed to push the slice friendly name to Analytics. "
                  + "This can happen when Analytics isn't in a settled membership state. "
                  + "See the Suite API api.log for details on the failure. "
                  + "The guidance was that CaSA should proceed with initialization.");
         }
         // Announce the start of pak installation
         updateDocWithRetrying(new Retriable() {
            // Reason keys bracket the pak installation, so the document shows which phase is
            // running.
            @Override
            public Object execute() {
               Cluster cluster = casaClusterManager.getClusterFromMaster();
               cluster.setOnlineStateReason("cluster.initialization.start_pak_install");
               casaClusterManager.updateClusterWide(cluster);
               return null;
            }
         });
         // Skipped when setInstallCorePaks turned core pak installation off.
         if(getInstallCorePaks()){
            corePakService.installAllPaksFromFileSystem();
         }

         updateDocWithRetrying(new Retriable() {
            @Override
            public Object execute() {
               Cluster cluster = casaClusterManager.getClusterFromMaster();
               cluster.setOnlineStateReason("cluster.initialization.finished_pak_install");
               casaClusterManager.updateClusterWide(cluster);
               return null;
            }
         });

         log.info(INIT_WORKFLOW + "Change web root redirect to point to the Product UI");
         appConfigService.changeWebRootRedirectClusterWide(ApplicationUI.PRODUCT_UI);

         log.info(INIT_WORKFLOW + "Cluster successfully initialized; set cluster states appropriately");
         // The final success write clears the reason, sets installation DONE, initialization NONE
         // and ONLINE, and stamps the time.
         updateDocWithRetrying(new Retriable() {
            @Override
            public Object execute() {
               Cluster cluster = casaClusterManager.getClusterFromMaster();
               cluster.setOnlineStateReason("");
               cluster.setInstallationState(InstallationState.DONE);
               cluster.setInitializationState(InitializationState.NONE);
               cluster.setOnlineState(ClusterOnlineState.ONLINE);
               cluster.setOnlineStateTime(new Date());
               casaClusterManager.updateClusterWide(cluster);
               return null;
            }
         });
         
         // Written only after the success write; a failure here is caught below and marks
         // initialization FAILED after the cluster was set ONLINE.
         createFIPSdocument();
      } catch (CasaLocalizableException e) {
         log.error(INIT_WORKFLOW + "Initialization failed: {}", e.toString());
         log.info(INIT_WORKFLOW, e);
         updateDocWithRetrying(new Retriable() {
            @Override
            public Object execute() {
               Cluster cluster = casaClusterManager.getClusterFromMaster();

               // A disk-space reason set earlier is mapped to the expand or initial disk-space
               // key; other failures get the generic reason.
               boolean notEnoughDiskspace = "online_state.failed_to_go_online.not_enough_diskspace"
                  .equals(cluster.getOnlineStateReason());

               cluster.setInitializationState(InitializationState.FAILED);

               if (cluster.getInstallationState() == InstallationState.EXPANDING) {
                  if (notEnoughDiskspace) {
                     cluster.setOnlineStateReason(ErrorKey.CLUSTER_INIT_EXPAND_FAILED_NOT_ENOUGH_DISKSPACE
                        .toString());
                  } else {
                     cluster.setOnlineStateReason("cluster.initialization.failed_to_expand");
                  }
               } else {
                  cluster.setOnlineState(ClusterOnlineState.FAILURE);
                  if (notEnoughDiskspace) {
                     cluster
                        .setOnlineStateReason(ErrorKey.CLUSTER_INIT_INITIAL_FAILED_NOT_ENOUGH_DISKSPACE
                           .toString());
                  } else {
                     cluster.setOnlineStateReason("cluster.initialization.failed_initial_install");
                  }
               }
               casaClusterManager.updateClusterWide(cluster);
               return null;
            }
         });
         // Localizable errors are rethrown unchanged so their key reaches the caller; other
         // runtime errors are wrapped in the catch below.
         throw e;
      } catch (RuntimeException e) {
         log.error(INIT_WORKFLOW + "Initialization failed: {}", e.toString());
         log.info(INIT_WORKFLOW, e);
         updateDocWithRetrying(new Retriable() {
            @Override
            public Object execute() {
               Cluster cluster = casaClusterManager.getClusterFromMaster();
               cluster.setInitializationState(InitializationState.FAILED);

               if (cluster.getInstallationState() == InstallationState.EXPANDING) {
                  cluster.setOnlineStateReason("cluster.initialization.failed_to_expand");
               } else {
                  cluster.setOnlineState(ClusterOnlineState.FAILURE);
                  cluster.setOnlineStateReason("cluster.initialization.failed_initial_install");
               }
               casaClusterManager.updateClusterWide(cluster);
               return null;
            }
         });
         throw new CasaException(e, "Init failed to initialize");
      }
   }
   
   private void createFIPSdocument(){
	   FIPS doc = new FIPS();
	   // The FIPS state mirrors whether the marker file at the security service's path exists.
	   File fipsFile = new File(securityService.getFipsEnabledFilePath());
	   if(fipsFile.exists()){
		   doc.setState(FIPSState.ENABLED);
	   }else{
		   doc.setState(FIPSState.DISABLED);
	   }
	   documentService.updateDocument(doc, DocName.FIPS);
   }

   /**
    * Every reachable data-node address that maps to a slice and is not a remote collector or
    * witness becomes a candidate. At most one disqualification is added, checked in the order
    * REPLICA, MASTER, NOT_DATA, ADDING, REMOVING; for example a slice with ADMIN and DATA roles is
    * marked MASTER only.
    */
   public Set<ReplicaCandidate> findReplicaCandidates() {
      Set<ReplicaCandidate> replicaCandidates = new HashSet<>();
      Set<String> reachableDataNodeAddresses = membershipHelper.findReachableDataNodeAddresses();
      if (null != reachableDataNodeAddresses) {
         for (String nip : reachableDataNodeAddresses) {
            Slice node = casaClusterManager.getSlice(nip);
            // An address with no matching slice is skipped with a warning rather than failing the
            // list.
            if (null == node) {
               log.warn("The node with ip address: {} does not exist", nip);
               continue;
            }
            if (membershipHelper.isRemoteCollector(node.getIpAddress()) || membershipHelper.isWitness(node.getIpAddress())) {
               continue;
            }
            String identifier = node.getSliceIdentifier();
            String address = membershipHelper.getConnectAddress(node);
            EnumSet<Role> roles = roleService.retrieveRolesCachedLast(identifier);
            ReplicaCandidate replicaCandidate =
               new ReplicaCandidate().setAddress(address).setIdentifier(identifier).setName(node.getSliceName())
                  .setRoles(roles);
            if (roles.contains(Role.REPLICA)) {
               replicaCandidate.addDisqualification(ReplicaCandidate.Disqualification.REPLICA);
            } else if (roles.contains(Role.ADMIN)) {
               replicaCandidate.addDisqualification(ReplicaCandidate.Disqualification.MASTER);
            } else if (!roles.isEmpty() && !roles.contains(Role.DATA)) {
               replicaCandidate.addDisqualification(ReplicaCandidate.Disqualification.NOT_DATA);
            } else if (node.getMembershipState() == SliceMembershipState.ADDING) {
               replicaCandidate.addDisqualification(ReplicaCandidate.Disqualification.ADDING);
            } else if (node.getMembershipState() == SliceMembershipState.REMOVING) {
               replicaCandidate.addDisqualification(ReplicaCandidate.Disqualification.REMOVING);
            }
            replicaCandidates.add(replicaCandidate);
         }
      }

      return replicaCandidates;
   }

   public boolean isRunningClusterInitializationLocally() {
      return isRunningClusterInitializationLocally;
   }

   public void startStatsGemFireCluster() {
      startStatsGemFireCluster(true);
   }

   public void startStatsGemFireCluster(boolean collectors) {
      log.info(INIT_WORKFLOW + "The collectors startup state is" + collectors);
      Status clusterSteadyRunningState = null;
      Set<String> dataSlices = membershipHelper.findDataSlices();

      ClusterOnlineState clusterOnlineState = casaClusterManager.getCluster().getOnlineState();
      InstallationState installationState =
         casaClusterManager.getCluster().getInstallationState();

      // The first start (NOT_INITIALIZED and NEW) sets serversCount to the number of data slices,
      // for example 3 data slices give serversCount=3, then restarts the cluster to pick that up.
      if (ClusterOnlineState.NOT_INITIALIZED.equals(clusterOnlineState) &&
         InstallationState.NEW.equals(installationState)) {
         log.info(INIT_WORKFLOW
            + "This is the first time initializing the cluster; set serversCount and start the cluster");
         if (dataSlices.size() == 0) {
            throw new CasaException("Start gemfire no data slices in cluster");
         }
         log.info(
            INIT_WORKFLOW + "Set gemfire.properties serversCount={} to establish the cluster for the first time",
            dataSlices.size());

         ApplicationGemFireConfig applicationGemFireConfig = new ApplicationGemFireConfig();
         applicationGemFireConfig.setServersCount(dataSlices.size());
         appConfigService.updateGemFireConfigClusterWide(applicationGemFireConfig);

         log.info(INIT_WORKFLOW + "Start or restart the cluster to pick up gemfire.properties serversCount change");
         onlineStateService
            .restartCluster("cluster.initialization.start_or_restart_cluster_to_update_server_count");
         log.info(INIT_WORKFLOW + "Start or restart cluster finished");
      } else {
         // Otherwise the path depends on whether the cluster was already ONLINE, meaning a running
         // cluster being expanded, or not.
         boolean clusterWasAlreadyOnline = ClusterOnlineState.ONLINE.equals(casaClusterManager.getCluster()
            .getOnlineState());
         if (clusterWasAlreadyOnline) {
            Set<String> dataNodeAddresses = membershipHelper.findDataSlices();
            log.info(INIT_WORKFLOW + "Make sure newly added nodes in the cluster are online");
            Set<String> newlyAddedNodeAddresses = onlineStateService.putNewlyAddedNodesOnline(
               "cluster.initialization.start_cluster_to_init_cluster");

            log.info(INIT_WORKFLOW
               + "Wait for the newly added nodes in the Stats GemFire cluster to reach a steady running state");
            // If any newly started node is a data node, only READY_TO_START ends the wait, so the
            // expansion step below runs; otherwise ONLINE also ends it.
            if (containsAtLeastOneDataNode(newlyAddedNodeAddresses, dataNodeAddresses)) {
               log.info(INIT_WORKFLOW 
                  + "Waiting for Analytics ready to start state allow offline and unknown nodes");
               clusterSteadyRunningState = waitForAnalyticsReadyToStartStateAllowOfflineAndUnknownNodes();
            } else {
               log.info(INIT_WORKFLOW + "Waiting for Analytics steady state allow offline and unknown nodes");
               clusterSteadyRunningState = waitForAnalyticsSteadyStateAllowOfflineAndUnknownNodes();
            }
         } else {
            log.info(INIT_WORKFLOW + "Make sure that all nodes in the cluster are online");
            String reason = "cluster.initialization.start_cluster_to_init_cluster";
            // collectors is passed through, so starting the cluster can leave collectors out.
            onlineStateService.putClusterOnline(
               "cluster.initialization.start_cluster_to_init_cluster", collectors);
            log.info(INIT_WORKFLOW + "Wait for the Stats GemFire cluster to reach a steady running state");
            clusterSteadyRunningState = waitForAnalyticsSteadyState();
         }
         log.info(INIT_WORKFLOW + "Either the Stats GemFire cluster is already online or it is being expanded");

         // ONLINE only clears the ADDING states. READY_TO_START expands the cluster, clears
         // ADDING, then waits for online with the waiter that matches whether the cluster was
         // already up.
         if (clusterSteadyRunningState == Status.ONLINE) {
            log.info(INIT_WORKFLOW + "No need to start the GemFire cluster; cluster is already ONLINE");
            removeAddingMembershipState();
         } else if (clusterSteadyRunningState == Status.READY_TO_START) {

            log.info(INIT_WORKFLOW + "Expand the cluster dynamically to include newly added nodes");
            appConfigService.startExpandedStatsGemFireCluster();
            removeAddingMembershipState();
            if (clusterWasAlreadyOnline) {
               log.info(INIT_WORKFLOW + "Waiting for cluster to come online allow offline and unknown nodes");
               waitForClusterToComeOnlineAllowOfflineAndUnknownNodes(collectors);
            } else {
               log.info(INIT_WORKFLOW + "Waiting for cluster to come online");
               waitForClusterToComeOnline(collectors);
            }
         }
      }

      log.info(INIT_WORKFLOW + "Start stats GemFire cluster finished");
   }

   public Boolean isSyncInProgress() {
      try {
         // True only while a FORCE_REBALANCE is running; other rebalance types and any error count
         // as not in progress.
         RebalanceProgress progress = suiteApiInternalService.getRebalanceProgress();
         if (progress.getRebalanceRunning()) {
            return progress.getRebalanceType().equals("FORCE_REBALANCE");
         }
         return false;
      } catch (Exception e) {
         log.warn(e.getMessage());
         return false;
      }
   }

   public void waitForClusterSync() {
      waitForClusterToComeOnline();
      // we then wait for rebalance to finish
      while (isSyncInProgress())
         try {
            Thread.sleep(rebalanceCompleteTriesMs);
         } catch (InterruptedException e) {
            throw new CasaException("Unexpected thread interruption", e);
         }
   }

   public void waitForClusterSync(boolean collectors, Set<String> regionAddresses) {
      // Region-scoped variant: waits for analytics on the given addresses and the Suite API, then
      // the same rebalance polling.
      waitForClusterToComeOnline(collectors, regionAddresses);
      // we then wait for rebalance to finish
      while (isSyncInProgress())
         try {
            Thread.sleep(rebalanceCompleteTriesMs);
         } catch (InterruptedException e) {
            throw new CasaException("Unexpected thread interruption", e);
         }
   }

   public void waitForClusterToComeOnline() {
      waitForClusterToComeOnline(true);
   }

   public void waitForClusterToComeOnline(boolean collectors) {
      waitForAnalyticsSteadyState();
      // An ADDING local slice stops after the analytics wait; otherwise the Suite API and, if
      // requested, collectors are awaited.
      if (SliceMembershipState.ADDING.equals(casaClusterManager.getLocalSlice().getMembershipState())) {
         log.info("The local node is being added. The Suite API will not be brought online until the addition is completed.");
      } else {
         waitForSuiteApiToComeOnline();
         if (collectors) {
            waitForCollectorsToComeOnline();
         }
      }
   }

   public void waitForClusterToComeOnline(boolean collectors, Set<String> regionAddresses) {
      // Region-scoped wait: analytics for the given addresses, then the Suite API, with no ADDING
      // or collector checks.
      waitForAnalyticsSteadyState(regionAddresses);
      waitForSuiteApiToComeOnline();
   }

   private void waitForClusterToComeOnlineAllowOfflineAndUnknownNodes(boolean collectors) {
      waitForAnalyticsSteadyStateAllowOfflineAndUnknownNodes();
      // Starting collectors would be just for the local slice.
      SliceOnlineState localSliceOnlineState = onlineStateService.findSliceOnlineInfo().getSliceOnlineState();
      if (!SliceOnlineState.ONLINE.equals(localSliceOnlineState)) {
         log.info(
            "The local machine is {}. The Suite API will not be brought online locally.",
            localSliceOnlineState);
      } else if (SliceMembershipState.ADDING.equals(casaClusterManager.getLocalSlice().getMembershipState())) {
         log.info("The local node is being added. The Suite API will not be brought online until the addition is completed.");
      } else {
         waitForSuiteApiToComeOnline();
         if (collectors) {
            waitForCollectorsToComeOnline();
         }
      }
   }

   
   /**
    * Polls statusService every analyticsStartTimeBetweenTriesMs until READY_TO_START or ONLINE,
    * with no timeout; only the log level changes after analyticsStartLogWarningsMs.
    */
   public Status waitForAnalyticsSteadyState() {
      ClusterStatusInfo clusterInfo = statusService.findClusterInfo();
      Status clusterStatus = clusterInfo.getClusterState();

      log.info("Waiting for READY_TO_START or ONLINE, current status is {}", clusterStatus);
      long totalSleep = 0;
      long startTime = System.currentTimeMillis();
      while (clusterStatus != Status.READY_TO_START && clusterStatus != Status.ONLINE) {
         try {
            // total Sleep should include this sleep time
            totalSleep = System.currentTimeMillis() - startTime + analyticsStartTimeBetweenTriesMs;
            Thread.sleep(analyticsStartTimeBetweenTriesMs);
            // With 5-second sleeps and a 10-minute threshold, the first pass logs 5 seconds at
            // debug, and warnings begin once totalSleep reaches 600 seconds.
            if (totalSleep < analyticsStartLogWarningsMs) {
               log.debug("Waited " + (totalSleep / 1000)
                  + " seconds for all nodes to be READY_TO_START or ONLINE");
            } else {
               log.warn("Waited " + (totalSleep / 1000)
                  + " seconds for all nodes to be READY_TO_START or ONLINE");
            }
         } catch (InterruptedException e) {
            // An interrupt ends the wait with a CasaException instead of continuing to poll.
            throw new CasaException("Unexpected thread interruption", e);
         }
         clusterInfo = statusService.findClusterInfo();
         clusterStatus = clusterInfo.getClusterState();
         log.info("Waiting for READY_TO_START or ONLINE, current status is {}", clusterStatus);
      }
      log.info("The analytics cluster has reached a steady status of {}.", clusterStatus);

      return clusterStatus;
   }

   /**
    * Same loop as the no-argument version, with status limited to the given region addresses.
    */
   public Status waitForAnalyticsSteadyState(Set<String> regionAddresses) {
      ClusterStatusInfo clusterInfo = statusService.findClusterInfo(regionAddresses);
      Status clusterStatus = clusterInfo.getClusterState();

      log.info("Waiting for READY_TO_START or ONLINE, current status is {}", clusterStatus);
      long totalSleep = 0;
      long startTime = System.currentTimeMillis();
      while (clusterStatus != Status.READY_TO_START && clusterStatus != Status.ONLINE) {
         try {
            // total Sleep should include this sleep time
            totalSleep = System.currentTimeMillis() - startTime + analyticsStartTimeBetweenTriesMs;
            Thread.sleep(analyticsStartTimeBetweenTriesMs);
            if (totalSleep < analyticsStartLogWarningsMs) {
               log.debug("Waited " + (totalSleep / 1000)
                  + " seconds for all nodes to be READY_TO_START or ONLINE");
            } else {
               log.warn("Waited " + (totalSleep / 1000)
                  + " seconds for all nodes to be READY_TO_START or ONLINE");
            }
         } catch (InterruptedException e) {
            throw new CasaException("Unexpected thread interruption", e);
         }
         clusterInfo = statusService.findClusterInfo(regionAddresses);
         clusterStatus = clusterInfo.getClusterState();
         log.info("Waiting for READY_TO_START or ONLINE, current status is {}", clusterStatus);
      }
      log.info("The analytics cluster has reached a steady status of {}.", clusterStatus);

      return clusterStatus;
   }

   private Status waitForAnalyticsSteadyStateAllowOfflineAndUnknownNodes() {
      Set<Status> acceptableStates = new HashSet<>(2);
      acceptableStates.add(Status.READY_TO_START);
      acceptableStates.add(Status.ONLINE);
      // Either READY_TO_START or ONLINE ends the wait.
      return waitForAnalyticsStateAllowOfflineAndUnknownNodes(acceptableStates);
   }

   private Status waitForAnalyticsReadyToStartStateAllowOfflineAndUnknownNodes() {
      // Only READY_TO_START ends the wait, which forces the expansion step in
      // startStatsGemFireCluster.
      return waitForAnalyticsStateAllowOfflineAndUnknownNodes(Collections
         .singleton(Status.READY_TO_START));
   }

   /**
    * Returns once the acceptable analytics state is reached for this cluster membership or exception is thrown
    * 
    * @param acceptableStates
    *           steady analytics states
    */
   private Status waitForAnalyticsStateAllowOfflineAndUnknownNodes(Collection<Status> acceptableStates) {
      // Status ignores offline and unknown nodes but includes ADDING ones, so new nodes must reach
      // the state while unreachable ones do not hold up the wait.
      ClusterStatusInfo clusterInfo = statusService.findClusterStatusInfoIgnoreOfflineAndUnknownNodesIncludingAddingNodes();
      Status clusterStatus = clusterInfo.getClusterState();

      log.info("Waiting for [ {} ], current status is {}", acceptableStates, clusterStatus);
      long totalSleep = 0;
      long startTime;
      startTime = System.currentTimeMillis();
      // Built once for the log lines, for example "[READY_TO_START]" for the singleton set.
      String acceptableStatesString = Arrays.toString(acceptableStates
                                                  .toArray(new Status[acceptableStates.size()]));
      while (!acceptableStates.contains(clusterStatus)) {
         try {
            // total Sleep should include this sleep time
            totalSleep = System.currentTimeMillis() - startTime + analyticsStartTimeBetweenTriesMs;
            Thread.sleep(analyticsStartTimeBetweenTriesMs);
            if (totalSleep < analyticsStartLogWarningsMs) {
               log.debug("Waited {} seconds for all nodes to be: {}",
                  (totalSleep / 1000), acceptableStatesString);
            } else {
               log.warn("Waited {} seconds for all nodes to be: {}",
                  (totalSleep / 1000), acceptableStatesString);
            }
         } catch (InterruptedException e) {
            throw new CasaException("Unexpected thread interruption", e);
         }
         clusterInfo = statusService.findClusterStatusInfoIgnoreOfflineAndUnknownNodesIncludingAddingNodes();
         clusterStatus = clusterInfo.getClusterState();
         log.info("Waiting for [ {} ], current status is {}", acceptableStates, clusterStatus);
      }
      log.info("The analytics cluster has reached a steady status of {}.", clusterStatus);

      return clusterStatus;
   }

   public void removeAddingMembershipState() {
      removeAddingMembershipState(false);
   }

   /**
    * dataOnly limits the clearing to data nodes; the document is written only when at least one
    * slice actually changed.
    */
   public void removeAddingMembershipState(final boolean dataOnly) {
      updateDocWithRetrying(new Retriable() {
         @Override
         public Object execute() {
            Cluster cluster = casaClusterManager.getClusterFromMaster();
            boolean isClusterChanged = false;
            for (Slice slice : cluster.getSlices().values()) {
               if ((!dataOnly || membershipHelper.isDataNode(slice.getSliceIdentifier()))
                  && SliceMembershipState.ADDING.equals(slice.getMembershipState())) {
                  log.info("Removing ADDING SliceMembershipState from node: {} at address: {}.",
                     slice.getSliceName(), membershipHelper.getConnectAddress(slice));
                  slice.setMembershipState(null);
                  isClusterChanged = true;
               }
            }
            if (isClusterChanged) {
               casaClusterManager.updateClusterWide(cluster);
            }
            return null;           
         }
      });
   }

   /**
    * Pings without any limit: unavailable or internal-error answers sleep and retry, with warnings
    * after suiteApiStartLogWarningsMs, while any other Suite API or runtime error aborts. Elapsed
    * time is measured from this method's start.
    */
   protected void waitForSuiteApiToComeOnline() {
      long startTimeMs = System.currentTimeMillis();
      long totalSleepMs = 0;

      boolean isSuiteApiOnline = false;
      log.info("Waiting forever (and that's a mighty long time) for Suite API to come online");
      while (!isSuiteApiOnline) {
         try {
            suiteApiService.ping();
            isSuiteApiOnline = true;
            totalSleepMs = (System.currentTimeMillis() - startTimeMs);
            log.info("Suite API came online {} seconds after Analytics came online",
               TimeUnit.SECONDS.convert(totalSleepMs, TimeUnit.MILLISECONDS));
         } catch (CasaSuiteApiUnavailableException | CasaSuiteApiInternalServerErrorException e) {
            try {
               // A retryable failure sleeps suiteApiStartTimeBetweenTriesMs, 3 seconds by default,
               // before the next ping.
               Thread.sleep(suiteApiStartTimeBetweenTriesMs);
               totalSleepMs = (System.currentTimeMillis() - startTimeMs);
               if (totalSleepMs > suiteApiStartLogWarningsMs) {
                  log.warn("Waited " + (totalSleepMs / 1000)
                     + " seconds for Suite API to come online... ");
               }
            } catch (InterruptedException ie) {
               throw new CasaException("Unexpected thread interruption", ie);
            }
         } catch (CasaSuiteApiException | RuntimeException e) {
            // Reached only for exceptions that the retryable catch above did not take.
            throw new CasaException("Failed with unexpected error while checking whether Suite API is online", e);
         }
      }
   }

   protected void waitForCollectorsToComeOnline() {
      long startTimeMs = System.currentTimeMillis();
      long totalSleepMs = 0;

      log.info("Waiting forever for collectors to come online");
      try{
         // Polls without any limit; a checked Suite API error aborts the wait as a CasaException.
         while (!suiteApiService.areAllCollectorsUp()) {
            try {
               Thread.sleep(this.collectorsStartTimeBetweenTriesMs);
               totalSleepMs = (System.currentTimeMillis() - startTimeMs);
               if (totalSleepMs > this.collectorsStartLogWarningsMs) {
                  log.warn(
                     "Waited " + (totalSleepMs / 1000)
                        + " seconds for collectors to come online... ");
               }
            } catch (InterruptedException ie) {
               throw new CasaException("Unexpected thread interruption", ie);
            }
         }
      } catch (CasaSuiteApiException e) {
         throw new CasaException("Failed with unexpected error while checking whether collectors are online", e);
      }
      // Elapsed time counts from this method's start, so it logs 0 seconds when collectors were
      // already up.
      log.info("Collectors came online {} seconds after Suite API came online",
         TimeUnit.SECONDS.convert(totalSleepMs, TimeUnit.MILLISECONDS));
   }

   public void updateInstallationState(final InstallationState installationState) {
      log.info("Setting the installation state to: {}", installationState);
      // The installation state is written to a freshly read master copy and pushed cluster-wide.
      updateDocWithRetrying(new Retriable() {
         @Override
         public Object execute() {
            Cluster cluster = casaClusterManager.getClusterFromMaster();
            cluster.setInstallationState(installationState);
            casaClusterManager.updateClusterWide(cluster);
            return null;
         }
      });
   }

   /**
    * Change the ip address and role.propertes for this node, if it is a single admin node cluster. -- because admin
    * node must have the right ip address in its cluster document and role.properties.
    * 
    * @param newAddress
    */
   public void configAdminUpdateOwnIpAddress(String newAddress) {
      
      // Acts only on a single-node cluster whose one slice is the admin and this node is the
      // admin, and only for an address that is neither empty nor localhost.
      if (StringUtils.isEmpty(newAddress)) {
         log.debug("Not updated: New address is empty.");
         return;
      }
      if (systemFunction.isLocalhost(newAddress)) {
         log.debug("Not updated: New address {} is 'localhost'.", newAddress);
         return;
      }
      
      if (!checkIfSingleAdminNodeCluster()) {
         log.debug("Not updated: This is not the admin node in a single-node cluster.");
         return;
      }
      
      newAddress = systemFunction.getHostnameForLocalIp(newAddress);
      Cluster cluster = casaClusterManager.getCluster();
      Slice adminSlice = cluster.getSlices().values().iterator().next();
      // If the stored admin address is already a real address, only a localhost entry in roleState
      // is corrected, and the cluster document is left alone.
      if (!systemFunction.isLocalhost(membershipHelper.getConnectAddress(adminSlice))) {
         // Only the first admin entry in roleState is compared.
         String roleStateAdminAddress = roleState.getAdminSlices()[0];
         if (systemFunction.isLocalhost(roleStateAdminAddress)) {
            log.info("Updating roleState.properties admin address: old '{}', new '{}'", roleStateAdminAddress, membershipHelper.getConnectAddress(adminSlice));
            roleService.updateAdminConnectionString(membershipHelper.getConnectAddress(adminSlice));            
         } else {
            log.debug("roleState.properties not updated: roleState.properties admin address {0} is not localhost.", roleStateAdminAddress );
         }
         return;
      }
         
      // Nothing changes when the stored address already equals the new one.
      if (systemFunction.ipAddressesEqual(membershipHelper.getConnectAddress(adminSlice), newAddress)) {
         log.debug("Not updated: No change of admin address '{}'.", membershipHelper.getConnectAddress(adminSlice));
         return;
      }
      log.info("Updating ip address of single admin slice from {} to {}", membershipHelper.getConnectAddress(adminSlice), newAddress);
      
      final String finalNewAddress = newAddress;
      // Writes only this node's document with updateLocally, not cluster-wide.
      updateDocWithRetrying(new Retriable() {
         @Override
         public Object execute() {
            Cluster cluster = casaClusterManager.getClusterFromMaster();
            Slice adminSlice = cluster.getSlices().values().iterator().next();
            adminSlice.setIpAddress(finalNewAddress);
            casaClusterManager.updateLocally(cluster);
            return null;
         }
      });
      
      // The admin connection string and the NTP configuration then follow the new address; NTP
      // failures are logged only.
      roleService.updateAdminConnectionString(newAddress);
      
      try {
         ntpClusterService.conditionallyReplaceConfig(newAddress, false);
      } catch (Exception e) {
         log.error(e.getMessage());
      }
   }
   
   /**
    * Fixes only a roleState admin entry of localhost, using the document's real admin address, and
    * only in the single-admin case.
    */
   public void configAdminUpdateRoleStateAddress() {

      if (!checkIfSingleAdminNodeCluster()) {
         log.debug("RoleState not updated: This is not the admin node in a single-node cluster.");
         return;
      }
      Cluster cluster = casaClusterManager.getCluster();
      Slice adminSlice = cluster.getSlices().values().iterator().next();
      if (systemFunction.isLocalhost(membershipHelper.getConnectAddress(adminSlice))) {
         log.debug("RoleState not updated: admin address is 'localhost'.");
         return;
      }
     
      String[] roleStateAdminAddresses = roleState.getAdminSlices();
      if (systemFunction.isLocalhost(roleStateAdminAddresses[0])) {
         log.info("Updating roleState.properties admin address: old '{}', new '{}'", roleStateAdminAddresses[0], membershipHelper.getConnectAddress(adminSlice));
         roleService.updateAdminConnectionString(membershipHelper.getConnectAddress(adminSlice));
      } else {
         log.debug("Not updated: rolestate admin ip address {} is not localhost", roleStateAdminAddresses[0]);
      }
   }
   
   public void updateCluster(Cluster cluster, String exceptSliceId) {
      // The slice named by exceptSliceId is left out of the cluster-wide update.
      casaClusterManager.updateClusterWide(cluster, exceptSliceId);
   }
   
   /**
    * All three must hold: exactly one slice, that slice flagged as admin, and this node being the
    * admin.
    */
   private boolean checkIfSingleAdminNodeCluster() {
      log.debug("checkIfSingleAdminNodeCluster....");
      Cluster cluster = casaClusterManager.getCluster();
      if (cluster.getSlices().size() != 1) {
         log.debug("  Not a single-node cluster.");
         return false;
      }
      Slice adminSlice = cluster.getSlices().values().iterator().next();
      if (!adminSlice.getIsAdminNode()) {
         log.debug("  The single node is not an admin");
         return false;
      }
      if (!membershipHelper.isAdminSlice()) {
         log.debug("  This node is not an admin");
         return false;
      }
      return true;
   }
   
   private boolean containsAtLeastOneDataNode(Set<String> nodeAddresses, Set<String> dataNodeAddresses) {
      // True at the first address present in both sets; an empty first set gives false.
      for (String nodeAddress : nodeAddresses) {
         if (dataNodeAddresses.contains(nodeAddress)) {
            return true;
         }
      }
      return false;
   }
   
   public void verifyClusterConsistentState() throws CasaLocalizableException {
      log.info("Starting verifyClusterConsistentState");
      String errorMessage = "Cluster is in inconsistent state";

      // Delegates to verifyClusterProcessingState; this method completes only when none of its
      // checks throws.
      verifyClusterProcessingState();
      log.info("Cluster is in consistent state");
   }

   @Deprecated
   private void verifyClusterProcessingState() throws CasaLocalizableException {
      String errorMessage = "Cluster is in processing state";

      // Checks run in this order and the first failing one throws: HA settled, no initialization,
      // installation DONE, ONLINE or OFFLINE, no removal, no pak install or uninstall, CA settled,
      // no rebalance.
      ClusterInfo clusterInfo = collectClusterInfo();

      HighAvailabilityState haState = clusterInfo.getHaState();
      // FAILED_TO_ENABLE and FAILED_TO_DISABLE count as settled; any other state besides ENABLED
      // and DISABLED is treated as a transition.
      if (!HighAvailabilityState.ENABLED.equals(haState) &&
         !HighAvailabilityState.DISABLED.equals(haState) &&
         !HighAvailabilityState.FAILED_TO_ENABLE.equals(haState) &&
         !HighAvailabilityState.FAILED_TO_DISABLE.equals(haState)) {
         log.info("Cluster is in processing state : " + haState);
         throw new CasaLocalizableException(ErrorKey.CLUSTER_VERIFICATION_HA_IN_TRANSITION_STATE);
      }

      InitializationState initializationState = clusterInfo.getInitializationState();
      if (!InitializationState.NONE.equals(initializationState)) {
         log.info("Cluster is in processing state : " + initializationState);
         throw new CasaLocalizableException(ErrorKey.CLUSTER_VERIFICATION_CLUSTER_INITIALIZING);
      }

      InstallationState installationState = clusterInfo.getInstallationState();
      if (!InstallationState.DONE.equals(installationState)) {
         log.info("Cluster is in processing state : " + installationState);
         throw new CasaLocalizableException(ErrorKey.CLUSTER_VERIFICATION_INSTALLATION_IN_PROGRESS);
      }

      ClusterOnlineState onlineState = clusterInfo.getOnlineState();
      if (!ClusterOnlineState.ONLINE.equals(onlineState) &&
         !ClusterOnlineState.OFFLINE.equals(onlineState)) {
         log.info("Cluster is in processing state : " + onlineState);
         throw new CasaLocalizableException(ErrorKey.CLUSTER_VERIFICATION_CLUSTER_NOT_IN_ONLINE_OR_OFFLINE_STATE);
      }

      if (!RemoveNodeState.NONE.equals(clusterInfo.getRemoveNodeState())) {
         log.info("Cluster is in processing state : removing node");
         throw new CasaLocalizableException(ErrorKey.CLUSTER_VERIFICATION_REMOVING_NODE);
      }

      if (onlineStateService.isPakInstalling()) {
         log.info("Cluster is in processing state : pak installation is active");
         throw new CasaLocalizableException(ErrorKey.CLUSTER_VERIFICATION_PAK_INSTALLATION_ACTIVE);
      }

      if (clusterInfo.getIsPakUninstallActive()) {
         log.info("Cluster is in processing state : pak uninstall is active");
         throw new CasaLocalizableException(ErrorKey.CLUSTER_VERIFICATION_PAK_UNINSTALL_ACTIVE);
      }

      if (!ContinuousAvailabilityState.DISABLED.equals(clusterInfo.getCaState()) &&
         !ContinuousAvailabilityState.ENABLED.equals(clusterInfo.getCaState())) {
         // An unsettled CA state throws a plain CasaException, not a localizable one.
         throw new CasaException("Unable to remove Node from cluster in CA Processing state.");
      }
      try {
         RebalanceProgress rebalanceProgress = suiteApiInternalService.getRebalanceProgress();
         // A null progress is treated as no rebalance running.
         if (null != rebalanceProgress && rebalanceProgress.getRebalanceRunning()) {
            log.info("Cluster is in processing state : rebalance is running");
            throw new CasaLocalizableException(
               ErrorKey.DATAMIGRATION_VALIDATION_FAIL_REBALANCE_NOT_IN_SUITEABLE_STATE);
         }
      } catch (CasaSuiteApiException e) {
         // In case of api failure proceed as cluster verification is ok
         log.warn("Unable to get cluster rebalance progress status: " + e.getMessage());
         e.printStackTrace();
      }
   }

   private void verifyClusterStateForNodeRemoving(boolean ignoreCAState, ArrayList<String> sliceIds, String newAdminOrReplicaId) throws CasaLocalizableException {
      log.info("Starting verifyClusterConsistentState");
      // Consistency is checked for the NODE_REMOVE operation specifically; ignoreCAState skips
      // only the CA validation that follows.
      operationCheckerService.verifyConsistentState(Operation.NODE_REMOVE);
      log.info("Cluster Consistent state verification passed successful.");
      if (!ignoreCAState) {
         continuousAvailabilityService.validateCaCaseIfNeeded(sliceIds, newAdminOrReplicaId);
      }
   }
   
   public void removeSlicesFromCluster(ArrayList<String> sliceIds, boolean doAsync, boolean force, String newAdminOrReplicaId) {
      // disableHA and finalize are on, CA validation is kept, and force is passed through as
      // given.
      removeSlicesFromCluster(sliceIds, doAsync, true, newAdminOrReplicaId, false, true, force);
   }

   public void removeSlicesFromCluster(ArrayList<String> sliceIds, boolean doAsync, boolean disableHA,
      String newAdminOrReplicaId, boolean ignoreCAState, boolean finalize) {
      // force is false, so all the checks in the full overload run.
      removeSlicesFromCluster(sliceIds, doAsync, disableHA, newAdminOrReplicaId, ignoreCAState, finalize, false);
   }

   public void removeSlicesFromCluster(ArrayList<String> sliceIds, boolean doAsync, boolean disableHA,
      String newAdminOrReplicaId, boolean ignoreCAState, boolean finalize, boolean force) {
      log.info("checking cluster consistent state");
      // The new admin or replica cannot also be one of the slices being removed.
      if (null != newAdminOrReplicaId && sliceIds.contains(newAdminOrReplicaId)) {
         log.error("Can't set new replica node, because listed it to remove.");
         throw new CasaLocalizableException(ErrorKey.VALIDATE_REMOVABLE_NEW_REPLICA_NODE);
      }
      // Also reorders sliceIds in place (unreachable, admin or replica, reachable) and rejects
      // unknown ids or an invalid admin removal; this runs even when force is set.
      boolean removingAdmin = sortSliceIds(sliceIds);
      // force skips the consistency, CA and unreachable-node checks.
      if(!force) {
          log.info("Verify cluster state for removing node.");
          verifyClusterStateForNodeRemoving(ignoreCAState, sliceIds, newAdminOrReplicaId);

          log.info("Verify nodes list");
          validateInaccessibleNodes(sliceIds, removingAdmin);
      }
      final ArrayList<String> finalSliceIds = sliceIds;
      if (doAsync) {
         log.info("Remove slices asynchronously");
         // Errors in the asynchronous removal are handled inside executeRemoveNodes and never
         // reach the caller.
         executor.execute(new Runnable() {
            @Override
            public void run() {
               executeRemoveNodes(finalSliceIds, disableHA, removingAdmin, newAdminOrReplicaId, finalize);
            }
         });
      } else {
         log.info("Remove slices synchronously");
         executeRemoveNodes(finalSliceIds, disableHA, removingAdmin, newAdminOrReplicaId, finalize);
      }
   }

   private void announceRemoveSlices() {
      log.info("Updating cluster Removing state.");
      try {
         // Uses the quick retry of 5 attempts 200 ms apart; a failure is only logged.
         updateDocWithRetryingQuickly(new Retriable() {
            @Override
            public Object execute() {
               Cluster cluster = casaClusterManager.getClusterFromMaster();
               cluster.setRemoveNodeState(RemoveNodeState.REMOVING);
               casaClusterManager.updateClusterWide(cluster);
               return null;               
            }
         });
      } catch (Exception e) {
         log.warn("Failed to set cluster state to REMOVING on some nodes: " + e.getMessage());
      }
   }

   public void executeRemoveNodes(ArrayList<String> sliceIds, boolean disableHA, boolean removingAdmin, String newAdminOrReplicaId, boolean finalize) {
      try {
         ClusterOnlineState clusterOnlineState =
            casaClusterManager.getCluster().getOnlineState();
         boolean needToUpCluster = false;

         // HA counts as enabled only when CA is not ENABLED.
         boolean isHaEnabled = (appConfigService.determineHighAvailabilityState() == HighAvailabilityState.ENABLED)
                               && !ContinuousAvailabilityState.ENABLED.equals(continuousAvailabilityService
                  .getCAState());

         List<Slice> removingDataNodes = getRemovingDataNodes(sliceIds);
         // HA is disabled once for the whole batch when more than one data node is removed, for
         // example two data nodes with HA on and disableHA true.
         boolean needToDisableHA = isHaEnabled && disableHA && (1 < removingDataNodes.size());
         boolean removingNonAddingNode = isListedNonAddingNode(removingDataNodes);

         // The cluster goes offline before the loop if an admin or replica is removed while
         // ONLINE, or if HA will be disabled; needToUpCluster records that it must come back up.
         if ((removingAdmin && ClusterOnlineState.ONLINE.equals(clusterOnlineState))
             || needToDisableHA) {
            needToUpCluster = true;
            log.info("Taking cluster offline for removing listed nodes.");
            onlineStateService.takeClusterOffline(
               new OnlineStateChangeRequest()
                  .setOnlineStateReason(MessageKey
                     .ONLINE_STATE_CHANGE_REASON_FOR_REMOVING_LISTED_NODES.toString())
                  .setOnlineStateReasonUiVisibility(true), null
               );
         }
         // Slices are removed in the order sortSliceIds produced, and REMOVING is announced again
         // before each one.
         for (String sliceId : sliceIds) {
            log.info("Removing slice: " + sliceId);
            Slice slice = casaClusterManager.getSlice(sliceId);
            log.info("Update cluster state for removing nodes.");
            announceRemoveSlices();
            // Only admin or replica slices receive the new admin or replica id.
            if (removingAdmin && membershipHelper.isAdminOrReplicaSlice(slice.getIpAddress())) {
               // removeNode rethrows CasaExceptions, which end the loop and land in the catch
               // below; other runtime failures are only logged and the loop continues.
               removeNode(sliceId, newAdminOrReplicaId);
            } else {
               removeNode(sliceId, null);
            }
         }
         if (needToDisableHA) {
            appConfigService.disableHighAvailability(null);
         }
         // Membership is updated only when finalize is set, at least one listed data node was not
         // ADDING, and the cluster was ONLINE before removal; if the cluster was cycled, bringing
         // it back online replaces this update.
         boolean needToUpdateClusterMembership = finalize && removingNonAddingNode 
            && (0 < removingDataNodes.size()) && ClusterOnlineState.ONLINE.equals(clusterOnlineState);
         if  (needToUpCluster) {
            log.info("Taking cluster online after removing nodes");
            onlineStateService.putClusterOnline(
               MessageKey.ONLINE_STATE_CHANGE_REASON_AFTER_REMOVING_NODES.toString());
         } else if (needToUpdateClusterMembership) {
            updateClusterConfig();
         }
         log.info("Nodes removed successfully ");
      } catch (Exception e) {
         // Any failure marks the removal FAILED and is rethrown.
         log.error("Failed to remove slices. : {}", e.toString());
         updateNodeRemoveFailureState();
         throw e;
      }
   }

   public void updateClusterConfig() {
      final int numAttempts = 5;
      // Five attempts with 120000 ms between them are passed to the retry utility.
      final int sleepMsBetweenRetries = (int) TimeUnit.MILLISECONDS.convert(2, TimeUnit.MINUTES);

      failureRecoveryUtility.retry(new Retriable() {
         @Override
         public Object execute() {
            try {
               // Checked Suite API errors are rethrown unchecked, keeping only the message.
               suiteApiInternalService.updateClusterMembership();
            } catch (CasaSuiteApiException e) {
               // Retry on any failures
               throw new RuntimeException(e.getMessage());
            }

            return null;
         }
      }, "Failed to run update membership state via suite-api.", numAttempts, sleepMsBetweenRetries);
   }

   private boolean isListedNonAddingNode(List<Slice> removingDataNodes) {
      // True if any listed data node is not ADDING; a null or empty list gives false.
      if (null != removingDataNodes && !removingDataNodes.isEmpty()) {
         for (Slice slice : removingDataNodes) {
            if (!SliceMembershipState.ADDING.equals(slice.getMembershipState())) {
               return true;
            }
         }
      }
      return false;
   }

   private List<Slice> getRemovingDataNodes(ArrayList<String> sliceIds) {
      List<Slice> dataNodesToRemove = new ArrayList<>();

      // Keeps the caller's order and drops slices that are not data nodes.
      for (String uuid : sliceIds) {
         if (membershipHelper.isDataNode(uuid)) {
            log.info("There is a listed data node to remove: uuid=" + uuid);
            dataNodesToRemove.add(casaClusterManager.getSlice(uuid));
         }
      }
      log.info("Data nodes count is: " + dataNodesToRemove.size());
      return dataNodesToRemove;
   }

   private void validateInaccessibleNodes(List<String> slices, boolean hasAdminNodeListedToRemove)
      throws CasaLocalizableException {

         Collection<SliceStatusVO> sliceStatusVOS = clusterViewService.getClusterView();
         boolean isHaEnabled = appConfigService.determineHighAvailabilityState() == HighAvailabilityState.ENABLED;
         // The check applies only when an admin or replica is listed, or HA is on and more than
         // one slice is listed; then any UNREACHABLE slice missing from the list fails with its
         // address.
         if (hasAdminNodeListedToRemove || (isHaEnabled && (1 < slices.size())) ) {
            for (SliceStatusVO sliceStatusVO : sliceStatusVOS) {
               if (SliceOnlineState.UNREACHABLE == sliceStatusVO.getSliceOnlineState() &&
                  !doesContainSlice(sliceStatusVO.getSliceUUID(), slices)) {
                  log.error("There is an unreachable node with IP address " +
                     sliceStatusVO.getSliceAddress() + " not listed in removable nodes.");
                  throw new CasaLocalizableException(
                     ErrorKey.VALIDATE_REMOVABLE_OFFLINE_CLUSTER_STATE,
                     sliceStatusVO.getSliceAddress());
               }
            }
         }
      }

   private boolean doesContainSlice(final String sliceUuid, final List<String> slices) {
      // Linear exact-match search of the list.
      for (String slice : slices) {
         if (sliceUuid.equals(slice)) {
            return true;
         }
      }
      return false;
   }

   /**
    * Sortes slices in order: unreachable, admin, reachable. Returns true, if there is removing nodes
    * with Role.ADMIN or Role.REPLICA
    *
    * @param sliceIds slice ids of removing nodes
    * @return true, if there is Admin or Replica node list to remove
    * @throws CasaLocalizableException if listed nodes don't match with list roles
    */
   private boolean sortSliceIds(List<String> sliceIds) throws CasaLocalizableException {

      List<String> adminSlices = new ArrayList<>();
      List<String> reachableListedSlices = new ArrayList<>();
      List<String> unreachableListedSlices = new ArrayList<>();

      // Reachability is read once; listed slices missing from it count as unreachable.
      Set<String> reachableSlices = membershipHelper.findReachableNodeUuids();

      for (String sliceIdRemove : sliceIds) {
         Slice sliceToRemove = casaClusterManager.getSlice(sliceIdRemove);
         if (sliceToRemove == null) {
            log.error("Invalid slice Id: " + sliceIdRemove);
            throw new CasaLocalizableException(ErrorKey.VALIDATE_REMOVABLE_SLICE_ID,
               sliceIdRemove);
         }
         String ipAddressOfSliceToRemove = membershipHelper.getConnectAddress(sliceToRemove);
         // Admin and replica slices are grouped together whether reachable or not.
         if (membershipHelper.isAdminOrReplicaSlice(ipAddressOfSliceToRemove)) {
            adminSlices.add(sliceIdRemove);
            continue;
         }

         String uuidOfSliceToRemove = sliceToRemove.getSliceIdentifier();
         if (reachableSlices.contains(uuidOfSliceToRemove)) {
            reachableListedSlices.add(sliceIdRemove);
         } else {
            unreachableListedSlices.add(sliceIdRemove);
         }
      }

      boolean isHaEnabled = appConfigService.determineHighAvailabilityState() == HighAvailabilityState.ENABLED;
      // At most one admin or replica may be removed, and only with HA enabled; removing the admin
      // with HA off, or both admin and replica, fails.
      if (1 < adminSlices.size() || (!isHaEnabled && 1 == adminSlices.size())) {
         log.error(
            "There can't be cluster without admin node, please check removable nodes list.");
         throw new CasaLocalizableException(ErrorKey.VALIDATE_REMOVABLE_CLUSTER_HAS_ADMIN_NODE);
      }
      // Rewrites the caller's list in place, for example [R1, A, U1] becomes [U1, A, R1].
      sliceIds.clear();
      sliceIds.addAll(unreachableListedSlices);
      sliceIds.addAll(adminSlices);
      sliceIds.addAll(reachableListedSlices);

      return !adminSlices.isEmpty();
   }

   public Boolean isClusterInInconsistentState() {
      // True at the first unsettled state. Unlike verifyClusterProcessingState, a NEW installation
      // and NOT_INITIALIZED count as settled, while the failed HA states do not.
      ClusterInfo clusterInfo = collectClusterInfo();
      InstallationState installationState = clusterInfo.getInstallationState();
      if (InstallationState.NEW != installationState && InstallationState.DONE != installationState) {
         return true;
      }
      HighAvailabilityState highAvailabilityState = clusterInfo.getHaState();
      if (HighAvailabilityState.ENABLED != highAvailabilityState
            && HighAvailabilityState.DISABLED != highAvailabilityState) {
         return true;
      }
      if (RemoveNodeState.NONE != clusterInfo.getRemoveNodeState()) {
         return true;
      }
      if (InitializationState.NONE != clusterInfo.getInitializationState()) {
         return true;
      }
      ClusterOnlineState clusterOnlineState = clusterInfo.getOnlineState();
     if (ClusterOnlineState.OFFLINE != clusterOnlineState 
         && ClusterOnlineState.ONLINE != clusterOnlineState
         && ClusterOnlineState.NOT_INITIALIZED != clusterOnlineState) {
         return true;
      }

      // Only pak installation is checked here, not uninstall.
      if (clusterInfo.getIsPakInstallationActive()) {
         return true;
      }
      return false;
   }

   public String getLocalSliceAddress() {
      return casaClusterManager.getLocalSliceAddress();
   }

   public void updateDocWithRetrying(Retriable retriable) {
      // Uses the retry utility's default attempt count and delay; most document writes in this
      // class go through here.
      failureRecoveryUtility.retry(retriable, "Failed to update cluster state.");
   }

   /**
    * Retries the given update a few times with a short pause between attempts.
    * 
    * @param retriable
    */
   public void updateDocWithRetryingQuickly(Retriable retriable) {
      // Five attempts 200 ms apart, for short state flags where a failure is only logged.
      final int NUM_ATTEMPTS = 5;
      final long SLEEP_MS_BETWEEN_RETRIES = 200;
      failureRecoveryUtility.retry(retriable, "Failed to update cluster state.", NUM_ATTEMPTS,
         SLEEP_MS_BETWEEN_RETRIES);
   }

   public WebappInfo getWebappInfo() {
      return webappInfo;
   }

   @Required
   public ClusterService setWebappInfo(WebappInfo webappInfo) {
      this.webappInfo = webappInfo;
      return this;
   }

   public CasaClusterManager getCasaClusterManager() {
      return casaClusterManager;
   }

   @Required
   public ClusterService setCasaClusterManager(CasaClusterManager casaClusterManager) {
      this.casaClusterManager = casaClusterManager;
      return this;
   }

   public ClusterEnrollManager getClusterEnrollManager() {
      return clusterEnrollManager;
   }

   @Required
   public ClusterService setClusterEnrollManager(ClusterEnrollManager clusterEnrollManager) {
      this.clusterEnrollManager = clusterEnrollManager;
      return this;
   }

   public MembershipHelper getMembershipHelper() {
      return membershipHelper;
   }

   @Required
   public ClusterService setMembershipHelper(MembershipHelper membershipHelper) {
      this.membershipHelper = membershipHelper;
      return this;
   }

   public StatusService getStatusService() {
      return statusService;
   }

   @Required
   public ClusterService setStatusService(StatusService statusService) {
      this.statusService = statusService;
      return this;
   }

   public AppConfigService getApplicationConfigurationService() {
      return appConfigService;
   }

   @Required
   public ClusterService setApplicationConfigurationService(AppConfigService appConfigService) {
      this.appConfigService = appConfigService;
      return this;
   }

   public RoleService getRoleService() {
      return roleService;
   }

   @Required
   public ClusterService setRoleService(RoleService roleService) {
      this.roleService = roleService;
      return this;
   }

   public OnlineStateService getOnlineStateService() {
      return onlineStateService;
   }

   @Required
   public ClusterService setOnlineStateService(OnlineStateService onlineStateService) {
      this.onlineStateService = onlineStateService;
      return this;
   }

   public NtpClusterService getNtpClusterService() {
      return ntpClusterService;
   }

   @Required
   public ClusterService setNtpClusterService(NtpClusterService ntpClusterService) {
      this.ntpClusterService = ntpClusterService;
      return this;
   }

   public long getAnalyticsStartTimeBetweenTriesMs() {
      return analyticsStartTimeBetweenTriesMs;
   }

   /**
    * Sets the poll interval shared by all the analytics waits.
    */
   public ClusterService setAnalyticsStartTimeBetweenTriesMs(long analyticsStartTimeBetweenTriesMs) {
      this.analyticsStartTimeBetweenTriesMs = analyticsStartTimeBetweenTriesMs;
      return this;
   }

   public RestTemplateFactory getRestTemplateFactory() {
      return restTemplateFactory;
   }

   @Required
   public ClusterService setRestTemplateFactory(RestTemplateFactory restTemplateFactory) {
      this.restTemplateFactory = restTemplateFactory;
      return this;
   }

   public SuiteApiInternalService getSuiteApiInternalService() {
      return suiteApiInternalService;
   }

   @Required
   public ClusterService setSuiteApiInternalService(SuiteApiInternalService suiteApiInternalService) {
      this.suiteApiInternalService = suiteApiInternalService;
      return this;
   }

   public DocsRefresher getDocsRefresher() {
      return docsRefresher;
   }

   @Required
   public ClusterService setDocsRefresher(DocsRefresher docsRefresher) {
      this.docsRefresher = docsRefresher;
      return this;
   }

   public OtpUtils getOtpUtils() {
      return otpUtils;
   }

   @Required
   public ClusterService setOtpUtils(OtpUtils otpUtils) {
      this.otpUtils = otpUtils;
      return this;
   }

   public CorePakService getCorePakService() {
      return corePakService;
   }

   @Required
   public ClusterService setCorePakService(CorePakService ceService) {
      this.corePakService = ceService;
      return this;
   }

   public RoleTaskFactory getRoleTaskFactory() {
      return roleTaskFactory;
   }

   @Required
   public ClusterService setRoleTaskFactory(RoleTaskFactory roleTaskFactory) {
      this.roleTaskFactory = roleTaskFactory;
      return this;
   }

   public PakSupport getPakSupport() {
      return pakSupport;
   }

   @Required
   public ClusterService setPakSupport(PakSupport pakSupport) {
      this.pakSupport = pakSupport;
      return this;
   }

   public PakService getPakService() {
      return pakService;
   }

   @Required
   public ClusterService setPakService(PakService pakService) {
      this.pakService = pakService;
      return this;
   }

   public SuiteApiService getSuiteApiService() {
      return suiteApiService;
   }

   @Required
   public ClusterService setSuiteApiService(SuiteApiService suiteApiService) {
      this.suiteApiService = suiteApiService;
      return this;
   }

   public long getSuiteApiStartTimeBetweenTriesMs() {
      return suiteApiStartTimeBetweenTriesMs;
   }

   /**
    * Sets the pause between Suite API pings in waitForSuiteApiToComeOnline.
    */
   public ClusterService setSuiteApiStartTimeBetweenTriesMs(long suiteApiStartTimeBetweenTriesMs) {
      this.suiteApiStartTimeBetweenTriesMs = suiteApiStartTimeBetweenTriesMs;
      return this;
   }

   public SecurityService getSecurityService() {
      return securityService;
   }

   @Required
   public ClusterService setSecurityService(SecurityService securityService) {
      this.securityService = securityService;
      return this;
   }

   public RoleState getRoleState() {
      return roleState;
   }

   @Required
   public ClusterService setRoleState(RoleState roleState) {
      this.roleState = roleState;
      return this;
   }

   public RoleStatusService getRoleStatusService() {
      return roleStatusService;
   }

   @Required
   public ClusterService setRoleStatusService(RoleStatusService roleStatusService) {
      this.roleStatusService = roleStatusService;
      return this;
   }

   public Executor getExecutor() {
      return executor;
   }

   @Required
   public ClusterService setExecutor(Executor executor) {
      this.executor = executor;
      return this;
   }

   public NtpSliceService getNtpSliceService() {
      return ntpSliceService;
   }

   @Required
   public ClusterService setNtpSliceService(NtpSliceService ntpSliceService) {
      this.ntpSliceService = ntpSliceService;
      return this;
   }

   public EnvironmentRequirementService getEnvironmentRequirementService() {
      return environmentRequirementService;
   }

   @Required
   public ClusterService setEnvironmentRequirementService(
      EnvironmentRequirementService environmentRequirementService) {
      this.environmentRequirementService = environmentRequirementService;
      return this;
   }

   public CachedRolesHelper getCachedRolesHelper() {
      return cachedRolesHelper;
   }

   @Required
   public ClusterService setCachedRolesHelper(CachedRolesHelper cachedRolesHelper) {
      this.cachedRolesHelper = cachedRolesHelper;
      return this;
   }

   public ClusterService setCassandraService(CassandraService cassandraService) {
      this.cassandraService = cassandraService;
      return this;
   }

   public CassandraService getCassandraService() {
      return this.cassandraService;
   }

   public SystemFunction getSystemFunction() {
      return systemFunction;
   }

   @Required
   public ClusterService setSystemFunction(SystemFunction systemFunction) {
      this.systemFunction = systemFunction;
      return this;
   }

   public long getCollectorsStartTimeBetweenTriesMs() {
      return collectorsStartTimeBetweenTriesMs;
   }

   /**
    * @param collectorsStartTimeBetweenTriesMs
    */
   public void setCollectorsStartTimeBetweenTriesMs(long collectorsStartTimeBetweenTriesMs) {
      this.collectorsStartTimeBetweenTriesMs = collectorsStartTimeBetweenTriesMs;
   }

   public void setSecureRestTemplate(RestTemplate restTemplate) {
      this.secureRestTemplate = restTemplate;
   }

   public RestTemplate getSecureRestTemplate() {
      return this.secureRestTemplate;
   }

   public void setSecureRestTemplateFactory(SecureRestTemplateFactory secureRestTemplateFactory) {
      this.secureRestTemplateFactory = secureRestTemplateFactory;
   }

   public SecureRestTemplateFactory getSecureRestTemplateFactory() {
      return this.secureRestTemplateFactory;
   }

   public void cleanupNodeSSLCerts() {
      // Deletes every regular file under the certificate directory tree, leaving the directories.
      // The first delete or walk error stops the walk and is only logged.
      Path sslDir = Paths.get(securityService.getWebServerCertDir());
      try {
         Files.walkFileTree(sslDir, new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
               log.info("Deleting SSL certificate file: {}", file);
               Files.delete(file);
               return FileVisitResult.CONTINUE;
            }
         });
      } catch (IOException e) {
         log.info("Could not delete SSL certificate file: {}", e.toString());
      }
   }

   public void setClusterDefService(ClusterDefinitionService clusterDefService) {
      this.clusterDefService = clusterDefService;
   }

   public ClusterDefinitionService getClusterDefService() {
      return clusterDefService;
   }

   public void setClusterViewService(ClusterViewService clusterViewService) {
      this.clusterViewService = clusterViewService;
   }

   public ClusterViewService getClusterViewService() {
      return clusterViewService;
   }

   public void setDataMigrationService(DataMigrationService dataMigrationService) {
      this.dataMigrationService = dataMigrationService;
   }

   public DataMigrationService getDataMigrationService() {
      return dataMigrationService;
   }

   public void setCommandDirectoryPath(String commandDirectoryPath) {
      this.commandDirectoryPath = commandDirectoryPath;
   }

   public String getCommandDirectoryPath() {
      return this.commandDirectoryPath;
   }

   public void setSudoExecutable(String sudoExecutable) {
      // The migration command starts with this program, so changing it changes what the script is
      // run through.
      this.sudoExecutable = sudoExecutable;
   }

   public ClusterService setFailureRecoveryUtility(FailureRecoveryUtility failureRecoveryUtility) {
      this.failureRecoveryUtility = failureRecoveryUtility;
      return this;
   }

   public FailureRecoveryUtility getFailureRecoveryUtility() {
      return failureRecoveryUtility;
   }

   public void setDocumentService(DSDocumentService documentService) {
      this.documentService = documentService;
   }

   public DSDocumentService getDocumentService() {
      return documentService;
   }

   public ClusterService setContinuousAvailabilityService(ContinuousAvailabilityService continuousAvailabilityService) {
      this.continuousAvailabilityService = continuousAvailabilityService;
      return this;
   }

   public ContinuousAvailabilityService getContinuousAvailabilityService() {
      return continuousAvailabilityService;
   }

   public void setInstallCorePaks(boolean isOSUpgrade) {
	   // Only true turns installation off; false leaves the current value, so once off it cannot
	   // be turned back on through this setter.
	   if(isOSUpgrade)
		   installCorePaks = false;
   }

   public boolean getInstallCorePaks() {
	   return installCorePaks;
   }

	   public void setClusterShrinkService(final ClusterShrinkService clusterShrinkService) {
      this.clusterShrinkService = clusterShrinkService;
   }

   public ClusterShrinkService getClusterShrinkService() {
      return clusterShrinkService;
   }

   public void setOperationCheckerService(OperationCheckerService operationCheckerService) {
      this.operationCheckerService = operationCheckerService;
   }

   public OperationCheckerService getOperationCheckerService() {
      return operationCheckerService;
   }

}
