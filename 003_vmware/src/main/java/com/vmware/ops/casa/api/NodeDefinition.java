/*
 * Represents one node to deploy or add: name, address, master address, thumbprint, pair address,
 * continuous-availability region and admin password. Constructors build it from a
 * MasterDefinition, a SingleNodeDefinition, a PublicNodeDefinition or another NodeDefinition, each
 * taking different fields from its source. The master address and admin password are kept out of
 * JSON. Equality covers name, address, master address, thumbprint and password, but not pair
 * address or region.
 */
package com.vmware.ops.casa.api;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.vmware.vcops.casa.appconfig.ContinuousAvailabilityService;
import com.vmware.vcops.casa.exception.CasaException;

import javax.validation.constraints.NotNull;

/**
 * Null fields are omitted from serialized output, so an unset thumbprint or region does not appear
 * at all.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class NodeDefinition {

   /**
    * These messages surface only when bean validation checks the object; none of the constructors
    * enforce them.
    */
   @NotNull(message = "name is required")
   private String name;

   @NotNull(message = "address is required")
   private String address;

   /**
    * JsonIgnore on the field drops this property in both directions. It is never read from or
    * written to JSON, so it must be set in code; the same holds for adminPassword.
    */
   @JsonIgnore
   private String masterAddress;

   private String thumbprint;

   private String pairAddress;

   private ContinuousAvailabilityService.CaRegion region;

   @JsonIgnore
   private String adminPassword;
   
   public NodeDefinition() {}

   /**
    * The given address fills both address and masterAddress, while the name, thumbprint and
    * password come from the master definition. Throws CasaException on a null masterDef.
    */
   public NodeDefinition(MasterDefinition masterDef,String mAddress) {
      
      if (null == masterDef) {
         throw new CasaException("Unable to construct Node Definition.");
      }

      this.name = masterDef.getName();
      this.thumbprint = masterDef.getThumbprint();
      this.address = mAddress;
      this.masterAddress = mAddress;
      this.adminPassword = masterDef.getAdminPassword();
   }
   
   /**
    * The name comes from the single-node definition itself, but the thumbprint, password and
    * master address come from its getMaster() entry. The address is the caller's hostAddress. Both
    * the definition and its master must be non-null.
    */
   public NodeDefinition(SingleNodeDefinition singleNodeDefinition, final String hostAddress) {
      
      if (null == singleNodeDefinition || null == singleNodeDefinition.getMaster()) {
         throw new CasaException("Unable to construct Node Definition.");
      }
      
      this.name = singleNodeDefinition.getName();
      this.thumbprint = singleNodeDefinition.getMaster().getThumbprint();
      this.address = hostAddress;
      this.adminPassword = singleNodeDefinition.getMaster().getAdminPassword();
      this.masterAddress = singleNodeDefinition.getMaster().getMasterAddress();
   }

   /**
    * Unlike the other converting constructors, a null argument does not throw; it yields an object
    * with every field null.
    */
   public NodeDefinition(PublicNodeDefinition publicNodeDefinition) {

      if (null == publicNodeDefinition) {
         return;
      }

      this.name = publicNodeDefinition.getName();
      this.address = publicNodeDefinition.getAddress();
      this.masterAddress = publicNodeDefinition.getMasterAddress();
      this.thumbprint = publicNodeDefinition.getThumbprint();
      this.pairAddress = publicNodeDefinition.getPairAddress();
      this.adminPassword = publicNodeDefinition.getAdminPassword();
      PublicNodeDefinition.CaDomain publicDomain = publicNodeDefinition.getDomain();

      if(null != publicDomain) {
         // Maps fault domains to regions: FAULT_DOMAIN_1 gives REGION_A, and any other non-null
         // domain gives REGION_B. A null domain leaves region null.
         this.region = PublicNodeDefinition.CaDomain.FAULT_DOMAIN_1.equals(publicDomain)
               ? ContinuousAvailabilityService.CaRegion.REGION_A
               : ContinuousAvailabilityService.CaRegion.REGION_B;
      }
   }

   /**
    * Copies every field from node, which must not be null. The strings and the enum value are
    * shared, which is harmless because both are immutable.
    */
   public NodeDefinition(NodeDefinition node) {
      this.name = node.name;
      this.address = node.address;
      this.masterAddress = node.masterAddress;
      this.thumbprint = node.thumbprint;
      this.pairAddress = node.pairAddress;
      this.region = node.region;
      this.adminPassword = node.adminPassword;
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      if (o == null || getClass() != o.getClass()) {
         return false;
      }

      NodeDefinition that = (NodeDefinition) o;

      // name and address are dereferenced directly, so equals and hashCode need both to be
      // non-null. pairAddress and region are not compared, so nodes that differ only there count
      // as equal.
      if (!name.equals(that.name)) {
         return false;
      }
      if (!address.equals(that.address)) {
         return false;
      }
      if (masterAddress != null ? !masterAddress.equals(that.masterAddress) : that.masterAddress != null) {
         return false;
      }
      if (thumbprint != null ? !thumbprint.equals(that.thumbprint) : that.thumbprint != null) {
         return false;
      }
      return adminPassword != null ? adminPassword.equals(that.adminPassword) : that.adminPassword == null;

   }

   @Override
   public int hashCode() {
      int result = name.hashCode();
      result = 31 * result + address.hashCode();
      result = 31 * result + (masterAddress != null ? masterAddress.hashCode() : 0);
      result = 31 * result + (thumbprint != null ? thumbprint.hashCode() : 0);
      result = 31 * result + (adminPassword != null ? adminPassword.hashCode() : 0);
      return result;
   }

   @Override
   public String toString() {
      // Shows only the name, the address and an optional thumbprint, never the password. For name
      // n1, address a1 and no thumbprint, the result is {"name": "n1", "address": "a1" } followed
      // by a space.
      String s = "{" + "\"name\": \"" + name + "\", " + "\"address\": \"" + address + "\" ";
      if (null != thumbprint) {
         s += ",\"thumbprint\": \"" + thumbprint + "\"";
      }
      s += "} ";

      return s;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getAddress() {
      return address;
   }

   public void setAddress(String address) {
      this.address = address;
   }

   public String getThumbprint() {
      return thumbprint;
   }

   public void setThumbprint(String thumbprint) {
      this.thumbprint = thumbprint;
   }

   public String getMasterAddress() {
      return masterAddress;
   }

   public void setMasterAddress(String masterAddress) {
      this.masterAddress = masterAddress;
   }

   public String getAdminPassword() {
      return adminPassword;
   }

   public void setAdminPassword(String adminPassword) {
      this.adminPassword = adminPassword;
   }

   public String getPairAddress() {
      return pairAddress;
   }

   public void setPairAddress(String pairAddress) {
      this.pairAddress = pairAddress;
   }

   public ContinuousAvailabilityService.CaRegion getRegion() {
      return region;
   }

   public void setRegion(ContinuousAvailabilityService.CaRegion region) {
      this.region = region;
   }
}
