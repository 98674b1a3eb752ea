/*
 * Describes a custom job preview request: action type and scope fixed at construction, optional
 * custom fields, a summary flag, per-field sort criteria and substring filters. Adding a sort
 * option also records its field as requested, so the requested fields hold VMUuid plus every
 * sorted column. getComparator turns the stored criteria into a CustomJobPreviewComparator that
 * applies them in the order added and then falls back to the item key; with no criteria it returns
 * null, and VMUuid is the default sort field.
 */
package com.vmware.vcops.platform.api.model.action.preview;

import com.vmware.vcops.platform.api.model.action.ActionSchedule;
import com.vmware.vcops.platform.api.model.action.ActionScheduleSettings;
import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.common.param.PaginationParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Parameters for loading, filtering and sorting a custom job preview.
 *
 */
public class CustomJobPreviewParam extends PaginationParam<CustomJobPreviewParam.CustomJobPreviewFields, CustomJobPreviewItem, UUID>
{
   private static final long serialVersionUID = 7837335787253431681L;

   public enum SortOrder
   {
      Ascending,
      Descending
   }

   public enum CustomJobPreviewFields
   {
      VMUuid,
      VMName,
      ParentCluster,
      ParentDC,
      ParentVC,
   }

   public enum SearchFilterField
   {
      VMName,
      ParentCluster,
      ParentDC,
      ParentVC,
   }

   private ActionSchedule.ActionType                     actionType;
   private ActionScheduleSettings.ActionScope            scope;
   private List<ActionScheduleSettings.CustomField>      customFields;
   /**
    * Set to false in the constructor; callers opt in through setCalculateSummary.
    */
   private boolean                        calculateSummary;
   /**
    * Null until the first addSortOption call; list order is the order in which criteria are tried.
    */
   private List<CustomJobPreviewSortCriteria> sortCriteria;
   /**
    * Keys are searchable columns and values are substrings; CustomJobPreviewResult matches them
    * ignoring case and keeps an item when any one filter matches.
    */
   private Map<SearchFilterField,String>  filters;

   /**
    * Seeded with VMUuid by the constructor; callers read it only through an unmodifiable view.
    */
   private Set<CustomJobPreviewFields> requestedFields = new HashSet<CustomJobPreviewFields>();

   public CustomJobPreviewParam( ActionSchedule.ActionType actionType, ActionScheduleSettings.ActionScope scope )
   {
      super();
      requestedFields.add( CustomJobPreviewFields.VMUuid );
      this.actionType = actionType;
      this.scope = scope;
      this.calculateSummary = false;
   }

   public void setCustomField( List<ActionScheduleSettings.CustomField> customFields )
   {
      this.customFields = customFields;
   }

   public ActionSchedule.ActionType getActionType()
   {
      return this.actionType;
   }

   public ActionScheduleSettings.ActionScope getScope()
   {
      return this.scope;
   }

   public List<ActionScheduleSettings.CustomField> getCustomFields()
   {
      return this.customFields;
   }

   public boolean getCalculateSummary()
   {
      return this.calculateSummary;
   }

   public void setCalculateSummary( boolean calculateSummary )
   {
      this.calculateSummary = calculateSummary;
   }

   /**
    * Delegates to addSortOption with the same arguments.
    */
   public void addSortField(CustomJobPreviewFields sortField, SortOrder order) {
       addSortOption(sortField, order);
   }

   /**
    * Both checks run before any state changes, so a null order or field throws
    * IllegalArgumentException and leaves the criteria untouched. A second criterion for the same
    * field adds nothing, since it is reached only when that field already compared equal.
    */
   public void addSortOption( CustomJobPreviewFields sortField, SortOrder order )
   {
      this.validateSortOder( order );
      this.addRequestedField( sortField );
      if( this.sortCriteria == null )
      {
         this.sortCriteria = new ArrayList<CustomJobPreviewSortCriteria>();
      }
      // SortOrder is reduced to a boolean: true for Ascending, false for Descending.
      this.sortCriteria.add( new CustomJobPreviewSortCriteria( sortField, order == SortOrder.Ascending ) );
   }

   public Map<SearchFilterField, String> getFilters()
   {
      return filters;
   }

   public void setFilters( Map<SearchFilterField, String> filters )
   {
      this.filters = filters;
   }

   public Set<CustomJobPreviewFields> getRequestedFields()
   {
      // Read-only view, so fields are added only through addRequestedField, which rejects null.
      return Collections.unmodifiableSet( this.requestedFields );
   }

   public void addRequestedField( CustomJobPreviewFields field )
   {
      this.validateFiled( field );
      this.requestedFields.add( field );
   }

   private void validateFiled( CustomJobPreviewFields field )
   {
      if( field == null )
      {
         throw new IllegalArgumentException( "CustomJobPreviewFields mast be specified" );
      }
   }

   private void validateSortOder( SortOrder order )
   {
      if( order == null )
      {
         throw new IllegalArgumentException( "SortOrder mast be specified" );
      }
   }

   /**
    * Builds a new comparator on every call, copying the criteria into a fresh list typed as the
    * base SortCriteria.
    */
   @Override
   public CustomJobPreviewComparator getComparator()
   {

      if( this.sortCriteria == null )
      {
         return null;
      }

      List<PaginationEntryComparator.SortCriteria<CustomJobPreviewFields>> criteria = new ArrayList<PaginationEntryComparator.SortCriteria<CustomJobPreviewFields>>( this.sortCriteria.size() );
      for( CustomJobPreviewSortCriteria jobPreviewSortCriteria : this.sortCriteria )
      {
         criteria.add( jobPreviewSortCriteria );
      }

      return new CustomJobPreviewComparator( criteria );
   }

   @Override
   public CustomJobPreviewFields getDefaultSortByField()
   {
      return CustomJobPreviewFields.VMUuid;
   }

   /**
    * The comparator casts every criterion to this type, so only criteria created by addSortOption
    * can be handled.
    */
   private static class CustomJobPreviewSortCriteria extends PaginationEntryComparator.SortCriteria<CustomJobPreviewFields>
   {
      private static final long serialVersionUID = 6178492929832310343L;

      private CustomJobPreviewSortCriteria( final CustomJobPreviewFields sortField, final boolean ascending )
      {
         super( sortField, ascending );
      }
   }

   static class CustomJobPreviewComparator extends
         PaginationEntryComparator<CustomJobPreviewFields, CustomJobPreviewItem, UUID>
   {
      private static final long serialVersionUID = -6501261050893107850L;

      public CustomJobPreviewComparator(List<SortCriteria<CustomJobPreviewFields>> sortingCriteria)
      {
         super(sortingCriteria);
      }

      /**
       * A null item ranks first and the same instance is equal. Criteria are tried in order and
       * the first non-zero result decides, negated when that criterion is descending: if
       * compareValues puts "alpha" before "beta", a descending VMName criterion puts "beta" first.
       */
      @Override
      public int compare(final CustomJobPreviewItem o1, final CustomJobPreviewItem o2) {
         if (o1 == o2) {
            return 0;
         }

         if (o1 == null) {
            return -1;
         }

         if (o2 == null) {
            return 1;
         }

         // Stays 0 when there are no criteria.
         int compareTo = 0;
         if (this.criterias != null) {
            for (final SortCriteria<CustomJobPreviewFields> sc : this.criterias) {
               // This cast assumes every criterion came from addSortOption; any other SortCriteria
               // subclass would throw ClassCastException.
               final CustomJobPreviewSortCriteria criteria = (CustomJobPreviewSortCriteria)sc;
               switch (criteria.getSortBy()) {
                  case VMUuid:
                     compareTo = compareValues(o1.getKey(), o2.getKey());
                     break;
                  case VMName:
                     compareTo = compareValues(o1.getVMName(), o2.getVMName());
                     break;
                  case ParentCluster:
                     compareTo = compareValues(o1.getParentClusterName(), o2.getParentClusterName());
                     break;
                  case ParentDC:
                     compareTo = compareValues(o1.getParentDCName(), o2.getParentDCName());
                     break;
                  case ParentVC:
                     compareTo = compareValues(o1.getParentVCName(), o2.getParentVCName());
                     break;
                  default:
                     break;
               }

               if (compareTo != 0) {
                  if (!criteria.isAscending()) {
                     compareTo = -compareTo;
                  }
                  break;
               }
            }
         }

         // fall back to the natural key order when all criteria are equal
         if (compareTo == 0) {
            compareTo = o1.compareTo(o2);
         }
         return compareTo;
      }

   }
}
