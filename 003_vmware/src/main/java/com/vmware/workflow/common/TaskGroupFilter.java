package com.vmware.workflow.common;

// decides whether a task is to be processed
public interface TaskGroupFilter{
    /**
     * true means process the object, and false skips it.
     */
    public Boolean filter(Object ot);
}
