/* Stand-in for the vSphere vmomi binding (outside code that cannot be had): only the members this project calls. */
package com.vmware.vim.binding.vim;

import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.vmomi.core.impl.BlockingFuture;

import java.io.Serializable;

/** The catalogue of service endpoints a server knows. */
public interface ServiceDirectory extends ManagedObject {
    void queryServiceEndpointList(BlockingFuture<ServiceEndpoint[]> result);

    class ServiceEndpoint implements Serializable {
        private static final long serialVersionUID = 1L;
        private String key;
        private String instanceUuid;
        private String instanceName;
        private String protocol;
        private String url;
        private String sslThumbprint;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getInstanceUuid() {
            return instanceUuid;
        }

        public void setInstanceUuid(String instanceUuid) {
            this.instanceUuid = instanceUuid;
        }

        public String getInstanceName() {
            return instanceName;
        }

        public void setInstanceName(String instanceName) {
            this.instanceName = instanceName;
        }

        public String getProtocol() {
            return protocol;
        }

        public void setProtocol(String protocol) {
            this.protocol = protocol;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getSslThumbprint() {
            return sslThumbprint;
        }

        public void setSslThumbprint(String sslThumbprint) {
            this.sslThumbprint = sslThumbprint;
        }
    }
}
