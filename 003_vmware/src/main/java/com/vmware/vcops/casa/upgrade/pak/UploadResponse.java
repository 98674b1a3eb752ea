/*
 * Holds the reply to a PAK upload: file name, PAK id, suite platforms reported missing, related
 * links and whether the PAK is signed. Jackson maps the snake_case JSON keys onto these fields and
 * skips keys it does not know. Public setters and addLink return this, so calls can be chained.
 */
package com.vmware.vcops.casa.upgrade.pak;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.support.Link;
import com.vmware.vcops.casa.sysadmin.buildinfo.SuitePlatform;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UploadResponse {

    /**
     * Starts as an empty string rather than null, so getFilename returns "" until a name is set.
     */
    private String filename = "";
    @JsonProperty("pak_id")
    private String pakID;
    @JsonProperty("missing_suite_platforms")
    private Collection<SuitePlatform> missingSuitePlatforms = new ArrayList<SuitePlatform>();
    /**
     * Final and filled only through addLink, so links can be added but never replaced or removed.
     */
    private final List<Link> links = new ArrayList<Link>();
    /**
     * A Boolean rather than a boolean, so a reply without is_signed leaves it null instead of
     * false.
     */
    @JsonProperty(value = "is_signed", required = false)
    private Boolean isSigned;

    /**
     * @return the filename
     */
    public String getFilename() {
        return this.filename;
    }

    /**
     * @param filename the filename to set
     */
    public UploadResponse setFilename(String filename) {
        this.filename = filename;
        return this;
    }

    /**
     * @return the pakID
     */
    public String getPakID() {
        return this.pakID;
    }

    /**
     * @param pakId the pakId to set
     */
    public UploadResponse setPakID(String pakId) {
        this.pakID = pakId;
        return this;
    }

    /**
     * @return the links
     */
    public Link[] getLinks() {
        // Copies into a new array, so changing the returned array does not touch the stored list.
        return this.links.toArray(new Link[this.links.size()]);
    }

    /**
     * @param newLink the link to add
     */
    public UploadResponse addLink(Link newLink) {
        this.links.add(newLink);
        return this;
    }

    public Collection<SuitePlatform> getMissingSuitePlatforms() {
        // Returns the stored collection itself, so a caller that changes it changes this response.
        return missingSuitePlatforms;
    }

    /**
     * Package-private, so code outside this package can read the missing platforms but cannot
     * replace them.
     */
    UploadResponse setMissingSuitePlatforms(Collection<SuitePlatform> missingSuitePlatforms) {
        this.missingSuitePlatforms = missingSuitePlatforms;
        return this;
    }

    public Boolean isSigned() {
        return isSigned;
    }

    public UploadResponse setSigned(Boolean isSigned) {
        this.isSigned = isSigned;
        return this;
    }

}
