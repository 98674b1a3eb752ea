package com.vmware.vcops.casa.suiteapi;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * The part of the SuiteAPI cluster information CaSA reads: per LDU, the analytics and collector
 * instances with their addresses, under the names the platform model's PlatformInfo is written with.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PlatformInfoLight {

    @JsonProperty("lduinfos")
    private List<LDUInfo> lduInfos = new ArrayList<LDUInfo>();

    public List<LDUInfo> getLduInfos() {
        return lduInfos;
    }

    public void setLduInfos(List<LDUInfo> lduInfos) {
        this.lduInfos = lduInfos == null ? new ArrayList<LDUInfo>() : lduInfos;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class LDUInfo {
        @JsonProperty("analyticsInfos")
        private List<AnalyticsInfo> analyticsInfo = new ArrayList<AnalyticsInfo>();

        @JsonProperty("collectorInfos")
        private List<CollectorInfo> collectorInfo = new ArrayList<CollectorInfo>();

        public List<AnalyticsInfo> getAnalyticsInfo() {
            return analyticsInfo;
        }

        public void setAnalyticsInfo(List<AnalyticsInfo> analyticsInfo) {
            this.analyticsInfo = analyticsInfo == null ? new ArrayList<AnalyticsInfo>() : analyticsInfo;
        }

        public List<CollectorInfo> getCollectorInfo() {
            return collectorInfo;
        }

        public void setCollectorInfo(List<CollectorInfo> collectorInfo) {
            this.collectorInfo = collectorInfo == null ? new ArrayList<CollectorInfo>() : collectorInfo;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AnalyticsInfo {
        @JsonProperty("instanceId")
        private String instanceId;

        @JsonProperty("ipAddresses")
        private String[] ipAddresses;

        public String getInstanceId() {
            return instanceId;
        }

        public void setInstanceId(String instanceId) {
            this.instanceId = instanceId;
        }

        public String[] getIpAddresses() {
            return ipAddresses;
        }

        public void setIpAddresses(String[] ipAddresses) {
            this.ipAddresses = ipAddresses;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CollectorInfo {
        @JsonProperty("instanceId")
        private String instanceId;

        @JsonProperty("hostName")
        private String host;

        public String getInstanceId() {
            return instanceId;
        }

        public void setInstanceId(String instanceId) {
            this.instanceId = instanceId;
        }

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }
    }
}
