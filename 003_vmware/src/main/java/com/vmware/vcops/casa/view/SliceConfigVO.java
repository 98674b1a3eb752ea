/*
 * Describes one node's configuration as a Jackson-mapped bean: product version, name and type,
 * online state, per-node metric counts, SSH and network settings, certificates, time zone, NTP
 * servers, solutions and license keys. Annotations fix the property names and their output order.
 * valueOf parses a document back into an instance, and toString writes it as JSON. The class only
 * holds data: its setters return void and store their arguments as given.
 */
package com.vmware.vcops.casa.view;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.vmware.vcops.casa.security.CertificateDescription;
import com.vmware.vcops.casa.suiteapi.stats.StatCount;
import com.vmware.vcops.casa.support.CasaBeanFactory;
import com.vmware.vcops.casa.support.function.StrFunction;
import com.vmware.vcops.casa.sysadmin.config.NetworkConfigVO;
import com.vmware.vcops.casa.sysadmin.config.SshConfigVO;

import java.io.IOException;
import java.util.List;

/**
 * Lists all thirteen JSON names, so serialized output follows this order; a new property not added
 * here is written after the listed ones.
 */
@JsonPropertyOrder(value={"product_version", "node_name", "node_type", "online_state",
    "metrics_per_node", "ssh_enabled", "network_properties", "certificate_description", "time_zone",
    "ntp_servers", "solutions", "product_license_keys", "solution_license_keys"})
public class SliceConfigVO {

    @JsonProperty("product_version")
    private String productVersion;
    // The JSON name node_name maps to the sliceName field, so the field can be renamed without
    // changing the document.
    @JsonProperty("node_name")
    private String sliceName;
    @JsonProperty("node_type")
    private String nodeType;
    // Kept as a plain String, not the SliceOnlineState enum that NodeVO uses.
    @JsonProperty("online_state")
    private String onlineState;
    @JsonProperty("metrics_per_node")
    private List<StatCount> statCounts;

    // The key reads ssh_enabled but holds the whole SshConfigVO object, not a boolean.
    @JsonProperty("ssh_enabled")
    private SshConfigVO sshConfigVO;
    @JsonProperty("network_properties")
    private NetworkConfigVO networkConfigVO;
    // A list, so several certificates can be described for one node.
    @JsonProperty("certificate_description")
    private List<CertificateDescription> certificateDescriptions;

    @JsonProperty("time_zone")
    private String timeZone;
    @JsonProperty("ntp_servers")
    String ntpServers;

    @JsonProperty("solutions")
    private String solutions;

    // Product license keys are one String, while solution license keys below are a list.
    @JsonProperty("product_license_keys")
    private String productLicenses;
    @JsonProperty("solution_license_keys")
    private List<String> solutionLicenses;

    @Override
    public String toString() {
        return StrFunction.toJson(this);
    }

    // Parses with the shared ObjectMapper. A malformed document surfaces as a checked
    // InstantiationException that carries only the parse error's text.
    public static SliceConfigVO valueOf(String document) throws InstantiationException {
        try {
            return CasaBeanFactory.getObjectMapper().readValue(document, SliceConfigVO.class);
        }
        catch (IOException e) {
            throw new InstantiationException("Could not instantiate SliceConfigVO : " + e.toString());
        }
    }

    public  void setProductVersion(String productVersion) {
        this.productVersion=productVersion;
    }
    public  String getProductVersion() {
        return productVersion;
    }

    public  void setSliceName(String sliceName) {
        this.sliceName=sliceName;
    }
    public  String getSliceName() {
        return sliceName;
    }

    public  void setNodeType(String nodeType) {
        this.nodeType=nodeType;
    }
    public  String getNodeType() {
        return nodeType;
    }
    public String getOnlineState() { return onlineState;}
    public void setOnlineState(String onlineState) { this.onlineState = onlineState; }

    // List setters keep the caller's list itself, so later changes to that list show up in this
    // object and in its JSON.
    public void setStatCounts(List<StatCount> statCounts) {
        this.statCounts = statCounts;
    }
    public List<StatCount> getStatCounts() {
        return statCounts;
    }

    /*
     * SshConfig
     */
    public void setSshConfigVO(SshConfigVO sshConfigVO) {
        this.sshConfigVO=sshConfigVO;
    }
    public SshConfigVO getSshConfigVO() {
        return sshConfigVO;
    }

    /*
     * Network
     */
    	/**
	 * Set the networkConfigVO value to the given argument
	 * @param networkConfigVO new value for the networkConfigVO attribute
	 */
	public void setNetworkConfigVO(NetworkConfigVO networkConfigVO) {
		this.networkConfigVO = networkConfigVO;
	}
    public NetworkConfigVO getNetworkConfigVO() {
        return networkConfigVO;
    }



	/**
	 * Get the certificate value.
	 * @return The list of certificate descriptions
	 */
	public List<CertificateDescription> getCertificateDescriptions() {
		return certificateDescriptions;
	}

	/**
	 * Set the certificateDescription value to the given argument
	 * @param certificateDescriptions new value for the certificate description attribute
	 */
	public void setCertificateDescriptions(List<CertificateDescription> certificateDescriptions) {
		this.certificateDescriptions = certificateDescriptions;
	}


    /*
     * Time Zone
     */
    public void setNtpServers(String ntpServers) {
        this.ntpServers=ntpServers;
    }
    public String getNtpServers() {
        return ntpServers;
    }
    public void setTimeZone(String timeZone) {
        this.timeZone=timeZone;
    }
    public String getTimeZone() {
        return timeZone;
    }

    public void setSolutions(String solutions) {
        this.solutions=solutions;
    }
    public String getSolutions() {
        return solutions;
    }

    /*
     * License
     */
    public void setProductLicenses(String productLicenses) {
        this.productLicenses=productLicenses;
    }
    public String getProductLicenses() {
        return productLicenses;
    }
    public void setSolutionLicenses(List<String> solutionLicenses) {
        this.solutionLicenses=solutionLicenses;
    }
    public List<String> getSolutionLicenses() {
        return solutionLicenses;
    }
}
