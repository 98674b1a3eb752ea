/*
 * Holds one datastore record bound from JSON by Jackson, with unknown properties ignored, and
 * turns it into timestamped metric samples. Every field, numbers and flags included, is kept as
 * the raw string from the JSON, and getMetricDataList parses them only when metrics are built, so
 * a record can be bound without being valid. Each present field yields one sample stamped with the
 * caller's collection time, and absent fields are skipped.
 */
package com.vmware.vcloud.extensions.metrics.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.galvarex.alive.common.adapter3.MetricData;
import com.vmware.vcops.adapter3.hcm.HCMConstants;
import com.vmware.vcops.adapter3.hcm.nsx.NSXConstants;

import java.util.ArrayList;
import java.util.List;

// describes a datastore entry of the returned JSON
// here is an sample.
/*
 "sourceId": "hostSystem-23653",
 "entityId": "datastore-23751",
 "entityName": "VMFS-xdonnfs0060",
 "overallStatus": "green",
 "configStatus": "green",
 "accessible": "true",
 "capacity": "1511607693312",
 "freeSpace": "401553489920"
*/

@JsonIgnoreProperties(ignoreUnknown = true)
public class Datastore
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
  @JsonProperty("accessible")
private String accessible;
  @JsonProperty("capacity")
  private String capacity;
  @JsonProperty("freeSpace")
  private String freeSpace;
  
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
  
  /**
   * @return name of the datastore, aggregated from entityName and sourceId
   */
  public String getName()
  {
    // A null entityName or sourceId is concatenated as the text null, so a record missing both
    // gives "null (null)"; the sample above gives "VMFS-xdonnfs0060 (hostSystem-23653)".
    return entityName + " (" + sourceId + ")";
  }
  
  public void setEntityId(String entityId)
  {
    this.entityId = entityId;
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
    this.configStatus = configStatus;
  }
  
  /**
   * Returns the raw string despite the is prefix; no parsing to boolean happens here.
   */
  public String isAccessible()
  {
    return accessible;
  }
  
  public void setAccessible(String accessible)
  {
    this.accessible = accessible;
  }
  
  public String getCapacity() {return capacity; }
  
  public void setCapacity(String capacity) {this.capacity = capacity; }
  
  public String getFreeSpace() {return freeSpace; }
  
  public void setFreeSpace(String freeSpace) {this.freeSpace = freeSpace; }

  /**
   * Builds up to five samples in a fixed order (config status, overall status, accessible,
   * capacity, free space), each only when its field is non-null, so a record with every field null
   * gives an empty list. All samples carry the same timestamp, so the caller decides the
   * collection instant.
   */
  public List<MetricData> getMetricDataList(long currentCollectionTimestamp){
    List<MetricData> metricDataList = new ArrayList<MetricData>();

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
  // Only a case-insensitive "true" gives 1.0; "false", "yes", an empty string or any other text
  // gives 0.0.
  if(accessible != null)
      metricDataList.add(new MetricData(
          HCMConstants.METRICKEY_SUMMARY_ACCESSIBLE,
          currentCollectionTimestamp,
          (accessible.equalsIgnoreCase("true")) ? 1.0 : 0.0));
    // Bytes are converted to GiB by dividing by 1024*1024*1024, which is 1073741824 and still fits
    // in int; the sample capacity 1511607693312 gives about 1407.79. A value that is not a number
    // makes parseDouble throw NumberFormatException, and no list is returned.
    if(capacity != null)
      metricDataList.add(new MetricData(
          HCMConstants.METRICKEY_SUMMARY_CAPACITY,
          currentCollectionTimestamp,
          (Double.parseDouble(capacity)/(1024 * 1024 * 1024))));
    // Same byte-to-GiB conversion as capacity: the sample free space 401553489920 gives about
    // 373.98.
    if(freeSpace != null)
      metricDataList.add(new MetricData(
          HCMConstants.METRICKEY_SUMMARY_FREE_SPACE,
          currentCollectionTimestamp,
          (Double.parseDouble(freeSpace)/(1024 * 1024 * 1024))));

  return metricDataList;
  }


}
