/*
 * Builds the software update page status for the current or latest pak installed on the master
 * slice. It reads the pak information, the detailed cluster view and the pak status of every
 * slice, then merges them into one SoftwareUpdatePageStatusResponse holding one node-level entry
 * per slice that answered with HTTP 200. Cluster view entries are indexed by slice address, so
 * each slice status can be joined with that node's role and name. The upload and cancel/finish
 * flags are gathered across the slices in the loop. The three collaborators must be injected
 * through the required setters before the method is used.
 */
package com.vmware.vcops.casa.upgrade.pak.ui.service;

import com.vmware.vcops.casa.support.HttpMapResponse;
import com.vmware.vcops.casa.upgrade.pak.InstalledPak;
import com.vmware.vcops.casa.upgrade.pak.PakClusterStatusDocument;
import com.vmware.vcops.casa.upgrade.pak.PakInformation;
import com.vmware.vcops.casa.upgrade.pak.PakManagerLogger;
import com.vmware.vcops.casa.upgrade.pak.PakProps;
import com.vmware.vcops.casa.upgrade.pak.PakService;
import com.vmware.vcops.casa.upgrade.pak.Status;
import com.vmware.vcops.casa.upgrade.pak.ui.beans.SoftwareUpdatePageNodeLevelStatus;
import com.vmware.vcops.casa.upgrade.pak.ui.beans.SoftwareUpdatePageStatusResponse;
import com.vmware.vcops.casa.view.DetailClusterViewService;
import com.vmware.vcops.casa.view.SliceStatusDetailVO;
import com.vmware.vrops.installupgrade.model.enums.InstallStatus;
import com.vmware.vrops.installupgrade.model.enums.PakAction;
import com.vmware.vrops.installupgrade.model.enums.PakState;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.HttpStatus;

public class PakUIService {
  private PakService pakService;
  private DetailClusterViewService detailClusterViewService;

  private PakProps pakProps;

  private final Logger uiLog = PakManagerLogger.PAK_MANAGER_UI_SERVICE_LOGGER;

  /**
   * Gets the overall status of the software update/install. Gathers the
   * detail cluster view and the pak status of the cluster and arrives at the
   * summary data.
   */
  public SoftwareUpdatePageStatusResponse
      getStatusOfLastInstalledPakInCluster(List<Locale> locales) {
    // Turns true once any answering slice is in one of four states, and is never reset.
    boolean canCancelOrFinish = false;
    boolean isPakUploading = false;
    PakInformation pakInformation = null;

    uiLog.info("going to get current/latest pak ");
    // The installed pak gives both the pak id used for every lookup below and, at the end, the
    // last update time.
    InstalledPak installedPak = pakService.getCurrentOrLatestInstalledPakOnMasterSlice();
    String pakID = installedPak.getPakID();

    uiLog.info("going to get pak info ");
    pakInformation = pakService.findPakInformation(pakID, Boolean.TRUE, locales, false);
    uiLog.info("PakInformation output : " + pakInformation.isSigned());

    uiLog.info("going to get cluster view ");

    // Keyed by slice address; if two views share an address, the later one wins.
    Map<String, SliceStatusDetailVO> sliceAddressVsSliceStatusMap = new HashMap<>();
    Collection<SliceStatusDetailVO> cluserDetailView = detailClusterViewService
        .getDetailClusterView();

    uiLog.info("going to get pak status for the entire cluster ");
    PakClusterStatusDocument status = pakService.findStatusForCluster(pakID, locales);

    uiLog.info("got all the data, going to process the data ");

    for (SliceStatusDetailVO sliceDetailView : cluserDetailView) {
      sliceAddressVsSliceStatusMap
          .put(sliceDetailView.getSliceAddress(), sliceDetailView);
    }

    SoftwareUpdatePageStatusResponse response = new SoftwareUpdatePageStatusResponse();
    List<SoftwareUpdatePageNodeLevelStatus> solutionStatuses = new ArrayList<>();

    response.setPakId(pakInformation.getPakID());
    response.setSolutionName(pakInformation.getDetails().getDisplayName());
    response.setSolutionDescription(pakInformation.getDetails().getDescription());
    response.setSolutionVersion(pakInformation.getDetails().getVersion());

    response.setClusterBringOffline(pakInformation.getDetails().isBringClusterOffline());
    response.setClusterRestartRequired(pakInformation.getDetails().isVcopsRestartRequired());
    response.setAdminRestartRequired(pakInformation.getDetails()
        .isAdministrativeRestartRequired());
    response.setOsRestartRequired(pakInformation.getDetails().isOsRestartRequired());
    response.setContainsSystemUpdate(pakInformation.getDetails().isContainsSystemUpdate());

    // Pak size is the distribution file length in bytes as a decimal string; it stays null when
    // the file is absent.
    String filePath = pakProps.formDistributionPath(pakID);
    File pakFile = new File(filePath);
    if (pakFile.exists()) {
      response.setPakSize(Long.toString(pakFile.length()));
    }

    // A null signed flag is treated the same as false.
    if (pakInformation.isSigned() != null && pakInformation.isSigned()) {
      response.setSigningStatus("SignatureValid");
    } else {
      response.setSigningStatus("NotSigned");
    }


    // Slices with any code other than 200 are skipped entirely, so they get no entry and do not
    // affect any flag.
    for (HttpMapResponse sliceStatusResponse : status.getSlices()) {
      if (sliceStatusResponse.getHttpCode() == HttpStatus.OK.value()) {

        SoftwareUpdatePageNodeLevelStatus sliceSoftwareUpdateStatus =
            new SoftwareUpdatePageNodeLevelStatus();
        // The entry is added before it is filled; the list holds the same object, so the setters
        // below still show up in the response.
        solutionStatuses.add(sliceSoftwareUpdateStatus);

        Status sliceStatus = Status.valueOf(sliceStatusResponse.getDocument());

        // Failure reason is an empty string, not null, when the slice has no failed details.
        String failedStatus = "";
        if (sliceStatus.getFailedDetails() != null) {
          failedStatus = sliceStatus.getFailedDetails().getCommentKey();
        }

        sliceSoftwareUpdateStatus.setNodeIpAddress(sliceStatusResponse.getSliceAddress());
        sliceSoftwareUpdateStatus.setState(sliceStatus.getState().toString());
        sliceSoftwareUpdateStatus.setStatus(sliceStatus.getInstallStatus().toString());
        sliceSoftwareUpdateStatus.setFailureReason(failedStatus);
        // A validated slice with a real current action (not null and not the text "null") reports
        // that action and leaves distribution progress null; every other case reports the
        // orchestrator action name and the distribution progress.
        if (sliceStatus.getState().equals(PakState.PREAPPLY_VALIDATED)
            && sliceStatus.getCurrentAction() != null
            && !sliceStatus.getCurrentAction().trim().equals("null")) {
          sliceSoftwareUpdateStatus.setOrchestratorAction(sliceStatus.getCurrentAction());
        } else {
          sliceSoftwareUpdateStatus.setOrchestratorAction(sliceStatus
              .getOrchestratorAction().toString());
          sliceSoftwareUpdateStatus.setPakDistributionProgress(sliceStatus
              .getPakDistributionProgress());
        }

        // Validation failure is the narrower case: FAILED while STAGED sets both flags, whereas
        // FAILED in any other state sets only installFailed.
        boolean validationFailed = sliceStatus.getInstallStatus()
            .equals(InstallStatus.FAILED)
            && sliceStatus.getState().equals(PakState.STAGED);
        sliceSoftwareUpdateStatus.setValidationFailed(validationFailed);
        sliceSoftwareUpdateStatus.setValidationResultsAvailable(sliceStatus
            .isPreUpgradevalidationResultsAvailable());
        boolean installFailed = sliceStatus.getInstallStatus().equals(InstallStatus.FAILED);
        sliceSoftwareUpdateStatus.setInstallFailed(installFailed);
        sliceSoftwareUpdateStatus.setStateOrdinal(sliceStatus.getState().ordinal());
        // Ordinals run from 0 to the constant count minus one, so this total equals the ordinal of
        // the last PakState constant.
        sliceSoftwareUpdateStatus.setStatesTotalCount(PakState.values().length - 1);


        // If the slice address is missing from the cluster view, get returns null and the
        // dereference throws; the error is logged, the node stays non-master with no name, and the
        // loop goes on.
        try {
          SliceStatusDetailVO sliceStatusDetailVO = sliceAddressVsSliceStatusMap
              .get(sliceStatusResponse.getSliceAddress());
          // A node is master only if its role is admin and not replica.
          sliceSoftwareUpdateStatus.setMasterNode(sliceStatusDetailVO.getRoleStatus().isAdmin()
              && !sliceStatusDetailVO.getRoleStatus().isReplica());

          // Only the master slice can mark the pak as uploaded: it needs no pending orchestrator
          // action, a non-blank display name, and either a validated state without failure or a
          // failure while STAGED.
          if (sliceSoftwareUpdateStatus.isMasterNode() && sliceStatus.getState() != null
              && sliceStatus.getOrchestratorAction() == PakAction.NO_ACTION
              && StringUtils.isNotBlank(pakInformation.getDetails().getDisplayName()) && (
              (sliceStatus.getState() == PakState.PREAPPLY_VALIDATED && sliceStatus
                  .getInstallStatus() != InstallStatus.FAILED)
                  || (sliceStatus.getState() == PakState.STAGED && sliceStatus
                  .getInstallStatus() == InstallStatus.FAILED))) {
            isPakUploading = true;
          }
          sliceSoftwareUpdateStatus.setNodeName(sliceStatusDetailVO.getSliceName());

        } catch (Exception e) {
          uiLog.error("error when setting isPakUploading field", e);
        }

        // Once one slice qualifies, the remaining slices are not checked.
        if (!canCancelOrFinish) {
          canCancelOrFinish = sliceStatus.getState().equals(PakState.PREAPPLY_VALIDATED)
              || sliceStatus.getState().equals(PakState.NOT_DISTRIBUTED)
              || sliceStatus.getState().equals(PakState.DISTRIBUTED)
              || sliceStatus.getState().equals(PakState.STAGED);
        }
      }
    }
    response.setPakInstalling(pakService.isInstallationRunning());
    // Uploaded is reported only while no installation is running, even if the master slice
    // qualified.
    response.setPakUploaded(!response.isPakInstalling() && isPakUploading);
    response.setCanCancelOrFinish(canCancelOrFinish);
    response.setClusterHasDiskSpace(true);
    // Overall failure comes from the cluster-level install status, not from the per-slice flags
    // computed above.
    boolean installationFailed = status.getClusterPakInstallStatus().equals(
        InstallStatus.FAILED);
    response.setInstallationFailed(installationFailed);
    response.setSolutionLastUpdateTime(installedPak.getInstalledTime().getTime());
    response.setSolutionStatuses(solutionStatuses);

    uiLog.info("done with processing data ");

    return response;
  }

  /**
   * Spring checks at bean creation that each of these setters was called, so the fields are set
   * before any status request.
   */
  @Required
  public void setPakService(PakService pakService) {
    this.pakService = pakService;
  }

  @Required
  public void setDetailClusterViewService(DetailClusterViewService detailClusterViewService) {
    this.detailClusterViewService = detailClusterViewService;
  }

  @Required
  public void setPakProps(PakProps pakProps) {
    this.pakProps = pakProps;
  }
}
