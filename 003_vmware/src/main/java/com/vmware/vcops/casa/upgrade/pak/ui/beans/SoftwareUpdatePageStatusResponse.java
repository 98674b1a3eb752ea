package com.vmware.vcops.casa.upgrade.pak.ui.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vrops.installupgrade.model.support.InstallUpgradeBeanFactory;
import com.vmware.vrops.installupgrade.model.support.exception.InstallUpgradeException;

import java.io.IOException;
import java.util.List;

/**
 * POJO consisting of the status of the entire software update details, along
 * with the status at a node/slice level (SoftwareUpdatePageNodeLevelStatus)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SoftwareUpdatePageStatusResponse {
  /**
   * The unique identifier for the pak.
   */
  @JsonProperty("pakId")
  private String pakId;

  /**
   * The solution name.
   */
  @JsonProperty("solutionName")
  private String solutionName;

  /**
   * Description of the solution.
   */
  @JsonProperty("solutionDescription")
  private String solutionDescription;

  /**
   * The solution version.
   */
  @JsonProperty("solutionVersion")
  private String solutionVersion;

  /**
   * The time at which solution last updated.
   */
  @JsonProperty("solutionLastUpdateTime")
  private long solutionLastUpdateTime;

  /**
   * Gets a value indicating whether the cluster has to be brought offline
   * while installing the solution.
   */
  @JsonProperty("clusterBringOffline")
  private boolean clusterBringOffline;

  /**
   * Gets a value indicating whether the vcops requires a reboot after installing
   * the solution.
   */
  @JsonProperty("clusterRestartRequired")
  private boolean clusterRestartRequired;

  /**
   * Gets a value indicating whether the admin UI requires a reboot after installing
   * the solution.
   */
  @JsonProperty("adminRestartRequired")
  private boolean adminRestartRequired;

  /**
   * Gets a value indicating whether OS requires a reboot after installing
   * the solution.
   */
  @JsonProperty("osRestartRequired")
  private boolean osRestartRequired;


  /**
   * Shows the given pak contains a system update or not.
   */
  @JsonProperty("containsSystemUpdate")
  private boolean containsSystemUpdate;

  /**
   * Installation of the pak failed.
   */
  @JsonProperty("installationFailed")
  private boolean installationFailed;

  /**
   * Signing status of the pak.
   */
  @JsonProperty("signingStatus")
  private String signingStatus;

  /**
   * Installation of the pak running.
   */
  @JsonProperty("pakInstalling")
  private boolean pakInstalling;

  /**
   * Checks if a pak is uploaded for installation.
   */
  @JsonProperty("pakUploaded")
  private boolean pakUploaded;

  /**
   * Whether the pak is in a state that allows cancel or finish.
   */
  @JsonProperty("canCancelOrFinish")
  private boolean canCancelOrFinish;

  /**
   * Whether the cluster has enough disk space.
   */
  @JsonProperty("clusterHasDiskSpace")
  private boolean clusterHasDiskSpace;

  /**
   * Contains the solution status corresponds to each slice/node.
   */
  @JsonProperty("solutionStatuses")
  private List<SoftwareUpdatePageNodeLevelStatus> solutionStatuses = null;


  /**
   * Decimal byte length of the pak file, for example "1048576" for a 1 MiB file. It stays null
   * when no file exists at the distribution path.
   */
  @JsonProperty("pakSize")
  private String pakSize;

  /**
   * Converts JSON in string format to object.
   */
  public static SoftwareUpdatePageStatusResponse valueOf(String json) {
    // Unknown JSON fields are ignored because of the class-level annotation, so payloads with
    // extra properties still parse.
    SoftwareUpdatePageStatusResponse obj = null;
    try {
      obj = InstallUpgradeBeanFactory.getObjectMapper().readValue(json,
          SoftwareUpdatePageStatusResponse.class);
    } catch (IOException e) {
      // The IOException is kept as the cause. The message includes the raw JSON and the parser's
      // message.
      throw new InstallUpgradeException(e, "JSON error unmarshalling; class=" +
          SoftwareUpdatePageStatusResponse.class.getName() +
          ", json=" + json + ", exception: " + e.getMessage());
    }

    return obj;
  }

  /**
   * Gets the pak id.
   */
  public String getPakId() {
    return pakId;
  }


  public void setPakId(String pakId) {
    this.pakId = pakId;
  }


  public String getSolutionName() {
    return solutionName;
  }

  public void setSolutionName(String solutionName) {
    this.solutionName = solutionName;
  }

  public String getSolutionDescription() {
    return solutionDescription;
  }

  public void setSolutionDescription(String solutionDescription) {
    this.solutionDescription = solutionDescription;
  }

  public String getSolutionVersion() {
    return solutionVersion;
  }

  public void setSolutionVersion(String solutionVersion) {
    this.solutionVersion = solutionVersion;
  }

  public long getSolutionLastUpdateTime() {
    return solutionLastUpdateTime;
  }

  public void setSolutionLastUpdateTime(long solutionLastUpdateTime) {
    this.solutionLastUpdateTime = solutionLastUpdateTime;
  }

  public boolean isClusterBringOffline() {
    return clusterBringOffline;
  }

  public void setClusterBringOffline(boolean clusterBringOffline) {
    this.clusterBringOffline = clusterBringOffline;
  }

  public boolean isClusterRestartRequired() {
    return clusterRestartRequired;
  }

  public void setClusterRestartRequired(boolean clusterRestartRequired) {
    this.clusterRestartRequired = clusterRestartRequired;
  }

  public boolean isAdminRestartRequired() {
    return adminRestartRequired;
  }

  public void setAdminRestartRequired(boolean adminRestartRequired) {
    this.adminRestartRequired = adminRestartRequired;
  }

  public boolean isOsRestartRequired() {
    return osRestartRequired;
  }

  public void setOsRestartRequired(boolean osRestartRequired) {
    this.osRestartRequired = osRestartRequired;
  }

  public boolean isContainsSystemUpdate() {
    return containsSystemUpdate;
  }

  public void setContainsSystemUpdate(boolean containsSystemUpdate) {
    this.containsSystemUpdate = containsSystemUpdate;
  }

  /**
   * Taken from the cluster-wide install status. It is independent of the per-node installFailed
   * flags, which can disagree with it.
   */
  public boolean isInstallationFailed() {
    return installationFailed;
  }

  public void setInstallationFailed(boolean installationFailed) {
    this.installationFailed = installationFailed;
  }

  /**
   * Holds only "SignatureValid" or "NotSigned". A null signed flag is reported as "NotSigned".
   */
  public String getSigningStatus() {
    return signingStatus;
  }

  public void setSigningStatus(String signingStatus) {
    this.signingStatus = signingStatus;
  }

  public boolean isPakInstalling() {
    return pakInstalling;
  }

  public void setPakInstalling(boolean pakInstalling) {
    this.pakInstalling = pakInstalling;
  }

  /**
   * Set only when no installation is running and the primary slice is in an
   * uploaded-but-not-applied condition.
   */
  public boolean isPakUploaded() {
    return pakUploaded;
  }

  public void setPakUploaded(boolean pakUploaded) {
    this.pakUploaded = pakUploaded;
  }

  /**
   * True if at least one reachable slice is in PREAPPLY_VALIDATED, NOT_DISTRIBUTED, DISTRIBUTED or
   * STAGED.
   */
  public boolean isCanCancelOrFinish() {
    return canCancelOrFinish;
  }

  public void setCanCancelOrFinish(boolean canCancelOrFinish) {
    this.canCancelOrFinish = canCancelOrFinish;
  }

  /**
   * The status service always reports true here. It does not measure disk space.
   */
  public boolean isClusterHasDiskSpace() {
    return clusterHasDiskSpace;
  }

  public void setClusterHasDiskSpace(boolean clusterHasDiskSpace) {
    this.clusterHasDiskSpace = clusterHasDiskSpace;
  }

  /**
   * Returns the stored list itself, so changes made through it show up in this response.
   */
  public List<SoftwareUpdatePageNodeLevelStatus> getSolutionStatuses() {
    return solutionStatuses;
  }

  /**
   * Stores the caller's list without copying it. The status service always passes a list, which
   * may be empty.
   */
  public void setSolutionStatuses(List<SoftwareUpdatePageNodeLevelStatus> solutionStatuses) {
    this.solutionStatuses = solutionStatuses;
  }

  public void setPakSize(String pakSize) {
    this.pakSize = pakSize;
  }

  public String getPakSize() {
    return pakSize;
  }

}
