/*
 * Serializable carrier for five string values: an admin slice address, a user name, a password, a
 * shared secret and a master thumbprint. It has only plain getters and setters, with no validation
 * or derived state.
 */
package com.vmware.vcops.util.admin.cluster;

import java.io.Serializable;

public class SliceRoleParam implements Serializable{
	
	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = 4539556094583438904L;
	
	/**
	 * No constructor sets defaults, so each field stays null until its setter runs.
	 */
	private String adminSliceIP;
	private String userName;
	private String userPassword;
	private String sharedSecret;
	private String masterThumbprint;
	
	public String getAdminSliceIP() {
		return adminSliceIP;
	}
	public void setAdminSliceIP(String adminSliceIP) {
		this.adminSliceIP = adminSliceIP;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserPassword() {
		return userPassword;
	}
	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}
	public String getSharedSecret() {
		return sharedSecret;
	}
	public void setSharedSecret(String sharedSecret) {
		this.sharedSecret = sharedSecret;
	}
	public String getMasterThumbprint() {
		return masterThumbprint;
	}
	public void setMasterThumbprint(String masterThumbprint) {
		this.masterThumbprint = masterThumbprint;
	}
}
