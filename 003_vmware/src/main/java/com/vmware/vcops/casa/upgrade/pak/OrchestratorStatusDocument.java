/*
 * Builds a JSON status reply about pak orchestration: the current pak activity, the pak IDs still
 * queued, whether the upgrade or core pak service orchestrator is active, and links. Package code
 * fills it through methods that return this for chaining. Both lists start empty, so they
 * serialize as empty arrays rather than null, and current_pak_activity is written before the other
 * properties.
 */
package com.vmware.vcops.casa.upgrade.pak;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.vmware.vcops.casa.support.Link;
import com.vmware.vcops.casa.support.function.StrFunction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Document of upgrade data to return to client
 * which holds information regarding upgrade orchestrators
 * and their current plans/actions
 */
@JsonPropertyOrder({"current_pak_activity"})
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrchestratorStatusDocument {

    @JsonProperty(value = "current_pak_activity")
    private CurrentPakActivity currentPakActivity;
    @JsonProperty(value = "queued_pak_ids")
    private final List<String> queuedPakIDs;
    @JsonProperty(value = "is_upgrade_orchestrator_active")
    private boolean upgradeOrchestratorActive;
    @JsonProperty(value = "is_core_pak_service_orchestrator_active")
    private boolean corePakServiceOrchestratorActive;
    // Has no JsonProperty, so Jackson names it links from getLinks.
    private final Collection<Link> links;
    
    public OrchestratorStatusDocument(){
        currentPakActivity = new CurrentPakActivity();
        queuedPakIDs = new ArrayList<>();
        links = new ArrayList<>();
        upgradeOrchestratorActive = false;
        corePakServiceOrchestratorActive = false;
    }
    
    OrchestratorStatusDocument addLink(Link link){
        links.add(link);
        return this;
    }

	OrchestratorStatusDocument addQueuedPakID(String pakID) {
        queuedPakIDs.add(pakID);
		return this;
	}
	
	// Scans the list in order; addQueuedPakID keeps duplicates, but this only reports whether the
	// ID appears at all.
	boolean isQueued(String pakID){
		return queuedPakIDs.contains(pakID);
	}

	// True if either flag is set; the constructor starts both as false, so a fresh document
	// reports no active orchestrator.
	boolean atLeastOneOrchestratorActive() {
		return upgradeOrchestratorActive || corePakServiceOrchestratorActive;
	}

	@Override
	public String toString() {
		// Embeds the output of StrFunction.toJson, so the string shows the same fields the client
		// receives.
		return getClass().getName() + ": " + StrFunction.toJson(this);
	}
    
    public CurrentPakActivity getCurrentPakActivity() {
        return currentPakActivity;
    }
    
    // Replaces the empty activity the constructor created with the given object.
    OrchestratorStatusDocument setCurrentPakActivity(CurrentPakActivity action) {
        this.currentPakActivity = action;
        return this;
    }

	public List<String> getQueuedPakIDs(){
		return queuedPakIDs;
	}

	public Collection<Link> getLinks(){
		return links;
	}

	public boolean isUpgradeOrchestratorActive() {
		return upgradeOrchestratorActive;
	}

	public OrchestratorStatusDocument setUpgradeOrchestratorActive(boolean upgradeOrchestratorActive) {
		this.upgradeOrchestratorActive = upgradeOrchestratorActive;
		return this;
	}

	public boolean isCorePakServiceOrchestratorActive() {
		return corePakServiceOrchestratorActive;
	}

	public OrchestratorStatusDocument setCorePakServiceOrchestratorActive(boolean corePakServiceOrchestratorActive) {
		this.corePakServiceOrchestratorActive = corePakServiceOrchestratorActive;
		return this;
	}
}
