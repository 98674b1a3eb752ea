package com.vmware.vcops.casa.sysadmin.ntp;

import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.support.HttpMapFunction;
import com.vmware.vcops.casa.support.HttpMapFunctionConfig;
import com.vmware.vcops.casa.support.HttpMapResponse;
import com.vmware.vcops.casa.support.MembershipHelper;
import com.vmware.vcops.casa.support.OvfEnvDao;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.casa.support.function.StrFunction;
import com.vmware.vcops.casa.support.function.SystemFunction;
import com.vmware.vcops.casa.support.subprocess.GeneralCommand;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;
import com.vmware.vrops.cprc.common.CpRcDOReader;
import com.vmware.vrops.cprc.configuration.CpRcConfigurationDO;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Loose coupled interface for NTP support.
 * <br/>
 * The methods on this service support:
 * <ol>
 *     <li>Broadcasting NTP configuration to a slice or across the cluster.</li>
 *     <li>Applying, retrieving and verifying the NTP configuration of the local node.</li>
 * </ol>
 */
public class NtpSliceService {
    private final Logger log = LoggerFactory.getLogger(getClass());

    private CasaClusterManager casaClusterManager;
    private MembershipHelper membershipHelper;
    private NtpConfigurator ntpConfigurator;
    private WebappInfo webappInfo;
    private HttpMapFunctionConfig httpMapFunctionConfig;
    private NtpServerVerifier ntpServerVerifier;
    private OvfEnvDao ovfEnvDao;
    private SystemFunction systemFunction;
    private NtpCommandFactory ntpCommandFactory;

    private String cloudProxyIdentifier;

    /**
     * Updates the NTP configuration on each cluster node presented, using the configuration of the master node.
     * Throws an exception, without executing the command, if no nodes are given.
     *
     * @param workSlices An array of the cluster nodes, specified as either IP addresses or domain names, to target for this operation.
     */
    public HttpMapResponse[] applyConfig(String[] workSlices) {
        // An empty array is rejected before the master node is contacted or anything is posted. A
        // null array fails on the length access.
        if (workSlices.length == 0) {
            throw new IllegalArgumentException("no slices specified");
        }

        // The master configuration is fetched once and serialized, then the same body is posted to
        // every slice. It may be the master/replica fallback built by retrieveFromMasterNode.
        HttpMapFunction f = new HttpMapFunction(
                workSlices, RequestMethod.POST, "/sysadmin/slice/ntp/local_slice"
            , null, StrFunction.toJson(retrieveFromMasterNode()), webappInfo
            , httpMapFunctionConfig.getTimeoutForPostSec()
            , httpMapFunctionConfig.getRestTemplateFactory()
        );
        return f.execute();
    }

    /**
     * Updates the "new" NTP configuration, this is a forcible update without verification.
     * See {@link #isValidConfiguration(NtpConfigDocument)}
     *
     * @param candidate The new configuration for NTP
     * @return True if the updates succeeded, false if they did not succeed
     */
    public boolean applyLocal(NtpConfigDocument candidate) {
        // No reachability or certificate check happens here. Callers wanting those call
        // isValidConfiguration first.
        return ntpConfigurator.configure(candidate);
    }

    /**
     * Determine if a requested NTP configuration is valid.
     * <ol>
     * <li>The configuration is a valid object, not null. Other checks below rely on this.</li>
     * <li>The configuration contains at least one time server configuration.</li>
     * <li>Time servers configured must be a proper NTP server accessible within the default timeout.</li>
     * </ol>
     *
     * @param ntpConfigDocument The NTP configuration to be considered for validity
     * @return True if configuration is valid (at least one time source, and all configured time sources can be reached), false if not
     */
    public boolean isValidConfiguration(NtpConfigDocument ntpConfigDocument) {
        if (ntpConfigDocument == null) return false;
        NtpConfigDocument.TimeServer[] timeServers = ntpConfigDocument.getTimeServers();
        // A document with no time servers is invalid.
        if (timeServers.length == 0) {
            return false;
        }

        // Servers are verified one at a time with the default timeout, so N unreachable entries
        // could cost up to N times that timeout. The loop stops at the first failure. A
        // certificate-range error from the verifier propagates as an exception rather than a false
        // result.
        for (NtpConfigDocument.TimeServer timeServer : timeServers) {
            if (!ntpServerVerifier.verifyNtpServer(timeServer.getAddress())) {
                log.info("Failed to verify time source: {}", timeServer.getAddress());
                return false;
            }
            log.info("Time source verified: {}", timeServer.getAddress());
        }
        return true;
    }

    /**
     * A proxy is detected by the presence of the file at cloudProxyIdentifier. A null path or a
     * SecurityException while checking is treated as "not a proxy".
     */
    private boolean isCloudProxy() {
        if(null == cloudProxyIdentifier) {
            log.info("Appliance is not cloud proxy instance.");
            return false;
        }

        File fp = new File(cloudProxyIdentifier);
        try {
            if (fp.exists()) {
                return true;
            } else {
                log.info("Appliance is not cloud proxy instance.");
                return false;
            }
        }
        catch (SecurityException ex) {
            log.warn("Failed to identify appliance as cloud proxy instance.");
            return false;
        }
    }

    /**
     * Retrieves the NTP configuration from the local Linux OS, substitutes the local address in for any time server references to the local node.
     *
     * @return The JSON string represents the NTP configuration of this node
     */
    public String retrieve() {
        NtpConfigDocument actualNtpConfigDocument = ntpConfigurator.retrieveConfiguration();

        // Stays "localhost" when the proxy configuration or its IP cannot be read. That then
        // reaches the isLocalhost branch below if systemFunction recognises it.
        String localAddress = "localhost";
        if(isCloudProxy()) {
            CpRcDOReader cprcConfigurationReader = new CpRcDOReader("/storage/db/vmware-vrops-cprc/configuration/cprc.configuration");
            CpRcConfigurationDO  cprcConfiguration = cprcConfigurationReader.read(CpRcConfigurationDO.class);
            if(null != cprcConfiguration) {
                String IP = cprcConfiguration.getIP();
                if(null != IP) {
                    log.info("Retrieving Cloud Proxy NTP configuration by IP: {}", IP);
                    localAddress = IP;
                }
                else {
                    log.warn("Failed to get Cloud Proxy IP from configuration. Retrieving NTP configuration by IP: {}", localAddress);
                }
            }
            else {
                log.warn("Failed to load Cloud Proxy configuration. Retrieving NTP configuration by IP: {}", localAddress);
            }
        }
        else {
            localAddress = casaClusterManager.getLocalSliceAddress();
        }

        // Substituting a loopback address would give peers a time source that points at
        // themselves, so the raw configuration is returned instead.
        if (systemFunction.isLocalhost(localAddress)) {
            log.warn("The local node has not been able to determine its externally resolvable address, so an NTP config possibly containing references to the localhost that are not externally resolvable will be returned.");
            return StrFunction.toJson(actualNtpConfigDocument);
        }

        List<NtpConfigDocument.TimeServer> sanitizedTimeServers = new ArrayList<>();
        NtpConfigDocument.TimeServer localTimeServer = new NtpConfigDocument.TimeServer().setAddress(localAddress);
        // Order is preserved. Every entry referring to this machine is replaced with localAddress,
        // and duplicates are kept, only logged.
        for (NtpConfigDocument.TimeServer timeServer : actualNtpConfigDocument.getTimeServers()) {
            String timeServerAddress = timeServer.getAddress();
            if (NtpClusterService.isLocalTimeServer(timeServerAddress) || systemFunction.isLocalSystem(timeServerAddress)) {
                // Duplicate detection uses List.contains and so depends on TimeServer equality.
                if (sanitizedTimeServers.contains(localTimeServer)) {
                    log.warn("Multiple references to the local machine were encountered in the actual NTP configuration of this node. The effect on NTP is determined by the NTP implementation on the configured node.");
                }
                sanitizedTimeServers.add(localTimeServer);
                if (StringUtils.equalsIgnoreCase(localAddress, timeServerAddress)) {
                    log.trace("Encountered a reference to the local machine as a time source in the NTP config.");
                } else {
                    log.info("The actual NTP config references a time server at {}, a reference to the local machine. This reference has been replaced with {}.", timeServerAddress, localAddress);
                }
            } else {
                sanitizedTimeServers.add(timeServer);
            }
        }

        // Only the time servers are carried into the returned document.
        NtpConfigDocument sanitizedNtpConfigDocument = new NtpConfigDocument();
        for (NtpConfigDocument.TimeServer timeServer : sanitizedTimeServers) {
            sanitizedNtpConfigDocument.addTimeServer(timeServer);
        }
        return StrFunction.toJson(sanitizedNtpConfigDocument);
    }

    /**
     * Retrieve NTP time sources specified in the OVF.
     * Always returns a configuration document, empty if the OVF specifies none.
     *
     * @return Configuration with the time servers from the OVF
     */
    public NtpConfigDocument retrieveOvfNtpConfiguration() {
        NtpConfigDocument ntpConfigDocument = new NtpConfigDocument();
        String ovfSpecifiedNtpServerList = ovfEnvDao.getNtpServerList();
        if (StringUtils.isBlank(ovfSpecifiedNtpServerList)) {
            return ntpConfigDocument;
        }

        // Splits on commas and absorbs whitespace around each comma, for example "a , b,,c" gives
        // "a", "b", "", "c". Whitespace before the first entry or after the last is kept.
        List<String> timeSources = Arrays.asList(ovfSpecifiedNtpServerList.split("\\s*,\\s*"));
        for (String timeSource : timeSources) {
            // Blank pieces from consecutive commas are dropped, so an all-blank list yields an
            // empty document.
            if (StringUtils.isNotBlank(timeSource)) {
                ntpConfigDocument.addTimeServer(new NtpConfigDocument.TimeServer().setAddress(timeSource));
            }
        }
        return ntpConfigDocument;
    }

    /**
     * Retrieve NTP configuration from the master node.
     *
     * Note, this can supply invalid NTP servers configuration.
     *
     * @return If the master node returns a non-empty NTP configuration, that configuration.  Otherwise, a
     *         configuration with references to the master node (added first) and then to the replica node,
     *         if one exists.
     */
    public NtpConfigDocument retrieveFromMasterNode() {
        String masterNodeAddress = membershipHelper.findAdminSlicePublicIp();
        NtpConfigDocument masterNtpConfigDocument = retrieveFromNode(masterNodeAddress);
        // A non-empty master configuration is returned as is, without verification.
        if (masterNtpConfigDocument.getTimeServers().length != 0) return masterNtpConfigDocument;
        log.warn("The master returned an empty NTP configuration. A configuration containg the master (and replica if present) will be returned.");
        // Fallback order is master first, then replica. A null replica address means there is no
        // replica and only the master is listed.
        NtpConfigDocument ntpConfigDocument = new NtpConfigDocument().addTimeServer(new NtpConfigDocument.TimeServer().setAddress(masterNodeAddress));
        String replicaNodeAddress = membershipHelper.findReplicaSlicePublicIp();
        if (replicaNodeAddress != null) {
            ntpConfigDocument.addTimeServer(new NtpConfigDocument.TimeServer().setAddress(replicaNodeAddress));
        }
        return ntpConfigDocument;
    }

    /**
     * Attempts to retrieve the NTP configuration on a node using the HTTP interface.
     *
     * This call returns an empty configuration if the response is not OK or cannot be parsed.
     *
     * @param nodeAddress The network address of the node to be queried, either IPv4 or host name
     * @return The NTP configuration of the target node, or an empty configuration if the target did not respond OK or the value could not be parsed.
     */
    public NtpConfigDocument retrieveFromNode(String nodeAddress) {
        HttpMapFunction httpMapFunction = new HttpMapFunction(
                new String[] { nodeAddress }, RequestMethod.GET, "/sysadmin/slice/ntp"
            , null, null, webappInfo
            , httpMapFunctionConfig.getTimeoutForGetSec()
            , httpMapFunctionConfig.getRestTemplateFactory()
        );

        // Only one address is queried, so at most one response is expected. The first OK response
        // that parses is returned.
        for (HttpMapResponse httpMapResponse : httpMapFunction.execute()) {
            if (HttpStatus.OK.value() == httpMapResponse.getHttpCode()) {
                try {
                    // Java string escapes in the response body are undone before the JSON is
                    // parsed.
                    String ntpConfigDocumentString = StringEscapeUtils.unescapeJava(httpMapResponse.getDocument());
                    return NtpConfigDocument.valueOf(ntpConfigDocumentString);
                } catch (CasaException e) {
                    log.error("The request to retrieve the NTP configuration from the node at {} resulted in an OK response, but the response, {}, could not be parsed. An empty configuration will be returned.", nodeAddress, httpMapResponse.getDocument());
                }
            } else {
                log.error("The request to retrieve the NTP configuration from the node at {} resulted in a response code of {}. An empty configuration will be returned.", nodeAddress, httpMapResponse.getHttpCode());
            }
        }
        // Also reached when execute() yields no responses at all.
        return new NtpConfigDocument();
    }

    /**
     * Attempts to verify each NTP server of the request, using the request's timeout.
     *
     * @return One result per requested server, holding the server name and whether it could be verified.
     */
    public List<NtpServerVerificationResult> verifyNtpServer(NtpServerVerificationRequest ntpServerVerificationRequestDocument) {
        List<NtpServerVerificationResult> ntpServerVerificationResponseDocuments = new ArrayList<>();

        // One result per requested server, in request order, verified serially. A non-positive
        // request timeout falls back to the verifier's default.
        for (String ntpServer : ntpServerVerificationRequestDocument.getNtpServers()) {
            NtpServerVerificationResult ntpServerVerificationResultDocument = new NtpServerVerificationResult();
            ntpServerVerificationResultDocument.setNtpServerName(ntpServer);
            ntpServerVerificationResultDocument.setNtpServerStatus(ntpServerVerifier.verifyNtpServer(ntpServer,ntpServerVerificationRequestDocument.getTimeout()));
            ntpServerVerificationResponseDocuments.add(ntpServerVerificationResultDocument);
        }

        return ntpServerVerificationResponseDocuments;
    }


    /**
     * Forces an NTP sync on the local node, unless this node is itself a configured time server.
     */
    public void forceNtpSyncLocally() {

        // If any configured time server is this node, no sync is attempted, so the node is never
        // told to sync from itself.
        for (NtpConfigDocument.TimeServer timeServer : ntpConfigurator.retrieveConfiguration().getTimeServers()) {
            if (systemFunction.isLocalSystem(timeServer.getAddress())) {
                log.info("Not forcing an NTP sync. This node is an NTP Time Server for the cluster");
                return;
            }
        }
        boolean errorOccurred = false;
        List<GeneralCommand> commandsToForceNtpSync = ntpCommandFactory
            .createCommandsToNtpForceSync(
                ntpConfigurator.retrieveConfiguration().getTimeServers()
            );
        // Commands run in order until one exits with 0. An empty command list leaves errorOccurred
        // false and reports success.
        for (GeneralCommand command : commandsToForceNtpSync) {
            try {
                command.execute();
                if (0 != command.getExitCode()) {
                    log.info("Failed to sync the time");
                    errorOccurred = true;
                } else {
                    log.info("Successfuly synced the time");
                    errorOccurred = false;
                    break;
                }
            } catch (RuntimeException e) {
                // An exception from execute() counts as a failed attempt, like a non-zero exit
                // code.
                errorOccurred = true;
                // continue to try the next command
            }
        }
        if (errorOccurred) {
            throw new CasaException("Failure while forcing NTP sync; see operating system NTP log");
        }
        log.info("Forced an NTP sync on the local node");
    }

    public CasaClusterManager getCasaClusterManager() {
        return casaClusterManager;
    }

    @Required
    public NtpSliceService setCasaClusterManager(CasaClusterManager casaClusterManager) {
        this.casaClusterManager = casaClusterManager;
        return this;
    }

    public MembershipHelper getMembershipHelper() {
        return membershipHelper;
    }

    @Required
    public NtpSliceService setMembershipHelper(MembershipHelper membershipHelper) {
        this.membershipHelper = membershipHelper;
        return this;
    }

    public NtpConfigurator getNtpConfigurator() {
        return ntpConfigurator;
    }

    @Required
    public NtpSliceService setNtpConfigurator(NtpConfigurator ntpConfigurator) {
        this.ntpConfigurator = ntpConfigurator;
        return this;
    }

    public WebappInfo getWebappInfo() {
        return webappInfo;
    }

    @Required
    public NtpSliceService setWebappInfo(WebappInfo webappInfo) {
        this.webappInfo = webappInfo;
        return this;
    }

    HttpMapFunctionConfig getHttpMapFunctionConfig() {
        return httpMapFunctionConfig;
    }

    @Required
    public NtpSliceService setHttpMapFunctionConfig(HttpMapFunctionConfig httpMapFunctionConfig) {
        this.httpMapFunctionConfig = httpMapFunctionConfig;
        return this;
    }

    public NtpServerVerifier getNtpServerVerifier() {
        return ntpServerVerifier;
    }

    @Required
    public void setNtpServerVerifier(NtpServerVerifier ntpServerVerifier) {
        this.ntpServerVerifier = ntpServerVerifier;
    }

	public OvfEnvDao getOvfEnvDao() {
		return ovfEnvDao;
	}

	@Required
	public void setOvfEnvDao(OvfEnvDao ovfEnvDao) {
		this.ovfEnvDao = ovfEnvDao;
	}

	public SystemFunction getSystemFunction() {
		return systemFunction;
	}

	@Required
	public void setSystemFunction(SystemFunction systemFunction) {
		this.systemFunction = systemFunction;
	}

	public NtpCommandFactory getNtpCommandFactory() {
		return ntpCommandFactory;
	}

	@Required
	public void setNtpCommandFactory(NtpCommandFactory ntpCommandFactory) {
		this.ntpCommandFactory = ntpCommandFactory;
	}

    /**
     * Path of the file whose presence marks a cloud proxy. A null value is handled by
     * isCloudProxy.
     */
    @Required
    public void setCloudProxyIdentifier(String identifier) {
        cloudProxyIdentifier = identifier;
    }
}
