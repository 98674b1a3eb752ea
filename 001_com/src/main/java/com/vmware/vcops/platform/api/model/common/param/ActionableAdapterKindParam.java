/*
 * Holds the inputs for running one action on an adapter kind: the action, context and method keys,
 * the resource parameter groups, the context resource UUIDs, an optional triggering source, and
 * lists of error, warning and info messages. Both constructors store the given lists by reference,
 * so later changes the caller makes to those lists show through the getters. getResourceUuids does
 * not read a stored field; it derives a fresh UUID list from the parameter groups on each call.
 * The three message lists start null and are filled only through their setters.
 */
package com.vmware.vcops.platform.api.model.common.param;

import java.util.ArrayList;
import java.util.List;

public class ActionableAdapterKindParam implements java.io.Serializable
{
	private static final long serialVersionUID = 6374143603609895507L;
	private String actionAdapterKind;
	private String actionKey;
	private String actionContextKey;
	private String methodKey;
	private List<java.util.UUID> contextResourceUuids;
	private List<ResourceParameterGroupParam> resourceParameterGroupsParams;
	private TriggeringSourceParam triggeringSourceParam;
	private List<String> errorMessages;
	private List<String> warnMessages;
	private List<String> infoMessages;

	/**
	 * Leaves triggeringSourceParam and all three message lists null. The four String keys come
	 * first and are all the same type, so swapping two of them at a call site compiles without
	 * complaint.
	 */
	public ActionableAdapterKindParam(String actionAdapterKind,
			String actionKey,
			String actionContextKey,
			String methodKey,
			List<ResourceParameterGroupParam> resourceParameterGroupsParams,
			List<java.util.UUID> contextResourceUuids)
	{

		this.actionAdapterKind = actionAdapterKind;
		this.actionKey = actionKey;
		this.actionContextKey = actionContextKey;
		this.methodKey = methodKey;
		this.resourceParameterGroupsParams = resourceParameterGroupsParams;
		this.contextResourceUuids = contextResourceUuids;
	}

	/**
	 * Java requires the delegating call to come first, so the six shared fields are set before the
	 * triggering source, which is the only field this form adds.
	 */
	public ActionableAdapterKindParam(String actionAdapterKind, String actionKey,
			String actionContextKey,
			String methodKey,
			List<ResourceParameterGroupParam> resourceParameterGroupsParams,
			List<java.util.UUID> contextResourceUuids,
			TriggeringSourceParam triggeringSourceParam)
	{

		this(actionAdapterKind, actionKey, actionContextKey, methodKey, resourceParameterGroupsParams, contextResourceUuids);
		this.triggeringSourceParam = triggeringSourceParam;

	}

	/**
	 * @return the actionAdapterKind
	 */
	public String getActionAdapterKind()
	{
		return this.actionAdapterKind;
	}

	/**
	 * @param adapterKind the actionAdapterKind to set
	 */
	public void setActionAdapterKind(String adapterKind)
	{
		this.actionAdapterKind = adapterKind;
	}

	/**
	 * @return the actionKey
	 */
	public String getActionKey()
	{
		return this.actionKey;
	}

	/**
	 * @param actionKey the actionKey to set
	 */
	public void setActionKey(String actionKey)
	{
		this.actionKey = actionKey;
	}

	/**
	 * @return the actionContextKey
	 */
	public String getActionContextKey()
	{
		return this.actionContextKey;
	}

	/**
	 * @param actionContextKey the actionContextKey to set
	 */
	public void setActionContextKey(String actionContextKey)
	{
		this.actionContextKey = actionContextKey;
	}

	/**
	 * @return the methodKey
	 */
	public String getMethodKey()
	{
		return this.methodKey;
	}

	/**
	 * @param methodKey the methodKey to set
	 */
	public void setMethodKey(String methodKey)
	{
		this.methodKey = methodKey;
	}

	/**
	 * @return the contextResourceUuids
	 */
	public List<java.util.UUID> getContextResourceUuids()
	{
		return this.contextResourceUuids;
	}

	/**
	 * @param contextResourceUuids the contextResourceUuids to set
	 */
	public void setContextResourceUuids(List<java.util.UUID> contextResourceUuids)
	{
		this.contextResourceUuids = contextResourceUuids;
	}

	/**
	 * @return the resourceParameterGroupParams
	 */
	public List<ResourceParameterGroupParam> getResourceParameterGroupParams()
	{
		return this.resourceParameterGroupsParams;
	}

	/**
	 * @param resourceParameterGroupParams the resourceParameterGroupParams to
	 *            set
	 */
	public void setResourceParameterGroupParams(List<ResourceParameterGroupParam> resourceParameterGroupParams)
	{
		this.resourceParameterGroupsParams = resourceParameterGroupParams;
	}

	/**
	 * @return the resource UUIDs
	 */
	public List<java.util.UUID> getResourceUuids()
	{
		// Builds a new list on every call, so callers may change the result without affecting this
		// object. When there are no parameter groups it returns an empty list, never null.
		List<java.util.UUID> uuids = new ArrayList<>();
		if (this.resourceParameterGroupsParams != null)
		{
			for (ResourceParameterGroupParam paramGroup : this.resourceParameterGroupsParams)
			{
				// Groups whose resource UUID string is null or empty are skipped. A non-empty
				// string that is not a valid UUID makes UUID.fromString throw
				// IllegalArgumentException, which ends the whole call. For example, groups holding
				// "", null and one valid UUID string give a one-element list.
				if (paramGroup.getResourceUuid() != null && !paramGroup.getResourceUuid().isEmpty())
					uuids.add(java.util.UUID.fromString(paramGroup.getResourceUuid()));
			}
		}
		return uuids;
	}

	/**
	 * @return the triggeringSourceParam
	 */
	public TriggeringSourceParam getTriggeringSourceParam()
	{
		return this.triggeringSourceParam;
	}

	/**
	 * @param triggeringSourceParam the triggeringSourceParam to set
	 */
	public void setTriggeringSourceParam(TriggeringSourceParam triggeringSourceParam)
	{
		this.triggeringSourceParam = triggeringSourceParam;
	}

	/**
	 * @return the errorMessages
	 */
	public List<String> getErrorMessages()
	{
		return this.errorMessages;
	}

	/**
	 * @param errorMessages the errorMessages to set
	 */
	public void setErrorMessages(List<String> errorMessages)
	{
		this.errorMessages = errorMessages;
	}

	/**
	 * @return the warnMessages
	 */
	public List<String> getWarnMessages()
	{
		return this.warnMessages;
	}

	/**
	 * @param warnMessages the warnMessages to set
	 */
	public void setWarnMessages(List<String> warnMessages)
	{
		this.warnMessages = warnMessages;
	}

	/**
	 * @return the infoMessages
	 */
	public List<String> getInfoMessages()
	{
		return this.infoMessages;
	}

	/**
	 * @param infoMessages the infoMessages to set
	 */
	public void setInfoMessages(List<String> infoMessages)
	{
		this.infoMessages = infoMessages;
	}

	/**
	 * String fields are shown in single quotes, and lists use their own toString. Null fields
	 * print as null.
	 */
	@Override
	public String toString()
	{
		return "ActionableAdapterKindParam{"
				+ "actionAdapterKind='" + this.actionAdapterKind + '\''
				+ ", actionKey='" + this.actionKey + '\''
				+ ", actionContextKey='" + this.actionContextKey + '\''
				+ ", methodKey='" + this.methodKey + '\''
				+ ", contextResourceUuids=" + this.contextResourceUuids
				+ ", resourceParameterGroupsParams=" + this.resourceParameterGroupsParams
				+ ", triggeringSourceParam=" + this.triggeringSourceParam
				+ ", errorMessages=" + this.errorMessages
				+ ", warnMessages=" + this.warnMessages
				+ ", infoMessages=" + this.infoMessages
				+ '}';
	}
}
