/*
 * Holds a cluster setup request as a Jackson-mapped bean with bean validation. It can be bound
 * from JSON, built from a MasterDefinition plus an address (master node only), or converted from a
 * PublicClusterDefinition, which turns each public node into a NodeDefinition. The master node is
 * required, and each nested node definition is validated in turn. Fields left null are dropped
 * from serialized output.
 */
package com.vmware.ops.casa.api;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.ops.casa.cluster.OpsPassword;

import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * Null fields such as replica, witness or empty node groups are left out of the JSON. The
 * defaulted flags always appear unless they are explicitly set to null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ClusterDefinition {
	/**
	 * During validation the value is checked by the OpsPassword constraint. Because the getter is
	 * JsonIgnore'd and the setter is mapped, the password can be read from JSON but is not written
	 * back out.
	 */
	@JsonProperty("admin_password")
	@OpsPassword
	private String adminPassword;

	@JsonProperty("ntp_servers")
	private List<String> ntpServers;

	@NotNull(message = "Master node definition is required")
	@Valid
	private NodeDefinition master;

	@Valid
	private NodeDefinition replica;

	/**
	 * When built from a public definition, this is null rather than an empty list if there are no
	 * data nodes.
	 */
	@Valid
	private List<NodeDefinition> data;

	@Valid
	private List<NodeDefinition> remoteCollector = null;

	@Valid
	private NodeDefinition witness;

	/**
	 * These defaults (init true, dryRun false, enableCa false) hold for the no-arg constructor and
	 * for JSON that omits the keys. The copy constructors replace them with the source's values,
	 * which may be null.
	 */
	@JsonProperty("init")
	private Boolean init = true;

	@JsonProperty("dry-run")
	private Boolean dryRun = false;

	@JsonProperty("enable-ca")
	private Boolean enableCa = false;

	@JsonProperty("fault-domain1-name")
	private String faultDomain1DisplayName;

	@JsonProperty("fault-domain2-name")
	private String faultDokmain2DisplayName;

	public Boolean getEnableCa() {
		return enableCa;
	}

	public void setEnableCa(Boolean enableCA) {
		this.enableCa = enableCA;
	}

	public String getFaultDomain1DisplayName() {
		return faultDomain1DisplayName;
	}

	public void setFaultDomain1DisplayName(String faultDomain1DisplayName) {
		this.faultDomain1DisplayName = faultDomain1DisplayName;
	}

	public String getFaultDokmain2DisplayName() {
		return faultDokmain2DisplayName;
	}

	public void setFaultDokmain2DisplayName(String faultDokmain2DisplayName) {
		this.faultDokmain2DisplayName = faultDokmain2DisplayName;
	}

	/**
	 * Copies only the cluster-wide settings and the master node. Replica, data, witness and remote
	 * collectors stay null, and enableCa keeps its false default. A null source leaves every field
	 * at its default.
	 */
	public ClusterDefinition(MasterDefinition masterDefinition, String address) {
		if (null == masterDefinition) {
			return;
		}
		this.adminPassword = masterDefinition.getAdminPassword();
		this.ntpServers = masterDefinition.getNtpServers();
		this.master = new NodeDefinition(masterDefinition, address);
		this.init = masterDefinition.getInit();
		this.dryRun = masterDefinition.getDryRun();
	}

	public ClusterDefinition() {
	}

	/**
	 * Replica and witness are converted only when the source has them. Data and remote collector
	 * lists go through initializeNodes. A null source gives the same state as the no-arg
	 * constructor.
	 */
	public ClusterDefinition(PublicClusterDefinition publicClusterDefinition) {
		if (null == publicClusterDefinition) {
			return;
		}
		this.adminPassword = publicClusterDefinition.getAdminPassword();
		this.init = publicClusterDefinition.getInit();
		this.dryRun = publicClusterDefinition.getDryRun();
		this.enableCa = publicClusterDefinition.getEnableCa();
		this.faultDomain1DisplayName = publicClusterDefinition.getFaultDomain1DisplayName();
		this.faultDokmain2DisplayName = publicClusterDefinition.getFaultDomain2DisplayName();
		this.ntpServers = publicClusterDefinition.getNtpServers();
		this.master = new NodeDefinition(publicClusterDefinition.getMaster());
		if (null != publicClusterDefinition.getReplica()) {
			this.replica = new NodeDefinition(publicClusterDefinition.getReplica());
		}
		if (null != publicClusterDefinition.getWitness()) {
			this.witness = new NodeDefinition(publicClusterDefinition.getWitness());
		}
		this.data = this.initializeNodes(publicClusterDefinition.getData());
		this.remoteCollector = this.initializeNodes(publicClusterDefinition.getRemoteCollector());
	}

	/**
	 * Converts each public node in input order. Both null and empty input return null, so an empty
	 * group is omitted from JSON. For example, two public data nodes give a new two-element
	 * ArrayList.
	 */
	private List<NodeDefinition> initializeNodes(List<PublicNodeDefinition> nodesList) {
		if ((null != nodesList) && (!nodesList.isEmpty())) {
			List<NodeDefinition> listToInitialize = new ArrayList<>();
			NodeDefinition nodeDefinition = null;
			for (PublicNodeDefinition publicNodeDefinition : nodesList) {
				nodeDefinition = new NodeDefinition(publicNodeDefinition);
				listToInitialize.add(nodeDefinition);
			}
			return listToInitialize;
		}
		return null;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		ClusterDefinition that = (ClusterDefinition) o;

		if (adminPassword != null ? !adminPassword.equals(that.adminPassword) : that.adminPassword != null) {
			return false;
		}
		if (ntpServers != null ? !ntpServers.equals(that.ntpServers) : that.ntpServers != null) {
			return false;
		}
		if (master != null ? !master.equals(that.master) : that.master != null) {
			return false;
		}
		if (replica != null ? !replica.equals(that.replica) : that.replica != null) {
			return false;
		}
		if (data != null ? !data.equals(that.data) : that.data != null) {
			return false;
		}
		if (remoteCollector != null ? !remoteCollector.equals(that.remoteCollector) : that.remoteCollector != null) {
			return false;
		}
		if (init != null ? !init.equals(that.init) : that.init != null) {
			return false;
		}
		if (witness != null ? !witness.equals(that.witness) : that.witness != null) {
			return false;
		}
		return dryRun != null ? dryRun.equals(that.dryRun) : that.dryRun == null;

	}

	@Override
	public int hashCode() {
		int result = adminPassword != null ? adminPassword.hashCode() : 0;
		result = 31 * result + (ntpServers != null ? ntpServers.hashCode() : 0);
		result = 31 * result + (master != null ? master.hashCode() : 0);
		result = 31 * result + (replica != null ? replica.hashCode() : 0);
		result = 31 * result + (data != null ? data.hashCode() : 0);
		result = 31 * result + (remoteCollector != null ? remoteCollector.hashCode() : 0);
		result = 31 * result + (witness != null ? witness.hashCode() : 0);
		result = 31 * result + (init != null ? init.hashCode() : 0);
		result = 31 * result + (dryRun != null ? dryRun.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		String s = "{\"admin_password\": \"********\", \"dry_run\": " + dryRun + ", \"init\": " + init
				+ ", \"master\":" + master.toString();
		if (null != ntpServers) {
			s += (", \"ntp_servers\": \"" + ntpServers);
		}
		if (null != replica) {
			s += (", \"replica\":" + replica.toString());
		}
		if (null != data) {
			s += (", \"data\":" + data.toString());
		}
		if (null != remoteCollector) {
			s += (", \"remoteCollector\":" + remoteCollector.toString());
		}
		if (null != witness) {
			s += (", \"witness\":" + witness.toString());
		}
		s += "}";
		return s;
	}

	@JsonIgnore
	public String getAdminPassword() {
		return adminPassword;
	}

	@JsonProperty("admin_password")
	public void setAdminPassword(String adminPassword) {
		this.adminPassword = adminPassword;
	}

	public List<String> getNtpServers() {
		return ntpServers;
	}

	/**
	 * The node and NTP setters return this so calls can be chained. The flag, witness and remote
	 * collector setters return void.
	 */
	public ClusterDefinition setNtpServers(List<String> ntpServers) {
		this.ntpServers = ntpServers;
		return this;
	}

	public NodeDefinition getMaster() {
		return master;
	}

	public ClusterDefinition setMaster(NodeDefinition master) {
		this.master = master;
		return this;
	}

	public NodeDefinition getReplica() {
		return replica;
	}

	public ClusterDefinition setReplica(NodeDefinition replica) {
		this.replica = replica;
		return this;
	}

	public List<NodeDefinition> getData() {
		return data;
	}

	public ClusterDefinition setData(List<NodeDefinition> data) {
		this.data = data;
		return this;
	}

	public Boolean getDryRun() {
		return dryRun;
	}

	public void setDryRun(Boolean dryRun) {
		this.dryRun = dryRun;
	}

	public Boolean getInit() {
		return init;
	}

	public void setInit(Boolean init) {
		this.init = init;
	}

	public List<NodeDefinition> getRemoteCollector() {
		return this.remoteCollector;
	}

	public void setRemoteCollector(List<NodeDefinition> remoteCollector) {
		this.remoteCollector = remoteCollector;
	}

	public NodeDefinition getWitness() {
		return witness;
	}

	public void setWitness(NodeDefinition witness) {
		this.witness = witness;
	}


}
