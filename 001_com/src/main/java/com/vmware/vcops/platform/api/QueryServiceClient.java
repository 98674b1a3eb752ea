/*
 * Client-side QueryService that sends each query to the platform executor instead of computing it
 * locally. Every method passes its own name, QueryService.class, the expected result type and its
 * parameter to executeForPlatformResult on the CONTROLLER_ALL node group, together with the
 * current user context.
 */
package com.vmware.vcops.platform.api;

import com.vmware.vcops.platform.api.model.query.DistributionView;
import com.vmware.vcops.platform.api.model.query.DistributionViewSearchParam;
import com.vmware.vcops.platform.api.model.query.ListView;
import com.vmware.vcops.platform.api.model.query.ListViewSearchParam;
import com.vmware.vcops.platform.api.model.query.TrendView;
import com.vmware.vcops.platform.api.model.query.TrendViewSearchParam;

public class QueryServiceClient implements QueryService {

   private final PlatformExecutor executor;

   /**
    * Not final: setUserContext can replace it, and the deprecated constructor leaves it null. Each
    * call reads the value held at that moment.
    */
   private UserContext context;

   public QueryServiceClient( PlatformExecutor executor, UserContext context ) {
      this.executor = executor;
      this.context = context;
   }

   @Deprecated
   public QueryServiceClient( PlatformExecutor executor ) {
      this( executor, null );
   }

   public PlatformExecutor getExecutor() {
      return executor;
   }

   public void setUserContext(UserContext context) {
      this.context = context;
   }

   private < T extends PlatformResult > T execute( String functionName, Class< T > resultType,
                                                   Object... aregs ) {
      // The result comes back already typed as resultType, so each public method returns it
      // without a cast.
      return executor.executeForPlatformResult( PlatformExecutor.ClusterNodeGroup.CONTROLLER_ALL,
         QueryService.class, functionName, resultType, context, aregs );
   }

   @Override
   public ListView getListView( ListViewSearchParam param ) {
      return execute( "getListView", ListView.class, param );
   }

   @Override
   public TrendView getTrendView( TrendViewSearchParam param ) {
      return execute( "getTrendView", TrendView.class, param );
   }

   @Override
   public DistributionView getDistributionView( DistributionViewSearchParam param ) {
      return execute( "getDistributionView", DistributionView.class, param );
   }
}
