package com.vmware.statsplatform.persistence.exception;

/**
 * Thrown when connections to xDB server exceeds the session limit
 */
public class XDBMaxSessionsExceededException extends RuntimeException {

	/**
	 * Default Constructor
	 */
	public XDBMaxSessionsExceededException() {
		// Both the message and the cause stay null.
		super();
	}

	/**
	 * Prepopulating constructor
	 * 
	 * @param Throwable source
	 */
	public XDBMaxSessionsExceededException(Throwable source) {
		// RuntimeException takes the message from cause.toString() when the cause is not null.
		super(source);
	}

	/**
	 * Constructor
	 * 
	 * @param String
	 *            message
	 */
	public XDBMaxSessionsExceededException(String message) {
		super(message);
	}

	/**
	 * Constructor
	 * 
	 * @param String
	 *            message, Throwable source
	 */
	public XDBMaxSessionsExceededException(String message, Throwable source) {
		super(message, source);
	}
}
