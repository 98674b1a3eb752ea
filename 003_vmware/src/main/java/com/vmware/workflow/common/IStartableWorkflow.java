package com.vmware.workflow.common;

/**
 *
 * <pre>
 * Signature of Workflow "main" to be implemented in the last Workflow
 * hierarchy.
 * </pre>
 * 
 */
public interface IStartableWorkflow {

    /**
     * Start the workflow.
     */
    public void start();
}
