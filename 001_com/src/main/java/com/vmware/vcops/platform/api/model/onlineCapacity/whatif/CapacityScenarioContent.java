/*
 * Describes a capacity scenario as a server count plus a single ServerConfig. ServerConfig
 * identifies a server either by key alone or by explicit cpu, cores, sockets, memory, storage and
 * cost values. The key constructor leaves the specs unset, and the spec constructor leaves the key
 * null.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity.whatif;

import java.io.Serializable;

public class CapacityScenarioContent extends ScenarioContent {

    private static final long serialVersionUID = 2519214082882513146L;

    /**
     * Not validated, so zero or negative counts are stored as given.
     */
    private int serversCount;
    private ServerConfig serverConfig;

    public CapacityScenarioContent(int serversCount, ServerConfig serverConfig) {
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
     * Has getters only, so its values come from whichever constructor built it.
     */
    public static class ServerConfig implements Serializable {

        private static final long serialVersionUID = 4133911596699984554L;

        private String serverConfigKey;
        private double cpu;
        private Long coresCount;
        private Long socketsCount;
        private double memory;
        private Double storage;
        private Double cost;

        public ServerConfig() {
        }

        /**
         * Key-only form: cpu and memory stay 0.0 and the boxed specs stay null.
         */
        public ServerConfig(String serverConfigUID) {
            this.serverConfigKey = serverConfigUID;
        }

        /**
         * Spec form sets the key to null explicitly, so a null getServerConfigKey() marks a config
         * that was built from specs or built empty.
         */
        public ServerConfig(double cpu, Long coresCount, Long socketsCount, double memory, Double storage, Double cost) {
            this.serverConfigKey = null;
            this.cpu = cpu;
            this.coresCount = coresCount;
            this.socketsCount = socketsCount;
            this.memory = memory;
            this.storage = storage;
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

        public Double getStorage() {
            return storage;
        }

        public Double getCost() {
            return cost;
        }
    }
}
