/*
 * Carries a slice address and a Link whose rel and href tell a client where to fetch that slice's
 * role status. Setters return the object, so values can be chained while building. toString prints
 * the address and the link in Object's default form, because Link does not override toString.
 */
package com.vmware.vcops.casa.deployment;

public class RoleResponse {
    String slice_address;
    Link link;

    public String getSlice_address() {
        return slice_address;
    }

    public RoleResponse setSlice_address(String slice_address) {
        this.slice_address = slice_address;
        return this;
    }

    public Link getLink() {
        return link;
    }

    public RoleResponse setLink(Link link) {
        this.link = link;
        return this;
    }

    @Override
    public String toString() {
        return "RoleResponse{" +
               "slice_address='" + slice_address + '\'' +
               ", link=" + link +
               '}';
    }

    /**
     * rel holds a text label and href holds the URL it points to; both are set by chained setters.
     */
    public static class Link {
        String rel;
        String href;

        public String getRel() {
            return rel;
        }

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
