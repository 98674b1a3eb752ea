/* Stand-in for the vSphere Inventory Service query client (outside code that cannot be had): only the members this project calls. */
package com.vmware.vim.query.client;

/** A connection to a query service. */
public interface Client {
    QueryAuthenticationManager getAuthenticationManager();

    void close();
}
