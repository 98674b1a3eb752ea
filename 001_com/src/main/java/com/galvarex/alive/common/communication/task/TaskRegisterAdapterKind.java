/*
 * Task that asks a collector to register an adapter kind by key, with a flag for handling
 * multi-collection, and passes itself to the handler's registerAdapterKind method.
 */
package com.galvarex.alive.common.communication.task;

public class TaskRegisterAdapterKind extends Task {
    private static final long serialVersionUID = -4501714637805226734L;

    private final String adapterKindKey;
    /**
     * Boxed, because the constructor taking a Task leaves it null while the request constructor
     * autoboxes its boolean. Callers of getHandleMultiCollection must therefore allow for null.
     */
    private final Boolean handleMultiCollection;

    public TaskRegisterAdapterKind(int collectorId, String adapterKindKey, boolean handleMultiCollection) {
        super(collectorId);
        this.adapterKindKey = adapterKindKey;
        this.handleMultiCollection = handleMultiCollection;
    }

    public TaskRegisterAdapterKind(Task task) {
        super(task);
        this.adapterKindKey = null;
        this.handleMultiCollection = null;
    }

    @Override
    public String getName() {
        return "Register adapter kind";
    }

    @Override
    public void processTask(ITaskHandler handler) {
        handler.registerAdapterKind(this);
    }

    public String getAdapterKindKey() {
        return adapterKindKey;
    }
    
    public Boolean getHandleMultiCollection() {
        return handleMultiCollection;
    }
}
