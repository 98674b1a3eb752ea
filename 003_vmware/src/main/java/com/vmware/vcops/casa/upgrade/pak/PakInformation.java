package com.vmware.vcops.casa.upgrade.pak;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.vmware.vcops.casa.support.Link;

import java.util.ArrayList;
import java.util.List;

/**
 * pak_id is written first in the JSON output, and unknown input fields are ignored.
 */
@JsonPropertyOrder("pak_id")
@JsonIgnoreProperties(ignoreUnknown = true)
public class PakInformation {
    @JsonProperty("pak_id") //$NON-NLS-1$
    private String pakID;

    private boolean staged;

    /**
     * This is a Boolean so that null can mean unknown. A null value is left out of the JSON, and
     * the field may be absent on input.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "is_signed", required = false) //$NON-NLS-1$
    private Boolean signed;

    /**
     * getLinks returns a new array on each call, so changing that array does not touch this list.
     * addLink appends without checking for duplicates or null.
     */
    private final List<Link> links = new ArrayList<Link>();

    private PakInfoDetail details;

    // legacy flat APIs, mirrored from details

    private String name;

    private String description;

    private String version;

    private String vendor;

    @JsonProperty("contains_system_update") //$NON-NLS-1$
    private boolean containsSystemUpdate;

    @JsonProperty("contains_adapter") //$NON-NLS-1$
    private boolean containsAdapter;

    /**
     * The JSON name differs from the field name, and these flat flags use the same JSON names as
     * PakInfoDetail.
     */
    @JsonProperty("cluster_restart_required") //$NON-NLS-1$
    private boolean vcopsRestartRequired;

    @JsonProperty("administrative_restart_required") //$NON-NLS-1$
    private boolean administrativeRestartRequired;

    @JsonProperty("bring_cluster_offline") //$NON-NLS-1$
    private boolean bringClusterOffline;

    /**
     * @return the pakId
     */
    public String getPakID() {
        return this.pakID;
    }

    /**
     * @param pakId the pakId to set
     */
    public PakInformation setPakID(String pakId) {
        this.pakID = pakId;
        return this;
    }

    /**
     * @return the staged
     */
    public boolean isStaged() {
        return staged;
    }

    /**
     * @param staged the staged to set
     */
    public PakInformation setStaged(boolean staged) {
        this.staged = staged;
        return this;
    }

    /**
     * @return is_signed value. Null is unknown.
     */
    public Boolean isSigned() {
        // This may return null, meaning unknown, and unboxing it into a boolean would throw.
        return signed;
    }

    /**
     * @param isSigned the is_signed to set
     */
    public PakInformation setSigned(Boolean isSigned) {
        this.signed = isSigned;
        return this;
    }

    /**
     * @return the links_collection
     */
    public Link[] getLinks() {
        return links.toArray(new Link[links.size()]);
    }

    /**
     * @param newLink link to add to list
     */
    public PakInformation addLink(Link newLink) {
        this.links.add(newLink);
        return this;
    }

    /**
     * @return the details
     */
    public PakInfoDetail getDetails() {
        return details;
    }

    /**
     * @param details the details to set
     */
    public PakInformation setDetails(PakInfoDetail details) {
        // The flat fields are a snapshot taken here: later changes to details are not reflected,
        // and the deprecated setters change only the flat copy. Passing null clears details but
        // keeps the previous flat values. The pre/post script flags, display name and install
        // estimate have no flat copy.
        this.details = details;
        if (details != null) {
            // legacy flat APIs
            this.name = details.getName();
            this.description = details.getDescription();
            this.vendor = details.getVendor();
            this.version = details.getVersion();
            this.containsSystemUpdate = details.isContainsSystemUpdate();
            this.containsAdapter = details.isContainsAdapter();
            this.vcopsRestartRequired = details.isVcopsRestartRequired();
            this.administrativeRestartRequired = details.isAdministrativeRestartRequired();
            this.bringClusterOffline = details.isBringClusterOffline();
        }
        return this;
    }

    // legacy flat APIs below this line

    /**
     * @return the name
     */
    @Deprecated
    public String getName() {
        return this.name;
    }

    /**
     * @param name the name to set
     */
    @Deprecated
    public PakInformation setName(String name) {
        // This changes only the flat field. details is left untouched, and the next setDetails
        // call overwrites this value.
        this.name = name;
        return this;
    }

    /**
     * @return the description
     */
    @Deprecated
    public String getDescription() {
        return this.description;
    }

    /**
     * @param description the description to set
     */
    @Deprecated
    public PakInformation setDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * @return the version
     */
    @Deprecated
    public String getVersion() {
        return this.version;
    }

    /**
     * @param version the version to set
     */
    @Deprecated
    public PakInformation setVersion(String version) {
        this.version = version;
        return this;
    }

    /**
     * @return the vendor
     */
    @Deprecated
    public String getVendor() {
        return this.vendor;
    }

    /**
     * @param vendor the vendor to set
     */
    @Deprecated
    public PakInformation setVendor(String vendor) {
        this.vendor = vendor;
        return this;
    }

    /**
     * @return the containsSystemUpdate
     */
    @Deprecated
    public boolean isContainsSystemUpdate() {
        return this.containsSystemUpdate;
    }

    /**
     * @param containsSystemUpdate the containsSystemUpdate to set
     */
    @Deprecated
    public PakInformation setContainsSystemUpdate(boolean containsSystemUpdate) {
        this.containsSystemUpdate = containsSystemUpdate;
        return this;
    }

    /**
     * @return the containsAdapter
     */
    @Deprecated
    public boolean isContainsAdapter() {
        return this.containsAdapter;
    }

    /**
     * @param containsAdapter the containsAdapter to set
     */
    @Deprecated
    public PakInformation setContainsAdapter(boolean containsAdapter) {
        this.containsAdapter = containsAdapter;
        return this;
    }

    /**
     * @return the vcopsRestartRequired
     */
    @Deprecated
    public boolean isVcopsRestartRequired() {
        return this.vcopsRestartRequired;
    }

    /**
     * @param vcopsRestartRequired the vcopsRestartRequired to set
     */
    @Deprecated
    public PakInformation setVcopsRestartRequired(boolean vcopsRestartRequired) {
        this.vcopsRestartRequired = vcopsRestartRequired;
        return this;
    }

    /**
     * @return the administrativeRestartRequired
     */
    @Deprecated
    public boolean isAdministrativeRestartRequired() {
        return this.administrativeRestartRequired;
    }

    /**
     * @param administrativeRestartRequired the administrativeRestartRequired to set
     */
    @Deprecated
    public PakInformation setAdministrativeRestartRequired(boolean administrativeRestartRequired) {
        this.administrativeRestartRequired = administrativeRestartRequired;
        return this;
    }

    /**
     * @return the bringClusterOffline
     */
    @Deprecated
    public boolean isBringClusterOffline() {
        return this.bringClusterOffline;
    }

    /**
     * @param bringClusterOffline the bringClusterOffline to set
     */
    @Deprecated
    public PakInformation setBringClusterOffline(boolean bringClusterOffline) {
        this.bringClusterOffline = bringClusterOffline;
        return this;
    }
}
