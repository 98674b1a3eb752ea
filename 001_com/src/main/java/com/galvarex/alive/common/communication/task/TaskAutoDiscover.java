/*
 * Wraps a DiscoveryResult for dispatch to a task handler, in both the request and the response
 * form. The response constructor takes a separate result rather than reusing the one held by the
 * given task. getDetails turns the result into a one-line summary of counts.
 */
package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.adapter3.DiscoveryResult;

public class TaskAutoDiscover extends Task {

    private static final long serialVersionUID = 962414675107888373L;

    private final DiscoveryResult discoveryResult;

    public TaskAutoDiscover(int collectorId, DiscoveryResult discResult) {
        super(collectorId);
        this.discoveryResult = discResult;
    }

    public TaskAutoDiscover(TaskAutoDiscover task, DiscoveryResult discResult) {
        super(task);
        this.discoveryResult = discResult;
    }

    @Override
    public String getName() {
        return "Auto Discover";
    }

    @Override
    public void processTask(ITaskHandler taskHandler) {
        taskHandler.handleAutoDiscover(this);
    }

    public DiscoveryResult getDiscoveryResult() {
        return discoveryResult;
    }

    @Override
    public String getDetails() {
        // Builds text such as {Adapter instance ID: 7, Adapter kind: 'K', Number of resource
        // kinds: 2, Number of resources: 5, Relationship items count: 3}. It reads discoveryResult
        // and its relationships directly, so both must be non-null when this is called.
        StringBuilder taskDetails = new StringBuilder();
        taskDetails.append("{");
        taskDetails.append("Adapter instance ID: ").append(discoveryResult.getAdapterInstResourceId());
        taskDetails.append(", Adapter kind: '").append(discoveryResult.getAdapterKind()).append('\'');
        taskDetails.append(", Number of resource kinds: ").append(discoveryResult.getNumberOfResourceKinds());
        taskDetails.append(", Number of resources: ").append(discoveryResult.getNumberOfResources());
        taskDetails.append(", Relationship items count: ").append(discoveryResult.getRelationships().getRelationshipItems().size());

        // Looks up the item keyed by the result's own adapter kind. The property attribute count
        // is appended only when that item and its attribute collection both exist; otherwise the
        // summary simply closes.
        DiscoveryResult.DiscoveryResultItem discoveryResultItem = discoveryResult.getDiscoveryMap().get(discoveryResult.getAdapterKind());
        if ((discoveryResultItem != null) && (discoveryResultItem.getPropertyAttributes() != null)) {
            taskDetails.append(", Number of resource kinds with property attributes: ").append(discoveryResultItem.getPropertyAttributes().size());
        }
        taskDetails.append("}");
        return taskDetails.toString();
    }
}
