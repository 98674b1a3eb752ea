/*
 * Describes the process the code runs in: its IP address, slice name and process instance id, plus
 * optional named properties. createNodeInfo fills the fixed fields from the local environment.
 * addProperty stores each value as its JSON text, so properties of any type end up as strings.
 */
package com.vmware.vcops.service.dev;

import com.galvarex.alive.common.util.CommonUtils;
import com.vmware.vcops.platform.common.PlatformEnvironment;
import com.vmware.vcops.service.platform.JsonUtils;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

public class NodeInfo {

    public final String ipAddress;
    public final String sliceName;
    public final String processInstanceId;
    public Map<String, String> properties;
    
    public static NodeInfo createNodeInfo() {
        // Stays null when no address is found or the lookup throws, because the exception is
        // swallowed and the node info is still built.
        String ipAddress = null;
        try {
            InetAddress inetAddress = CommonUtils.getIpAddress();
            if (inetAddress != null) {
                // InetAddress.getHostAddress gives the literal address only, without the host name.
                ipAddress = inetAddress.getHostAddress();
            }
        } catch(Exception e) {}
                
        return new NodeInfo(ipAddress, PlatformEnvironment.getSliceName(), PlatformEnvironment.getProcessInstanceId());
    }
    
    public NodeInfo(String ipAddress, String sliceName, String processInstanceId) {
        this.ipAddress = ipAddress;
        this.sliceName = sliceName;
        this.processInstanceId = processInstanceId;
    }
        
    public void addProperty(final String name, final Object value) {
        if (name == null || value == null) {
            return;
        }
        // The property map is created on first use, so it stays null until a property with a
        // non-null name and value is added.
        if (properties == null) {
            properties = new HashMap<String, String>();
        }
        // A repeated name overwrites the earlier JSON value.
        properties.put(name, JsonUtils.getInstance().toJson(value));
    }
    
    @Override
    public String toString() {
        return "NodeInfo [ipAddress=" + ipAddress + ", sliceName=" + sliceName + ", processInstanceId="
                + processInstanceId + ", properties=" + properties + "]";
    }
}
