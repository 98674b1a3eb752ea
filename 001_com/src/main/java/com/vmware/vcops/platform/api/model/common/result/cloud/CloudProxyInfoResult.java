/*
 * Reports per-proxy details as a platform result: a string-keyed map of CloudProxyInfo values,
 * each carrying upgrade state, network address, CPU and memory figures, OVA version, creation time
 * and collector state. Unlike CloudProxyCaSaInfoResult, every field is supplied through the one
 * constructor, and each can be changed later through setters. All numeric fields are boxed, so any
 * of them may be null.
 */
package com.vmware.vcops.platform.api.model.common.result.cloud;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.model.common.info.CollectorStateInfo;

import java.io.Serializable;
import java.util.Map;

public class CloudProxyInfoResult extends PlatformResult {

    private static final long serialVersionUID = 7425782353697600869L;
    /**
     * Null until setCloudProxies is called.
     */
    private Map<String, CloudProxyInfo> cloudProxies;

    public Map<String, CloudProxyInfo> getCloudProxies() {
        return cloudProxies;
    }

    public void setCloudProxies(Map<String, CloudProxyInfo> cloudProxies) {
        this.cloudProxies = cloudProxies;
    }

    public static class CloudProxyInfo implements Serializable {

        private static final long serialVersionUID = -4252601388198380161L;

        private String upgradeState;
        private String ip;
        private Integer port;
        /**
         * cpu, memTotal and memUsed are stored as given; no unit or range is enforced, and memUsed
         * is not checked against memTotal.
         */
        private Double cpu;
        private Double memTotal;
        private Double memUsed;
        private String ovaVersion;
        private Long creationTime;
        private CollectorStateInfo collectorStateInfo;

        /**
         * Takes all nine fields in declaration order, and any of them may be passed as null.
         */
        public CloudProxyInfo(String upgradeState, String ip, Integer port, Double cpu, Double memTotal,
                Double memUsed, String ovaVersion, Long creationTime, CollectorStateInfo collectorStateInfo) {
            this.upgradeState = upgradeState;
            this.ip = ip;
            this.port = port;
            this.cpu = cpu;
            this.memTotal = memTotal;
            this.memUsed = memUsed;
            this.ovaVersion = ovaVersion;
            this.creationTime = creationTime;
            this.collectorStateInfo = collectorStateInfo;
        }

        public String getUpgradeState() {
            return upgradeState;
        }

        public void setUpgradeState(String upgradeState) {
            this.upgradeState = upgradeState;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public Integer getPort() {
            return port;
        }

        public void setPort(Integer port) {
            this.port = port;
        }

        /**
         * The accessors spell the name Memtotal, so bean introspection sees a property named
         * memtotal while the field is memTotal; renaming these accessors changes that property
         * name.
         */
        public Double getMemtotal() {
            return memTotal;
        }

        public void setMemtotal(Double memory) {
            this.memTotal = memory;
        }

        public String getOvaVersion() {
            return ovaVersion;
        }

        public void setOvaVersion(String ovaVersion) {
            this.ovaVersion = ovaVersion;
        }

        public Long getCreationTime() {
            return creationTime;
        }

        public void setCreationTime(Long creationTime) {
            this.creationTime = creationTime;
        }

        public Double getCpu() {
            return cpu;
        }

        public void setCpu(Double cpu) {
            this.cpu = cpu;
        }

        public Double getMemUsed() {
            return memUsed;
        }

        public void setMemUsed(Double memUsed) {
            this.memUsed = memUsed;
        }

        public CollectorStateInfo getCollectorStateInfo() {
            return collectorStateInfo;
        }

        public void setCollectorStateInfo(CollectorStateInfo collectorStateInfo) {
            this.collectorStateInfo = collectorStateInfo;
        }

    }
}
