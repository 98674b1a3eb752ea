package com.vmware.vcops.casa.deployment;

/**
 * Interface for role task execution
 */
public interface RoleTask extends Runnable {
}
