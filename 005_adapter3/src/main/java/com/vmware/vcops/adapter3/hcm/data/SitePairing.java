package com.vmware.vcops.adapter3.hcm.data;

import com.vmware.vcloud.extensions.metrics.model.Migration;
import com.vmware.vcops.adapter3.hcm.HCMConstants;
import com.vmware.vcops.adapter3.hcm.model.FleetAppliance;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes one site pairing: its endpoints, its on-prem and cloud appliances, and its migrations.
 * String fields start as "" rather than null, and type starts as "SitePairing".
 */
public class SitePairing {
   private String name = "";
   private String sourceEndpointId = "";
   private String destEndpointId = "";
   private String sourceName = "";
   private String destName = "";
   private String sourceUuid = "";
   private String destUuid = "";
   private String sourceVcUuid = "";
   private String destVcUuid = "";
   private String resourceId = "";
   private String destResourceName = "";
   private List<FleetAppliance> onpremFleet = new ArrayList<FleetAppliance>();
   private List<FleetAppliance> cloudFleet = new ArrayList<FleetAppliance>();
   private List<Migration> migrations = new ArrayList<Migration>();
   private String type = "SitePairing";
   private String containerType = "";
   /**
    * Public and mutable. It stays UNKNOWN until a caller assigns it.
    */
   public HCMConstants.CloudType cloudType = HCMConstants.CloudType.UNKNOWN;

   /**
    * @return the name
    */
   public String getName () {
      return name;
   }

   /**
    * @param name
    *           the name to set
    */
   public void setName (String name) {
      this.name = name;
   }

   /**
    * @return the sourceEndpointId
    */
   public String getSourceEndpointId () {
      return sourceEndpointId;
   }

   /**
    * @param sourceEndpointId
    *           the sourceEndpointId to set
    */
   public void setSourceEndpointId (String sourceEndpointId) {
      this.sourceEndpointId = sourceEndpointId;
   }

   /**
    * @return the destEndpointId
    */
   public String getDestEndpointId () {
      return destEndpointId;
   }

   /**
    * @param destEndpointId
    *           the destEndpointId to set
    */
   public void setDestEndpointId (String destEndpointId) {
      this.destEndpointId = destEndpointId;
   }

   /**
    * @return the sourceName
    */
   public String getSourceName () {
      return sourceName;
   }

   /**
    * @param sourceName
    *           the sourceName to set
    */
   public void setSourceName (String sourceName) {
      this.sourceName = sourceName;
   }

   /**
    * @return the destName
    */
   public String getDestName () {
      return destName;
   }

   /**
    * @param destName
    *           the destName to set
    */
   public void setDestName (String destName) {
      this.destName = destName;
   }

   /**
    * @return the sourceUuid
    */
   public String getSourceUuid () {
      return sourceUuid;
   }

   /**
    * @param sourceUuid
    *           the sourceUuid to set
    */
   public void setSourceUuid (String sourceUuid) {
      this.sourceUuid = sourceUuid;
   }

   /**
    * @return the destUuid
    */
   public String getDestUuid () {
      return destUuid;
   }

   /**
    * @param destUuid
    *           the destUuid to set
    */
   public void setDestUuid (String destUuid) {
      this.destUuid = destUuid;
   }

   /**
    * @return the onpremFleet
    */
   public List<FleetAppliance> getOnpremFleet () {
      // Returns the internal list, not a copy, so changes made by the caller change this pairing.
      return onpremFleet;
   }

   /**
    * @param onpremFleet
    *           the appliances to add to the onpremFleet
    */
   public void setOnpremFleet (List<FleetAppliance> onpremFleet) {
      // Appends rather than replaces, so passing the same list twice duplicates every appliance. A
      // null argument makes ArrayList.addAll throw NullPointerException.
      this.onpremFleet.addAll(onpremFleet);
   }

   public void addToOnPremFleet (FleetAppliance app) {
      this.onpremFleet.add(app);
   }

   /**
    * @return the cloudFleet
    */
   public List<FleetAppliance> getCloudFleet () {
      return cloudFleet;
   }

   /**
    * @param cloudFleet
    *           the appliances to add to the cloudFleet
    */
   public void setCloudFleet (List<FleetAppliance> cloudFleet) {
      // Appends like setOnpremFleet; earlier cloud appliances are kept and duplicates are not
      // filtered.
      this.cloudFleet.addAll(cloudFleet);
   }

   public void addToCloudFleet (FleetAppliance app) {
      this.cloudFleet.add(app);
   }

   /**
    * Adds a migration to the list of migrations.
    * 
    * @param m
    *           The migration.
    */
   public void addToMigrations (Migration m) {
      this.migrations.add(m);
   }

   /**
    * @return the migrations
    */
   public List<Migration> getMigrations () {
      return migrations;
   }

   /**
    * @param migrations
    *           the migrations to add
    */
   public void setMigrations (List<Migration> migrations) {
      // Appends, not replaces; migrations already held stay in the list.
      this.migrations.addAll(migrations);
   }

   /**
    * @return the sourceVcUuid
    */
   public String getSourceVcUuid () {
      return sourceVcUuid;
   }

   /**
    * @param vcUuid
    *           the sourceVcUuid to set
    */
   public void setSourceVcUuid (String vcUuid) {
      this.sourceVcUuid = vcUuid;
   }

   /**
    * @return the type
    */
   public String getType () {
      return type;
   }

   /**
    * @return the destVcUuid
    */
   public String getDestVcUuid () {
      return destVcUuid;
   }

   /**
    * @param destVcUuid
    *           the destVcUuid to set
    */
   public void setDestVcUuid (String destVcUuid) {
      this.destVcUuid = destVcUuid;
   }

   /**
    * @param type
    *           the type to set
    */
   public void setType (String type) {
      this.type = type;
   }

   /**
    * @return the containerType
    */
   public String getContainerType () {
      return containerType;
   }

   /**
    * @param containerType
    *           the containerType to set
    */
   public void setContainerType (String containerType) {
      this.containerType = containerType;
   }
   
   public void setResourceId (String id) {
      this.resourceId = id;
   }
   
   public String getResourceId () {
      return resourceId;
   }

   /**
    * @return the destResource Name
    */
   public String getDestResourceName () {
      return destResourceName;
   }

   /**
    * @param destResourceName
    *           the Dest. resource name to set
    */
   public void setDestResourceName (String destResourceName) {
      this.destResourceName = destResourceName;
   }
   public String makeId () {
      // Joins name and resourceId with a hyphen, so a hyphen inside either can collide. For
      // example, "a-b" with "c" and "a" with "b-c" both give "a-b-c". A null field is formatted as
      // "null".
      String id = String.format("%s-%s", this.name, this.resourceId);
      return id;
   }

}
