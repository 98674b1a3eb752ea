/*
 * Holds one adapter's details as mapped from JSON, with snake_case keys for the numeric fields.
 * Getters replace a missing string with an empty string and a missing number with -1, so callers
 * get no null from them. The pinned flag is the exception and can return null. Setters return the
 * bean so calls can chain.
 */
package com.vmware.vcops.casa.suiteapi.adapter;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * This is a simple bean to represent the adapter info
 */
public class AdapterInfo
{

    @JsonProperty
    private String name;

    @JsonProperty
    private String id;

    @JsonProperty
    private String status;

    /**
     * Number rather than a primitive lets an absent key stay null, which the getter turns into -1.
     */
    @JsonProperty("number_of_objects")
    private Number numberOfObjects;

    @JsonProperty("number_of_metrics")
    private Number numberOfMetrics;

    @JsonProperty("last_collection_time")
    private Number lastCollectionTime;

    @JsonProperty("added_on")
    private Number addedOn;

    /**
     * Left null when the key is absent, so an unset flag can be told apart from false; getPinned
     * returns it unchanged.
     */
    @JsonProperty("pinned")
    private Boolean pinned = null;

    public String getName()
    {
        // A null name, from an absent or null JSON value, reads as an empty string.
        return (name == null) ? "" : name;
    }

    public AdapterInfo setName(String name)
    {
        this.name = name;
        return this;
    }

    public String getId()
    {
        return (id == null) ? "" : id;
    }

    public AdapterInfo setId(String id)
    {
        this.id = id;
        return this;
    }

    public String getStatus()
    {
        return (status == null) ? "" : status;
    }

    public AdapterInfo setStatus(String status)
    {
        this.status = status;
        return this;
    }

    public Number getNumberOfObjects()
    {
        // The -1 fallback is boxed as an Integer, so compare results with intValue or longValue
        // rather than equals against another Number type.
        return (numberOfObjects == null) ? -1 : numberOfObjects;
    }

    public AdapterInfo setNumberOfObjects(Number numberOfObjects)
    {
        this.numberOfObjects = numberOfObjects;
        return this;
    }

    public Number getNumberOfMetrics()
    {
        return (numberOfMetrics == null) ? -1 : numberOfMetrics;
    }

    public AdapterInfo setNumberOfMetrics(Number numberOfMetrics)
    {
        this.numberOfMetrics = numberOfMetrics;
        return this;
    }

    public Number getLastCollectionTime()
    {
        // The same -1 sentinel marks an unset time, so check for it before treating the value as a
        // timestamp.
        return (lastCollectionTime == null) ? -1 : lastCollectionTime;
    }

    public AdapterInfo setLastCollectionTime(Number lastCollectionTime)
    {
        this.lastCollectionTime = lastCollectionTime;
        return this;
    }

    public Number getAddedOn()
    {
        return (addedOn == null) ? -1 : addedOn;
    }

    public AdapterInfo setAddedOn(Number addedOn)
    {
        this.addedOn = addedOn;
        return this;
    }

    public Boolean getPinned()
    {
        return pinned;
    }

    public AdapterInfo setPinned(Boolean pinned)
    {
        this.pinned = pinned;
        return this;
    }
}
