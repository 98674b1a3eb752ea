/*
 * Unchecked CasaException variant with the standard message, cause and suppression constructors;
 * it adds no state, so a catch block can tell it apart only by its type.
 */
package com.vmware.vcops.casa.exception;

public class CasaNotAdminSliceException extends CasaException {

	private static final long serialVersionUID = -2665699208695359960L;

	public CasaNotAdminSliceException() {
		super();
	}

	public CasaNotAdminSliceException(String message) {
		super(message);
	}

	public CasaNotAdminSliceException(Throwable cause) {
		super(cause);
	}

	public CasaNotAdminSliceException(String message, Throwable cause) {
		super(message, cause);
	}

	public CasaNotAdminSliceException(String message, Throwable cause,
			boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}
}
