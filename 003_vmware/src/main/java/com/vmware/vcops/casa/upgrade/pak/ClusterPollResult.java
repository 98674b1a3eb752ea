/*
 * Counts successful slice reports during a poll and tells whether that count has reached the
 * number of slices expected.
 */
package com.vmware.vcops.casa.upgrade.pak;

class ClusterPollResult {
  
  
  private final int expectedSlices;
  private int operationSuccessfulCount;
  
  
  ClusterPollResult(int expectedSlices) {
    super();
    this.operationSuccessfulCount = 0;
    // Zero or negative counts are rejected, so success can never be declared with no slices.
    if (expectedSlices <= 0) {
      throw new IllegalArgumentException("expectedSlices is <= 0");
    }
    this.expectedSlices = expectedSlices;
  }

  void pegOperationSuccessful() {
    // Pegs are not tied to a slice, so a slice pegged twice counts twice.
    this.operationSuccessfulCount++;
  }

  boolean isOperationSuccessfulAcrossSlices() {
    // Uses <= so a surplus still counts as success, e.g. 3 expected with 4 pegs returns true.
    return (this.expectedSlices <= this.operationSuccessfulCount);
  }
  
  int getOperationSuccessfulCount() {
    return this.operationSuccessfulCount;
  }
  
  @Override
  public String toString() {
    return getClass().getName() 
      + ": expectedSlices="
      + expectedSlices
      + ", operationSuccessfulCount="
      + operationSuccessfulCount;
  }

}
