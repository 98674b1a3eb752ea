/* Stand-in for the vSphere Inventory Service query client (outside code that cannot be had): only the members this project calls. */
package com.vmware.vim.query.client;

import com.vmware.vim.query.client.exception.ClientException;

/** Logs a client into the query service with a token (such as a vCenter session ticket). */
public interface QueryAuthenticationManager {

    interface AuthenticationToken {
        enum Type {
            TICKET
        }

        Type getType();

        String getData();
    }

    void setToken(AuthenticationToken token);

    void loginByToken() throws ClientException;

    void logout() throws ClientException;
}
