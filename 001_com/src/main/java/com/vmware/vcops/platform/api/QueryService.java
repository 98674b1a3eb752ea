package com.vmware.vcops.platform.api;

import com.vmware.vcops.platform.api.model.query.DistributionView;
import com.vmware.vcops.platform.api.model.query.DistributionViewSearchParam;
import com.vmware.vcops.platform.api.model.query.ListView;
import com.vmware.vcops.platform.api.model.query.ListViewSearchParam;
import com.vmware.vcops.platform.api.model.query.TrendView;
import com.vmware.vcops.platform.api.model.query.TrendViewSearchParam;

/**
 * QueryServiceClient invokes these by method name as a string. Renaming a method here requires
 * changing that string too.
 */
public interface QueryService {

   /**
    * Fetch a list view of multiple objects organized in a flat list according to sort by columns
    */
   public ListView getListView(ListViewSearchParam param);
   
   /**
    * Fetch a trend view prediction model of a single object
    */
   public TrendView getTrendView(TrendViewSearchParam param);

   /**
    * Fetch a distribution view of multiple objects
    */
   public DistributionView getDistributionView(DistributionViewSearchParam param);
}
