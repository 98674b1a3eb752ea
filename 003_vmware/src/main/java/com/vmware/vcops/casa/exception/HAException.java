/*
 * Unchecked exception outside the CasaException hierarchy, with message-only constructors.
 */
package com.vmware.vcops.casa.exception;

public class HAException extends RuntimeException {

	private static final long serialVersionUID = 4398858496083064414L;

	public HAException() {
		super();
	}
	
	public HAException(String message) {
		super(message);
	}
}
