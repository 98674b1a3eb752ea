/*
 * Exposes three read-only JSON GET endpoints: the cluster status view, the detailed cluster view
 * and the cluster configuration. Each one hands the request to an injected service and returns
 * that service's result unchanged.
 */
package com.vmware.vcops.casa.view;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class ClusterViewController {
	private Logger log = LoggerFactory.getLogger(getClass());

	private ClusterViewService clusterViewService;

	private DetailClusterViewService detailClusterViewService;

	/**
	 * Returns one SliceStatusVO per slice, holding the online state, role status and Analytics
	 * status that ClusterViewService gathers.
	 */
	@RequestMapping(value = "/view/cluster", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public Collection<SliceStatusVO> clusterView() {	
		Collection<SliceStatusVO> sliceVOs = clusterViewService.getClusterView();
		return sliceVOs;
	}

	/**
	 * Returns the detailed per-slice view, which also carries build info and stat counts.
	 */
	@RequestMapping(value = "/view/cluster/detail", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public Collection<SliceStatusDetailVO> clusterDetailView() {
		Collection<SliceStatusDetailVO> sliceDetailVOs = detailClusterViewService.getDetailClusterView();
		return sliceDetailVOs;
	}

	/**
	 * Exceptions from the configuration fan-out propagate to the caller unchanged.
	 */
	@RequestMapping(value = "/cluster/config", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public ClusterConfigVO configClusterCasa() throws Exception {
	 
		return clusterViewService.clusterConfigView();
	}

	public ClusterViewService getClusterViewService() {
		return clusterViewService;
	}

	public ClusterViewController setClusterViewService(ClusterViewService clusterViewService) {
		this.clusterViewService = clusterViewService;
		return this;
	}
	public DetailClusterViewService getDetailClusterViewService() {
		return detailClusterViewService;
	}

	public ClusterViewController setDetailClusterViewService(
			DetailClusterViewService detailClusterViewService) {
		this.detailClusterViewService = detailClusterViewService;
		return this;
	}

}
