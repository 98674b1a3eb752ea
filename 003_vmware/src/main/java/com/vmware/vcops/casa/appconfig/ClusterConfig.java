/*
 * Cluster configuration document mapped by Jackson with snake_case keys such as ha_enabled and
 * document_version. Absent keys keep the field defaults: false for both flags, 0 for the version,
 * and null for the node and CA pair lists, so callers must handle null lists.
 */
package com.vmware.vcops.casa.appconfig;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ClusterConfig {

	@JsonProperty("ha_enabled")
	private boolean haEnabled = false;

	@JsonProperty("ca_enabled")
	private boolean caEnabled = false;

	@JsonProperty("document_version")
	private long documentVersion = 0;

	@JsonProperty("nodes")
	private List<NodeInfo> nodes;

	@JsonProperty("ca_pairs")
	private List<CAPair> caPairs = null;

	public boolean isHaEnabled() {
		return haEnabled;
	}

	public void setHaEnabled(boolean haEnabled) {
		this.haEnabled = haEnabled;
	}

	public boolean isCaEnabled() {
		return caEnabled;
	}

	public void setCaEnabled(boolean caEnabled) {
		this.caEnabled = caEnabled;
	}

	public long getDocumentVersion() {
		return documentVersion;
	}

	public void setDocumentVersion(long documentVersion) {
		this.documentVersion = documentVersion;
	}

	public List<NodeInfo> getNodes() {
		return nodes;
	}

	public void setNodes(List<NodeInfo> nodes) {
		this.nodes = nodes;
	}

	public List<CAPair> getCaPairs() {
		return caPairs;
	}

	public void setCaPairs(List<CAPair> caPairs) {
		this.caPairs = caPairs;
	}
}
