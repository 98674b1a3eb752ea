package com.vmware.vcops.casa.upgrade.pak.ui.beans;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vrops.installupgrade.model.support.InstallUpgradeBeanFactory;
import com.vmware.vrops.installupgrade.model.support.exception.InstallUpgradeException;

import java.io.IOException;

/**
 * POJO consisting of the software update status at a node/slice level.
 */
public class SoftwareUpdatePageNodeLevelStatus {
  /**
   * Holds the slice address, which is also the key used to match this entry to the cluster detail
   * view.
   */
  @JsonProperty("nodeIpAddress")
  private String nodeIpAddress;

  /**
   * Indicates if the current node is a master node.
   */
  @JsonProperty("masterNode")
  private boolean isMasterNode;

  /**
   * This gives the actual status of remote node with respect to the action which is being performed on
   * the nodes of the cluster.
   */
  @JsonProperty("state")
  private String state;

  /**
   * Indiactes the status corresponds to the local/primary/replica node. SUCCESS/FAILED/RUNNING/NO_STATUS
   */
  @JsonProperty("status")
  private String status;

  /**
   * The relative position of the state pak to another and this
   * value can be used to show the summary of installation on to UI
   */
  @JsonProperty("stateOrdinal")
  private int stateOrdinal;

  /**
   * Filled in as the number of PakState constants minus one, so the last constant's ordinal equals
   * this count. For example, eight constants give 7.
   */
  @JsonProperty("statesTotalCount")
  private int statesTotalCount;

  /**
   * True whenever the slice's install status is FAILED, whatever the state. So validationFailed
   * true always implies this is true.
   */
  @JsonProperty("installFailed")
  private boolean installFailed;

  /**
   * True only when the install status is FAILED and the state is STAGED.
   */
  @JsonProperty("validationFailed")
  private boolean validationFailed;

  @JsonProperty("validationResultsAvailable")
  private boolean validationResultsAvailable;

  // this value is used in UI as one of the comment key to show the state of the node
  // during install
  @JsonProperty("orchestratorAction")
  private String orchestratorAction;

  /**
   * Left null when the orchestrator action is taken from the slice's current action in the
   * PREAPPLY_VALIDATED branch.
   */
  @JsonProperty("pakDistributionProgress")
  private String pakDistributionProgress;

  @JsonProperty("nodeName")
  private String nodeName;

  @JsonProperty("nodeState")
  private String nodeState;

  @JsonProperty("buildNumber")
  private String buildNumber;

  @JsonProperty("version")
  private String version;

  @JsonProperty("deployedUsing")
  private String deployedUsing;

  @JsonProperty("hasDiskSpace")
  private boolean hasDiskSpace;

  //failure reason is the comment key of the failed details
  @JsonProperty("failureReason")
  private String failureReason;

  public String getNodeIpAddress() {
    return nodeIpAddress;
  }

  public void setNodeIpAddress(String nodeIpAddress) {
    this.nodeIpAddress = nodeIpAddress;
  }

  public boolean isMasterNode() {
    return isMasterNode;
  }

  public void setMasterNode(boolean isMasterNode) {
    this.isMasterNode = isMasterNode;
  }

  public String getState() {
    return state;
  }

  public void setState(String state) {
    this.state = state;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public int getStateOrdinal() {
    return stateOrdinal;
  }

  public void setStateOrdinal(int stateOrdinal) {
    this.stateOrdinal = stateOrdinal;
  }

  public int getStatesTotalCount() {
    return statesTotalCount;
  }

  public void setStatesTotalCount(int statesTotalCount) {
    this.statesTotalCount = statesTotalCount;
  }

  public boolean isInstallFailed() {
    return installFailed;
  }

  public void setInstallFailed(boolean installFailed) {
    this.installFailed = installFailed;
  }

  public boolean isValidationFailed() {
    return validationFailed;
  }

  public void setValidationFailed(boolean validationFailed) {
    this.validationFailed = validationFailed;
  }

  public boolean isValidationResultsAvailable() {
    return validationResultsAvailable;
  }

  public void setValidationResultsAvailable(boolean validationResultsAvailable) {
    this.validationResultsAvailable = validationResultsAvailable;
  }

  public String getOrchestratorAction() {
    return orchestratorAction;
  }

  public void setOrchestratorAction(String orchestratorAction) {
    this.orchestratorAction = orchestratorAction;
  }

  public String getNodeName() {
    return nodeName;
  }

  public void setNodeName(String nodeName) {
    this.nodeName = nodeName;
  }

  public String getNodeState() {
    return nodeState;
  }

  public void setNodeState(String nodeState) {
    this.nodeState = nodeState;
  }

  public String getBuildNumber() {
    return buildNumber;
  }

  public void setBuildNumber(String buildNumber) {
    this.buildNumber = buildNumber;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public String getDeployedUsing() {
    return deployedUsing;
  }

  public void setDeployedUsing(String deployedUsing) {
    this.deployedUsing = deployedUsing;
  }

  public boolean isHasDiskSpace() {
    return hasDiskSpace;
  }

  public void setHasDiskSpace(boolean hasDiskSpace) {
    this.hasDiskSpace = hasDiskSpace;
  }

  public String getFailureReason() {
    return failureReason;
  }

  public void setFailureReason(String failureReason) {
    this.failureReason = failureReason;
  }

  public String getPakDistributionProgress() {
    return pakDistributionProgress;
  }

  public void setPakDistributionProgress(String pakDistributionProgress) {
    this.pakDistributionProgress = pakDistributionProgress;
  }

  /**
   * Builds an instance from its JSON form using the shared install/upgrade object mapper. This
   * class has no ignore-unknown annotation, so whether extra fields are rejected depends on that
   * mapper's settings.
   */
  public static SoftwareUpdatePageNodeLevelStatus valueOf(String json) {
    SoftwareUpdatePageNodeLevelStatus obj = null;
    try {
      obj = InstallUpgradeBeanFactory.getObjectMapper().readValue(json,
          SoftwareUpdatePageNodeLevelStatus.class);
    } catch (IOException e) {
      // The IOException is kept as the cause. The message carries the class name, the full input
      // JSON and the parser's message.
      throw new InstallUpgradeException(e, "JSON error unmarshalling; class=" +
          SoftwareUpdatePageNodeLevelStatus.class.getName() +
          ", json=" + json + ", exception: " + e.getMessage());
    }

    return obj;
  }


}
