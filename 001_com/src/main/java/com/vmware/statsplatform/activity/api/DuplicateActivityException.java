/*
 * Checked exception that reports an activity that is already registered.
 */
package com.vmware.statsplatform.activity.api;

public class DuplicateActivityException extends Exception {
  private static final long serialVersionUID = 1L;
  
  public DuplicateActivityException() {
  }

  /**
   * The message becomes "Duplicate Activity: " followed by the id.
   */
  public DuplicateActivityException(String id) {
    super("Duplicate Activity: " + id);
  }
  
  public DuplicateActivityException(String id, Throwable t) {
    super("Duplicate Activity: " + id, t);
  }
}
