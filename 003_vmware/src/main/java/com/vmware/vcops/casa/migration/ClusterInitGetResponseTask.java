/*
 * Serves GET /migrationClusterInitResponse as a synchronous call. run copies the SourceClusterInfo
 * property, in its toString form, into the response body, and returns false without setting a body
 * when that property is absent.
 */
package com.vmware.vcops.casa.migration;

import io.netty.handler.codec.http.HttpMethod;

class ClusterInitGetResponseTask extends MigrationTask {
   private static final String UUID = "CLUSTER_INIT_GET_RESPONSE_TASK";

   public ClusterInitGetResponseTask(final ClusterInitializationWorkflow workflow) throws Exception {
      super(workflow, UUID);
      addHttpMethod(HttpMethod.GET);
      addEndpoint("/migrationClusterInitResponse");
      setSyncCallFlag(true);
   }

   @Override
   public Boolean run() {
      logger().info("ClusterInitGetResponseTask");

      final Object sourceClusterInfo = getProperty("SourceClusterInfo");
      final String sliceInfos = null == sourceClusterInfo ? null : sourceClusterInfo.toString();

      logger().info("SourceClusterInfo" + sliceInfos);

      if (null == sliceInfos) {
         return false;
      }
      setResponseBody(sliceInfos);
      return true;
   }
}
