/*
 * Starts the local Netty node's service with WFSTART set to CASUPPORT, waits for it to come up,
 * then creates, runs and initializes the default workflow.
 */
package com.vmware.workflow.common.netty;

import com.vmware.workflow.common.CommonWorkflow;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NettyDprocCAStarter implements Runnable {

	private static final Logger logger = LoggerFactory.getLogger(
			NettyDprocCAStarter.class
	);

	private final int TO = 1000;
	/**
	 * Resolved when the starter is built; if it is null, run does nothing.
	 */
	NettyNode node = NettyNode.GET_LOCAL_NETTY_NODE(NettyNode.DEFAULT_PORT());

	@Override
	public void run() {
		if (null == node) {
			return;
		}
		try {
			try {
				System.setProperty("WFSTART", "CASUPPORT");
				node.startService();
			} catch (Exception ex) {
				logger.error(ex.toString());
				return;
			}
			// Polls once a second; an interrupt ends run before any workflow is created.
			while (!node.isServiceStarted()) {
				try {
					Thread.sleep(TO);
				} catch (InterruptedException ex) {
					logger.error(ex.toString());
					Thread.currentThread().interrupt();
					return;
				}
			}
			CommonWorkflow dw = CommonWorkflow.CREATE_DEFAULT_WORKFLOW();
			if (null != dw) {
				dw.execute();
			}
			// Called even when no default workflow was created, with dw null.
			CommonWorkflow.INITIALIZE_WORKFLOWS(dw);
		} catch (Exception ex) {
			logger.error(ex.toString());
		}
	}
}
