/*
 * Serializable holder of two public, mutable fields: an Integer version and a controller string.
 */
package com.vmware.vcops.platform.common;

import java.io.Serializable;

public class AdapterDiff implements Serializable
{
    private static final long serialVersionUID = 8848093461888899779L;
    public Integer version;
    public String controller;

}
