/*
 * Pairs a PAK file name and a PAK ID with a list of Link objects as a JSON bean. The two string
 * fields use snake_case keys, links keeps its Java name, and unknown keys are ignored when it is
 * read. Setters are package-private and chainable.
 */
package com.vmware.vcops.casa.upgrade.pak;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.support.Link;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SinglePak {

   @JsonProperty("pak_file")
   private String pakFile;

   @JsonProperty("pak_id")
   private String pakID;

   private List<Link> links;

   public String getPakFile() {
      return pakFile;
   }

   SinglePak setPakFile(String pakFile) {
      this.pakFile = pakFile;
      return this;
   }

   public String getPakID() {
      return pakID;
   }

   SinglePak setPakID(String pakID) {
      this.pakID = pakID;
      return this;
   }

   public List<Link> getLinks() {
      return links;
   }

   SinglePak setLinks(List<Link> links) {
      this.links = links;
      return this;
   }
}
