/*
 * Chained bean for one node entry in the admin UI: each setter returns this, so a whole entry can
 * be filled in a single expression. The strings stay null and webServer stays false until they are
 * set.
 */
package com.vmware.vcops.adminui.model;

/**
 * A cluster node as the admin UI lists it.
 */
public class NodeNameDTO {

    private String id;
    private String nodeName;
    private String nodeAddress;
    /**
     * False unless set explicitly, so an entry that is never marked does not count as the web
     * server.
     */
    private boolean webServer;

    public String getId() {
        return id;
    }

    public NodeNameDTO setId(String id) {
        this.id = id;
        return this;
    }

    public String getNodeName() {
        return nodeName;
    }

    public NodeNameDTO setNodeName(String nodeName) {
        this.nodeName = nodeName;
        return this;
    }

    public String getNodeAddress() {
        return nodeAddress;
    }

    public NodeNameDTO setNodeAddress(String nodeAddress) {
        this.nodeAddress = nodeAddress;
        return this;
    }

    /**
     * True for the node that serves this admin UI.
     */
    public boolean isWebServer() {
        return webServer;
    }

    public NodeNameDTO setWebServer(boolean webServer) {
        this.webServer = webServer;
        return this;
    }
}
