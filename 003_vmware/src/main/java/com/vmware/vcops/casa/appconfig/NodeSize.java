package com.vmware.vcops.casa.appconfig;

/**
 * Three size values declared in the order SMALL, MEDIUM, LARGE.
 */
public enum NodeSize
{
   SMALL, MEDIUM, LARGE
}
