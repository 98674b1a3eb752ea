/*
 * Unchecked CasaException raised when a feature is unavailable on the current operating system. It
 * adds no fields, and each constructor forwards to the matching CasaException constructor. It is
 * not localizable, so the controller's runtime-exception handler answers it with status 500 and a
 * general-failure key.
 */
package com.vmware.vcops.casa.exception;

/**
 * Notifies that a feature is not supported on the current operating system.
 *
 */
public class CasaNotSupportOnOperatingSystemException extends CasaException {

	private static final long serialVersionUID = 8425560820963984850L;

	public CasaNotSupportOnOperatingSystemException() {
		super();
	}

	public CasaNotSupportOnOperatingSystemException(String message) {
		super(message);
	}

	public CasaNotSupportOnOperatingSystemException(Throwable cause) {
		super(cause);
	}

	public CasaNotSupportOnOperatingSystemException(String message, Throwable cause) {
		super(message, cause);
	}

	public CasaNotSupportOnOperatingSystemException(String message, Throwable cause,
			boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}
}
