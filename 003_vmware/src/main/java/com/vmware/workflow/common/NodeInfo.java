/*
 * Holds the identity and location of one cluster node as plain strings, built either from a JSON
 * object or from a Slice, and turned back into JSON text by toString. The two builders fill
 * different fields: only getNodeInfo sets role, and only fromSlice sets pairUuid.
 */
package com.vmware.workflow.common;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.vcops.casa.sysadmin.cluster.Slice;
import com.vmware.workflow.utils.IPManipulatorTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NodeInfo {

    @JsonIgnore
    private static final transient Logger logger = LoggerFactory.getLogger(NodeInfo.class);

	String uuid = null;
	String role = null;
	String address = null;
	String name = null;
	String region = null;
    /**
     * Set only by fromSlice; getNodeInfo never reads it and toString never writes it.
     */
    String pairUuid = null;

	/**
	 * Each field is copied as a string when present. The address is not stored as given but first
	 * passed through IPManipulatorTask.getIpFromHost. pairUuid stays null for nodes built this
	 * way.
	 */
	public static NodeInfo getNodeInfo(JSONObject nodeInfoObject) throws Exception{
		NodeInfo ni = new NodeInfo();
		ni.setUuid(nodeInfoObject.get("uuid")!=null ? nodeInfoObject.getString("uuid") : null);
		ni.setRole(nodeInfoObject.get("role")!=null ? nodeInfoObject.getString("role") : null);
		ni.setAddress(nodeInfoObject.get("address")!=null ? IPManipulatorTask.getIpFromHost(nodeInfoObject.getString("address")) : null);
		ni.setName(nodeInfoObject.get("name")!=null ? nodeInfoObject.getString("name") : null);
		ni.setRegion(nodeInfoObject.get("region")!=null ? nodeInfoObject.getString("region") : null);

		return ni;
	}

	/**
	 * @return the uuid
	 */
	public String getUuid() {
		return uuid;
	}

	/**
	 * @param uuid the uuid to set
	 */
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * @return the role
	 */
	public String getRole() {
		return role;
	}

	/**
	 * @param role the role to set
	 */
	public void setRole(String role) {
		this.role = role;
	}

	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @param address the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the region
	 */
	public String getRegion() {
		return region;
	}

	/**
	 * @param region the region to set
	 */
	public void setRegion(String region) {
		this.region = region;
	}

    public String getPairUuid() {
        return pairUuid;
    }

    public void setPairUuid(String pairUuid) {
        this.pairUuid = pairUuid;
    }

    @Override
    public String toString(){
		// Writes five fields and leaves out pairUuid. With org.json, putting a null value removes
		// the key, so unset fields are absent rather than null. On a JSONException the error is
		// logged and whatever was put so far is returned.
		JSONObject result = new JSONObject();

		try {
			result.put("uuid", getUuid());
			result.put("role", getRole());
			result.put("address", getAddress());
			result.put("name", getName());
			result.put("region", getRegion());
		} catch (JSONException e) {
			logger.error("Cannot construct json object for info.");
		}

		return result.toString();
	}

    /**
     * Role is not set and stays null. The slice address is resolved to an IP and then passed to
     * validateIp6Host. A null region stays null instead of becoming text.
     */
    public static NodeInfo fromSlice(Slice slice) {
        NodeInfo node = new NodeInfo();
        node.setUuid(slice.getSliceIdentifier());
        node.setPairUuid(slice.getPairSliceIdentifier());
        node.setAddress(IPManipulatorTask.validateIp6Host(IPManipulatorTask
                .getIpFromHost(slice.getIpAddress())));
        node.setRegion(slice.getRegion() == null ? null : slice.getRegion().toString());
        node.setName(slice.getSliceName());
        return node;
    }
}
