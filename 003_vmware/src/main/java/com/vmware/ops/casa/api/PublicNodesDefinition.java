/*
 * Receives a request to add nodes to a cluster: required master credentials, optional data and
 * remote collector node lists, an optional witness and a dry-run flag, all bound from JSON by
 * Jackson. NodesDefinition's constructor turns it into the internal form.
 */
package com.vmware.ops.casa.api;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

public class PublicNodesDefinition {

    /**
     * Bean Validation rejects the request when master_credentials is missing; the Valid lists
     * below are validated element by element.
     */
    @NotNull
    @JsonProperty("master_credentials")
    private MasterCredentials master;

    @Valid
    private List<PublicNodeDefinition> data;

    @Valid
    private List<PublicNodeDefinition> remoteCollector;

    /**
     * Unlike the lists, the witness has no Valid annotation, so its own constraints are not
     * checked when this object is validated.
     */
    private PublicNodeDefinition witness;

    @JsonProperty("dry-run")
    private Boolean dryRun = false;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PublicNodesDefinition that = (PublicNodesDefinition) o;
        // Compares all five fields, with lists compared in order. hashCode uses the same fields,
        // so equal objects hash alike.
        return Objects.equals(master, that.master) &&
                Objects.equals(data, that.data) && Objects.equals(remoteCollector, that.remoteCollector) &&
                Objects.equals(witness, that.witness) &&
                Objects.equals(dryRun, that.dryRun);
    }

    @Override
    public int hashCode() {
        return Objects.hash(master, data, remoteCollector, witness, dryRun);
    }

    @NotNull
    public MasterCredentials getMaster() {
        return master;
    }

    public void setMaster(@NotNull MasterCredentials master) {
        this.master = master;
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

    public Boolean getDryRun() {
        return dryRun;
    }

    public void setDryRun(Boolean dryRun) {
        this.dryRun = dryRun;
    }
}
