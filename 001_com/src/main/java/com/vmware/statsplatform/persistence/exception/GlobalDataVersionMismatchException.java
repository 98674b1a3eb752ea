package com.vmware.statsplatform.persistence.exception;

/**
 * A catch of GlobalDataPersistenceException also catches this type, so catch this one first to
 * handle it separately. Keep serialVersionUID fixed, or earlier serialized instances no longer
 * deserialize.
 */
public class GlobalDataVersionMismatchException extends GlobalDataPersistenceException {

    /**
     * Serial UID
     */
    private static final long serialVersionUID = 3150952884709126091L;

    /**
     * Default constructor
     */
    public GlobalDataVersionMismatchException() {
        super();
    }

    /**
     * Constructor with throwable parameter
     * 
     * @param throwable
     */
    public GlobalDataVersionMismatchException(final Throwable throwable) {
        super(throwable);
    }

    /**
     * Constructor with message parameter
     * 
     * @param message
     */
    public GlobalDataVersionMismatchException(final String message) {
        super(message);
    }

    /**
     * Constructor with both message and throwable parameter
     * 
     * @param message
     * @param throwable
     */
    public GlobalDataVersionMismatchException(final String message, final Throwable throwable) {
        super(message, throwable);
    }

}
