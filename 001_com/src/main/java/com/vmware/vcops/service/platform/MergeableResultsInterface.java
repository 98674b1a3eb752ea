/*
 * Lets partial results of one type be folded together in place.
 */
package com.vmware.vcops.service.platform;

public interface MergeableResultsInterface {

    void merge(MergeableResultsInterface other);
}
