/* Stand-in for the vSphere Inventory Service query client (outside code that cannot be had): only the members this project calls. */
package com.vmware.vim.query.client.provider;

import com.vmware.vim.query.client.Client;

/** A client of the query service's provider endpoint. */
public interface ProviderClient extends Client {
}
