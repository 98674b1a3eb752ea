/*
 * Holds what was read from a pak archive (name, version, date and EULA text) along with an
 * accumulated error message and a failure flag. UpdateManagement fills it in, and callers check
 * isFailed before relying on the other fields.
 */
package com.vmware.vcops.util.admin;

public class PakFileInfo {

  private String name;

  private String version;

  private String date;

  private String eula;

  private String error;

  private boolean failed;

  public PakFileInfo() {
    failed = false;
  }

  public PakFileInfo(String name, String version, String date, String eula) {
    this.name = name;
    this.version = version;
    this.date = date;
    this.eula = eula;
    failed = false;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public String getDate() {
    return date;
  }

  public void setDate(String date) {
    this.date = date;
  }

  public String getEula() {
    return eula;
  }

  public void setEula(String eula) {
    this.eula = eula;
  }

  /**
   * Each call marks the result failed. Messages are joined with no separator, so callers end their
   * text with a space: "A. " followed by "B" gives "A. B".
   */
  public void addError(String error) {
    failed = true;
    if (this.error != null) {
      this.error += error;
    } else {
      this.error = error;
    }
  }

  public String getError() {
    return error;
  }

  public boolean isFailed() {
    return failed;
  }
}
