package com.vmware.vcops.platform.api.model.action;

import com.vmware.statsplatform.persistence.global.IGlobalSerializable;
import com.vmware.statsplatform.persistence.remediation.JobContext;
import com.vmware.vcops.platform.api.PlatformActionExecutionResult;
import com.vmware.vcops.platform.api.model.asyncfunction.AsyncFunctionExecutionResult;
import com.vmware.vcops.platform.api.model.asyncfunction.AsyncFunctionSubmitResult;
import com.vmware.vcops.platform.api.model.common.param.ActionInfoParam;
import com.vmware.vcops.platform.api.model.common.param.ActionMenuContext;
import com.vmware.vcops.platform.api.model.common.param.ActionSearchParam;
import com.vmware.vcops.platform.api.model.common.param.ActionStatusSearchParam;
import com.vmware.vcops.platform.api.model.common.param.ActionableAdapterKindParam;
import com.vmware.vcops.platform.api.model.common.param.AutomatedActionParam;
import com.vmware.vcops.platform.api.model.common.param.PopulateActionParam;
import com.vmware.vcops.platform.api.model.common.result.ActionInfoResult;
import com.vmware.vcops.platform.api.model.common.result.ActionListResult;
import com.vmware.vcops.platform.api.model.common.result.ActionMenuListResult;
import com.vmware.vcops.platform.api.model.common.result.ActionStatusDetailResult;
import com.vmware.vcops.platform.api.model.common.result.ActionStatusDetailsResult;
import com.vmware.vcops.platform.api.model.common.result.ActionStatusResult;
import com.vmware.vcops.platform.api.model.common.result.ActionsResult;
import com.vmware.vcops.platform.api.model.common.result.GenericResult;
import com.vmware.vcops.platform.api.model.common.result.PopulatedActionKindResult;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Contract for validating and running actions, reading their statuses and populated kinds, and
 * storing the job contexts that track action jobs.
 */
public interface IActionService {

    /**
     * Validate target action.
     *
     * @param actionParam Parameters to verify
     * @return the validation result
     */
    PlatformActionExecutionResult validateDoAction(ActionableAdapterKindParam actionParam);

    /**
     * Perform an action.
     *
     * @param actionParam Action parameter(s) to perform the action on.
     * @return the execution result
     */
    PlatformActionExecutionResult doAction(ActionableAdapterKindParam actionParam);

    /**
     * Get the actions matching the search parameter.
     *
     * @param searchParam Action search parameter.
     * @return the matching actions.
     */
    ActionsResult retrieveAction(ActionSearchParam searchParam);

    /**
     * Perform an automated action.
     *
     * @param actionParam Action parameter(s) to perform the action on.
     * @return the execution result
     */
    PlatformActionExecutionResult doAutomatedAction(AutomatedActionParam actionParam);

    /**
     * Gets a list of all action statuses.
     *
     * @return a list of all action statuses.
     */
    ActionStatusResult getActionStatuses();

    /**
     * Gets a list of action statuses for the given search parameters.
     *
     * @param searchParam filter criteria information.
     * @return a list of action statuses for the filter criteria.
     */
    ActionStatusResult getActionStatuses(ActionStatusSearchParam searchParam);

	/**
	 * Gets the status detail for a given action.
	 *
	 * @param jobId a String representing the job identifier for the action request.
	 * @return detail for a given action.
	 */
	ActionStatusDetailResult getActionStatusDetail(String jobId);

	/**
	 * Gets a list of action status details for the given search parameters.
	 *
	 * @param searchParam filter criteria information.
	 * @return a list of action status details for the filter criteria.
	 */
	ActionStatusDetailsResult getActionStatusDetails(ActionStatusSearchParam searchParam);

    /**
     * Takes the same parameter and returns the same result type as populateAction.
     */
    PopulatedActionKindResult getActionLocalizedValues(PopulateActionParam populateActionParam);

	/**
     * Gets the list of applicable actions.
     *
     * @param populateActionParam the populate action param
     * @return the applicable actions
     */
    PopulatedActionKindResult populateAction(PopulateActionParam populateActionParam);

    /**
     * Asynchronous form of populateAction. It returns a submit result, and the outcome is read
     * later through getPopulateActionAsyncResult with a request id.
     */
    AsyncFunctionSubmitResult populateActionAsync(PopulateActionParam populateActionParam);

    /**
     * reqId names a request made through populateActionAsync. The wrapped value has the same type
     * populateAction returns directly.
     */
    AsyncFunctionExecutionResult<PopulatedActionKindResult> getPopulateActionAsyncResult(UUID reqId);

    /**
     * Get applicable action(s) on the provided source object(s).
     *
     * @param actionMenuContext the action menu context
     * @return list of applicable actions
     */
    ActionMenuListResult getActionList(ActionMenuContext actionMenuContext);

    /**
     * Gets all the actions matching the search parameter.
     *
     * @param searchParam search parameter.
     * @return ActionListResult List of the actions.
     */
    ActionListResult getAllActions(ActionSearchParam searchParam);

    /**
     * Get more information on the subset of action(s).
     *
     * @param actionInfoParam the action info param
     * @return the action info of action(s)
     */
    ActionInfoResult getActionInfo(ActionInfoParam actionInfoParam);

    /**
     * Checks if the user has permission to the action and the resource.
     * @param resourceUUID the resource id on which the permission is checked.
     * @param actionAdapterKind the adapterKind for the action
     * @param resourceKind The resourceKind on which the action is performed
     * @param actionKey The key for the action
     * @param isInterAdapterKindAction Whether the action is an inter adapter kind action
     * @return whether the action is allowed on the resource
     */
    GenericResult<Boolean> isActionAllowedOnResource(UUID resourceUUID, String actionAdapterKind, String resourceKind, String actionKey, boolean isInterAdapterKindAction);

	/**
	 * Checks if an action is enabled.
	 * @param adapterKindKey The ID to identify the ActionAdapter plugin
	 * @param actionDefinitionId The ID to identify the ActionDefinition
	 * @return true if this action is enabled for the action adapter plugin
	 */
	GenericResult<Boolean> isActionEnabled(String adapterKindKey, UUID actionDefinitionId);

    /**
     * Returns every job context, keyed by String. Unlike getJobContexts, no filter is applied.
     */
    Map<String, JobContext> getAllJobContexts();

    /**
     * contextPrimaryKey is the same kind of key that getJobContexts uses for its map.
     */
    JobContext getJobContext(String contextPrimaryKey);

	/**
	 * Return a map from the contextPrimaryKeys that match the criteria defined by the filter, to the corresponding
	 * job contexts
	 */
    Map<String, JobContext> getJobContexts(JobMetadataFilter metadataFilter);

    /**
     * Saves one context at a time, while deleteJobContext takes a set.
     */
    void saveJobContext(JobContext contextToSave);

	/**
	 * Takes IGlobalSerializable entries rather than JobContext, so callers pass the persisted form
	 * of each context.
	 */
	void deleteJobContext(Set<IGlobalSerializable> jobContexts);
}
