/*
 * Describes an action ready to be run: its key, adapter kind, method key, target resource UUIDs,
 * parameter instances and selection model, plus an action context. Beyond the main context it can
 * carry one extra context and a map of further contexts keyed by AdditionalContextType, which
 * addAdditionalActionContext fills on demand. A message field and the error constructor report
 * problems. All fields are plain mutable state, set through the constructor or setters.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.adapter3.action.ParameterInstance;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.param.ActionContextParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PopulatedActionKindResult extends PlatformResult {

	private static final long serialVersionUID = 8001489983734777071L;
	private String actionKey;
    private String actionAdapterKind;
	private ActionContextParam actionContext;
	private String methodKey;
	private List<UUID> resourceUuids;
	private List<ParameterInstance> parameters;
	private String selectionModel;
	private String message;
	private ActionContextParam additionalActionContext;
	
	private Map<AdditionalContextType, ActionContextParam> additionalActionContexts;
	
	/**
	 * Keys for the additionalActionContexts map; each type holds at most one context there.
	 */
	public enum AdditionalContextType {
	    REBALANCE_IMPACT_GRID,
	    REBALANCE_IMMOVABLE_VMS_GRID,
	    REBALANCE_FAILED_MOVE_ATTEMPTS_GRID,
	    REBALANCE_DC_INCOMPATIBILITIES_GRID,
	    MOVEVM_INCOMPATIBLE_DESTINATIONS_GRID
	}
	
	
	/**
	 * Stores every argument as given, with no copies or null checks. The message and the extra
	 * contexts stay null.
	 */
	public PopulatedActionKindResult(String actionKey, String actionAdapterKind, ActionContextParam actionContext, String methodKey, List<UUID> resourceUuids, List<ParameterInstance> parameters, String selectionModel) {
	    this.actionKey = actionKey;
	    this.actionAdapterKind = actionAdapterKind;
		this.actionContext = actionContext;
		this.methodKey = methodKey;
		this.resourceUuids = resourceUuids;
		this.parameters = parameters;
		this.selectionModel = selectionModel;
	}
	
	public PopulatedActionKindResult(){}
	
    /**
     * Error form, in which every action field stays null.
     */
    public PopulatedActionKindResult(String errorMessage, PlatformTracer tracer) {
        super(errorMessage, tracer);
    }
	
	public String getActionKey() {
	    return actionKey;
	}
	
	public void setActionKey(String actionKey) {
        this.actionKey = actionKey;
    }
	
    public String getActionAdapterKind() {
        return actionAdapterKind;
    }
	
	public void setActionAdapterKind(String actionAdapterKind) {
        this.actionAdapterKind = actionAdapterKind;
    }

    public ActionContextParam getActionContext() {
		return actionContext;
	}

	public void setActionContext(ActionContextParam actionContext) {
		this.actionContext = actionContext;
	}

	public String getMethodKey() {
		return methodKey;
	}

	public void setMethodKey(String methodKey) {
		this.methodKey = methodKey;
	}
	
	public List<UUID> getResourceUuids() {
		return resourceUuids;
	}
	
	/**
	 * Returns a new ArrayList, so the caller can change it without touching this result. A null
	 * list stays null rather than becoming empty.
	 */
	public List<UUID> getResourceUuidsCopy() {
		if (resourceUuids != null) {
			return new ArrayList<UUID>(resourceUuids);
		} else {
			return null;
		}

	}

	public void setResourceUuids(List<UUID> resourceUuids) {
		this.resourceUuids = resourceUuids;
	}
	
	
	public List<ParameterInstance> getParameters() {
		return parameters;
	}

	public void setParameters(List<ParameterInstance> parameters) {
		this.parameters = parameters;
	}
	
	public String getSelectionModel() {
		return selectionModel;
	}

	public void setSelectionModel(String selectionModel) {
		this.selectionModel = selectionModel;
	}
	
	
	
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * This single extra context is kept apart from the additionalActionContexts map, and setting
	 * one does not change the other.
	 */
	public void setAdditionalActionContext(ActionContextParam context) {
        additionalActionContext = context;
    }

    public ActionContextParam getAdditionalActionContext() {
        return additionalActionContext;
    }

    public Map<AdditionalContextType, ActionContextParam> getAdditionalActionContexts() {
        return additionalActionContexts;
    }

    public void setAdditionalActionContexts(Map<AdditionalContextType, ActionContextParam> additionalActionContexts) {
        this.additionalActionContexts = additionalActionContexts;
    }

    /**
     * Creates the map on first use, so getAdditionalActionContexts returns null until a context is
     * added or a map is set. A second call with the same type replaces the earlier context.
     */
    public void addAdditionalActionContext(AdditionalContextType type, ActionContextParam context) {
        if (additionalActionContexts == null) {
            additionalActionContexts = new HashMap<AdditionalContextType, ActionContextParam>();
        }
        additionalActionContexts.put(type, context);
    }

    /**
     * Lists the fields other than actionKey and the additionalActionContexts map.
     */
    @Override
    public String toString() {
        return "PopulatedActionKindResult [actionAdapterKind=" + actionAdapterKind + ", actionContext=" + actionContext + ", methodKey=" + methodKey + ", resourceUuids=" + resourceUuids + ", parameters=" + parameters
                + ", selectionModel=" + selectionModel + ", message=" + message + ", additionalActionContext=" + additionalActionContext + "]";
    }    
}
