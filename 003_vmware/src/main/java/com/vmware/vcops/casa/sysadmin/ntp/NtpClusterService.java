package com.vmware.vcops.casa.sysadmin.ntp;

import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.localization.ErrorKey;
import com.vmware.vcops.casa.support.HttpMapFunction;
import com.vmware.vcops.casa.support.HttpMapFunctionConfig;
import com.vmware.vcops.casa.support.HttpMapResponse;
import com.vmware.vcops.casa.support.MembershipHelper;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.casa.support.function.StrFunction;
import com.vmware.vcops.casa.support.function.SystemFunction;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;
import com.vmware.vcops.casa.sysadmin.cluster.Slice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.lang3.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.client.RestTemplate;

/**
 * Coordinates NTP configuration across the cluster. Local applies take the write lock and
 * retrieve() takes the read lock, so a read on this node never overlaps a local apply.
 */
public class NtpClusterService {

    private static final Logger log = LoggerFactory.getLogger(NtpClusterService.class);
    private ExecutorService threadPoolExecutor;
    private WebappInfo webappInfo;
    private CasaClusterManager casaClusterManager;
    private HttpMapFunctionConfig httpMapFunctionConfig;
    private MembershipHelper membershipHelper;
    private NtpSliceService ntpSliceService;
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private NtpServerVerifier ntpServerVerifier;
    private RestTemplate restTemplate;
    private SystemFunction systemFunction;

    /**
     * Delegates with no slice excused from the failure check.
     */
    public void update(final NtpConfigDocument proposedDocument, boolean isAsync) {
        update(proposedDocument, null, isAsync);
    }

    /**
     * When isAsync is true the work runs on a new, unpooled thread, and any exception it throws
     * never reaches the caller. Otherwise exceptions propagate.
     */
    public void update(final NtpConfigDocument proposedDocument, final String exceptSliceIp, boolean isAsync) {
        if (isAsync) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    update(proposedDocument, exceptSliceIp);
                }
            }).start();
        } else {
            update(proposedDocument, exceptSliceIp);
        }
    }

    private void update(NtpConfigDocument proposedDocument, String exceptSliceIp) {
        log.debug("proposed document={}", StrFunction.toJson(proposedDocument));

        // A null or empty proposal is replaced by a master/replica default. Any other proposal is
        // used as given.
        NtpConfigDocument document = getValidNtpConfigDocument(proposedDocument);
        log.debug("updating with document={}", StrFunction.toJson(document));

        // One-way remote collector nodes are never targets. An empty result means the document is
        // applied only on this node.
        Set<String> targets = membershipHelper.findNonOneWayRemoteCollectorNodes();
        String[] slices = targets.toArray(new String[targets.size()]);

        boolean clusterIsEmpty = slices.length == 0;

        // Ensure all configured NTP servers are pointing to other cluster nodes,
        // except if the cluster does not exist.
        ensureNtpServersConfigured(document, clusterIsEmpty);

        // With no targets, the apply runs locally and synchronously, whatever isAsync the caller
        // gave.
        if (clusterIsEmpty) {
            updateLocal(document, false);
        } else {

            // Every target, exceptSliceIp included, receives the PUT. exceptSliceIp is only
            // excused when responses are checked.
            HttpMapFunction f = new HttpMapFunction(slices, RequestMethod.PUT, "/sysadmin/cluster/ntp/local_slice", MediaType.APPLICATION_JSON,
                StrFunction.toJson(document), webappInfo, httpMapFunctionConfig.getTimeoutForPutSec(), httpMapFunctionConfig.getRestTemplateFactory());
            processUpdateResponses(f.execute(), exceptSliceIp);
        }
    }

    /*
     * Perform checks to ensure that each configured NTP server has been pointed to one of the
     * members in the cluster when performing an NTP configuration update.
     */
    private void ensureNtpServersConfigured(NtpConfigDocument ntpConfigDocument, boolean clusterIsEmpty) {

        // NTP servers can point to cluster nodes' public or private IP addresses.
        Set<String> memberNodeTimeSourceAddresses = new HashSet<String>();

        // Addresses that map to no member uuid, no slice or no connect address are dropped
        // silently. External NTP servers are therefore never verified here.
        for (NtpConfigDocument.TimeServer timeServer : ntpConfigDocument.getTimeServers()) {
            // Retrieve the UUID of the cluster member to which the NTP server
            // points.
            String timeServerAddress = timeServer.getAddress();

            // Use a special case for a single node cluster
            if (clusterIsEmpty && systemFunction.isLocalSystem(timeServerAddress)) {
                // Kept as given rather than mapped to a connect address, because there is no
                // cluster slice to look it up in.
                memberNodeTimeSourceAddresses.add(timeServerAddress);
            } else {
                // Derive all possible member node time source candidates based on the
                // NTP configuration document.

                // The following searches from a configured NTP server to the correlating slice
                // by comparing the NTP server's address to the addresses of the slices.
                String timeServerUuid = casaClusterManager.getMemberUuidFromIp(timeServerAddress);
                if (timeServerUuid != null) {
                    Slice timeServerNode = casaClusterManager.getSlice(timeServerUuid);

                    if (timeServerNode != null) {
                        String connectAddress = membershipHelper.getConnectAddress(timeServerNode);

                        if (connectAddress != null) {
                            memberNodeTimeSourceAddresses.add(connectAddress);
                        }
                    }
                }
            }
        }

        // For a single node, safe assume we are serving as NTP source.
        if (clusterIsEmpty && ntpConfigDocument.getTimeServers().length == 0) {
            // With no cluster and no servers, this node is checked, and if needed configured, as
            // its own time source.
            memberNodeTimeSourceAddresses.add("localhost");
        }

        // There are no candidate NTP servers, so no further verification is necessary.
        if (memberNodeTimeSourceAddresses.isEmpty()) {
            return;
        }

        // Addresses are already de-duplicated, so each node gets exactly one verify/configure task
        // on the shared pool.
        Set<Future<Boolean>> futures = new HashSet<Future<Boolean>>();

        for (final String memberNodeTimeSourceAddress : memberNodeTimeSourceAddresses) {

            // The task returns true only if the node verifies, either at once or after the pushed
            // configuration. Every other path returns false instead of throwing.
            futures.add(threadPoolExecutor.submit(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    // Verify that the derived node is actively serving as an NTP source.
                    // If not, try to configure it to act as one.

                            try {
                                // Verifier exceptions are swallowed here, so an unreachable node
                                // takes the same configure-then-verify path as a node that is not
                                // serving.
                                try {
                                    // Verify current configuration by testing communication between the
                                    // two cluster nodes.
                                    if (ntpServerVerifier.verifyNtpServer(
                                            memberNodeTimeSourceAddress)) {
                                        log.debug("Node at {} is configured as a time source.",
                                                memberNodeTimeSourceAddress);
                                        return true;
                                    }
                                } catch (Exception e) {
                                    // Fall through and configure the node to be an NTP server.
                                }

                                // At this point, the node is either not reachable or
                                // not heeding NTP server connections.
                                //
                                // Push the newly derived NTP configuration to that node and
                                // try again.
                                log.info("Configuring node at {} to serve as a time source.",
                                        memberNodeTimeSourceAddress);
                                String onlyServerNtpConfigAsString =
                                        StrFunction.toJson(
                                                new NtpConfigDocument().addTimeServer(new NtpConfigDocument.TimeServer().setAddress(
                                                        memberNodeTimeSourceAddress)));
                                // The query asks for a synchronous, unvalidated apply so the
                                // re-verification below runs against the new configuration. There
                                // is a single target, and -1L is passed as the timeout.
                                final HttpMapFunction httpMapFunction = new HttpMapFunction(new
                                        String[]{
                                        memberNodeTimeSourceAddress
                                }, RequestMethod.POST,
                                        "/sysadmin/slice/ntp/local_slice?isAsync=false&validate=false",
                                        null,
                                        onlyServerNtpConfigAsString, webappInfo, -1L,
                                        httpMapFunctionConfig.getRestTemplateFactory());
                                // With one target, the first response decides the outcome. An
                                // empty response array falls through to return false.
                                for (HttpMapResponse httpMapResponse : httpMapFunction.execute()) {
                                    if (HttpStatus.OK.value() == httpMapResponse.getHttpCode()) {
                                        // Verify the newly configured node.
                                        return ntpServerVerifier.verifyNtpServer(memberNodeTimeSourceAddress);
                                    } else {
                                        log.error("Configuring node at {} as a time source failed. See " +
                                                        "its logs for details.",
                                                memberNodeTimeSourceAddress);
                                        return false;
                                    }
                                }
                            } catch (Exception e) {
                                log.error("Encountered an exception while attempting to configure {}"
                                                + " as a "
                                                + "time source.",
                                        memberNodeTimeSourceAddress);
                                log.info("", e);
                                return false;
                            }
                            return false;
                }
            }));
        }

        // Waits on the tasks one by one. The first false or failure aborts with
        // NTP_FAILED_TO_CONFIGURE, and the remaining tasks are not cancelled.
        for (Future<Boolean> future : futures) {
            try {
                if (!future.get()) {
                    log.error("Failed to configure one or more of the following nodes to serve "
                            + "as time "
                            + "sources: {}. Will be "
                            + "unable to set cluster's NTP configuration to {}.",
                            Arrays.toString(memberNodeTimeSourceAddresses.toArray()),
                            ntpConfigDocument);
                    throw new CasaLocalizableException(ErrorKey.NTP_FAILED_TO_CONFIGURE);
                }
            } catch (CasaException e) {
                // Rethrown unchanged so the handler below does not wrap it.
                throw e;
            } catch (Exception e) {
                log.error("Encountered an exception while attempting to configure the following "
                                + "nodes to serve as time sources: {}",
                        Arrays.toString(memberNodeTimeSourceAddresses.toArray()));
                // Reached by InterruptedException or ExecutionException from get(), since call()
                // itself catches everything.
                throw new CasaLocalizableException(e, ErrorKey.NTP_FAILED_TO_CONFIGURE);
            }
        }
    }

    /**
     * Variant with no replica, so the new document names only the master.
     */
    public void conditionallyReplaceConfig(String masterSliceIp, boolean isAsync) {
        conditionallyReplaceConfig(masterSliceIp, null, isAsync);
    }

    /**
     * replaces the NTP server configuration of the cluster with given master and
     * replica (if provided) nodes. The overwriting of the configuration is done on master node
     * and then is updated on the rest of the cluster nodes.
     * <p/>
     * Note that the configuration on the master node is overridden only if there are 0 or 1
     * or 2 valid (configured, non-empty and non-localhost) nodes in the current configuration.
     * Had there be more nodes in configuration, the configuration will not be changed.
     *
     * @param masterSliceIp address of the master node
     * @param replicaSliceIp address of the replica node, or null
     */
    public void conditionallyReplaceConfig(String masterSliceIp, String replicaSliceIp, boolean isAsync) {
        conditionallyReplaceConfig(masterSliceIp, replicaSliceIp, null, isAsync);
    }

    /*
     * replaces the NTP server configuration of the cluster with given master and
     * replica (if provided) nodes. The overwriting of the configuration is done on master node
     * and then is updated on the rest of the cluster nodes; a failure on oldReplicaIp is ignored.
     *
     * Note that the configuration on the master node is overridden only if there are 0 or 1
     * or 2 valid (configured, non-empty and non-localhost) nodes in the current configuration.
     * Had there be more nodes in configuration, the configuration will not be changed.
     *
     */
    public void conditionallyReplaceConfig(String masterSliceIp, String replicaSliceIp, String oldReplicaIp, boolean
            isAsync) {
        // If the current configuration holds other servers, nothing is changed and no error is
        // raised.
        if (isOkayToOverwriteConfig(masterSliceIp, replicaSliceIp)) {
            NtpConfigDocument ntpConfigDocument =
                    createNewNtpConfigDocument(masterSliceIp, replicaSliceIp);
            // A failed response from oldReplicaIp does not fail the update.
            update(ntpConfigDocument, oldReplicaIp, isAsync);
        }
    }

    /**
     * Collects every non-OK slice except exceptSliceIp and throws once, listing them all. A null
     * exceptSliceIp excuses no slice.
     */
    void processUpdateResponses(HttpMapResponse[] responses, String exceptSliceIp) {
        List<String> failedSlices = new ArrayList<String>();
        for (HttpMapResponse response : responses) {
            if (response.getHttpCode() != HttpStatus.OK.value() && !response.getSliceAddress().equals(exceptSliceIp)) {
                failedSlices.add(response.getSliceAddress());
            }
        }

        if (failedSlices.size() > 0) {
            throw new CasaException(
                "NTP cluster update failed on slices; failedSlices=" + failedSlices);
        }
    }

    /**
     * When isAsync is true, a validation failure is thrown on the new thread and is lost to the
     * caller.
     */
    public void updateLocal(NtpConfigDocument candidate, boolean isAsync) {
        NtpConfigUpdater ntpConfigUpdater = new NtpConfigUpdater(candidate);
        if (isAsync) {
            new Thread(ntpConfigUpdater).start();
        } else {
            ntpConfigUpdater.run();
        }
    }

    private class NtpConfigUpdater implements Runnable {
        private final NtpConfigDocument candidate;

        public NtpConfigUpdater(NtpConfigDocument candidate) {
            this.candidate = candidate;
        }

        @Override
        public void run() {
            // Validation runs before the write lock is taken, so readers are blocked only while
            // applyLocal runs.
            if (!ntpSliceService.isValidConfiguration(candidate)) {
                throw new CasaLocalizableException(ErrorKey.SYSADMIN_NTP_FAILED_TO_VERIFY_NTP_SERVER);
            }
            lock.writeLock().lock();
            try {
                ntpSliceService.applyLocal(candidate);
            } finally {
                lock.writeLock().unlock();
            }
        }
    }

    /**
     * Holds the read lock for the whole read-and-filter, so no local apply runs in between.
     */
    public NtpConfigDocument retrieve() {
        lock.readLock().lock();
        try {
            NtpConfigDocument result;
            // The cluster member's NTP server configuration values, if the cluster
            // exists and this is not an admin slice, must be overridden by the last
            // cluster-wide configuration results.
            Collection<NtpConfigDocument.TimeServer> timeServersToRemove = new HashSet<NtpConfigDocument.TimeServer>();
            if (!casaClusterManager.getAdminSlices().isEmpty()
                && !membershipHelper.isAdminSlice()) {
                result = ntpSliceService.retrieveFromMasterNode();
                // On a clustered non-admin member, the master and replica public IPs are stripped.
                // Local time servers are stripped on every path, so callers only see other
                // configured servers.
                timeServersToRemove.add(new NtpConfigDocument.TimeServer().setAddress(membershipHelper.findAdminSlicePublicIp()));
                timeServersToRemove.add(new NtpConfigDocument.TimeServer().setAddress(membershipHelper.findReplicaSlicePublicIp()));
            } else {
                result = NtpConfigDocument.valueOf(ntpSliceService.retrieve());
            }
            for (NtpConfigDocument.TimeServer timeServer : result.getTimeServers()) {
                if (timeServersToRemove.contains(timeServer) || isLocalTimeServer(timeServer.getAddress())) {
                    result.removeTimeServer(timeServer);
                }
            }
            return result;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Nodes that fail or return non-OK are logged and left out, so the list can be shorter than
     * the member set.
     */
    public List<NodeNtpConfigDocument> retrieveAllNodesNtpConfigs() {
        List<NodeNtpConfigDocument> allNtpNodeConfigs = new ArrayList<NodeNtpConfigDocument>();
        Set<String> activeClusterMembers = casaClusterManager.getClusterMembers();
        HttpMapFunction httpMapFunction = new HttpMapFunction(activeClusterMembers.toArray(new String[activeClusterMembers.size()]), RequestMethod
                .GET,
                "/sysadmin/slice/ntp", null, null, webappInfo,
                httpMapFunctionConfig.getTimeoutForGetSec(), httpMapFunctionConfig.getRestTemplateFactory());
        for (HttpMapResponse httpMapResponse : httpMapFunction.execute()) {
            if (httpMapResponse.getHttpCode() == HttpStatus.OK.value()) {
                try {
                    // The body is Java-unescaped before it is parsed as a document.
                    String ntpConfigDocumentString =
                            StringEscapeUtils.unescapeJava(httpMapResponse.getDocument());
                    allNtpNodeConfigs.add(
                            new NodeNtpConfigDocument().setNodeAddress(httpMapResponse
                                    .getSliceAddress())
                                    .setNtpConfigDocument(
                                            NtpConfigDocument.valueOf(ntpConfigDocumentString)));
                } catch (Exception e) {
                    log.error("Error reading NTP configuration from node at: {}.",
                            httpMapResponse.getSliceAddress());
                    log.info("", e);
                }
            } else {
                log.error("Unexpected status code when requesting ntp configuration from node " +
                                "at: {}. Status code received: " +
                                "{}.", httpMapResponse.getSliceAddress(),
                        httpMapResponse.getHttpCode());
            }
        }
        return allNtpNodeConfigs;
    }

    // checks if configuring NTP server information
    // is okay based on current actual configuration and the propose update.
    private boolean isOkayToOverwriteConfig(String master, String replica) {
        // Overwrite is allowed when the current configuration is [], [master], [master, replica]
        // or one local server. [replica] alone or [master, other] is refused. Counts come from
        // retrieve()'s filtered view, not the raw local configuration.
        boolean ret = false;
        NtpConfigDocument.TimeServer masterTimeServer = new NtpConfigDocument.TimeServer().setAddress(master);
        NtpConfigDocument.TimeServer replicaTimeServer = new NtpConfigDocument.TimeServer().setAddress(replica);


        NtpConfigDocument ntpConfigDocument = retrieve();
        log.debug("Master's current NTP configuration: {}", StrFunction
                .toJson(ntpConfigDocument)); // overwrite if
        // current configuration is one of the following;
        // 1. empty
        // 2. contains only the master, or the master and the replica
        // 3. contains a single local time server
        int numOfTimeServers = ntpConfigDocument.getTimeServers().length;
        if (numOfTimeServers == 1) {
            String configuredTimeServer = ntpConfigDocument.getTimeServers()[0].getAddress();

            if (isLocalTimeServer(configuredTimeServer)) {
                ret = true;
            }
        }

        ret = ret || (numOfTimeServers == 0 ||
                ntpConfigDocument.containsTimeServer(masterTimeServer) && (numOfTimeServers == 1 ||
                        ntpConfigDocument.containsTimeServer(replicaTimeServer)
                                && numOfTimeServers == 2));

        return ret;
    }

    /**
     * Local means localhost as SystemFunction judges it, or an exact, case-sensitive match on the
     * two literals. The method is static and builds its own SystemFunction, so the injected one is
     * not used here.
     */
    static boolean isLocalTimeServer(String configuredTimeServer) {
        return new SystemFunction().isLocalhost(configuredTimeServer) ||
                "127.127.1.0".equals(configuredTimeServer) ||
                "LOCAL".equals(configuredTimeServer);
    }

    /**
     * Master is always first. A null replica yields a one-server document.
     */
    private NtpConfigDocument createNewNtpConfigDocument(String masterAddr, String replicaAddr) {
        NtpConfigDocument ntpConfigDocument = new NtpConfigDocument();
        ntpConfigDocument.addTimeServer(new NtpConfigDocument.TimeServer().setAddress(masterAddr));
        if (replicaAddr != null) {
            ntpConfigDocument.addTimeServer(new NtpConfigDocument.TimeServer().setAddress(replicaAddr));
        }
        return ntpConfigDocument;
    }

    private NtpConfigDocument getValidNtpConfigDocument(NtpConfigDocument proposedDocument) {
        NtpConfigDocument actualNtpConfigDocument = proposedDocument;

        if (proposedDocument == null || proposedDocument.getTimeServers().length == 0) {
            String primaryNtpServer;

            try {
                // If no admin slice is found, the local NTP address becomes primary.
                primaryNtpServer = membershipHelper.findAdminSlice();
            } catch (IllegalStateException e) {
                // fall back to the local address used for NTP
                primaryNtpServer = systemFunction.getLocalAddressForNtp();
            }
            // May be null, which leaves the default with only the primary server.
            String secondaryNtpServer = membershipHelper.findReplicaSlice();

            // A local primary is replaced by the address determineLocalIpAddress returns.
            if (isLocalTimeServer(primaryNtpServer)) {
                String adminSliceNew = systemFunction.determineLocalIpAddress();
                log.debug("Replacing primaryNtpServer: " + primaryNtpServer + " with " + adminSliceNew);
                primaryNtpServer = adminSliceNew;
            }

            actualNtpConfigDocument =
                    createNewNtpConfigDocument(primaryNtpServer, secondaryNtpServer);
        }
        return actualNtpConfigDocument;
    }

    public CasaClusterManager getCasaClusterManager() {
        return casaClusterManager;
    }

    @Required
    public NtpClusterService setCasaClusterManager(CasaClusterManager casaClusterManager) {
        this.casaClusterManager = casaClusterManager;
        return this;
    }

    public WebappInfo getWebappInfo() {
        return webappInfo;
    }

    @Required
    public NtpClusterService setWebappInfo(WebappInfo webappInfo) {
        this.webappInfo = webappInfo;
        return this;
    }

    public HttpMapFunctionConfig getHttpMapFunctionConfig() {
        return httpMapFunctionConfig;
    }

    @Required
    public NtpClusterService setHttpMapFunctionConfig(HttpMapFunctionConfig httpMapFunctionConfig) {
        this.httpMapFunctionConfig = httpMapFunctionConfig;
        return this;
    }

    public MembershipHelper getMembershipHelper() {
        return membershipHelper;
    }

    @Required
    public NtpClusterService setMembershipHelper(MembershipHelper membershipHelper) {
        this.membershipHelper = membershipHelper;
        return this;
    }

    public NtpServerVerifier getNtpServerVerifier() {
        return ntpServerVerifier;
    }

    @Required
    public NtpClusterService setNtpServerVerifier(NtpServerVerifier ntpServerVerifier) {
        this.ntpServerVerifier = ntpServerVerifier;
        return this;
    }

    public NtpSliceService getNtpSliceService() {
        return ntpSliceService;
    }

    @Required
    public NtpClusterService setNtpSliceService(NtpSliceService ntpSliceService) {
        this.ntpSliceService = ntpSliceService;
        return this;
    }

    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    @Required
    public NtpClusterService setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
        return this;
    }

    public ExecutorService getThreadPoolExecutor() {
        return threadPoolExecutor;
    }

    @Required
    public NtpClusterService setThreadPoolExecutor(ExecutorService threadPoolExecutor) {
        this.threadPoolExecutor = threadPoolExecutor;
        return this;
    }

    public SystemFunction getSystemFunction() {
        return systemFunction;
    }

    @Required
    public NtpClusterService setSystemFunction(SystemFunction systemFunction) {
        this.systemFunction = systemFunction;
        return this;
    }
}
