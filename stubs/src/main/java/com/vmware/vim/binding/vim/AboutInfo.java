/* Stand-in for the vSphere vmomi binding (outside code that cannot be had): only the members this project calls. */
package com.vmware.vim.binding.vim;

import java.io.Serializable;

public class AboutInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String instanceUuid;

    public String getInstanceUuid() {
        return instanceUuid;
    }

    public void setInstanceUuid(String instanceUuid) {
        this.instanceUuid = instanceUuid;
    }
}
