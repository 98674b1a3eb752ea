/*
 * Checked exception that reports an activity or execution lookup that found nothing.
 */
package com.vmware.statsplatform.activity.api;

public class ActivityNotFoundException extends Exception {
  private static final long serialVersionUID = 1L;
  
  public ActivityNotFoundException() {
  }

  public ActivityNotFoundException(String id) {
    super("Unknown Activity: " + id);
  }
  
  /**
   * Same message as the single-argument form, plus the cause.
   */
  public ActivityNotFoundException(String id, Throwable t) {
    super("Unknown Activity: " + id, t);
  }
}
