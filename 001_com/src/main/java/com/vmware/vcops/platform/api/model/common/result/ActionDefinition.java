/*
 * Holds one named action definition: its parameters, whether it is enabled and whether it is a
 * custom definition. All four are set once through the constructor and read through getters, and
 * toString() prints all four on one line.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.model.common.param.ActionDefinitionParam;

import java.io.Serializable;

public class ActionDefinition implements Serializable {

    private static final long serialVersionUID = -8435375073294521138L;

    /**
     * Only the name is final, but no field has a setter, so after construction the object changes
     * only if the ActionDefinitionParam it references changes.
     */
    private final String name;
    private Boolean enabled = false;
    private Boolean customDefinition = true;
    private ActionDefinitionParam actionDefinitionParam;

    public ActionDefinition(String inputName,
                            ActionDefinitionParam inputActionDefinitionParam,
                            Boolean inputEnabled,
                            Boolean inputCustomizedActionDefinition) {
        this.name = inputName;
        this.actionDefinitionParam = inputActionDefinitionParam;
        // Caller values replace the field defaults as given. A null Boolean passed in stays null,
        // and getEnabled() or getIsCustomDefinition() then returns null.
        this.enabled = inputEnabled;
        this.customDefinition = inputCustomizedActionDefinition;
    }

    public String getName() {
        return name;
    }

    public ActionDefinitionParam getActionDefinitionParam() {
        return actionDefinitionParam;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public Boolean getIsCustomDefinition() {
        return customDefinition;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("ActionDefinition{");
        sb.append("name='").append(name).append('\'');
        sb.append(", enabled=").append(enabled);
        sb.append(", customDefinition=").append(customDefinition);
        sb.append(", actionDefinitionParam=").append(actionDefinitionParam);
        sb.append('}');
        return sb.toString();
    }
}
