package com.vmware.vrops.installupgrade.model.support.exception;

/**
 * Thrown when an install/upgrade document cannot be read or written.
 */
public class InstallUpgradeException extends RuntimeException {

   private static final long serialVersionUID = 1L;

   public InstallUpgradeException(String message) {
      super(message);
   }

   public InstallUpgradeException(Throwable cause, String message) {
      super(message, cause);
   }
}
