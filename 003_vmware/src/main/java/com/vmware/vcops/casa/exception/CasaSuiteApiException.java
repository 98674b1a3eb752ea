/*
 * Checked base exception for suite API failures, so callers must declare or catch it; the
 * unavailable and internal-server-error subclasses refine it without adding any state.
 */
package com.vmware.vcops.casa.exception;

public class CasaSuiteApiException extends Exception {

	private static final long serialVersionUID = -3976259753410492370L;

	public CasaSuiteApiException() {
		super();
	}
	
	public CasaSuiteApiException(String message) {
		super(message);
	}
	
	public CasaSuiteApiException(Throwable cause) {
		super(cause);
	}
	
	public CasaSuiteApiException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public CasaSuiteApiException(String message, Throwable cause, 
					boolean enableSuppression, 
					boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}
}
