/*
 * Describes an update to one resource, identified by a UUID and a ResourceKey that the constructor
 * requires to be non-null. The remaining public fields start null, so any left unset stay null.
 * Adapter instance hosting settings sit behind accessors. The monitoring interval is stored in
 * seconds, even when it is given in minutes.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.galvarex.alive.common.adapter3.ResourceKey;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

public class UpdateResourceParam implements Serializable {
   private static final long serialVersionUID = -3440333442839710759L;

   public final UUID resourceUuid;
   public final ResourceKey resourceKey;

   public UUID credentialUuid = null;
   public List<String> trustedCertificateIds;
   /**
    * Held in seconds; setMonitoringIntervalInMin converts into this unit.
    */
   public Integer monitoringInterval = null;
   public Boolean dtEnabled = null;
   public Boolean earlyWarnAlertEnabled = null;
   @Deprecated
   public UUID maintenanceScheduleId = null;
   public String description = null;
   public Double latitude;
   public Double longitude;

   /**
    * Starts as a fresh AdapterInstanceHostingParam, but the setter may replace it with any value,
    * including null.
    */
   private AdapterInstanceHostingParam adapterInstanceHostingParam;

   public UpdateResourceParam(UUID resourceUuid, ResourceKey resourceKey) {
      this.adapterInstanceHostingParam = new AdapterInstanceHostingParam();
      // Each identity value is checked before it is assigned, so a null UUID or key throws
      // IllegalArgumentException and no instance is returned.
      if (resourceUuid == null)
         throw new IllegalArgumentException("resource UUID can't be null");
      this.resourceUuid = resourceUuid;

      if (resourceKey == null)
         throw new IllegalArgumentException("resource key can't be null");
      this.resourceKey = resourceKey;

   }

   public AdapterInstanceHostingParam getAdapterInstanceHostingParam() {
      return adapterInstanceHostingParam;
   }

   public void setAdapterInstanceHostingParam(AdapterInstanceHostingParam adapterInstanceHostingParam) {
      this.adapterInstanceHostingParam = adapterInstanceHostingParam;
   }

   /**
    * The monitoringInterval is in seconds.
    */
   public Integer getMonitoringInterval() {
      return monitoringInterval;
   }

   /**
    * Sets the monitoringInterval, converting the given minutes to seconds.
    * 
    * @param minutes
    */
   public void setMonitoringIntervalInMin(Integer minutes) {
      // A null input stays null instead of being unboxed; 5 minutes is stored as 300 seconds.
      this.monitoringInterval = (minutes == null) ? null : minutes * 60;
   }
}
