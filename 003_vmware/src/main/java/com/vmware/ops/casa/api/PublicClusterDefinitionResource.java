/*
 * Exposes a submitted cluster layout as a Spring HATEOAS resource, so links can be attached next
 * to the node fields. The constructor takes its fields from a PublicClusterDefinition. It leaves
 * out the admin password, the dry-run flag, the fault domain names and the CA flag.
 */
package com.vmware.ops.casa.api;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import javax.validation.Valid;

import org.springframework.hateoas.ResourceSupport;

public class PublicClusterDefinitionResource extends ResourceSupport {

    @JsonProperty("ntp_servers")
    private List<String> ntpServers;

    @Valid
    private PublicNodeDefinition master;

    @Valid
    private PublicNodeDefinition replica;

    @Valid
    private List<PublicNodeDefinition> data;

    @Valid
    private List<PublicNodeDefinition> remoteCollector;

    @Valid
    private PublicNodeDefinition witness;

    /**
     * Stays true when the constructor gets null; otherwise it takes the source's value, which may
     * itself be null.
     */
    @JsonProperty("init")
    private Boolean init = true;

    /**
     * Assigns the source's lists and node objects directly rather than copying them. This resource
     * and the source therefore share them, and a change to one list shows in both.
     */
    public PublicClusterDefinitionResource(PublicClusterDefinition c) {
        if (null == c) {
            return;
        }
        this.ntpServers = c.getNtpServers();
        this.master = c.getMaster();
        this.replica = c.getReplica();
        this.data = c.getData();
        this.remoteCollector = c.getRemoteCollector();
        this.witness = c.getWitness();
        this.init = c.getInit();
    }

    public List<String> getNtpServers() {
        return ntpServers;
    }

    public void setNtpServers(List<String> ntpServers) {
        this.ntpServers = ntpServers;
    }

    public PublicNodeDefinition getMaster() {
        return master;
    }

    public void setMaster(PublicNodeDefinition master) {
        this.master = master;
    }

    public PublicNodeDefinition getReplica() {
        return replica;
    }

    public void setReplica(PublicNodeDefinition replica) {
        this.replica = replica;
    }

    public List<PublicNodeDefinition> getData() {
        return data;
    }

    public void setData(List<PublicNodeDefinition> data) {
        this.data = data;
    }

    public List<PublicNodeDefinition> getRemoteCollector() {
        return remoteCollector;
    }

    public void setRemoteCollector(List<PublicNodeDefinition> remoteCollector) {
        this.remoteCollector = remoteCollector;
    }

    public PublicNodeDefinition getWitness() {
        return witness;
    }

    public void setWitness(PublicNodeDefinition witness) {
        this.witness = witness;
    }

    public Boolean getInit() {
        return this.init;
    }

    public void setInit(Boolean init) {
        this.init = init;
    }

}
