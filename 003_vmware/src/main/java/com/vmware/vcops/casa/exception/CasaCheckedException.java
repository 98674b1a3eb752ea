/*
 * Checked counterpart of CasaException: a plain wrapper over Exception whose constructors pass
 * message, cause and suppression flags straight to the superclass.
 */
package com.vmware.vcops.casa.exception;

public class CasaCheckedException extends Exception {
	private static final long serialVersionUID = 1128554436685962766L;

	public CasaCheckedException() {
		super();
	}
	
	public CasaCheckedException(String message) {
		super(message);
	}
	
	public CasaCheckedException(Throwable cause) {
		super(cause);
	}
	
	public CasaCheckedException(String message, Throwable cause) {
		super(message, cause);
	}
	
	/**
	 * Same as the message-and-cause constructor; only the parameter order differs.
	 */
	public CasaCheckedException(Throwable cause, String message) {
		super(message, cause);
	}
	
	public CasaCheckedException(String message, Throwable cause, 
					boolean enableSuppression, 
					boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}
}
