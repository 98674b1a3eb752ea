package com.vmware.vcops.casa.upgrade.pak;

import com.vmware.vcops.casa.support.Link;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpStatus;

/**
 * The state of the PAK uninstallation the admin node runs: which PAK, the HTTP status and state
 * the suite API reported, its messages, and a link to follow it. One instance is kept and reset
 * with clear() at the start of each uninstallation.
 */
public class SolutionsUninstallResponse {

   private String pakName;
   private HttpStatus statusCode;
   private String uninstallState;
   private String statusMessage;
   private List<String> errorMessages = new ArrayList<>();
   private List<Link> links = new ArrayList<>();

   /**
    * Forgets the previous uninstallation.
    */
   public synchronized void clear() {
      this.pakName = null;
      this.statusCode = null;
      this.uninstallState = null;
      this.statusMessage = null;
      this.errorMessages = new ArrayList<>();
      this.links = new ArrayList<>();
   }

   public String getPakName() {
      return pakName;
   }

   public void setPakName(String pakName) {
      this.pakName = pakName;
   }

   public HttpStatus getStatusCode() {
      return statusCode;
   }

   public void setStatusCode(HttpStatus statusCode) {
      this.statusCode = statusCode;
   }

   public String getUninstallState() {
      return uninstallState;
   }

   public void setUninstallState(String uninstallState) {
      this.uninstallState = uninstallState;
   }

   public String getStatusMessage() {
      return statusMessage;
   }

   public void setStatusMessage(String statusMessage) {
      this.statusMessage = statusMessage;
   }

   public List<String> getErrorMessages() {
      return errorMessages;
   }

   public void setErrorMessages(List<String> errorMessages) {
      this.errorMessages = errorMessages;
   }

   public List<Link> getLinks() {
      return links;
   }

   public void setLinks(List<Link> links) {
      this.links = links;
   }
}
