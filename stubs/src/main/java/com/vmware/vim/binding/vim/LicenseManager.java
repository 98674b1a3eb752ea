/* Stand-in for the vSphere vmomi binding (outside code that cannot be had): only the members this project calls. */
package com.vmware.vim.binding.vim;

import com.vmware.vim.binding.vmodl.ManagedObject;

import java.io.Serializable;

public interface LicenseManager extends ManagedObject {

    /** Evaluation licence details; the data object whose "properties" clients make optional. */
    class EvaluationInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        private Object[] properties;

        public Object[] getProperties() {
            return properties;
        }

        public void setProperties(Object[] properties) {
            this.properties = properties;
        }
    }
}
