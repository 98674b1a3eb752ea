/*
 * Carries raw migration log bytes; the array is stored by reference as given.
 */
package com.vmware.vcops.util.admin.migration;

import java.io.Serializable;

public class MigrationLogDTO implements Serializable {
  private static final long serialVersionUID = -8745097780612759493L;

  public final byte[] logData;

  public MigrationLogDTO(byte[] logData) {
    this.logData = logData;
  }
}
