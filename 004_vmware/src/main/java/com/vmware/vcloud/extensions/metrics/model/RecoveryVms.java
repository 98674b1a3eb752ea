package com.vmware.vcloud.extensions.metrics.model;

import com.fasterxml.jackson.annotation.JsonProperty;

// describe the root object for the JSON holding the list of replications
public class RecoveryVms
{
    /**
     * The array stays null until set. There is no ignoreUnknown here, so a default ObjectMapper
     * rejects extra properties.
     */
    @JsonProperty("replications")
    private Replication[] replications;

    /**
     * The no-argument constructor lets Jackson instantiate the object.
     */
    public RecoveryVms() {

    }

    public Replication[] getReplications()
    {
        return replications;
    }

    public void setReplications(Replication[] replications)
    {
        this.replications = replications;
    }
}
