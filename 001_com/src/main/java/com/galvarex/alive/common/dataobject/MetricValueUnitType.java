package com.galvarex.alive.common.dataobject;

/**
 * Whether a metric value is given in natural units or as a percentage.
 */
public enum MetricValueUnitType {
    ABSOLUTE,   //values are in natural units e.g. CPU usage = 6789 MHZ, Disk usage = 6 MB
    PERCENT     //percentage values e.g. CPU usage = 95%/0.95, Disk Usage = 65%/0.65
}
