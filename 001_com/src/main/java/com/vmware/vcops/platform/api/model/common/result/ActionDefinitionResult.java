/*
 * Carries a single ActionDefinition inside a PlatformResult and lets two such results be combined
 * with merge().
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;

import java.io.Serializable;

public class ActionDefinitionResult extends PlatformResult implements Serializable {
    private static final long serialVersionUID = -2410216541910165673L;
    private ActionDefinition actionDefinition;

    public ActionDefinitionResult() { }

    /**
     * Merges the base class fields and takes over the action definition of the given result.
     */
    public void merge(ActionDefinitionResult toMerge) {
        // A null argument leaves this result untouched. Otherwise the base fields are merged
        // first, and the action definition is then overwritten with the other result's, even when
        // that one is null.
        if (toMerge != null) {
            super.merge(toMerge);
            this.actionDefinition = toMerge.getActionDefinition();
        }
    }

    public ActionDefinition getActionDefinition() {
        return actionDefinition;
    }

    public void setActionDefinition(ActionDefinition x) {
        this.actionDefinition = x;
    }

    @Override
    public String toString() {
        // Only the action definition is printed; the inherited PlatformResult fields are left out.
        final StringBuilder sb = new StringBuilder("ActionDefinitionResult{");
        sb.append("actionDefinition='").append(actionDefinition).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
