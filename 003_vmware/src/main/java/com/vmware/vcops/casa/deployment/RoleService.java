/*
 * Checks, applies and reads the roles of cluster nodes. deploySliceRole takes the caller's token
 * from the security context and runs validateRoleRequest, which polls the admin node's readiness
 * and then checks admin identity, credentials, a secured ping and platform compatibility. It then
 * passes each request to a role task, inline or on an executor, with an optional callback to the
 * requester. doRoleStatusRequest reads status locally or over REST and refreshes the shared role
 * cache. Replica changes, node removal and admin or master moves build role requests or script
 * arguments. Collaborators arrive through setters, most returning this for chaining.
 */
package com.vmware.vcops.casa.deployment;

import com.vmware.ops.casa.api.NodeStatusResource;
import com.vmware.vcops.casa.data.RoleState;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.exception.CasaRetryException;
import com.vmware.vcops.casa.localization.ErrorKey;
import com.vmware.vcops.casa.security.CredentialsValidationRequest;
import com.vmware.vcops.casa.security.SecurityService;
import com.vmware.vcops.casa.security.VcopsUserPasswordAuthenticationToken;
import com.vmware.vcops.casa.support.CachedRolesHelper;
import com.vmware.vcops.casa.support.MembershipHelper;
import com.vmware.vcops.casa.support.RestTemplateFactory;
import com.vmware.vcops.casa.support.SecureRestTemplateFactory;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.casa.support.function.SystemFunction;
import com.vmware.vcops.casa.support.subprocess.GeneralCommand;
import com.vmware.vcops.casa.support.subprocess.GeneralCommandFactory;
import com.vmware.vcops.casa.sysadmin.buildinfo.BuildInfoService;
import com.vmware.vcops.casa.sysadmin.buildinfo.SuitePlatform;
import com.vmware.vcops.casa.sysadmin.cassandra.CassandraService;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;
import com.vmware.vcops.casa.sysadmin.cluster.InitializationState;
import com.vmware.vcops.casa.sysadmin.cluster.Slice;
import com.vmware.vcops.casa.sysadmin.online.OnlineStateService;
import com.vmware.vcops.casa.sysadmin.online.SliceOnlineState;
import com.vmware.vcops.casa.sysadmin.online.SliceStateInfo;
import com.vmware.vcops.casa.upgrade.pak.PlatformCompatibilityDoc;
import com.vmware.vcops.platform.utils.ConfigUserUtils;

import java.net.InetAddress;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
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
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

 /**
  * A service that configures and queries the roles of slices in the cluster.
  *
  */
 public class RoleService {

     /**
      * Role cache that every successful local or remote status read refreshes;
      * retrieveRolesCachedFirst consults it before a remote read and retrieveRolesCachedLast after
      * one.
      */
     private CachedRolesHelper cachedRolesHelper;
     private WebappInfo        webappInfo;
     private RoleTaskFactory   roleTaskFactory;
     private RoleState         roleState;
     private GeneralCommandFactory generalCommandFactory;
     /**
      * Path of the script run by updateAdminConnectionString and promoteSliceAsPostgresMaster;
      * each passes it a different --action value.
      */
     private String                         configureRolesScriptPath;
     private MembershipHelper            membershipHelper;
     private CasaClusterManager          casaClusterManager;
     /**
      * Default template for remote status reads, the neutral-state POST and the completion
      * callback, and for the secured ping when no caller token exists.
      */
     private RestTemplate                restTemplate;
     /**
      * Supplies plain templates for cluster members and credential-bearing templates for callers
      * outside the cluster; see formWorkingTemplate and the secured ping in validateRoleRequest.
      */
     private RestTemplateFactory         restTemplateFactory;
     private SecureRestTemplateFactory   secureRestTemplateFactory;
     private SecurityService             securityService;
     private RoleStatusService           roleStatusService;
     private OnlineStateService          onlineStateService;
     private BuildInfoService            buildInfoService;
     private CassandraService             cassandraService;
     private SystemFunction systemFunction;

     /**
      * Caps readiness polling in validateRoleRequest. Because the loop pre-decrements, exactly 30
      * polls and 30 sleeps can run. With a Retry-After of 10 that is up to 300 seconds before
      * CasaRetryException(10) is thrown.
      */
     private final int MAX_RETRY_COUNT = 30;

     Logger                              log                          = LoggerFactory
     .getLogger(RoleService.class);

     /**
      * Validates if the caller is authorized to change the roles of requested
      * nodes.
      *
      * Admin slice need to be validated one at a time so this method may only
      * be called with a single admin in the roleRequest.
      *
      * @param requests
      *            role requests
      * @param credentials
      *            credentials used to authenticate the caller
      * @throws CasaException
      *             if any of the validations fail
      */
     public void validateRoleRequest(Collection<RoleRequest> requests,
         VcopsUserPasswordAuthenticationToken credentials) {
         // Reading local status also refreshes the role cache. The slice instance id decides
         // whether this node is a cluster member, which picks the template for the readiness poll
         // and decides which checks apply below.
         String myUuid = doLocalRoleStatusRequest().getSliceInstanceId();
         boolean iAmMember = casaClusterManager.getCluster().getSlices().containsKey(myUuid);

         int retryCount = MAX_RETRY_COUNT;
         int tryAgainTime = 0;
         do {
             // Only the first request is polled: its admin_slice and, for non-members, its
             // credentials and thumbprint build the readiness call for the whole batch. An empty
             // collection fails here with NoSuchElementException. A -1 result makes TimeUnit.sleep
             // return at once, so the next poll follows immediately.
             tryAgainTime = masterReadyToDoRoleRequest(requests.iterator().next(), iAmMember);
             if (0 != tryAgainTime) {
                 try {
                     // waiting before next query
                     TimeUnit.SECONDS.sleep(tryAgainTime);
                 } catch (InterruptedException e) {
                     // An interrupted sleep aborts the whole validation with a CasaException, and
                     // no role request is processed.
                     throw new CasaException("Unknown failure during the sleep appeared");
                 }
             }
         } while (tryAgainTime != 0 && --retryCount > 0);

         // if try again still needed throw an exception
         if (0 != tryAgainTime) {
             // The exception carries the last Retry-After value seen, e.g. 10 if the admin node
             // still answered 503 with "10" on the thirtieth poll.
             throw new CasaRetryException(tryAgainTime);
         }

         List<String> failedSlices = new ArrayList<>(requests.size());
         for (RoleRequest request : requests) {
             // When this node and the target both already belong to the cluster, no admin,
             // credential, ping or compatibility check runs for that target.
             if (iAmMember && membershipHelper.isMember(request.getSlice_address())) {
                 log.info("Target slice {} is cluster member - no check necessary.", request.getSlice_address());
             } else {
                 // A node outside the cluster only accepts requests addressed to itself. Any other
                 // target goes to the UnsupportedOperationException at the end of this branch.
                 if (iAmMember || systemFunction.isLocalSystem(request.getSlice_address())) {
                     // ADMIN may only be requested in a one-request batch. The check runs per
                     // request, so in a batch of two where only the second asks for ADMIN, the
                     // first is fully validated before this throws.
                     if ( request.getSlice_roles() != null && request.getSlice_roles().contains(Role.ADMIN)
                         && requests.size() > 1 ) {
                         throw new UnsupportedOperationException("Admin slices need to be " + "configured in individual calls.");
                     }

                     String adminSliceIp = null;
                     // admin_slice may hold a comma-separated pair, as configureReplica builds it
                     // as "master,newReplica"; only the first entry is verified. For example,
                     // "a,b" yields "a".
                     if (request.getAdmin_slice().contains(",")) {
                         adminSliceIp = request.getAdmin_slice().split(",")[0];
                     } else {
                         adminSliceIp = request.getAdmin_slice();
                     }
                     // The first entry is passed through getHostnameForLocalIp; a null result
                     // makes forceLocalCheck false below.
                     adminSliceIp = systemFunction.getHostnameForLocalIp(adminSliceIp);

                     // True only when the target is the admin slice named in its own request and
                     // asks for ADMIN. It skips the remote admin-slice check and is handed to
                     // checkCredentials.
                     boolean forceLocalCheck = adminSliceIp != null
                          && systemFunction.ipAddressesEqual(adminSliceIp,
                         request.getSlice_address())
                          && request.getSlice_roles() != null
                          && request.getSlice_roles().contains(Role.ADMIN);

                     log.info("Verifying that '{}' is an admin slice.", adminSliceIp);
                     if (forceLocalCheck) {
                         log.info("Request is local - not verifying admin slice role.");
                     } else {
                         log.info("master thumbprint is " + request.getMasterThumbprint());
                         // The remote admin check uses the master thumbprint carried by the
                         // request; a negative answer aborts validation for the whole batch.
                         if (!isAdminSlice(adminSliceIp, request.getMasterThumbprint())) {
                             throw new CasaLocalizableException(ErrorKey.DEPLOYMENT_ROLE_FAILED_INVALID_ADMIN,
                                 adminSliceIp);
                         }
                     }
                     // Starts true and is cleared by a failed credential check or a rejected
                     // secured ping. Failed targets are collected rather than thrown at once, so
                     // one error can list them all.
                     boolean credentialsOk = true;
                     log.info("Checking credentials for slice '{}' admin slice '{}'", request.slice_address,
                         adminSliceIp);
                     CredentialsValidationRequest cvRequest = new CredentialsValidationRequest(request.getUserId(),
                         request.getPassword(), request.getSharedSecret(), request.getMasterThumbprint());

                     // User, password, shared secret and thumbprint are checked against the admin
                     // slice address, with forceLocalCheck passed through.
                     if (!securityService.checkCredentials(cvRequest, adminSliceIp, forceLocalCheck)) {

                         log.info("Invalid credentials for slice {}, admin slice {}, force local check {}",
                             request.getSlice_address(), adminSliceIp, forceLocalCheck);

                         credentialsOk = false;
                     }
                     // The secured ping only runs for targets that are not this node and whose
                     // credentials passed.
                     if (credentialsOk && !systemFunction.isLocalSystem(request.getSlice_address())) {
                         // Also check if the calling user has access to call into the slice being added
                         log.info("Checking call credentials for slice {}", request.slice_address);

                         try {
                             RestTemplate template = restTemplate;

                             // With no caller token the injected default template is used.
                             // Otherwise a template carrying the caller's name and password is
                             // built for the target address.
                             if (credentials != null) {
                                 template =
                                     restTemplateFactory.getAuthorizationRestTemplate(request.getSlice_address(),
                                         credentials.getName(), (String)credentials.getCredentials(), null);
                             }

                             // secured ping to the slice being added
                             String url = webappInfo.formUrl(request.getSlice_address(), "/cluster/security/securedping");
                             // Only the response status matters, so the body is read as Void.
                             template.getForEntity(new URI(url), Void.class);

                         } catch (HttpClientErrorException e) {
                             // 401 and 403 mark the target as failed and let validation continue.
                             // Any other client error, and any other exception such as a bad URI
                             // or a connection error, aborts validation at once.
                             if (e.getStatusCode() == HttpStatus.UNAUTHORIZED
                                 || e.getStatusCode() == HttpStatus.FORBIDDEN) {

                                 log.info("Invalid call credentials for slice {}, admin slice {}: test call rejected",
                                     request.getSlice_address(), adminSliceIp);

                                 credentialsOk = false;
                             } else {
                                 throw new CasaException("Error validating credentials", e);
                             }
                         } catch (Exception e) {
                             throw new CasaException("Error validating credentials", e);
                         }
                     }

                     if (credentialsOk) {
                         // Runs only for targets that passed the credential steps. It may throw
                         // and abort the whole batch, and it only contacts the admin node when the
                         // target is this node.
                         checkPakSubsystemForCandidateNode(request, adminSliceIp, iAmMember);
                     }

                     if (!credentialsOk) {
                         failedSlices.add(request.getSlice_address());
                     } else {
                         log.info("Credentials for slice {} passed", request.slice_address);
                     }
                 } else {
                     // Reached when this node is outside the cluster and the target address is not
                     // local.
                     throw new UnsupportedOperationException("Slice outside a cluster may only join a cluster.");
                 }
             }
         }
         // All failed targets are reported together, joined with ", ": two failures "a" and "b"
         // give "a, b".
         if (!failedSlices.isEmpty()) {
             throw new CasaLocalizableException(ErrorKey.DEPLOYMENT_ROLE_FAILED_AUTHENTICATION,
                 StringUtils.join(failedSlices, ", "));
         }
     }

     public boolean isConfiguringRoles() {
         return roleStatusService.isConfigurationRunning();
     }

     /**
      * Is the current node in the process of initializing a new cluster?
      * @return true if the cluster is in the INITIALIZING state
      */
     public boolean isInitializing() {
         if (casaClusterManager.getCluster().getInitializationState() == InitializationState.INITIALIZING) {
             return true;
         }
         return false;
     }

     /**
      * Determine if a slice is an admin slice.
      *
      * @param target
      *            The ip to verify
      * @param thumbprint
      *            The master thumbprint
      * @return Whether or not the target ip is an admin slice
      */
     public boolean isAdminSlice(String target, String thumbprint) {
         return securityService.isAdminSlice(target, thumbprint);
     }

     /**
      * Returns an HTTP-style code: 200 after a synchronous run, 202 once the work is handed to the
      * executor. Only an explicit false for async runs inline; null or true take the executor
      * path. Validation always runs on the calling thread first, so its exceptions reach the
      * caller in both modes.
      */
     public int deploySliceRole(RoleRequest[] roleRequests, Boolean async,
     Executor executor, Integer responseId, String remoteAddress) {
         // Each request's toString is bracketed, so two requests log as "[r1][r2]".
         StringBuffer roleReqStr = new StringBuffer();
         for (RoleRequest roleReq : roleRequests) {
             roleReqStr.append("[" + roleReq + "]");
         }
         log.info("Process role requests: " + roleReqStr);
         VcopsUserPasswordAuthenticationToken credentials = null;
         // The token is used only when the current authentication is a
         // VcopsUserPasswordAuthenticationToken. Any other or absent authentication leaves it
         // null, so validation's secured ping then uses the default template.
         if (SecurityContextHolder.getContext() != null) {
             Authentication auth = SecurityContextHolder.getContext().getAuthentication();
             if (auth instanceof VcopsUserPasswordAuthenticationToken) {
                 credentials = (VcopsUserPasswordAuthenticationToken)auth;
             }
         }

         // Final copy that the anonymous Runnable below can capture.
         final VcopsUserPasswordAuthenticationToken creds = credentials;
         // Validate requests:
         validateRoleRequest(Arrays.asList(roleRequests), credentials);

         // Process Requests:
         final Collection<RoleRequest> requests = Arrays.asList(roleRequests);
         if (null != async && !async) {
             log.info("Synchronously configuring roles for {} nodes", requests.size());
             doRoleRequest(requests, creds);
             return 200;
         }
         else {
             // Work on the executor runs after this method returns 202, so its exceptions never
             // reach the original caller.
             executor.execute(new Runnable() {
                 @Override public void run() {
                     try {
                         log.info("Asynchronously configuring roles for {} nodes", requests.size());
                         // With a responseId the requester is called back once every task
                         // succeeds; without one, completion sends nothing.
                         if (null == responseId){
                             doRoleRequest(requests, creds);
                         }
                         else {
                             doRoleRequestWithResponse(requests, creds, responseId, remoteAddress);
                         }
                     } catch (Exception e) {
                         // On failure, a known requester address first receives a
                         // CONFIGURATION_FAILED status PUT, then the wrapped exception is rethrown
                         // on the executor thread.
                         if (null != remoteAddress){
                             notifyAboutFailure(requests, remoteAddress);
                         }
                         throw new CasaException(e, "Failed to start request on nodes: " + requests);
                     }
                 }
             });
             return 202;
         }
     }

        /**
         * Reports a failure for a single-request batch only; any other size throws. The status
         * names the target address, this node's instance id and the failed state.
         */
        private void notifyAboutFailure(Collection<RoleRequest> requests, String remoteAddress){
            if (1 != requests.size()){
                throw new CasaException("Failed to notify about failure ");
            }
            RoleRequest request = requests.iterator().next();
            NodeStatusResource nodeStatusResource = new NodeStatusResource();
            nodeStatusResource.setNodeAddress(request.getSlice_address());
            nodeStatusResource.setNodeState("CONFIGURATION_FAILED");
            String myUuid = doLocalRoleStatusRequest().getSliceInstanceId();
            nodeStatusResource.setNodeUuid(myUuid);

            HttpEntity<NodeStatusResource> httpEntity = new HttpEntity<>(nodeStatusResource);

            boolean iAmMember = casaClusterManager.getCluster().getSlices().containsKey(myUuid);
            // Cluster members send with the factory's plain template, and outsiders with one built
            // from the request's credentials and thumbprint.
            RestTemplate restTemplateLocal = formWorkingTemplate(request, iAmMember);

            String responseUrl = webappInfo.formUrl(remoteAddress,
                "/node/status");

            HttpStatus status = null;
            ResponseEntity<String> responseEntity = null;

            // The PUT is repeated with no pause until the response status is 200 OK, so any other
            // success status, such as 202, sends it again.
            do {
                log.info("Node configuration is failed...");
                responseEntity = restTemplateLocal.exchange(responseUrl, HttpMethod.PUT, httpEntity, String.class);
                status = responseEntity.getStatusCode();
            } while (!status.equals(HttpStatus.OK));
        }

     /**
      * check if other node is ready to accept request.
      * @param roleRequest to form correct url
      * @param isClusterMember defines what restTemplate to choose
      * @return 0 if slices ready, nonzero value to try again in "value" seconds
      */
     public int masterReadyToDoRoleRequest(RoleRequest roleRequest, boolean isClusterMember) {
         // admin_slice is split the same way as in validateRoleRequest, and only the first entry
         // is contacted.
         String masterAddr = roleRequest.getAdmin_slice();
         if(masterAddr.contains(",")) {
             masterAddr = masterAddr.split(",")[0];
         }

         RestTemplate restTemplateLocal = formWorkingTemplate(roleRequest, isClusterMember);

         try {
             String url = webappInfo.formUrl(masterAddr, "/private/deployment/cluster/join/ready");
             // Any answer that does not raise an HttpStatusCodeException counts as ready and
             // yields 0.
             restTemplateLocal.getForObject(url, Void.class);
             return 0;
         } catch (HttpStatusCodeException hsce) {
             // 503 means "not yet". A numeric Retry-After header gives the wait in seconds, so
             // "15" returns 15, and a missing or non-numeric header returns -1. Any other status
             // error becomes a CasaException.
             if (hsce.getStatusCode() == HttpStatus.SERVICE_UNAVAILABLE) {
                 String retryAfter = hsce.getResponseHeaders().getFirst("Retry-After");
                 log.info("Master slice {} is not ready to accept role request. Try again in {} seconds", masterAddr, retryAfter);
                 if (StringUtils.isNumeric(retryAfter)) {
                     return Integer.parseInt(retryAfter);
                 }
                 return -1;
             }
             throw new CasaException("Error determining if the master is ready to accept role configuration request", hsce);
         }
     }

     /**
      * A convenience method for doing a role request without a token for
      * authenticating the caller.
      *
      * @param requests
      */
     public void doRoleRequest(Collection<RoleRequest> requests) {
         doRoleRequest(requests, null);
     }

     /**
      * The callback is sent only after every role task has finished, because doRoleRequest throws
      * on the first failure.
      */
     public void doRoleRequestWithResponse(Collection<RoleRequest> requests,
         VcopsUserPasswordAuthenticationToken credentials, Integer responseId,
         String remoteAddress) {
         doRoleRequest(requests, credentials);
         executeResponseRequest(remoteAddress, responseId);
     }

     /**
      * Builds /cluster/callback/<id> on the requester, so id 7 gives /cluster/callback/7. It GETs
      * that URL with the default template until the reply is 202 Accepted, with no pause between
      * tries.
      */
     private void executeResponseRequest(String remoteAddress, Integer responseId){
         String responseUrl = webappInfo.formUrl(remoteAddress,
             "/cluster/callback/{rid}".replace("{rid}", responseId.toString()));

         HttpStatus status = null;
         ResponseEntity<String> responseEntity = null;
         do {
             log.info("Node configuration is completed. Calling back...");
             responseEntity = restTemplate.exchange(responseUrl, HttpMethod.GET, null, String.class);
             status = responseEntity.getStatusCode();
         } while (!status.equals(HttpStatus.ACCEPTED));
     }

     /**
      * Executes the role request using the specified token to authenticate the
      * caller.
      *
      * @param requests
      *            role requests
      * @param credentials
      *            A principal that wraps the credentials to authenticate the
      *            caller on an operation
      */
     public void doRoleRequest(Collection<RoleRequest> requests, VcopsUserPasswordAuthenticationToken credentials) {
         // Requests run one after another in the collection's iteration order. The first failing
         // task stops the loop, leaving earlier nodes already changed and later ones untouched.
         for (RoleRequest request : requests) {
             log.info("Configuring roles for slice {}", request.slice_address);
             log.debug("Role request for slice {}: {}", request.slice_address, request);

             try {
                 // Each task gets the same caller token, and run() executes on the current thread,
                 // not on the executor.
                 roleTaskFactory.newRoleTask(request, credentials).run();
             } catch (Exception e) {
                 throw new CasaException("Role state configuration failed: {}", e);
             }
             log.info("Configured roles for slice {}", request.slice_address);
         }
     }

     /**
      * Retrieves the role status of this node.
      *
      * @return the local role status
      */
     public RoleStatusResponse doLocalRoleStatusRequest() throws CasaException {
         // Every local read also refreshes the role cache, so updateCachedRolesWithLocalRoleStatus
         // and validateRoleRequest update it as a side effect.
         RoleStatusResponse roleStatusResponse = roleStatusService.retrieveStatus();
         cachedRolesHelper.updateCachedRoles(roleStatusResponse);
         return roleStatusResponse;
     }

     /**
      * Updates the cached roles with the information from the local roles.
      *
      * @throws CasaException
      */
     public void updateCachedRolesWithLocalRoleStatus() throws CasaException {
         doLocalRoleStatusRequest();
     }

     /**
      * Retrieves the roles of a node identified by its node id, first inspecting the cached roles, and then via a call when the cached roles are unavailable.
      *
      * @param nodeIdentifier the node Id
      * @return the collection of roles, currently a {@link EnumSet}.{@link EnumSet#noneOf(Class)} if the node could not be found.
      */
     public EnumSet<Role> retrieveRolesCachedFirst(String nodeIdentifier) {
         EnumSet<Role> cachedRoles = cachedRolesHelper.getCachedRoles(nodeIdentifier);

         // An empty cached set counts as a miss, so a node whose enabled role set is really empty
         // is read remotely on every call.
         return (cachedRoles.isEmpty()) ? retrieveRoles(nodeIdentifier) : cachedRoles;
     }

     /**
      * Retrieves the roles of a node identified by its node id, first inspecting the roles via a remote call, and then via cached roles when a remote call is unavailable.
      *
      * @param nodeIdentifier the node Id
      * @return the collection of roles, currently a {@link EnumSet}.{@link EnumSet#noneOf(Class)} if the node could not be found.
      */
     public EnumSet<Role> retrieveRolesCachedLast(String nodeIdentifier) {
         EnumSet<Role> roles = retrieveRoles(nodeIdentifier);

         // retrieveRoles returns an empty set for unknown ids, unreachable nodes and errors, and
         // each of those cases falls back to the cache.
         return roles.isEmpty() ? cachedRolesHelper.getCachedRoles(nodeIdentifier) : roles;
     }

     /**
      * Never throws: an unknown id, a null status or any Throwable becomes an empty EnumSet. A
      * successful read goes through doRoleStatusRequest, which also refreshes the cache.
      */
     private EnumSet<Role> retrieveRoles(String nodeIdentifier) {
         try {
             Slice node = casaClusterManager.getSlice(nodeIdentifier);
             if (node == null) {
                 log.warn("Received request to retrieve roles for node with ID {}, but that ID does not appear in this cluster.", nodeIdentifier);
                 return EnumSet.noneOf(Role.class);
             }

             RoleStatusResponse roleStatusResponse = doRoleStatusRequest(membershipHelper.getConnectAddress(node));
             if (roleStatusResponse == null) {
                 log.warn("Unable to retrieve roles for node {} at {}.", node.getSliceName(),
                     membershipHelper.getConnectAddress(node));
                 return EnumSet.noneOf(Role.class);
             }

             return roleStatusResponse.extractEnabledRoles();
         } catch (Throwable t) {
             log.warn("Unable to retrieve roles for node with ID: {}.", nodeIdentifier);
             // The stack trace is logged at info level with an empty message, separate from the
             // warning above.
             log.info("", t);
             return EnumSet.noneOf(Role.class);
         }
     }

     /**
      * Returns null for ids outside the cluster and on runtime failure, and otherwise whatever
      * doRoleStatusRequest returns, which is itself null when the read fails.
      */
     public RoleStatusResponse getRoleStatusByUUID(String uuid) {
         try {
             Slice slice = casaClusterManager.getSlice(uuid);
             if (slice == null) {
                 log.warn("{} is not a member of the cluster", uuid);
                 return null;
             }
             String addr = membershipHelper.getConnectAddress(slice);
             return doRoleStatusRequest(addr);
         } catch (RuntimeException re) {
             log.warn("Failed to get role status for member {}", uuid);
             return null;
         }
     }

     /**
      * Gets the role status from an individual cluster member, or from this
      * node.
      *
      * @param memberIp the address of the member
      * @return the role status, or null if it could not be retrieved
      */
     public RoleStatusResponse doRoleStatusRequest(String memberIp) {
         try {
             // Addresses that resolve to this node skip HTTP and read the status service directly;
             // that path also refreshes the cache.
             if (systemFunction.isLocalSystem(memberIp)) {
                 return doLocalRoleStatusRequest();
             }
             String url = webappInfo.formUrl(memberIp, "/deployment/slice/role/status");

             // get status
             RoleStatusResponse roleStatusResponse =
                 restTemplate.getForEntity(url, RoleStatusResponse.class).getBody();

             // update the cached roles and return
             cachedRolesHelper.updateCachedRoles(roleStatusResponse);

             return roleStatusResponse;
         } catch (RuntimeException e) {
             log.warn("Failed to get role status for member {}", memberIp);
             return null;
         }
     }

     /**
      * Configure the current replica node. The indicated node is added as new replica and an existing
      * replica of the cluster, if any, is replaced.
      *
      * @param replicaSliceIp
      */
     public void configureReplica(String replicaSliceIp) {
         configureReplica(replicaSliceIp,null);
     }

     /**
      * Configure the current replica node. The indicated node is added as new replica and the old replica indicated
      * by oldReplicaIp is replaced.
      *
      * @param replicaSliceIp
      * @param oldReplicaIp
      */
     public void configureReplica(String replicaSliceIp, String oldReplicaIp) {
         log.info("configureReplica: replica ip {}, old replica ip {}", replicaSliceIp, oldReplicaIp);

         // see if given replica IP is in our database
         String regReplicaSliceIp = membershipHelper.findRegisteredIpAddress(replicaSliceIp);
         if(regReplicaSliceIp == null) {
             throw new CasaException("Node to be replica is not cluster member");
         }
         String regOldReplicaSliceIp = null;
         // determine if we have an old replica to replace
         if(oldReplicaIp != null ) {
             // The lookup may return null for an unregistered address; then no old replica is
             // skipped in the loop or demoted afterwards.
             regOldReplicaSliceIp = membershipHelper.findRegisteredIpAddress(oldReplicaIp);
         } else {
             // check for an existing replica in the cluster
             String currentReplica = membershipHelper.findReplicaSlice();
             // With no explicit old replica, the current replica is replaced only if one exists
             // and differs from the new one. Choosing the current replica again leaves
             // regOldReplicaSliceIp null.
             if (StringUtils.isNotEmpty(currentReplica) && !systemFunction.ipAddressesEqual(replicaSliceIp, currentReplica)) {
                 log.info("Replacing existing replica {} with new replica {}", currentReplica, replicaSliceIp);
                 regOldReplicaSliceIp = currentReplica;
             }
         }

         ConfigUserUtils.ConfigUserCredentails    credentials = null;
         try {
             // Maintenance credentials are optional. A null result or an exception is only logged,
             // and requests are then built without userId and password.
             credentials = ConfigUserUtils.getMaintenanceUserCredentials();
             if (credentials != null) {
                 log.info( "Maintenance User credentials initialized" );
             } else {
                 log.warn( "Maintenance User credentials not available." );
             }
         } catch (Exception e1) {
             log.warn("Unable to add MaintenanceUser to configure roles request: {}", e1.toString() );
         }

         // loop over all nodes and send role requests
         String masterSliceIp = systemFunction.getAddressForIp(membershipHelper.findAdminSlicePublicIp());
         boolean isMasterBeingReplaced = false;
         // When the node being replaced is the current master, the existing replica's public IP
         // becomes the master address in every request, and that node is given ADMIN, DATA and UI
         // below.
         if(systemFunction.ipAddressesEqual(masterSliceIp, regOldReplicaSliceIp)) {
             // master promotion is involved. Replica will act as master in this case.
             masterSliceIp = membershipHelper.findReplicaSlicePublicIp();
             isMasterBeingReplaced = true;
             log.info("Replacing master {} with current replica {}, adding new replica {}",regOldReplicaSliceIp, masterSliceIp, regReplicaSliceIp);
         }
         Set<RoleRequest> roleRequests = new HashSet<>();
         // Every member except the old replica gets a request. Members that are neither the new
         // replica nor a promoted master get a request with no slice_roles set.
         Set<String> slices = casaClusterManager.getClusterMembers();
         for (String sliceAddress : slices) {
             // skip the old replica, it is handled separately below
             if (sliceAddress.equals(regOldReplicaSliceIp)) { continue; }
             RoleRequest roleRequest = new RoleRequest();
             // Written as "master,newReplica"; validateRoleRequest and masterReadyToDoRoleRequest
             // read only the first entry.
             roleRequest.setAdmin_slice(masterSliceIp+","+regReplicaSliceIp);
             roleRequest.setSlice_address(sliceAddress);
             roleRequest.setIs_ha_enabled(true); // always true

             if (credentials != null) {
                 roleRequest.setUserId(credentials.getUsername());
                 roleRequest.setPassword(credentials.getPassword());
             }
             // The new replica gets ADMIN, REPLICA, DATA and UI.
             if(systemFunction.ipAddressesEqual(sliceAddress, regReplicaSliceIp)) {
                 Collection<Role> replica_roles = new HashSet<>();
                 replica_roles.add(Role.ADMIN);
                 replica_roles.add(Role.REPLICA);
                 replica_roles.add(Role.DATA);
                 replica_roles.add(Role.UI);
                 roleRequest.setSlice_roles(replica_roles);
             } else if (isMasterBeingReplaced && systemFunction.ipAddressesEqual(sliceAddress, masterSliceIp)) {
                 // the current replica takes over as master
                 Collection<Role> replica_roles = new HashSet<>();
                 replica_roles.add(Role.ADMIN);
                 replica_roles.add(Role.DATA);
                 replica_roles.add(Role.UI);
                 roleRequest.setSlice_roles(replica_roles);
             }
             // HashSet iteration decides the order in which doRoleRequest configures nodes, not
             // the member order.
             roleRequests.add(roleRequest);
         }
         // Goes straight to doRoleRequest without validateRoleRequest, readiness polling or a
         // caller token. The first failure throws, and the old-replica step below then never runs.
         doRoleRequest(roleRequests);

         // Best-effort removal of old replica
         if(regOldReplicaSliceIp != null) {
             // re-set old replica to data and UI roles only
             log.info("Best-try role request for old replica {}", regOldReplicaSliceIp);
             roleRequests = new HashSet<>();
             // The old replica is demoted to DATA and UI only, with the same admin pair and
             // maintenance credentials as the other nodes.
             RoleRequest roleRequest = new RoleRequest();
             roleRequest.setAdmin_slice(masterSliceIp + "," + regReplicaSliceIp);
             roleRequest.setSlice_address(regOldReplicaSliceIp);
             roleRequest.setIs_ha_enabled(true);
             Collection<Role> oldReplicaRoles = new HashSet<>();
             oldReplicaRoles.add(Role.DATA);
             oldReplicaRoles.add(Role.UI);
             roleRequest.setSlice_roles(oldReplicaRoles);

             if (credentials != null) {
                 roleRequest.setUserId(credentials.getUsername());
                 roleRequest.setPassword(credentials.getPassword());
             }
             roleRequests.add(roleRequest);

             try {
                 doRoleRequest(roleRequests);
             }
             catch (Exception e) {
                 // If the request to the old replica fails, just ignore. This might be the case if the slice is
                 // no longer functional.
                 log.warn("Request for old replica {} failed - this acceptable as the slice is about to be removed anyway: {}",
                     regOldReplicaSliceIp, e.toString());
                 log.info("", e);
             }

         }
     }

     /**
      * Sends a role request to the specified slice to configure it to a neutral state.
      *
      * @param sliceToConfigureIp the slice → already public IP!
      */
     public void configureNeutral(String sliceToConfigureIp) {
         // POST with no body; the returned location is discarded, and any runtime failure becomes
         // a CasaException naming the slice.
         String url = webappInfo.formUrl(sliceToConfigureIp, "/deployment/slice/role/configure/neutral");
         try {
             restTemplate.postForLocation(url, null);
         } catch (RuntimeException e) {
             throw new CasaException("Failed to configure slice " + sliceToConfigureIp + " to a neutral state.", e);
         }
     }

     /**
      * Configure the local node to neutral state. This takes the slice offline, decommissions
      * the local data node if needed and removes all roles.
      *
      * @param localPublicAddress
      */
     public void configureNeutralLocally(String localPublicAddress) {
         log.info("Configure node to neutral state: {}", localPublicAddress);

         String reason = "Preparing for node removal.";
         log.info("Taking slice offline: {}, {}", reason, localPublicAddress);

         onlineStateService.doTakeSliceOfflineLocally(reason);

         // The decommission operation is done after taking the slice offline.

         SliceStateInfo sliceStateInfo = onlineStateService.findSliceOnlineInfo();
         // Decommission runs only if the slice still reports ONLINE after the offline step and the
         // local role state has the DATA role set.
         if (sliceStateInfo.getSliceOnlineState() == SliceOnlineState.ONLINE && roleState.isTrue(RoleState.PropertyName.DATA_ROLE)) {
             getCassandraService().decommissionLocalNode(false);
         }

         RoleRequest roleRequest = new RoleRequest();
         roleRequest.setSlice_address(localPublicAddress);
         roleRequest.setIs_ha_enabled(false);
         // A local request: admin is "localhost", HA is off, and the empty role set is used to
         // remove every role.
         roleRequest.setAdmin_slice("localhost");
         roleRequest.setSlice_roles(Collections.<Role> emptySet());

         Collection<RoleRequest> requests = Arrays.asList(roleRequest);

         log.info("Configure role to neutral: {}", localPublicAddress);
         // Unlike deploySliceRole, no validation or readiness polling runs, and the task executes
         // synchronously on this thread.
         doRoleRequest(requests);
     }

     /**
      * Updates the admin connection string of this node to the new admin node.
      *
      * @param newAdminAddress : IP address of new admin node
      * @throws CasaException
      */
     public void updateAdminConnectionString(String newAdminAddress) {
         // The script receives the action and the new admin address as arguments. The maintenance
         // password, when available, is passed to execute separately from the argument list, while
         // the user name is added as --enrollUser.
         GeneralCommand pythonCommand = generalCommandFactory.createPython3Command(configureRolesScriptPath);
         String stdinArgs = null;

         pythonCommand.addArgument("--action", "configureRoles");
         pythonCommand.addArgument("--adminCS", systemFunction.getAddressForIp(newAdminAddress));

         try {
             ConfigUserUtils.ConfigUserCredentails credentials = ConfigUserUtils.getMaintenanceUserCredentials();
             if (credentials != null) {
                 pythonCommand.addArgument("--enrollUser", credentials.getUsername());
                 stdinArgs = credentials.getPassword();
                 log.info( "Maintenance User credentials initialized" );
             } else {
                 log.warn( "Maintenance User credentials not available." );
             }
         } catch (Exception e1) {
             // Logs the exception's message, or the exception itself when the message is null.
             log.warn("Unable to add MaintenanceUser to configure roles request: {}", (e1.getMessage() != null)? e1.getMessage() : e1 );
         }

         try {
             pythonCommand.execute(stdinArgs);
         } catch (Exception e) {
             // Any failure while running the script becomes a CasaException.
             throw new CasaException(e, "Role could not update admincs");
         }
     }

     /**
      * Promotes this slice as the new postgres master
      *
      * @param oldPostgresMaster : IP address of old postgres master node
      * @throws CasaException
      */
     public void promoteSliceAsPostgresMaster(String oldPostgresMaster) {
         // Runs the same script with the promote action and the old master's address; no
         // maintenance credentials are added, and execute is called without input.
         GeneralCommand pythonCommand = generalCommandFactory.createPython3Command(configureRolesScriptPath);
         String stdinArgs = null;

         pythonCommand.addArgument("--action", "promote");
         pythonCommand.addArgument("--oldPGMaster", systemFunction.getAddressForIp(oldPostgresMaster));

         try {
             pythonCommand.execute();
         } catch (Exception e) {
             throw new CasaException(e, "Could not promote new postgres master.");
         }
     }

     /**
      * Only a candidate that is this node is checked. It asks the admin slice whether this node's
      * suite platform fits the admin's installed PAKs. An incompatible answer throws a localizable
      * error naming the candidate, both platforms and the conflicting PAKs. REST failures become
      * CasaException.
      */
     private void checkPakSubsystemForCandidateNode(RoleRequest request, String adminSliceIp, boolean iAmMember) {
         String candidate = request.getSlice_address();
         try {
             if (systemFunction.isLocalSystem(candidate)) {
                 SuitePlatform myPlatform = buildInfoService.findPlatform();
                 String url =
                     webappInfo.formUrl(adminSliceIp, "/private/upgrade/slice/pak/reserved/platform_compatibility"
                         + "?vcops_platform=" + myPlatform);
                 RestTemplate restTemplateLocal = formWorkingTemplate(request, iAmMember);
                 log.info("Checking suite platform compatibility, url={}", url);
                 PlatformCompatibilityDoc doc =
                     restTemplateLocal.getForEntity(url, PlatformCompatibilityDoc.class).getBody();
                 if (!doc.isCompatible()) {
                     log.info("Candidate platform incompatible with PAKs on master: {}", doc);
                     String friendlyIp = candidate;
                     // A localhost candidate is shown by this host's name in the error; if the
                     // lookup fails, the raw address is kept.
                     if (systemFunction.isLocalhost(candidate)) {
                         try {
                             InetAddress ia = InetAddress.getLocalHost();
                             friendlyIp = ia.getHostName();
                         } catch (UnknownHostException e) {
                             log.info("Exception while trying to get friendly name: {}", e.toString());
                         }
                     }
                     throw new CasaLocalizableException(
                         ErrorKey.UPGRADE_PAK_NODE_INCOMPATIBLE_WITH_ADMIN_PAKS,
                         friendlyIp,
                         doc.getClientSuitePlatform(),
                         adminSliceIp,
                         doc.toStringForIncompatiblePaks(),
                         doc.getAdminSuitePlatform());
                 }
             } else {
                 log.info("Skipping PAK compatibility check for node {} since it is remote", candidate);
             }
         } catch (RestClientException e) {
             throw new CasaException("Exception while checking PAK compatibility with admin node " + adminSliceIp, e);
         }
     }

     /**
      * Members use the factory's plain template. Non-members authenticate with the request's user,
      * password and shared secret, and the master thumbprint is passed as the first argument.
      */
     private RestTemplate formWorkingTemplate(RoleRequest roleRequest, boolean isClusterMember) {
         RestTemplate restTemplateLocal;
         if (isClusterMember) {
             restTemplateLocal = restTemplateFactory.getRestTemplate();
         } else {
             String username = roleRequest.getUserId();
             String pwd = roleRequest.getPassword();
             String sharedSecret = roleRequest.getSharedSecret();
             String masterThumbprint = roleRequest.getMasterThumbprint();
             restTemplateLocal = restTemplateFactory
             .getAuthorizationRestTemplate(masterThumbprint, username, pwd, sharedSecret);
         }
         return restTemplateLocal;
     }

     public WebappInfo getWebappInfo() {
         return webappInfo;
     }

     @Required
     public RoleService setWebappInfo(WebappInfo webAppInfo) {
         this.webappInfo = webAppInfo;
         return this;
     }

     public RoleTaskFactory getRoleTaskFactory() {
         return roleTaskFactory;
     }

     @Required
     public RoleService setRoleTaskFactory(RoleTaskFactory roleTaskFactory) {
         this.roleTaskFactory = roleTaskFactory;
         return this;
     }

     public RoleState getRoleState() {
         return roleState;
     }

     @Required
     public RoleService setRoleState(RoleState roleState) {
         this.roleState = roleState;
         return this;
     }

     public String getConfigureRolesScriptPath() {
         return configureRolesScriptPath;
     }

     @Required
     public RoleService setConfigureRolesScriptPath(String configureRolesScriptPath) {
         this.configureRolesScriptPath = configureRolesScriptPath;
         return this;
     }

     public GeneralCommandFactory getGeneralCommandFactory() {
         return generalCommandFactory;
     }

     @Required
     public RoleService setGeneralCommandFactory(GeneralCommandFactory generalCommandFactory) {
         this.generalCommandFactory = generalCommandFactory;
         return this;
     }

     public MembershipHelper getMembershipHelper() {
         return membershipHelper;
     }

     @Required
     public RoleService setMembershipHelper(MembershipHelper membershipHelper) {
         this.membershipHelper = membershipHelper;
         return this;
     }

     public CasaClusterManager getCasaClusterManager() {
         return casaClusterManager;
     }

     @Required
     public RoleService setCasaClusterManager(CasaClusterManager casaClusterManager) {
         this.casaClusterManager = casaClusterManager;
         return this;
     }

     public SecurityService getSecurityService() {
         return securityService;
     }

     @Required
     public RoleService setSecurityService(SecurityService securityService) {
         this.securityService = securityService;
         return this;
     }

     public RestTemplate getRestTemplate() {
         return restTemplate;
     }

     @Required
     public RoleService setRestTemplate(RestTemplate restTemplate) {
         this.restTemplate = restTemplate;
         return this;
     }

     public RestTemplateFactory getRestTemplateFactory() {
         return restTemplateFactory;
     }

     @Required
     public RoleService setRestTemplateFactory(RestTemplateFactory restTemplateFactory) {
         this.restTemplateFactory = restTemplateFactory;
         return this;
     }

     public RoleStatusService getRoleStatusService() {
         return roleStatusService;
     }

     @Required
     public RoleService setRoleStatusService(RoleStatusService roleStatusService) {
         this.roleStatusService = roleStatusService;
         return this;
     }

     public OnlineStateService getOnlineStateService() {
         return onlineStateService;
     }

     @Required
     public RoleService setOnlineStateService(OnlineStateService onlineStateService) {
         this.onlineStateService = onlineStateService;
         return this;
     }

     public BuildInfoService getBuildInfoService() {
         return buildInfoService;
     }

     @Required
     public RoleService setBuildInfoService(BuildInfoService buildInfoService) {
         this.buildInfoService = buildInfoService;
         return this;
     }


     /**
      * configureNeutralLocally reaches the service through this getter rather than the field.
      */
     public CassandraService getCassandraService() {
         return cassandraService;
     }

     @Required
     public RoleService setCassandraService(CassandraService cassandraService) {
         this.cassandraService = cassandraService;
         return this;
     }

     public CachedRolesHelper getCachedRolesHelper() {
         return cachedRolesHelper;
     }

     @Required
     public RoleService setCachedRolesHelper(CachedRolesHelper cachedRolesHelper) {
         this.cachedRolesHelper = cachedRolesHelper;
         return this;
     }
     public SystemFunction getSystemFunction() {
         return systemFunction;
     }

     @Required
     public void setSystemFunction(SystemFunction systemFunction) {
         this.systemFunction = systemFunction;
     }

     public void setSecureRestTemplateFactory(SecureRestTemplateFactory secureRestTemplateFactory) {
         this.secureRestTemplateFactory = secureRestTemplateFactory;
     }

     public SecureRestTemplateFactory getSecureRestTemplateFactory() {
         return secureRestTemplateFactory;
     }
 }
