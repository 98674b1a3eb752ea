/*
 * Marker interface with no members, returned by IShardingModule.getServer.
 */
package com.vmware.vcops.platform.common.sharding;

public interface IShardingServer {}
