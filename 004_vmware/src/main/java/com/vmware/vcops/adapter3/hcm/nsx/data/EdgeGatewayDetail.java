/*
 * Holds an edge gateway's details as read by Jackson, which ignores unknown JSON properties.
 * Besides plain getters and setters, getEnabledServices turns the enabled feature strings into
 * NSXType values, and both that method and its cache field are kept out of JSON.
 */
package com.vmware.vcops.adapter3.hcm.nsx.data;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EdgeGatewayDetail {

    private String id;
    private String name;
    private boolean haEnable;
    private boolean nspEnabled;
    private String applianceSize;

    private List<String> enabledFeatures;
    private List<NetworkInterfaceDetail> networkInterfaces;

    /**
     * Cache for getEnabledServices; it stays null until the set is first built.
     */
    @JsonIgnore
    private Set<NSXType> enabledServiceTypes = null;

    public void setApplianceSize(String applianceSize) {
        this.applianceSize = applianceSize;
    }

    public String getApplianceSize() {
        return applianceSize;
    }

    public void setId(String id) {

        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setNspEnabled(boolean nspEnabled) {
        this.nspEnabled = nspEnabled;
    }

    public boolean isNspEnabled() {
        return nspEnabled;
    }

    public void setEnabledFeatures(List<String> enabledFeatures) {
        this.enabledFeatures = enabledFeatures;
    }

    public List<String> getEnabledFeatures() {
        return enabledFeatures;
    }

    public void setNetworkInterfaces(List<NetworkInterfaceDetail> networkInterfaces) {
        this.networkInterfaces = networkInterfaces;
    }

    public List<NetworkInterfaceDetail> getNetworkInterfaces() {
        return networkInterfaces;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setHaEnable(boolean haEnable) {
        this.haEnable = haEnable;
    }

    public boolean isHaEnable() {
        return haEnable;
    }

    /**
     * Built on the first call from enabledFeatures via NSXType.create, dropping strings that map
     * to null, and duplicates collapse in the set. While enabledFeatures is null it returns null
     * without caching. Once built, the set is returned as is, even if setEnabledFeatures is called
     * later.
     */
    @JsonIgnore
    public Set<NSXType> getEnabledServices() {
        if (enabledServiceTypes == null) {
            if (enabledFeatures == null) {
                return null;
            }
            enabledServiceTypes = new HashSet<NSXType>();
            for (String feature : enabledFeatures) {
                NSXType type = NSXType.create(feature);
                if (type != null) {
                    enabledServiceTypes.add(type);
                }
            }
        }
        return enabledServiceTypes;
    }
}
