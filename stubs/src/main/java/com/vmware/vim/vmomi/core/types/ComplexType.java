/* Stand-in for the vSphere vmomi runtime (outside code that cannot be had): only the members this project calls. */
package com.vmware.vim.vmomi.core.types;

/** A data object type: its properties are the bean properties of the class. */
public interface ComplexType extends VmodlType {
    ComplexTypeField getProperty(String name);
}
