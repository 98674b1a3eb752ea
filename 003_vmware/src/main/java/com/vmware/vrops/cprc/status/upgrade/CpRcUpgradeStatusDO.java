package com.vmware.vrops.cprc.status.upgrade;
public class CpRcUpgradeStatusDO {
}
