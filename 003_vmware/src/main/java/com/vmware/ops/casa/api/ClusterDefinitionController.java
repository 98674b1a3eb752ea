/*
 * Exposes the REST endpoints that create and grow a cluster and read or set its state. Each
 * handler reduces the HTTP request to a call on the injected ClusterDefinitionService, which must
 * be set through setClusterDefService before any request arrives. Most creation handlers share one
 * shape. When the definition's dry-run flag is set, they only validate and answer 200 with no
 * body. Otherwise they log the definition with its password key passed to scrubJSONDoc, set 202
 * Accepted and hand off to the service. Node handlers take the node's own address from the request
 * through getLocalAddress, and the PUT variants with a {rid} path part pass that number on to the
 * service. Add and replace requests from the public and private paths meet in runAddNodes and
 * runReplaceNodes.
 */
package com.vmware.ops.casa.api;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.ops.casa.cluster.ClusterDefinitionService;
import com.vmware.vcops.casa.deployment.cluster.InstallationState;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.support.function.StrFunction;
import com.vmware.vcops.casa.support.function.SystemFunction;
import com.vmware.vcops.casa.sysadmin.cluster.Slice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.hateoas.ResourceSupport;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
public class ClusterDefinitionController {

   private Logger logger = LoggerFactory.getLogger(getClass());

   /**
    * Service that every handler delegates to. It is null until setClusterDefService runs, and no
    * handler checks it before use.
    */
   private ClusterDefinitionService clusterDefService;

   @RequestMapping(value = "/cluster", method = RequestMethod.POST)
   public ClusterDefinitionResource createCluster(@Valid @RequestBody
   final ClusterDefinition clusterDef, final HttpServletResponse response) {
      // A dry run only validates. If validateClusterDefinition throws, the method is left before
      // any status is set; on success the body is empty because null is returned.
      if (clusterDef.getDryRun()) {
         clusterDefService.validateClusterDefinition(clusterDef);
         response.setStatus(HttpStatus.OK.value());
         return null;
      }

      // Only text reaches the log: the definition is serialized with toJson, and that JSON is
      // passed to scrubJSONDoc with the key admin_password before logging.
      logger.info("Creating cluster with definition: {}",
         StrFunction.scrubJSONDoc(StrFunction.toJson(clusterDef), "admin_password"));
      response.setStatus(HttpStatus.ACCEPTED.value());
      // No certificate file comes with this path, so null goes in the second argument, unlike the
      // multipart variant below.
      return clusterDefService.createCluster(clusterDef, null);
   }

   @RequestMapping(value = "/cluster-with-cert", method = RequestMethod.POST)
   @ResponseStatus(HttpStatus.ACCEPTED)
   public ClusterDefinitionResource createCluster(@RequestParam("clusterdef")
   final MultipartFile mpfClusterDef, @RequestParam(value = "pemfile", required = true)
   final MultipartFile multipartFile) {
      try {
         // new String(byte[]) decodes the part with the platform default charset.
         String strDef = new String(mpfClusterDef.getBytes());
         ObjectMapper m = new ObjectMapper();
         ClusterDefinition clusterDef = m.readValue(strDef, ClusterDefinition.class);
         logger.info("Creating cluster with definition: {}",
            StrFunction.scrubJSONDoc(StrFunction.toJson(clusterDef), "admin_password"));
         return clusterDefService.createCluster(clusterDef, multipartFile);
      }
      catch (IOException ex) {
         logger.info("Exception: {}", ex);
         // Failure is handed to throwCasaException with a fixed message; the cause is only logged
         // on the line above.
         clusterDefService.throwCasaException("Unable to read cluster definition.");
         return null;
      }
   }

   /* ************** Public Cluster apis ************** */

   /**
    * Configures the cluster with user defined values.
    *
    * @param clusterDefinition
    *           - the cluster configuration.
    * @param response
    *           - the http servlet response.
    * @return - the PublicClusterDefinitionResource object, or null on a dry run.
    */
   @RequestMapping(value = "/public/cluster", method = RequestMethod.POST)
   public PublicClusterDefinitionResource configureCluster(@Valid @RequestBody
   final PublicClusterDefinition clusterDefinition, final HttpServletResponse response) {
      // Same dry-run contract as createCluster: validation only, then 200 and a null body.
      // validateClusterDefinition accepts the public definition type here as well.
      if (clusterDefinition.getDryRun()) {
         clusterDefService.validateClusterDefinition(clusterDefinition);
         response.setStatus(HttpStatus.OK.value());
         return null;
      }

      logger.info("Creating cluster with definition: {}",
         StrFunction.scrubJSONDoc(StrFunction.toJson(clusterDefinition), "admin_password"));
      response.setStatus(HttpStatus.ACCEPTED.value());
      // The public definition goes to the same createCluster service entry as the internal one,
      // with no PEM file.
      return clusterDefService.createCluster(clusterDefinition, null);
   }

   /**
    * Public multipart variant. Unlike the internal one, it declares IOException, so read and parse
    * failures leave the handler as they are instead of being turned into a CasaException.
    */
   @RequestMapping(value = "/public/cluster-with-cert", method = RequestMethod.POST)
   @ResponseStatus(HttpStatus.ACCEPTED)
   public PublicClusterDefinitionResource configureCluster(@RequestParam("clusterdef")
   final MultipartFile mpfClusterDef, @RequestParam(value = "pemfile", required = true)
   final MultipartFile multipartFile)
      throws IOException {
      String strDef = new String(mpfClusterDef.getBytes());
      ObjectMapper m = new ObjectMapper();
      PublicClusterDefinition clusterDefinition = m.readValue(strDef, PublicClusterDefinition.class);
      // Jackson's readValue returns null when the part holds the JSON literal null; this check
      // turns that case into a CasaException.
      if (null == clusterDefinition) {
         throw new CasaException("Empty Cluster Configuration.");
      }

      logger.info("Creating cluster with definition: {}",
         StrFunction.scrubJSONDoc(StrFunction.toJson(clusterDefinition), "admin_password"));
      return clusterDefService.createCluster(clusterDefinition, multipartFile);
   }

   /* ************** PRIVATE CLUSTER APIS ********************** */

   @RequestMapping(value = "/cluster/init", method = RequestMethod.POST)
   @ResponseStatus(HttpStatus.ACCEPTED)
   public ResourceSupport initializeCluster(final HttpServletRequest request) {
      System.out.println(Thread.currentThread().getStackTrace());
      logger.info("Initializing cluster");
      // initCluster receives the request's local name, with a local host name replaced by
      // localhost.
      String localAddress = getLocalAddress(request);
      return clusterDefService.initCluster(localAddress);
   }

   @RequestMapping(value = "/node/master", method = RequestMethod.POST)
   public MasterDefinitionResource createMaster(@Valid @RequestBody
   final MasterDefinition masterDefinition, final HttpServletResponse response, final HttpServletRequest request) {
      // The address is resolved before the dry-run test because both branches need it. Validation
      // wraps the master definition into a ClusterDefinition built around this address.
      String localAddress = getLocalAddress(request);
      if (masterDefinition.getDryRun()) {
         clusterDefService.validateClusterDefinition(new ClusterDefinition(masterDefinition, localAddress));
         response.setStatus(HttpStatus.OK.value());
         return null;
      }

      logger.info("Creating cluster with definition: {}",
         StrFunction.scrubJSONDoc(StrFunction.toJson(masterDefinition), "admin_password"));
      response.setStatus(HttpStatus.ACCEPTED.value());
      // null in the second argument marks a request with no callback id; the {rid} PUT variant
      // below passes a number there.
      return clusterDefService.createMasterNode(masterDefinition, null, localAddress);
   }

   @RequestMapping(value = "/node/master/{rid}", method = RequestMethod.PUT)
   @ResponseStatus(HttpStatus.ACCEPTED)
   public void createMasterNodeWithCallBack(@Valid @RequestBody
   final MasterDefinition masterDef, @PathVariable
   final String rid, final HttpServletRequest request) {
      logger.info("Creating master node with definition: {}",
         StrFunction.scrubJSONDoc(StrFunction.toJson(masterDef), "admin_password"));
      String localAddress = getLocalAddress(request);
      // Logging and the address lookup run before the parse, so a bad rid still leaves a log
      // entry.
      clusterDefService.createMasterNode(masterDef, Integer.parseInt(rid), localAddress);
   }

   /* *********** SINGLE NODE apis ************ */// NOSONAR

   @RequestMapping(value = "/node/data", method = RequestMethod.POST)
   public SingleNodeDefinitionResource createDataNode(@RequestBody
   final SingleNodeDefinition singleNodeDef, final HttpServletResponse response, final HttpServletRequest request) {
      // Node definitions carry no @Valid, so bean validation is not run on the body. Checks rest
      // on validateNodeDefinition in a dry run and on the service otherwise. Any exception from
      // the dry-run validation propagates out of the handler.
      String localAddress = getLocalAddress(request);
      if (singleNodeDef.getDryRun()) {
         clusterDefService.validateNodeDefinition(singleNodeDef, localAddress);
         response.setStatus(HttpStatus.OK.value());
         return null;
      }

      // Node definitions are scrubbed under the key password, not admin_password as for cluster
      // and master definitions.
      logger.info("Creating data node with definition: {}",
         StrFunction.scrubJSONDoc(StrFunction.toJson(singleNodeDef), "password"));
      response.setStatus(HttpStatus.ACCEPTED.value());
      return clusterDefService.createDataNode(singleNodeDef, null, localAddress);
   }

   @RequestMapping(value = "/node/witness", method = RequestMethod.POST)
   public SingleNodeDefinitionResource createWitnessNode(@RequestBody
   final SingleNodeDefinition singleNodeDef, final HttpServletResponse response, final HttpServletRequest request) {
      // Follows createDataNode step for step; only the log text and the final service call,
      // createWitnessNode, differ.
      String localAddress = getLocalAddress(request);
      if (singleNodeDef.getDryRun()) {
         clusterDefService.validateNodeDefinition(singleNodeDef, localAddress);
         response.setStatus(HttpStatus.OK.value());
         return null;
      }

      logger.info("Creating witness node with definition: {}",
         StrFunction.scrubJSONDoc(StrFunction.toJson(singleNodeDef), "password"));
      response.setStatus(HttpStatus.ACCEPTED.value());
      return clusterDefService.createWitnessNode(singleNodeDef, null, localAddress);
   }

   /**
    * This api would add new nodes to a cluster.
    *
    * @param publicNodesDefinition
    *           The public nodes definition
    * @return list of resource support
    */
   @RequestMapping(value = "/public/cluster/add/nodes", method = RequestMethod.POST)
   public List<Object> addNodes(@RequestBody final PublicNodesDefinition publicNodesDefinition,
      final HttpServletResponse response) {
      // A null body is only logged here. The NodesDefinition below is still constructed, so how
      // null is treated depends on that constructor.
      if (null == publicNodesDefinition) {
         logger.info("Nodes definition is null.");
      }

      // The public form is converted to the internal NodesDefinition, so the public and private
      // add paths share runAddNodes.
      NodesDefinition nodesDefinition = new NodesDefinition(publicNodesDefinition);
      return runAddNodes(nodesDefinition, response);
   }

   /**
    * This api would replace existing nodes with the new nodes.
    *
    * @param publicNodesDefinition
    *           - the public nodes definition.
    * @return list of resource support
    */
   @RequestMapping(value = "/public/cluster/replace/nodes", method = RequestMethod.POST)
   public List<Object> replaceNodes(@RequestBody final PublicNodesDefinition publicNodesDefinition,
      final HttpServletResponse response) {
      if (null == publicNodesDefinition) {
         logger.info("Nodes definition is null.");
      }

      // The public form is converted to the internal NodesDefinition, so both replace paths share
      // runReplaceNodes.
      NodesDefinition nodesDefinition = new NodesDefinition(publicNodesDefinition);
      return runReplaceNodes(nodesDefinition, response);
   }

   @RequestMapping(value = "/cluster/add/nodes", method = RequestMethod.POST)
   public List<Object> addNodes(@RequestBody
   final NodesDefinition nodesDefinition, final HttpServletResponse response) {
      // Private path: the body already is a NodesDefinition, so it goes to runAddNodes with no
      // conversion or null check.
      return runAddNodes(nodesDefinition, response);

   }

   @RequestMapping(value = "/cluster/replace/nodes", method = RequestMethod.POST)
   public List<Object> replaceNodes(@RequestBody final NodesDefinition nodesDefinition, final HttpServletResponse response) {
      // Private path: the body is passed unchanged to the shared replace logic.
      return runReplaceNodes(nodesDefinition, response);
   }

   @RequestMapping(value = "/node/data/{rid}", method = RequestMethod.PUT)
   @ResponseStatus(HttpStatus.ACCEPTED)
   public void createDataNodeWithCallBack(@RequestBody
   final SingleNodeDefinition singleNodeDefinition, @PathVariable
   final String rid, final HttpServletRequest request) {
      logger.info("Creating master node with definition: {}",
         StrFunction.scrubJSONDoc(StrFunction.toJson(singleNodeDefinition), "password"));
      String localAddress = getLocalAddress(request);
      // As in the master callback, rid must parse as an int, and the service receives it as the
      // callback id in place of null.
      clusterDefService.createDataNode(singleNodeDefinition, Integer.parseInt(rid), localAddress);
   }

   @RequestMapping(value = "/node/witness/{rid}", method = RequestMethod.PUT)
   @ResponseStatus(HttpStatus.ACCEPTED)
   public void createWitnessNodeWithCallBack(@RequestBody
   final SingleNodeDefinition singleNodeDefinition, @PathVariable
   final String rid, final HttpServletRequest request) {
      logger.info("Creating witness node with definition: {}",
         StrFunction.scrubJSONDoc(StrFunction.toJson(singleNodeDefinition), "password"));
      String localAddress = getLocalAddress(request);
      // Witness callback: the same order as the data-node callback, which is log, resolve the
      // address, then parse rid.
      clusterDefService.createWitnessNode(singleNodeDefinition, Integer.parseInt(rid), localAddress);
   }

   /* ************** CONFIGURE REPLICA NODE ************ */

   @RequestMapping(value = "/node/replica", method = RequestMethod.POST)
   public SingleNodeDefinitionResource createReplicaNode(@RequestBody
   final SingleNodeDefinition singleNodeDef, final HttpServletResponse response, final HttpServletRequest request) {
      // The address is needed by both branches, so it is taken before the dry-run test.
      String localAddress = getLocalAddress(request);
      if (singleNodeDef.getDryRun()) {
         clusterDefService.validateNodeDefinition(singleNodeDef, localAddress);
         response.setStatus(HttpStatus.OK.value());
         return null;
      }

      logger.info("Creating replica node with definition: {}",
         StrFunction.scrubJSONDoc(StrFunction.toJson(singleNodeDef), "password"));
      // The replica flag is set only after the dry-run branch and after the log line. As a result,
      // neither validateNodeDefinition nor the logged JSON sees it. The replica then goes through
      // createDataNode, set apart from a plain data node only by this flag.
      singleNodeDef.setReplicaNode(true);
      response.setStatus(HttpStatus.ACCEPTED.value());
      return clusterDefService.createDataNode(singleNodeDef, null, localAddress);
   }

   /* ************** CREATE RC NODE ************ */// NOSONAR

   @RequestMapping(value = "/node/remotecollector", method = RequestMethod.POST)
   public SingleNodeDefinitionResource createRemoteCollector(@RequestBody
   final SingleNodeDefinition singleNodeDef, final HttpServletResponse response, final HttpServletRequest request) {
      String localAddress = getLocalAddress(request);
      if (singleNodeDef.getDryRun()) {
         // Same dry-run contract as the data node, validated with validateNodeDefinition. A real
         // request goes to createRemoteCollector instead.
         clusterDefService.validateNodeDefinition(singleNodeDef, localAddress);
         response.setStatus(HttpStatus.OK.value());
         return null;
      }

      logger.info("Creating Remote Collector with definition: {}",
         StrFunction.scrubJSONDoc(StrFunction.toJson(singleNodeDef), "password"));
      response.setStatus(HttpStatus.ACCEPTED.value());
      return clusterDefService.createRemoteCollector(singleNodeDef, null, localAddress);
   }

   /* ************** NODE OS API FOR RESTART/HALT ************ */

   @RequestMapping(value = "/node/os/restart", method = RequestMethod.POST)
   @ResponseStatus(HttpStatus.ACCEPTED)
   public void restartNodeOS(@RequestParam(value = "halt", required = false, defaultValue = "false")
   final Boolean halt, @RequestParam(value = "force", required = false, defaultValue = "false")
   final Boolean force) {
      // Both flags default to false when absent, so a bare POST passes false, false. Values such
      // as halt=true&force=true are forwarded unchanged, and the answer is 202 with no body.
      clusterDefService.nodeOSRestart(halt, force);
   }

   @RequestMapping(value = "/node/remotecollector/{rid}", method = RequestMethod.PUT)
   @ResponseStatus(HttpStatus.ACCEPTED)
   public void createRemoteCollectorWithCallBack(@RequestBody
   final SingleNodeDefinition singleNodeDefinition, @PathVariable
   final String rid, final HttpServletRequest request) {
      logger.info("Creating remote collector node with definition: {}",
         StrFunction.scrubJSONDoc(StrFunction.toJson(singleNodeDefinition), "password"));
      String localAddress = getLocalAddress(request);
      // rid is parsed after logging and the address lookup, as in the other callback handlers.
      clusterDefService.createRemoteCollector(singleNodeDefinition, Integer.parseInt(rid), localAddress);
   }

   @Required
   public ClusterDefinitionController setClusterDefService(final ClusterDefinitionService clusterDefService) {
      this.clusterDefService = clusterDefService;
      return this;
   }

   @RequestMapping(value = "/node/thumbprint", method = RequestMethod.GET)
   @ResponseStatus(HttpStatus.OK)
   public String getNodeThumbprint(final HttpServletRequest request) {
      // Uses the raw local name, not getLocalAddress, so a local host name is passed on as it is
      // rather than as localhost.
      String localAddress = request.getLocalName();
      return clusterDefService.getNodeThumbprint(localAddress);
   }

   @RequestMapping(value = "/watermark", method = RequestMethod.POST)
   @ResponseStatus(HttpStatus.CREATED)
   @ResponseBody
   public void postClusterWatermark(@Valid @RequestBody
   final ClusterWatermark request) {
      // Answers 201 Created with no body. The cluster watermark is checked with @Valid, while the
      // node watermark endpoint below takes its body unchecked.
      clusterDefService.postClusterWatermark(request);
   }

   @RequestMapping(value = "/node/watermark", method = RequestMethod.POST)
   @ResponseStatus(HttpStatus.CREATED)
   @ResponseBody
   public void postNodeWatermark(@RequestBody
   final ClusterWatermark request)
      throws IOException {
      // Any IOException from the service passes straight out of the handler.
      clusterDefService.postNodeWatermark(request);
   }

   /**
    * Get the Watermark from the cluster.
    */
   @RequestMapping(value = "/watermark", method = RequestMethod.GET)
   @ResponseStatus(HttpStatus.OK)
   public ClusterWatermark getClusterWatermark() {
      // The watermark object comes back from the service as the body, with 200.
      return clusterDefService.getClusterWatermark();
   }

   /**
    * Delete the ClusterWatermark from the cluster
    */
   @RequestMapping(value = "/watermark", method = RequestMethod.DELETE)
   @ResponseStatus(HttpStatus.NO_CONTENT)
   @ResponseBody
   public void deleteClusterWatermark() {
      // Answers 204 No Content on success; the service call is the only step.
      clusterDefService.deleteClusterWatermark();
   }

   /**
    * Delete the watermark from the node
    */
   @RequestMapping(value = "/node/watermark", method = RequestMethod.DELETE)
   @ResponseStatus(HttpStatus.NO_CONTENT)
   @ResponseBody
   public void deleteNodeWatermark() {
      clusterDefService.deleteNodeWatermark();
   }

   /**
    * Get node thumbprint rest end point.
    *
    * @param request
    *           - The http servlet request.
    * @return - the slice thumbprint data.
    */
   @RequestMapping(value = "/slice/thumbprint", method = RequestMethod.GET)
   @ResponseStatus(HttpStatus.OK)
   public String getSliceThumbprint(final HttpServletRequest request) {
      // Same lookup as getNodeThumbprint under a second path. This mapping serves requests whose
      // Accept header does not select the JSON variant below.
      String localAddress = request.getLocalName();
      return clusterDefService.getNodeThumbprint(localAddress);
   }

   /**
    * Get node thumbprint rest end point. This with the Accept=application/json will give the
    * result in json format instead of raw thumbprint.
    *
    * @param request
    *           - The http servlet request.
    * @return - the slice thumbprint data.
    */
   @RequestMapping(value = "/slice/thumbprint", method = RequestMethod.GET, headers = { "Accept=application/json" })
   @ResponseStatus(HttpStatus.OK)
   public ThumbprintResource getSliceThumbprintJSON(final HttpServletRequest request) {
      // Spring picks this handler over getSliceThumbprint when the request carries
      // Accept=application/json, because it adds a header condition on the same path and method.
      // The address and its thumbprint are then wrapped together in a ThumbprintResource.
      String localAddress = request.getLocalName();
      return new ThumbprintResource(localAddress, clusterDefService.getNodeThumbprint(localAddress));
   }

   /**
    * Get nodes thumbprint rest end point given node addresses.
    *
    * @param addresses
    *           - the given addresses.
    * @return - the slice thumbprint data for given addresses
    */
   @RequestMapping(value = "/nodes/thumbprints", method = RequestMethod.POST)
   @ResponseStatus(HttpStatus.OK)
   public ArrayList<ThumbprintResource> getNodesThumbprints(@RequestBody
   final String[] addresses) {
      // Duplicate addresses are collapsed by the HashSet, so ["a","b","a"] becomes {"a","b"} and
      // each address is looked up once.
      return clusterDefService.getNodesThumbprints(new HashSet<>(Arrays.asList(addresses)));
   }

   /* *********************************************************
    * Addition of public source of truth APIS.
    **********************************************************/

   /**
    * Run diagnostics on a particular node.
    *
    * @param response
    *           - the http servlet response.
    */
   @RequestMapping(value = "/node/diagnostics", method = RequestMethod.PUT)
   @ResponseStatus(HttpStatus.ACCEPTED)
   public void diagnoseNode(final HttpServletResponse response) {
      // Only starts the diagnostics run; the response parameter is not touched, and
      // @ResponseStatus gives 202.
      clusterDefService.getDiagnoseNode();
   }

   /**
    * Get last generated support bundle for single node.
    *
    * @param request
    *           - the http servlet request.
    *
    * @param response
    *           - the http servlet response.
    */
   @RequestMapping(value = "/node/diagnostics", method = RequestMethod.GET)
   public void getGeneratedSupportBundle(final HttpServletRequest request, final HttpServletResponse response)
      throws IOException {
      String localAddress = request.getLocalName();
      // The service writes the bundle into the servlet response itself, so the handler returns
      // nothing and sets no status of its own.
      clusterDefService.getGeneratedSupportBundle(localAddress, response);
   }

   /**
    * Run diagnostics on the cluster.
    */
   @RequestMapping(value = "/cluster/diagnostics", method = RequestMethod.PUT)
   @ResponseStatus(HttpStatus.ACCEPTED)
   public void diagnoseCluster() {
      // Starts cluster-wide diagnostics and answers 202 with no body.
      clusterDefService.getDiagnoseCluster();
   }

   /**
    * Get last generated support bundle for the cluster.
    *
    * @param request
    *           - the http servlet request.
    *
    * @param response
    *           - the http servlet response.
    * @throws IOException
    */
   @RequestMapping(value = "/cluster/diagnostics", method = RequestMethod.GET)
   @ResponseStatus(HttpStatus.OK)
   public void getGeneratedSupportBundleCluster(final HttpServletRequest request, final HttpServletResponse response)
      throws IOException {
      // Cluster bundle lookup needs no address, so only the response is passed on for the service
      // to write into.
      clusterDefService.getClusterGeneratedSupportBundle(response);
   }

   /**
    * Get the cluster configuration state.
    */
   @RequestMapping(value = "/cluster/configuration/state", method = RequestMethod.GET)
   @ResponseStatus(HttpStatus.OK)
   public ClusterConfigurationState getClusterConfState() {
      // The state object is returned as the body, with status 200.
      return clusterDefService.getClusterConfState();
   }

   /**
    * @return - the public cluster status. The public cluster state is set according to internal cluster state.
    */
   @RequestMapping(value = "/cluster/status", method = RequestMethod.GET)
   @ResponseStatus(HttpStatus.OK)
   public ClusterStatusResource getClusterStatus() {
      return clusterDefService.getClusterStatus();
   }

   /**
    * Set the internal cluster state; the configuration state is also set when no nodes states are given.
    *
    * @param clusterState
    *           - the public cluster state. The public cluster state is set according to internal cluster state.
    */
   @RequestMapping(value = "/cluster/status", method = RequestMethod.PUT)
   @ResponseStatus(HttpStatus.OK)
   public void setClusterStatus(@RequestBody
   final ClusterStatusResource clusterState) {
      // A null body is sent to throwCasaException before any field of clusterState is read.
      if (null == clusterState) {
         clusterDefService.throwCasaException("Unable to set cluster state.");
      }

      // With no per-node states (a null or empty array), the configuration state is also set from
      // the cluster state name, before setClusterStatus. For example, a nodesStates array of
      // length 0 leads to both calls, while one of length 2 leads only to setClusterStatus.
      // valueOf throws IllegalArgumentException for a name that is not a ClusterState constant.
      if (null == clusterState.getNodesStates() || 0 == clusterState.getNodesStates().length) {
         clusterDefService
            .setClusterConfigurationStatus(ClusterDefinitionService.ClusterState.valueOf(clusterState.getClusterState()));
      }
      clusterDefService.setClusterStatus(clusterState);
   }

   /**
    * Set the replica address running on the master node.
    *
    * @param replicaAddress
    *           - the replica node address.
    */
   @RequestMapping(value = "/cluster/replicaAddress", method = RequestMethod.PUT)
   @ResponseStatus(HttpStatus.OK)
   public void setReplicaAddress(@RequestBody
   final String replicaAddress) {
      // A missing body goes to throwCasaException before setReplicaAddress; an empty string is not
      // rejected here.
      if (null == replicaAddress) {
         clusterDefService.throwCasaException("Unable to set replica node address");
      }
      clusterDefService.setReplicaAddress(replicaAddress);
   }

   /**
    * Sets the state of the cluster installation
    *
    * @param clusterInstallationState
    *           current state of the cluster installation
    */
   @RequestMapping(value = "/cluster/installationstate", method = RequestMethod.PUT)
   @ResponseStatus(HttpStatus.OK)
   public void setClusterStatus(@RequestBody
   final InstallationState clusterInstallationState) {
      // A null installation state is sent to throwCasaException before the update is attempted.
      if(null == clusterInstallationState) {
         clusterDefService.throwCasaException("Unable to set cluster installation state.");
      }
      clusterDefService.updateClusterInstallationState(clusterInstallationState);
   }

   @RequestMapping(value = "/node/status", method = RequestMethod.PUT)
   @ResponseStatus(HttpStatus.OK)
   public void setSingleNodeStatus(@RequestBody
   final NodeStatusResource singleNodeStatus) {
      // Stored as sent; unlike the GET below, no node address is taken from the request.
      clusterDefService.setSingleNodeStatus(singleNodeStatus);
   }

   @RequestMapping(value = "/node/status", method = RequestMethod.GET)
   @ResponseStatus(HttpStatus.OK)
   public NodeStatusResource getSingleNodeStatus(final HttpServletRequest httpServletRequest) {
      // Node status is looked up by the raw local name, without the localhost mapping of
      // getLocalAddress.
      return clusterDefService.getSingleNodeStatus(httpServletRequest.getLocalName());
   }

   /**
    * Verify that the node is a fresh node.
    */
   @RequestMapping(value = "/node/fresh", method = RequestMethod.GET)
   @ResponseStatus(HttpStatus.OK)
   public void validateNewNode() {
      // The result lies in how validateNewNode ends: the handler answers 200 with no body when
      // that call returns normally.
      clusterDefService.validateNewNode();
   }

   @RequestMapping(value = "/cluster/callback/{rid}", method = RequestMethod.GET)
   @ResponseStatus(HttpStatus.ACCEPTED)
   public String handleCallBacks(@PathVariable final String rid) {
      // rid is parsed as in the callback PUTs, and the service's string is written back as the
      // body with status 202.
      return clusterDefService.handleCallBacks(Integer.parseInt(rid));
   }

   /**
    * Used by the init, master and node creation handlers; the thumbprint, status and diagnostics
    * handlers read getLocalName directly instead.
    */
   private String getLocalAddress(final HttpServletRequest request) {
      // A local host name is replaced by "localhost". Like any other name it carries no port, as
      // the node's address in the cluster document and its admin address; URLs add the port.
      return new SystemFunction().isLocalhost(request.getLocalName()) ? "localhost" : request.getLocalName();
   }

   /**
    * Get a set of non-RC data node slices.
    */
   @RequestMapping(value = "/cluster/nodes/nonrc", method = RequestMethod.GET)
   @ResponseStatus(HttpStatus.OK)
   public Set<Slice> getNonRcSlices() {
      // The set of slices comes from the service unchanged, with status 200.
      return clusterDefService.getNonRemoteCollectorSlices();
   }

   /**
    * Add private implementation for run add nodes so that it can be called with either Node definition or Public node
    * definition.
    * 
    * @param nodesDefinition
    *           - The nodes definition.
    * @param response
    *           - The http servlet response.
    * @return null - in case of dry run, or a list of ResourceSupport objects.
    */
   private List<Object> runAddNodes(final NodesDefinition nodesDefinition, final HttpServletResponse response) {
      // Unlike the single-node dry runs, validation failures are caught here. Any exception
      // becomes 412 Precondition Failed, with its message in the errorMsg header. null is returned
      // either way, so a dry run never reaches addNodes.
      if (nodesDefinition.getDryRun()) {
         try {
            clusterDefService.validateAddNodes(nodesDefinition);
            response.setStatus(HttpStatus.OK.value());
         }
         catch (Exception e) {
            logger.warn("Dry Run  check for adding nodes does not pass.");
            response.setStatus(HttpStatus.PRECONDITION_FAILED.value());
            response.setHeader("errorMsg", e.getMessage());
         }
         return null;
      }

      logger.info("Creating data node with definition: {}",
         StrFunction.scrubJSONDoc(StrFunction.toJson(nodesDefinition), "password"));
      response.setStatus(HttpStatus.ACCEPTED.value());
      // Status 202 is set before the service call, so it stands unless addNodes throws.
      return clusterDefService.addNodes(nodesDefinition);
   }

   /**
    * Add private implementation for run replace nodes so that it can be called with either Node definition or Public
    * node definition.
    * 
    * @param nodesDefinition
    *           - The nodes definition.
    * @param response
    *           - The http servlet response.
    * @return null - in case of dry run, or a list of ResourceSupport objects.
    */
   private List<Object> runReplaceNodes(final NodesDefinition nodesDefinition, final HttpServletResponse response) {
      // Same dry-run handling as runAddNodes, checked with validateReplaceNodes and reported with
      // the same 412 and errorMsg header.
      if (nodesDefinition.getDryRun()) {
         try {
            clusterDefService.validateReplaceNodes(nodesDefinition);
            response.setStatus(HttpStatus.OK.value());
         }
         catch (Exception e) {
            logger.warn("Dry Run  check for replacing nodes does not pass.");
            response.setStatus(HttpStatus.PRECONDITION_FAILED.value());
            response.setHeader("errorMsg", e.getMessage());
         }
         return null;
      }

      logger.info("Replacing with data nodes: {}",
         StrFunction.scrubJSONDoc(StrFunction.toJson(nodesDefinition), "password"));
      response.setStatus(HttpStatus.ACCEPTED.value());
      // The replacement goes ahead only after the scrubbed definition has been logged and 202 has
      // been set.
      return clusterDefService.replaceNodes(nodesDefinition);
   }
}
