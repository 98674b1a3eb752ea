/*
 * Spring MVC controller that serves HTTP endpoints for cluster membership, security care packages,
 * slice updates and removal, cluster initialization, cluster state queries, and cluster shrink
 * with data migration. Most handlers only turn request parameters into typed values, pick
 * defaults, and pass the work to ClusterService or ClusterShrinkService, returning whatever those
 * services return. The collaborators are shared fields set through setters. Handlers use them
 * without null checks, so every service a handler touches must be injected before requests arrive.
 * Long-running operations (slice removal and asynchronous initialization) return right away with a
 * link to /cluster/info so the caller can poll for progress.
 */
package com.vmware.vcops.casa.deployment.cluster;

import static com.vmware.vcops.casa.audit.Auditable.Category.DEPLOYMENT_CLUSTER_INFO;
import static java.lang.Boolean.TRUE;

import com.vmware.vcops.casa.appconfig.ContinuousAvailabilityResponse;
import com.vmware.vcops.casa.appconfig.HighAvailabilityResponse;
import com.vmware.vcops.casa.audit.Auditable;
import com.vmware.vcops.casa.deployment.RoleService;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.suiteapi.PlatformResultCasaObject;
import com.vmware.vcops.casa.suiteapi.RemoveShardProgressResultCasaObject;
import com.vmware.vcops.casa.support.Link;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.casa.sysadmin.cluster.Cluster;
import com.vmware.vcops.casa.sysadmin.cluster.InitializationState;
import com.vmware.vcops.casa.sysadmin.cluster.ReplicaCandidate;
import com.vmware.vcops.casa.sysadmin.config.HostnameService;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
public class ClusterController
{
   /**
    * Media type used in the produces and consumes attributes so the JSON endpoints all declare the
    * same content type.
    */
   private static final String APPLICATION_JSON = "application/json";
   /**
    * Prefix for every log line in the initialization handler, so the steps of one initialization
    * request can be found together in the log.
    */
   private static final String INIT_WORKFLOW = "INITIALIZATION-WORKFLOW: ";

   private final Logger log = LoggerFactory.getLogger(ClusterController.class);

   /**
    * The service fields are filled by setter injection, not by a constructor, and stay null until
    * the container sets them.
    */
   private ClusterService clusterService;
   private RoleService roleService;
   private WebappInfo webappInfo;
   private HostnameService hostnameService;
   private ClusterShrinkService clusterShrinkService;

   @RequestMapping(
      value = "/deployment/cluster/current",
      method = RequestMethod.GET,
      produces = APPLICATION_JSON)
   @ResponseStatus(HttpStatus.OK)
   @ResponseBody
   public Collection<ClusterResponse> getCurrentClusterInfo(HttpServletRequest httpServletRequest)
      throws UnknownHostException
   {
      // The UnknownHostException declared here is passed up to Spring's exception handling rather
      // than wrapped in a CasaException as the care package handlers do. The servlet request
      // parameter is not used to build the result.
      return clusterService.doGetClusterMembers();
   }

   @RequestMapping(
      value = "/deployment/cluster/replica/candidates",
      method = RequestMethod.GET,
      produces = APPLICATION_JSON)
   @ResponseStatus(HttpStatus.OK)
   @ResponseBody
   public Set<ReplicaCandidate> getReplicaCandidates()
   {
      return clusterService.findReplicaCandidates();
   }

   @RequestMapping(value = "/deployment/cluster/carepackage",
      method = RequestMethod.GET)
   @ResponseStatus(HttpStatus.OK)
   @ResponseBody
   public SecurityCarePackage retrieveCarePackage(
      HttpServletRequest httpServletRequest,
      @RequestParam(required = false) String nodeAddress,
      @RequestParam(required = false) String force)
   {
      try
      {
         // Only a case-insensitive "true" turns force on. For example, "TRUE" gives true, while
         // "yes", an empty value or a missing parameter gives false. The isEmpty test runs first
         // so equalsIgnoreCase is never called on null.
         boolean forceReturn = !StringUtils.isEmpty(force) && force.equalsIgnoreCase("true");
         // A null, empty or whitespace-only nodeAddress falls back to the calling host as the
         // servlet container reports it. A node asking for its own package therefore need not send
         // its address.
         String remoteHost = StringUtils.isBlank(nodeAddress) ? httpServletRequest.getRemoteHost() : nodeAddress;
         return clusterService.retrieveCarePackage(remoteHost, forceReturn);
      }
      catch (Exception e)
      {
         // Every failure, including a runtime exception from the service, is logged with its stack
         // trace and rethrown as one CasaException type carrying a fixed message.
         log.error("Error processing get carepackage to cluster request", e);
         throw new CasaException(e, "Care package failed");
      }
   }

   @RequestMapping(value = "/deployment/cluster/carepackage/master",
      method = RequestMethod.POST,
      consumes = APPLICATION_JSON,produces = APPLICATION_JSON)
   @ResponseStatus(HttpStatus.OK)
   @ResponseBody
   public SecurityCarePackage retrieveCarePackageFromMaster(@RequestParam(required = false) String force,@RequestBody SecurityCarePackageRequest securityCarePackageRequest)
   {
      try
      {
         // Putting the constant first makes the test null-safe. A missing force parameter gives
         // false, the same result as the check in retrieveCarePackage.
         boolean forceReturn = "true".equalsIgnoreCase(force);
         // Uses the service overload that takes the whole request body instead of a host string,
         // so the target is described by the body rather than by the caller's address.
         return clusterService.retrieveCarePackage(securityCarePackageRequest, forceReturn);
      }
      catch (Exception e)
      {
         log.error("Error processing get carepackage to cluster request", e);
         throw new CasaException(e, "Care package failed");
      }
   }

    /**
     * Allows a slave to request a CarePackage to be sent to a target host if this slave
     * is an admin slice.
     *
     * @param requestHost the host for which to send in the CarePackage
     * @return CarePackage
     */
    @RequestMapping(value = "/deployment/cluster/forwarded/carepackage/{requestHost:.+}",
       method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public SecurityCarePackage retrieveForwardedCarepackage(@PathVariable String requestHost)
    {
        try {
            // Force is hard-coded to true for forwarded requests. In the other two care package
            // handlers the caller chooses it.
            SecurityCarePackage securityCarePackage = clusterService.retrieveCarePackage(requestHost,true);
            return securityCarePackage;
        }
        catch (Exception e) {
            // Unlike the other care package handlers, nothing is logged here before wrapping. The
            // cause is kept inside the CasaException.
            throw new CasaException(e, "Forwarded carepackage failed");
        }
    }

  /**
   * Enroll this slice to the master.
   *
   * @param master_addr when called by master itself, the value is "".
   */
  @RequestMapping(value = "/deployment/cluster/join",
      method = RequestMethod.POST,
      consumes = APPLICATION_JSON)
  @ResponseStatus(HttpStatus.OK)
  @ResponseBody
  public Cluster enrollSliceToCluster(HttpServletRequest httpServletRequest,
      @RequestParam(value = "admin", required = false, defaultValue = "") String master_addr,
      @RequestBody EnrollRequest enrollRequest)
  {
    // Logged at debug level. The forwarded join endpoint logs its request at info.
    log.debug("enrollSliceToCluster: request {}, admin {}", enrollRequest, master_addr);
    try
    {
      // Wraps the plain request in the forwarded form so both join endpoints reach the same
      // service method. When the admin parameter is absent, master_addr is the empty string, which
      // the javadoc says is the case when the master calls itself.
      ForwardedEnrollRequest request = new ForwardedEnrollRequest()
        .setEnrollRequest(enrollRequest)
        .setMasterAddr(master_addr);

      Cluster cluster = clusterService.enrollSliceToCluster(request);
      return cluster;
    }
    catch (Exception e)
    {
      log.error("Error processing enroll slice to cluster request", e);
      throw new CasaException(e, "Enroll failed");
    }
  }

  /**
   * A slave acts on behalf of a remote slave to perform an Enroll request.
   * @param httpServletRequest The actual request
   * @param forwardedRequest - description of the request to forward
   * @return The cluster where the remote might be enrolled
   */
  @RequestMapping(value = "/deployment/cluster/forwarded/join",
      method = RequestMethod.POST,
      consumes = APPLICATION_JSON)
  @ResponseStatus(HttpStatus.OK)
  @ResponseBody
  public Cluster enrollForwardedSliceToCluster(HttpServletRequest httpServletRequest,
    @RequestBody ForwardedEnrollRequest forwardedRequest)
  {
      log.info("enrollForwardedSliceToCluster: request {}", forwardedRequest);
      try
      {
          // The forwarded body already carries its master address, so it is passed to the service
          // unchanged.
          Cluster cluster = clusterService.enrollSliceToCluster(forwardedRequest);
          return cluster;
      }
      catch (Exception e)
      {
          // The failure is not logged here. Only the wrapped CasaException with its cause reaches
          // the caller.
          throw new CasaException(e, "Forwarded enroll failed");
      }
  }

   @RequestMapping(value = "/deployment/slice/{sliceId:.+}",
      method = RequestMethod.PUT,
      consumes = APPLICATION_JSON)
   @ResponseStatus(HttpStatus.OK)
   @Auditable(category = Auditable.Category.UPDATE_SLICE_INFO,
      auditMessage = "Client updating slice info")
   public void updateSliceInfo(@RequestBody SliceInfoRequest sliceInfoRequest, @PathVariable String sliceId)
   {
      log.info("Updating slice info. slice-id: {} | {}", sliceId, sliceInfoRequest.toString());
      try
      {
         // The slice info is updated before the hostname. If the service call throws, setHostname
         // is skipped and the hostname stays as it was.
         clusterService.updateSliceInfo(sliceInfoRequest, sliceId);
         hostnameService.setHostname(sliceId, sliceInfoRequest.getSliceName());
      }
      catch (CasaLocalizableException cle)
      {
         throw cle;
      }
      catch (RuntimeException rte)
      {
         throw new CasaException(rte, "Update slice info failed");
      }
   }

   @RequestMapping(value = "/deployment/slice/{sliceId:.+}",
      method = RequestMethod.DELETE)
   @ResponseStatus(HttpStatus.ACCEPTED)
   @ResponseBody
   @Auditable(category = Auditable.Category.REMOVE_NODE_FROM_CLUSTER,
      auditMessage = "User removing a node from the cluster")
   public RemoveSliceResponse removeSliceFromCluster(@PathVariable String sliceId)
   {
      // Delegates with a null replacement id, so the removal runs without a named new admin or
      // replica.
      return removeSliceFromCluster(sliceId, null);
   }

   @RequestMapping(value = "/deployment/slice/{sliceId:.+}/{newAdminOrReplicaId:.+}",
      method = RequestMethod.DELETE)
   @ResponseStatus(HttpStatus.ACCEPTED)
   @ResponseBody
   @Auditable(category = Auditable.Category.REMOVE_NODE_FROM_CLUSTER,
      auditMessage = "User removing a node from the cluster")
   public RemoveSliceResponse removeSliceFromCluster(@PathVariable String sliceId, @PathVariable String newAdminOrReplicaId)
   {
      // Removal is started asynchronously, so the 202 response is sent before the slice has
      // actually left the cluster.
      clusterService.removeSliceFromClusterAsync(sliceId, newAdminOrReplicaId);
      // The status link is the plain relative path /cluster/info. The initialization handlers
      // build theirs with webappInfo.formUrl.
      return new RemoveSliceResponse().addLink(new Link("status", "/cluster/info"));
   }

   /**
    * The ".+" pattern keeps dots in the last path segment instead of treating them as a file
    * extension. Spring converts a comma-separated segment into the list, for example "a,b" becomes
    * two ids.
    */
   @RequestMapping(value = "/deployment/slices/{sliceIds:.+}",
      method = RequestMethod.DELETE)
   @ResponseStatus(HttpStatus.ACCEPTED)
   @ResponseBody
   @Auditable(category = Auditable.Category.REMOVE_NODE_FROM_CLUSTER,
              auditMessage = "User removing listed nodes from the cluster")
   public RemoveSliceResponse removeSlicesFromCluster(@PathVariable ArrayList<String> sliceIds,
                                                      @RequestParam(required = false) Boolean async,
                                                      @RequestParam(required = false, defaultValue = "false") Boolean force)
   {
      // Asynchronous removal is the default. Only an explicit async=false makes doAsync false. A
      // missing parameter or async=true gives true.
      boolean doAsync = async == null || async;
      // TRUE.equals is null-safe. Together with the "false" default, force is applied only when
      // the caller passes true.
      boolean doForce = TRUE.equals(force);
      clusterService.removeSlicesFromCluster(sliceIds, doAsync, doForce, null);
      return new RemoveSliceResponse().addLink(new Link("status", "/cluster/info"));
   }

   @RequestMapping(value = "/deployment/slices/{sliceIds:.+}/{newAdminOrReplicaId:.+}",
      method = RequestMethod.DELETE)
   @ResponseStatus(HttpStatus.ACCEPTED)
   @ResponseBody
   @Auditable(category = Auditable.Category.REMOVE_NODE_FROM_CLUSTER,
          auditMessage = "User removing listed nodes from the cluster")
   public RemoveSliceResponse removeSlicesFromCluster(@PathVariable ArrayList<String> sliceIds, @PathVariable String newAdminOrReplicaId,
                                                      @RequestParam(required = false) Boolean async,
                                                      @RequestParam(required = false, defaultValue = "false") Boolean force)
   {
      boolean doAsync = async == null || async;
      boolean doForce = TRUE.equals(force);
      // Same parameter handling as the overload without a path id, but the chosen new admin or
      // replica id is passed instead of null.
      clusterService.removeSlicesFromCluster(sliceIds, doAsync, doForce, newAdminOrReplicaId);
      return new RemoveSliceResponse().addLink(new Link("status", "/cluster/info"));
   }

   @RequestMapping(
      value = "/deployment/slice",
      method = RequestMethod.GET)
   @ResponseStatus(HttpStatus.OK)
   @ResponseBody
   public ClusterResponse getSliceInfo()
   {
      ClusterResponse result = null;
      // The local node's slice id, taken from the local role status, is what identifies this node
      // among the cluster members.
      String uuid = roleService.doLocalRoleStatusRequest().getSliceInstanceId();

      // Linear scan with no break. If several members carried the same uuid, the last match would
      // be returned.
      for (ClusterResponse clusterResponse : clusterService.doGetClusterMembers())
      {
         if (uuid.equals(clusterResponse.getSliceUuid()))
         {
            result = clusterResponse;
         }
      }

      if (result == null)
      {
         // Not a cluster member: answer with just the local slice uuid
         result = new ClusterResponse();
         result.setSliceUuid(uuid);
      }

      return result;
   }

   @RequestMapping(value = "/deployment/cluster/initialization",
      method = RequestMethod.POST)
   @ResponseStatus(HttpStatus.OK)
   @ResponseBody
   @Auditable(category = Auditable.Category.DEPLOYMENT_CLUSTER,
      auditMessage = "User initializing the cluster")
   public ClusterInitializationResponse clusterIntialization(
               HttpServletRequest request,
               @RequestParam(defaultValue = "false", value = "async") String raw_async)
   {
      log.info(INIT_WORKFLOW +  "parsing query string");
      String queryString = request.getQueryString();
      // The raw query string must be absent or exactly "async=true" or "async=false". For example,
      // "async=TRUE" or "async=true&x=1" is rejected before any initialization work starts.
      if(queryString !=null && !(queryString.equals("async=true")) && !(queryString.equals("async=false")))
      {
         throw new CasaException("Unknown Query string of '" + queryString + "'");
      }

      log.info(INIT_WORKFLOW +  "check if pak installation running");
      // This check runs before both branches, so neither mode starts while a pak installation is
      // running. Any exception it throws ends the request.
      clusterService.throwIfPakInstallationRunning();

      // Exact, case-sensitive match. Any other value, including the default "false", takes the
      // synchronous branch.
      if ("true".equals(raw_async))
      {
         log.info(INIT_WORKFLOW +  "initialize cluster asynchronously");
         clusterService.initializeClusterAsync();

         // The asynchronous reply carries a status link built by webappInfo so the caller can poll
         // /cluster/info for progress.
         Link link = new Link("status", webappInfo.formUrl("/cluster/info"));
         return new ClusterInitializationResponse().addLink(link);
      }
      else
      {
         log.info(INIT_WORKFLOW + "initializeCluster(), synchronous call; the response could take many minutes");
         // Blocks the request thread until initialization finishes or throws. A normal return
         // gives an empty response with no links.
         clusterService.initializeCluster();
         return new ClusterInitializationResponse();
      }
   }

   @RequestMapping(value = "/deployment/cluster/forwarded/init", method = RequestMethod.PUT)
   @ResponseStatus(HttpStatus.OK)
   @ResponseBody
   public void forwardedInitCluster(
              @RequestParam(defaultValue = "false", value = "collectors") Boolean includeCollectors)
   {
      // Collectors are excluded unless the caller sets collectors=true, because of the "false"
      // default.
      clusterService.doClusterInitializationWorkflow(includeCollectors);
   }


   @RequestMapping(value = "/deployment/cluster/info", method = RequestMethod.PUT, consumes = APPLICATION_JSON, produces = APPLICATION_JSON)
   @ResponseStatus(HttpStatus.OK)
   @ResponseBody
   @Auditable(category = DEPLOYMENT_CLUSTER_INFO, auditMessage = "User updating info about the cluster")
   public void updateClusterInfo(@RequestBody ClusterInfoRequest clusterInfoRequest)
   {
      clusterService.updateClusterInfo(clusterInfoRequest);
   }

   @RequestMapping(value = "/deployment/cluster/info", method = RequestMethod.GET, produces = APPLICATION_JSON)
   @ResponseStatus(HttpStatus.OK)
   @ResponseBody
   @Deprecated
   public ClusterInfo retrieveClusterInfo()
   {
      return clusterService.retrieveClusterInfo();
   }


   @RequestMapping(value = "/cluster/info", method = RequestMethod.GET, produces = APPLICATION_JSON)
   @ResponseStatus(HttpStatus.OK)
   @ResponseBody
   public ClusterInfo collectClusterInfo()
   {
      return clusterService.collectClusterInfo();
   }

   @RequestMapping(value = "/cluster/info/masterrelated", method = RequestMethod.GET, produces = APPLICATION_JSON)
   @ResponseStatus(HttpStatus.OK)
   @ResponseBody
   public MasterRelatedClusterInfo retrieveClusterMasterRelatedInfo()
   {
      return clusterService.collectMasterRelatedClusterInfo();
   }

   @RequestMapping(value = "/deployment/cluster/hastate", method = RequestMethod.GET, produces = APPLICATION_JSON)
   @ResponseStatus(HttpStatus.OK)
   @ResponseBody
   public HighAvailabilityResponse retrieveClusterHaState()
   {
      // The HA state and the CA state below are both computed by the application configuration
      // service obtained from clusterService, not by this controller.
      return clusterService.getApplicationConfigurationService().determineHighAvailabilityResponse();
   }

   @RequestMapping(value = "/deployment/cluster/castate", method = RequestMethod.GET, produces = APPLICATION_JSON)
   @ResponseStatus(HttpStatus.OK)
   @ResponseBody
   public ContinuousAvailabilityResponse retrieveClusterCaState()
   {
      return clusterService.getApplicationConfigurationService().determineCAResponse();
   }

   /**
    * Checks that the cluster is in a consistent state.
    */
   @RequestMapping(value = "/deployment/cluster/consistentstate", method = RequestMethod.GET, produces = APPLICATION_JSON)
   @ResponseStatus(HttpStatus.OK)
   @ResponseBody
   @Deprecated
   public void verifyClusterConsistentState()
   {
      // Returns no body. A consistent cluster gives an empty 200 response, and a problem can only
      // be reported by an exception from the service.
      clusterService.verifyClusterConsistentState();
   }

   /*
    * Returns the cluster initialization state.
    */
   @RequestMapping(value = "/deployment/cluster/initializationstatus", method = RequestMethod.GET, produces = APPLICATION_JSON)
   @ResponseStatus(HttpStatus.OK)
   @ResponseBody
   public InitializationState retrieveClusterInitializationStatus()
   {
      return clusterService.getInitializationState();
   }

   @RequestMapping(value = "/deployment/cluster/installationstate", method = RequestMethod.GET, produces = APPLICATION_JSON)
   @ResponseStatus(HttpStatus.OK)
   @ResponseBody
   public InstallationState retrieveClusterInstallationState()
   {
      return clusterService.getInstallationState();
   }

   @RequestMapping(value = "/deployment/cluster/b2bstate", method = RequestMethod.GET, produces = APPLICATION_JSON)
   @ResponseStatus(HttpStatus.OK)
   @ResponseBody
   public Boolean retrieveClusterB2BState()
   {
      // The B2B state reported here is the service's pak-installation-active flag.
      return clusterService.getIsPakInstallationActive();
   }

   @RequestMapping(value = "/private/deployment/slice/initialization",
      method = RequestMethod.GET, produces = APPLICATION_JSON)
   @ResponseStatus(HttpStatus.OK)
   @ResponseBody
   public ClusterInitializationResponse getRunningClusterInitialization()
   {
      // The status link is added only while initialization is running on this node. Otherwise the
      // response has no links, so callers can use the link's presence as the answer.
      if (clusterService.isRunningClusterInitializationLocally())
      {
         Link link = new Link("status", webappInfo.formUrl("/cluster/info"));
         return new ClusterInitializationResponse().addLink(link);
      }
      else
      {
         return new ClusterInitializationResponse();
      }
   }

   /**
    * Cleans up node SSL certs.
    */
   @RequestMapping(value = "/cleanup/cluster/node/ssl", method = RequestMethod.GET, produces = APPLICATION_JSON)
   @ResponseStatus(HttpStatus.OK)
   @ResponseBody
   public void cleanupNodeSSLCerts()
   {
      // This GET request triggers a cleanup action rather than just reading data.
      clusterService.cleanupNodeSSLCerts();

   }

   @RequestMapping(value = "/cluster/shrink", method = RequestMethod.GET, produces = APPLICATION_JSON)
   @ResponseBody
   public List<ClusterShrinkService.ShrinkNode> getClusterShrinkNodesInfo()
   {
      try
      {
         return clusterShrinkService.getClusterShrinkNodesInfo();
      }
      catch (Exception ex)
      {
         log.error("Failed to retrieve cluster shrink nodes: " + ex.getMessage());
         // Only the message is logged, without the stack trace, and the original exception is
         // rethrown without wrapping. Java allows rethrowing it without a throws clause because
         // the try body can throw only unchecked exceptions.
         throw ex;
      }
   }

   @RequestMapping(value = "/cluster/migratenodes",
                   method = RequestMethod.POST,
                   consumes = APPLICATION_JSON,
                   produces = APPLICATION_JSON)
   @ResponseStatus(HttpStatus.OK)
   @ResponseBody
   public void processClusterShrink(@RequestBody List<String> nodeUUIDs)
   {
      // Passes a null replica id, so the shrink runs without a chosen replica node.
      clusterShrinkService.processClusterShrink(nodeUUIDs, null);
   }

   @RequestMapping(value = "/cluster/migratenodeswithreplica",
                   method = RequestMethod.POST,
                   consumes = APPLICATION_JSON,
                   produces = APPLICATION_JSON)
   @ResponseStatus(HttpStatus.OK)
   @ResponseBody
   public void processClusterShrinkWithReplica(@RequestBody ClusterShrinkService.ShrinkNodes shrinkNodes)
   {
      // The body carries both the node ids to migrate and the replica id, which are passed to the
      // same service method as the plain migrate endpoint.
      List<String> nodeUUIDs = shrinkNodes.getNodes();
      String replicaUUID = shrinkNodes.getReplica();
      clusterShrinkService.processClusterShrink(nodeUUIDs, replicaUUID);
   }

   @RequestMapping(value = "/cluster/migratenodes/cancel",
                   method = RequestMethod.POST,
                   produces = APPLICATION_JSON)
   @ResponseStatus(HttpStatus.OK)
   @ResponseBody
   public PlatformResultCasaObject cancleClusterShrink()
   {
      // The cancellation result comes straight from the shrink service as a platform result
      // object.
      return clusterShrinkService.cancelClusterShrink();
   }

    @RequestMapping(value = "/cluster/migration/status", method = RequestMethod.GET, produces = APPLICATION_JSON)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public RemoveShardProgressResultCasaObject getDataMigrationStatus()
    {
        try
        {
            return clusterShrinkService.getDataMigrationStatus();
        }
        catch (Exception ex)
        {
            log.error("Failed to get data migration status: " + ex.getMessage());
            // Same log-then-rethrow pattern as the shrink-nodes handler: the message is logged and
            // the exception is passed on unchanged.
            throw ex;
        }
    }

   @RequestMapping(value = "/cluster/shrinking/status", method = RequestMethod.GET, produces = APPLICATION_JSON)
   @ResponseStatus(HttpStatus.OK)
   @ResponseBody
   public Boolean getShrinkingStatus()
   {
      return clusterShrinkService.getShrinkingStatus();
   }

   /*
    * Properties
    */
   public ClusterService getClusterService()
   {
      return clusterService;
   }

   /**
    * Returns this so calls can be chained. The other setters return void.
    */
   public ClusterController setClusterService(ClusterService clusterService)
   {
      this.clusterService = clusterService;
      return this;
   }

   public WebappInfo getWebappInfo()
   {
      return webappInfo;
   }

   public void setWebappInfo(WebappInfo webappInfo)
   {
      this.webappInfo = webappInfo;
   }

   public RoleService getRoleService()
   {
      return roleService;
   }

   public void setRoleService(RoleService roleService)
   {
      this.roleService = roleService;
   }

   public HostnameService getHostnameService()
   {
      return hostnameService;
   }

   public void setHostnameService(HostnameService hostnameService)
   {
      this.hostnameService = hostnameService;
   }

   @Required
   public void setClusterShrinkService(ClusterShrinkService clusterShrinkService)
   {
      this.clusterShrinkService = clusterShrinkService;
   }
}
