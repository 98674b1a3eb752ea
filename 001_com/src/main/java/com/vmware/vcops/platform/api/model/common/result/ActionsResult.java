/*
 * Bundles the method parameters, the action parameters and one separate dynamic action parameter
 * returned by an action lookup. It is built with the implicit no-arg constructor and filled
 * through the setters; nothing is copied, so the getters return the same lists that were set.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.model.common.param.ActionParam;
import com.vmware.vcops.platform.api.model.common.param.MethodParam;

import java.util.List;

/**
 * <p/>
 * Wraps method params, action params and a dynamic action param
 */
public class ActionsResult extends PlatformResult {

    private static final long serialVersionUID = 1650863657007191537L;

    private List<MethodParam> methods;


    private List<ActionParam> actions;

    /**
     * Kept apart from the actions list as a single value; it stays null unless the setter is
     * called.
     */
    private ActionParam dynamicActionParam;

    public List<MethodParam> getMethods() {
        return methods;
    }

    public void setMethods(List<MethodParam> methods) {
        this.methods = methods;
    }

    public List<ActionParam> getActions() {
        return actions;
    }

    public void setActions(List<ActionParam> actions) {
        this.actions = actions;
    }

    public ActionParam getDynamicActionParam() {
        return this.dynamicActionParam;
    }

    public void setDynamicActionParam(ActionParam dynamicAction) {
        this.dynamicActionParam = dynamicAction;
    }

    @Override
    public String toString() {
        // Prints only methods and actions; dynamicActionParam is not included in the text.
        return "ActionsResult [methods=" + methods + ", actions=" + actions + "]";
    }

}
