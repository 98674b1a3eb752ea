/*
 * Stands in for a data forwarder: it writes each data point of a batch to the info log and does
 * nothing else with the data.
 */
package com.vmware.vcops.service.publisher;

import com.vmware.vcops.service.analytics.MetricData;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

/**
 * Class that mocks the Data Forwarder
 * Simply logs the Data Forwarder DataPoints
 */
public class MockDataForwarderClient implements DataForwarderClientInterface {
  private static Logger logger = LogManager.getLogger(MockDataForwarderClient.class);

  @Override
  public void forwardData(final MetricData metricData) {
    // With info logging off, the whole walk is skipped and the call has no effect.
    if (logger.isInfoEnabled()) {     // Small optimization for long "logger.info" calls
      // Null or empty input logs nothing, not even the separator line.
      if (metricData == null || metricData.resourceData == null || metricData.resourceData.length == 0) {
        return;
      }
      logger.info("----------------------------------");
      for (MetricData.ResourceData resourceData : metricData.resourceData) {
        // Null resources and resources without data points are skipped.
        if (resourceData == null || resourceData.datapts == null || resourceData.datapts.length == 0) {
          continue;
        }
        for (MetricData.DataPoint dataPt : resourceData.datapts) {
          if (dataPt == null) {
            continue;
          }
          // One line per data point: the resource id, a colon, then the data point's string form.
          logger.info(resourceData.resourceId+" : "+dataPt);
        }
      }
    }
  }
}
