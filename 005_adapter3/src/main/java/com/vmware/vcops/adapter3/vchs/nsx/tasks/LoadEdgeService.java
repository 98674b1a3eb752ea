/*
 * Runs the loading of one EdgeService as a Callable, handing the client, collect info and service
 * status string to EdgeService.load.
 */
package com.vmware.vcops.adapter3.vchs.nsx.tasks;

import com.vmware.vcops.adapter3.hcm.nsx.CollectInfo;
import com.vmware.vcops.adapter3.hcm.nsx.NSXFetcher;
import com.vmware.vcops.adapter3.hcm.nsx.data.EdgeService;

import java.util.concurrent.Callable;

public class LoadEdgeService implements Callable<EdgeService> {
	EdgeService edgeService;
	NSXFetcher client;
	CollectInfo collectInfo;
	String serviceStatus;

	public LoadEdgeService(NSXFetcher client, EdgeService edgeService, CollectInfo collectInfo, String service_status) {
		this.client = client;
		this.edgeService = edgeService;
		this.collectInfo = collectInfo;
		this.serviceStatus = service_status;
	}

	@Override
	public EdgeService call() {
		try {
			this.edgeService.load(client, collectInfo, serviceStatus);
		} catch (Exception e) {
			this.client.getLogger().error("Error loading edge service " + this.edgeService.getId());
		}
		return this.edgeService;
	}
}
