/* Stand-in for the vSphere vmomi binding (outside code that cannot be had): only the members this project calls. */
package com.vmware.vim.binding.vim.fault;

/** A vmodl fault; unchecked, as vmodl faults are. */
public class InvalidLocale extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public InvalidLocale() {
    }

    public InvalidLocale(String message) {
        super(message);
    }
}
