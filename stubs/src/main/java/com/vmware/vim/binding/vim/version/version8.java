/* Stand-in for the vSphere vmomi binding (outside code that cannot be had): only the members this project calls. */
package com.vmware.vim.binding.vim.version;

/** Marks the API version a client speaks. */
public final class version8 {
    private version8() {
    }
}
