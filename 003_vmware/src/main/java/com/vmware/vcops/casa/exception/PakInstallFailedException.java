/*
 * Unchecked PAK-apply failure whose message is built from the PAK id plus either the HTTP map
 * response's toString or a free-text description.
 */
package com.vmware.vcops.casa.exception;

import com.vmware.vcops.casa.support.HttpMapResponse;

public class PakInstallFailedException extends ApplyPakException {

	private static final long serialVersionUID = -6489416216217300097L;

	public PakInstallFailedException(String pakID, HttpMapResponse response) {
		super("Failed to reach state for PAK " + pakID + ", response=" + response);
	}
	
	public PakInstallFailedException(String pakID, String description) {
		super("Failed to install PAK " + pakID + ": " + description);
	}
}
