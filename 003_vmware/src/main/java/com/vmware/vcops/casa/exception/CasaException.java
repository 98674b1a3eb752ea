package com.vmware.vcops.casa.exception;

/**
 * In general, we should be throwing subclasses of {@code CasaException} so that
 * we know if exceptions originate in our code. Exceptions that percolate up
 * from Spring Framework, Tomcat, Java Framework code, or third party could get
 * in our way but not help recovery from an error or tell us where it is.
 * <p>
 * {@code CasaException} is unchecked (based on {@code RuntimeException}).
 *
 */
public class CasaException extends RuntimeException {

	private static final long serialVersionUID = 4398858496083062414L;

	public CasaException() {
		super();
	}
	
	public CasaException(String message) {
		super(message);
	}
	
	public CasaException(Throwable cause) {
		super(cause);
	}
	
	public CasaException(String message, Throwable cause) {
		super(message, cause);
	}
	
	/**
	 * Same result as (message, cause); only the argument order differs.
	 */
	public CasaException(Throwable cause, String message) {
		super(message, cause);
	}
	
	/**
	 * Passes through the choice of whether suppressed exceptions and the stack trace are recorded.
	 */
	public CasaException(String message, Throwable cause, 
					boolean enableSuppression, 
					boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}
}
