package com.vmware.vcops.casa.sysadmin.sb;

import com.vmware.vcops.casa.support.Link;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of one support bundle (STATUS_PROGRESS, STATUS_SUCCESS, ...) as the support-bundle
 * script reports it, with a link to the bundle list once it succeeded.
 */
public class SBStatus {

   private long timestamp;
   private String status;
   private List<Link> links = new ArrayList<>();

   public long getTimestamp() {
      return timestamp;
   }

   public void setTimestamp(long timestamp) {
      this.timestamp = timestamp;
   }

   public String getStatus() {
      return status;
   }

   public void setStatus(String status) {
      this.status = status;
   }

   public List<Link> getLinks() {
      return links;
   }

   public void setLinks(List<Link> links) {
      this.links = links;
   }

   public SBStatus() {
   }

   public SBStatus(Long timestamp, String status) {
      this.timestamp = timestamp;
      this.status = status;
   }

   public void addLink(Link link) {
      this.links.add(link);
   }

}
