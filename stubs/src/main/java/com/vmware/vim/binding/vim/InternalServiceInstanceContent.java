/* Stand-in for the vSphere vmomi binding (outside code that cannot be had): only the members this project calls. */
package com.vmware.vim.binding.vim;

import com.vmware.vim.binding.vmodl.ManagedObjectReference;

import java.io.Serializable;

public class InternalServiceInstanceContent implements Serializable {
    private static final long serialVersionUID = 1L;
    private ManagedObjectReference serviceDirectory;

    public ManagedObjectReference getServiceDirectory() {
        return serviceDirectory;
    }

    public void setServiceDirectory(ManagedObjectReference serviceDirectory) {
        this.serviceDirectory = serviceDirectory;
    }
}
