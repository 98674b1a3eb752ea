/*
 * Orders policy template tree nodes by the policies they hold, applying a list of sort criteria in
 * turn until one tells two nodes apart. A null or empty list falls back to a single criterion,
 * name ascending. Null nodes sort before any non-null node, and the same node compares as 0.
 */
package com.vmware.vcops.platform.api.model.policy;

import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator.SortCriteria;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/*
 * Compare two tree nodes
 */
public class PolicyTemplateTreeNodeComparator implements Comparator<PolicyTemplateTreeNode>, Serializable {

   private static final long serialVersionUID = 1882241970322613142L;

   /**
    * Default sort order: The Policy templates should be sorted by Name (Sort by Name order)
    */
   private static final SortCriteria<PolicyTemplateField> DEFAULT_POLICY_TEMPLATE_SORT_CRITERIA = new SortCriteria<PolicyTemplateField>(
         PolicyTemplateField.NAME, true);
   /**
    * Single-element list shared by every instance as the fallback; it cannot be changed.
    */
   private static final List<SortCriteria<PolicyTemplateField>> DEFAULT_POLICY_TEMPLATE_SORT_CRITERIA_LIST = Collections.singletonList(DEFAULT_POLICY_TEMPLATE_SORT_CRITERIA);

   /**
    * list of policy sort criteria
    */
   private List<SortCriteria<PolicyTemplateField>> sortCriteriaList;

   public PolicyTemplateTreeNodeComparator(List<SortCriteria<PolicyTemplateField>> sortCriteriaList) {
      this.sortCriteriaList = sortCriteriaList;
   }

   @Override
   public int compare(PolicyTemplateTreeNode p1, PolicyTemplateTreeNode p2) {
      if (p1 == p2) {
         return 0;
      }
      if (p1 == null) {
         return -1;
      }
      if (p2 == null) {
         return 1;
      }
      Policy policy1 = p1.getPolicy();
      Policy policy2 = p2.getPolicy();

      int compareTo = 0;

      List<SortCriteria<PolicyTemplateField>> criteriaList = sortCriteriaList;
      if (criteriaList == null || criteriaList.isEmpty()) {

         /* If no sort order was provided, fall back to the default sort order by NAME */
         criteriaList = DEFAULT_POLICY_TEMPLATE_SORT_CRITERIA_LIST;
      }
      // The first criterion that gives a non-zero result decides, and later ones only break ties:
      // with VENDOR then NAME, names are compared only when the vendors compare as equal.
      for (SortCriteria<PolicyTemplateField> sortCriteria : criteriaList) {
         switch (sortCriteria.getSortBy()) {
         case NAME: {
            compareTo = PaginationEntryComparator.compareValues(policy1.getName(), policy2.getName());
            break;
         }
         case DESCRIPTION: {
            compareTo = PaginationEntryComparator.compareValues(policy1.getDescription(), policy2.getDescription());
            break;
         }
         case VENDOR: {
            compareTo = PaginationEntryComparator.compareValues(policy1.getVendor(), policy2.getVendor());
            break;
         }
         case LAST_MODIFIED_DATE: {
            compareTo = PaginationEntryComparator.compareValues(policy1.getLastModifiedTime(),
                  policy2.getLastModifiedTime());
            break;
         }
         case LAST_MODIFIED_USER: {
            compareTo = PaginationEntryComparator.compareValues(policy1.getLastModifiedByUser(),
                  policy2.getLastModifiedByUser());
            break;
         }
         // CREATED_DATE has no case here, so it leaves the result at 0 and the next criterion
         // decides.
         default: {
            break;
         }
         }
         if (compareTo != 0) {
            // A descending criterion flips the sign, so -1 becomes 1, before the loop stops.
            if (!sortCriteria.isAscending()) {
               compareTo *= -1;
            }
            break;
         }
      }
      // Stays 0 when every criterion ties.
      return compareTo;
   }
}
