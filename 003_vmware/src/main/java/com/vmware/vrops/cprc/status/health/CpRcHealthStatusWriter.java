package com.vmware.vrops.cprc.status.health;
public class CpRcHealthStatusWriter {
}
