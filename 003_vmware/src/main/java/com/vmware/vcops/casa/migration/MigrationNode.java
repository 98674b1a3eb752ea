/*
 * Wraps one NettyNode and forwards every instance call to it unchanged, so migration code can use
 * a node without depending on NettyNode directly. The static methods skip the wrapped node and go
 * straight to the static registries on NettyNode, AbstractNode and AbstractBase, which look nodes
 * and objects up by uuid, ip or port. The wrapped node is the only state, and each instance method
 * reads it. The methods add no checks, conversion or ordering of their own, so every result, side
 * effect and exception comes from the NettyNode or registry call behind it.
 */
package com.vmware.vcops.casa.migration;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.workflow.common.AbstractBase;
import com.vmware.workflow.common.AbstractNode;
import com.vmware.workflow.common.ExecuteResult;
import com.vmware.workflow.common.GeneralDocument;
import com.vmware.workflow.common.InterNodeProcessor;
import com.vmware.workflow.common.Task;
import com.vmware.workflow.common.Workflow;
import com.vmware.workflow.common.netty.NettyNode;

import java.util.Map;
import java.util.Set;

public class MigrationNode {
	/**
	 * The NettyNode that every instance method forwards to; only the NettyNode constructor assigns
	 * it, and nothing changes it afterwards.
	 */
	private NettyNode node = null;
	
	public MigrationNode(String ipaddr, int port, String version) {
	}

	/**
	 * Stores the given node as is, so changes made through this wrapper show up on that same
	 * NettyNode and the other way round.
	 */
	public MigrationNode(NettyNode nettyNode) {
		node = nettyNode;
	}
	
	/**
	 * Static lookup that goes to NettyNode's virtual-node registry by uuid and never touches the
	 * wrapped node.
	 */
	public static NettyNode GET_VIRTUAL_NETTY_NODE_FROM_UUID(String uuid) {
		return NettyNode.GET_VIRTUAL_NETTY_NODE_FROM_UUID(uuid);
	}

	public void setNodeSpecUuid(String uuid) {
		node.setNodeSpecUuid(uuid);
	}

	public static Map<Integer, NettyNode> getLocalNodes() {
		return NettyNode.getLocalNodes();
	}

	public static AbstractBase getObjectByUuid(String uuid) {
		return AbstractBase.getObjectByUuid(uuid);
	}

	public NettyNode getNodeByIp(String ip) {
		return node.getNodeByIp(ip);
	}
	
	/**
	 * Hands the task to the wrapped node's cache lookup and returns whatever the node keeps for
	 * it.
	 */
	@JsonIgnore
	public Task getCachedTask(Task tsk) {
		return node.getCachedTask(tsk);
	}
	
	public String getIp() {
		return node.getIp();
	}

	public void startService() throws Exception {
		node.startService();
	}

	/**
	 * Returns the registry's set of all nodes minus the given exceptions; the overload with no
	 * argument at 188 returns the unfiltered set.
	 */
	public static Set<AbstractNode> getAllNodes(Set<AbstractNode> exceptions) {
		return NettyNode.getAllNodes(exceptions);
	}

	public String getNodeSpecUuid() {
		return node.getNodeSpecUuid();
	}

	public void sendFile(String filename) {
		node.sendFile(filename);
	}

	@JsonIgnore
	public void cacheTask(Task tsk) {
		node.cacheTask(tsk);
	}
	
	public void setVersion(String version) {
		node.setVersion(version);
	}

	public void setDocument(GeneralDocument document) {
		node.setDocument(document);
	}

	/**
	 * Returns the wrapped node's result for the request; waitForCompletion is passed through, so
	 * whether the call blocks is decided by the node.
	 */
	public boolean sendRequest(InterNodeProcessor interNodeProcessor,
			boolean waitForCompletion) {
		return node.sendRequest(interNodeProcessor, waitForCompletion);
	}

	public void setNodeUuid(String nodeUuid) {
		node.setNodeUuid(nodeUuid);
	}

	public void setBasicAuthorization(String name, String password) {
		node.setBasicAuthorization(name, password);
	}

	/**
	 * JsonIgnore on this getter and on the setter at 193 keeps the task cache map out of this
	 * wrapper's JSON form.
	 */
	@JsonIgnore
	public Map<String, Task> getCachedTasks() {
		return node.getCachedTasks();
	}

	public void stopService() throws Exception {
		node.stopService();
	}

	public String getNodeUuid() {
		return node.getNodeUuid();
	}

	public void executeTask(Task tsk) {
		node.executeTask(tsk);
	}

	@JsonIgnore
	public static Set<AbstractBase> getObjectsByType(Class cl) {
		return AbstractBase.getObjectsByType(cl);
	}

	/**
	 * Forwards to the node, which reports through the returned boolean and can also record details
	 * in the given ExecuteResult.
	 */
	public boolean validateObjectAcessibility(AbstractBase t,
			ExecuteResult result) {
		return node.validateObjectAcessibility(t, result);
	}

	public static NettyNode GET_VIRTUAL_NETTY_NODE(String ip, int port) {
		return NettyNode.GET_VIRTUAL_NETTY_NODE(ip, port);
	}

	/**
	 * Four-argument initialize that adds isClusterWideName; the three-argument overload at 202
	 * passes only uuid, nodeUuid and version.
	 */
	public void initialize(String uuid, String nodeUuid, String version,
			boolean isClusterWideName) {
		node.initialize(uuid, nodeUuid, version, isClusterWideName);
	}

	public static Set<String> GET_VIRTUAL_NODES() {
		return AbstractNode.GET_VIRTUAL_NODES();
	}

	public boolean validateNodeAcessibility(ExecuteResult result) {
		return node.validateNodeAcessibility(result);
	}

	public boolean isServiceStarted() {
		return node.isServiceStarted();
	}

	/**
	 * Overload that returns the node's boolean result and passes waitForCompletion through, unlike
	 * the void sendFile at 68.
	 */
	public boolean sendFile(String filename, boolean waitForCompletion) {
		return node.sendFile(filename, waitForCompletion);
	}

	public void executeWorkflow(Workflow workflow) {
		node.executeWorkflow(workflow);
	}

	@JsonIgnore
	public String getClusterSpecUuid() {
		return node.getClusterSpecUuid();
	}

	public boolean isObjectAccessible(String uuid) {
		return node.isObjectAccessible(uuid);
	}

	public GeneralDocument getDocument() {
		return node.getDocument();
	}

	/**
	 * Copies state from b into the wrapped node, not into this wrapper, which has no state of its
	 * own to copy.
	 */
	public void copyFrom(AbstractBase b) {
		node.copyFrom(b);
	}

	public void setBasicAuthorization(String authorization) {
		node.setBasicAuthorization(authorization);
	}
	
	public String getVersion() {
		return node.getVersion();
	}

	public static NettyNode GET_LOCAL_NETTY_NODE(int port) {
		return NettyNode.GET_LOCAL_NETTY_NODE(port);
	}
	
	public boolean isNodeAccessible()
	{
		return node.isNodeAccessible();
	}
	
	public static Set<AbstractNode> getAllNodes()
	{
		return NettyNode.getAllNodes();
	}

	@JsonIgnore
	public void setCachedTasks(Map<String, Task> cachedTasks) {
		node.setCachedTasks(cachedTasks);
	}

	public static AbstractNode GET_LOCAL_NODE() {
		return AbstractNode.GET_LOCAL_NODE();
	}

	public void initialize(String uuid, String nodeUuid, String version) {
		node.initialize(uuid,nodeUuid,version);
	}

	public boolean isLocalNode() {
		return node.isLocalNode();
	}
	
	public static AbstractNode GET_NODE_BY_UUID(String nodeUuid)
	{
		return AbstractNode.GET_NODE_BY_UUID(nodeUuid);
	}
}
