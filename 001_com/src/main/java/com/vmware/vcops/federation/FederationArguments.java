package com.vmware.vcops.federation;

import com.vmware.vcops.platform.api.UserContextHolder;
import com.vmware.vcops.platform.common.LDUID;
import com.vmware.vcops.platform.gemfire.GemfireFunctionArguments;
import com.vmware.vcops.platform.gemfire.RegionArgumentsFed;

import java.io.Serializable;
import java.util.Set;

/*
 * Wraps the input parameters for a federated function execution.
 */
public class FederationArguments implements Serializable {

	private static final long serialVersionUID = -988243116602000285L;
	/**
	 * Not final because LDUFederation.executeOnLDUs replaces it with its own copy of the resolved
	 * LDU set.
	 */
	private Set<LDUID> lduIds;
	private final String funcName;
	private final GemfireFunctionArguments gfArgs;

	// By design either serverGroup/onAllServers or regionName/fedRegionArgs
	// are set, depending on the constructor used; the other pair is null.
	private String serverGroup;
	/**
	 * Boxed so that it can be null for region-targeted calls.
	 */
	private Boolean onAllServers;
	private String regionName;
	private RegionArgumentsFed fedRegionArgs;

    /**
     * Builds arguments for a member-targeted call that goes to serverGroup or to all servers.
     * regionName and fedRegionArgs stay null.
     */
    public FederationArguments(Set<LDUID> lduIds, String funcName, String serverGroup, boolean onAllServers, Object... args) {
        this.lduIds = lduIds;
        this.funcName = funcName;

        this.serverGroup = serverGroup;
        // The user context is captured here on the calling thread, so pool threads that run the
        // function later still carry the caller's context.
        this.gfArgs = GemfireFunctionArguments.create(args, UserContextHolder.get());
        this.onAllServers = onAllServers;

        // since this constructor targets onMemebers targets it uses a null for the region name and fedRegionArgs
        this.regionName = null;
        this.fedRegionArgs = null;
    }

    /**
     * Builds arguments for a region-targeted call. serverGroup stays null, and
     * FederationWorkItemLocal uses that to choose the region path.
     */
    public FederationArguments(Set<LDUID> lduIds, String funcName, String regionName, RegionArgumentsFed fedRegionArgs, Object... args) {
        this.lduIds = lduIds;
        this.funcName = funcName;
        this.regionName = regionName;
        this.fedRegionArgs = fedRegionArgs;
        this.gfArgs = GemfireFunctionArguments.create(args, UserContextHolder.get());

        // since this constructor targets onRegion targets it uses a null for the server group and targeting scheme
        this.serverGroup = null;
        this.onAllServers = null;
    }

	public Set<LDUID> getLduIds() {
		return lduIds;
	}

	public void setLduIds(Set<LDUID> lduIds) {
		this.lduIds = lduIds;
	}

	public String getFunctionName() {
		return funcName;
	}

	public String getServerGroup() {
		return serverGroup;
	}

	public Boolean getOnAllServers() {
		return onAllServers;
	}

	public String getRegionName() {
		return regionName;
	}

	public GemfireFunctionArguments getGFArguments() {
		return gfArgs;
	}

    public RegionArgumentsFed getFedRegionArguments() {
        return fedRegionArgs;
    }
}
