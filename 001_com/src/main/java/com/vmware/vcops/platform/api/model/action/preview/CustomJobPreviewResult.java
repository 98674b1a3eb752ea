/*
 * Holds custom job preview items along with an optional summary and unit metadata. Partial results
 * are combined with merge, which appends items and adds up total counts. sortAndReduce then
 * filters the list by the param's substring filters, sorts it by the param's comparator or else by
 * item key, resets the total count to the remaining size and calls the inherited reduce with the
 * param. Summary carries aggregated metric values with a count, and MetaData maps each metric
 * category to a unit definition.
 */
package com.vmware.vcops.platform.api.model.action.preview;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.result.PaginationResult;
import com.vmware.vcops.platform.metric.unit.UnitDefinition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Represents the virtual machines of a custom job preview.
 */
public class CustomJobPreviewResult extends PaginationResult<CustomJobPreviewParam.CustomJobPreviewFields, CustomJobPreviewItem, UUID>
{
   private static final long serialVersionUID = 5653154845723095209L;

   private Summary summary;
   private MetaData metaData;

   /**
    * Constructor.
    *
    * @param vmsPreview obtained list
    * @param param      obtained parameter
    */
   public CustomJobPreviewResult( final List<CustomJobPreviewItem> vmsPreview, final CustomJobPreviewParam param )
   {
      super( vmsPreview, param );
   }

   public CustomJobPreviewResult( final String errorMsg, final PlatformTracer tracer )
   {
      super( errorMsg, tracer );
   }

   public CustomJobPreviewResult( final LocalizedMsg errorMsg, final PlatformTracer tracer )
   {
      super( errorMsg, tracer );
   }

   public List<CustomJobPreviewItem> getItems()
   {
      return getElements();
   }

   public Summary getSummary()
   {
      return summary;
   }

   public void setSummary( Summary summary )
   {
      this.summary = summary;
   }

   public MetaData getMetaData()
   {
      return metaData;
   }

   public void setMetaData( MetaData metaData )
   {
      this.metaData = metaData;
   }

   @Override
   public void merge( final PlatformResult oth )
   {
      if( oth instanceof CustomJobPreviewResult )
      {
         final CustomJobPreviewResult merge = (CustomJobPreviewResult)oth;
         // With no list yet, this result takes the other's list object itself, so later merges
         // that append here also change that other result's list.
         if( this.elements == null )
         {
            this.elements = merge.elements;
         }
         else
         {
            if( merge.elements != null )
            {
               // Appends without removing duplicates; this list must be modifiable.
               this.elements.addAll( merge.elements );
            }
         }
         // Total counts are summed, and the other result's errors are kept. A result that is not
         // a CustomJobPreviewResult is ignored entirely.
         totalCount += merge.totalCount;
         super.merge( oth );
      }
   }

   /**
    * Filtering runs before sorting and counting, so totalCount is the filtered size: 40 merged
    * items with a filter matching 12 leave totalCount at 12. reduce is called even when there are
    * no elements.
    */
   public void sortAndReduce( final CustomJobPreviewParam param )
   {
      if( this.elements != null )
      {
         if( param != null && param.getFilters() != null && !param.getFilters().isEmpty() )
         {
            this.elements = filterPreviewItems( param );
         }

         // With no sort criteria the items fall back to their natural order, which is by VM UUID
         // key.
         if( param != null && param.getComparator() != null )
         {
            Collections.sort( this.elements, param.getComparator() );
         }
         else
         {
            Collections.sort( this.elements );
         }
         totalCount = this.elements.size();
      }
      reduce( param );
   }

   /**
    * An item is kept when any one filter matches, meaning its lower-cased column value contains
    * the lower-cased filter text, and a null column never matches. For example, a filter with
    * VMName "Web" keeps "web-01" and "MyWEB" but drops "db-01".
    */
   private List<CustomJobPreviewItem> filterPreviewItems( CustomJobPreviewParam param )
   {
      final Map<CustomJobPreviewParam.SearchFilterField, String> filters = param.getFilters();
      List<CustomJobPreviewItem> filteredItems = new ArrayList<CustomJobPreviewItem>();
      for( CustomJobPreviewItem previewItem : this.elements )
      {
         for( final Map.Entry<CustomJobPreviewParam.SearchFilterField, String> filter : filters.entrySet() )
         {
            String filteredValue = null;
            switch( filter.getKey() )
            {
            case VMName:
               filteredValue = previewItem.getVMName() != null ? previewItem.getVMName().toLowerCase() : null;
               break;
            case ParentCluster:
               filteredValue = previewItem.getParentClusterName() != null ? previewItem.getParentClusterName().toLowerCase() : null;
               break;
            case ParentDC:
               filteredValue = previewItem.getParentDCName() != null ? previewItem.getParentDCName().toLowerCase() : null;
               break;
            case ParentVC:
                filteredValue = previewItem.getParentVCName() != null ? previewItem.getParentVCName().toLowerCase() : null;
                break;
            default:
               break;
            }
            if( filteredValue != null && filteredValue.contains( filter.getValue().toLowerCase() ) )
            {
               filteredItems.add( previewItem );
               // Stops at the first matching filter so an item is added at most once.
               break;
            }
         }
      }
      return filteredItems;
   }

   /**
    * Its totalCount is separate from the result's paging totalCount and is set only by the
    * constructor.
    */
   public static class Summary implements Serializable
   {
      private static final long serialVersionUID = -8159477712906412456L;

      private Map<CustomJobConstants.Metric,Double> metricValues;
      private int totalCount;

      public Summary( Map<CustomJobConstants.Metric,Double> metricValues, int totalCount )
      {
         this.metricValues = metricValues;
         this.totalCount = totalCount;
      }

      public Map<CustomJobConstants.Metric,Double> getMetricValues()
      {
         return this.metricValues;
      }

      public int getTotalCount()
      {
         return totalCount;
      }
   }

   public static class MetaData implements Serializable
   {
      private static final long serialVersionUID = -107367462307855078L;

      private final Map<CustomJobConstants.MetricKey, UnitDefinition> rcUnitDefs;

      public MetaData( Map<CustomJobConstants.MetricKey, UnitDefinition> rcUnitDefs )
      {
         this.rcUnitDefs = rcUnitDefs;
      }

      /**
       * Looks up the unit by the metric's category, so CPU_ALLOCATED and CPU_RECLAIMABLE both
       * resolve through CPU and share a unit.
       */
      public UnitDefinition getUnitDefinition( CustomJobConstants.Metric metric )
      {
         return getUnitDefinitionByMetricKey( metric.getMetricKey() );
      }

      public UnitDefinition getUnitDefinitionByMetricKey( CustomJobConstants.MetricKey metricKey )
      {
         // Returns null when no map was given, the key is null, or the category has no entry.
         return rcUnitDefs != null && metricKey != null ? rcUnitDefs.get( metricKey ) : null;
      }

      public Map<CustomJobConstants.MetricKey, UnitDefinition> getUnitDefinitions()
      {
         return rcUnitDefs;
      }
   }
}
