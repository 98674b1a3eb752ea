package com.vmware.vrops.cprc.status.support;
public class CpRcSupportBundleStatusDO {
}
