/*
 * Collects the outcome of a bulk create-or-update of resources: created entries keyed by resource
 * key, updated resource UUIDs, metric key ids, and per-resource failures for creations and for
 * updates. Each collection stays null until its first add, and every getter turns null into an
 * empty map or set, so no getter returns null. Failures go in through addCreationErrorMessage or
 * addUpdateErrorMessage, which also give the base result one generic error. The generic
 * addErrorMessage methods throw instead. The success and failure checks combine the base result's
 * state with these collections.
 */
package com.vmware.vcops.platform.api.model.common.result.migration;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * "AddOrUpdate" equals to "create or update". 
 */
public class AddOrUpdateResourcesResult extends PlatformResult {
	private static final long serialVersionUID = 4022427873992783290L;
	
	/**
	 * Null until the first addCreationResource, and reset to null when removeCreationResource
	 * empties it; toString relies on that to leave out the size.
	 */
	private Map<ResourceKey, InventoryImportResult> createdResources = null;
	private Set<UUID> updatedResources = null;
	/**
	 * Set only through setMetricKeyIds, which stores the caller's map reference as given.
	 */
	private Map<MetricKey, Integer> metricKeyIds = null;
	
	/**
	 * Failed results per resource; each value was failing when added, because the add methods
	 * reject succeeded results.
	 */
	private Map<ResourceKey, PlatformResult> creationErrorMessages = null;
	private Map<UUID, PlatformResult> updateErrorMessages = null;

    public AddOrUpdateResourcesResult() {
    	super();
    }

    public AddOrUpdateResourcesResult(final PlatformTracer parentTracer) {
    	super(parentTracer);
    }  	

    public AddOrUpdateResourcesResult(final PlatformError error, final PlatformTracer parentTracer) {
    	super(error, parentTracer);
    }

    /**
     * Wraps the message in a PlatformError with code 0.
     */
    public AddOrUpdateResourcesResult(final String error, final PlatformTracer parentTracer) {
    	super(new PlatformError(error, 0), parentTracer);
    }
    
	/**
	 * Each generic addErrorMessage variant throws a RuntimeException naming the runtime class, so
	 * failures must be recorded per resource.
	 */
	@Deprecated
	public void addErrorMessage(String errorMessage) {
		 throw new RuntimeException("addErrorMessage is unsupported for " + this.getClass().getName());
	}
	
	@Deprecated
	public void addErrorMessage(LocalizedMsg localizedErrorMessage) {
		throw new RuntimeException("addErrorMessage is unsupported for " + this.getClass().getName());
	}

	@Deprecated
	public void addErrorMessage(String errorMessage, LocalizedMsg localizedErrorMessage) {
		  throw new RuntimeException("addErrorMessage is unsupported for " + this.getClass().getName());
	}

	@Deprecated
	public void addErrorMessages(final Collection<String> errorMessages) {
		throw new RuntimeException("addErrorMessages is unsupported for " + this.getClass().getName());
	}

	@Deprecated
	public boolean isSucceeded() {
		// Success needs the base to report success and at least one resource created or updated,
		// so an error-free result that touched nothing returns false.
		return super.isSucceeded() && (!getCreatedResources().isEmpty() || !getUpdatedResources().isEmpty()); 
	}
	
	public boolean isSucceededCompletely() {
		// Also false when any single resource failed, even if others were created or updated.
		return super.isSucceededCompletely() && getCreationErrorMessages().isEmpty() && getUpdateErrorMessages().isEmpty();
	}
	
	public boolean isFailedCompletely(){
		// Any created or updated resource means the batch was not a total failure, whatever the
		// base reports.
		if(getCreatedResources().isEmpty() && getUpdatedResources().isEmpty()){
			return super.isFailedCompletely();
		}else{
			return false;
		}
	}
	
	public boolean anyFailure() {
		return super.anyFailure() || !getCreationErrorMessages().isEmpty() || !getUpdateErrorMessages().isEmpty();
	}
	
	
	
	/**
	 * @return The newly created resources, empty map if nothing has been created
	 */
	public Map<ResourceKey, InventoryImportResult> getCreatedResources() {
		if (createdResources == null) {
			return Collections.emptyMap();
		}
		
		return Collections.unmodifiableMap(createdResources);
	}

	public void addCreationResource(InventoryImportResult createdResource) {
		if (createdResources == null) {
			createdResources = new HashMap<ResourceKey, InventoryImportResult>();
		}
		
		// Keyed by the result's resourceKey, so two results with the same key leave only the later
		// one; a null argument throws NullPointerException here.
		createdResources.put(createdResource.resourceKey, createdResource);
	}
	
	public boolean removeCreationResource(ResourceKey createdResource) {
		if (createdResources == null || createdResource == null) {
			return false;
		}
		
		InventoryImportResult resource = createdResources.remove(createdResource);
		// Dropping the empty map back to null keeps toString from printing a zero size.
		if (createdResources.isEmpty()) {
			createdResources = null;
		}
		
		// False when the key was not present.
		return resource != null;
	}

	/**
	 * @return The updated resources' uuids, empty set if nothing has been updated
	 */
	public Set<UUID> getUpdatedResources() {
		if (updatedResources == null) {
			return Collections.emptySet();
		}
		
		return Collections.unmodifiableSet(updatedResources);
	}
	
	public void addUpdatedResource(UUID resource) {
		if (updatedResources == null) {
			updatedResources = new HashSet<UUID>();
		}
		
		// Adding a UUID that is already present leaves the count unchanged.
		updatedResources.add(resource);
	}
	
	public boolean removeUpdatedResource(UUID resource) {
		if (updatedResources == null || resource == null) {
			return false;
		}
		
		boolean isRemoved = updatedResources.remove(resource);
		if (updatedResources.isEmpty()) {
			updatedResources = null;
		}
		
		return isRemoved;
	}
	
	/**
	 * Creates the set even when resources is empty, so toString then shows
	 * updatedResources.size=0; a null argument makes addAll throw NullPointerException.
	 */
	public void addUpdatedResources(Set<UUID> resources) {
		if (updatedResources == null) {
			updatedResources = new HashSet<UUID>();
		}
		
		updatedResources.addAll(resources);
	}
	
	public Map<MetricKey, Integer> getMetricKeyIds() {
		if (metricKeyIds == null) {
			return Collections.emptyMap();
		}
		// Returns the stored map itself, not the read-only view the other getters give.
		return metricKeyIds;
	}

	public void setMetricKeyIds(Map<MetricKey, Integer> metricKeyIds) {
		this.metricKeyIds = metricKeyIds;
	}

	public Map<ResourceKey, PlatformResult> getCreationErrorMessages() {
		if (creationErrorMessages == null) {
			return Collections.emptyMap();
		}
		
		return Collections.unmodifiableMap(creationErrorMessages);
	}

	public void addCreationErrorMessage(ResourceKey resourceKey, PlatformResult error) {
		// Only failing results may be stored; a null error throws NullPointerException here,
		// before anything is stored.
		if (error.isSucceeded()) {
			throw new IllegalArgumentException("Trying to add a successful PlatformResult to the collection of creation error messages");
		}
		
		if (creationErrorMessages == null) {
			creationErrorMessages = new HashMap<ResourceKey, PlatformResult>();
		}
		creationErrorMessages.put(resourceKey, error);
		
		// The generic base error is added only when the base holds no errors, so three creation
		// failures in a row still leave exactly one generic error. If the base already has some
		// other error, none is added.
		if (super.getErrors() == null || super.getErrors().isEmpty()) {
			super.addError(new PlatformError("Resource modification errors exist. Check the creation/update error messages"));
		}
	}

	public Map<UUID, PlatformResult> getUpdateErrorMessages() {
		if (updateErrorMessages == null) {
			return Collections.emptyMap();
		}
		
		return Collections.unmodifiableMap(updateErrorMessages);
	}

	public void addUpdateErrorMessage(UUID resource, PlatformResult error) {
		if (error.isSucceeded()) {
			throw new IllegalArgumentException("Trying to add a successful PlatformResult to the collection of update error messages");
		}
		
		if (updateErrorMessages == null) {
			updateErrorMessages = new HashMap<UUID, PlatformResult>();
		}
		updateErrorMessages.put(resource, error);
		
		// Shares the rule above, so creation and update failures together add at most one generic
		// error.
		if (super.getErrors() == null || super.getErrors().isEmpty()) {
			super.addError(new PlatformError("Resource modification errors exist. Check the creation/update error messages"));
		}
	}
	
	@Override
	public String toString() {
		// Appends sizes only for collections that are non-null; after one creation is added and
		// then removed, no createdResources part appears.
		StringBuilder buf = new StringBuilder(super.toString());
		if (createdResources != null) {
			buf.append(" createdResources.size=").append(createdResources.size());
		}
		if (creationErrorMessages != null) {
			buf.append(" creationErrorMessages.size=").append(creationErrorMessages.size());
		}
		if (updatedResources != null) {
			buf.append(" updatedResources.size=").append(updatedResources.size());
		}
		if (updateErrorMessages != null) {
			buf.append(" updateErrorMessages.size=").append(updateErrorMessages.size());
		}
		
		return buf.toString();
	}	
}
