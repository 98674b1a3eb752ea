/*
 * Holds the search text and the ordered sort criteria for listing policy templates; both stay null
 * until set.
 */
package com.vmware.vcops.platform.api.model.policy;

import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator.SortCriteria;

import java.io.Serializable;
import java.util.List;

/*
 * Search key for Policy Template.
 */
public class PolicyTemplateSearchParam implements Serializable {

   private static final long serialVersionUID = -2991689134107852790L;

   private String searchKey;
   /**
    * The tree node comparator applies these criteria in list order and falls back to name
    * ascending when the list is null or empty.
    */
   private List<SortCriteria<PolicyTemplateField>> sortCriteriaList;

   public String getSearchKey() {
      return searchKey;
   }

   public void setSearchKey(String searchKey) {
      this.searchKey = searchKey;
   }

   public List<SortCriteria<PolicyTemplateField>> getSortCriteriaList() {
      return sortCriteriaList;
   }

   public void setSortCriteriaList(List<SortCriteria<PolicyTemplateField>> sortCriteriaList) {
      this.sortCriteriaList = sortCriteriaList;
   }
}
