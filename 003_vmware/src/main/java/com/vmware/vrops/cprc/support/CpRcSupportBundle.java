package com.vmware.vrops.cprc.support;
public class CpRcSupportBundle {
}
