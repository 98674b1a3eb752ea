package com.vmware.vcops.service.publisher;

import com.vmware.vcops.service.analytics.MetricData;

/**
 * Interface to transparently mock the Data Forwarder
 */
public interface DataForwarderClientInterface {

    /**
     * Forwards the given metric data
     *
     * @param metricData entities and data points
     */
    public void forwardData(final MetricData metricData);
}
