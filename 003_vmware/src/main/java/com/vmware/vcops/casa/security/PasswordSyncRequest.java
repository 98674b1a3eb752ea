package com.vmware.vcops.casa.security;

/**
 * Lists the nodes which need to be synced with the new password.
 *
 */
public class PasswordSyncRequest {
  String[] nodes;

  public PasswordSyncRequest() {

  }

  /**
   * Keeps the caller's array itself, not a copy. The no-argument constructor leaves nodes null.
   */
  public PasswordSyncRequest(final String[] nodes) {
    this.nodes = nodes;
  }

  public String[] getNodes() {
    return nodes;
  }
  public PasswordSyncRequest setNodes(final String[] nodes) {
    this.nodes = nodes;
    return this;
  }
}
