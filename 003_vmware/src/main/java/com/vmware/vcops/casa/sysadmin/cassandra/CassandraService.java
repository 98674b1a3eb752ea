/*
 * Runs Cassandra administration for the local node and for the whole cluster: validation,
 * compaction, switching data centers, decommissioning, removing nodes, taking Cassandra online or
 * offline, and tracking SSTable upgrades. Public methods either act on the local node through
 * CassandraCommand and CassandraJMXHelper, or, when the local node is not a data node or not
 * online, forward the same request over HTTP to a data node or to the admin slice. Cluster
 * workflows fan out REST calls to slices with RestTemplate and HttpMapFunction, and switch off the
 * watchdog's cassandra_monitor while nodes change state. When continuous availability is enabled,
 * node counts and validation use two data-center address sets from ContinuousAvailabilityService,
 * with DC1 tied to REGION_A and DC2 to the other region. Apart from the injected collaborators,
 * the only state kept between calls is the set of hostnames that have reported SSTable completion.
 */
package com.vmware.vcops.casa.sysadmin.cassandra;

import com.vmware.vcops.casa.appconfig.ContinuousAvailabilityService;
import com.vmware.vcops.casa.appconfig.ContinuousAvailabilityService.CaRegion;
import com.vmware.vcops.casa.appconfig.ContinuousAvailabilityState;
import com.vmware.vcops.casa.data.RoleState;
import com.vmware.vcops.casa.deployment.Role;
import com.vmware.vcops.casa.deployment.RoleService;
import com.vmware.vcops.casa.deployment.cluster.InstallationState;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.localization.ErrorKey;
import com.vmware.vcops.casa.support.HttpMapFunction;
import com.vmware.vcops.casa.support.HttpMapFunctionConfig;
import com.vmware.vcops.casa.support.HttpMapResponse;
import com.vmware.vcops.casa.support.MembershipHelper;
import com.vmware.vcops.casa.support.PropertyManager;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.casa.support.function.StrFunction;
import com.vmware.vcops.casa.support.function.SystemFunction;
import com.vmware.vcops.casa.support.subprocess.GeneralCommandFactory;
import com.vmware.vcops.casa.sysadmin.cassandra.jmx.CassandraJMXHelper;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;
import com.vmware.vcops.casa.sysadmin.cluster.Cluster;
import com.vmware.vcops.casa.sysadmin.cluster.Slice;
import com.vmware.vcops.casa.sysadmin.online.ClusterOnlineState;
import com.vmware.vcops.casa.sysadmin.online.OnlineStateChange;
import com.vmware.vcops.casa.sysadmin.online.OnlineStateChangeRequest;
import com.vmware.vcops.casa.sysadmin.online.OnlineStateChangeResponse;
import com.vmware.vcops.casa.sysadmin.online.OnlineStateService;
import com.vmware.vcops.casa.watchdog.WatchdogService;
import com.vmware.vcops.metrics.JMXUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import javax.management.remote.JMXConnector;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.client.RestTemplate;

/**
 * A service for addressing node-level administrative concerns related to Cassandra.
 */
public class CassandraService {
    private final Logger log = CassandraLogger.CASSANDRA_LOGGER;
    
    private MembershipHelper membershipHelper;
    private CassandraCommand cassandraCommand;

    private ExecutorService executor;

    private WebappInfo webappInfo;

    private RestTemplate restTemplate;

    private RoleService roleService;

    private RoleState roleState;
    
    private OnlineStateService onlineStateService;
    
    private CasaClusterManager casaClusterManager;

    private SystemFunction systemFunction;

    private WatchdogService watchdogService;
    
    /**
     * Starts as null and is filled by its required setter. Compaction, the table check, the
     * decommission check and removeNode call it directly, so the service must be fully wired
     * before any of those run.
     */
    private CassandraJMXHelper cassandraJMXHelper = null;

    /**
     * Filesystem directory that removeCassandraDB deletes in full, with its contents, when a node
     * is re-seeded for another data center.
     */
    private String cassandraDBPath;
    
    private GeneralCommandFactory generalCommandFactory;
    
    private ContinuousAvailabilityService continuousAvailabilityService;

    private PropertyManager propertyManager;

    /**
     * Path of the Cassandra YAML config edited by configureAutoBootstrap; the next field is the
     * rack/DC properties file edited by configureRackDC. Both edits go through PropertyManager.
     */
    private String cassandra_yaml;
    private String cassandra_rackdc;

    /**
     * Supplies the timeouts and the RestTemplate factory for every HttpMapFunction fan-out.
     * Cluster compaction uses the POST timeout, distributeCall the delete timeout, and bringing
     * data nodes online the PUT timeout.
     */
    private HttpMapFunctionConfig httpMapFunctionConfig;

    // if the workflow should be done one master synchronously or
    // asynchronously
    private enum CallType {
        /**
         * The value only chooses the async query parameter when a workflow is forwarded to another
         * node. The local branch of each workflow runs the same steps for both values.
         */
        Synchronous, Asynchronous
    }
    
    /**
     * Hostnames of slices that reported SSTable completion to this admin slice. It is a concurrent
     * key set, so adds and iteration from different threads do not throw
     * ConcurrentModificationException. Nothing in this class removes entries, so reports pile up
     * for the life of the service.
     */
    private Set<String> ssTableSlices = ConcurrentHashMap.newKeySet();
    
    /**
     * Status-line prefix counted by getCassandraNodesCount; a line counts as one node only when it
     * begins with these two letters.
     */
    final String UP_NORMAL   = "UN";
    /**
     * Exact response body the decommission status endpoint must return before doNodeDecommission
     * stops polling. Any other body, including null, keeps the loop going.
     */
    final String DECOMMISSIONED = "DECOMMISSIONED";
    final String CASSANDRA_CLUSTER_ONLINE_WORKFLOW = " CASSANDRA-CLUSTER-ONLINE-WORKFLOW: ";
    final String CASSANDRA_REGION_ONLINE_WORKFLOW = " CASSANDRA-REGION-ONLINE-WORKFLOW: ";
    /**
     * Milliseconds to wait between two decommission status polls of the same slice.
     */
    private static final int SLEEP_DURATION = 1000;
    /**
     * Validates locally only when this node is an online data node. Otherwise a cluster with
     * Cassandra CA enabled forwards to the admin slice's CA validation endpoint, and every other
     * cluster forwards to whichever online data node the set yields first. A non-2xx-success reply
     * from the target becomes a CasaException in forwardRequestToNode.
     */
    public void validateCassandraCluster() {
        if (!canServiceOnlineRequestLocally()) {
            final Cluster cluster = casaClusterManager.getCluster();
            if (ContinuousAvailabilityState.ENABLED.equals(cluster.getCassandraCAState())) {
                forwardRequestToNode(HttpMethod.POST, "/cassandra/validate/ca",
                        membershipHelper.findAdminSlice(), null, Void.TYPE);
            } else {
                forwardRequestToOnlineDataNode(HttpMethod.POST, "/cassandra/validate");
            }
        } else {
            validateCluster();
        }
    }

    public String getCassandraClusterStatus() {
        return getCassandraCommand().getCassandraClusterStatus();
    }

    public void replicateCassandraUser() {
        getCassandraCommand().replicateCassandraUser();
    }

    /**
     * Passes the function name and both arguments straight to nodetool through CassandraCommand;
     * rebuildNewDCNode uses this with a null second argument.
     */
    public String getNodeToolCommandOutput(String function, String arg1, String arg2) {
        return getCassandraCommand().runNodeToolCommand(function, arg1, arg2);
    }

    /**
     * Sends a compaction request to every data slice that findAllDataSlices returns and waits for
     * the fan-out to finish. The async flag travels as a query parameter and is honoured by each
     * slice's own compactTableOnSlice.
     */
    public void compactTableOnCluster(String keyspace, String table, boolean async){
        log.info("executing compact table API on all cassandra nodes,  keyspace {} table {} async {} ", keyspace, table, async);
        final Collection<String> slicesSet = membershipHelper.findAllDataSlices();
        String[] slices= slicesSet.toArray(new String[slicesSet.size()]);
        // Names are pasted into the path without encoding: keyspace "ks", table "t" and async true
        // give "/cassandra/slice/compact/ks/t?async=true".
        String sliceUrl = "/cassandra/slice/compact/{keyspace}/{table}".replace("{keyspace}", keyspace).replace("{table}", table) + "?async=" + async;
        HttpMapFunction f = new HttpMapFunction(slices, RequestMethod.POST, sliceUrl, null, null, webappInfo, httpMapFunctionConfig.getTimeoutForPostSec(), httpMapFunctionConfig.getRestTemplateFactory());
        f.setLocales(null);
        // The responses that execute returns are not inspected here, unlike distributeCall, so a
        // slice that answers with an error status does not make this method throw.
        f.execute();
        log.info("executed compact table API on all cassandra nodes,  keyspace {} table {} async {} ", keyspace, table, async);
    }

    public void compactTableOnSlice(String keyspace, String table, boolean async){
        log.info("executing compact table API on slice,  keyspace {} table {} ", keyspace, table);
        // Runs on this node only, through JMX; the cluster variant reaches each slice through the
        // HTTP endpoint that ends up here.
        cassandraJMXHelper.compactTable(keyspace, table, async);
        log.info("executed compact table API on slice,  keyspace {} table {} ", keyspace, table);
    }
    
    public boolean isTablePresentInCassandra(final String keyspace, final String table) {
        return cassandraJMXHelper.isTablePresentInCassandra(keyspace, table);
    }


    /**
     * Fans the CA-enable configure call out to the given nodes; distributeCall throws on the first
     * node whose reply is not 200.
     */
    public void configureCAEnableCassandra(String[] dc2Nodes) {
        final String failureMessage = "Failed to enable Cassandra-CA.";
        distributeCall(dc2Nodes, "/cassandra/enable/ca/configure", RequestMethod.POST, failureMessage);
    }

    /**
     * A null region or REGION_A writes DC1; any other region writes DC2 into the local rack/DC
     * file.
     */
    public void configureDC() {

            CaRegion region = casaClusterManager.getLocalSlice().getRegion();

                    if (null!= region && !region.equals(CaRegion.REGION_A)) {
                        configureRackDC("DC2");
                    } else {
                        configureRackDC("DC1");
                    }

    }

    public void configureCADisableCassandra(String[] dc2Nodes) {
        final String failureMessage = "Failed to disable Cassandra-CA.";
        distributeCall(dc2Nodes, "/cassandra/disable/ca/configure", RequestMethod.POST, failureMessage);
    }

    /**
     * Asks each given node to reset its rack/DC settings; the same all-must-return-200 rule of
     * distributeCall applies.
     */
    public void resetDC(String[] dcNodes) {

        final String failureMessage = "Failed to reset Cassandra DC.";
        distributeCall(dcNodes, "/cassandra/ca/rackdc/reset", RequestMethod.POST, failureMessage);

    }

    /**
     * Always streams from DC1. rebuildNewDCNodesByDC chooses the source data center from
     * membership instead.
     */
    public void rebuildNewDCNodes(final String[] dc2Nodes) {
        final String failureMessage = "Failed to rebuild Cassandra DB";

        String url = "/cassandra/node/rebuild?dc_name=DC1";

        distributeCall(dc2Nodes, url, RequestMethod.POST, failureMessage);

    }

    /**
     * Picks the source data center for the rebuild as the one with more members left after
     * removing the nodes being rebuilt. getAllDCUUIDs fills both sets with node UUIDs, so each
     * given address is turned into a UUID before removal. A UUID in neither set is just ignored.
     */
    public void rebuildNewDCNodesByDC(final String[] dcNodes) {
        final String failureMessage = "Failed to rebuild Cassandra DB";

        Set<String> dc1 = new HashSet<String> ();
        Set<String> dc2 =  new HashSet<String> ();
        continuousAvailabilityService.getAllDCUUIDs(dc1, dc2);

        for (String s:dcNodes) {
            String uuid = membershipHelper.getNodeUuid(s);
            dc1.remove(uuid);
            dc2.remove(uuid);
        }

        // Ties go to DC2. With DC1 {a,b,c} and DC2 {d,e}, rebuilding d and e leaves 3 against 0,
        // so DC1; rebuilding a and b leaves 1 against 2, so DC2; rebuilding a, b and d leaves 1
        // against 1, so DC2.
        String dcstr = dc1.size() > dc2.size() ? "DC1": "DC2";

        String url = "/cassandra/node/rebuild?dc_name=" + dcstr;

        distributeCall(dcNodes, url, RequestMethod.POST, failureMessage);

    }

    public void clearTemporaryCAConfigs(String[] dc2Nodes) {
        final String failureMessage = "Failed to remove temporary configs";
        distributeCall(dc2Nodes, "/cassandra/node/ca/removetemps", RequestMethod.POST, failureMessage);
    }

    /**
     * Calls all nodes through one HttpMapFunction, then checks the replies in the order execute
     * returns them. The first reply that is not exactly 200 throws with that slice's address and
     * code, so 204 counts as failure here. An empty node array makes no calls and returns quietly.
     */
    private  void distributeCall(String[] nodes, String url, RequestMethod requestMethod, String failureMessage) {
        HttpMapFunction f = new HttpMapFunction(nodes, requestMethod, url, null, null, webappInfo, httpMapFunctionConfig.getTimeoutForDeleteSec(), httpMapFunctionConfig.getRestTemplateFactory());
        for (final HttpMapResponse sliceResponse : f.execute()) {
            if (HttpStatus.OK.value() != sliceResponse.getHttpCode()) {
                throw new CasaException(failureMessage + ", slice address=" + sliceResponse.getSliceAddress() +
                        ", HTTP status code="+ sliceResponse.getHttpCode());
            }
        }
    }

    /**
     * Runs nodetool rebuild on this node only, streaming from the named data center; the remote
     * rebuild fan-outs above end in this method on each node.
     */
    public void rebuildNewDCNode(String dc_name) {
        getNodeToolCommandOutput("rebuild", dc_name, null);
    }

    /**
     * Deletes the whole data directory recursively. The IOException is replaced by a CasaException
     * with a fixed message, so the original cause is not passed on.
     */
    private void removeCassandraDB() {
        try {
            FileUtils.deleteDirectory(new File(cassandraDBPath));
        } catch (final IOException e) {
            throw new CasaException("Unable to remove Cassandra DB.");
        }
    }

    /**
     * Wipes local data and turns auto_bootstrap off only when the cluster has an online state
     * other than NOT_INITIALIZED. A cluster never initialized keeps its data and bootstrap
     * setting. In every case the node is then marked DC2.
     */
    public void configureEnableNewDC() {
        final ClusterOnlineState onlineState = casaClusterManager.getCluster().getOnlineState();

        if (null != onlineState && !ClusterOnlineState.NOT_INITIALIZED.equals(onlineState)) {
            log.info("Remove Cassandra DB.");
            removeCassandraDB();

            log.info("Set auto_bootstrap:false");
            configureAutoBootstrap(false);
        }

        log.info("Configure RackDC.");
        configureRackDC("DC2");

    }

    /**
     * Unlike the enable path this always deletes local data, whatever the cluster state, then
     * restores auto_bootstrap true and moves the node back to DC1.
     */
    public void configureDisableNewDC() {
            log.info("Remove Cassandra DB.");
            removeCassandraDB();

            log.info("Set auto_bootstrap:true");
            configureAutoBootstrap(true);


            log.info("Configure RackDC.");
            configureRackDC("DC1");

    }

    /**
     * Writes a line such as "dc=DC2" in place of the line keyed by "dc=". Any failure from
     * PropertyManager, checked or not, comes back as CasaException with the original message.
     */
    public void configureRackDC(String DCname) {
        final String key = "dc=";
        String lineToAdd = key + DCname;

        try {
            propertyManager.editConfigFile(cassandra_rackdc, key, lineToAdd, false);
        } catch (Exception e) {
            throw new CasaException("Unable to configure cassandra-rackdc.properties file: " + e.getMessage());
        }
    }

    /**
     * Builds the replacement with a space after the colon, so false gives "auto_bootstrap: false".
     * PropertyManager receives true for its last flag here and false for the rack/DC edit.
     */
    public void configureAutoBootstrap(boolean auto_bootstrap) {
        final String key = "auto_bootstrap:";
        String lineToAdd = key + " " + auto_bootstrap;

        try {
            propertyManager.editConfigFile(cassandra_yaml, key, lineToAdd, true);
        } catch (Exception e) {
            throw new CasaException("Unable to configure auto_bootsrap property: " + e.getMessage());
        }
    }

    /**
     * Requires at least one data node that reports as online, and throws otherwise without sending
     * anything. The target is the first address the set's iterator yields, so which node serves
     * the request is not fixed.
     */
    private void forwardRequestToOnlineDataNode(HttpMethod httpMethod, String relativePath) {
        final Set<String> onlineDataNodeAddresses = membershipHelper.findOnlineDataSlices();
        if (onlineDataNodeAddresses.isEmpty()) {
            throw new CasaException("Unable to forward request, " + relativePath + ", to an " +
                    "online data node as no data nodes are reporting as online.");
        }
        forwardRequestToNode(httpMethod, relativePath, onlineDataNodeAddresses.iterator().next(), null, Void.TYPE);
    }

    /**
     * Unlike the online variant, this one only needs reachable data nodes, so the target may be a
     * data node whose Cassandra is not online. It returns the target's response so callers can
     * read the typed body.
     */
    private <T> ResponseEntity<T> forwardRequestToDataNode(HttpMethod httpMethod, String relativePath,
                                     HttpEntity<?> requestEntity, Class<T> responseType) {
        final Set<String> dataNodeAddresses = membershipHelper.findReachableDataNodeAddresses();
        if (dataNodeAddresses.isEmpty()) {
            throw new CasaException("Unable to forward request, " + relativePath + ", to a " +
                    "reachable data node as no data nodes are reporting as reachable.");
        }
        return forwardRequestToNode(httpMethod, relativePath, dataNodeAddresses.iterator().next(), requestEntity, responseType);
    }

    /**
     * Builds the URL with WebappInfo and runs a single exchange. Only 200 and 204 count as
     * success; any other status the template returns, such as 202, throws a CasaException that
     * names the URL.
     */
    private <T> ResponseEntity<T> forwardRequestToNode(HttpMethod httpMethod, String relativePath,
            String dataNodeAddress, HttpEntity<?> requestEntity, Class<T> responseType) {
        final String url = webappInfo.formUrl(dataNodeAddress, relativePath);
        log.info("Forwarding request to node: {}", url);
        final ResponseEntity<T> response = restTemplate.exchange(url, httpMethod, requestEntity,
                responseType);
        final HttpStatus statusCode = response.getStatusCode();
        if (!(statusCode.equals(HttpStatus.NO_CONTENT) || statusCode.equals(HttpStatus.OK))) {
            throw new CasaException("Node failed to service request '" + url + "'. See its logs for details.");
        }
        log.info("Node successfully completed request to {}. Response code: {}.", url, statusCode.value());
        return response;
    }

    /**
     * Passes on node counts as they will be after this node leaves. With CA enabled, DC1 holding 3
     * nodes and DC2 holding 2, a local REGION_A node calls decommission(2, 2). Without CA, 4 data
     * slices give decommission(3). A local slice with no region fails before anything is
     * decommissioned.
     */
    public void decommissionLocalNode(Boolean force) {
        log.info("decommissioning local Cassandra node.");
        if (ContinuousAvailabilityState.ENABLED.equals(continuousAvailabilityService.getCassandraCAState())) {
            int dc1Size = 0;
            int dc2Size = 0;
            Set<String> dc1Addresses = new HashSet<String> ();
            Set<String> dc2Addresses = new HashSet<String> ();
            continuousAvailabilityService.getDCAddresses(dc1Addresses, dc2Addresses);
            dc1Size = dc1Addresses.size();
            dc2Size = dc2Addresses.size();
            Slice slice = casaClusterManager.getLocalSlice();
            if (null == slice || null == slice.getRegion()) {
                throw new CasaException("Invalid Slice to decommission.");
            }
            if (slice.getRegion().equals(CaRegion.REGION_A)) {
                dc1Size--;
            } else {
                dc2Size--;
            }
            getCassandraCommand().decommission(dc1Size, dc2Size, force);
        } else {
            int numDataNodes = membershipHelper.findDataSlices().size();
            getCassandraCommand().decommission(--numDataNodes, force);
        }
    }

    /**
     * Entry used by the non-CA remote decommission request; the caller supplies the node count.
     * The node must pass isValidForDecommission, or a localized CASSANDRA_NODE_DOWN error is
     * thrown.
     */
    public  void decommissionLocalNodeNonCA(final Integer numDataNodes, final Boolean force) {
        log.info("decommissioning local Cassandra node with numDataNodes={}", numDataNodes);
        if (isValidForDecommission()) {
            getCassandraCommand().decommission(numDataNodes, force);
        } else {
            log.warn("Unable to do decommission on local node.");
            throw new CasaLocalizableException(ErrorKey.CASSANDRA_NODE_DOWN);
        }
    }

    /**
     * CA counterpart of the method above: both per-DC counts come from the coordinating node and
     * go unchanged to CassandraCommand, after the same local validity check.
     */
    public  void decommissionLocalNodeCA(final int numDC1Nodes, final int numDC2Nodes,
                                                                                 final Boolean force) {
        log.info("decommissioning local Cassandra node with numDC1Nodes={}, numDC2Nodes={}",
                                                            numDC1Nodes, numDC2Nodes);
        if (isValidForDecommission()) {
            getCassandraCommand().decommission(numDC1Nodes, numDC2Nodes, force);
        } else {
            log.warn("Unable to do decommission on local node.");
            throw new CasaLocalizableException(ErrorKey.CASSANDRA_NODE_DOWN);
        }
    }

    /**
     * True only when the local node is an online data node and JMX reports at least one Cassandra
     * host. A null host set, an empty one, or any exception along the way gives false, so the
     * decommission is refused.
     */
    private boolean isValidForDecommission() {
        try {
            if (!canServiceOnlineRequestLocally()) {
                // Not an online data node
                return false;
            }
            String ipOfNodeToRemove = systemFunction.getAddressForIp(casaClusterManager.getLocalSliceAddress());
            // get active nodefrom cassandraJMX
            Set<String> cassandraHostAddresses = cassandraJMXHelper.getCassandraHostAddresses();

            if (null == cassandraHostAddresses || cassandraHostAddresses.isEmpty()) {
                log.info("cassandra is not running on local node", ipOfNodeToRemove);
                return false;
            }
            log.info("cassandra is running on local node");
            return true;
        } catch (Exception e) {
            // we shouldn't proceed with decommission for any exception as it can cause cluster in bad state
            log.warn("Failed to get cassandra validity for decommission operation");
            return false;
        }
    }

    /**
     * Perform Cassandra ring decommissioning of a single node.
     *
     * @param ipAddress
     * @param force
     */
    public void decommissionNode(String ipAddress, boolean force) {
        // Wraps the one value in a list for decommissionNodes, which resolves it with getSlice, so
        // it must be an identifier that getSlice accepts.
        ArrayList<String> list = new ArrayList<String>();
        list.add(ipAddress);
        decommissionNodes(list, force);

    }
    
    /**
     * Perform Cassandra ring decommissioning of list of nodes.
     * 
     * @param nodesForDecommissioning
     * @param force
     */
    public void decommissionNodes(final List<String> nodesForDecommissioning, boolean force) {
        // Every identifier is resolved before any node is touched, so an unknown one throws before
        // any decommission request is sent.
        final List<String> nodesForDecommisionIPs = new ArrayList<String>();
        for (String uuid : nodesForDecommissioning) {
            final Slice slice = casaClusterManager.getSlice(uuid);
            if (null != slice) {
                nodesForDecommisionIPs.add(slice.getIpAddress());
            } else {
                throw new CasaException("Invalid slice uuid to decommition: " + uuid);
            }
        }
        log.info("Cassandra nodes which we are going to decommiss uuids={0}, force={1}", nodesForDecommissioning, force);
        log.info("Cassandra nodes which we are going to decommiss ip_addresses={0}, force={1}", nodesForDecommisionIPs, force);
        // The CA state read here chooses between per-DC counts and one overall count for the whole
        // batch.
        if (ContinuousAvailabilityState.ENABLED.equals(continuousAvailabilityService.getCassandraCAState())) {
            doDecommissionCACluster(nodesForDecommisionIPs, force);
        } else {
            doDecommissionNonCACluster(nodesForDecommisionIPs, force);
        }
    }
    
    /**
     * Nodes go one after another, and each request waits in doNodeDecommission until that node
     * reports DECOMMISSIONED. The count is decremented before use: with 5 data slices and two
     * nodes to remove, the first request carries numDataNodes=4 and the second 3.
     */
    private void doDecommissionNonCACluster(final List<String> nodesForDecommisionIPs, boolean force) {
        int numDataNodes = membershipHelper.findDataSlices().size();
        
        for (String slice : nodesForDecommisionIPs) {
            log.info("Making node decommission request for slice={}", slice);
            String apiPath = "/cassandra/slice/decommission?numDataNodes=" + --numDataNodes;
            if (force) {
                apiPath += "&force=true";
            }
            doNodeDecommission(slice, apiPath);
        }
    }

    /**
     * Both DC sizes are read once, then only the leaving node's DC shrinks each round. With 3 and
     * 3, removing a REGION_A node and then a REGION_B node sends numDC1Nodes=2&numDC2Nodes=3, then
     * 2 and 2.
     */
    private void doDecommissionCACluster(final List<String> nodesForDecommisionIPs, boolean force) {
        final Set<String> dc1Addresses = new HashSet<String> ();
        final Set<String> dc2Addresses = new HashSet<String> ();
        continuousAvailabilityService.getDCAddresses(dc1Addresses, dc2Addresses);
        int dc1Size = dc1Addresses.size();
        int dc2Size = dc2Addresses.size();
        
        for (String ipAddress : nodesForDecommisionIPs) {
            log.info("Making node decommission request for slice={}", ipAddress);
            // Resolved by IP address here, since decommissionNodes turned the identifiers into
            // addresses. A missing slice or region throws, even after earlier nodes in the list
            // were already decommissioned.
            final Slice slice = casaClusterManager.getSlice(ipAddress);
            if (null != slice && null != slice.getRegion()) {
                if (CaRegion.REGION_A.equals(slice.getRegion())) {
                    dc1Size--;
                } else {
                    dc2Size--;
                }
                String apiPath = "/cassandra/slice/decommission/ca?numDC1Nodes=" + dc1Size
                            + "&numDC2Nodes=" + dc2Size;
                
                if (force) {
                    apiPath += "&force=true";
                }
                doNodeDecommission(ipAddress, apiPath); 
            } else {
                throw new CasaException("Invalid slice in to decommission.");
            }
        }
    }
    
    /**
     * POSTs the decommission request to the slice and needs exactly 200 back. It then polls that
     * slice's status endpoint every SLEEP_DURATION ms until the body is DECOMMISSIONED. A non-200
     * poll or an interrupted sleep ends the wait with a CasaException; there is no limit on the
     * number of polls.
     */
    private void doNodeDecommission(final String slice, final String apiPath) {
        final String url = webappInfo.formUrl(slice, apiPath);
        final ResponseEntity<Void> voidResponseEntity = restTemplate.postForEntity(url, null, Void.class);
        if (HttpStatus.OK != voidResponseEntity.getStatusCode()) {
            final String failedMessage = String.format("Failed cassandra node decommission in slice=%s response code=%s",
                    slice, voidResponseEntity.getStatusCode());
            log.error(failedMessage);
            throw new CasaException(failedMessage);
        }
        
        // A null start guarantees at least one status poll, even when the decommission finishes at
        // once.
        String response = null;
        while (!DECOMMISSIONED.equals(response)) {
            // wait for decommission to complete on this node
            final String status_url = webappInfo.formUrl(slice, "/cassandra/slice/decommission/status");
            final ResponseEntity<String> forEntity = restTemplate.getForEntity(status_url, String.class);
            response = forEntity.getBody();
            log.info("Response from decommission status call code={} body={}", forEntity.getStatusCode(), response);
            if (HttpStatus.OK != forEntity.getStatusCode()) {
                final String errorMsg = "Failed to get decommission status";
                log.error(errorMsg);
                throw new CasaException(errorMsg);
            }
            if (!DECOMMISSIONED.equals(response)) {
                try {
                    Thread.sleep(SLEEP_DURATION);
                } catch (final InterruptedException e) {
                    log.error(e.getMessage());
                    throw new CasaException(e);

                }
            }
        }
        log.info("Slice={} decommissioned successfully", slice);
    }

    /**
     * Reports this node's own decommission progress through CassandraCommand; doNodeDecommission
     * on the coordinating node polls the HTTP endpoint that returns this value.
     */
    public String getDecommissionStatus() {
        return getCassandraCommand().getDecommissionStatus();
    }

    /**
     * Removes a dead or departed node from the ring. Non-data nodes are skipped at once. When this
     * node cannot serve online requests, the DELETE goes to an online data node and the method
     * returns, with the rest running there.
     */
    public void removeNode(String nodeIdentifier) {
        
        //Validation if cassandra was running on this node and then remove from cassandra
        log.info("remove node from cassandra  nodeIdentifier: " + nodeIdentifier);
        
        if (!roleService.retrieveRolesCachedFirst(nodeIdentifier).contains(Role.DATA)) {
            log.info("The node with identifier {} is not a data node. Nothing to do.", nodeIdentifier);
            return;
        }
        if (!canServiceOnlineRequestLocally()) {
            forwardRequestToOnlineDataNode(HttpMethod.DELETE,
                    "/cassandra/node/{nodeIdentifier}".replace("{nodeIdentifier}", nodeIdentifier));
            return;
        }

        // The node's connect address is turned into the form JMX reports, so the membership check
        // below compares like with like.
        String ipOfNodeToRemove = systemFunction.getAddressForIp(
                membershipHelper.getConnectAddress(casaClusterManager.getSlice(nodeIdentifier)));
        // get active nodefrom cassandraJMX
        Set<String> cassandraHostAddresses = cassandraJMXHelper.getCassandraHostAddresses();

        // A node the local Cassandra does not list is treated as already gone, and nothing is
        // done.
        if (!cassandraHostAddresses.contains(ipOfNodeToRemove)) {
            log.info("cassandra is not running on the node with identifier {} and IP {}, so no need to remove" +
                     " the node ", nodeIdentifier, ipOfNodeToRemove);
            return;
            
        }
        
        // With CA, counts are taken after removal by shrinking the removed node's DC: 2 and 2 with
        // a REGION_B node gives removeNode(ip, 2, 1). Without CA, 3 data slices give 2.
        if (ContinuousAvailabilityState.ENABLED.equals(continuousAvailabilityService.getCassandraCAState())) {
            final Slice slice = casaClusterManager.getSlice(nodeIdentifier);
            if (null == slice || null == slice.getRegion()) {
                throw new CasaException("Invalid Slice to decommission.");
            }
            
            final Set<String> dc1Addresses = new HashSet<String> ();
            final Set<String> dc2Addresses = new HashSet<String> ();
            continuousAvailabilityService.getDCAddresses(dc1Addresses, dc2Addresses);
            int dc1Size = dc1Addresses.size();
            int dc2Size = dc2Addresses.size();
            
            if (CaRegion.REGION_A.equals(slice.getRegion())) {
                dc1Size--;
            } else {
                dc2Size--;
            }
            log.info("removing node with identifier '{}' and IP '{}', passing data nodes count after"+
                     " removing numDC1Nodes={}, numDC2Nodes={}", nodeIdentifier, ipOfNodeToRemove,
                                                                                dc1Size, dc2Size);
            getCassandraCommand().removeNode(ipOfNodeToRemove, dc1Size, dc2Size);
        } else {
            int numDataNodes = membershipHelper.findDataSlices().size() - 1;
            log.info("removing node with identifier '{}' and IP '{}', passing data nodes count after"+
                    " removing numDataNodes={}", nodeIdentifier, ipOfNodeToRemove, numDataNodes);
            getCassandraCommand().removeNode(ipOfNodeToRemove, numDataNodes);
        }
    }
    
    /**
     * Needs both a data role and an online local slice; used by validation, removal and the
     * decommission check.
     */
    private boolean canServiceOnlineRequestLocally() {
        return canServiceRequestLocally() && onlineStateService.findSliceOnlineInfo().isLocalOnline();
    }
    
    /**
     * Role check only; the cluster online and offline workflows use this weaker test, because
     * Cassandra may still be down when they start.
     */
    private boolean canServiceRequestLocally() {
        return membershipHelper.isLocalNodeDataNode();
    }
    
    /**
     * Takes Cassandra offline across the entire cluster (all data nodes) as
     * part of a maintenance or CaSA cluster update is occurring.
     *
     * @param reason
     *            the reason Cassandra is being taken offline. Should be in layman's terms.
     * @return the response of the data node the request was forwarded to, or
     *         null when the request was handled locally.
     */
    public OnlineStateChangeResponse takeClusterOffline(final String reason) {
        return doTakeClusterOfflineWorkflow(reason, CallType.Synchronous);
    }

    /**
     * Asynchronously tells the master node to take Cassandra offline across the
     * entire cluster (all data nodes) as part of a maintenance period or CaSA
     * cluster update.
     *
     * @param reason
     *            the reason Cassandra is being taken offline. Should be in layman's terms.
     */
    public void takeClusterOfflineAsync(final String reason) {
        // Runs on the injected executor. Runtime failures are only logged, so the caller is never
        // told whether the cluster went offline.
        executor.execute(new Runnable() {
            public void run() {
                try {
                    doTakeClusterOfflineWorkflow(reason, CallType.Asynchronous);
                } catch (final RuntimeException e) {
                    log.error("Failed to take Cassandra offline across the cluster", e);
                }
            }
        });
    }

    /**
     * Resolves each data node from findDataNodes through its connect address to the IP form used
     * for Cassandra validation. Duplicates fall together because the result is a set.
     */
    private Set<String> getDataNodeIPAddresses() {
        // get the IP addresses of the data nodes
        final Set<Slice> dataNodes = membershipHelper.findDataNodes();
        final Set<String> addresses = new HashSet<String>();
        for (final Slice slice : dataNodes) {
            final String connectAddress = membershipHelper.getConnectAddress(slice);
            addresses.add(systemFunction.getAddressForIp(connectAddress));
        }
        return addresses;
    }
    
    /**
     * Same mapping as above, but over findAllDataNodes, which, as its comment says, includes nodes
     * parted from the cluster.
     */
    private Set<String> getAllDataNodeIPAddresses() {
        // get a list of all data nodes (even if parted)
        final Set<Slice> dataNodes = membershipHelper.findAllDataNodes();
        final Set<String> addresses = new HashSet<String>();
        for (Slice slice : dataNodes) {
            String connectAddress = membershipHelper.getConnectAddress(slice);
            addresses.add(systemFunction.getAddressForIp(connectAddress));
        }
        return addresses;
    }

    /**
     * A node without the data role forwards the request to a reachable data node, passing the
     * async flag, and returns that node's reply. On a data node the watchdog monitor is switched
     * off on all slices first, then each data slice is sent OFFLINE one at a time. The monitor is
     * not switched back on here, and the local path returns null.
     */
    private OnlineStateChangeResponse doTakeClusterOfflineWorkflow(final String reason, CallType callType) {
        if (!canServiceRequestLocally()) {
            final String url;
            if (callType == CallType.Asynchronous) {
                url = "/sysadmin/cluster/cassandra/online_state?async=true";
            } else {
                url = "/sysadmin/cluster/cassandra/online_state?async=false";
            }
            OnlineStateChangeRequest request = new OnlineStateChangeRequest();
            request.setOnlineState(OnlineStateChange.OFFLINE);
            request.setOnlineStateReason(reason);
            final ResponseEntity<OnlineStateChangeResponse> response = forwardRequestToDataNode(
                    HttpMethod.POST, url, new HttpEntity<OnlineStateChangeRequest>(request),
                    OnlineStateChangeResponse.class);
            return response.getBody();
        }

        disableCassandraWatchdogServices();
        OnlineStateChangeRequest request;
        // Allows three retries after the first attempt: attempts 0, 1 and 2 each wait 30 seconds
        // and retry, and a fourth failure throws. That is up to four tries and 90 seconds of
        // waiting per slice.
        final int maxRetryAttempts = 3;

        // first, take nodes offline
        request = new OnlineStateChangeRequest();
        request.setOnlineState(OnlineStateChange.OFFLINE);
        final Set<String> dataSlices = membershipHelper.findDataSlices();
        for (String dataSlice : dataSlices) {
            int attempts = 0;
            while (true) {
                log.info("bringing data node cassandra offline, slice=" + dataSlice + ", attempt=" + (attempts + 1));
                try {
                    final String url = webappInfo.formUrl(dataSlice, "/sysadmin/slice/cassandra/online_state");
                    restTemplate.postForObject(url, request, String.class);
                    log.info("brought data node cassandra offline, slice=" + dataSlice);
                    break;
                } catch (final RuntimeException e) {
                    // The post-increment compares the old value, which is why three waits happen
                    // before giving up.
                    if (attempts++ < maxRetryAttempts) {
                        // wait 30 seconds and retry
                        try {
                            // An interrupt during the wait is swallowed and the retry runs at
                            // once.
                            Thread.sleep(TimeUnit.SECONDS.toMillis(30));
                        } catch (final InterruptedException e1) {
                            // noop
                        }
                        continue;
                    }
                    throw new CasaException("Failed to take Cassandra offline on slice '" + dataSlice + "'", e);
                }
            }
        }

        // Reached only after every data slice accepted the offline request; a failure on any slice
        // has already thrown, leaving earlier slices offline.
        log.info("Took Cassandra cluster offline, reason: {}", reason);

        return null;
    }

    public void disableCassandraWatchdogServices() {
        log.info("disabling cassandra monitor script in watchdog");
        // Applies to all slices; the second argument is passed through to WatchdogService
        // unchanged.
        watchdogService.disableWatchdogForServiceOnAllSlices("cassandra_monitor", true);
    }

    public void enableCassandraWatchdogServices() {
        log.info("enabling cassandra monitor script in watchdog");
        watchdogService.enableWatchdogForServiceOnAllSlices("cassandra_monitor", true);
    }

    /**
     * Triggers sysadmin-class nodes to take Cassandra cluster online as part of transition to maintenance period. new
     * additions or for CaSA cluster updates.
     * 
     * @param startForDBUpgrade
     *            a flag indicating whether this is a part of a Cassandra database schema upgrade.
     * @return the response of the data node the request was forwarded to, or null when the request was handled
     *         locally.
     */
    public OnlineStateChangeResponse takeClusterOnline(final String reason, final boolean startForDBUpgrade) {
        return doTakeClusterOnlineWorkflow(reason, startForDBUpgrade,
                CallType.Synchronous);
    }

    /**
     * Triggers sysadmin-class nodes to take Cassandra cluster region online as part of transition to maintenance period.
     * or for CaSA cluster updates.
     * 
     * @param startForDBUpgrade
     *            a flag indicating whether this is a part of a Cassandra database schema upgrade.
     * @return the response of the data node the request was forwarded to, or null when the request was handled
     *         locally.
     */
    public OnlineStateChangeResponse takeRegionOnline(final String reason, final CaRegion region,
                final boolean startForDBUpgrade, boolean watchdogForAllNodes) {
        // Checks the general CA state, not the Cassandra CA state used elsewhere, and refuses to
        // start unless it is ENABLED.
        if (!ContinuousAvailabilityState.ENABLED.equals(continuousAvailabilityService.getCAState())) {
            final String errorMsg = "Unable to bring Cassandra region Online. CA is not ENABLED.";
            log.error("Unable to bring Cassandra region Online. CA is not ENABLED.");
            throw new CasaException("Unable to bring Cassandra region Online. CA is not ENABLED.");
        }
        return doTakeRegionOnlineWorkflow(reason, region, startForDBUpgrade, CallType.Synchronous, watchdogForAllNodes);
    }

    /**
     * Asynchronously tells the master node to take Cassandra online across the
     * entire cluster (all data nodes) as part of initialization and adding a
     * new setup.
     *
     * @param startForDBUpgrade
     *            a flag indicating whether this is a part of a Cassandra
     *            database schema upgrade.
     */
    public void takeClusterOnlineAsync(final String reason, final boolean startForDBUpgrade) {
        executor.execute(new Runnable() {
            public void run() {
                try {
                    doTakeClusterOnlineWorkflow(reason, startForDBUpgrade,
                            CallType.Asynchronous);
                } catch (final RuntimeException e) {
                    log.error("Failed to take Cassandra online across the cluster", e);
                }
            }
        });
    }

    /**
     * Order matters. The monitor goes off on all slices, admin nodes come up, then the remaining
     * data nodes, then the ring is validated and the initial setup runs. Only after that is the
     * monitor switched back on. An exception in any step propagates before the re-enable call,
     * which leaves the monitor off on all slices.
     */
    private OnlineStateChangeResponse doTakeClusterOnlineWorkflow(final String reason,
                final boolean startForDBUpgrade, CallType callType) {
        log.info(CASSANDRA_CLUSTER_ONLINE_WORKFLOW + "Taking cluster online workflow, startForDBUpgrade=" + startForDBUpgrade);
        if (!canServiceRequestLocally()) {
            log.info(CASSANDRA_CLUSTER_ONLINE_WORKFLOW + "Forward Cassandra-Cluster Online Workflow.");
            // A node without the data role hands the whole workflow to a reachable data node and
            // returns that node's response body.
            return forwardOnlineRequestToDataNode(reason, startForDBUpgrade, callType);
        }

        log.info(CASSANDRA_CLUSTER_ONLINE_WORKFLOW + "Disable Cassandra Watchdog Services.");
        disableCassandraWatchdogServices();


        log.info(CASSANDRA_CLUSTER_ONLINE_WORKFLOW + "Bring Admin Nodes Online.");
        // Admin slices start first and are skipped while their membership state is set; the data
        // nodes brought up next exclude admin and replica slices.
        bringAdminNodesOnline(startForDBUpgrade);

        // bring up Cassandra on non-adminSlice or replica data nodes
        final ArrayList<String> dataSlices = getDataNodesToBringOnline();
        log.info(CASSANDRA_CLUSTER_ONLINE_WORKFLOW + "Bring Non-Admin data nodes online.");
        // An empty list is a no-op, so a cluster made only of admin and replica slices moves
        // straight to validation.
        bringDataNodesOnline(dataSlices, startForDBUpgrade);

        log.info(CASSANDRA_CLUSTER_ONLINE_WORKFLOW + "Validate Cassandra Cluster.");
        // Checks the ring against the expected address lists; a mismatch raised by
        // CassandraCommand stops the workflow before the initial setup runs.
        validateCluster();

        log.info(CASSANDRA_CLUSTER_ONLINE_WORKFLOW + "Perform Initial Startup.");
        // Receives the node count, or per-DC counts when CA is enabled or being enabled, as
        // CassandraCommand's initial setup needs.
        performInitialStartup();

        log.info(CASSANDRA_CLUSTER_ONLINE_WORKFLOW + "Took Cassandra cluster online, reason: " + reason);

        log.info(CASSANDRA_CLUSTER_ONLINE_WORKFLOW + "Enable Cassandra Watchdog Services.");
        enableCassandraWatchdogServices();

        // replicate cassandra user for initial setup
        if (roleService.isInitializing()) {
            // Only while roles are initializing; replication failures are logged in
            // doCassandraClusterReplicateUser and do not fail the workflow.
            log.info(CASSANDRA_CLUSTER_ONLINE_WORKFLOW + "Replicate User.");
            doCassandraClusterReplicateUser(); // synchronously
        }

        return null;
    }

    /**
     * Region version of the cluster workflow. It starts only that region's admin slices and
     * non-admin data nodes, validates against that region's DC list alone, and skips the initial
     * setup and user replication. The watchdog flag chooses between all slices and only the
     * region's addresses.
     */
    private OnlineStateChangeResponse doTakeRegionOnlineWorkflow(final String reason,
            final CaRegion region, final boolean startForDBUpgrade, CallType callType, boolean watchdogForAllNodes) {
        log.info(CASSANDRA_REGION_ONLINE_WORKFLOW + "Taking region online workflow, startForDBUpgrade=" + startForDBUpgrade);
        if (!canServiceRequestLocally()) {
            log.info(CASSANDRA_REGION_ONLINE_WORKFLOW + "Forward Cassandra-Cluster Online Workflow.");
            // Forwarding goes to the first data node found in the requested region, not to any
            // reachable data node, so a region with no data node fails here.
            final String address = getRegionAddress(region);
            return forwardOnlineRequestToDataNode(reason, startForDBUpgrade, callType, address);
        }

        // Addresses of the region's nodes; they choose both the watchdog targets and the data
        // nodes to start below.
        Set<String> addresses = continuousAvailabilityService.getRegionAddresses(region);

        log.info(CASSANDRA_REGION_ONLINE_WORKFLOW + "Disable Cassandra Watchdog Services.");
        if (watchdogForAllNodes) {
            disableCassandraWatchdogServices();
        } else {
            disableCassandraWatchdogServices(addresses);
        }

        log.info(CASSANDRA_REGION_ONLINE_WORKFLOW + "Bring Admin Node Online.");
        // Starts only the admin slices whose region matches; unlike bringAdminNodesOnline it
        // neither checks membership state nor updates rack/DC.
        bringAdminNodeOnline(startForDBUpgrade, region);

        // bring up Cassandra on non-adminSlice or replica data nodes
        final ArrayList<String> dataSlices = getDataNodesToBringOnline(addresses);
        log.info(CASSANDRA_REGION_ONLINE_WORKFLOW + "Bring Non-Admin data nodes online.");
        bringDataNodesOnline(dataSlices, startForDBUpgrade);

        log.info(CASSANDRA_REGION_ONLINE_WORKFLOW + "Validate Cassandra Cluster.");
        // Validates with the other DC's list left empty, so nodes of the region that is not being
        // started are not expected in the check.
        validateCluster(region);

        log.info(CASSANDRA_CLUSTER_ONLINE_WORKFLOW + "Took Cassandra cluster online, reason: " + reason);

        log.info(CASSANDRA_REGION_ONLINE_WORKFLOW + "Enable Cassandra Watchdog Services.");
        if (watchdogForAllNodes) {
            enableCassandraWatchdogServices();
        } else {
            enableCassandraWatchdogServices(addresses);
        }

        return null;
    }

    /**
     * Any admin slice with no known region, or with another region, is skipped without a log line.
     */
    private void bringAdminNodeOnline(final boolean startForDBUpgrade, final CaRegion region) {
        final String[] adminSlices = roleState.getAdminSlices();
        for (String address : adminSlices) {
            final Slice slice = casaClusterManager.getSlice(address);
            if (null != slice && null != slice.getRegion() && slice.getRegion().equals(region)) {
                log.info("bringing cassandra online for admin slice: " + address);
                changeCassandraNodeState(address, startForDBUpgrade, OnlineStateChange.ONLINE);
                log.info("brought up cassandra online for admin slice: " + address);
            }
        }
    }

    /**
     * Turns the address set into an array for WatchdogService; an empty set gives an empty array.
     */
    private void disableCassandraWatchdogServices(final Set<String> addresses) {
        log.info("disabling cassandra monitor script in watchdog, addresses: {}" + addresses);
        final String[] list = addresses.stream().toArray(String[]::new);
        watchdogService.disableWatchdogForServiceListedNodes("cassandra_monitor", list);
    }

    private void enableCassandraWatchdogServices(final Set<String> addresses) {
        log.info("enabling cassandra monitor script in watchdog, addresses: {}" + addresses);
        final String[] list = addresses.stream().toArray(String[]::new);
        watchdogService.enableWatchdogForServiceListedNodes("cassandra_monitor", list);
    }

    /**
     * A null region throws at once. Otherwise the first data node whose region matches supplies
     * its IP address. With no match the method throws, so it never returns null.
     */
    private String getRegionAddress(CaRegion region) {
        if (null == region) {
            final String errorMsg = "Unable to get region node: Region is null.";
            log.error(errorMsg);
            throw new CasaException(errorMsg);
        }
        final Set<Slice> dataNodes = membershipHelper.findDataNodes();
        for (Slice node : dataNodes) {
            if (region.equals(node.getRegion())) {
                return node.getIpAddress();
            }
        }
        final String errorMsg = "Unable to find node of given region: " + region;
        log.error(errorMsg);
        throw new CasaException(errorMsg);
    }

    /**
     * Takes the non-CA branch unless the cluster CA state is ENABLED or ENABLING. That branch
     * passes the count of data slices, for example 5; the CA branch passes both DC sizes, for
     * example 3 and 2.
     */
    private void performInitialStartup() {
            final Cluster cluster = casaClusterManager.getCluster();
            final ContinuousAvailabilityState state = cluster.getCaState();
            if (!state.equals(ContinuousAvailabilityState.ENABLED) && !state.equals(ContinuousAvailabilityState.ENABLING)) {
                final  Set<String> activeDataNodes = membershipHelper.findDataSlices();
                int numDataNodes = activeDataNodes.size();
                log.info("CA is not enabled: calling cassandra cluster initial setup with args: " + numDataNodes);
                cassandraCommand.performInitialSetup(numDataNodes);
            } else {
                final Set<String> dc1Addresses = new HashSet<String> ();
                final Set<String> dc2Addresses = new HashSet<String> ();
                continuousAvailabilityService.getDCAddresses(dc1Addresses, dc2Addresses);
                int dc1Size = dc1Addresses.size();
                int dc2Size = dc2Addresses.size();
                log.info("CA is enabled: calling cassandra cluster initial setup with args: " + dc1Size + ", " + dc2Size);
                cassandraCommand.performInitialSetup(dc1Size, dc2Size);
            }
    }

    /**
     * Keeps every data slice that is not an admin or replica slice. Each kept node also gets the
     * rack/DC update, which does anything only in a CA-enabled cluster and for REGION_B nodes.
     */
    private ArrayList<String> getDataNodesToBringOnline() {
        final ArrayList<String> dataSlices = new ArrayList<String>();
        final Set<String> activeDataNodes = membershipHelper.findDataSlices();
        for (String dataNode : activeDataNodes) {
            if (!membershipHelper.isAdminOrReplicaSlice(dataNode)) {
                dataSlices.add(dataNode);
                updateRackDCIfNeeded(dataNode);
            }
        }

        return dataSlices;
    }

    /**
     * Same filter over given addresses, but with no rack/DC update, since the region workflow runs
     * on a cluster whose layout is already set.
     */
    private ArrayList<String> getDataNodesToBringOnline(Set<String> addresses) {
        final ArrayList<String> dataSlices = new ArrayList<String>();
        for (String dataNode : addresses) {
            if (!membershipHelper.isAdminOrReplicaSlice(dataNode)) {
                dataSlices.add(dataNode);
            }
        }

        return dataSlices;
    }

    /**
     * Does nothing for an empty list. Once installation is DONE all nodes are started in parallel
     * with a JSON ONLINE request, and the fan-out's responses are not inspected. Before that,
     * nodes start one by one through changeCassandraNodeState. Runtime failures are wrapped with
     * the whole list in the message.
     */
    private void bringDataNodesOnline(final ArrayList<String> dataSlices, final boolean startForDBUpgrade) {
        if (!dataSlices.isEmpty()) {
            log.info("bringing data nodes cassandras online ,slices=" + dataSlices);
            try {
                final InstallationState installationState = casaClusterManager.getCluster().getInstallationState();
                // Any installation state other than DONE, including null, takes the one-by-one
                // branch below.
                if (InstallationState.DONE.equals(installationState)) {
                    final OnlineStateChangeRequest onlineStateChangeRequest = new OnlineStateChangeRequest();
                    onlineStateChangeRequest.setOnlineState(OnlineStateChange.ONLINE);
                    final HttpMapFunction f = new HttpMapFunction(
                            dataSlices.toArray(new String[dataSlices.size()]), RequestMethod.POST,
                            "/sysadmin/slice/cassandra/online_state?startForDBUpgrade=" + startForDBUpgrade,
                            MediaType.APPLICATION_JSON, StrFunction.toJson(onlineStateChangeRequest), webappInfo,
                            httpMapFunctionConfig.getTimeoutForPutSec(), httpMapFunctionConfig.getRestTemplateFactory());
                    f.execute();
                } else { // manually take data node online one by one since DB
                    // has not installed yet
                    for (String dataSlice : dataSlices) {
                        changeCassandraNodeState(dataSlice, startForDBUpgrade, OnlineStateChange.ONLINE);
                    }
                }
                log.info("brought data nodes cassandra online ,slice=" + dataSlices);
            } catch (final RuntimeException e) {
                throw new CasaException("Failed to take Cassandra online on slice '" + dataSlices + "'", e);
            }
        }
    }

    /**
     * Skips admin slices that cannot be resolved and those whose membership state is set, logging
     * each case. The others get the rack/DC update before the ONLINE request, so a REGION_B admin
     * is marked DC2 before Cassandra starts.
     */
    private void bringAdminNodesOnline(boolean startForDBUpgrade) {
        final String[] adminSlices = roleState.getAdminSlices();
        for (String address : adminSlices) {
            log.info("bringing cassandra online for admin slice: " + address);
            final Slice adminSlice = casaClusterManager.getSlice(address);
            if (null == adminSlice) {
                log.warn("Unable to get Slice configuration from address: " + address);
            } else if (null != adminSlice.getMembershipState()) {
                log.info("Admin Slice " + address + "membership state is in processing state: "
                        + adminSlice.getMembershipState());
            } else {
                updateRackDCIfNeeded(address);
                changeCassandraNodeState(address, startForDBUpgrade, OnlineStateChange.ONLINE);
                log.info("brought up cassandra online for admin slice: " + address);
            }
        }
    }

    /**
     * Forwards to any reachable data node, whereas the overload below targets a fixed address such
     * as a region's node.
     */
    private OnlineStateChangeResponse forwardOnlineRequestToDataNode(final String reason, final boolean startForDBUpgrade,
            final CallType callType) {
        final String url = createOnlineRequestUrl(startForDBUpgrade, callType);
        OnlineStateChangeRequest request = createOnlineRequest(reason);
        final ResponseEntity<OnlineStateChangeResponse> response = forwardRequestToDataNode(
                    HttpMethod.POST, url, new HttpEntity<OnlineStateChangeRequest>(request),
                    OnlineStateChangeResponse.class);
        return response.getBody();
    }

    private OnlineStateChangeResponse forwardOnlineRequestToDataNode(final String reason, final boolean startForDBUpgrade,
            final CallType callType, String address) {
        final String url = createOnlineRequestUrl(startForDBUpgrade, callType);
        OnlineStateChangeRequest request = createOnlineRequest(reason);
        final ResponseEntity<OnlineStateChangeResponse> response = forwardRequestToNode(
                    HttpMethod.POST, url, address, new HttpEntity<OnlineStateChangeRequest>(request),
                    OnlineStateChangeResponse.class);
        return response.getBody();
    }

    /**
     * For example startForDBUpgrade true with Asynchronous gives
     * "/sysadmin/cluster/cassandra/online_state?async=true&startForDBUpgrade=true".
     */
    private String createOnlineRequestUrl(final boolean startForDBUpgrade,
            final CallType callType) {
        final String url;
        if (callType == CallType.Asynchronous) {
            url = "/sysadmin/cluster/cassandra/online_state?async=true&startForDBUpgrade=" + startForDBUpgrade;
        } else {
            url = "/sysadmin/cluster/cassandra/online_state?async=false&startForDBUpgrade=" + startForDBUpgrade;
        }
        return url;
    }

    /**
     * Builds the ONLINE body with the caller's reason, shared by both forwarding overloads.
     */
    private OnlineStateChangeRequest createOnlineRequest(final String reason) {
        OnlineStateChangeRequest request = new OnlineStateChangeRequest();
        request.setOnlineState(OnlineStateChange.ONLINE);
        request.setOnlineStateReason(reason);
        return request;
    }

    /**
     * This api is to configure rackdc property inside cassandra-rackdc.properties file of a datanode if DC="DC2"
     * @param dataNode, the dataNode in question.
     */
    private void updateRackDCIfNeeded(String dataNode) {
            // Acts only when the Cassandra CA state is ENABLED; any other state, including null,
            // returns quietly. An unknown node or one with no region then throws, and REGION_A
            // nodes need no change.
            final Cluster cluster = casaClusterManager.getCluster();
            if (!ContinuousAvailabilityState.ENABLED.equals(cluster.getCassandraCAState())) {
                return;
            }

            final Slice slice = casaClusterManager.getSlice(dataNode);
            if (null == slice) {
                throw new CasaException("Invalid node address/identifier: " + dataNode);
            }
            final CaRegion region = slice.getRegion();
            if (null == region) {
                throw new CasaException("Invalid configuration of Data node " + slice.getIpAddress()
                         + " in CA-enabled Cluster Doc: there is no specified Region.");
            }
            if (region.equals(CaRegion.REGION_B)) {
                // Posts to the node's own rack/DC configure endpoint with no body; errors come
                // from RestTemplate's error handling and are not wrapped.
                final String url = webappInfo.formUrl(slice.getIpAddress(), "/cassandra/ca/rackdc/configure");
                restTemplate.postForObject(url, null, Void.class);
            }
    }

    /**
     * Needs a cluster and a CA state, or throws. The non-CA branch validates against the IPs of
     * findDataNodes. ENABLED and ENABLING validate against the two DC address sets, so an enabling
     * cluster is already checked per data center.
     */
    private void validateCluster() {
        final Cluster cluster = casaClusterManager.getCluster();
        if (null != cluster && null != cluster.getCaState()) {
            final ContinuousAvailabilityState state = cluster.getCaState();
            if (!state.equals(ContinuousAvailabilityState.ENABLED)
                    && !state.equals(ContinuousAvailabilityState.ENABLING)) {
                final Set<String> addresses = getDataNodeIPAddresses();
                log.info("Validating Cassandra cluster(after cassandra start) with known data node list={}", addresses);
                cassandraCommand.validateCluster(addresses);
            } else {
                final Set<String> dc1Addresses = new HashSet<String>();
                final Set<String> dc2Addresses = new HashSet<String>();
                continuousAvailabilityService.getDCAddresses(dc1Addresses, dc2Addresses);
                log.info("Validating Cassandra cluster(after cassandra start) with known data node dc1_list={}, dc2_list={}",
                        dc1Addresses, dc2Addresses);
                cassandraCommand.validateCluster(dc1Addresses, dc2Addresses);
            }
        } else {
            throw new CasaException("Unable to load CA-State from custer doc.");
        }
    }

    /**
     * Only with CA ENABLED and a region given is the other DC's list replaced by an empty set;
     * REGION_B keeps DC2 and validates with DC1 empty. Any other case falls back to the full
     * validateCluster.
     */
    private void validateCluster(CaRegion region) {
        if (ContinuousAvailabilityState.ENABLED.equals(continuousAvailabilityService.getCAState())
                                        && null != region) {
            Set<String> dc1Addresses = new HashSet<String>();
            Set<String> dc2Addresses = new HashSet<String>();
            continuousAvailabilityService.getDCAddresses(dc1Addresses, dc2Addresses);
            if (region.equals(CaRegion.REGION_A)) {
                dc2Addresses = new HashSet<String>();
            } else {
                dc1Addresses = new HashSet<String>();
            }
            log.info("Validating Cassandra cluster(after cassandra start) with known data node dc1_list={}, dc2_list={}",
                    dc1Addresses, dc2Addresses);
            cassandraCommand.validateCluster(dc1Addresses, dc2Addresses);
        } else {
            validateCluster();
        }
    }

    /**
     * Posts the requested state to the node's slice endpoint with the upgrade flag in the query.
     * Any runtime failure, for either direction, comes back as a CasaException naming the node.
     */
    public void changeCassandraNodeState(final String nodeIp, final boolean startForDBUpgrade, OnlineStateChange onlineStateChange) {
        OnlineStateChangeRequest request = new OnlineStateChangeRequest();
        request.setOnlineState(onlineStateChange);
        try {
            final String url = webappInfo.formUrl(nodeIp, "/sysadmin/slice/cassandra/online_state?startForDBUpgrade=" + startForDBUpgrade);
            restTemplate.postForObject(url, request, String.class);
        } catch (final RuntimeException e) {
            throw new CasaException("Failed to take Cassandra online on slice '" + nodeIp + "'", e);
        }
    }

    /**
     * Starts Cassandra on each new node in turn. For each node it updates rack/DC under CA, sends
     * ONLINE, turns its watchdog monitor on, waits until the admin slice counts it, and then
     * revalidates the ring through the admin slice. When all nodes are done, user replication
     * runs; its failure is only logged.
     */
    public void putNewlyAddedNodesOnline(final Set<String> newlyAddedNodes) {
        log.info("putNewlyAddedNodesOnline nodes=" + newlyAddedNodes);

        int dataNodes = getCassandraNodesCountFromMaster();
        log.info("Cassandra Nodes count=" + dataNodes);

        final Set<String> addresses = getDataNodeIPAddresses();
        final Set<String> regionAAddresses = new HashSet<String>();
        final Set<String> regionBAddresses = new HashSet<String>();
        boolean isCaEnabled = continuousAvailabilityService.getCassandraCAState()
                .equals(ContinuousAvailabilityState.ENABLED);
        if (isCaEnabled) {
            continuousAvailabilityService.getDCAddresses(regionAAddresses, regionBAddresses);
        }
        // count from membership helper as it will include the count of joining nodes as well
        int allDataNodesCount = membershipHelper.findAllDataNodes().size();
        // Counted from membership, as the comment above says, so nodes still joining are included.
        log.info("All data nodes count(from membership helper)=" + allDataNodesCount);

        boolean needToWaitCassandraNodesAddition = true;

        // Waiting is skipped when the admin slice reports no nodes, or when its count already
        // matches membership. Admin 3 with membership 5 means waiting; admin 5 with membership 5
        // does not.
        if (0 == dataNodes || allDataNodesCount == dataNodes) {
            log.info("No need to wait for cassandra nodes addition" + dataNodes);
            needToWaitCassandraNodesAddition = false;
        }

        final OnlineStateChangeRequest request = new OnlineStateChangeRequest();
        request.setOnlineState(OnlineStateChange.ONLINE);
        // Seconds between node-count polls in the wait below.
        int secondsToWaitForNodeAddition = 5;

        for (final String node : newlyAddedNodes) {
            try {
                final String nodeIpAddress = systemFunction.getAddressForIp(node);

                // An unresolved address throws inside the try, so the catch below turns it into a
                // CasaException naming the node.
                if (null == nodeIpAddress) {
                    throw new RuntimeException("Can't get ip address of the node" +  node);
                }

                if (isCaEnabled) {
                    updateRackDCIfNeeded(nodeIpAddress);
                }

                log.info("bringing newly added node's cassandra online ,slice=" + node);
                final String url = webappInfo.formUrl(node, "/sysadmin/slice/cassandra/online_state");
                // The ONLINE request and the watchdog enable go to the node as given, while
                // rack/DC, the slice lookup and validation use its resolved IP.
                restTemplate.postForObject(url, request, String.class);

                log.info("enabling cassandra_monitor script on the newly added node ,slice=" + node);
                final String enableCassandraMonitorInWatchdogUrl = webappInfo.formUrl(node, "/watchdog/slice/service/cassandra_monitor/enable");
                restTemplate.put(enableCassandraMonitorInWatchdogUrl, null);
                
                // The expected count rises by one per node, and polling goes on until the admin
                // slice's count equals it exactly. From 3, the first node waits for 4 and the
                // second for 5. There is no limit on the number of polls.
                if (needToWaitCassandraNodesAddition) {
                    dataNodes++;
                    while (true) {
                        int nodesCount = getCassandraNodesCountFromMaster();
                        if (nodesCount == dataNodes) {
                            break;
                        }
                        log.info("Waiting for the node addition to cassandra cluster.");
                        log.info("Current cassandra Nodes count=" + nodesCount);
                        log.info("Waiting for nodes count=" + dataNodes);
                        TimeUnit.SECONDS.sleep(secondsToWaitForNodeAddition);
                    }
                }

                // Under CA the new IP joins its region's set and both sets go to the admin slice
                // as a DataNodesPerDC body. The sets keep growing, so each validation includes the
                // nodes added before it.
                if (isCaEnabled) {
                    final Slice slice = casaClusterManager.getSlice(nodeIpAddress);
                    if (null == slice) {
                        throw new CasaException("Invalid node address/identifier: " + nodeIpAddress);
                    }
                    final CaRegion region = slice.getRegion();
                    if (null == region) {
                        throw new CasaException("Invalid configuration of Data node " + nodeIpAddress
                                 + " in CA-enabled Cluster Doc: there is no specified Region.");
                    }
                    if (region.equals(CaRegion.REGION_A)) {
                        regionAAddresses.add(nodeIpAddress);
                    } else {
                        regionBAddresses.add(nodeIpAddress);
                    }
                    log.info("Validating cassandra cluster. Region_A addresses list: " + regionAAddresses
                            + ", Region_B addresses list: " + regionBAddresses);
                    final DataNodesPerDC dataNodesPerDC = new DataNodesPerDC();
                    dataNodesPerDC.setDc1Nodes(regionAAddresses);
                    dataNodesPerDC.setDc2Nodes(regionBAddresses);
                    forwardRequestToNode(HttpMethod.POST, "/cassandra/validate/ca",
                        membershipHelper.findAdminSlice(),
                        new HttpEntity<DataNodesPerDC>(dataNodesPerDC), Void.TYPE);
                } else {
                    // Without CA the shared address set gains this IP and is posted to the admin
                    // slice's plain validation endpoint.
                    addresses.add(nodeIpAddress);
                    log.info("Validating cassandra cluster. Addresses list: " + addresses);
                    forwardRequestToNode(HttpMethod.POST, "/cassandra/validate",
                            membershipHelper.findAdminSlice(),
                            new HttpEntity<Set<String>>(addresses, new HttpHeaders()), Void.TYPE);
                }

                log.info("brought newly added node's cassandra online/enabled cassandra_monitor script ,slice=" + node);
            } catch (Exception e) {
                // Any exception, including an interrupt during the wait, stops the loop at this
                // node; only the message survives, and later nodes are not attempted.
                throw new CasaException("Failed to take Cassandra online on node '" + node + "' " + e.getMessage());
            }
        }

        // synchronously replicate cassandra user for the newly added nodes
        doCassandraClusterReplicateUser();
    }

    /**
     * Always runs on the admin slice, reached by HTTP even when this node is the admin. Runtime
     * failures are only logged, so callers go on as if replication succeeded.
     */
    private void doCassandraClusterReplicateUser() {
        try {
            // forward replicate user api to the admin slice
            final String master = membershipHelper.findAdminSlice();
            log.info("Replicate Cassandra user into new nodes");
            final String url = webappInfo.formUrl(master, "/cassandra/cluster/replicateuser");
            restTemplate.postForLocation(url, null);

        } catch (final RuntimeException e) {
            log.warn("Failed to replicate cassandra user: {}", e.toString());
        }
    }

    /**
     * Asks the admin slice for its count through HTTP. Any runtime failure becomes a
     * CasaException, which the loop in putNewlyAddedNodesOnline turns into a failure for the
     * current node.
     */
    private int getCassandraNodesCountFromMaster() {
        // forward get cassandra nodes count to the admin slice
        final String master = membershipHelper.findAdminSlice();
        try {
            log.info("Getting cassandra nodes count from the master node");
            final String url = webappInfo.formUrl(master, "/cassandra/cluster/nodescount");
            return restTemplate.getForObject(url, int.class);
        } catch (final RuntimeException e) {
            throw new CasaException("Failed to get Cassandra nodes count: " + e);
        }
    }
    
    public void takeLocalSliceOffline(final String reason) {
        doTakeLocalSliceOfflineWorkflow(reason);
    }
    
    /**
     * Asynchronously tells the local node take Cassandra offline.
     *
     * @param reason
     *            the reason Cassandra is being taken offline. Should be in layman's terms.
     */
    public void takeLocalSliceOfflineAsync(final String reason) {
        // Runs on the executor; failures are only logged, and the reason is logged twice on
        // success, once by the workflow and once here.
        executor.execute(new Runnable() {
            public void run() {
                try {
                    doTakeLocalSliceOfflineWorkflow(reason);
                    log.info("Took Cassandra slice offline, reason: {}", reason);
                } catch (final RuntimeException e) {
                    log.error("Failed to take the local slice offline", e);
                }
            }
        });
    }
    
    /**
     * Stops local Cassandra, then checks up to 6 times, 10 seconds apart, whether JMX still
     * answers. If Cassandra stops after 25 seconds, the checks at 10 and 20 seconds see it
     * running, the one at 30 sees it stopped, and the loop ends after three checks. The method
     * returns normally even if Cassandra is still up after about 60 seconds.
     */
    private void doTakeLocalSliceOfflineWorkflow(final String reason) {
        getCassandraCommand().takeLocalNodeOffline();
        
        // wait for 10 seconds and check Cassandra service status
        boolean isCassandraProcessRunning = true;
        final int maxRetryAttempts = 6;
        for (int attemptNumber = 0; isCassandraProcessRunning && attemptNumber < maxRetryAttempts; attemptNumber++) {
            log.info("checking if cassandra is still running on local node, attemptNumber=" + attemptNumber);
            try {
                // Any exception during the sleep, including an interrupt, is swallowed and the
                // next check runs at once.
                Thread.currentThread().sleep(10000);
            } catch (Exception s) {
                // noop
            }
            isCassandraProcessRunning = isCassandraRunningOnLocalNode();
            log.info("isCassandraProcessRunning=" + isCassandraProcessRunning);
        }
        
        log.info("Took Cassandra slice offline, reason: {}", reason);
    }

    /**
     * On the admin slice the caller's address becomes a hostname and joins the completion set. Any
     * other slice forwards a POST with no body to the admin slice's completion endpoint, and a
     * runtime failure there throws a CasaException naming the admin.
     */
    public void setSSTableCompleted(final String addr){

        if (membershipHelper.isAdminSlice()){
            log.info("The request is from  "+addr);
            final String host = systemFunction.getHostnameForIp(addr);
            log.info("The host is  " +host );
            ssTableSlices.add(host);
            log.info("SSTABLES");
            for (String s:ssTableSlices){
                log.info("================  "+s);
            }
           
        } else {

            final String master = membershipHelper.findAdminSlice();
            try
            {
                log.info("redirect the ss table completion to master " + master);
                final String url = webappInfo.formUrl(master, "/cassandra/slice/sstable/completed");
                restTemplate.postForLocation(url, null);
                log.info("sent the ss table completion to master " + master);
            }
            catch (final RuntimeException e)
            {
                throw new CasaException("Failed to send the ss table completion to '" + master + "'", e);
            }

        }


    }
    
    /**
     * True when every data slice other than this one appears by hostname in the completion set.
     * With data slices a, b and c, local a and completed {b}, the check of c returns false. An
     * empty set of data slices returns true.
     */
    public Boolean getSSTableStatus(){

        final Set<String> clusterDataMembers = membershipHelper.findDataSlices();
        log.info("clusterDataMembers size is "+clusterDataMembers.size());
        for ( final String c: clusterDataMembers){

            final String host =  systemFunction.getHostnameForIp(c);

            log.info("The data is  " +host );
            log.info("SSTABLES");

            for (String s:ssTableSlices){
                log.info("================  "+s);
            }

            // The local hostname is resolved again on every iteration; the local node is exempt
            // because it never reports to itself.
            final String lh = systemFunction.getHostnameForIp(casaClusterManager.getLocalSliceAddress());

            log.info("Local host name  " +lh );

            if (lh.equals(host)){
                continue;

            } else if (ssTableSlices.contains(host)) {

                continue;
            } else {
                return false;
            }

        }
        return true;
    }

    public void ssTableSliceUpgrade(){

        // Runs the SSTable upgrade on this node only, through CassandraCommand.
        cassandraCommand.ssTableUpgrade();

    }
    /**
     * Sends an upgrade request to each data slice in turn, addressed by hostname. The first
     * failure throws, and later slices get no request, although earlier ones were already asked.
     * The result is always true when no exception occurs.
     */
    public Boolean ssTableUpgrade(){
        final Set<String> clusterDataMembers = membershipHelper.findDataSlices();
        log.info("clusterDataMembers size is "+clusterDataMembers.size());
        for ( final String c: clusterDataMembers){

            final String host =  systemFunction.getHostnameForIp(c);

            log.info("The data is  " +host );
            try
            {
                log.info("redirect the ss table ss table upgrade to slice " + host);
                final String url = webappInfo.formUrl(host, "/cassandra/slice/sstable/upgrade");
                restTemplate.postForLocation(url, null);
                log.info("sent the ss table upgrade to slice " + host);
            }
            catch (final RuntimeException e)
            {
                throw new CasaException("Failed to send the ss table upgrade to '" + host + "'", e);
            }

        }

        return true;
    }

    /**
     * Tells the local slice to take Cassandra online. Should be used only as
     * part of a node internal workflow as distributed workflows are more
     * desirable.
     * 
     * @param startForDBUpgrade
     *            a flag indicating whether this is a part of a Cassandra
     *            database schema upgrade.
     */
    public void takeLocalSliceOnline(final String reason, final boolean startForDBUpgrade) {
        doTakeLocalSliceOnlineWorkflow(reason, startForDBUpgrade);
    }

    /**
     * Asynchronously tells the local slice to take Cassandra online. Should be
     * used only as part of a node internal workflow as distributed workflows
     * are more desirable.
     * 
     * @param startForDBUpgrade
     *            a flag indicating whether this is a part of a Cassandra
     *            database schema upgrade.
     */
    public void takeLocalSliceOnlineAsync(final String reason, final boolean startForDBUpgrade) {
        executor.execute(new Runnable() {
            public void run() {
                try {
                    doTakeLocalSliceOnlineWorkflow(reason, startForDBUpgrade);
                    log.info("Took Cassandra slice online, reason: {}", reason);
                } catch (final RuntimeException e) {
                    log.error("Failed to take the local slice online", e);
                }
            }
        });
    }

    private void doTakeLocalSliceOnlineWorkflow(final String reason, final boolean startForDBUpgrade) {
        // Starts only the local node, passing the upgrade flag; unlike the cluster workflow it
        // neither touches the watchdog nor validates the ring.
        getCassandraCommand().takeLocalNodeOnline(startForDBUpgrade);
        log.info("Took Cassandra slice online, reason: {}", reason);
    }
    
    /**
     * Cassandra counts as running when a JMX connection to localhost on port 9008 succeeds; any
     * failure counts as not running. The connector is closed in finally, even when it is still
     * null after a failed connect.
     */
    private boolean isCassandraRunningOnLocalNode() {
        boolean isCassandraProcessRunning = false;
        JMXConnector jmxc = null;
        try {
            jmxc = JMXUtils.getJMXConnector("localhost", 9008);
            isCassandraProcessRunning = true;
        } catch (Exception e) {
            isCassandraProcessRunning = false;
        } finally {
            JMXUtils.closeJMXConnection(jmxc);
        }
        return isCassandraProcessRunning;
    }

    /**
     * Splits the cluster status text on newlines and counts the lines that begin with UP_NORMAL.
     * Three lines starting "UN" and one starting "DN" give 3, and a status with no such lines
     * gives 0.
     */
    public int getCassandraNodesCount() {
        final String clusterStatus = getCassandraClusterStatus();
        final String[] statusLines = clusterStatus.split("\n");
        int count = 0;
        for (String line : statusLines) {
            if (line.startsWith(UP_NORMAL)) {
                count++;
            }
        }
        return count;
    }

    /*
     * Getter and setter methods follow.
     */

    public CasaClusterManager getCasaClusterManager() {
        return casaClusterManager;
    }

    /**
     * Required setters that return this can be chained; the ones further down that return void
     * cannot.
     */
    @Required
    public CassandraService setCasaClusterManager(CasaClusterManager casaClusterManager) {
        this.casaClusterManager = casaClusterManager;
        return this;
    }

    public MembershipHelper getMembershipHelper() {
        return membershipHelper;
    }

    @Required
    public CassandraService setMembershipHelper(MembershipHelper membershipHelper) {
        this.membershipHelper = membershipHelper;
        return this;
    }

    @Required
    public CassandraService setCassandraCommand(CassandraCommand cassandraCommand) {
        this.cassandraCommand = cassandraCommand;
        return this;
    }

    public CassandraCommand getCassandraCommand() {
        return cassandraCommand;
    }

    @Required
    public CassandraService setExecutor(ExecutorService executor) {
        this.executor = executor;
        return this;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public OnlineStateService getOnlineStateService() {
        return onlineStateService;
    }

    @Required
    public CassandraService setOnlineStateService(OnlineStateService onlineStateService) {
        this.onlineStateService = onlineStateService;
        return this;
    }
    
    public RoleService getRoleService() {
        return roleService;
    }

    @Required
    public CassandraService setRoleService(RoleService roleService) {
        this.roleService = roleService;
        return this;
    }
    
    public WebappInfo getWebappInfo() {
        return webappInfo;
    }
    
    @Required
    public CassandraService setWebappInfo(WebappInfo webappInfo) {
        this.webappInfo = webappInfo;
        return this;
    }
    
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }
    
    @Required
    public CassandraService setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
        return this;
    }

    public SystemFunction getSystemFunction() {
        return systemFunction;
    }

    @Required
    public void setSystemFunction(SystemFunction systemFunction) {
        this.systemFunction = systemFunction;
    }

    @Required
    public void setWatchdogService(WatchdogService watchdogService) {
        this.watchdogService = watchdogService;
    }

    @Required
    public void setCassandraJMXHelper(CassandraJMXHelper cassandraJMXHelper) {
        this.cassandraJMXHelper = cassandraJMXHelper;
    }
    
    @Required
    public void setHttpMapFunctionConfig( HttpMapFunctionConfig httpMapFunctionConfig ) {
    	this.httpMapFunctionConfig = httpMapFunctionConfig;
    }

    /**
     * Optional: if it is never set, removeCassandraDB passes null to the File constructor and
     * fails there.
     */
    public void setCassandraDBPath(final String cassandraDBPath) {
        this.cassandraDBPath = cassandraDBPath;
    }
    
    public String getCassandraDBPath() {
        return cassandraDBPath;
    }

    public void setGeneralCommandFactory(final GeneralCommandFactory generalCommandFactory) {
        this.generalCommandFactory = generalCommandFactory;
    }

    public GeneralCommandFactory getGeneralCommandFactory() {
        return generalCommandFactory;
    }

    public void setCassandra_yaml(final String cassandra_yaml) {
        this.cassandra_yaml = cassandra_yaml;
    }

    public String getCassandra_yaml() {
        return cassandra_yaml;
    }

    public void setCassandra_rackdc(final String cassandra_rackdc) {
        this.cassandra_rackdc = cassandra_rackdc;
    }

    public String getCassandra_rackdc() {
        return cassandra_rackdc;
    }

    public void setContinuousAvailabilityService(final ContinuousAvailabilityService continuousAvailabilityService) {
        this.continuousAvailabilityService = continuousAvailabilityService;
    }

    public ContinuousAvailabilityService getContinuousAvailabilityService() {
        return continuousAvailabilityService;
    }

    /**
     * Optional, yet both admin-slice online paths read admin slices from it, so it must be set
     * before any cluster or region online workflow.
     */
    public void setRoleState(RoleState roleState) {
            this.roleState = roleState;
        }

        public RoleState getRoleState() {
            return roleState;
        }

    public void setPropertyManager(PropertyManager propertyManager) {
        this.propertyManager = propertyManager;
    }

    public PropertyManager getPropertyManager() {
        return propertyManager;
    }


}
