/*
 * Reads cluster data from Casa through an authenticating REST template and turns it into admin UI
 * DTOs. getNodeNames fetches the current cluster's nodes and the local slice, and marks each node
 * by whether its UUID matches the local one. getStatus asks online data nodes, one at a time, for
 * the platform start status and maps each entry's analytics state to a node status. The node
 * addresses come from NodeDetailService, which in turn calls getNodeNames when its cache is empty.
 * getReplicaCandidates returns the replica candidate list as served.
 */
package com.vmware.vcops.adminui.service;

import com.vmware.vcops.adminui.model.NodeNameDTO;
import com.vmware.vcops.adminui.model.NodeStatusDTO;
import com.vmware.vcops.adminui.model.casa.Node;
import com.vmware.vcops.adminui.model.casa.ReplicaCandidate;
import com.vmware.vcops.adminui.model.suite.AnalyticsStartupStatus;
import com.vmware.vcops.adminui.model.suite.PlatformStatus;
import com.vmware.vcops.adminui.util.web.CasaAuthenticatingRestTemplate;
import com.vmware.vcops.util.admin.BaseManagement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class ClusterService {

    private final Logger log = LoggerFactory.getLogger(this.getClass());

    private final String protocol = "https://";

    @Value("#{appProperties.casaBaseUrl}")
    private String casaBaseUrl;

    private final String clusterCurrentPath = "/deployment/cluster/current";
    private final String slicePath = "/deployment/slice";
    private final String replicaCandidatePath = "/deployment/cluster/replica/candidates";
    private final String statusPath = "/suite-api/internal/casa/clusters/state";

    @Autowired
    CasaAuthenticatingRestTemplate restTemplate;

    @Autowired
    NodeDetailService nodeDetailService;

    public List<NodeNameDTO> getNodeNames() {

        final String clusterCurrentURL = casaBaseUrl + clusterCurrentPath;
        log.debug("Getting node names from {}", clusterCurrentURL);

        // The local slice is fetched first so each cluster node can be compared with it by UUID: a
        // match gets webServer true and every other node gets false.
        NodeNameDTO localNode = getLocalNode();
        List<Node> casaNodes = Arrays.asList(restTemplate.getForObject(clusterCurrentURL, Node[].class));
        List<NodeNameDTO> nodeNameDTOs = new ArrayList<NodeNameDTO>();
        for (Node casaNode : casaNodes) {
            nodeNameDTOs.add(new NodeNameDTO().setId(casaNode.getUuid()).setNodeName(casaNode.getName())
                    .setNodeAddress(casaNode.getNetAddress())
                    .setWebServer(casaNode.getUuid().equals(localNode.getId())));
        }

        return nodeNameDTOs;
    }

    /**
     * Returns an empty set when no online data node answered; otherwise one status per node id in
     * the start status map.
     */
    public Set<NodeStatusDTO> getStatus() {
        Set<NodeStatusDTO> statuses = new HashSet<NodeStatusDTO>();
        PlatformStatus platformStatus = getPlatformStatus();
        if (platformStatus != null) {
            Map<String, AnalyticsStartupStatus> statusMap = platformStatus.getStartStatusMap();
            for (Map.Entry<String, AnalyticsStartupStatus> entry : statusMap.entrySet()) {
                // statusValue returns null for any state it does not map, so such a node is added
                // with a null status.
                statuses.add(new NodeStatusDTO().setId(entry.getKey()).setStatus(statusValue(entry.getValue().getState())));
            }
        }

        return statuses;
    }

    public List<ReplicaCandidate> getReplicaCandidates() {
        final String replicaCandidateURL = casaBaseUrl + replicaCandidatePath;
        log.debug("Getting replica candidates from {}", replicaCandidateURL);

        // Arrays.asList wraps the returned array, so the list is fixed-size: callers can't add to
        // it or remove from it.
        List<ReplicaCandidate> replicaCandidates = Arrays.asList(restTemplate.getForObject(replicaCandidateURL, ReplicaCandidate[].class));
        return replicaCandidates;
    }

    /**
     * Tries each online data node address in the set's iteration order and returns the first
     * response that arrives without an exception. A failing node is logged and the next one is
     * tried. Returns null when every node fails or there are no addresses.
     */
    private PlatformStatus getPlatformStatus() {

        for (String addr : nodeDetailService.getOnlineDataNodeAddrs()) {
            // The status URL is built from the node's own address with the https prefix and the
            // REST API's port, not from casaBaseUrl.
            String url = protocol + addr + ":" + BaseManagement.REST_PORT + statusPath;
            try {
                // Elapsed time is measured in nanoseconds and truncated to milliseconds for the
                // performance log; for example, 2,500,000 ns is logged as 2 millis.
                long start = System.nanoTime();
                PlatformStatus status = restTemplate.getForObject(url, PlatformStatus.class);
                long elapsed = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
                log.debug("PERFORMANCE suite-api {} execution time: {} millis.", url, elapsed);
                return status;
            } catch (Exception e) {
                log.warn("Failed to get platform status from {}. {}", url, e.toString());
            }
        }

        return null;
    }

    /**
     * Reads the slice served at casaBaseUrl. The result is always marked as web server, and
     * getNodeNames uses only its id.
     */
    private NodeNameDTO getLocalNode() {
        final String sliceURL = casaBaseUrl + slicePath;
        log.debug("Getting local node id from {}", sliceURL);
        Node localNode = restTemplate.getForObject(sliceURL, Node.class);
        return new NodeNameDTO().setId(localNode.getUuid()).setNodeName(localNode.getName()).setNodeAddress(localNode.getNetAddress())
                .setWebServer(true);
    }

    /**
     * INITIAL maps to WAITING_FOR_ANALYTICS and STARTED to ONLINE, and the other two cases map to
     * the status of the same name. Any other value falls through to null, and a null state makes
     * the switch throw NullPointerException.
     */
    private NodeStatusDTO.Status statusValue(AnalyticsStartupStatus.State state) {
        switch (state) {
        case INITIAL:
            return NodeStatusDTO.Status.WAITING_FOR_ANALYTICS;
        case READY_TO_START:
            return NodeStatusDTO.Status.READY_TO_START;
        case STARTING:
            return NodeStatusDTO.Status.STARTING;
        case STARTED:
            return NodeStatusDTO.Status.ONLINE;
        }
        return null;
    }

}
