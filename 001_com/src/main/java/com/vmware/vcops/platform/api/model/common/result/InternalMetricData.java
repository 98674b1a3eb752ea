/*
 * Collects SliceMetricData entries into one result list and reads them back, either whole or by
 * resource key. Entries arrive through the list constructor, the two add methods and merge. A null
 * single entry, or a null or empty list, is skipped on the way in. The list itself is never null.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.adapter3.ResourceKey;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.SliceMetricData;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple result object to host a list of specialized SliceMetricData objects.
 */
public class InternalMetricData extends PlatformResult
{
   private static final long serialVersionUID = 4243387485607567739L;

   /**
    * Created eagerly and never reassigned. getData() hands out this same list, so any change a
    * caller makes to it shows up here.
    */
   private List<SliceMetricData> data = new ArrayList<SliceMetricData>();
   
   public InternalMetricData()
   {
      super();
   }
   
   public InternalMetricData(String error, PlatformTracer trace)
   {
      super(error, trace);
   }
   
   public InternalMetricData(List<SliceMetricData> data)
   {
      super();
      
      if(data != null && !data.isEmpty())
      {
         this.data.addAll(data);
      }
   }
   
   public void addSliceMetricData(SliceMetricData newData)
   {
      if(newData != null)
      {
         this.data.add(newData);
      }
   }
   
   public List<SliceMetricData> getData()
   {
      return this.data;
   }
   
   /**
    * A linear scan that returns the first entry whose resource key equals the given one. It
    * returns null when the key is null or nothing matches. When keys repeat, the earlier-added
    * entry wins.
    */
   public SliceMetricData getData(ResourceKey resourceKey)
   {
      SliceMetricData result = null;
      
      if (resourceKey != null)
      {
         for (SliceMetricData curr : this.data)
         {
            if (curr.getResourceKey().equals(resourceKey))
            {
               result = curr;
               break;
            }
         }
      }
      
      return result;
   }

   @Override
   public void merge(PlatformResult obj)
   {
      // Only another InternalMetricData is merged. For any other type, including null, nothing
      // happens, and the base-class merge is not called either.
      if(obj instanceof InternalMetricData)
      {
         InternalMetricData other = (InternalMetricData)obj;
         
         List<SliceMetricData> otherList = other.getData();
         if(otherList != null)
         {
            this.data.addAll(otherList);
         }
         super.merge(other);
      }
   }

   public void addAllSliceMetricData(List<SliceMetricData> metricDataList)
   {
      if(metricDataList != null && !metricDataList.isEmpty())
      {
         this.data.addAll(metricDataList);
      }      
   }
}
