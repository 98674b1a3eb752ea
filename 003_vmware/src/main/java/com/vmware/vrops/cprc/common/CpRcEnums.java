package com.vmware.vrops.cprc.common;
public class CpRcEnums {
}
