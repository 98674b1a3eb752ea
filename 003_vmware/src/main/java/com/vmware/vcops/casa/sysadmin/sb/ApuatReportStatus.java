/*
 * Lists the four states an apuat report run can report.
 */
package com.vmware.vcops.casa.sysadmin.sb;

public enum ApuatReportStatus
{
   NOT_RUNNING,
   RUNNING,
   SUCCEEDED,
   FAILED
}
