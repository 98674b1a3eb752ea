package com.vmware.workflow.common;

/**
 * Container to transport serialized objects between nodes.
 */
public class TXClass {
    /**
     * UUID of transported object.
     */
    public String uuid = null;

    /**
     * Name of the Java class.
     */
    public String className = null;

    /**
     * Transported object in JSON format.
     */
    public String obj = null;

    /**
     * UUID of the node. The custom variable for nodes only.
     */
    public String nodeUuid = null;

    /**
     * UUID of the parent.
     */
    public String parentUuid = null;

    /**
     * JSON string of the parent.
     */
    public String parentBody = null;
}
