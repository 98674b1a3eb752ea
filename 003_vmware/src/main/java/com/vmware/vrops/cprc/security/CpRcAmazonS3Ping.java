package com.vmware.vrops.cprc.security;
public class CpRcAmazonS3Ping {
}
