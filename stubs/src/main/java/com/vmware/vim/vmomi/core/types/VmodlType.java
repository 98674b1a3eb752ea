/* Stand-in for the vSphere vmomi runtime (outside code that cannot be had): only the members this project calls. */
package com.vmware.vim.vmomi.core.types;

public interface VmodlType {
    String getName();

    Class<?> getTypeClass();
}
