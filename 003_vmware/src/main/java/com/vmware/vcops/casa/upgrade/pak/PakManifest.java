package com.vmware.vcops.casa.upgrade.pak;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.support.CasaBeanFactory;

import java.io.IOException;
import java.io.Reader;

/**
 * The parts of a PAK's manifest.txt (a JSON document) that name it: its display name,
 * description and vendor. In a localised PAK these are keys into its resources_*.properties.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PakManifest {

   @JsonProperty("display_name")
   private String displayName;

   @JsonProperty("description")
   private String description;

   @JsonProperty("vendor")
   private String vendor;

   /**
    * Parses a manifest.
    *
    * @throws IOException when the manifest cannot be read or is not a JSON object
    */
   public static PakManifest valueOf(Reader manifest) throws IOException {
      return CasaBeanFactory.getObjectMapper().readValue(manifest, PakManifest.class);
   }

   public String getDisplayName() {
      return displayName;
   }

   public String getDescription() {
      return description;
   }

   public String getVendor() {
      return vendor;
   }
}
