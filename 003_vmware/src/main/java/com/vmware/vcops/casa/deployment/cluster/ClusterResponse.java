/*
 * Holds one cluster member for JSON exchange. Jackson maps slice_uuid, slice_address, slice_name
 * and links onto the four fields, and each setter returns the same object, so a member can be
 * filled in one chained expression. Link is the element type of the links collection and is built
 * the same way from rel and href.
 */
package com.vmware.vcops.casa.deployment.cluster;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collection;

/**
 * One member of the cluster as /deployment/cluster/current lists it, with links to its services.
 */
public class ClusterResponse {

    @JsonProperty("slice_uuid")
    private String sliceUuid;

    @JsonProperty("slice_address")
    private String sliceAddress;

    @JsonProperty("slice_name")
    private String sliceName;

    /**
     * The collection is stored as given, not copied, and stays null until it is set or read from
     * JSON, so code that iterates it must allow for null.
     */
    @JsonProperty("links")
    private Collection<Link> links;

    public String getSliceUuid() {
        return sliceUuid;
    }

    public ClusterResponse setSliceUuid(String sliceUuid) {
        this.sliceUuid = sliceUuid;
        return this;
    }

    public String getSliceAddress() {
        return sliceAddress;
    }

    public ClusterResponse setSliceAddress(String sliceAddress) {
        this.sliceAddress = sliceAddress;
        return this;
    }

    public String getSliceName() {
        return sliceName;
    }

    public ClusterResponse setSliceName(String sliceName) {
        this.sliceName = sliceName;
        return this;
    }

    public Collection<Link> getLinks() {
        return links;
    }

    public ClusterResponse setLinks(Collection<Link> links) {
        this.links = links;
        return this;
    }

    /**
     * A link to one service of the member.
     */
    public static class Link {
        @JsonProperty("rel")
        private String rel;

        @JsonProperty("href")
        private String href;

        public String getRel() {
            return rel;
        }

        /**
         * Returns this, like every setter here, so a link can be built as new
         * Link().setRel(...).setHref(...).
         */
        public Link setRel(String rel) {
            this.rel = rel;
            return this;
        }

        public String getHref() {
            return href;
        }

        public Link setHref(String href) {
            this.href = href;
            return this;
        }
    }
}
