/*
 * Serializable bean describing a certificate as strings: thumbprint, subject and issuer names,
 * subject alternate name, validity bounds and key algorithm, plus a master IP address and an error
 * summary. Nothing is parsed or validated; each field holds whatever text was set, or null.
 */
package com.vmware.vcops.util.admin.cluster;

import java.io.Serializable;

public class SSLInfoDTO implements Serializable {

    private static final long serialVersionUID = -704614584271304903L;
    private String masterIpAddress;
    private String thumbprint;
	private String subjectDistinguishedName;
	private String subjectAlternateName;
	private String issuerDistinguishedName;
	/**
	 * Both validity bounds are kept as plain strings, so no date parsing or ordering check happens
	 * here.
	 */
	private String validFrom;
	private String validTo;
	private String publicKeyAlgorithm;
	/**
	 * Each setErrorSum call replaces the previous text rather than appending to it.
	 */
	private String errorSum;

	public String getThumbprint() {
		return thumbprint;
	}

	public void setThumbprint(String thumbprint) {
		this.thumbprint = thumbprint;
	}

	public String getSubjectDistinguishedName() {
		return subjectDistinguishedName;
	}

	public void setSubjectDistinguishedName(String subjectDistinguishedName) {
		this.subjectDistinguishedName = subjectDistinguishedName;
	}

	public String getSubjectAlternateName() {
		return subjectAlternateName;
	}

	public void setSubjectAlternateName(String subjectAlternateName) {
		this.subjectAlternateName = subjectAlternateName;
	}

	public String getIssuerDistinguishedName() {
		return issuerDistinguishedName;
	}

	public void setIssuerDistinguishedName(String issuerDistinguishedName) {
		this.issuerDistinguishedName = issuerDistinguishedName;
	}

	public String getValidFrom() {
	    return validFrom;
	}

	public void setValidFrom(String validFrom) {
		this.validFrom = validFrom;
	}

	public String getValidTo() {
	    return validTo;
	}

	public void setValidTo(String validTo) {
		this.validTo = validTo;
	}

	public String getPublicKeyAlgorithm() {
		return publicKeyAlgorithm;
	}

	public void setPublicKeyAlgorithm(String publicKeyAlgorithm) {
		this.publicKeyAlgorithm = publicKeyAlgorithm;
	}
	
    /**
     * Takes no argument, changes nothing and returns masterIpAddress, the same value
     * getMasterIpAddress returns; the one-argument overload below does the assignment.
     */
    public String setMasterIpAddress() {
        return masterIpAddress;
    }

    public String getMasterIpAddress() {
        return masterIpAddress;
    }

    public void setMasterIpAddress(String masterIpAddress) {
        this.masterIpAddress = masterIpAddress;
    }

	public String getErrorSum() {
		return errorSum;
	}

	public void setErrorSum(String errorSum) {
		this.errorSum = errorSum;
	}
}
