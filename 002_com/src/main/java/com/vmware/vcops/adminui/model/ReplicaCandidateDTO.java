/*
 * Converts a replica candidate into the address, name and primary role key that the UI lists for
 * each candidate node.
 */
package com.vmware.vcops.adminui.model;

import com.vmware.vcops.adminui.model.casa.ReplicaCandidate;
import com.vmware.vcops.adminui.model.casa.Role;

import java.util.Set;

public class ReplicaCandidateDTO {

    String nodeIpAddress;
    String nodeName;
    RoleKey clusterRoleKey;

    /**
     * Factory method to create a new ReplicaCandidateDTO instance, fill it with data from a ReplicaCandidate,
     * and return it.
     *
     * @param candidate the ReplicaCandidate to use for population
     *
     * @return a populated ReplicaCandidateDTO object
     */
    public static ReplicaCandidateDTO valueOf(ReplicaCandidate candidate) {
        // A null candidate is refused outright instead of yielding an empty DTO.
        if (candidate == null) {
            throw new IllegalArgumentException("Cannot create ReplicaCandidateDTO from null");
        }
        // The candidate's role set is recast as boolean flags on a Role so that
        // RoleKey.stringValue can pick one key. It checks replica first, then admin, remote
        // collector and data, and falls back to none. For a candidate holding DATA and ADMIN the
        // key is ADMIN; for one holding nothing, it is none.
        Set<ReplicaCandidate.Role> roles = candidate.getRoles();
        Role role = new Role()
                .setData(roles.contains(ReplicaCandidate.Role.DATA))
                .setAdmin(roles.contains(ReplicaCandidate.Role.ADMIN))
                .setReplica(roles.contains(ReplicaCandidate.Role.REPLICA))
                .setRemoteCollector(roles.contains(ReplicaCandidate.Role.REMOTE_COLLECTOR))
                .setOneWayRemoteCollector(roles.contains(ReplicaCandidate.Role.ONE_WAY_REMOTE_COLLECTOR));

        // Only the first matching role survives in the DTO; the others are dropped.
        ReplicaCandidateDTO dto = new ReplicaCandidateDTO()
                .setNodeIpAddress(candidate.getAddress())
                .setNodeName(candidate.getName())
                .setClusterRoleKey(RoleKey.stringValue(role));
        return dto;
    }

    public String getNodeIpAddress() {
        return nodeIpAddress;
    }

    public ReplicaCandidateDTO setNodeIpAddress(String nodeIpAddress) {
        this.nodeIpAddress = nodeIpAddress;
        return this;
    }

    public String getNodeName() {
        return nodeName;
    }

    public ReplicaCandidateDTO setNodeName(String nodeName) {
        this.nodeName = nodeName;
        return this;
    }

    public RoleKey getClusterRoleKey() {
        return clusterRoleKey;
    }

    public ReplicaCandidateDTO setClusterRoleKey(RoleKey clusterRoleKey) {
        this.clusterRoleKey = clusterRoleKey;
        return this;
    }
}
