/*
 * Exposes Cassandra administration as Spring MVC HTTP routes, most of which log their entry and
 * then hand the work to a CassandraService or, for support bundles, a
 * CassandraSupportBundleGenerator; both collaborators are set through setters. Cluster-wide and
 * slice-scoped routes mirror each other. Online/offline requests choose between a blocking and an
 * asynchronous service call and answer 200 or 202 to match. Compaction checks that the keyspace
 * and table exist before triggering any work, and the diagnostic GET routes return the text of one
 * nodetool subcommand. The controller keeps no per-request state; the only shared state is the two
 * injected collaborators and the logger.
 */
package com.vmware.vcops.casa.deployment.cluster;

import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.sysadmin.cassandra.CassandraLogger;
import com.vmware.vcops.casa.sysadmin.cassandra.CassandraService;
import com.vmware.vcops.casa.sysadmin.cassandra.DataNodesPerDC;
import com.vmware.vcops.casa.sysadmin.cassandra.supportbundle.CassandraSupportBundleGenerator;
import com.vmware.vcops.casa.sysadmin.online.OnlineStateChange;
import com.vmware.vcops.casa.sysadmin.online.OnlineStateChangeRequest;
import com.vmware.vcops.casa.sysadmin.online.OnlineStateChangeResponse;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.io.InputStream;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.core.io.InputStreamResource;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
@Api(value = "/cassandra", description = "API's to manager cassandra")
public class CassandraController {

    /**
     * All logging goes to the shared CassandraLogger.CASSANDRA_LOGGER constant rather than a
     * per-class logger, so these entries share one logger with any other code using that constant.
     */
    private final Logger log = CassandraLogger.CASSANDRA_LOGGER;

    private CassandraService cassandraService;

    private CassandraSupportBundleGenerator cassandraSupportBundleGenerator;

    /**
     * Starts or stops Cassandra across the whole cluster. The request's online state picks the
     * direction, async picks between the start-and-return service call and the blocking one, and
     * startForDBUpgrade is forwarded only when going online.
     */
    @RequestMapping(method = RequestMethod.POST, value = "/sysadmin/cluster/cassandra/online_state")
    @ApiOperation(value = "start/stop cassandra cluster", notes = "start/stop the cassandra cluster. can be done synchronously or in an async manner. "
            + "set startForDBUpgrade to true in the query param if cassandra needs to be started for DB upgrade.", produces = MediaType.APPLICATION_JSON_VALUE, consumes = MediaType.APPLICATION_JSON_VALUE)
    @ApiImplicitParams({
            // These Swagger entries only document the query parameters. The values actually used
            // come from the @RequestParam declarations and the null handling in the method body.
            @ApiImplicitParam(name = "async", value = "trigger the start/stop async", required = false, dataType = "boolean", defaultValue = "false", paramType = "query"),
            @ApiImplicitParam(name = "startForDBUpgrade", value = "start cassandra for dbupgrade", required = false, dataType = "boolean", defaultValue = "false", paramType = "query") })
    @ResponseBody
    public OnlineStateChangeResponse postClusterOnlineState(
            @RequestBody OnlineStateChangeRequest request,
            @RequestParam(required = false) Boolean async,
            @RequestParam(required = false, defaultValue = "false") Boolean startForDBUpgrade,
            HttpServletResponse response) {

        // Logs the raw async value, so an absent parameter appears here as null before the default
        // below is applied.
        logApiEntry("entering cassandra postClusterOnlineState ," + "async=" + async + " ,startForDBUpgrade=" + startForDBUpgrade);

        // An absent async parameter arrives as null and is treated as true, so a request with no
        // query string runs asynchronously. The slice route below treats a missing async as false
        // instead.
        boolean doAsync = async == null ? true : async.booleanValue();
        // Starts as an empty response. Only the synchronous branches replace it with the service's
        // result, so asynchronous callers always get the empty body.
        OnlineStateChangeResponse result = new OnlineStateChangeResponse();

        // equals is called on the enum constant, so a null online state in the body fails both
        // checks and reaches the exception instead of throwing a NullPointerException here.
        if (OnlineStateChange.OFFLINE.equals(request.getOnlineState())) {
            if (doAsync) {
                getCassandraService().takeClusterOfflineAsync(request.getOnlineStateReason());
            } else {
                result = getCassandraService().takeClusterOffline(request.getOnlineStateReason());
            }

        } else if (OnlineStateChange.ONLINE.equals(request.getOnlineState())) {
            if (doAsync) {
                getCassandraService().takeClusterOnlineAsync(request.getOnlineStateReason(), startForDBUpgrade);
            } else {
                result = getCassandraService().takeClusterOnline(request.getOnlineStateReason(), startForDBUpgrade);
            }

        } else {
            // Thrown before any status is set, so neither 200 nor 202 is written for an
            // unrecognised state. How CasaException maps to an HTTP status is decided outside this
            // method.
            throw new CasaException("Invalid state transition; request.getOnlineState()=" + request.getOnlineState());
        }
        // 202 Accepted means the work was only started; 200 OK means the blocking call has
        // returned. For example, a POST with onlineState OFFLINE and no async parameter goes to
        // takeClusterOfflineAsync and answers 202 with an empty body.
        response.setStatus(doAsync ? HttpStatus.ACCEPTED.value() : HttpStatus.OK.value());
        return result;
    }

    /**
     * Slice counterpart of the cluster route. It takes the same request shape and branches the
     * same way, but each service call acts on the local slice only.
     */
    @RequestMapping(method = RequestMethod.POST, value = "/sysadmin/slice/cassandra/online_state")
    @ApiOperation(value = "start/stop cassandra slice", notes = "start/stop the cassandra slice. can be done synchronously or in an async manner. "
            + "set startForDBUpgrade to true in the query param if cassandra needs to be started for DB upgrade.", produces = MediaType.APPLICATION_JSON_VALUE, consumes = MediaType.APPLICATION_JSON_VALUE)
    @ApiImplicitParams({
            @ApiImplicitParam(name = "async", value = "trigger the start/stop async", required = false, dataType = "boolean", defaultValue = "false", paramType = "query"),
            @ApiImplicitParam(name = "startForDBUpgrade", value = "start cassandra for dbupgrade", required = false, dataType = "boolean", defaultValue = "false", paramType = "query") })
    @ResponseBody
    public OnlineStateChangeResponse postSliceOnlineState(
            @RequestBody OnlineStateChangeRequest request,
            @RequestParam(required = false) Boolean async,
            @RequestParam(required = false, defaultValue = "false") Boolean startForDBUpgrade,
            HttpServletResponse response) {

        logApiEntry("entering cassandra postSliceOnlineState, async=" + async + " ,startForDBUpgrade=" + startForDBUpgrade);

        // A missing async here means synchronous. A bare POST therefore blocks until the local
        // slice change returns and then answers 200.
        boolean doAsync = async == null ? false : async.booleanValue();

        // As in the cluster route, calling equals on the constant sends a null state to the
        // exception below.
        if (OnlineStateChange.OFFLINE.equals(request.getOnlineState())) {
            if (doAsync) {
                getCassandraService().takeLocalSliceOfflineAsync(request.getOnlineStateReason());
            } else {
                getCassandraService().takeLocalSliceOffline(request.getOnlineStateReason());
            }
        } else if (OnlineStateChange.ONLINE.equals(request.getOnlineState())) {
            if (doAsync) {
                getCassandraService().takeLocalSliceOnlineAsync(request.getOnlineStateReason(), startForDBUpgrade);
            } else {
                getCassandraService().takeLocalSliceOnline(request.getOnlineStateReason(), startForDBUpgrade);
            }
        } else {
            throw new CasaException("Invalid state transition; request.getOnlineState()=" + request.getOnlineState());
        }

        // The response body is always a new empty object in both modes; nothing from the slice
        // service calls is carried into it.
        OnlineStateChangeResponse result = new OnlineStateChangeResponse();
        response.setStatus(doAsync ? HttpStatus.ACCEPTED.value() : HttpStatus.OK.value());
        return result;
    }

    /**
     * Validates cluster membership against a set of data node addresses. The body is optional, so
     * a request without one reaches the method with a null set.
     */
    @RequestMapping(method = RequestMethod.POST, value = "/cassandra/validate")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @ApiOperation(value = "validate the cassandra cluster", notes = "validate the cluster and remove cassandra nodes which are not part of the vrops cluster any more")
    public void postValidate(@RequestBody(required = false) Set<String> dataNodesAddresses) {
        logApiEntry("entering cassandra postValidate ");
        // A null or empty set first triggers the service's full validateCassandraCluster. The
        // command-level validateCluster call below still runs afterwards in every case and
        // receives the set exactly as passed, null included.
        if (null == dataNodesAddresses || dataNodesAddresses.isEmpty()) {
            cassandraService.validateCassandraCluster();
        }
        cassandraService.getCassandraCommand().validateCluster(dataNodesAddresses);
    }

    /**
     * Two-data-center variant of validate: the body carries separate node lists for DC1 and DC2.
     */
    @RequestMapping(method = RequestMethod.POST, value = "/cassandra/validate/ca")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @ApiOperation(value = "validate the cassandra cluster", notes = "validate the cluster and remove cassandra nodes which are not part of the vrops cluster any more")
    public void postValidateCA(@RequestBody DataNodesPerDC dataNodesPerDC) {
        logApiEntry("entering cassandra postValidate ");
        // If the body is missing, or either list is null or empty, the service's full validation
        // runs first. The command-level call below then runs with both lists as read from the
        // body.
        if (null == dataNodesPerDC || null == dataNodesPerDC.getDc1Nodes() || dataNodesPerDC.getDc1Nodes().isEmpty() || null == dataNodesPerDC.getDc2Nodes()
                || dataNodesPerDC.getDc2Nodes().isEmpty()) {
            cassandraService.validateCassandraCluster();
        }
        cassandraService.getCassandraCommand().validateCluster(dataNodesPerDC.getDc1Nodes(), dataNodesPerDC.getDc2Nodes());
    }

    /**
     * Plain-text cluster status route. The string comes straight from the service with no parsing
     * here.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/cassandra/cluster/status", produces = "text/plain; charset=utf-8")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @ApiOperation(value = "returns output of nodetool status command", notes = "returns output of nodetool status command", produces = "text/plain; charset=utf-8")
    public String getCassandraClusterStatus() {
        logApiEntry("entering getCassandraClusterStatus");
        // Returned as produced by the service, under the text/plain UTF-8 content type declared in
        // the mapping.
        return cassandraService.getCassandraClusterStatus();
    }

    @RequestMapping(method = RequestMethod.GET, value = "/cassandra/cluster/nodescount")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @ApiOperation(value = "returns output of nodes count in cassandra cluster", notes = "returns output of nodes count in cassandra cluster")
    public int getCassandraNodesCount() {
        logApiEntry("entering getCassandraNodesCount");
        // Returned as a bare int body through Spring's message conversion.
        return cassandraService.getCassandraNodesCount();
    }

    @RequestMapping(method = RequestMethod.POST, value = "/cassandra/cluster/replicateuser")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @ApiOperation(value = "Replicates Cassandra user among all nodes", notes = "Replicates Cassandra user among all nodes")
    public void replicateCassandraUser() {
        logApiEntry("entering replicateCassandraUser");
        // Replication runs within the request, so the 200 response is sent only after
        // replicateCassandraUser returns without throwing.
        cassandraService.replicateCassandraUser();
    }

    /**
     * Compacts one table on every node of the cluster after checking that the table exists. The
     * returned entity carries either 404 or 202 with a short text body.
     */
    @RequestMapping(method = RequestMethod.POST, value = "/cassandra/cluster/compact/{keyspace}/{table}")
    @ResponseStatus(HttpStatus.ACCEPTED)
    @ResponseBody
    @ApiOperation(value = "executes nodetool compact command across all the cassandra nodes in the cluster", notes = "if the keyspace/table does not exist in cassandra, 404 is returned to the caller", produces = "text/plain; charset=utf-8")
    @ApiImplicitParams({ @ApiImplicitParam(name = "async", value = "trigger the compact process async", required = false, dataType = "boolean", defaultValue = "false", paramType = "query") })
    public ResponseEntity<String> compactTableAcrossCluster(@PathVariable String keyspace, @PathVariable String table, @RequestParam(required = false, defaultValue = "false") Boolean async) {
        ResponseEntity<String> compactTableResponse = null;
        // logApiEntry takes a finished string, so the blank separator line and the parameterised
        // entry message are written as two separate calls here.
        logEmptyLine();
        log.info("entering compactTableAcrossCluster keyspace {} table {} async {}", keyspace, table, async);

        // The existence check comes first, so a missing keyspace or table returns 404 and no
        // compaction is ever requested. The async flag is passed through as given (false when
        // absent).
        if (!cassandraService.isTablePresentInCassandra(keyspace, table)) {
            log.warn("keyspace/table not present in cassandra so returning 404 ");
            compactTableResponse = new ResponseEntity<String>("table not found in cassandra", HttpStatus.NOT_FOUND);
        } else {
            // async is a Boolean that binding defaults to false, so it reaches the service as true
            // or false, never null.
            cassandraService.compactTableOnCluster(keyspace, table, async);
            compactTableResponse = new ResponseEntity<String>("compact table action triggered", HttpStatus.ACCEPTED);
        }
        return compactTableResponse;
    }

    /**
     * Same flow as cluster compaction, but only the local slice is compacted. The existence check
     * uses the same isTablePresentInCassandra call, and a missing table again yields 404 with no
     * compaction requested.
     */
    @RequestMapping(method = RequestMethod.POST, value = "/cassandra/slice/compact/{keyspace}/{table}")
    @ResponseStatus(HttpStatus.ACCEPTED)
    @ResponseBody
    @ApiOperation(value = "executes nodetool compact command on the slice", notes = "if the keyspace/table does not exist in cassandra, 404 is returned to the caller", produces = "text/plain; charset=utf-8")
    @ApiImplicitParams({ @ApiImplicitParam(name = "async", value = "trigger the compact process async", required = false, dataType = "boolean", defaultValue = "false", paramType = "query") })
    public ResponseEntity<String> compactTableOnSlice(@PathVariable String keyspace, @PathVariable String table, @RequestParam(required = false, defaultValue = "false") Boolean async) {
        ResponseEntity<String> compactTableResponse = null;
        logEmptyLine();
        log.info("entering compactTableOnSlice keyspace {} table {} async {}", keyspace, table, async);

        if (!cassandraService.isTablePresentInCassandra(keyspace, table)) {
            log.warn("keyspace/table not present in cassandra so returning 404 ");
            compactTableResponse = new ResponseEntity<String>("table not found in cassandra", HttpStatus.NOT_FOUND);
        } else {
            cassandraService.compactTableOnSlice(keyspace, table, async);
            compactTableResponse = new ResponseEntity<String>("compact table action triggered", HttpStatus.ACCEPTED);
        }
        return compactTableResponse;
    }

    /**
     * Removes the Cassandra node named by the path variable. The handler reads no other parameter
     * and answers 204 once removeNode returns without throwing.
     */
    @RequestMapping(method = RequestMethod.DELETE, value = "/cassandra/node/{nodeIdentifier}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @ApiOperation(value = "remove the specified node from the Cassandra cluster", notes = "removes the specified node from the Cassandra cluster")
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "async", value = "trigger the compact process async", required = false, dataType = "boolean", defaultValue = "false", paramType = "query") })
    public void deleteNode(@PathVariable String nodeIdentifier) {
        logApiEntry("entering cassandra deleteNode ");
        cassandraService.removeNode(nodeIdentifier);
    }

    /**
     * Returns nodetool cfstats output for the local slice, optionally narrowed to one keyspace or
     * one table.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/cassandra/slice/cfstats", produces = "text/plain; charset=utf-8")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @ApiOperation(value = "returns output of nodetool cfstats keyspace.table command", notes = "returns output of nodetool cfstats keyspace.table command", produces = "text/plain; charset=utf-8")
    public String getCfStats(@RequestParam(value = "keyspace", required = false) String keyspace, @RequestParam(value = "table", required = false) String table) {
        logApiEntry("entering getCfStats");
        // Builds the single nodetool argument. Keyspace ks with table t gives "ks.t", and keyspace
        // ks alone gives "ks". A table without a keyspace is ignored, which leaves null, the same
        // as sending no parameters.
        String arg1 = null;
        if (keyspace != null) {
            arg1 = keyspace;
            if (table != null) {
                arg1 = arg1 + "." + table;
            }
        }
        // The third argument is null here, as in every nodetool route in this controller; only the
        // subcommand and this optional argument vary.
        return cassandraService.getNodeToolCommandOutput("cfstats", arg1, null);
    }

    @RequestMapping(method = RequestMethod.GET, value = "/cassandra/slice/compactionstats", produces = "text/plain; charset=utf-8")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @ApiOperation(value = "returns output of nodetool compactionstats command", notes = "returns output of nodetool compactionstats command", produces = "text/plain; charset=utf-8")
    public String getCompactionStats() {
        logApiEntry("entering getCompactionStats");
        // This and the following diagnostic routes differ only in the nodetool subcommand name
        // passed to the service. None of them passes an argument.
        return cassandraService.getNodeToolCommandOutput("compactionstats", null, null);
    }

    @RequestMapping(method = RequestMethod.GET, value = "/cassandra/slice/compactionhistory", produces = "text/plain; charset=utf-8")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @ApiOperation(value = "returns output of nodetool compactionhistory command", notes = "returns output of nodetool compactionhistory command", produces = "text/plain; charset=utf-8")
    public String getCompactionHistory() {
        logApiEntry("entering getCompactionHistory");
        return cassandraService.getNodeToolCommandOutput("compactionhistory", null, null);
    }

    @RequestMapping(method = RequestMethod.GET, value = "/cassandra/slice/describecluster", produces = "text/plain; charset=utf-8")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @ApiOperation(value = "returns output of nodetool describecluster command", notes = "returns output of nodetool describecluster command", produces = "text/plain; charset=utf-8")
    public String getCompactionDescribeCluster() {
        logApiEntry("entering getCompactionDescribeCluster");
        return cassandraService.getNodeToolCommandOutput("describecluster", null, null);
    }

    @RequestMapping(method = RequestMethod.GET, value = "/cassandra/slice/gossipinfo", produces = "text/plain; charset=utf-8")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @ApiOperation(value = "returns output of nodetool gossipinfo command", notes = "returns output of nodetool gossipinfo command", produces = "text/plain; charset=utf-8")
    public String getGossipInfo() {
        logApiEntry("entering getGossipInfo");
        return cassandraService.getNodeToolCommandOutput("gossipinfo", null, null);
    }

    @RequestMapping(method = RequestMethod.GET, value = "/cassandra/slice/info", produces = "text/plain; charset=utf-8")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @ApiOperation(value = "returns output of nodetool info command", notes = "returns output of nodetool info command", produces = "text/plain; charset=utf-8")
    public String getNodetoolInfo() {
        logApiEntry("entering getNodetoolInfo");
        return cassandraService.getNodeToolCommandOutput("info", null, null);
    }

    @ApiOperation(value = "returns output of nodetool tpstats(thread pool stats) command", notes = "returns output of nodetool tpstats(thread pool stats) command", produces = "text/plain; charset=utf-8")
    @RequestMapping(method = RequestMethod.GET, value = "/cassandra/slice/tpstats", produces = "text/plain; charset=utf-8")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public String getThreadpoolStats() {
        logApiEntry("entering getThreadpoolStats");
        return cassandraService.getNodeToolCommandOutput("tpstats", null, null);
    }

    /**
     * Decommissions the local node in a single-data-center layout, forwarding the data node count
     * and the force flag, which defaults to false. numDataNodes is required, so Spring's binding
     * rejects a request without it before this method runs. Unlike most handlers here, no entry is
     * logged.
     */
    @RequestMapping(method = RequestMethod.POST, value = "/cassandra/slice/decommission")
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "Deactivates a node by streaming its data to another node", notes = "Deactivates a node by streaming its data to another node")
    public void decommission(@RequestParam(required = true) int numDataNodes, @RequestParam(required = false, defaultValue = "false") Boolean force) {
        cassandraService.decommissionLocalNodeNonCA(numDataNodes, force);
    }

    /**
     * Two-data-center variant. The service receives the DC1 and DC2 node counts separately, plus
     * the force flag defaulted to false.
     */
    @RequestMapping(method = RequestMethod.POST, value = "/cassandra/slice/decommission/ca")
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "Deactivates a node by streaming its data to another node", notes = "Deactivates a node by streaming its data to another node")
    public void decommissionCA(@RequestParam(required = true) int numDC1Nodes, @RequestParam(required = true) int numDC2Nodes,
            @RequestParam(required = false, defaultValue = "false") Boolean force) {
        cassandraService.decommissionLocalNodeCA(numDC1Nodes, numDC2Nodes, force);
    }

    @ApiOperation(value = "Get decommission mode", notes = "Get decommission mode", produces = "text/plain; charset=utf-8")
    @RequestMapping(method = RequestMethod.GET, value = "/cassandra/slice/decommission/status")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public String decommissionStatus() {
        // Returns the service's decommission status string as the response body.
        return cassandraService.getDecommissionStatus();
    }

    /**
     * Writes the support bundle contents to the log rather than returning them, which is why the
     * route answers 204 with no body.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/cassandra/slice/supportbundle/log")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @ApiOperation(value = "log the cassandra stats in casa_cassandra.log", notes = "log the cassandra stats in casa_cassandra.log")
    public void logSupportBundleContents() {
        logApiEntry("entering logSupportBundleContents");
        cassandraSupportBundleGenerator.logSupportBundle();
    }

    /**
     * Generates a support bundle on demand and returns it to the caller as a zip attachment.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/cassandra/slice/supportbundle", produces = MediaType.APPLICATION_OCTET_STREAM_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @ApiOperation(value = "download cassandra support bundle for slice", notes = "download cassandra support bundle for slice", produces = MediaType.APPLICATION_OCTET_STREAM_VALUE)
    public ResponseEntity getSupportBundle(HttpServletRequest request, HttpServletResponse response) {
        logApiEntry("entering getSupportBundle");
        // Value for the Content-Disposition header. The file name is fixed, so every download is
        // offered as cassandra_support_bundle.zip.
        String fileName = "attachment; filename=" + "cassandra_support_bundle.zip";
        InputStream is = null;
        ResponseEntity responseEntity = null;
        try {
            is = cassandraSupportBundleGenerator.generateSupportBundle();
            // The header is added only after generation succeeds, so a failed generation returns
            // no attachment header.
            response.addHeader("Content-Disposition", fileName);
            // The stream itself becomes the response body. Spring reads it while writing the
            // entity, after this method returns.
            responseEntity = generateResponseEntityForInputStream(is);
        } catch (Exception e) {
            log.error("error when generating upgrading summary for cluster, pakID  ," + "reason=" + e.getMessage(), e);
            responseEntity = new ResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR);
        }
        // If generation throws, the error is logged and an empty 500 entity is returned instead of
        // a stream entity.
        return responseEntity;
    }

    /**
     * Starts the SSTable upgrade on this slice; the cluster-wide route below calls ssTableUpgrade
     * instead.
     */
    @RequestMapping(method = RequestMethod.POST, value = "/cassandra/slice/sstable/upgrade")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public void setSSTableSliceUpgrade(final HttpServletRequest request) {
        logApiEntry("start the ss table slice upgrade");
        cassandraService.ssTableSliceUpgrade();
    }

    @RequestMapping(method = RequestMethod.POST, value = "/cassandra/cluster/sstable/upgrade")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public void setSSTableUpgrade(final HttpServletRequest request) {
        logApiEntry("start the ss table upgrade");
        // Cluster-wide SSTable upgrade trigger; progress is read back through the status route
        // below.
        cassandraService.ssTableUpgrade();
    }

    @RequestMapping(method = RequestMethod.POST, value = "/cassandra/slice/sstable/completed")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public void setSSTableCompleted(final HttpServletRequest request) {
        logApiEntry("set the getCassandraSSTableCompletion");
        // The address passed on is that of the client making this request, as the servlet
        // container sees it, so completion is attributed to whichever host sent the call.
        String addr = request.getRemoteAddr();
        cassandraService.setSSTableCompleted(addr);
    }

    @RequestMapping(method = RequestMethod.GET, value = "/cassandra/cluster/sstable/status")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @ApiOperation(value = "returns the ss table upgrade status", notes = "this data is taken across the data nodes")
    public String getSSTableStatus() {
        logApiEntry("entering getCassandraSSTableStatus");
        // The status object is rendered with toString, so the response text is whatever that
        // type's toString produces.
        return cassandraService.getSSTableStatus().toString();
    }

    /**
     * This and the remaining POST routes each hand one data center configuration step to the
     * service and answer 200 with no body.
     */
    @RequestMapping(method = RequestMethod.POST, value = "/cassandra/enable/ca/configure")
    @ResponseStatus(HttpStatus.OK)
    public void configureEnableDataCenterNode() {
        logApiEntry("Configure New Data Center Enabling");
        cassandraService.configureEnableNewDC();
    }

    @RequestMapping(method = RequestMethod.POST, value = "/cassandra/ca/rackdc/configure")
    @ResponseStatus(HttpStatus.OK)
    public void configureRackDC() {
        logApiEntry("Configure RackDc property.");
        // configureDC takes no name, unlike the reset route below, which passes a fixed one.
        cassandraService.configureDC();
    }

    @RequestMapping(method = RequestMethod.POST, value = "/cassandra/ca/rackdc/reset")
    @ResponseStatus(HttpStatus.OK)
    public void resetRackDC() {
        logApiEntry("Configure RackDc property.");
        // Reset sets the rack/DC property to the literal name DC1 rather than to a configured
        // value.
        cassandraService.configureRackDC("DC1");
    }

    @RequestMapping(method = RequestMethod.POST, value = "/cassandra/disable/ca/configure")
    @ResponseStatus(HttpStatus.OK)
    public void configureDisableDataCenterNode() {
        logApiEntry("Configure New Data Center Disabling");
        // Disabling counterpart of the enable route above; it calls configureDisableNewDC.
        cassandraService.configureDisableNewDC();
    }

    @RequestMapping(method = RequestMethod.POST, value = "/cassandra/node/ca/removetemps")
    @ResponseStatus(HttpStatus.OK)
    public void removeCATempConfigs() {
        logApiEntry("Remove Temporary Configs.");
        // Removing the temporary configs amounts to a single call, configureAutoBootstrap(true).
        cassandraService.configureAutoBootstrap(true);
    }

    @RequestMapping(method = RequestMethod.POST, value = "/cassandra/node/rebuild")
    @ResponseStatus(HttpStatus.OK)
    public void removeCATempConfigs(@RequestParam String dc_name) {
        logApiEntry("Configure New DC2 node");
        cassandraService.rebuildNewDCNode(dc_name);
    }

    /**
     * Wraps the stream in an InputStreamResource so Spring writes its bytes as the body with
     * status 200.
     */
    private ResponseEntity generateResponseEntityForInputStream(InputStream is) throws Exception {
        InputStreamResource inputStreamResource = new InputStreamResource(is);
        return new ResponseEntity(inputStreamResource, HttpStatus.OK);
    }

    /**
     * Writes a blank line before the message so that each API call starts a separate block in the
     * log.
     */
    private void logApiEntry(String message) {
        log.info("");
        log.info(message);
    }

    private void logEmptyLine() {
        log.info("");
    }

    /**
     * Mirror of logApiEntry: the message first, then a blank line to close the block.
     */
    @SuppressWarnings("unused")
    private void logApiExit(String message) {
        log.info(message);
        log.info("");
    }

    @Required
    public CassandraController setCassandraService(CassandraService cassandraService) {
        this.cassandraService = cassandraService;
        return this;
    }

    /**
     * The online-state handlers reach the service through this getter and the other handlers
     * through the field; both use the same reference.
     */
    public CassandraService getCassandraService() {
        return cassandraService;
    }

    public void setCassandraSupportBundleGenerator(CassandraSupportBundleGenerator cassandraSupportBundleGenerator) {
        this.cassandraSupportBundleGenerator = cassandraSupportBundleGenerator;
    }
}
