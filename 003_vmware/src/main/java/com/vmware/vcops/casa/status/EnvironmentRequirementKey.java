/*
 * Names the requirement kinds that EnvironmentRequirementResponse uses as map keys.
 */
package com.vmware.vcops.casa.status;

public enum EnvironmentRequirementKey {
        DISKSPACE;
}
