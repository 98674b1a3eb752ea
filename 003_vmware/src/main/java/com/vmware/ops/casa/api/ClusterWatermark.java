/*
 * Describes who deployed and who manages a cluster, plus version, instance id and log token, as a
 * JSON object whose keys are the lower-case field names. Equality and hashing cover all five
 * fields, so two watermarks match only when every field matches.
 */
package com.vmware.ops.casa.api;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

import javax.validation.constraints.NotNull;

/**
 * Fields left null are omitted from serialized JSON rather than written as null.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ClusterWatermark {

   /**
    * NotNull on this field and on managedby only takes effect when bean validation is run on the
    * object; Jackson itself accepts a missing value.
    */
   @JsonProperty("deployedby")
   @NotNull
   private String deployedby;

   @JsonProperty("version")
   private String version;

   @JsonProperty("managedby")
   @NotNull
   private String managedby;

   @JsonProperty("instanceid")
   private String instanceid;

   @JsonProperty("logtoken")
   private String logtoken;

   @Override
   public String toString() {
      // Builds a JSON-shaped multi-line string by hand. A null field appears as the quoted text
      // null, e.g. a null deployedby gives "deployedby" : "null".
      String info = "{";
      info += "\"deployedby\" : \"" + deployedby + "\",\n";
      info += "\"version\" : \"" + version + "\",\n";
      info += "\"managedby\" : \"" + managedby + "\",\n";
      info += "\"instanceid\" : \"" + instanceid + "\",\n";
      info += "\"logtoken\" : \"" + logtoken + "\"}";
      return info;
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      if (o == null || getClass() != o.getClass()) {
         return false;
      }
      ClusterWatermark that = (ClusterWatermark) o;
      return Objects.equals(deployedby, that.deployedby) && Objects.equals(version,
            that.version) && Objects.equals(managedby, that.managedby)
            && Objects.equals(instanceid, that.instanceid) && Objects
            .equals(logtoken, that.logtoken);
   }

   @Override
   public int hashCode() {
      // Hashes the same five fields that equals compares, so equal objects get equal hash codes.
      return Objects.hash(deployedby,
            version,
            managedby,
            instanceid,
            logtoken);
   }
}
