/*
 * Serves node status as JSON over two GET routes, handing each one straight to a NodeService:
 * /view/node returns the answering node's own view, and /view/node/{uuid} returns the view of the
 * node with that UUID.
 */
package com.vmware.vcops.casa.view;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class NodeController {
	private final Logger log = LoggerFactory.getLogger(getClass());
	private NodeService nodeService;

	@RequestMapping(value="/view/node", method=RequestMethod.GET,
		produces="application/json")
	@ResponseBody
	public NodeVO getNode() {
		return nodeService.getNode();
	}

	@RequestMapping(value="/view/node/{uuid}", method=RequestMethod.GET,
		produces="application/json")
	@ResponseBody
	public NodeVO getNode(@PathVariable String uuid) {
		return nodeService.getNode(uuid);
	}

	public NodeService getNodeService() {
		return nodeService;
	}

	/**
	 * Returns this so the call can be chained. It must run before any request arrives, because
	 * both handlers call nodeService directly.
	 */
	public NodeController setNodeService(NodeService nodeService) {
		this.nodeService = nodeService;
		return this;
	}
}
