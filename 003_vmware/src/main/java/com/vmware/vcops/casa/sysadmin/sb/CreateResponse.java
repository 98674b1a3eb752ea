package com.vmware.vcops.casa.sysadmin.sb;

import com.vmware.vcops.casa.support.Link;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to a support-bundle creation: links to follow the new bundle.
 */
public class CreateResponse {

   private List<Link> links = new ArrayList<>();

   public List<Link> getLinks() {
      return links;
   }

   public void setLinks(List<Link> links) {
      this.links = links;
   }

   public CreateResponse() {
   }

   public CreateResponse(Link link) {
      this.links.add(link);
   }

}
