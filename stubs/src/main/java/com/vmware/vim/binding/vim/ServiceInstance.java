/* Stand-in for the vSphere vmomi binding (outside code that cannot be had): only the members this project calls. */
package com.vmware.vim.binding.vim;

import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.vmomi.core.impl.BlockingFuture;

/** The root object of a server; the methods taking a future are the asynchronous forms. */
public interface ServiceInstance extends ManagedObject {
    ServiceInstanceContent retrieveContent();

    void retrieveContent(BlockingFuture<ServiceInstanceContent> result);

    void getContent(BlockingFuture<ServiceInstanceContent> result);

    InternalServiceInstanceContent retrieveInternalContent();

    void retrieveInternalContent(BlockingFuture<InternalServiceInstanceContent> result);
}
