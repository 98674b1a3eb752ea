/*
 * Data holder for one stretched network, pairing a source network with a destination network. It
 * also records their ids, names, UUIDs, endpoints and appliances, plus a VDC id, VLAN id, name and
 * type. Jackson fills it from JSON, and unknown JSON properties are ignored. Each accessor only
 * reads or writes its field, with no checks.
 */
package com.vmware.vcops.adapter3.hcm.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * ignoreUnknown keeps binding from failing when the JSON carries fields this class does not
 * declare.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class StretchNetwork {
   public String getSourceNetworkName() {
      return sourceNetworkName;
   }

   public void setSourceNetworkName(String sourceNetworkName) {
      this.sourceNetworkName = sourceNetworkName;
   }

   /**
    * Returns the value written by setDestNetworkName.
    */
   public String geDestNetworkName() {
      return destNetworkName;
   }

   /**
    * The argument is stored as the destination network name.
    */
   public void setDestNetworkName(String orgNetworkName) {
      this.destNetworkName = orgNetworkName;
   }

   public String getDestNetworkHref() {
      return destNetworkHref;
   }

   /**
    * The argument is stored as the destination network href.
    */
   public void setDestNetworkHref(String orgNetworkHref) {
      this.destNetworkHref = orgNetworkHref;
   }

	  public String getVdcId() {
		   return vdcId;
	   }

   public void setVdcId(String vdcId) {
	   this.vdcId = vdcId;
   }

   public String getvLanId() {
	   return vLanId;
   }

   public void setvLanId(String vLanId) {
	   this.vLanId = vLanId;
   }
   
   public String getSourceNetworkId() {
	   return sourceNetworkId;
   }

   public void setSourceNetworkId(String sourceNetworkId) {
	   this.sourceNetworkId = sourceNetworkId;
   }

   public String getDestNetworkId() {
	   return destNetworkId;
   }

   public void setDestNetworkId(String destNetworkId) {
	   this.destNetworkId = destNetworkId;
   }

   public String getSourceEndpointId() {
	   return sourceEndpointId;
   }

   public void setSourceEndpointId(String sourceEndpointId) {
	   this.sourceEndpointId = sourceEndpointId;
   }
   
   public String getDestEndpointId() {
	   return destEndpointId;
   }

   public void setDestEndpointId(String destEndpointId) {
	   this.destEndpointId = destEndpointId;
   }
   
   public String getName() {
	   return name;
   }

   public void setName(String name) {
	   this.name = name;
   }

   public String getType() {
	   return type;
   }

   public void setType(String type) {
	   this.type = type;
   }
   
   public String getSourceUuid() {
	   return sourceUuid;
   }

   public void setSourceUuid(String sourceUuid) {
	   this.sourceUuid = sourceUuid;
   }

   public String getDestUuid() {
	   return destUuid;
   }

   public void setDestUuid(String destUuid) {
	   this.destUuid = destUuid;
   }

   public String getSourceApplianceId() {
	   return sourceApplianceId;
   }

   public void setSourceApplianceId(String sourceApplianceId) {
	   this.sourceApplianceId = sourceApplianceId;
   }

   public String getDestApplianceId() {
	   return destApplianceId;
   }

   public void setDestApplianceId(String destApplianceId) {
	   this.destApplianceId = destApplianceId;
   }

	/**
	 * Most string fields default to "", so they read as empty rather than null when unset.
	 */
	private String sourceNetworkName = "";
	private String sourceNetworkId = "";
   private String destNetworkName = "";
   private String destNetworkHref = "";
   private String destNetworkId = "";
   /**
    * vdcId, vLanId, name and both endpoint ids have no default and stay null until set.
    */
   private String vdcId;
   private String vLanId;
   private String name;
   private String type = "";
   private String sourceEndpointId;
   private String destEndpointId;
   private String sourceUuid = "";
   private String destUuid = "";
   private String sourceApplianceId = "";
   private String destApplianceId = "";
}
