/*
 * Declares operations on the action definitions of one adapter: add a definition, list all of
 * them, and delete, disable or enable a group picked by ids. Every call takes an AdapterParam to
 * choose the adapter. Adding returns an ActionDefinitionResult, while the bulk operations return a
 * plain PlatformResult.
 */
package com.vmware.vcops.platform.api.model.action;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.model.common.param.ActionDefinitionIdsParam;
import com.vmware.vcops.platform.api.model.common.param.ActionDefinitionParam;
import com.vmware.vcops.platform.api.model.common.param.AdapterParam;
import com.vmware.vcops.platform.api.model.common.result.ActionDefinitionResult;
import com.vmware.vcops.platform.api.model.common.result.ActionDefinitionsResult;

public interface IActionDefinitionService {
	ActionDefinitionResult addActionDefinition(AdapterParam adapterParam, ActionDefinitionParam actionDefParam);

	ActionDefinitionsResult getActionDefinitions(AdapterParam adapterParam);

	PlatformResult deleteActionDefinitions(AdapterParam adapterParam, ActionDefinitionIdsParam actionDefIdsParam);

	PlatformResult disableActionDefinitions(AdapterParam adapterParam, ActionDefinitionIdsParam actionDefIdsParam);

	PlatformResult enableActionDefinitions(AdapterParam adapterParam, ActionDefinitionIdsParam actionDefIdsParam);
}
