/*
 * Holds a list of named shards with their states as a platform result. The list can come from a
 * single shard, a collection, or repeated addShards calls, and merge combines it with other
 * Shards. It stays null until something is added, and getShards returns an empty list in that
 * case.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.common.sharding.ShardState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class Shards extends PlatformResult
{
	public static class Shard implements Serializable,Comparable<Shard>
	{
		private static final long serialVersionUID = -7425762424294947290L;
		public final String name;
		public final ShardState state;

		public Shard(String name, ShardState state)
		{
			this.name = name;
			this.state = state;
		}
		
		/**
		 * Orders shards only by the integer type of their state, ascending, without looking at the
		 * name. Two shards whose states share a type compare as 0. Example: types 1 and 2 give -1.
		 */
		@Override
		public int compareTo(Shard otherShard) {
			int type1 = state.getState().getType();
			int type2 = otherShard.state.getState().getType();
			if (type1 < type2) {
				return -1;
			} 
			else if (type1 > type2) {
				return 1;
			}
			return 0;
		}
	}

	private static final long serialVersionUID = 8296710327813042789L;
	
	private List<Shard> shards = null;

	public Shards(){
		
	}
	
	public Shards(String errorMessage, PlatformTracer errorTrace){
		super(errorMessage,errorTrace);
	}
	
	public Shards(Collection<Shard> servers) {
		if (shards == null) {
			shards = new ArrayList<Shard>();
		}
		// ArrayList.addAll throws NullPointerException when servers is null.
		shards.addAll(servers);
	}
	
	public Shards(Shard server) {
		shards = new ArrayList<Shard>();
		shards.add(server);
	}
	  
	public void addShards(Shard server) {
		if (shards == null) {
			shards = new ArrayList<Shard>();
		}
		shards.add(server);
	 }

	public List<Shard> getShards() {
		if( shards != null)
		    return shards;
		else
			return Collections.emptyList();
	}
		
	@Override
	public void merge(PlatformResult result) {
	    if(result instanceof Shards){
	    	Shards obj = (Shards)result;
	    	// With no list of its own yet, this result takes the other result's list object
	    	// itself. Otherwise the other's shards are appended after its own, duplicates
	    	// included.
	    	if(shards == null) {
	    		shards = obj.shards;
	    	} else if(obj.shards != null)
	    		shards.addAll( obj.shards );
	    	
	        super.merge(result);
	    }
	}
}
