/*
 * Carries the parameters of a list-view query: the traversal and resource selectors handed to the
 * parent, the attribute filters whose order defines the view's columns, and sort requests. Sort
 * requests are collected as AttributeSortParameter objects through addAttributeSortParameter or
 * the list setter. generateSortCriteriaList must then be called to turn them into the parent's
 * sort criteria. Each request is resolved to a COLUMNn or named SortParameters constant by
 * matching it against attributeFilters. getComparator builds a ListRowComparator only from
 * criteria already stored, either from that conversion or from a constructor.
 */
package com.vmware.vcops.platform.api.model.query;

import com.google.common.base.Objects;
import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator.SortCriteria;
import com.vmware.vcops.platform.api.model.query.ListView.SortParameters;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ListViewSearchParam
   extends
   ViewSearchParams<ListView.SortParameters , ListRow , ListRowKey, ListAttributeFilter>
{
   private static final long serialVersionUID = -1370555276846100406L;

   /**
    * Stays null until the first addAttributeSortParameter call or a setter;
    * generateSortCriteriaList does nothing while it is null.
    */
   List<AttributeSortParameter> attributeSortParameters;
   boolean dropEmptyRows = false;
   boolean dropNonInstanceRows = false ;

   /**
    * Null by default; only stored and returned here, not used by the sort logic.
    */
   private List<ResourceKindKey> subjectsGroupBy = null;
   
   /**
    * One sort request, resolved by createSortCriteria in precedence order: filter, then
    * attributeId with nthOccurrence, then column. A request with none of them is rejected there.
    */
   public static class AttributeSortParameter implements Serializable
   {
      private static final long serialVersionUID = 9132544481580642957L;
      /**
       * Attribute filter. Takes precedence over attributeId and column.
       */
      public ListAttributeFilter filter;

      public String attributeId;
      /**
       * Counts from 1: 1 picks the first attribute filter with a matching attributeId, 2 the
       * second, and so on.
       */
      public int nthOccurrence = 1;

      public SortParameters column;
      public boolean isAscending;

      public AttributeSortParameter()
      {

      }

      public AttributeSortParameter(ListView.SortParameters column, boolean isAscending)
      {
         this.column = column;
         this.isAscending = isAscending;
         nthOccurrence = 1;

      }

      public AttributeSortParameter(String attributeId, boolean isAscending)
      {
         this.attributeId = attributeId;
         this.isAscending = isAscending;
         nthOccurrence = 1;

      }

      public AttributeSortParameter(String attributeId, int nthOccurrence,
                                    boolean isAscending)
      {
         this.attributeId = attributeId;
         this.isAscending = isAscending;
         this.nthOccurrence = nthOccurrence;
      }

      /**
       * Reads filter.attributeIdentifier, so a null filter throws NullPointerException.
       * nthOccurrence is 0 because the filter branch matches the filter object itself and never
       * reads the count.
       */
      public AttributeSortParameter(ListAttributeFilter filter, boolean isAscending)
      {
         this.filter = filter;
         this.attributeId = filter.attributeIdentifier;
         this.isAscending = isAscending;
         this.nthOccurrence = 0;

      }

      /**
       * Sorts on the row key when no attribute or column is named.
       */
      public AttributeSortParameter(boolean isAscending)
      {
         column = ListView.SortParameters.ROWKEY;
         this.isAscending = isAscending;
         nthOccurrence = 1;
      }

      @Override
      public String toString()
      {
         return "AttributeSortParameter [filter=" + (filter != null ? filter.getDisplayName() : "null") + 
               ", attributeId=" + attributeId + ", nthOccurrence=" + nthOccurrence + ", column=" + column 
               + ", isAscending=" + isAscending + "]";
      }

   }

   public ListViewSearchParam(
                              String traversalSpecTypeName,
                              UUID startResourceUUID,
                              TraversalSpecQualifier traversalSpecQualifiers,
                              List<ResourceSelector> resourceSelectors,
                              List<ListAttributeFilter> attributeFilters)
   {
      super(traversalSpecTypeName, startResourceUUID, traversalSpecQualifiers, resourceSelectors);
      this.attributeFilters = attributeFilters;
   }

   public ListViewSearchParam(
                              List<SortCriteria<ListView.SortParameters>> sortCriterias)
   {
      super(sortCriterias);
   }

   public ListViewSearchParam(int from,int count)
   {
      super(from,count);
   }

   public ListViewSearchParam(int from,int count,
                              List<SortCriteria<ListView.SortParameters>> sortCriterias)
   {
      super(from,count,sortCriterias);
   }


   /**
    * Creates the list lazily and returns this so calls can be chained. The parameter is not turned
    * into sort criteria until generateSortCriteriaList runs.
    */
   public ListViewSearchParam addAttributeSortParameter(AttributeSortParameter attributeSortParameter)
   {
      if (attributeSortParameters == null)
      {
         attributeSortParameters = new ArrayList<AttributeSortParameter>();
      }
      attributeSortParameters.add(attributeSortParameter);
      return this;
   }

  /**
   * Returns the stored list itself, or null if nothing was added or set.
   */
  public List<AttributeSortParameter> getAttributeSortParametersList()
   {
      return attributeSortParameters;
   }

   public void setAttributeSortParametersList(List<AttributeSortParameter> attributeSortParametersList)
   {
      this.attributeSortParameters = attributeSortParametersList;
   }


   public boolean getDropEmptyRows()
   {
      return dropEmptyRows;
   }

   public void setDropEmptyRows(boolean dropEmptyRows)
   {
      this.dropEmptyRows = dropEmptyRows;
   }

   public boolean getDropNonInstanceRows()
   {
      return dropNonInstanceRows;
   }

   public void setDropNonInstanceRows(boolean dropNonInstanceRows)
   {
      this.dropNonInstanceRows = dropNonInstanceRows;
   }

   public List<ResourceKindKey> getSubjectsGroupBy()
   {
      return subjectsGroupBy;
   }

   public void setSubjectsGroupBy(List<ResourceKindKey> subjectsGroupBy)
   {
      this.subjectsGroupBy = subjectsGroupBy;
   }

   /*
    * Create a sort parameter list using one or many AttributeSortParameter instances. 
    */
   public void generateSortCriteriaList()
   {
      List<SortCriteria<ListView.SortParameters>> sortCriteriaList = new ArrayList<SortCriteria<ListView.SortParameters>>();
     
       // With no sort parameters the sort criteria already held by the parent are left unchanged
       // rather than cleared.
       if (attributeSortParameters != null)
      {
         // Order is kept, so the criteria list lines up one to one with attributeSortParameters.
         for (AttributeSortParameter aParameter : attributeSortParameters)
         {
            SortCriteria<ListView.SortParameters> listViewSortparameter = createSortCriteria(aParameter);
            sortCriteriaList.add(listViewSortparameter);
         }
         this.setSortCriterias(sortCriteriaList);
      }
   }
   
   /*
    * Create a single sort criteria from AttributeSortParameter
    */
   private SortCriteria<ListView.SortParameters> createSortCriteria(AttributeSortParameter param)
   {
      // foundIndex is a position in attributeFilters, or -1 if no match is found. sortByColumn is
      // set only on the column branch, and the check below needs one of the two.
      int foundIndex = -1;
      SortParameters sortByColumn = null;
      // The filter and attributeId branches need attributeFilters to be non-null; indexOf matches
      // by equals.
      if (param.filter != null)
      {
         //AttributeFilter by reference
         foundIndex = this.attributeFilters.indexOf(param.filter);
      }
      else
      {
         if (param.attributeId != null)
         {
            //AttributeFilter by attributeId and occurrence
            int occurrence = param.nthOccurrence;
            // Counts matches down from nthOccurrence. With filters [cpu, mem, cpu], attributeId
            // cpu and nthOccurrence 2, the first cpu drops the count from 2 to 1. The second cpu,
            // at index 2, finds it at 1, giving foundIndex 2. A start count of 0 or below never
            // reaches 1, so nothing is found.
            for (ListAttributeFilter attrFilter : this.attributeFilters)
            {
               if (attrFilter.attributeIdentifier.equals(param.attributeId))
               {
                  if (occurrence-- == 1)
                  {
                     foundIndex = this.attributeFilters.indexOf(attrFilter);
                     break;
                  }
               }
            }
         }
         else
         {
            if (param.column != null)
            {
               //ListView.SortParameters by column id
               sortByColumn = param.column;
            }
            else
            {
               // Reached only when filter, attributeId and column are all null.
               throw new IllegalArgumentException("AttributeSortParameter doesn't specify any column to sort on.");
            }
         }
      }

      // Catches a filter absent from attributeFilters and an attributeId with fewer than
      // nthOccurrence matches.
      if (foundIndex == -1 && sortByColumn == null)
      {
         throw new IllegalArgumentException("Sort column '" + param.attributeId + "'[" + param.nthOccurrence + "] doesn't exist in column list");
      }

      if (sortByColumn == null)
      {
         // Columns are numbered from 1, so index 2 maps to COLUMN3. valueOf throws
         // IllegalArgumentException if the enum has no constant of that name.
         sortByColumn = ListView.SortParameters.valueOf("COLUMN"+ (foundIndex+1));
      }
      SortCriteria<ListView.SortParameters> sortCriteria = new SortCriteria<ListView.SortParameters>(sortByColumn, param.isAscending);
      return sortCriteria;
   }


   /**
    * Returns null, not a default comparator, when no sort criteria are set, so callers must handle
    * a null result.
    */
   @Override
   public PaginationEntryComparator<SortParameters, ListRow, ListRowKey> getComparator()
   {
      if (getSortCriterias() != null && !getSortCriterias().isEmpty())
      {
         return new ListRowComparator(getSortCriterias());
      }
      else {
         return null;
      }
   }

   @Override
   public SortParameters getDefaultSortByField()
   {
      // Under the index mapping in createSortCriteria, COLUMN1 stands for the first attribute
      // filter.
      return ListView.SortParameters.COLUMN1;
   }

  

   /**
    * Compares the filters, sort parameters, time range, drop flags, traversal settings and
    * selectors; candidateUUID and the generated sort criteria take no part.
    */
   @Override
   public boolean equals(Object o)
   {
      if (this == o)
         return true;
      if (o == null || getClass() != o.getClass())
         return false;
      ListViewSearchParam that = (ListViewSearchParam)o;
      return Objects.equal(attributeFilters, that.attributeFilters)
         && Objects.equal(attributeSortParameters, that.attributeSortParameters)
         && Objects.equal(startTime, that.startTime)
         && Objects.equal(endTime, that.endTime)
         && Objects.equal(dropEmptyRows, that.dropEmptyRows)
         && Objects.equal(dropNonInstanceRows, that.dropNonInstanceRows)
         && Objects.equal(traversalSpecTypeName, that.traversalSpecTypeName)
         && Objects.equal(startResourceUUID, that.startResourceUUID)
         && Objects.equal(traversalSpecQualifiers, that.traversalSpecQualifiers)
         && Objects.equal(instanceSelector, that.instanceSelector)
         && Objects.equal(resourceSelectors, that.resourceSelectors);
   }

   @Override
   public int hashCode()
   {
      // Hashes a subset of the fields equals compares, leaving out the two drop flags, so equal
      // objects still get equal hashes.
      return Objects.hashCode(attributeFilters, attributeSortParameters,
                              startTime, endTime, traversalSpecTypeName,
                              startResourceUUID, traversalSpecQualifiers, resourceSelectors, instanceSelector);
   }

   @Override
   public String toString()
   {
      return "ListViewSearchParam [candidateUUID=" + candidateUUID + ", attributeFilters=" + attributeFilters
            + ", attributeSortParameters=" + attributeSortParameters + ", dropEmptyRows=" 
            + dropEmptyRows + ", dropNonInstanceRows=" + dropNonInstanceRows + ", traversalSpecTypeName=" 
            + traversalSpecTypeName + ", startResourceUUID=" + startResourceUUID + ", traversalSpecQualifiers=" 
            + traversalSpecQualifiers + ", resourceSelectors=" + resourceSelectors 
            + ", instanceSelector=" + instanceSelector + ", startTime=" + startTime + ", endTime=" + endTime + "]";
   }
}
