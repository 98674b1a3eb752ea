/*
 * Checked suite API exception for when the suite API is unavailable. It differs from the
 * internal-server-error variant only by type, and all of its constructors forward to
 * CasaSuiteApiException.
 */
package com.vmware.vcops.casa.exception;

public class CasaSuiteApiUnavailableException extends CasaSuiteApiException {
	
	private static final long serialVersionUID = 3150845436611618644L;

	public CasaSuiteApiUnavailableException() {
		super();
	}
	
	public CasaSuiteApiUnavailableException(String message) {
		super(message);
	}
	
	public CasaSuiteApiUnavailableException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public CasaSuiteApiUnavailableException(String message, Throwable cause, 
					boolean enableSuppression, 
					boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}
	
	public CasaSuiteApiUnavailableException(Throwable cause) {
		super(cause);
	}
}
