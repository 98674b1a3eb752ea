/*
 * Wraps a list of ActionDefinition objects in a PlatformResult.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;

import java.io.Serializable;
import java.util.List;

public class ActionDefinitionsResult extends PlatformResult implements Serializable {
    private static final long serialVersionUID = -1180969333825303302L;
    private final List<ActionDefinition> actionDefinitions;

    public ActionDefinitionsResult(List<ActionDefinition> inputActionDefinitions) {
        // The caller's list is kept by reference: the final field fixes which list is held, not
        // what it contains. A null list is stored as null and printed as "null".
        this.actionDefinitions = inputActionDefinitions;
    }

    public List<ActionDefinition> getActionDefinitions() {
        return actionDefinitions;
    }

    @Override
    public String toString() {
        return "ActionDefinitionsResult{" +
               "actionDefinitions=" + actionDefinitions +
               '}';
    }
}
