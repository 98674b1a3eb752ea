/*
 * Serves the admin UI's cluster JSON endpoints by passing each request to a service and returning
 * its result. Failures go two ways. The node list, node detail and replica candidate endpoints log
 * the error and throw a ControllerException carrying a message key, which the controller advice
 * turns into an error body. The status and resource count endpoints log the error and answer with
 * an empty collection instead.
 */
package com.vmware.vcops.adminui.controller;

import com.vmware.vcops.adminui.exception.ControllerException;
import com.vmware.vcops.adminui.model.NodeDetailDTO;
import com.vmware.vcops.adminui.model.NodeMetricsDTO;
import com.vmware.vcops.adminui.model.NodeNameDTO;
import com.vmware.vcops.adminui.model.NodeStatusDTO;
import com.vmware.vcops.adminui.model.ReplicaCandidateDTO;
import com.vmware.vcops.adminui.model.casa.NodeDetail;
import com.vmware.vcops.adminui.model.casa.ReplicaCandidate;
import com.vmware.vcops.adminui.service.ClusterService;
import com.vmware.vcops.adminui.service.NodeDetailService;
import com.vmware.vcops.adminui.service.ResourceCountService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class ClusterController {

    private final Logger log = LoggerFactory.getLogger(getClass());

    @Autowired
    private ClusterService clusterService;
    @Autowired
    private NodeDetailService nodeDetailService;
    @Autowired
    private ResourceCountService resourceCountService;

    @RequestMapping("/nodes")
    @ResponseBody
    public List<NodeNameDTO> getNodes() {
        try {
            return clusterService.getNodeNames();
        }
        catch (Exception e) {
            log.error("Error getting nodes from casa. {}", e.toString());
            throw new ControllerException("slice.list.error");
        }
    }

    @RequestMapping("/node/{uuid}")
    @ResponseBody
    public NodeDetailDTO getNodeDetail(@PathVariable String uuid) {
        try {
            // The uuid comes straight from the path; a null NodeDetail makes valueOf throw, and
            // that lands in the catch below like any service failure.
            NodeDetail nd = nodeDetailService.getNodeDetail(uuid);
            return NodeDetailDTO.valueOf(nd);
        }
        catch (Exception e) {
            log.error("Error getting node details. UUID: {}. {}", uuid, e.toString());
            throw new ControllerException("slice.info.error");
        }
    }

    @RequestMapping("/status")
    @ResponseBody
    public Set<NodeStatusDTO> getStatus() {
        try {
            return clusterService.getStatus();
        }
        catch (Exception e) {
            // Unlike the node endpoints, errors here are not rethrown, so callers cannot tell a
            // failure from a cluster with no status entries.
            log.error("Error getting cluster status from suite-api: {}", e.toString());
        }
        return Collections.emptySet();
    }

    @RequestMapping("/resource/counts")
    @ResponseBody
    public List<NodeMetricsDTO> getObjectCounts(){
        try{
            return resourceCountService.getObjectCounts();
        }
        catch (Exception e) {
            log.error("Error getting Metric and Resource counts from the suite-api {}", e.toString());
        }
        return Collections.emptyList();
    }

    @RequestMapping("/candidates")
    @ResponseBody
    public List<ReplicaCandidateDTO> getReplicaCandidates() {
        try {
            List<ReplicaCandidateDTO> results = new ArrayList<>();
            for (ReplicaCandidate candidate : clusterService.getReplicaCandidates()) {
                // Only candidates with an empty disqualification list are offered; for example, of
                // three candidates where one has a disqualification, two are returned.
                if (candidate.getDisqualifications().size() == 0) {
                    results.add(ReplicaCandidateDTO.valueOf(candidate));
                }
            }
            return results;
        }
        catch (Exception e) {
            log.error("Error getting replica candidates from casa. {}", e.toString());
            // Any failure, including one inside the loop, throws away the partial list.
            throw new ControllerException("newExpandCluserError.standard");
        }
    }
}
