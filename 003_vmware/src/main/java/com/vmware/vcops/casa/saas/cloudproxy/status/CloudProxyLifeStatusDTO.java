/*
 * Gathers one snapshot of a cloud proxy's state into a single Jackson-mapped bean: a timestamp,
 * the configuration, build and network-proxy settings, and the upgrade, health and S3 ping status
 * objects from this package, plus lists of PAK and support bundle statuses. The six nested objects
 * are built eagerly, so callers can fill them through the getters without null checks. The two
 * lists start null and must be supplied through their setters.
 * CloudProxyLifeStatusUpdateRequestDTO wraps one of these snapshots with a uuid.
 */
package com.vmware.vcops.casa.saas.cloudproxy.status;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.saas.cloudproxy.configuration.CloudProxyBuildConfigurationDTO;
import com.vmware.vcops.casa.saas.cloudproxy.configuration.CloudProxyConfigurationDTO;
import com.vmware.vcops.casa.saas.cloudproxy.configuration.CloudProxyNetworkProxyConfigurationDTO;
import com.vmware.vcops.casa.support.function.StrFunction;

import java.util.List;

public class CloudProxyLifeStatusDTO {

    /**
     * This is a primitive long defaulting to 0, so an unset timestamp cannot be told apart from a
     * value of zero. Its unit is not fixed by this class.
     */
    @JsonProperty("timestamp")
    private long timestamp;

    @JsonProperty("configuration")
    private CloudProxyConfigurationDTO configuration = new CloudProxyConfigurationDTO();

    @JsonProperty("build_configuration")
    private CloudProxyBuildConfigurationDTO buildConfiguration = new CloudProxyBuildConfigurationDTO();

    @JsonProperty("network_proxy_configuration")
    private CloudProxyNetworkProxyConfigurationDTO networkProxyConfiguration = new CloudProxyNetworkProxyConfigurationDTO();

    @JsonProperty("upgrade_status")
    private CloudProxyUpgradeStatusDTO upgradeStatus = new CloudProxyUpgradeStatusDTO();

    @JsonProperty("health_status")
    private CloudProxyHealthStatusDTO healthStatus = new CloudProxyHealthStatusDTO();

    /**
     * The JSON key is amazon_ping_status, not a name derived from the field. Match the key, not
     * the Java name, when reading or writing payloads.
     */
    @JsonProperty("amazon_ping_status")
    private CloudProxyAmazonS3PingStatusDTO amazonS3PingStatus = new CloudProxyAmazonS3PingStatusDTO();

    /**
     * Has no initializer, so it is null until setPaks is called. Code that iterates getPaks must
     * handle null as well as an empty list.
     */
    @JsonProperty("paks")
    private List<CloudProxyPAKStatusDTO> paks;

    /**
     * Like paks, this is null until setSupportBundles is called.
     */
    @JsonProperty("support_bundles")
    private List<CloudProxySupportBundleStatusDTO> supportBundles;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public CloudProxyConfigurationDTO getConfiguration() {
        return configuration;
    }

    /**
     * Replaces the eagerly built default. Passing null makes getConfiguration return null, and the
     * same holds for the other nested setters.
     */
    public void setConfiguration(CloudProxyConfigurationDTO configuration) {
        this.configuration = configuration;
    }

    public CloudProxyBuildConfigurationDTO getBuildConfiguration() {
        return buildConfiguration;
    }

    public void setBuildConfiguration(CloudProxyBuildConfigurationDTO buildConfiguration) {
        this.buildConfiguration = buildConfiguration;
    }

    public CloudProxyNetworkProxyConfigurationDTO getNetworkProxyConfiguration() {
        return networkProxyConfiguration;
    }

    public void setNetworkProxyConfiguration(CloudProxyNetworkProxyConfigurationDTO networkProxyConfiguration) {
        this.networkProxyConfiguration = networkProxyConfiguration;
    }

    public CloudProxyUpgradeStatusDTO getUpgradeStatus() {
        return upgradeStatus;
    }

    public void setUpgradeStatus(CloudProxyUpgradeStatusDTO upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }

    public CloudProxyHealthStatusDTO getHealthStatus() {
        return healthStatus;
    }

    public void setHealthStatus(CloudProxyHealthStatusDTO healthStatus) {
        this.healthStatus = healthStatus;
    }

    public CloudProxyAmazonS3PingStatusDTO getAmazonS3PingStatus() {
        return amazonS3PingStatus;
    }

    public void setAmazonS3PingStatus(CloudProxyAmazonS3PingStatusDTO amazonS3PingStatus) {
        this.amazonS3PingStatus = amazonS3PingStatus;
    }

    public List<CloudProxyPAKStatusDTO> getPaks() {
        return paks;
    }

    public void setPaks(List<CloudProxyPAKStatusDTO> paks) {
        this.paks = paks;
    }

    public List<CloudProxySupportBundleStatusDTO> getSupportBundles() {
        return supportBundles;
    }

    public void setSupportBundles(List<CloudProxySupportBundleStatusDTO> supportBundles) {
        this.supportBundles = supportBundles;
    }

    @Override
    public String toString() {
        return StrFunction.toJson(this);
    }
}
