/*
 * Client side of IResourceMetricKeyDataServer, fetching metric data points over a time range by
 * metric key or metric id, for one or many resources. Every method funnels into execute with a
 * function name, a result class and its arguments. With an executor, the call goes through
 * executeForPlatformResult on the CONTROLLER_ALL group with the stored context. Without one, it
 * runs on a single member named by the analytics instance name.
 */
package com.vmware.vcops.platform.api;

import com.vmware.vcops.platform.api.model.common.result.DataPointByNameMapResult;
import com.vmware.vcops.platform.api.model.common.result.DataPointListResult;
import com.vmware.vcops.platform.api.model.common.result.DataPointMapResult;
import com.vmware.vcops.platform.api.model.rmkds.ResourceMetricKeyDataResult;
import com.vmware.vcops.platform.common.ObjectType;
import com.vmware.vcops.platform.common.PlatformEnvironment;
import com.vmware.vcops.platform.gemfire.GemfireFunctionExecutor;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.List;
import java.util.UUID;

import org.springframework.util.CollectionUtils;

/**
 * This class is the client side of IResourceMetricKeyDataServer, which supports the server functions of metric and
 * metric key data requested by resources.
 */
public class ResourceMetricKeyDataClient implements IResourceMetricKeyDataServer {

   private static final Logger logger = LogManager.getLogger( ResourceMetricKeyDataClient.class );

   /**
    * The no-argument constructor leaves this null, which makes execute take the single-member
    * path.
    */
   private PlatformExecutor executor = null;
   /**
    * Used only on the executor path; the deprecated constructor replaces this default with null.
    */
   private UserContext context = new UserContext();

   public ResourceMetricKeyDataClient(){}

   public ResourceMetricKeyDataClient(PlatformExecutor executor, UserContext context){
      this.executor=executor;
      this.context=context;
   }

   @Deprecated
   public ResourceMetricKeyDataClient(PlatformExecutor executor) {
      this(executor, null);
   }

   @SuppressWarnings("unchecked")
   private <T extends PlatformResult> T execute( String functionName, Class<T> resultType, Object... args ) {
      // On the member path the function is addressed by its qualified name, such as
      // "IResourceMetricKeyDataServer.getMetricData". The context comes from the calling thread's
      // UserContextHolder rather than the context field. A null or empty result list yields null;
      // otherwise only the first element is returned.
      if (executor == null) {
         //execute in member when executor is null
         String fullName = IResourceMetricKeyDataServer.class.getSimpleName() + "." + functionName;
         List<T> rc = GemfireFunctionExecutor.onMember(fullName, PlatformEnvironment.getAnalyticsInstanceName(),
               UserContextHolder.get(), args, resultType);
         if( CollectionUtils.isEmpty( rc ) ) {
            return null;
         } else {
            return rc.get( 0 );
         }
      }
      return executor.executeForPlatformResult( PlatformExecutor.ClusterNodeGroup.CONTROLLER_ALL,
            IResourceMetricKeyDataServer.class, functionName, resultType, context, args );
   }

   @Override
   public DataPointListResult getMetricKeyData(UUID resourceId, ObjectType metricObjectType, String metricKey, long startTime,
                                               long endTime) {
      // The three getMetricKeyData overloads share one function name and differ only in argument
      // list and result type.
      return execute( "getMetricKeyData", DataPointListResult.class, resourceId, metricObjectType, metricKey, startTime, endTime);
   }

   @Override
   public DataPointByNameMapResult getMetricKeyData(UUID resourceId, ObjectType metricObjectType, List<String> metricKeys,
                                                    long startTime, long endTime) {
      return execute( "getMetricKeyData", DataPointByNameMapResult.class, resourceId, metricObjectType, metricKeys, startTime,
            endTime);
   }

   @Override
   public ResourceMetricKeyDataResult getMetricKeyData(List<UUID> resourceIds, ObjectType metricObjectType,
                                                       List<String> metricKeys, long startTime, long endTime) {
      return execute( "getMetricKeyData", ResourceMetricKeyDataResult.class, resourceIds, metricObjectType, metricKeys, startTime,
            endTime);
   }

   @Override
   public DataPointListResult getMetricData(long metricId, long startTime, long endTime) {
      return execute( "getMetricData", DataPointListResult.class, metricId, startTime, endTime );
   }

   @Override
   public DataPointMapResult getMetricData(long resourceId, long[] metricIds, long startTime, long endTime) {
      // The long[] of metric ids is passed as a single varargs element, while the primitive longs
      // are boxed.
      return execute( "getMetricData", DataPointMapResult.class, resourceId, metricIds, startTime, endTime );
   }
}
