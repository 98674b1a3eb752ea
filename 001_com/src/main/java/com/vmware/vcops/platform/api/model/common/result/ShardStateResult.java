/*
 * Wraps a single ShardState as a platform result. The state is fixed once the object is
 * constructed.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.common.sharding.ShardState;

public class ShardStateResult extends PlatformResult 
{
	private static final long serialVersionUID = -871587294020505806L;
	private final ShardState shardState;
	public ShardStateResult(){
		// A default result holds a fresh ShardState rather than null.
		shardState = new ShardState();
	}
	
	public ShardStateResult(ShardState state){
		shardState = state;
	}
	
	public ShardStateResult(String errorMessage, PlatformTracer parentTracer){
		super(errorMessage, parentTracer);
		// An error result reports the shard as DOWN.
		shardState = new ShardState(ShardState.State.DOWN);
	}
	
	public ShardState getShardState(){
		return this.shardState;
	}
	
	@Override
	public String toString(){
		// The state is null only when the one-argument constructor was given null, and then the
		// text is empty.
		if(shardState != null)
			return shardState.toString();
		else
			return "";
	}
}
