/*
 * Each of the four constructors passes its message or cause straight to RuntimeException, so the
 * standard message and cause accessors return them unchanged.
 */
package com.vmware.statsplatform.persistence.exception;

/**
 * Base of the persistence layer's errors. Unchecked, like DatabaseException.
 */
public class DaoException extends RuntimeException {

   private static final long serialVersionUID = 1L;

   public DaoException() {
      super();
   }

   public DaoException(final Throwable throwable) {
      super(throwable);
   }

   public DaoException(final String message) {
      super(message);
   }

   public DaoException(final String message, final Throwable throwable) {
      super(message, throwable);
   }
}
