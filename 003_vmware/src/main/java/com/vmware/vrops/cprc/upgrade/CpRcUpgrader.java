package com.vmware.vrops.cprc.upgrade;
public class CpRcUpgrader {
}
