/*
 * Identifies a resource to create or act on, plus optional settings such as credentials,
 * monitoring interval, location and creation flags. Three constructors cover distinct cases. The
 * first takes an adapter instance key with an LDUID and hosting settings. The second takes a
 * resource key under an adapter instance named by its key UUID. The third takes only a resource
 * key UUID. Which of lduId, resourceKeyUuid and resourceKeyToCreate are null tells the cases
 * apart.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.galvarex.alive.common.adapter3.ResourceKey;
import com.vmware.vcops.platform.api.model.common.ResourceKeyUuid;
import com.vmware.vcops.platform.common.LDUID;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

public class ResourceParam implements Serializable {
   
   private static final long serialVersionUID = -3451323376236175323L;
   
   public final LDUID lduId;
   public final ResourceKeyUuid resourceKeyUuid;
   public final ResourceKey resourceKeyToCreate;
   public List<String> trustedCertificateIds;
   public UUID credentialUuid = null;
   public Integer monitoringInterval = null;
   public Boolean dtEnabled = null;
   public Boolean earlyWarnAlertEnabled = null;
   @Deprecated
   public UUID maintenanceScheduleId = null;
   public String description = null;
   public Double latitude;
   public Double longitude;
   public boolean startAdapterOnCreate = true;
   public boolean waitMonitorOnCreate = false;
   public Long createTime = 0L;
   public boolean useResourceKindDefaults = false;
   
   /**
    * The initializer runs before every constructor body, so the second and third constructors keep
    * this default object and only the first replaces it.
    */
   private AdapterInstanceHostingParam adapterInstanceHostingParam = new AdapterInstanceHostingParam();

   public ResourceParam(LDUID lduId,
         AdapterInstanceHostingParam adapterInstanceHostingParam,
         ResourceKey adapterInstResourceKey) {

      this.lduId = lduId;

      if (adapterInstanceHostingParam == null) {
         throw new IllegalArgumentException(
               "adapterInstanceHostingParam can't be null");
      } else {
         this.adapterInstanceHostingParam = adapterInstanceHostingParam;
      }

      // This form never carries a key UUID.
      this.resourceKeyUuid = null;

      if (adapterInstResourceKey == null) {
         throw new IllegalArgumentException(
               "adapterInstResourceKey can't be null");
      } else {
         this.resourceKeyToCreate = adapterInstResourceKey;
      }
   }

   public ResourceParam(ResourceKeyUuid adapterInstResourceKeyUuid,
         ResourceKey resourceKey) {
      // lduId is null here; the key UUID passed in names the adapter instance.
      this.lduId = null;
      if (adapterInstResourceKeyUuid == null) {
         throw new IllegalArgumentException(
               "adapterInstResourceKeyUuid can't be null");
      } else {
         this.resourceKeyUuid = adapterInstResourceKeyUuid;
      }

      if (resourceKey == null) {
         throw new IllegalArgumentException("resourceKey can't be null");
      } else {
         this.resourceKeyToCreate = resourceKey;
      }
   }

   public ResourceParam(ResourceKeyUuid resourceKeyUuid) {
      this.lduId = null;
      if(resourceKeyUuid == null){
         throw new IllegalArgumentException("resourceKeyUuid can't be null");
      } else {
         this.resourceKeyUuid = resourceKeyUuid;
      }
      // Only the key UUID is set; resourceKeyToCreate and lduId are null.
      this.resourceKeyToCreate = null;
   }

   public AdapterInstanceHostingParam getAdapterInstanceHostingParam() {
      return adapterInstanceHostingParam;
   }
   
   public Integer getMonitoringInterval() {
      return monitoringInterval;
   }
   
   // Stores the interval in seconds.
   public void setMonitoringIntervalInMin(Integer monitoringInterval) {
      // Multiplies by 60, so 5 minutes becomes 300, and null clears the value. Inputs above
      // 35,791,394 overflow int and wrap.
      this.monitoringInterval = monitoringInterval == null
            ? null : Integer.valueOf(monitoringInterval * 60);
   }
}
