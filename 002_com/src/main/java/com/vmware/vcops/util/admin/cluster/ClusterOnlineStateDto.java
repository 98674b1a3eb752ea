/*
 * Serializable holder for an ordered list of LinkInfo entries, built up through addLink.
 */
package com.vmware.vcops.util.admin.cluster;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public final class ClusterOnlineStateDto implements Serializable {

    private static final long serialVersionUID = 3426383658369631816L;
    private List<LinkInfo> links;
    
    public List<LinkInfo> getLinks() {
        return links;
    }
    
    /**
     * The list is created on the first add, so getLinks returns null until then and keeps
     * insertion order afterwards.
     */
    public void addLink(LinkInfo linkInfo) {
        if( null == this.links ){
            this.links = new LinkedList<>();
        }
        this.links.add(linkInfo);
    }
}
