/*
 * Carries a list of Link objects, filled either by reading JSON through the shared object mapper
 * or by chaining addLink calls.
 */
package com.vmware.vcops.casa.deployment.cluster;

import com.vmware.vcops.casa.support.CasaBeanFactory;
import com.vmware.vcops.casa.support.Link;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ClusterInitializationResponse {

    /**
     * Starts as an empty mutable list so addLink works on a fresh instance; setLinks swaps in
     * whatever list is given.
     */
    List<Link> links = new ArrayList<Link>();


    // builds a response from its JSON form
    static ClusterInitializationResponse valueOf(String json) throws InstantiationException {
        // Any IOException from parsing, such as malformed JSON, becomes an InstantiationException
        // whose message holds the cause's text; the cause itself is not attached.
        try {
            return CasaBeanFactory.getObjectMapper().readValue(json, ClusterInitializationResponse.class);
        } catch (IOException e) {
            throw new InstantiationException("Could not instantiate ClusterInitializationResponse: " + e.toString());
        }
    }

    // getters and setters required for serialization/deserialization
    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public ClusterInitializationResponse addLink(Link link) {
        links.add(link);
        // Returning this lets several links be added in one chained expression.
        return this;
    }

    @Override
    public String toString() {
        return "ClusterInitializationResponse{" + "links=" + links + '}';
    }
}
