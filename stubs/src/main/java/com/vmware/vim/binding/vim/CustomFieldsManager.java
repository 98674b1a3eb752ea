/* Stand-in for the vSphere vmomi binding (outside code that cannot be had): only the members this project calls. */
package com.vmware.vim.binding.vim;

import com.vmware.vim.binding.vmodl.ManagedObject;

public interface CustomFieldsManager extends ManagedObject {
}
