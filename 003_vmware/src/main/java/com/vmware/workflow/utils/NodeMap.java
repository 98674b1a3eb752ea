/*
 * Holds the set of cluster nodes and answers lookups over it by linear scan: each finder walks the
 * set and returns the first node whose uuid, role, address or name equals the argument, or null
 * when none does. The backing HashSet has no defined iteration order, so when several nodes share
 * a value, which one is returned is not fixed. Region queries either build a fresh set or read the
 * region of the node whose role is MASTER. getWitnessNode reuses the role finder with WITNESS_ID
 * as the role.
 */
package com.vmware.workflow.utils;

import com.vmware.workflow.common.NodeInfo;

import java.util.HashSet;
import java.util.Set;

public class NodeMap extends HashSet<NodeInfo> {
    public static final String REGION_A_ID = "REGION_A";
    public static final String REGION_B_ID = "REGION_B";
    public static final String WITNESS_ID = "WITNESS";

    /**
     * A null argument never matches, because equals(null) is false. The null check on the node's
     * own field keeps nodes without a uuid from throwing.
     */
    public NodeInfo findNodeByUuid(String value) {
        for (NodeInfo nd : this) {
            if (nd.getUuid() != null && nd.getUuid().equals(value)) {
                return nd;
            }
        }
        return null;
    }

    public NodeInfo findNodeByRole(String value) {
        for (NodeInfo nd : this) {
            if (nd.getRole() != null && nd.getRole().equals(value)) {
                return nd;
            }
        }
        return null;
    }

    public NodeInfo findNodeByAddress(String value) {
        for (NodeInfo nd : this) {
            if (nd.getAddress() != null && nd.getAddress().equals(value)) {
                return nd;
            }
        }
        return null;
    }

    public NodeInfo findNodeByName(String value) {
        for (NodeInfo nd : this) {
            if (nd.getName() != null && nd.getName().equals(value)) {
                return nd;
            }
        }
        return null;
    }

    public String findMasterRegion() {
        for (NodeInfo nd : this) {
            if (nd.getRole() != null && nd.getRole().equals("MASTER")) {
                return nd.getRegion();
            }
        }
        return null;
    }

    /**
     * Returns a new set, so changing it does not alter this map. An unknown or null region gives
     * an empty set.
     */
    public Set<NodeInfo> getNodesByRegion(String region) {
        Set<NodeInfo> result = new HashSet<>();
        for (NodeInfo nd : this) {
            if (nd.getRegion() != null && nd.getRegion().equals(region)) {
                result.add(nd);
            }
        }
        return result;
    }

    public NodeInfo getWitnessNode() {
        return findNodeByRole(WITNESS_ID);
    }

    /**
     * Duplicate addresses collapse into one entry. A node without an address contributes a null
     * element, which HashSet accepts.
     */
    public Set<String> getIpAddresses() {
        Set<String> result = new HashSet<>();
        for (NodeInfo nd : this) {
            result.add(nd.getAddress());
        }
        return result;
    }
}
