/*
 * Models one VM row of a custom job preview: the VM UUID is the pagination key, alongside names of
 * the VM and its parent cluster, DC and VC and a map of metric values. Ordering and equality both
 * rest on that key alone, so two items with the same UUID are equal even if their names or values
 * differ. Items never report themselves as partial.
 */
package com.vmware.vcops.platform.api.model.action.preview;

import com.vmware.vcops.platform.api.model.common.PaginationEntry;
import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;

import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * Represents a VM in a custom job preview result.
 */
public class CustomJobPreviewItem extends PaginationEntry<CustomJobPreviewItem, UUID>
{
   private static final long serialVersionUID = -7409104431938821710L;

   private String vmName;
   private String parentCluster;
    private UUID parentClusterId;

   private String parentDC;
   private String parentVC;
   private Map<CustomJobConstants.Metric, Double> values;

   public CustomJobPreviewItem( final UUID uuid, Map<CustomJobConstants.Metric, Double> values )
   {
      // Passes null as the first super argument and the VM UUID as the key; a null values map
      // throws NullPointerException.
      super( null, uuid );
      this.values = Objects.requireNonNull( values );
   }

   @Override
   public boolean isPartial()
   {
      return false;
   }

   @Override
   public boolean isPartialVersionOf( final PaginationEntry other )
   {
      return false;
   }

   @Override
   public int compareTo( final CustomJobPreviewItem o )
   {
      if( this == o )
      {
         return 0;
      }
      else if( o == null )
      {
         return 1;
      }

      // Delegates to compareValues on the keys; a null argument ranks before this item because 1
      // is returned.
      return PaginationEntryComparator.compareValues( this.key, o.key );
   }

   @Override
   public boolean equals( final Object obj )
   {
      // Equal exactly when compareTo gives 0, that is when both items have the same key.
      if( obj instanceof CustomJobPreviewItem )
      {
         final CustomJobPreviewItem other = (CustomJobPreviewItem)obj;
         return this.compareTo( other ) == 0;
      }
      else
      {
         return false;
      }
   }

   public UUID getVMUuid()
   {
      return getKey();
   }

   public String getVMName()
   {
      return vmName;
   }

   public void setVMName( String vmName )
   {
      // VM, DC and VC names reject null, while the cluster name and cluster id setters accept it.
      this.vmName = Objects.requireNonNull( vmName );
   }

   public String getParentClusterName()
   {
      return parentCluster;
   }

   public void setParentClusterName( String parentCluster )
   {
      this.parentCluster = parentCluster;
   }

   public UUID getParentClusterId()
   {
      return parentClusterId;
   }

   public void setParentClusterId( UUID parentClusterId )
   {
      this.parentClusterId = parentClusterId;
   }

   public String getParentDCName()
   {
      return parentDC;
   }

   public void setParentDCName( String parentDC )
   {
      this.parentDC = Objects.requireNonNull( parentDC );
   }

   public String getParentVCName()
   {
      return parentVC;
   }

   public void setParentVCName( String parentVC )
   {
      this.parentVC = Objects.requireNonNull( parentVC );
   }

   public Map<CustomJobConstants.Metric, Double> getValues()
   {
      return this.values;
   }

   public Double getValue( CustomJobConstants.Metric resourceContainer )
   {
      return values != null ? values.get( resourceContainer ) : null;
   }
}
