package com.vmware.statsplatform.persistence.exception;

/**
 * Declared by the GlobalKvStore blob store and delete methods. A catch of DaoException also
 * catches this and its version-mismatch subtype.
 */
public class GlobalDataPersistenceException extends DaoException {

	/**
	 * Serial UID
	 */
	private static final long serialVersionUID = -7263794989433378293L;

	/**
	 * Default constructor
	 */
	public GlobalDataPersistenceException() {
		super();
	}
	
	/**
	 * Constructor with throwable parameter
	 * 
	 * @param throwable
	 */
	public GlobalDataPersistenceException(final Throwable throwable) {
		super(throwable);
	}

	/**
	 * Constructor with message parameter
	 * 
	 * @param message
	 */
	public GlobalDataPersistenceException(final String message) {
		super(message);
	}
	
	/**
	 * Constructor with both message and throwable parameter
	 * 
	 * @param message
	 * @param throwable
	 */
	public GlobalDataPersistenceException(final String message, final Throwable throwable) {
		super(message, throwable);
	}

}
