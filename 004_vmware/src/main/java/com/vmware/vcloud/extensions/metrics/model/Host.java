/*
 * Holds one host record bound from JSON by Jackson, with unknown properties ignored, and converts
 * its state strings into timestamped metric samples. Fields stay raw strings until
 * getMetricDataList maps them through the NSXConstants lookup enums, and each null field simply
 * omits its samples. Power state is the only field that yields two samples.
 */
package com.vmware.vcloud.extensions.metrics.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.galvarex.alive.common.adapter3.MetricData;
import com.vmware.vcops.adapter3.hcm.HCMConstants;
import com.vmware.vcops.adapter3.hcm.nsx.NSXConstants;

import java.util.ArrayList;
import java.util.List;

// describes a host entry of the returned JSON
// here is an sample.
/*
  "sourceId": "hostSystem-17019",
  "entityId": "host-17021",
  "entityName": "203.0.113.95",
  "overallStatus": "green",
  "configStatus": "green",
  "connectionState": "connected",
  "powerState": "poweredOn"
*/

@JsonIgnoreProperties(ignoreUnknown = true)
public class Host
{
  @JsonProperty("sourceId")
private String sourceId;
  @JsonProperty("entityName")
private String entityName;
  @JsonProperty("entityId")
private String entityId;
  @JsonProperty("overallStatus")
private String overallStatus;
  @JsonProperty("configStatus")
private String configStatus;
  @JsonProperty("connectionState")
private String connectionState;
  @JsonProperty("powerState")
private String powerState;

  public String getSourceId()
  {
    return sourceId;
  }

  public void setSourceId(String sourceId)
  {
    this.sourceId = sourceId;
  }

  public String getEntityName()
  {
    return entityName;
  }

  public void setEntityName(String entityName)
  {
    this.entityName = entityName;
  }

  public String getEntityId()
  {
    return entityId;
  }

  public void setEntityId(String entityId)
  {
    this.entityId = entityId;
  }

  /**
   * @return name of the host, aggregated from entityName and sourceId
   */
  public String getName()
  {
    return entityName + " (" + sourceId + ")";
  }

  public String getOverallStatus()
  {
    return overallStatus;
  }

  public void setOverallStatus(String overallStatus)
  {
    this.overallStatus = overallStatus;
  }

  public String getConfigStatus()
  {
    return configStatus;
  }

  public void setConfigStatus(String configStatus)
  {
    this.configStatus = configStatus; }

  public String getConnectionState() {
    return connectionState; }

  public void setConnectionState(String connectionState) {
    this.connectionState = connectionState; }

  public String getPowerState() { return powerState; }

  public void setPowerState(String powerState) { this.powerState = powerState; }

  /**
   * Emits samples in a fixed order (the power pair, config status, overall status, connection
   * state), all stamped with the given timestamp; a host with every field null gives an empty
   * list.
   */
  public List<MetricData> getMetricDataList(long currentCollectionTimestamp){
    List<MetricData> metricDataList = new ArrayList<MetricData>();
    if (powerState != null) {
      // The enum is looked up once and reused for both power samples, so the raw state and the
      // powered-on flag come from the same parse.
      NSXConstants.PowerStatus powerEnum=NSXConstants.PowerStatus.fromString(powerState);
      metricDataList.add(new MetricData(
          HCMConstants.METRICKEY_SYS_POWERSTATE,
          currentCollectionTimestamp, powerEnum.state));
      // Gives 1 only when the parsed status equals PowerStatus.ON; any other power status gives 0.
      metricDataList.add(new MetricData(
          HCMConstants.METRICKEY_SUMMARY_POWERED_ON,
          currentCollectionTimestamp, powerEnum.equals(NSXConstants.PowerStatus.ON)? 1 : 0));
    }

    // Config and overall status go through the same HealthType mapping used for datastores, so
    // both report on one numeric scale.
    if (configStatus != null)
      metricDataList.add(new MetricData(
          HCMConstants.METRICKEY_SUMMARY_CSTATUS,
          currentCollectionTimestamp,
          NSXConstants.HealthType.fromString(configStatus).value));
    if(overallStatus != null)
      metricDataList.add(new MetricData(
          HCMConstants.METRICKEY_SUMMARY_OSTATUS,
          currentCollectionTimestamp,
          NSXConstants.HealthType.fromString(overallStatus).value));
    // Connection state has its own lookup enum, separate from the health mapping above.
    if(connectionState != null) {
      metricDataList.add(new MetricData(
          HCMConstants.METRICKEY_SUMMARY_CONN_STATE,
          currentCollectionTimestamp,
          NSXConstants.ConnectionState.fromString(connectionState).value));
    }
    return metricDataList;
  }


}
