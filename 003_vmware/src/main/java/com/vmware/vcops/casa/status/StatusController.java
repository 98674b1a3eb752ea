/*
 * Serves a node's HTTP status endpoints: the cluster high availability state kept in the document
 * service, rebalance, shard and sync status from RebalanceService, and this node's disk checks
 * from EnvironmentRequirementService. The slice environment endpoints are the ones
 * EnvironmentRequirementService calls on other nodes when checking the whole cluster, so their
 * JSON must keep the shape its parsers read. Configuration info pairs the admin-slice flag with
 * the web server certificate type. Services are set through chaining setters, none marked
 * @Required, so Spring doesn't check at startup that they were set.
 */
package com.vmware.vcops.casa.status;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

import com.vmware.vcops.casa.audit.Auditable;
import com.vmware.vcops.casa.ds.DocName;
import com.vmware.vcops.casa.ds.DocumentService;
import com.vmware.vcops.casa.security.SecurityService;
import com.vmware.vcops.casa.security.WebServerCertificateType;
import com.vmware.vcops.casa.support.MembershipHelper;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Controller for anything related to the status of CaSA nodes
 */
@Controller
public class StatusController {

	private final Logger log = LoggerFactory.getLogger(StatusController.class);
	private DocumentService documentService;
	private RebalanceService rebalanceService;
	private EnvironmentRequirementService environmentRequirementService;
	private SecurityService securityService;
	private MembershipHelper membershipHelper;

	@Deprecated
	@RequestMapping(value = "/status/ha/cluster", method = RequestMethod.GET, produces = APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public ClusterHAStatus getClusterHAStatus() {
		// When no document is stored, a new status with UNKNOWN is returned but not saved.
		ClusterHAStatus haStatus = documentService.getDocument(DocName.CLUSTER_HA_STATUS, ClusterHAStatus.class);
		if (haStatus == null) {
			log.info("No HA Status found. Returning UNKNOWN");
			haStatus = new ClusterHAStatus().setHaState(HAState.UNKNOWN);
		}
		return haStatus;
	}

	@Deprecated
	@RequestMapping(value = "/status/ha/cluster", method = RequestMethod.PUT, produces = APPLICATION_JSON_VALUE, consumes = APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.ACCEPTED)
	@Auditable(category = Auditable.Category.UPDATE_HA, auditMessage = "Updating Cluster HA Status")
	public void putClusterHAStatus(@RequestBody ClusterHAStatus clusterHAStatus) {
		// The date is stamped here, replacing any date the client sent, so the distributed
		// document carries the server's time.
		clusterHAStatus.setHaStateUpdateDate(new Date());
		log.info("Update cluster ha status to all cluster members");
		// Saved under the same CLUSTER_HA_STATUS name the GET reads.
		documentService.distributeDocument(clusterHAStatus, DocName.CLUSTER_HA_STATUS);
	}

	@RequestMapping(value = "/status/shard/cluster", method = RequestMethod.GET, produces = APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public String getClusterShardStatus() {
		// Returns the raw string unchanged under a JSON content type; it is null when
		// RebalanceService fell back to an empty ShardStatus.
		return rebalanceService.getShardStatus().getRawResult();
	}

	@RequestMapping(value = "/status/rebalance/cluster", method = RequestMethod.GET, produces = APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public RebalanceStatus getClusterRebalanceStatus() {
		return rebalanceService.getRebalanceStatus();
	}

	@RequestMapping(value = "/status/sync/cluster", method = RequestMethod.GET, produces = APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public List<SyncStatus> getClusterSyncStatus() {
		// Always a list, empty when sync status couldn't be retrieved.
		return rebalanceService.getSyncStatus();
	}

	/**
	 * Verifies this slice meets environment requirements.
	 *
	 * @return OK with the results of the requirement checks
	 */
	@RequestMapping(value = "/status/slice/environment", method = RequestMethod.GET, produces = APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public ResponseEntity<EnvironmentRequirementResponse> retrieveMissingEnvironmentReqs() {
	    // The header repeats the JSON type already declared by produces.
	    HttpHeaders headers = new HttpHeaders();
	    headers.add("Content-Type", "application/json");
		// Checks only this node; verifyAllNodesMeetRequirements running on any node calls this
		// endpoint on each member and parses the body into EnvironmentRequirementResponse.
		EnvironmentRequirementResponse environmentRequirementResponse = environmentRequirementService
				.retrieveMissingEnvironmentReqs();
		ResponseEntity<EnvironmentRequirementResponse> responseEntity = new ResponseEntity<>(environmentRequirementResponse, headers, HttpStatus.OK);
		return responseEntity;
	}

	@RequestMapping(value = "/status/slice/environment/info", method = RequestMethod.GET, produces = APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public EnvironmentInformationResponse retrieveEnvironmentInformation() {
	    // Returns this node's disk figures keyed by STORAGE_DB and by path;
	    // retrieveClusterDataDiskspace reads the STORAGE_DB entry from each data slice.
	    return environmentRequirementService.retrieveEnvironmentInformation();
	}

    @RequestMapping(value = "/status/slice/files/used_spaces", method = RequestMethod.GET, produces = APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public Map<String, Long> retrieveEnvironmentSpace(@RequestParam List<String> paths) {
        // The paths parameter is required, so without it Spring answers 400; a value like a,b or a
        // repeated parameter gives several paths, each measured with du.
        return environmentRequirementService.retrieveFilesUsedSpaces(paths);
    }

    @RequestMapping(value = "/status/slice/info", method = RequestMethod.GET, produces = APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ConfigurationInfo retrieveUnauthenticatedConfigurationInformation() {
        return getConfigurationInformation();
    }

    private ConfigurationInfo getConfigurationInformation() {
        // Both values are computed on each request.
        boolean isAdminSlice = membershipHelper.isAdminSlice();
        WebServerCertificateType certificateType = getSecurityService().determineCertificateType();
        return new ConfigurationInfo(isAdminSlice, certificateType);
    }

	public DocumentService getDocumentService() {
		return documentService;
	}

	public StatusController setDocumentService(DocumentService documentService) {
		this.documentService = documentService;
		return this;
	}

	public RebalanceService getRebalanceService() {
		return rebalanceService;
	}

	public StatusController setRebalanceService(RebalanceService rebalanceService) {
		this.rebalanceService = rebalanceService;
		return this;
	}

	public EnvironmentRequirementService getEnvironmentRequirementService() {
		return environmentRequirementService;
	}

	public StatusController setEnvironmentRequirementService(
			EnvironmentRequirementService environmentRequirementService) {
		this.environmentRequirementService = environmentRequirementService;
		return this;
	}

    public SecurityService getSecurityService() {
        return securityService;
    }

    public StatusController setSecurityService(SecurityService securityService) {
        this.securityService = securityService;
        return this;
    }

    public MembershipHelper getMembershipHelper() {
        return membershipHelper;
    }

    public StatusController setMembershipHelper(MembershipHelper membershipHelper) {
        this.membershipHelper = membershipHelper;
        return this;
    }
}
