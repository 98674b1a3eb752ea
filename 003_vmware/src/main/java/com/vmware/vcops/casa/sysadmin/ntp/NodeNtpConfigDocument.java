/*
 * Pairs a node's address with the NTP configuration read from that node, serialized by Jackson;
 * each setter returns this, so both fields can be set in one chained expression.
 */
package com.vmware.vcops.casa.sysadmin.ntp;

import com.fasterxml.jackson.annotation.JsonProperty;

public class NodeNtpConfigDocument {

   @JsonProperty
   private String nodeAddress;

   @JsonProperty
   private NtpConfigDocument ntpConfigDocument;

   public String getNodeAddress() {
      return nodeAddress;
   }

   public NodeNtpConfigDocument setNodeAddress(String nodeAddress) {
      this.nodeAddress = nodeAddress;
      return this;
   }

   public NtpConfigDocument getNtpConfigDocument() {
      return ntpConfigDocument;
   }

   public NodeNtpConfigDocument setNtpConfigDocument(NtpConfigDocument ntpConfigDocument) {
      this.ntpConfigDocument = ntpConfigDocument;
      return this;
   }
}
