/*
 * Runs the federated function on the LDU this process belongs to by calling GemFire directly.
 * invoke() picks member targeting or region targeting from how the FederationArguments were built.
 * It wraps the returned list in an LDUResult tagged with the own LDU id.
 */
package com.vmware.vcops.federation;

import com.galvarex.alive.common.util.CompletedEvent;
import com.vmware.vcops.platform.api.UserContext;
import com.vmware.vcops.platform.common.LDUID;
import com.vmware.vcops.platform.gemfire.GemfireFunctionArguments;
import com.vmware.vcops.platform.gemfire.GemfireFunctionExecutor;
import com.vmware.vcops.platform.gemfire.RegionArgumentsFed;
import com.vmware.vcops.platform.gemfire.RegionArgumentsInterface;

import java.util.List;

public class FederationWorkItemLocal extends FederationWorkItem {

	private final FederationArguments arguments;

	public FederationWorkItemLocal(CompletedEvent event,LDUID ownLduId, FederationArguments arguments) {
		super(event, ownLduId, arguments.getFunctionName());
		this.arguments = arguments;
	}

	@Override
	protected LDUResult invoke() {

		String serverGroup = arguments.getServerGroup();
		List<?> resultList;
		// A non-null server group or a null region name means the member-targeted constructor was
		// used. Otherwise the region path is taken, and regionName must be set.
		if (serverGroup != null || arguments.getRegionName() == null) {
			resultList = GemfireFunctionExecutor.onMembers(funcName,
					serverGroup, arguments.getOnAllServers(),
					arguments.getGFArguments());
		} else {		    
            String regionName = arguments.getRegionName();
			assert regionName != null;
            RegionArgumentsFed regionArgumentsFed = arguments.getFedRegionArguments();
            // Region arguments are looked up by LDU id, here the own LDU id passed to the
            // constructor. This lets one FederationArguments carry different region arguments for
            // each LDU.
            RegionArgumentsInterface<?, ?> regionArguments = regionArgumentsFed.getRegionArguments(lduId);
            GemfireFunctionArguments gfArgs = arguments.getGFArguments();
            Object[] args = gfArgs.getArguments();
            UserContext userContext = gfArgs.getUserContext();
            // The GemFire arguments are rebuilt to add the region arguments. The original argument
            // array is carried over unchanged, along with the user context captured when
            // FederationArguments was built on the caller's thread.
            GemfireFunctionArguments newGFArgs = GemfireFunctionArguments.create(regionArguments, args, userContext);
            resultList = GemfireFunctionExecutor.onRegion(funcName, regionName, newGFArgs);
		}

		return new LDUResult(lduId, resultList);
	}
}
