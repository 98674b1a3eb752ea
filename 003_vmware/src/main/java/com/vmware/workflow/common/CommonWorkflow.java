/*
 * Builds the default workflow of HTTP endpoint tasks and brings a node up around it. boot starts
 * the local Netty node's service and waits until it reports started. It then calls
 * CREATE_DEFAULT_WORKFLOW and, if that returned a workflow, INITIALIZE_WORKFLOWS with it as
 * parent. The default workflow holds an empty task plus status, create, execute, register and
 * timeout-change tasks, each bound to a POST endpoint and gated on the empty task finishing
 * locally. INITIALIZE_WORKFLOWS creates the workflows named in the WFSTART system property under
 * the default one, then executes and starts them.
 */
package com.vmware.workflow.common;

import com.vmware.workflow.common.netty.NettyNode;
import com.vmware.workflow.utils.CASupportWorkflow;
import com.vmware.workflow.utils.CommonChangeTimeoutTask;
import com.vmware.workflow.utils.CommonCreateTask;
import com.vmware.workflow.utils.CommonCreateWorkflow;
import com.vmware.workflow.utils.CommonEmptyTask;
import com.vmware.workflow.utils.CommonExecuteTasks;
import com.vmware.workflow.utils.CommonStatusTask;
import com.vmware.workflow.utils.casa.BouncyCastleCertGenWorkflow;
import com.vmware.workflow.utils.netty.CommonMapNettyVM;

import io.netty.handler.codec.http.HttpMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * PROPERTIES TO SUPPORT
 * 
 * WFSTART - comma separated workflow ids. Workflow objects created
 * for such ids are executed and started on boot.
 */
public class CommonWorkflow extends AbstractRemoteWorkflow
			implements IStartup {

	private static final Logger logger = LoggerFactory.getLogger(CommonWorkflow.class);
	private static final String DPROC = "DPROC_";
	public static Map<String, String> PROPS = new HashMap<String, String>();
	
	/**
	 * Returns the status workflow cf, not the root b; b is used only as cf's parent. Any exception
	 * during construction is logged and null is returned, which boot checks for.
	 */
	public static CommonWorkflow CREATE_DEFAULT_WORKFLOW() {
		try {
			CommonWorkflow b = new CommonWorkflow( "CommonDeaultWorkflow" );
			
			CommonWorkflow cf = new CommonWorkflow(b, "CommonStatusWorkflow", 
					AbstractNode.GET_LOCAL_NODE().getNodeSpecUuid(),
					"0.0");
			
			// The empty task is the common gate: every endpoint task below depends on its
			// EXECUTION_FINISHED_LOCAL event reaching SET, so none of them runs before it finishes
			// locally.
			CommonEmptyTask cet = new CommonEmptyTask(cf, "EmptyStatusTask", "0.0");

			logger.info("Status Task Creation Started");

			CommonStatusTask statusTask = new CommonStatusTask(cf, "CommonStatusTask");
			statusTask.addEndpoint("/tasks/status");
			statusTask.addHttpMethod(HttpMethod.POST);
			statusTask.setMultiNodeExecution(false);
			// setInsecure(true) is applied only to the two status tasks, not to the create,
			// execute, register or timeout tasks.
			statusTask.setInsecure(true);
			statusTask.addDependency(cet.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL),
					Event.EventStatus.SET);

			logger.info("Status Task Creation Completed");
			logger.info("Status Workflow Creation Started");

			CommonStatusTask statusWorkflow = new CommonStatusTask(cf, "CommonStatusWorkflow1");
			// Same task class as the one above; this instance differs by setCl(Workflow.class) and
			// its /workflows/status path.
			statusWorkflow.setCl(Workflow.class);
			statusWorkflow.addEndpoint("/workflows/status");
			statusWorkflow.addHttpMethod(HttpMethod.POST);
			statusWorkflow.setMultiNodeExecution(false);
			statusWorkflow.setInsecure(true);
			statusWorkflow.addDependency(cet.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL), Event.EventStatus.SET);

			logger.info("Status Workflow Creation Completed");
			logger.info("Task Creator Creation Started");

			CommonCreateTask createTsk = new CommonCreateTask(cf, "DefalutTaskCreator", "0.0");
			createTsk.addEndpoint("/tasks/create");
			createTsk.addHttpMethod(HttpMethod.POST);
			createTsk.setMultiNodeExecution(false);
			createTsk.addDependency(cet.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL),
					Event.EventStatus.SET);

			logger.info("Task Creator Creation Completed");
			logger.info("Workflow Creator Creation Started");

			CommonCreateWorkflow createWf = new CommonCreateWorkflow(cf, "DefalutWorkflowCreator", "0.0");
			createWf.addEndpoint("/workflows/create");
			createWf.addHttpMethod(HttpMethod.POST);
			createWf.setMultiNodeExecution(false);
			createWf.addDependency(cet.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL),
					Event.EventStatus.SET);

			logger.info("Workflow Creator Creation Completed");
			logger.info("Task Executor Creation Started");

			CommonExecuteTasks executeTsk = new CommonExecuteTasks(cf, "DefalutTaskExecutor", "0.0");
			executeTsk.addEndpoint("/tasks/execute");
			executeTsk.addHttpMethod(HttpMethod.POST);
			executeTsk.setMultiNodeExecution(false);
			executeTsk.addDependency(cet.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL),
					Event.EventStatus.SET);

			logger.info("Task Executor Creation Completed");
			logger.info("Node Registrator Creation Started");

			CommonMapNettyVM registerTsk = new CommonMapNettyVM(cf, "DefalutNodeRegistrator", "0.0");
			registerTsk.addEndpoint("/tasks/register");
			registerTsk.addHttpMethod(HttpMethod.POST);
			registerTsk.setMultiNodeExecution(false);
			registerTsk.addDependency(cet.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL),
					Event.EventStatus.SET);

			logger.info("Node Registrator Creation Completed");
			logger.info("Timeout Changer Creation Started");

			CommonChangeTimeoutTask changeTimeoutTask = new CommonChangeTimeoutTask(cf, "DefalutTimeoutChanger", "0.0");
			changeTimeoutTask.addEndpoint("/tasks/change/timeout");
			changeTimeoutTask.addHttpMethod(HttpMethod.POST);
			changeTimeoutTask.setMultiNodeExecution(false);
			changeTimeoutTask.addDependency(cet.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL),
					Event.EventStatus.SET);

			logger.info("Timeout Changer Creation Completed");

			return cf;
		} catch (Exception ex) {
			// Failures are logged at info level only, with the exception's toString and no stack
			// trace.
			logger.info(ex.toString());
			return null;
		}
	}
	
	public CommonWorkflow() {
	}
	
	/**
	 * Root constructor: no parent, the local node's spec uuid and version "0.0".
	 */
	public CommonWorkflow(String uuid) throws Exception {
		super(null, uuid, 
				AbstractNode.GET_LOCAL_NODE().getNodeSpecUuid(), "0.0");
	}
	
	public CommonWorkflow(IParent ob, String uuid, 
			String nodeSpecUid, String version) throws Exception {
		super(ob, uuid, nodeSpecUid, version);
	}

	@Override
	public void boot(Integer port) {
		
		logger().info("Booting " + this.getClass().getCanonicalName() );
		
		int TO = 1000;
		// A null or negative port falls back to NettyNode.DEFAULT_PORT(); zero is passed through
		// unchanged.
		if(null == port || port < 0) {
			port = NettyNode.DEFAULT_PORT();
		}
		NettyNode node = NettyNode.GET_LOCAL_NETTY_NODE(port);
		
		try {
			
			// A failed start is logged and boot returns without waiting for the service.
			try {
				if(!node.isServiceStarted()) {
					node.startService();
				}
			} catch ( Exception ex ) {
				logger.error(ex.toString());
				return;
			}
			
			// Polls once a second with no upper bound, so boot returns only once the service
			// reports started. An interrupt is logged, the flag restored, and boot returns.
			while(!node.isServiceStarted()) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ex) {
					logger.error(ex.getLocalizedMessage());
					Thread.currentThread().interrupt();
					return;
				}
			}
			
			// Reached only after the loop above has seen the node's service started.
			CommonWorkflow dw = CREATE_DEFAULT_WORKFLOW();
			if(null != dw) {
				CommonWorkflow.INITIALIZE_WORKFLOWS(dw);
			} else {
				logger.warn("CommonDeaultWorkflow creation has failed.");
			}
			
		} catch ( Exception ex ) {
			logger.error(ex.toString());
		}
		
	}
	
	/**
	 * Does nothing when WFSTART is unset or empty. Ids are matched exactly and case-sensitively,
	 * and unknown ids are skipped without a message. For example, WFSTART=SSL_RENEW,CASUPPORT
	 * yields three workflows: one certificate workflow and two CA support workflows.
	 */
	public static void INITIALIZE_WORKFLOWS(Workflow dw) {
		List<Workflow> wfList = new ArrayList<>();
		String wfStartList = System.getProperty("WFSTART");
		if(wfStartList!=null && !wfStartList.isEmpty()) {
			// Entries are not trimmed, so "SSL_RENEW, CASUPPORT" matches only the first id.
			String[] wfIDList = wfStartList.split(",");
			// String.split drops trailing empty strings, so a value such as "," gives an empty
			// array and the method returns here.
			if(wfIDList.length==0)
				return;

			for(String aWfIDList : wfIDList) {
				logger.info("Creating workflow with id " + aWfIDList);
				try {
					if (aWfIDList.equals("SSL_RENEW")) {
						BouncyCastleCertGenWorkflow w = new BouncyCastleCertGenWorkflow(dw, "BaseBounceCastleCertGen",
								AbstractNode.GET_LOCAL_NODE().getNodeSpecUuid(), "0.0",true);
						wfList.add(w);
					}
					else if (aWfIDList.equals("CASUPPORT")) {
						CASupportWorkflow w = new CASupportWorkflow(dw, "DefaultCASupportWorkflow",
								AbstractNode.GET_LOCAL_NODE().getNodeSpecUuid(), "0.0");
						wfList.add(w);
						// The silent copy has its own uuid, its entry endpoint extended by
						// "/silent", a "Silent" task name suffix and silent mode on.
						CASupportWorkflow wf = new CASupportWorkflow(dw, "DefaultCASupportWorkflowSilent",
								AbstractNode.GET_LOCAL_NODE().getNodeSpecUuid(), "0.0");
						wf.setEntryEndpoint(wf.getEntryEndpoint() + "/silent");
						wf.setTasknameSuffix("Silent");
						wf.setSilent(true);
						wfList.add(wf);
					}
				} catch (Throwable ex) {
					// Catching Throwable keeps one id's failure from affecting the other ids;
					// workflows already added stay in wfList.
					logger.warn("BouncyCastleCertGenWorkflow creation has failed. " + ex.toString());
				}
			}

			for (Workflow wf : wfList) {
				if (wf == null)
					continue;
				try {
					// An execute failure is logged, but start is still attempted below; only
					// IStartableWorkflow instances are started.
					wf.execute();
				} catch (Exception e) {
					logger.warn("Failed to execute workflow");
				}
				if(wf instanceof IStartableWorkflow)
					((IStartableWorkflow) wf).start();
				else
					logger.info("BouncyCastleCertGenWorkflow not started.");
			}
		}
	}
}
