/*
 * Carries three count tables, keyed by engine id, by data type and by resource kind, and adds them
 * up key by key when partial results are merged into one.
 */
package com.vmware.vcops.platform.common.analytics.model.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.param.DataCountsParam;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsDataCountsResult extends PlatformResult {
   private static final long serialVersionUID = 811565615061430160L;

   public final Map<Integer, Integer> engineIdAttrCount = new HashMap<Integer, Integer>();
   public final Map<DataCountsParam.DataTypeEnum, Integer> dataCounts = new HashMap<DataCountsParam.DataTypeEnum, Integer>();

   public final Map<ResourceKindKey, Integer> billingResourceCountsByKinds = new HashMap<ResourceKindKey, Integer>();

   public AnalyticsDataCountsResult(PlatformTracer tracer) {
      super(tracer);
   }

   public AnalyticsDataCountsResult(String errMsg, PlatformTracer tracer) {
      super(errMsg, tracer);
   }

   @Override
   public void merge(PlatformResult obj) {
      // A result of another type is ignored completely, including the base-class merge.
      if (!(obj instanceof AnalyticsDataCountsResult)) {
         return;
      }
      AnalyticsDataCountsResult result = (AnalyticsDataCountsResult) obj;
      mergeCountMaps(engineIdAttrCount, result.engineIdAttrCount);
      mergeCountMaps(dataCounts, result.dataCounts);
      mergeCountMaps(billingResourceCountsByKinds, result.billingResourceCountsByKinds);

      super.merge(obj);
   }

   /**
    * Folds otherMap into myMap and leaves otherMap unchanged. A key missing here takes the other
    * value, and an existing key is summed. For example, {A=2} merged with {A=3, B=1} gives {A=5,
    * B=1}. Sums use int arithmetic and wrap on overflow.
    */
   private static <T> void mergeCountMaps(Map<T, Integer> myMap, Map<T, Integer> otherMap) {
      assert myMap != null;
      assert otherMap != null;
      for (Map.Entry<T, Integer> entry : otherMap.entrySet()) {
         Integer count = myMap.get(entry.getKey());
         if (count == null) {
            count = entry.getValue();
         }
         else {
            count = count + entry.getValue();
         }
         myMap.put(entry.getKey(), count);
      }
   }

}
