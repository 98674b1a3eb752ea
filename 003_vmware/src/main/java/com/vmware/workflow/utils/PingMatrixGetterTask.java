/*
 * Task that reports the reachability matrix gathered by an earlier CaSAPingTask instead of
 * measuring anything itself. run returns true at once. waitForCompletion polls every 200 ms for
 * the local finish event, then sets the response body by calling collectData on the parent
 * workflow. getMatrixFromWorkflow finds the ping task on a PingWorkflow or CASupportWorkflow and
 * reads the node-wide results cached on each known node. collectData serializes that matrix as a
 * JSON object keyed by node IP.
 */
package com.vmware.workflow.utils;

import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.AbstractNode;
import com.vmware.workflow.common.CommonTask;
import com.vmware.workflow.common.Event;
import com.vmware.workflow.common.GeneralDocument;
import com.vmware.workflow.common.IParent;
import com.vmware.workflow.common.Task;
import com.vmware.workflow.common.Workflow;
import com.vmware.workflow.common.netty.NettyNode;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PingMatrixGetterTask extends CommonTask {
	private static final Logger logger = LoggerFactory.getLogger(PingMatrixGetterTask.class);

	public PingMatrixGetterTask() {
		super();
	}

	public <T extends AbstractCommon & IParent> PingMatrixGetterTask(T parent, String handlerName, String version)
			throws Exception {
		super(parent, handlerName, version);
	}

	public <T extends AbstractCommon & IParent> PingMatrixGetterTask(T parent, String handlerName, String version, Set<AbstractNode> knownNodes)
			throws Exception {
			super(parent, handlerName, version, knownNodes);
	}

	/**
	 * The result maps each node IP to that node's map of Boolean results. The inner maps are the
	 * same objects found in the event documents.
	 */
	public static Map<String, Map<String, Boolean>> getMatrixFromWorkflow(Workflow wf) {
		CaSAPingTask ft = null;
		if (wf instanceof PingWorkflow) {
			ft = ((PingWorkflow) wf).getCasaPingTask();
		} else if (wf instanceof CASupportWorkflow) {
			ft = ((CASupportWorkflow) wf).getCasaPingTask();
		}

		// Any other workflow type, or a workflow whose ping task is not set, yields an empty
		// matrix.
		if (ft == null) {
			return new HashMap<String, Map<String, Boolean>> ();
		}

		Map<String, Map<String, Boolean>> pingMatrix = new HashMap<String, Map<String, Boolean>>();
		Map<String, Boolean> nodeSpecMatrix;

		// gather all results into one document
		Event evt;
		GeneralDocument doc;
		// A node is skipped if it has no cached task, no EXECUTION_FINISHED_ON_ALL_NODES event, no
		// document, or no Map under its IP. The matrix therefore holds only nodes whose results
		// arrived.
		for (AbstractNode node : AbstractNode.getAllNodes()) {
			Task tsk = node.getCachedTask(ft);
			if (tsk == null) {
				continue;
			}

			evt = tsk.getEventByType(Event.EventType.EXECUTION_FINISHED_ON_ALL_NODES);
			if (evt == null) {
				continue;
			}

			doc = evt.getDocument();
			if (doc == null) {
				continue;
			}
			
			// Each node's results are stored in the document under the node's own IP. The node is
			// cast to NettyNode without a check, so every node that reaches this line must be one.
			Object mapObj = doc.getProperty(((NettyNode) node).getIp());
			if (!(mapObj instanceof Map)) {
				continue;
			}
			
			nodeSpecMatrix = (Map<String, Boolean>)mapObj;			
			pingMatrix.put(((NettyNode)node).getIp(), nodeSpecMatrix);
		}
		
		return pingMatrix;
	}
	
	public static String collectData(Workflow wf) {
		Map<String, Map<String, Boolean>> pingMatrix = getMatrixFromWorkflow(wf);

		JSONObject jdoc = new JSONObject();
		// If building the entry for one node throws a JSONException, the error is logged and that
		// node is left out; the other nodes are still written.
		for (String node : pingMatrix.keySet()) {
			try {
				jdoc.put(node, pingMatrix.get(node));
			} catch (JSONException e) {
				logger.error("Error building response object for node " + node + " : " + e.toString());
			}			
		}
		return jdoc.toString();
	}
	
	@Override
	public void waitForCompletion() throws Exception {

		while (getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL).getStatus() != Event.EventStatus.SET) {
			Thread.sleep(200);
		}

		// Runs after the local finish event is set and reads whatever results are cached at that
		// moment.
		this.setResponseBody(collectData((Workflow)getParent()));
	}

	@Override
	public Boolean run() {
		// nothing running - since data is already collected we just need to trigger
		// the event and we are done
		
		return true;
	}
}
