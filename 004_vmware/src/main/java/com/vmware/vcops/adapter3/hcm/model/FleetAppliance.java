/*
 * Data holder for one fleet appliance: its ids, name, type, location (vCenter, VDC, endpoint,
 * service mesh), its peer and the networks it stretches. Jackson fills it from JSON through the
 * setters. Because unknown properties are ignored, extra JSON fields do not fail binding. All
 * fields are plain get/set pairs with no checks, so any value, including null, is accepted.
 */
package com.vmware.vcops.adapter3.hcm.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Set;

/**
 * ignoreUnknown lets this class bind JSON that carries more fields than it declares.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class FleetAppliance {

   public String getApplianceId() {
	   return applianceId;
   }

   public void setApplianceId(String applianceId) {
	   this.applianceId = applianceId;
   }

   public String getApplianceName() {
	   return applianceName;
   }

   public void setApplianceName(String applianceName) {
	   this.applianceName = applianceName;
   }

   public String getApplianceType() {
	   return applianceType;
   }

   public void setApplianceType(String applianceType) {
	   this.applianceType = applianceType;
   }

   public String getApplianceMoId() {
	   return applianceMoId;
   }

   public void setApplianceMoId(String applianceMoId) {
	   this.applianceMoId = applianceMoId;
   }

   public String getVdcId() {
	   return vdcId;
   }

   public void setVdcId(String vdcId) {
	   this.vdcId = vdcId;
   }

   public String getvCenterId() {
	   return vCenterId;
   }

   public void setvCenterId(String vCenterId) {
	   this.vCenterId = vCenterId;
   }

   /**
    * Returns the stored set itself, so changes made through it are seen by every holder of this
    * object.
    */
   public Set<String> getNetworksStretched() {
	   return networksStretched;
   }

   /**
    * Keeps the caller's set reference as given; it is not copied.
    */
   public void setNetworksStretched(Set<String> networksStretched) {
	   this.networksStretched = networksStretched;
   }

   public String getPeerApplianceId() {
	   return peerApplianceId;
   }

   public void setPeerApplianceId(String peerApplianceId) {
	   this.peerApplianceId = peerApplianceId;
   }
   
   public String getParentId() {
	   return parentId;
   }

   public void setParentId(String parentId) {
	   this.parentId = parentId;
   }
   
   public String getEndpointId() {
	   return endpointId;
   }

   public void setEndpointId(String endpointId) {
	   this.endpointId = endpointId;
   }
   
   public String getResourceId() {
	   return resourceId;
   }

   public void setResourceId(String resourceId) {
	   this.resourceId = resourceId;
   }
   
   public String getPeerEndpointId() {
	   return peerEndpointId;
   }

   public void setPeerEndpointId(String peerEndpointId) {
	   this.peerEndpointId = peerEndpointId;
   }
   
   public String getServiceMeshId() {
	   return serviceMeshId;
   }

   public void setServiceMeshId(String serviceMeshId) {
	   this.serviceMeshId = serviceMeshId;
   }

   /**
    * Fields with no initializer start as null and stay null when the JSON omits them.
    */
   private String applianceId;
   private String applianceName;
   private String applianceType;
   private String applianceMoId;
   private String vCenterId;
   private String vdcId;
   private String endpointId;
   private String serviceMeshId;
   private String peerEndpointId;
   private Set<String> networksStretched;
   private String peerApplianceId;
   /**
    * parentId and resourceId start as "" instead of null, so they are never null unless a setter
    * passes null.
    */
   private String parentId = "";   // NOTE: this may get updated post-construction
   private String resourceId = ""; 
   
}
