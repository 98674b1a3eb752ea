/*
 * Mutable holder for one migration's identity, endpoints, progress and metrics, filled through
 * setters and read back through getters. Most strings start as empty strings, while migrationId,
 * name and applianceId start as null, as do metrics and metricsMap, so callers must check for both
 * kinds of absence. getName derives a display name from the direction and VM name on its first
 * call and keeps it, and toString reports only the ID.
 */
package com.vmware.vcloud.extensions.metrics.model;

import com.vmware.vcops.adapter3.hcm.HCMConstants;
import com.vmware.vcops.adapter3.hcm.Logging;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Migration holds the information and metrics of a single migration.
 */
public class Migration
{
  private String migrationId = null;
  private String vmName = "";
  /**
   * Cache for getName; it stays null until the first getName call and is fixed from then on.
   */
  private String name = null;
  /**
   * Defaults to forward, so a migration whose direction is never set is named "(forward) ...".
   */
  private boolean isForward = true;
  private Collection<VMMetric> metrics = null;
  private String applianceId = null;
  private String status = "";
  /**
   * Held separately from metrics; neither setter updates the other, so callers must keep the two
   * consistent.
   */
  private Map<String, List<VMMetric>> metricsMap = null;
  private String sourceVMMoid = "";
  private String onPremVCId = "";
  private String cloudVdcId = "";
  private String destVMMoid = "";
  private String sourceEndpointId = "";
  private String destEndpointId = "";
  private String switchOverWindow = "";
  /**
   * Independent of didFail: nothing here ties the two together, so a failed migration counts as
   * done only if the caller sets both.
   */
  private boolean isDone = false;
  private boolean didFail = false;
  /**
   * The time and progress fields start at 0 until set, and no range is checked, so
   * progressPercentage can hold any long.
   */
  private long startTime = 0;
  private long endTime = 0;
  private long progressPercentage = 0;
  private long estimatedCompletionTime = 0;
  private String sourceDatacenter = "";
  private String destDatacenter = "";
  private String sourceName = "";
  private String destName = "";
  private double vmSizeInGB = 0.0;

  /**
   * Public and mutable, so it can be changed without a setter; it starts as UNKNOWN.
   */
  public HCMConstants.MigrationType type = HCMConstants.MigrationType.UNKNOWN;

  public String getMigrationId()
  {
    return migrationId;
  }

  public void setMigrationId(String groupId)
  {
    this.migrationId = groupId;
  }

  public Collection<VMMetric> getMetrics()
  {
    return metrics;
  }

  public void setMetrics(Collection<VMMetric> metrics)
  {
    this.metrics = metrics;
  }

  public String getApplianceId()
  {
    return applianceId;
  }

  public void setApplianceId(String applianceId)
  {
    this.applianceId = applianceId;
  }

  public Map<String, List<VMMetric>> getMetricsMap()
  {
    return metricsMap;
  }

  public void setMetricsMap(Map<String, List<VMMetric>> metricsMap)
  {
    this.metricsMap = metricsMap;
  }

  public String getSourceVMMoid()
  {
    return sourceVMMoid;
  }

  public void setSourceVMMoid(String onPremVMMoid)
  {
    this.sourceVMMoid = onPremVMMoid;
  }

  public String getOnPremVCId()
  {
    return onPremVCId;
  }

  public void setOnPremVCId(String onPremVCId)
  {
    this.onPremVCId = onPremVCId;
  }

  public String getCloudVdcId()
  {
    return cloudVdcId;
  }

  public void setCloudVdcId(String cloudVdcId)
  {
    this.cloudVdcId = cloudVdcId;
  }

  public String getDestVMMoid()
  {
    return destVMMoid;
  }

  public void setDestVMMoid(String cloudVMId)
  {
    this.destVMMoid = cloudVMId;
  }

  public long getStartTime()
  {
    return startTime;
  }

  public void setStartTime(long startTime)
  {
    this.startTime = startTime;
  }

  public String getStatus()
  {
    return status;
  }

  public void setStatus(String status)
  {
    this.status = status;
  }

  public long getEndTime()
  {
    return endTime;
  }

  public void setEndTime(long endTime)
  {
    this.endTime = endTime;
  }

  public String getSourceEndpointId()
  {
    return sourceEndpointId;
  }

  public void setSourceEndpointId(String sourceEndpointId)
  {
    this.sourceEndpointId = sourceEndpointId;
  }

  public String getDestEndpointId()
  {
    return destEndpointId;
  }

  public void setDestEndpointId(String destEndpointId)
  {
    this.destEndpointId = destEndpointId;
  }

  public String getVmName()
  {
    return vmName;
  }

  public void setVmName(String vmName)
  {
    this.vmName = vmName;
  }

  /**
   * The direction is read only on the first call. With vmName "web01" and isForward true, the
   * result is "(forward) web01", and a later setForward(false) or setVmName still returns that
   * same cached text. A null vmName is formatted as "null".
   */
  public String getName()
  {
    if (this.isForward)
    {
      if (name == null)
      {
        name = String.format("(forward) %s", vmName);
      }
    }
    else
    {
      if (name == null)
      {
        name = String.format("(reverse) %s", vmName);
      }
    }

    return name;
  }

  public boolean isForward()
  {
    return isForward;
  }

  public void setForward(boolean isForward)
  {
    this.isForward = isForward;
  }

  public long getEstimatedCompletionTime()
  {
    return estimatedCompletionTime;
  }

  public void setEstimatedCompletionTime(long estimatedCompletionTime)
  {
    this.estimatedCompletionTime = estimatedCompletionTime;
  }

  public long getProgressPercentage()
  {
    return progressPercentage;
  }

  public void setProgressPercentage(long progressPercentage)
  {
    this.progressPercentage = progressPercentage;
  }

  public String getSourceDatacenter()
  {
    return sourceDatacenter;
  }

  public void setSourceDatacenter(String sourceDatacenter)
  {
    this.sourceDatacenter = sourceDatacenter;
  }

  public String getDestDatacenter()
  {
    return destDatacenter;
  }

  public void setDestDatacenter(String destDatacenter)
  {
    this.destDatacenter = destDatacenter;
  }

  public double getVmSizeInGB()
  {
    return vmSizeInGB;
  }

  public void setVmSizeInGB(double vmSizeInGB)
  {
    this.vmSizeInGB = vmSizeInGB;
  }

  public String getSourceName()
  {
    return sourceName;
  }

  public void setSourceName(String sourceName)
  {
    this.sourceName = sourceName;
  }

  public String getDestName()
  {
    return destName;
  }

  public void setDestName(String destName)
  {
    this.destName = destName;
  }

  public void setSwitchOverWindow(String switchOverWindow)
  {
    this.switchOverWindow = switchOverWindow;
  }

  public String getSwitchOverWindow()
  {
    return this.switchOverWindow;
  }

  public void setIsDone(boolean isDone)
  {
    this.isDone = isDone;
  }

  public boolean isDone()
  {
    return this.isDone;
  }

  public void setDidFail(boolean didFail)
  {
    this.didFail = didFail;
  }

  public boolean didFail()
  {
    return this.didFail;
  }

  @Override
  public String toString()
  {
    // A null ID gets a fixed message before Logging.repr is ever called.
    if (migrationId == null)
    {
      return "migration with no set ID";
    }
    return "migration with ID " + Logging.repr(this.migrationId);
  }
}
