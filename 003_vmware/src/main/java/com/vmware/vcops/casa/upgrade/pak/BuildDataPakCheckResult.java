/*
 * Carries the outcome of the build-data version check. It extends VersionCheckResult with the
 * container build that was compared, the candidate and installed release numbers, and whether the
 * installed number is numeric. createException turns a failed result into a localized error. In
 * the checker, these fields are filled through chained setters only when the check fails.
 */
package com.vmware.vcops.casa.upgrade.pak;

import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.localization.ErrorKey;
import com.vmware.vrops.installupgrade.model.enums.ContainerBuild;

class BuildDataPakCheckResult extends VersionCheckResult {

  
  /**
   * Which container's release number was compared; stays null until setContainerBuild is called.
   */
  private ContainerBuild containerBuild;
  private String candidateReleaseNumber;
  private String installedReleaseNumber;
  private boolean numericInstalledReleaseNumber;
  
  BuildDataPakCheckResult(String candidatePakID, String candidateVersion, String originalFilename) {
    super(candidatePakID, candidateVersion, originalFilename);
    // Defaults to true, so a result whose flag is never set picks the detailed message in
    // createException.
    this.numericInstalledReleaseNumber = true;
  }

  @Override
  CasaLocalizableException createException() {
    // A numeric installed release number gives the detailed message with the file name, candidate
    // version and both release numbers; otherwise only the file name is passed, under the _FILE
    // error key.
    if (this.numericInstalledReleaseNumber) {
      return new CasaLocalizableException(
        ErrorKey.UPGRADE_PAK_BUILD_DATA_UPLOAD_VERSION_OLDER_OR_SAME,
        getOriginalFilename(),
        getCandidateVersion(),
        this.candidateReleaseNumber,
        this.installedReleaseNumber
        );
    }
    else {
      return new CasaLocalizableException(
        ErrorKey.UPGRADE_PAK_BUILD_DATA_UPLOAD_VERSION_OLDER_OR_SAME_FILE,
        getOriginalFilename()
        );
    }
    
  }
  
  @Override
  public String toString() {
    // Appends the fields of this class to the base text from formString, so a null field prints as
    // "null".
    return String.format("%s, containerBuild=%s, candidateReleaseNumber=%s, installedReleaseNumber=%s",
        super.formString(),
        this.containerBuild,
        this.candidateReleaseNumber,
        this.installedReleaseNumber);
  }

  //--------------------------------------------------------------------------------
  //
  // Getters and Setters
  //
  //--------------------------------------------------------------------------------
  

  ContainerBuild getContainerBuild() {
    return containerBuild;
  }
  /**
   * Each setter returns this so the checker can chain them in one expression.
   */
  BuildDataPakCheckResult setContainerBuild(ContainerBuild in) {
    this.containerBuild = in;
    return this;
  }

  String getCandidateReleaseNumber() {
    return candidateReleaseNumber;
  }
  BuildDataPakCheckResult setCandidateReleaseNumber(String candidateReleaseNumber) {
    this.candidateReleaseNumber = candidateReleaseNumber;
    return this;
  }

  String getInstalledReleaseNumber() {
    return installedReleaseNumber;
  }
  BuildDataPakCheckResult setInstalledReleaseNumber(String installedReleaseNumber) {
    this.installedReleaseNumber = installedReleaseNumber;
    return this;
  }

  boolean isNumericInstalledReleaseNumber() {
    return numericInstalledReleaseNumber;
  }
  /**
   * Only this setter can switch createException to the file-only message.
   */
  BuildDataPakCheckResult setNumericInstalledReleaseNumber(boolean numericInstalledReleaseNumber) {
    this.numericInstalledReleaseNumber = numericInstalledReleaseNumber;
    return this;
  }

}
