/*
 * Exposes node statistics as JSON over HTTP, and each handler delegates straight to the injected
 * NodeStatsService. Cluster-wide routes return one entry per member, while the slice routes serve
 * a single node. The two POST slice routes are the ones NodeStatsService calls on every member
 * when it gathers collector counts. setNodeStatsService must run before any request arrives.
 */
package com.vmware.vcops.casa.suiteapi.stats;

import com.vmware.vcops.casa.suiteapi.PlatformInfoLight;

import java.util.List;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
public class NodeStatsController {

    /**
     * Set only through setNodeStatsService, and every handler dereferences it.
     */
    private NodeStatsService nodeStatsService;

    @RequestMapping(value = "/stats/counts", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public List<NodeStatCount> getAllCountsCluster() {
        return nodeStatsService.getAllCountsCluster();
    }

    @RequestMapping(value = "/stats/counts/{type}", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public List<NodeStatCount> getCountCluster(@PathVariable("type") String type) {
        // The path segment is upper-cased before the enum lookup, so "metrics" and "Metrics" both
        // select METRICS. A name that matches neither constant makes valueOf throw
        // IllegalArgumentException.
        return nodeStatsService.getCountCluster(CountType.valueOf(type.toUpperCase()));
    }
    
    @RequestMapping(value = "/clusters/info", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public PlatformInfoLight getClustersInfo() {
    	return nodeStatsService.getClustersInfo();
    }

    @RequestMapping(value = "/collector/stats/counts", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public Map<String,List<Map<String, String>>> getCollectorMetrics(String[] metricsNames, String[] propsNames) throws InterruptedException {
    	return nodeStatsService.getCollectorMetricsCount(metricsNames, propsNames);
    }
    
    @RequestMapping(value = "/stats/metrics/slice/counts", method = RequestMethod.POST, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public Map<String, String> getAllMetricsCounts(@RequestBody String[] metricsNames) {
    	return nodeStatsService.getCollectorMetricCount(metricsNames);
    }
    
    @RequestMapping(value = "/stats/props/slice/counts", method = RequestMethod.POST, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public Map<String, String> getAllPropsCounts(@RequestBody String[] propsNames) {
    	return nodeStatsService.getCollectorPropertiesCount(propsNames);
    }

    /**
     * The .+ pattern keeps the whole address, dots included, in ip instead of letting Spring treat
     * the last segment as a file extension.
     */
    @RequestMapping(value = "/stats/counts/slice/{ip:.+}", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public List<StatCount> getAllCounts(@PathVariable("ip") String ip) {
        return nodeStatsService.getAllCounts(ip);
    }

    @RequestMapping(value = "/stats/counts/{type}/slice/{ip:.+}", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public StatCount getCount(@PathVariable("type") String type, @PathVariable("ip") String ip) {
        return nodeStatsService.getCount(CountType.valueOf(type.toUpperCase()), ip);
    }
    
    public NodeStatsService getNodeStatsService()
    {
        return nodeStatsService;
    }

    public NodeStatsController setNodeStatsService(NodeStatsService nodeStatsService)
    {
        this.nodeStatsService = nodeStatsService;
        return this;
    }
}
