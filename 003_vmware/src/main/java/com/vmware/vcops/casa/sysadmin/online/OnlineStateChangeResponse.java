/*
 * Holds the hypermedia links returned by the online-state endpoints, appended in call order
 * through the chaining add method.
 */
package com.vmware.vcops.casa.sysadmin.online;

import com.vmware.vcops.casa.support.Link;

import java.util.ArrayList;
import java.util.List;

public class OnlineStateChangeResponse {

    private final List<Link> links = new ArrayList<Link>();

    public OnlineStateChangeResponse add(Link newLink) {
        links.add(newLink);
        return this;
    }

    /**
     * Returns a fresh array, so callers cannot change the stored list.
     */
    public Link[] getLinks() {
        return links.toArray(new Link[links.size()]);
    }

    @Override
    public String toString() {
        return "OnlineStateChangeResponse{" + "links=" + links + '}';
    }
}
