/*
 * Cluster scenario that adds serversCount servers described by a ServerConfig. A ServerConfig is
 * either a reference by key or an explicit set of CPU, cores, sockets, memory and cost values.
 * Both the count and the config stay mutable through setters, and neither is checked.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity.scenario;

import java.io.Serializable;
import java.util.UUID;

public class AddCapacityScenario extends ClusterRelatedScenario {

    private static final long serialVersionUID = -8804912333917301660L;

    private int serversCount;
    private AddCapacityScenario.ServerConfig serverConfig;

    public AddCapacityScenario(UUID id, String name, String type, long creationTime, long startDate, long endDate, UUID vcId, String vcName, UUID dcId, String dcName, UUID clusterId, String clusterName, int serversCount,
            ServerConfig serverConfig) {
        super(id, name, type, creationTime, startDate, endDate, vcId, vcName, dcId, dcName, clusterId, clusterName);
        this.serversCount = serversCount;
        this.serverConfig = serverConfig;
    }

    public int getServersCount() {
        return serversCount;
    }

    public void setServersCount(int serversCount) {
        this.serversCount = serversCount;
    }

    public ServerConfig getServerConfig() {
        return serverConfig;
    }

    public void setServerConfig(ServerConfig serverConfig) {
        this.serverConfig = serverConfig;
    }

    /**
     * Has no setters, so its values are fixed once it is built by one of the three constructors.
     */
    public static class ServerConfig implements Serializable {

        private static final long serialVersionUID = 4133911596699984554L;

        private String serverConfigKey;
        private double cpu;
        private Long coresCount;
        private Long socketsCount;
        private double memory;
        private Double cost;

        /**
         * Leaves the key and the boxed fields null and cpu and memory at 0.
         */
        public ServerConfig() {
        }

        /**
         * Key-only form: cpu and memory stay 0, and cores, sockets and cost stay null.
         */
        public ServerConfig(String serverConfigUID) {
            this.serverConfigKey = serverConfigUID;
        }

        /**
         * Explicit form: the key is set to null, and cores, sockets and cost may be passed as
         * null.
         */
        public ServerConfig(double cpu, Long coresCount, Long socketsCount, double memory, Double cost) {
            this.serverConfigKey = null;
            this.cpu = cpu;
            this.coresCount = coresCount;
            this.socketsCount = socketsCount;
            this.memory = memory;
            this.cost = cost;
        }

        public String getServerConfigKey() {
            return serverConfigKey;
        }

        public double getCpu() {
            return cpu;
        }

        public Long getCoresCount() {
            return coresCount;
        }

        public Long getSocketsCount() {
            return socketsCount;
        }

        public double getMemory() {
            return memory;
        }

        public Double getCost() {
            return cost;
        }
    }
}
