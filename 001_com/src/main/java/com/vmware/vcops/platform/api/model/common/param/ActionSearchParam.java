/*
 * Holds search criteria for listing action items, built on PaginationParam with
 * ActionListResult.SortParameters as sort keys. It adds adapter, method, target and action filters
 * plus a three-state canRecommend flag. It overrides getFrom, setFrom, getCount and setCount to
 * work on its own from and count fields, so paging values set here never reach what
 * PaginationParam stores. The comparator and the default sort field come from ActionListResult.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.common.result.ActionItem;
import com.vmware.vcops.platform.api.model.common.result.ActionListResult;

/**
 *
 * Actions search criteria 
 *
 */
public class ActionSearchParam extends PaginationParam<ActionListResult.SortParameters, ActionItem, String> {

   private static final long serialVersionUID = 6374143603609895507L;
   private String adapterKind;
   private String methodKey;
   private String targetAdapterKind;
   private String targetResourceKind;
   private String actionKey;
   private String actionContextKey;
   /**
    * Starts null, a third state apart from true and false.
    */
   private Boolean canRecommend = null;
   
   /**
    * These fields stand in for PaginationParam's paging values through the overridden accessors
    * below; both start at -1, not 0, until the setters run.
    */
   private int from = -1;
   private int count = -1;
   
   /**
    * No constructor passes from and count to PaginationParam, so this object's paging state comes
    * only from setFrom and setCount.
    */
   public ActionSearchParam()
   {
      
   }
   
   public ActionSearchParam(String adapterKind)
   {
      this.adapterKind = adapterKind;
   }

   public ActionSearchParam(String adapterKind, String methodKey) {
      this.adapterKind = adapterKind;
      this.methodKey = methodKey;
   }

   @Override
   public PaginationEntryComparator<ActionListResult.SortParameters, ActionItem, String> getComparator() {
      return new ActionListResult.Comparator(getSortCriterias());
   }

   @Override
   public ActionListResult.SortParameters getDefaultSortByField() {
      // Returns actionKey regardless of the sort criteria set.
      return ActionListResult.SortParameters.actionKey;
   }
   
   public String getAdapterKind() {
      return adapterKind;
   }

   public void setAdapterKind(String adapterKind) {
      this.adapterKind = adapterKind;
   }

   public String getMethodKey() {
      return methodKey;
   }

   public void setMethodKey(String methodKey) {
      this.methodKey = methodKey;
   }

   public String getTargetAdapterKind() {
      return targetAdapterKind;
   }

   public void setTargetAdapterKind(String targetAdapterKind) {
      this.targetAdapterKind = targetAdapterKind;
   }

   public String getTargetResourceKind() {
      return targetResourceKind;
   }

   public void setTargetResourceKind(String targetResourceKind) {
      this.targetResourceKind = targetResourceKind;
   }

   public String getActionKey() {
      return actionKey;
   }
   
   public void setActionKey(String actionKey) {
      this.actionKey = actionKey;
   }
   
   public String getActionContextKey() {
      return actionContextKey;
   }

   public void setActionContextKey(String actionContextKey) {
      this.actionContextKey = actionContextKey;
   }
   
   @Override
   public int getFrom() {
      return from;
   }

   @Override
   public void setFrom(int from) {
      this.from = from;
   }

   @Override
   public int getCount() {
      return count;
   }

   @Override
   public void setCount(int count) {
      this.count = count;
   }

   public Boolean getCanRecommend() {
      return canRecommend;
   }

   public void setCanRecommend(Boolean canRecommend) {
      this.canRecommend = canRecommend;
   }

   @Override
   public String toString() {
      return "ActionSearchParam [adapterKind=" + adapterKind
            + ", methodKey=" + methodKey
            + ", targetAdapterKind=" + targetAdapterKind
            + ", targetResourceKind=" + targetResourceKind
            + ", actionKey=" + actionKey
            + ", actionContextKey=" + actionContextKey
            + ", from=" + from
            + ", count=" + count
            + ", canRecommend=" + canRecommend + "]";
   }
}
