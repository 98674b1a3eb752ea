/*
 * Describes one cloud proxy as a view: its UUID, IP, role status and node details, using the
 * snake_case JSON names in its annotations.
 */
package com.vmware.vcops.casa.saas;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.deployment.RoleStatusResponse;
import com.vmware.vcops.casa.support.function.StrFunction;
import com.vmware.vcops.casa.view.NodeVO;

public class CloudProxyViewDTO {

   @JsonProperty("uuid")
   private String UUID;

   @JsonProperty("ip")
   private String ip;

   @JsonProperty("roles")
   private RoleStatusResponse roles = null;

   @JsonProperty("node_vo")
   private NodeVO nodeVO = null;


   /**
    * Builds a view for a known proxy: the roles object uses the same UUID as its slice instance id
    * and has both remote collector roles switched on. The getEnabled result is used directly, so
    * it must not be null.
    */
   public CloudProxyViewDTO(String UUID) {
      this.UUID = UUID;
      this.roles = new RoleStatusResponse();
      roles.setSliceInstanceId(UUID);
      RoleStatusResponse.Enabled enabledRoles = roles.getEnabled();
      enabledRoles.setRemoteCollector(true);
      enabledRoles.setOneWayRemoteCollector(true);
   }

   /**
    * Leaves every field null, including roles, unlike the UUID constructor.
    */
   public CloudProxyViewDTO() {
   }

   public String getUUID() {
      return UUID;
   }

   public void setUUID(String UUID) {
      this.UUID = UUID;
   }

   public String getIp() {
      return ip;
   }

   public void setIp(String ip) {
      this.ip = ip;
   }

   public RoleStatusResponse getRoles() {
      return roles;
   }

   public void setRoles(RoleStatusResponse roles) {
      this.roles = roles;
   }

   public NodeVO getNodeVO() {
      return nodeVO;
   }

   public void setNodeVO(NodeVO nodeVO) {
      this.nodeVO = nodeVO;
   }

   /**
    * Masks the values of any "password" and "enrollment_passphrase" keys in the JSON before
    * returning it.
    */
   @Override
   public String toString() {
      return StrFunction.scrubJSONDoc(StrFunction.toJson(this), "password", "enrollment_passphrase");
   }
}
