/*
 * Reports the state of a set of cloud proxies as a platform result, held as a string-keyed map of
 * CloudProxyState values. Each state is created either from an upgrade state, IP and port, or from
 * a CollectorStateInfo. The two constructors fill disjoint fields and leave the others null. The
 * resource key and creation time can only be set through setters, so they stay null unless a
 * caller sets them.
 */
package com.vmware.vcops.platform.api.model.common.result.cloud;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.model.common.ResourceKeyUuid;
import com.vmware.vcops.platform.api.model.common.info.CollectorStateInfo;

import java.io.Serializable;
import java.util.Map;

public class CloudProxyCaSaInfoResult extends PlatformResult {

    private static final long serialVersionUID = 7425782353697600869L;
    /**
     * Null until setCloudProxies is called; there is no default empty map.
     */
    private Map<String, CloudProxyState> cloudProxies;

    public Map<String, CloudProxyState> getCloudProxies() {
        return cloudProxies;
    }

    public void setCloudProxies(Map<String, CloudProxyState> cloudProxies) {
        this.cloudProxies = cloudProxies;
    }

    public static class CloudProxyState implements Serializable {

        private static final long serialVersionUID = -4135390102529672837L;

        private ResourceKeyUuid resourceKeyUuid;
        private String upgradeState;
        private String ip;
        /**
         * Boxed types, so port and creation time can be absent rather than zero.
         */
        private Integer port;
        private Long creationTime;
        private CollectorStateInfo collectorStateInfo;

        /**
         * Leaves collectorStateInfo, resourceKeyUuid and creationTime null.
         */
        public CloudProxyState(String upgradeState, String ip, Integer port) {
            this.upgradeState = upgradeState;
            this.ip = ip;
            this.port = port;
        }

        /**
         * Leaves upgradeState, ip, port, resourceKeyUuid and creationTime null, so callers must
         * null-check them.
         */
        public CloudProxyState(CollectorStateInfo collectorStateInfo) {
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

        public CollectorStateInfo getCollectorStateInfo() {
            return collectorStateInfo;
        }

        public void setCollectorStateInfo(CollectorStateInfo collectorStateInfo) {
            this.collectorStateInfo = collectorStateInfo;
        }

        public Long getCreationTime() {
            return creationTime;
        }

        public void setCreationTime(Long creationTime) {
            this.creationTime = creationTime;
        }

        public ResourceKeyUuid getResourceKeyUuid() {
            return resourceKeyUuid;
        }

        public void setResourceKeyUuid(ResourceKeyUuid resourceKeyUuid) {
            this.resourceKeyUuid = resourceKeyUuid;
        }

    }
}
