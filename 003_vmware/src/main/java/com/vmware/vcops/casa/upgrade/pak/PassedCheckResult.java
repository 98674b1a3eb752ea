/*
 * A version-check result meaning the PAK may be applied. PakVersionChecker starts from it as the
 * default outcome, and the specific checkers may replace it with a failing result.
 */
package com.vmware.vcops.casa.upgrade.pak;

import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.localization.ErrorKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Result which represents a passed version check. */
class PassedCheckResult extends VersionCheckResult {
  private final Logger log = LoggerFactory.getLogger(getClass());

  PassedCheckResult(final String candidatePakID,
                    final String candidateVersion,
                    final String originalFilename) {
    super(candidatePakID, candidateVersion, originalFilename);
  }
  
  /**
   * A passed check has no failure to report. If this is called anyway, it logs a warning and
   * returns a generic failure exception.
   */
  @Override
  CasaLocalizableException createException() {
    log.warn("Should not get called");
    return new CasaLocalizableException(ErrorKey.GENERAL_FAILURE);
  }

  @Override
  public String toString() {
    return super.formString();
  }
}
