package com.vmware.vcops.casa.upgrade.pak;

import com.vmware.vrops.installupgrade.model.enums.PakType;

/**
 * Shows the relationship the ordinal value and the pak ID. The pak ID corresponds to the
 * pak that is associated with the ordinal value.
 * 
 */
class InstallCandidate {

    /**
     * Sorted by InstallCandidateOrdinalComparator, lowest installOrdinal first; the ordinal is 0
     * when never set.
     */
    private String pakID;
    private String version;
    private PakType type;
    
    /**
     * retrieved to know when to execute this object
     */
    private int installOrdinal;

    /**
     * @return the pakID
     */
    String getPakID() {
        return pakID;
    }

    /**
     * @param pakID
     *            the pakID to set
     * @return self
     */
    InstallCandidate setPakID(String pakID) {
        this.pakID = pakID;
        return this;
    }

	/**
	 * @return the version
	 */
	String getVersion() {
		return version;
	}

	/**
	 * @param version the version to set
	 * @return self
	 */
	InstallCandidate setVersion(String version) {
		this.version = version;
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
	public InstallCandidate setType(PakType type) {
		this.type = type;
		return this;
	}

	int getInstallOrdinal() {
        return installOrdinal;
    }

    /**
     * @param ordinalValue
     *            the ordinalValue to set
     * @return self
     */
    InstallCandidate setInstallOrdinal(int ordinalValue) {
        // Any int is accepted, including negatives and repeats; equal ordinals compare as ties,
        // leaving their relative order to the sort.
        this.installOrdinal = ordinalValue;
        return this;
    }
}
