/*
 * Wraps one ApuatReportStatus for JSON, where Jackson reads and writes it under the key
 * apuat_status; the constructor and setter store the value unchecked, null included.
 */
package com.vmware.vcops.casa.sysadmin.sb;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ApuatReportInfo
{
   @JsonProperty ("apuat_status")
   ApuatReportStatus apuatReportStatus;

   public ApuatReportInfo(final ApuatReportStatus apuatReportStatus) {
      this.apuatReportStatus = apuatReportStatus;
   }

   public ApuatReportStatus getApuatReportStatus() {
      return apuatReportStatus;
   }

   public void setApuatReportStatus(ApuatReportStatus apuatReportStatus) {
      this.apuatReportStatus = apuatReportStatus;
   }
}
