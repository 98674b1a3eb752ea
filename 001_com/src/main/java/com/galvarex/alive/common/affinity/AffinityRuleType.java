package com.galvarex.alive.common.affinity;

/**
 * Kinds of DRS placement rule: keep VMs together or apart, or keep VMs on or off a group of hosts.
 */
public enum AffinityRuleType {
    VM_AFFINITY,
    VM_ANTI_AFFINITY,
    VM_HOST_AFFINITY,
    VM_HOST_ANTI_AFFINITY
}
