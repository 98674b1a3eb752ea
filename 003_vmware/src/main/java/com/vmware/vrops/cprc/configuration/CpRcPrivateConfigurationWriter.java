package com.vmware.vrops.cprc.configuration;
public class CpRcPrivateConfigurationWriter {
}
