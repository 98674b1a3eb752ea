/* Stand-in for the vSphere vmomi runtime (outside code that cannot be had): only the members this project calls. */
package com.vmware.vim.vmomi.core.types.impl;

import com.vmware.vim.vmomi.core.types.ComplexTypeField;

public class VmodlFieldImpl implements ComplexTypeField {
    private final String name;
    private boolean optional;

    public VmodlFieldImpl(String name, boolean optional) {
        this.name = name;
        this.optional = optional;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isOptional() {
        return optional;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }
}
