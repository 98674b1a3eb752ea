/* Stand-in for the vSphere vmomi binding (outside code that cannot be had): only the members this project calls. */
package com.vmware.vim.binding.vmodl;

/** A server-side object; clients hold stubs of it. */
public interface ManagedObject {
    ManagedObjectReference _getRef();
}
