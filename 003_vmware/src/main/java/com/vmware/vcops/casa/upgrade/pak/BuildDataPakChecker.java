/*
 * Decides whether a candidate PAK's build data is newer than the installed system. apply validates
 * its inputs and derives two candidate release numbers by combining the PAK version with the VM
 * and install build numbers. It then uses VersionComparator to compare only the number that
 * matches the local platform against the installed release number. A candidate that is not
 * strictly newer marks the result failed and records the container build and numbers used, which
 * BuildDataPakCheckResult needs to build its error.
 */
package com.vmware.vcops.casa.upgrade.pak;

import com.vmware.vcops.casa.sysadmin.buildinfo.BuildInfoService;
import com.vmware.vcops.casa.sysadmin.buildinfo.SuitePlatform;
import com.vmware.vrops.installupgrade.model.enums.BuildType;
import com.vmware.vrops.installupgrade.model.enums.ContainerBuild;

import java.util.Comparator;

import org.slf4j.Logger;

class BuildDataPakChecker {

  private final Logger actionLog = PakManagerLogger.PAK_MANAGER_ACTION_LOGGER;

  BuildDataPakChecker() {
  }

  /**
   * Compares the proposed upgrade version from the given candidate PAK against the installed version.
   * The upgrade version is considered valid if the release number on the candidate is greater than the 
   * release number of the installed system.
   * 
   * @param candidateInfo information queried from the candidate PAK
   * @param originalFilename original file name of the candidate PAK
   * @param localBuildInfo build info of the installed system
   * @return {@link BuildDataPakCheckResult}
   */
  BuildDataPakCheckResult apply(QueryPakIDResult candidateInfo, String originalFilename, BuildInfoService.BuildInfoResult localBuildInfo) {
    if (candidateInfo == null) {
      throw new IllegalArgumentException("candidateInfo is null");
    }
    if (originalFilename == null) {
      throw new IllegalArgumentException("originalFilename is null");
    }
    if (localBuildInfo == null) {
      throw new IllegalArgumentException("localBuildInfo is null");
    }

    // The result starts from the PAK ID, version and file name; apply only ever sets passed to
    // false, never to true.
    BuildDataPakCheckResult result = new BuildDataPakCheckResult(candidateInfo.getPakID(), candidateInfo.getPakVersion(), originalFilename);

    BuildType candidateVmBuildType = candidateInfo.getVcopssuitevmBuildType();
    BuildType candidateInstallBuildType = candidateInfo.getVcopssuiteinstallBuildType();

    // Both release numbers are computed even though only one is compared, so the debug line always
    // shows both candidates.
    String candidateVmReleaseNumber = 
      PakFunction.computeReleaseNumber(
        candidateInfo.getPakVersion(),
        candidateInfo.getVcopssuitevmBuildNumber());

    String candidateInstallReleaseNumber = 
      PakFunction.computeReleaseNumber(
        candidateInfo.getPakVersion(),
        candidateInfo.getVcopssuiteinstallBuildNumber());
    this.actionLog.debug(
      "build data candidate, candidate pakID={}, candidateVmReleaseNumber={}, candidateVmBuildType={}, candidateInstallReleaseNumber={}, candidateInstallBuildType={}",
      candidateInfo.getPakID(),
      candidateVmReleaseNumber,
      candidateVmBuildType,
      candidateInstallReleaseNumber,
      candidateInstallBuildType
    );

    Comparator<String> versionComparator = new VersionComparator();

    // The installed release number and its numeric flag come from the local build info and are
    // copied into the result on failure.
    final String localReleaseNumber = localBuildInfo.findReleaseNumber();
    boolean localNumericReleaseNumber = localBuildInfo.isNumericReleaseNumber();
    final SuitePlatform localSuitePlatform = localBuildInfo.suitePlatform;
    // On VA_LINUX the VM release number is compared; every other platform compares the install
    // release number instead.
    if (localSuitePlatform == SuitePlatform.VA_LINUX) {
      
      // A comparator result of 0 or less fails the check, so only a candidate that ranks strictly
      // above the installed release passes; an equal release is rejected.
      if (versionComparator.compare(candidateVmReleaseNumber, localReleaseNumber) <= 0) {
        result.setPassed(false);
        result
            .setContainerBuild(ContainerBuild.VCOPSSUITEVM)
            .setCandidateReleaseNumber(candidateVmReleaseNumber)
            .setInstalledReleaseNumber(localReleaseNumber)
            .setNumericInstalledReleaseNumber(localNumericReleaseNumber);
      }
    }
    else {

      // Same rule as the VA_LINUX branch, but the failure records VCOPSSUITEINSTALL and the
      // install release number.
      if (versionComparator.compare(candidateInstallReleaseNumber, localReleaseNumber) <= 0) {
        result.setPassed(false);
        result
            .setContainerBuild(ContainerBuild.VCOPSSUITEINSTALL)
            .setCandidateReleaseNumber(candidateInstallReleaseNumber)
            .setInstalledReleaseNumber(localReleaseNumber)
            .setNumericInstalledReleaseNumber(localNumericReleaseNumber);
      }

    }

    return result;
  }

}
