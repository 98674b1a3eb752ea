/*
 * Fetches per-node details from Casa and keeps a Spring cache, "onlineDataCache", of the nodes
 * that are ONLINE with a data role, keyed by slice UUID. Every detail fetched by getNodeDetail
 * passes through cacheOnlineDataNode via the proxied self reference, whose annotation conditions
 * either store or evict that node's entry. getOnlineDataNodeAddrs, used by ClusterService, reads
 * the cached values. Only when the cache is empty does it list the cluster's nodes through
 * ClusterService and fetch each detail, which refills the cache as a side effect. ClusterService
 * and this class are injected into each other.
 */
package com.vmware.vcops.adminui.service;

import com.vmware.vcops.adminui.model.NodeNameDTO;
import com.vmware.vcops.adminui.model.casa.NodeDetail;
import com.vmware.vcops.adminui.util.web.CasaAuthenticatingRestTemplate;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cache.CacheManager;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.CachePut;
import org.springframework.stereotype.Component;

@Component
public class NodeDetailService {

    private final Logger log = LoggerFactory.getLogger(this.getClass());

    @Autowired
    CasaAuthenticatingRestTemplate restTemplate;

    @Autowired
    CacheManager cacheManager;

    @Autowired
    ClusterService clusterService;

    // this bean through its caching proxy, so that the @CachePut of cacheOnlineDataNode applies
    @Autowired
    NodeDetailService self;

    @Value("#{appProperties.casaBaseUrl}")
    private String casaBaseUrl;

    private final String nodeDetailPath = "/view/node/";

    public NodeDetail getNodeDetail(String uuid) {

        // The UUID is appended to the path as given, with no encoding.
        final String url = casaBaseUrl + nodeDetailPath + uuid;
        NodeDetail nodeDetail = restTemplate.getForObject(url, NodeDetail.class);
        // The call goes through self rather than this so the cache proxy intercepts it; a plain
        // internal call would neither store nor evict.
        self.cacheOnlineDataNode(nodeDetail);
        return nodeDetail;
    }

    /**
     * Stores the detail under its slice UUID only when it is ONLINE and has a data role. Any other
     * detail removes its slice UUID from the cache, and the detail is returned unchanged either way.
     */
    @CachePut(value = "onlineDataCache", key = "#nd.sliceUUID", condition =
            "#nd?.onlineState == T(com.vmware.vcops.adminui.model.casa.NodeDetail.OnlineState).ONLINE and #nd.role?.isData() == true")
    @CacheEvict(value = "onlineDataCache", key = "#nd.sliceUUID", condition =
            "#nd != null and !(#nd.onlineState == T(com.vmware.vcops.adminui.model.casa.NodeDetail.OnlineState).ONLINE and #nd.role?.isData() == true)")
    public NodeDetail cacheOnlineDataNode(NodeDetail nd) {
        return nd;
    }

    /**
     * A non-empty cache is used as is: if it holds one node, only that node is returned and Casa
     * is not asked about the others.
     */
    Set<NodeDetail> getOnlineDataNodes() {

        Set<NodeDetail> cached = getCachedOnlineDataNodes();
        if (!cached.isEmpty()) {
            log.debug("Online data node cache hit: {}", cached);
            return cached;
        } else {
            log.debug("Online data node cache miss. Fetching online data nodes from Casa.");
            return retrieveOnlineDataNodes();
        }
    }

    /**
     * The native cache is cast to a ConcurrentMap, so this works only while the cache manager
     * backs "onlineDataCache" with one. The values are copied into a new set, so callers get a
     * snapshot rather than a live view.
     */
    @SuppressWarnings("unchecked")
    Set<NodeDetail> getCachedOnlineDataNodes() {
        Set<NodeDetail> nodeDetails = new HashSet<NodeDetail>();
        nodeDetails.addAll(((ConcurrentMap<Object, NodeDetail>)
                cacheManager.getCache("onlineDataCache").getNativeCache()).values());
        return nodeDetails;
    }

    /**
     * Fetches every cluster node's detail, and each fetch also updates the cache. A node that
     * throws is logged and skipped, so one unreachable node doesn't lose the rest.
     */
    private Set<NodeDetail> retrieveOnlineDataNodes() {

        long start = System.nanoTime();
        Set<NodeDetail> nodeDetails = new HashSet<NodeDetail>();
        List<NodeNameDTO> nodes = clusterService.getNodeNames();
        for (NodeNameDTO node : nodes) {
            try {
                NodeDetail nd = getNodeDetail(node.getId());
                // This mirrors the cache condition. A null detail or role throws
                // NullPointerException here, which the catch below logs before moving to the next
                // node.
                if (NodeDetail.OnlineState.ONLINE.equals(nd.getOnlineState()) && nd.getRole().isData()) {
                    nodeDetails.add(nd);
                }
            } catch (RuntimeException re) {
                log.warn("Error getting node details for node: {}. {}", node, re.toString());
            }
        }
        long elapsed = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        log.debug("PERFORMANCE casa find all online data nodes execution time: {} millis.", elapsed);
        return nodeDetails;
    }

    /**
     * Addresses are gathered in a set, so nodes that report the same slice address yield one
     * entry.
     */
    Set<String> getOnlineDataNodeAddrs() {
        Set<String> addrs = new HashSet<String>();
        for (NodeDetail nd : getOnlineDataNodes()) {
            addrs.add(nd.getSliceAddress());
        }
        return addrs;
    }

}
