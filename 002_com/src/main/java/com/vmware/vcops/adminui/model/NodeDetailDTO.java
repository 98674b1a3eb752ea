/*
 * Flattens a NodeDetail from the cluster service into a plain object for the UI, copying slice
 * identity, online state, build data, role and disk-space flag. The valueOf factory fills it
 * through setters that return the object itself, so the calls chain.
 */
package com.vmware.vcops.adminui.model;

import com.vmware.vcops.adminui.model.casa.BuildInfo;
import com.vmware.vcops.adminui.model.casa.NodeDetail;

public class NodeDetailDTO {

    String id;
    String name;
    String address;
    String state;
    /**
     * The node's primary role, chosen by RoleKey from the node's role flags; it is null when the
     * node has no role.
     */
    RoleKey clusterRoleKey;
    String buildNumber;
    String version;
    String deployedUsing;
    Boolean hasDiskSpace;

    /**
     * Factory method to create a new NodeDetailDTO instance, fill it with data from a NodeDetail,
     * and return it.
     *
     * @param node the NodeDetail to use for population
     *
     * @return a populated NodeDetailDTO object
     */
    public static NodeDetailDTO valueOf(NodeDetail node) {
        if (node == null) {
            throw new IllegalArgumentException("Cannot create NodeDetailDTO from null");
        }
        // The online state is turned into a string with toString, so the node must carry one.
        NodeDetailDTO dto = new NodeDetailDTO()
                .setId(node.getSliceUUID())
                .setName(node.getSliceName())
                .setAddress(node.getSliceAddress())
                .setState(node.getOnlineState().toString());

        BuildInfo buildInfo = node.getBuildInfo();
        // Without build info, the build number, version and deployedUsing stay null.
        if (buildInfo != null) {
            // deployedUsing maps isVa three ways: true gives OVF, false gives IAM, and a missing
            // value stays null rather than defaulting to either.
            dto.setBuildNumber(buildInfo.buildNumber)
                    .setVersion(buildInfo.releaseNumber)
                    .setDeployedUsing(buildInfo.isVa == null ? null : (buildInfo.isVa ? "OVF" : "IAM"));
        }
        // A missing role leaves clusterRoleKey null, unlike a role with no flags set, which
        // RoleKey maps to none.
        if (node.getRole() != null) {
            dto.setClusterRoleKey(RoleKey.stringValue(node.getRole()));
        }
        // The disk-space flag is copied as a Boolean, so null passes through unchanged.
        dto.setHasDiskSpace(node.getHasDiskSpace());
        return dto;
    }

    public String getId() {
        return id;
    }

    public NodeDetailDTO setId(String id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public NodeDetailDTO setName(String name) {
        this.name = name;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public NodeDetailDTO setAddress(String address) {
        this.address = address;
        return this;
    }

    public String getState() {
        return state;
    }

    public NodeDetailDTO setState(String state) {
        this.state = state;
        return this;
    }

    public RoleKey getClusterRoleKey() {
        return clusterRoleKey;
    }

    public NodeDetailDTO setClusterRoleKey(RoleKey roleKey) {
        this.clusterRoleKey = roleKey;
        return this;
    }

    public String getBuildNumber() {
        return buildNumber;
    }

    public NodeDetailDTO setBuildNumber(String buildNumber) {
        this.buildNumber = buildNumber;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public NodeDetailDTO setVersion(String version) {
        this.version = version;
        return this;
    }

    public String getDeployedUsing() {
        return deployedUsing;
    }

    public NodeDetailDTO setDeployedUsing(String deployedUsing) {
        this.deployedUsing = deployedUsing;
        return this;
    }

    public Boolean getHasDiskSpace() {
        return hasDiskSpace;
    }

    public NodeDetailDTO setHasDiskSpace(Boolean hasDiskSpace) {
        this.hasDiskSpace = hasDiskSpace;
        return this;
    }
}
