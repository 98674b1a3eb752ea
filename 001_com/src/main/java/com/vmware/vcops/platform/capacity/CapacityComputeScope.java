/*
 * Enumerates four named scopes: All, WhatIf, Precomputation and Profile.
 */
package com.vmware.vcops.platform.capacity;

public enum CapacityComputeScope {
   All,
   WhatIf,
   Precomputation,
   Profile
}
