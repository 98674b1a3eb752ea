/*
 * Declares the cluster contract: a class-wide map of local and remote virtual nodes shared by
 * every subclass, plus abstract operations to sync, run a workflow or task by spec uuid, and add
 * nodes.
 */
package com.vmware.workflow.common;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class AbstractCluster {

    // local and remote virtual nodes
    protected static Map<String, AbstractNode> CLUSTER_NODES = new HashMap<>();

    public abstract boolean sync();

    public abstract GeneralDocument getDocument();

    public abstract Set<ExecuteResult> executeWorkflow(String workflowSpecUUID);

    public abstract ExecuteResult executeTask(String taskSpecUUID);

    public abstract void addNode(String nodeUUID, AbstractNode node);
}
