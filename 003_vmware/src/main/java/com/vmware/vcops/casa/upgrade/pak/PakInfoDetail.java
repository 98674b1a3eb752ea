/*
 * Holds a pak's descriptive metadata and install-behaviour flags. They are either copied field by
 * field from a PakManDetail through the public constructor or filled from JSON through the
 * no-argument constructor and the annotated fields. Public getters expose the values, while the
 * setters are package-private.
 */
package com.vmware.vcops.casa.upgrade.pak;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Properties in the JSON that have no matching field are skipped instead of making the read fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PakInfoDetail {

	/**
	 * Fields without a JsonProperty annotation, such as name, description, version and vendor, use
	 * their own names as JSON keys.
	 */
	private String name;

	@JsonProperty("display_name") //$NON-NLS-1$
	private String displayName;

	private String description;

	private String version;

	private String vendor;

	@JsonProperty("contains_system_update") //$NON-NLS-1$
	private boolean containsSystemUpdate;

	@JsonProperty("contains_adapter") //$NON-NLS-1$
	private boolean containsAdapter;

	/**
	 * Maps to the JSON key cluster_restart_required, although the field and its accessors are
	 * named for a vcops restart.
	 */
	@JsonProperty("cluster_restart_required") //$NON-NLS-1$
	private boolean vcopsRestartRequired;

	@JsonProperty("administrative_restart_required") //$NON-NLS-1$
	private boolean administrativeRestartRequired;

	@JsonProperty("bring_cluster_offline") //$NON-NLS-1$
	private boolean bringClusterOffline;

	@JsonProperty("os_restart_required") //$NON-NLS-1$
	private boolean osRestartRequired;

	@JsonProperty("contains_pre_script") //$NON-NLS-1$
	private boolean containsPreScript;

	@JsonProperty("contains_post_script") //$NON-NLS-1$
	private boolean containsPostScript;

    /**
     * Starts at -1 and keeps that value unless the JSON carries install_estimate_sec or the setter
     * is called; the copying constructor never assigns it.
     */
    @JsonProperty("install_estimate_sec") //$NON-NLS-1$
    private int installEstimateSec = -1;

	/**
	 * Copies the name, the text fields and every boolean flag from the given PakManDetail; a null
	 * argument throws an IllegalArgumentException with no message before any field is set.
	 */
	public PakInfoDetail(PakManDetail pakMan) {
		if (pakMan == null) {
			throw new IllegalArgumentException();
		}

		this.name = pakMan.getName();
		this.displayName = pakMan.getDisplayName();
		this.description = pakMan.getDescription();
		this.version = pakMan.getVersion();
		this.vendor = pakMan.getVendor();
		this.containsSystemUpdate = pakMan.isContainsSystemUpdate();
		this.containsAdapter = pakMan.isContainsAdapter();
		this.vcopsRestartRequired = pakMan.isVcopsRestartRequired();
		this.administrativeRestartRequired = pakMan.isAdministrativeRestartRequired();
		this.bringClusterOffline = pakMan.isBringClusterOffline();
		this.osRestartRequired = pakMan.isOsRestartRequired();
		this.containsPostScript = pakMan.containsPostScript();
		this.containsPreScript = pakMan.containsPreScript();
	}

	PakInfoDetail() {
		// for jackson
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getDescription() {
		return description;
	}

	public String getVersion() {
		return version;
	}

	public String getVendor() {
		return vendor;
	}

	public boolean isContainsSystemUpdate() {
		return containsSystemUpdate;
	}

	public boolean isContainsAdapter() {
		return containsAdapter;
	}

	public boolean isVcopsRestartRequired() {
		return vcopsRestartRequired;
	}

	public boolean isAdministrativeRestartRequired() {
		return administrativeRestartRequired;
	}

	public boolean isBringClusterOffline() {
		return bringClusterOffline;
	}
	
	/**
	 * Yields -1 unless an estimate was read from JSON or set through setInstallEstimateSec.
	 */
	public int getInstallEstimateSec() {
        return installEstimateSec;
    }

	public boolean isOsRestartRequired() {
		return osRestartRequired;
	}

	/**
	 * Setters are package-private, so code outside this package cannot change an instance through
	 * its methods.
	 */
	void setName(String name) {
		this.name = name;
	}

	void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	void setDescription(String description) {
		this.description = description;
	}

	void setVersion(String version) {
		this.version = version;
	}

	void setVendor(String vendor) {
		this.vendor = vendor;
	}

	void setContainsSystemUpdate(boolean containsSystemUpdate) {
		this.containsSystemUpdate = containsSystemUpdate;
	}

	void setContainsAdapter(boolean containsAdapter) {
		this.containsAdapter = containsAdapter;
	}

	void setVcopsRestartRequired(boolean vcopsRestartRequired) {
		this.vcopsRestartRequired = vcopsRestartRequired;
	}

	void setAdministrativeRestartRequired(boolean administrativeRestartRequired) {
		this.administrativeRestartRequired = administrativeRestartRequired;
	}

	void setBringClusterOffline(boolean bringClusterOffline) {
		this.bringClusterOffline = bringClusterOffline;
	}

	void setOsRestartRequired(boolean osRestartRequired) {
		this.osRestartRequired = osRestartRequired;
	}

	void setContainsPreScript(boolean containsPreScript) {
		this.containsPreScript = containsPreScript;
	}

	void setContainsPostScript(boolean containsPostScript) {
		this.containsPostScript = containsPostScript;
	}

	void setInstallEstimateSec(int installEstimateSec) {
        this.installEstimateSec = installEstimateSec;
    }

	/**
	 * Named without the is prefix used by the other boolean getters; the JSON key still comes from
	 * the annotation on the field.
	 */
	public boolean containsPreScript() {
		return containsPreScript;
	}

	public boolean containsPostScript() {
		return containsPostScript;
	}
}
