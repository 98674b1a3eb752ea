package com.vmware.ops.casa.api;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.springframework.hateoas.ResourceSupport;

/**
 * The answer to a master-node creation: the master's definition (without its password) and a link
 * to its status.
 */
public class MasterDefinitionResource extends ResourceSupport {

   @JsonProperty("name")
   private String name;

   @JsonProperty("thumbprint")
   private String thumbprint;

   @JsonProperty("ntp_servers")
   private List<String> ntpServers;

   @JsonProperty("init")
   private Boolean init;

   /**
    * Copies name, thumbprint, NTP servers and the init flag from the definition, which must be
    * non-null, and returns this for chaining.
    */
   public MasterDefinitionResource setMasterDefinition(MasterDefinition masterDefinition) {
      this.name = masterDefinition.getName();
      this.thumbprint = masterDefinition.getThumbprint();
      this.ntpServers = masterDefinition.getNtpServers();
      this.init = masterDefinition.getInit();
      return this;
   }

   public String getName() {
      return name;
   }

   public String getThumbprint() {
      return thumbprint;
   }

   public List<String> getNtpServers() {
      return ntpServers;
   }

   public Boolean getInit() {
      return init;
   }
}
