package com.vmware.vrops.cprc.configuration;
public class CpRcAmazonS3PingConfigurationDO {
}
