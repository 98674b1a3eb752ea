package com.vmware.vcops.analytics.model;

import java.io.Serializable;

/**
 * Custom aggregation of the input metric values of one tick into one value (aggregation type
 * CUSTOM).
 */
public interface IAggregationFunction extends Serializable {

    double aggregate(double[] values);
}
