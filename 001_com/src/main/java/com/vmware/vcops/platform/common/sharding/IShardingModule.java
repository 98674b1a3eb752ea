/*
 * Describes a pluggable module run on an Apache Geode cache: it has a module and server name,
 * offers init, doRun and stop lifecycle calls, and reports whether it supports synchronization,
 * rebalance and merging before those operations are used.
 */
package com.vmware.vcops.platform.common.sharding;

import com.galvarex.alive.common.adapter3.ResourceKey;
import com.vmware.vcops.platform.api.PlatformResult;

import java.util.Collection;

import org.apache.geode.cache.Cache;

public interface IShardingModule {
	String getModuleName();
	String getGemfireServerName();
	void doRun();
	void init(Cache cache, String gemFirePath);

	/**
	 * Returns the sharding server of this module
	 */
	IShardingServer getServer();

	/**
	 * Returns the additional servers of this module
	 */
	Collection<Object> getAdditionalServers();

	/**
	 * Stops the server
	 */
	void stop();
	boolean supportsSynchronization();
	boolean supportsRebalance();
	boolean supportMergeResource();

	boolean synchronize(int resourceKey, String sourceShardName, long resourceVer, long dataTs) throws Exception;

	void copyResource(Integer resourceKey, String sourceShardName) throws Exception;

	void deleteResource(Integer resourceKey) throws Exception;

	/**
	 * By default a purge is just a delete; modules needing a different purge override this.
	 */
	default void purgeResource(Integer resourceKey) throws Exception {
		deleteResource(resourceKey);
	}

	PlatformResult mergeResources(int resourceToMerge, int targetResource, ResourceKey resourceKey);

	void deleteAllResources();
	void prepareForSynch();
	void finaliseSynch();
	void beforResourceSync(int lockKey);
    void afterResourceSync(int lockKey, boolean exceptionHappened);

}
