package com.vmware.vcops.casa.upgrade.pak;

import com.vmware.vcops.casa.sysadmin.buildinfo.BuildInfoService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import org.slf4j.Logger;

/** Checks to see if a PAK can be applied, either against build data or
 * against the installed PAKs with the same PAK-ID-NAME.
 */
public class PakVersionChecker {
  private PakCommand pakCommand;
  private PakService pakService;
  private BuildInfoService buildInfoService;
  private final Logger actionLog = PakManagerLogger.PAK_MANAGER_ACTION_LOGGER;

  /**
   * @param cargoFile -- not null
   * @param originalFileName -- not null
   * @return the result of the version check
   */
  public VersionCheckResult computeResult(final File cargoFile, final String originalFileName) {
    // The candidate's identity comes from pak_manager reading the uploaded file. originalFileName
    // is only carried into the result.
    final QueryPakIDResult candidateInfo = 
      pakCommand.findPakID(cargoFile.getAbsolutePath());
    final String candidatePakID = candidateInfo.getPakID();    
    final String pakIDName = PakFunction.pakIDToPakIDName(candidatePakID);    
    // The result defaults to passed and is replaced only by one of the checkers below.
    VersionCheckResult result = new PassedCheckResult(candidatePakID, pakIDName, originalFileName);
    // PAKs carrying build data are checked against this system's build info. Others are checked
    // against the installed PAKs that share the same pak-ID name.
    if (doesPakContainBuildData(candidateInfo)) {
      final BuildDataPakChecker checker = new BuildDataPakChecker();
      result = checker.apply(candidateInfo,
                             originalFileName,
                             buildInfoService.retrieve());
    } else {      
      // The case of non-build-data based comparisons.
      final Collection<InstalledPak> paksForPakIDName = new ArrayList<>();
      for (final InstalledPak installed : pakService.findInstalledPaks()) {
        if (PakFunction.pakIDToPakIDName(installed.getPakID()).equals(pakIDName)) {
          paksForPakIDName.add(installed);
        }
      }
      actionLog.debug(
        "cargo pakID={}, pakIDName={}, count of PAKs installed with that pakIDName={}",
        candidatePakID, pakIDName, paksForPakIDName.size());
      result = new StandardPakChecker().apply(candidateInfo, originalFileName,
                                                 paksForPakIDName);
    }
    return result;
  }
 
  /**
   * Both numbers are required. A PAK with only one of them takes the installed-PAK path.
   */
  static protected boolean doesPakContainBuildData(
      final QueryPakIDResult pakInfo) {
    // Both the suite VM and suite install build numbers must be present
    return pakInfo.getVcopssuitevmBuildNumber() != null &&
           pakInfo.getVcopssuiteinstallBuildNumber() != null; 
  }
  
  
  public PakCommand getPakCommand() {
    return pakCommand;
  }
  public PakVersionChecker setPakCommand(final PakCommand in) {
    this.pakCommand = in;
    return this;
  }
  public PakService getPakService() {
    return pakService;
  }
  public PakVersionChecker setPakService(final PakService in) {
    this.pakService = in;
    return this;
  }

  public BuildInfoService getBuildInfoService() {
    return buildInfoService;
  }

  public PakVersionChecker setBuildInfoService(final BuildInfoService in) {
    this.buildInfoService = in;
    return this;
  }  
}
