/*
 * Asks a task handler to create an adapter instance resource for an adapter kind key and returns
 * the new resource's id. The request holds only the key, with a null id. The response, built from
 * any task, holds only the id, so getAdapterKindKey returns null on it.
 */
package com.galvarex.alive.common.communication.task;

public class TaskCreateAIResource extends Task {

    private static final long serialVersionUID = -467402555359674261L;

    private final String adapterKindKey;
    private final Integer aiResourceId;

    public TaskCreateAIResource(int collectorId, String adapterKindKey) {
        super(collectorId);
        this.adapterKindKey = adapterKindKey;
        this.aiResourceId = null;
    }

    // used for response
    public TaskCreateAIResource(Task task, Integer aiResourceId) {
        super(task);
        this.adapterKindKey = null;
        this.aiResourceId = aiResourceId;
    }

    public String getName() {
        return "Add new adapter Instance Resource";
    }

    public void processTask(ITaskHandler taskHandler) {
        taskHandler.handleCreateAIResource(this);
    }

    public String getAdapterKindKey() {
        return adapterKindKey;
    }

    /**
     * @return the aiResourceId
     */
    public Integer getAiResourceId() {
        return aiResourceId;
    }
}
