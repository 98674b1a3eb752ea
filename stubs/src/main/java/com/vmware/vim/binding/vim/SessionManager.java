/* Stand-in for the vSphere vmomi binding (outside code that cannot be had): only the members this project calls. */
package com.vmware.vim.binding.vim;

import com.vmware.vim.binding.vim.fault.InvalidLocale;
import com.vmware.vim.binding.vim.fault.InvalidLogin;
import com.vmware.vim.binding.vim.fault.NotFound;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.vmomi.core.impl.BlockingFuture;

public interface SessionManager extends ManagedObject {
    UserSession login(String userName, String password, String locale) throws InvalidLogin, InvalidLocale;

    UserSession getCurrentSession();

    String acquireCloneTicket();

    UserSession cloneSession(String cloneTicket) throws InvalidLogin;

    void logout();

    void terminate(String[] sessionId) throws NotFound;

    void acquireSessionTicket(String serviceKey, BlockingFuture<String> result);
}
