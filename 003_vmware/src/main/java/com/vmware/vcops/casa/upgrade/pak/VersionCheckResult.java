package com.vmware.vcops.casa.upgrade.pak;

import com.vmware.vcops.casa.exception.CasaLocalizableException;

/**
 * Results of a version check: if the version check fails, this tells why.
 */
abstract class VersionCheckResult {
	/*
	 * candidatePakID is a PAK ID like "VMWARE-LOGINSIGHT-5.0.0-5663714.pak".
	 * pakIDName is without the version and build components like "VMWARE-LOGINSIGHT".
	 */
	private final String pakIDName;
	private final String candidatePakID;
	private final String candidateVersion;
	private final String originalFilename;
	private boolean passed = true;	// Initially, passes unless modified later

	VersionCheckResult(String candidatePakID, String candidateVersion, String originalFilename) {
		super();
		this.candidatePakID = candidatePakID;
		// pakIDName is derived once from candidatePakID here, so the two always match for the life
		// of the object.
		this.pakIDName = PakFunction.pakIDToPakIDName(candidatePakID);
		this.candidateVersion = candidateVersion;
		this.originalFilename = originalFilename;
	}

	/**
	 * Turn this into an exception explaining the version check failure
	 * @return CasaLocalizableException explaining the version check failure
	 */
	abstract CasaLocalizableException createException();

	/**
	 * Return information about the version check, eventually into an exception.
	 * @return detail information on the version check result
	 */
	@Override
	abstract public String toString();

	/**
	 * Explain the version check result. Can be used as-is, or this can be extended.
	 * @return description of the version check result
	 */
	protected String formString() {
		// passed is read at call time, so this text reflects any later setPassed call. Subclasses
		// can add their own fields when they build toString().
		return String.format("passed=%b, candidatePakID=%s, originalFilename=%s, candidateVersion=%s, pakIDName=%s", 
				this.passed, this.candidatePakID, this.originalFilename, this.candidateVersion, this.pakIDName);
	}	

	// For extenders
	boolean isPassed() { return this.passed; }
	/**
	 * Returns this so a subclass can record a failure and return the result in one statement.
	 */
	VersionCheckResult setPassed(boolean in) { this.passed = in; return this; }

	// For everyone to use
	String getCandidatePakID() { return this.candidatePakID; }
	String getCandidateVersion() { return this.candidateVersion; }
	String getPakIDName() { return this.pakIDName; }
	String getOriginalFilename() { return this.originalFilename; }
} // End of VersionCheckResult
