/*
 * Carries one node's IP address, name and identifier together with the list of adapters on it, as
 * a value object that Jackson serializes field by field. Every setter returns the instance, so
 * calls can be chained when building one.
 */
package com.vmware.vcops.casa.suiteapi.adapter;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class NodeAdapterInfo {

    @JsonProperty
    private String ip;
    @JsonProperty
    private String name = null;
    @JsonProperty
    private String uuid = null;
    @JsonProperty 
    private List<AdapterInfo> adapters;
    
    public String getName()
    {
        return name;
    }
    public NodeAdapterInfo setName(String name)
    {
        this.name = name;
        return this;
    }
    public String getIp()
    {
        return ip;
    }
    public NodeAdapterInfo setIp(String ip)
    {
        this.ip = ip;
        return this;
    }
    public String getUuid()
    {
        return uuid;
    }
    public NodeAdapterInfo setUuid(String uuid)
    {
        this.uuid = uuid;
        return this;
    }
    public List<AdapterInfo> getAdapters()
    {
        return adapters;
    }
    /**
     * The list reference is stored as given, so later changes the caller makes to that list show
     * through getAdapters.
     */
    public NodeAdapterInfo setAdapters(List<AdapterInfo> adapters)
    {
        this.adapters = adapters;
        return this;
    }
}
