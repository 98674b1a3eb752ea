/*
 * Holds one compute profile's endpoint and profile identifiers and names, plus its networks as a
 * JSON array, with a getter and setter for each field. The string fields start empty rather than
 * null.
 */
package com.vmware.vcops.adapter3.hcm.data;

import org.codehaus.jettison.json.JSONArray;

public class ComputeProfile {

  private String endpointId = "";
  private String endpointName = "";
  private String computeProfileId = "";
  private String computeProfileName = "";
  /**
   * Starts as an empty JSONArray, so getNetworks is non-null until setNetworks is given null. The
   * getter returns the stored instance itself, so a caller that changes the returned array changes
   * this object.
   */
  private JSONArray networks = new JSONArray();

  public String getEndpointId() {
    return endpointId;
  }

  public void setEndpointId(String endpointId) {
    this.endpointId = endpointId;
  }

  public JSONArray getNetworks() {
    return networks;
  }

  public void setNetworks(JSONArray networks) {
    this.networks = networks;
  }

  public String getComputeProfileName() {
    return computeProfileName;
  }

  public void setComputeProfileName(String computeProfileName) {
    this.computeProfileName = computeProfileName;
  }

  public String getComputeProfileId() {
    return computeProfileId;
  }

  public void setComputeProfileId(String computeProfileId) {
    this.computeProfileId = computeProfileId;
  }

  public String getEndpointName() {
    return endpointName;
  }

  public void setEndpointName(String endpointName) {
    this.endpointName = endpointName;
  }

}
