package com.vmware.vrops.installupgrade.model.support;

import java.util.ArrayList;
import java.util.List;

/**
 * What every per-slice answer of the install/upgrade API carries: the slice that answered, the
 * HTTP code of its answer and its links.
 */
public abstract class SliceResponse {

   private int httpCode;
   private String sliceAddress;
   private List<Link> links = new ArrayList<>();

   public int getHttpCode() {
      return httpCode;
   }

   public void setHttpCode(int httpCode) {
      this.httpCode = httpCode;
   }

   public String getSliceAddress() {
      return sliceAddress;
   }

   public void setSliceAddress(String sliceAddress) {
      this.sliceAddress = sliceAddress;
   }

   public List<Link> getLinks() {
      return links;
   }

   public void setLinks(List<Link> links) {
      this.links = links;
   }

   public void addLink(Link link) {
      this.links.add(link);
   }
}
