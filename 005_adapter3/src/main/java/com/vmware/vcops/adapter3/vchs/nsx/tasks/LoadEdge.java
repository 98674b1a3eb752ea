/*
 * Runs the loading of one Edge as a Callable, passing the client, the edge gateway query record
 * and the collect info to Edge.load.
 */
package com.vmware.vcops.adapter3.vchs.nsx.tasks;

import com.vmware.vcloud.api.rest.schema.QueryResultEdgeGatewayRecordType;
import com.vmware.vcops.adapter3.hcm.nsx.CollectInfo;
import com.vmware.vcops.adapter3.hcm.nsx.NSXFetcher;
import com.vmware.vcops.adapter3.hcm.nsx.data.Edge;
import com.vmware.vcops.adapter3.hcm.nsx.data.NSXEnvironment;

import java.util.concurrent.Callable;

public class LoadEdge implements Callable<Edge> {
	private Edge edge;
	private NSXFetcher client;
	private QueryResultEdgeGatewayRecordType result;
	private CollectInfo collectInfo;

	public LoadEdge(NSXFetcher client, Edge edge, NSXEnvironment env, QueryResultEdgeGatewayRecordType edgeRecord, CollectInfo collectInfo) {
		this.edge = edge;
		this.client = client;
		this.result = edgeRecord;
		this.collectInfo = collectInfo;
	}

	@Override
	public Edge call() {
		try {
			this.edge.load(this.client, result, collectInfo);
		} catch (Exception e) {
			this.client.getLogger().error("Error loading edge " + this.edge.getId(), e);
		}
		return this.edge;
	}
}
