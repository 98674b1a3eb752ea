package com.vmware.vcops.casa.upgrade.pak;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.vmware.vcops.casa.support.Link;
import com.vmware.vrops.installupgrade.model.enums.PakType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Refers to the PAK ID for an installed Pak.
 * 
 */
@JsonPropertyOrder({"pak_id", "version", "installed_time", "links"})
@JsonIgnoreProperties(ignoreUnknown=true)
public class InstalledPak {
    // pak_id, version, installed_time and links serialize first, in that order; type and
    // is_system_update follow.
    @JsonProperty(value="pak_id")
    private String pakID;
    
    @JsonProperty(value="installed_time")
    private Date installedTime;
    
    private String version;
    
    private PakType type;
    
    @JsonProperty(value="is_system_update")
    private boolean isSystemUpdate;
    
    // Final; links are only added, through addLink or the returned list, never replaced.
    private final List<Link> links = new ArrayList<>();
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Example: pakID "p1" and version "2.0" give "p1 version: 2.0"; null fields print as
        // "null".
        return pakID + " version: " + version;
    }

    /**
     * @return the pakID
     */
    public String getPakID() {
        return pakID;
    }

    /**
     * @param pak the pakID to set
     * @return self
     */
    //package scope
    InstalledPak setPakID(String pak) {
        // These setters are package scope, while type and isSystemUpdate have public setters.
        this.pakID = pak;
        return this;
    }

    /**
     * @return the installedTime
     */
    public Date getInstalledTime() {
        return installedTime;
    }

    /**
     * @param installedTime the installedTime to set
     * @return this
     */
    //package scope
    InstalledPak setInstalledTime(Date installedTime) {
        // installedTime drives the ordering in InstalledPakTimeComparator.
        this.installedTime = installedTime;
        return this;
    }

    /**
     * @return the version
     */
    public String getVersion() {
        return version;
    }

    /**
     * @param version the version to set
     * @return self for fluent interface
     */
    //package scope
    InstalledPak setVersion(String version) {
        this.version = version;
        return this;
    }

    /**
     * @return the non-null list of links
     */
    public List<Link> getLinks() {
        return links;
    }

    /**
     * @param newLink link to add
     * @return self
     */
    //package scope
    InstalledPak addLink(Link newLink) {
        this.links.add(newLink);
        return this;
    }

	/**
	 * @return the type
	 */
	public PakType getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 * @return self
	 */
	public InstalledPak setType(PakType type) {
		this.type = type;
		return this;
	}

	/**
	 * @return the isSystemUpdate
	 */
	public boolean isSystemUpdate() {
		return isSystemUpdate;
	}

	/**
	 * @param isSystemUpdate the isSystemUpdate to set
	 * @return self
	 */
	public InstalledPak setSystemUpdate(boolean isSystemUpdate) {
		this.isSystemUpdate = isSystemUpdate;
		return this;
	}

}
