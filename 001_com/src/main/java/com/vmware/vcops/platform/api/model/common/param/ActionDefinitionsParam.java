/*
 * Serializable holder that passes a list of ActionDefinition objects as one parameter. The list is
 * stored and returned as given, with no copy or null check, and toString embeds the list's own
 * text.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.platform.api.model.common.result.ActionDefinition;

import java.io.Serializable;
import java.util.List;

public class ActionDefinitionsParam implements Serializable
{
    private static final long serialVersionUID = 262744977208278810L;

    private final List<ActionDefinition> actionDefinitions;

    public ActionDefinitionsParam(List<ActionDefinition> actionDefinitions)
    {
        this.actionDefinitions = actionDefinitions;
    }

    public List<ActionDefinition> getActionDefinitions()
    {
        return actionDefinitions;
    }

    @Override
    public String toString()
    {
        return "ActionDefinitionsParam{" +
                "actionDefinitions=" + actionDefinitions +
                '}';
    }

}
