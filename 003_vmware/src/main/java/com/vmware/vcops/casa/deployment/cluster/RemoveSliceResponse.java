/*
 * Carries a JSON list of links, and addLink appends one and returns this so calls can be chained.
 */
package com.vmware.vcops.casa.deployment.cluster;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.support.Link;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer to a slice removal: links to follow its progress.
 */
public class RemoveSliceResponse {

    /**
     * Starts empty rather than null, so addLink can append at once and the JSON always has a links
     * array.
     */
    @JsonProperty("links")
    private List<Link> links = new ArrayList<Link>();

    public List<Link> getLinks() {
        return links;
    }

    public RemoveSliceResponse addLink(Link link) {
        links.add(link);
        return this;
    }
}
