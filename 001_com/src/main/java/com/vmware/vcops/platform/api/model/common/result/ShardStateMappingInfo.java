/*
 * Holds, per LDUID, a map from String keys to ShardState, and combines such results through merge.
 * The outer map is created on the first addShardStateMapping call. Until then getMapping returns
 * an empty map instead of null. merge feeds each entry of another instance through
 * addShardStateMapping, so for a duplicate LDUID the incoming inner map replaces the existing one.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.common.LDUID;
import com.vmware.vcops.platform.common.sharding.ShardState;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ShardStateMappingInfo extends PlatformResult {
	
	private static final long serialVersionUID = 1062255450361621670L;

	/**
	 * Stays null until the first addShardStateMapping call.
	 */
	private Map<LDUID,Map<String, ShardState>> stateMappings;

	public ShardStateMappingInfo(){
		
	}
	public ShardStateMappingInfo(String errorMessage, PlatformTracer parentTracer){
		super(errorMessage,parentTracer);
	}

	/**
	 * Returns the internal mapping, or an empty map if none was added.
	 */
	public Map<LDUID,Map<String, ShardState>> getMapping() {
		if (stateMappings!=null) {
			return stateMappings;
		}
		// Collections.emptyMap is immutable, so callers must not add to the map returned before
		// any mapping exists.
		return Collections.emptyMap();
	}

	public void addShardStateMapping(LDUID oid, Map<String, ShardState> map) {
		if (stateMappings == null) {
			stateMappings = new HashMap<LDUID, Map<String, ShardState>>();
		}
		stateMappings.put(oid, map);
	}
	@Override
	public void merge(PlatformResult obj) {
		// A result of any other type is ignored entirely, and the base merge is skipped too.
		if(obj instanceof ShardStateMappingInfo){
			ShardStateMappingInfo objsi=(ShardStateMappingInfo)obj;
			Map<LDUID, Map<String, ShardState>> listofData =objsi.getMapping();
			if(listofData!=null){
				for (Map.Entry<LDUID, Map<String, ShardState>> shards : listofData.entrySet()) {
					addShardStateMapping(shards.getKey(), shards.getValue());
				}
			}
			super.merge(obj);
		}	
	}
}
