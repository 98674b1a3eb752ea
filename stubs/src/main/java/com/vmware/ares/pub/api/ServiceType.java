// Stand-in for the vCloud Air public API types, outside code that can't be had: only the members
// the adapters call.
package com.vmware.ares.pub.api;

/** A compute service of a cloud account. */
public class ServiceType {
    private String id;
    private String name;
    private String href;
    private String region;
    private String serviceId;
    private String serviceType;
    private String type;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getHref() { return href; }
    public void setHref(String href) { this.href = href; }
    public String getRegion() { return region; }
    public void setRegion(String region) { this.region = region; }
    public String getServiceId() { return serviceId; }
    public void setServiceId(String serviceId) { this.serviceId = serviceId; }
    public String getServiceType() { return serviceType; }
    public void setServiceType(String serviceType) { this.serviceType = serviceType; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
