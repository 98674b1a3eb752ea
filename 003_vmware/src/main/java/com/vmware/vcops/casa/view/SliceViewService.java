/*
 * Collects what the local node knows about itself into the view objects served by the controller.
 * getSliceView reads only the online state and the enabled roles, and sliceDetailView copies that
 * result and adds build information and statistic counts. sliceConfigView gathers a wider snapshot
 * from the build, role, cluster, statistics, SSH, network, certificate, shell, NTP and suite API
 * services. Collaborators are injected through fluent setters, and each view method queries them
 * again on every call, so nothing is cached between requests.
 */
package com.vmware.vcops.casa.view;

import com.vmware.vcops.casa.deployment.RoleService;
import com.vmware.vcops.casa.deployment.RoleStatusResponse;
import com.vmware.vcops.casa.exception.CasaSuiteApiException;
import com.vmware.vcops.casa.security.CertificateDescription;
import com.vmware.vcops.casa.security.SecurityService;
import com.vmware.vcops.casa.suiteapi.SuiteApiService;
import com.vmware.vcops.casa.suiteapi.stats.NodeStatsService;
import com.vmware.vcops.casa.suiteapi.stats.StatCount;
import com.vmware.vcops.casa.support.subprocess.GeneralCommand;
import com.vmware.vcops.casa.sysadmin.buildinfo.BuildInfoService;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;
import com.vmware.vcops.casa.sysadmin.cluster.Slice;
import com.vmware.vcops.casa.sysadmin.config.NetworkConfigService;
import com.vmware.vcops.casa.sysadmin.config.NetworkConfigVO;
import com.vmware.vcops.casa.sysadmin.config.SshConfigService;
import com.vmware.vcops.casa.sysadmin.config.SshConfigVO;
import com.vmware.vcops.casa.sysadmin.ntp.NtpConfigDocument;
import com.vmware.vcops.casa.sysadmin.ntp.NtpSliceService;
import com.vmware.vcops.casa.sysadmin.online.OnlineStateService;
import com.vmware.vcops.casa.sysadmin.online.SliceOnlineState;
import com.vmware.vcops.casa.sysadmin.online.SliceStateInfo;
import com.vmware.vcops.casa.web.SecurityUrls;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

public class SliceViewService {

    private final Logger log = LoggerFactory.getLogger(getClass());
    private static final String SHELL = "/bin/sh";
    private static final String C_OPTION = "-c";
    /**
     * Run with /bin/sh -c, it prints the lines of /etc/sysconfig/clock containing TIMEZONE as a
     * whole word and strips the leading TIMEZONE= plus any spaces. A line TIMEZONE="UTC" therefore
     * yields "UTC" with its quotes still present.
     */
    private static final String TIME_ZONE_COMMAND = "/bin/cat /etc/sysconfig/clock | grep -w TIMEZONE | sed 's/TIMEZONE= *//'";

    private OnlineStateService onlineStateService;
    private RoleService roleService;
    private NetworkConfigService networkConfigService;
    private SshConfigService sshConfigService;
    private SecurityService securityService;
    private BuildInfoService buildInfoService;
    private NodeStatsService nodeStatsService;
    private CasaClusterManager casaClusterManager;
    private NtpSliceService ntpSliceService;
    private SuiteApiService suiteApiService;
    /** the port of this node's HTTPS front, whose certificate chain the configuration shows */
    private int httpsPort = SecurityUrls.DEFAULT_SSL_PORT;

    /**
     * Overrides the default SSL port used when fetching the certificate chain in sliceConfigView.
     */
    public void setHttpsPort(int httpsPort) {
        this.httpsPort = httpsPort;
    }

    /**
     * Fills only the online state and the role flags, so the identity, address and status fields
     * stay null.
     */
    SliceStatusVO getSliceView() {
    	SliceStatusVO vo = new SliceStatusVO();
    	vo.setSliceOnlineState(getSliceOnlineState());
    	vo.setRoleStatus(getRoleStatus().getEnabled());
    	log.debug("Slice view: " + vo.toString());
    	return vo;
    }

    /**
     * Builds the basic view first and copies it, so the detail view carries the same state and
     * roles before build info and counts are added.
     */
    SliceStatusDetailVO sliceDetailView() {
    	SliceStatusDetailVO detailVO = new SliceStatusDetailVO(getSliceView());
        detailVO.setBuildInfoResult(getBuildInfo());
        detailVO.setStatCounts(getStatCounts());
    	return detailVO;
    }


    /**
     * Each section of the snapshot comes from a separate service call. The role status response is
     * fetched once and used both to look up this slice and to derive the node type.
     */
    public SliceConfigVO sliceConfigView() throws CasaSuiteApiException {
        SliceConfigVO configVO = new SliceConfigVO();
        String productVersion = getBuildInfo().getReleaseNumber();
        configVO.setProductVersion(productVersion);
        RoleStatusResponse roleStatusResponse = getRoleStatus();
        // The slice instance id from the local role status is the key used to find this slice in
        // the cluster manager.
        String UUID = roleStatusResponse.getSliceInstanceId();
        Slice slice = casaClusterManager.getSlice(UUID);
        String sliceName = slice.getSliceName();
        configVO.setSliceName(sliceName);
        String nodeType = getNodeType(roleStatusResponse);
        configVO.setNodeType(nodeType);
        List<StatCount> statCounts = getStatCounts();
        configVO.setStatCounts(statCounts);
        SshConfigVO sshConfigVO = sshConfigService.getSshConfigVO();
        configVO.setSshConfigVO(sshConfigVO);
        NetworkConfigVO networkConfigVO = networkConfigService.getNetworkConfigVO();
        configVO.setNetworkConfigVO(networkConfigVO);
        List<CertificateDescription> certificateDescriptions
        = securityService.getServerCertChain(casaClusterManager.getLocalSliceAddress(), httpsPort);
        configVO.setCertificateDescriptions(certificateDescriptions);
        // Get the system time zone configuration from /etc/sysconfig/clock
        GeneralCommand timeZoneGeneralCommand = new GeneralCommand(SHELL);
        timeZoneGeneralCommand.addArgument(C_OPTION);
        timeZoneGeneralCommand.addArgument(TIME_ZONE_COMMAND);
        String timeZone = timeZoneGeneralCommand.execute();
        // chomp drops one trailing line ending from the command output, and the replace strips
        // every double quote, so "\"UTC\"\n" becomes UTC.
        configVO.setTimeZone(StringUtils.chomp(timeZone).replaceAll("\"", ""));
        // NTP settings are read from this node itself, addressed as localhost.
        NtpConfigDocument ntpConfigDocument =  ntpSliceService.retrieveFromNode("localhost");
        String ntpServers = ntpConfigDocument.ntpServersAsJson();
        configVO.setNtpServers(ntpServers);
        SliceOnlineState sliceOnlineState = getSliceOnlineState();
        // The enum name, such as ONLINE, is stored as text.
        configVO.setOnlineState(sliceOnlineState.name());

        // Solutions and license keys come from the suite API, so they are requested only while the
        // node is ONLINE. In any other state these three fields are left unset.
        if (SliceOnlineState.ONLINE == sliceOnlineState) {
            String suiteApiSolutions = suiteApiService.retrieveSolutions();
            configVO.setSolutions(suiteApiSolutions);
            String productLicenses = suiteApiService.retrieveProductLicenseKeys();
            configVO.setProductLicenses(productLicenses);
            List<String> solutionLicenses = suiteApiService.retrieveSolutionLicenseKeys();
            configVO.setSolutionLicenses(solutionLicenses);
        }
        return configVO;
    }

	private SliceOnlineState getSliceOnlineState() {

	    SliceStateInfo ssInfo = onlineStateService.findSliceOnlineInfo();
	    return ssInfo.getSliceOnlineState();
	}

	private RoleStatusResponse getRoleStatus() {
		RoleStatusResponse rsResponse = roleService.doLocalRoleStatusRequest();
		return rsResponse;
	}

    /**
     * Returns the counts for this node's address, or null when any entry has the count -1. For
     * example, counts 5, -1, 3 give null, while an empty list is returned as is.
     */
    private List<StatCount> getStatCounts() {

        String thisIP = casaClusterManager.getLocalSliceAddress();
        List<StatCount> counts;

        counts = nodeStatsService.getAllCounts(thisIP);

        // fail gracefully if CASA is unable to read the node's stats
        for (StatCount count : counts) {
            // -1 marks a statistic that could not be read, so one unreadable entry discards the
            // whole list instead of reporting partial counts.
            if (count.getCount().intValue() == -1) {
                return null;
            }
        }
        return counts;
    }

    private BuildInfoService.BuildInfoResult getBuildInfo() {

	    return buildInfoService.retrieve();
	}

    /**
     * Checks the role flags in a fixed order and returns the first match, so a node flagged both
     * replica and admin reports "replica". Admin maps to "master", and a node with none of the
     * five flags gets an empty string.
     */
    private String getNodeType(RoleStatusResponse roleStatusResponse) {

        if (roleStatusResponse.getEnabled().isReplica()) {
            return "replica";
        } else if (roleStatusResponse.getEnabled().isAdmin()) {
            return "master";
        } else if (roleStatusResponse.getEnabled().isData()) {
            return "data";
        } else if (roleStatusResponse.getEnabled().isRemoteCollector()) {
            return "rc";
        } else if (roleStatusResponse.getEnabled().isWitness()) {
            return "witness";
        }
        return "";
    }

    public OnlineStateService getOnlineStateService() {
        return onlineStateService;
    }

    @Required
    public SliceViewService setOnlineStateService(
            OnlineStateService onlineStateService) {
        this.onlineStateService = onlineStateService;
        return this;
    }

    public RoleService getRoleService() {
        return roleService;
    }

    @Required
    public SliceViewService setRoleService(RoleService roleService) {
        this.roleService = roleService;
        return this;
    }

    public BuildInfoService getBuildInfoService() {
        return buildInfoService;
    }

    @Required
    public SliceViewService setBuildInfoService(BuildInfoService buildInfoService) {
        this.buildInfoService = buildInfoService;
        return this;
    }

    public NodeStatsService getNodeStatsService() {
        return nodeStatsService;
    }

    @Required
    public SliceViewService setNodeStatsService(NodeStatsService nodeStatsService) {
        this.nodeStatsService = nodeStatsService;
        return this;
    }

    public CasaClusterManager getCasaClusterManager() {
        return casaClusterManager;
    }

    @Required
    public SliceViewService setCasaClusterManager(CasaClusterManager casaClusterManager) {
        this.casaClusterManager = casaClusterManager;
        return this;
    }

    public NetworkConfigService getNetworkConfigService() {
        return networkConfigService;
    }

    @Required
    public SliceViewService setNetworkConfigService(
            NetworkConfigService networkConfigService) {
        this.networkConfigService = networkConfigService;
        return this;
    }

    public SshConfigService getSshConfigService() {
        return sshConfigService;
    }

    @Required
    public SliceViewService setSshConfigService(SshConfigService sshConfigService) {
        this.sshConfigService = sshConfigService;
        return this;
    }

    @Required
    public SliceViewService setSecurityService(SecurityService securityService) {
        this.securityService = securityService;
        return this;
    }

    public SecurityService getSecurityService() {
        return securityService;
    }

    public NtpSliceService getNtpSliceService() {
        return ntpSliceService;
    }

    public SliceViewService setNtpSliceService(NtpSliceService ntpSliceService) {
        this.ntpSliceService = ntpSliceService;
        return this;
    }

    public SuiteApiService geSuiteApiService() {
        return suiteApiService;
    }

    public SliceViewService setSuiteApiService(SuiteApiService suiteApiService) {
        this.suiteApiService = suiteApiService;
        return this;
    }
}
