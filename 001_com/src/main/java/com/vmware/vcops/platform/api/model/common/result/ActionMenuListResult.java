/*
 * Carries the action menu items for a request, or, through the error constructor, an error message
 * and tracer with the list left null. merge lets several partial results be folded into one: the
 * parent class merges its own state first, then each item of the other result is appended unless
 * an equal item is already present. Equality comes from ActionMenuItem.equals, so only items
 * matching in every field are dropped.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * Wraps a list of action menu items.
 */
public class ActionMenuListResult extends PlatformResult {

    private static final long serialVersionUID = -592418999556469350L;

    private List<ActionMenuItem> actionMenuItems;

    public ActionMenuListResult() {
    }

    public ActionMenuListResult(List<ActionMenuItem> actionMenuItems) {
        this.actionMenuItems = actionMenuItems;
    }

    public ActionMenuListResult(String errorMessage, PlatformTracer tracer) {
        super(errorMessage,tracer);
    }

    public List<ActionMenuItem> getActionMenuItems() {
        return actionMenuItems;
    }

    public void setActionMenuItems(List<ActionMenuItem> actionMenuItems) {
        this.actionMenuItems = actionMenuItems;
    }

    @Override
    public void merge(PlatformResult platformResult) {
        // The parent's merge runs for any result type; the item merge below applies only when the
        // other result is also an ActionMenuListResult.
        super.merge(platformResult);
        if (platformResult instanceof ActionMenuListResult) {
            ActionMenuListResult merger = (ActionMenuListResult)platformResult;
            if (merger.getActionMenuItems() != null) {
                if (actionMenuItems == null) {
                    // Created on first need so that a result built by the error or no-arg
                    // constructor can still receive items.
                    actionMenuItems = new ArrayList<ActionMenuItem>();
                }
                for (ActionMenuItem menuItem : merger.getActionMenuItems()) {
                    // contains is a linear scan, so merging costs about the product of both list
                    // sizes; existing items keep their positions and new ones are appended in the
                    // source's order, and duplicates inside the source itself are also added only
                    // once.
                    if (!actionMenuItems.contains(menuItem)) {
                        actionMenuItems.add(menuItem);
                    }
                }
            }
        }
    }

    @Override
    public String toString() {
        return "ActionListResult [actionMenuItems=" + actionMenuItems + "]";
    }
}
