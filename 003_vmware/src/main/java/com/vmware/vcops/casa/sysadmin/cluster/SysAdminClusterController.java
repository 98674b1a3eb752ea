/*
 * Exposes REST endpoints under /sysadmin for writing and reading cluster membership and for
 * driving the migration service, handing the work to ClusterService and CasaClusterManager. The
 * PUT handlers pass the posted Cluster to ClusterService, using putMembership for one slice and
 * updateCluster for the whole cluster, optionally skipping one slice id. They answer 201 with a
 * Link whose href WebappInfo builds from "/sysadmin/cluster/membership", the same path the GET
 * handler serves. Collaborators are injected through setters, and each handler dereferences the
 * ones it uses, so those must be wired before requests arrive.
 */
package com.vmware.vcops.casa.sysadmin.cluster;

import com.vmware.vcops.casa.appconfig.AppConfigService;
import com.vmware.vcops.casa.deployment.cluster.ClusterService;
import com.vmware.vcops.casa.support.Link;
import com.vmware.vcops.casa.support.MembershipHelper;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.casa.support.function.SystemFunction;
import com.vmware.vcops.casa.upgrade.pak.PakSupport;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
public class SysAdminClusterController {
	private final Logger log = LoggerFactory.getLogger(SysAdminClusterController.class); 

	private CasaClusterManager casaClusterManager;
	private WebappInfo webappInfo;
	private MembershipHelper membershipHelper;
	private AppConfigService appConfigService;
	private ClusterService clusterService;
	private PakSupport pakSupport;
	private SystemFunction systemFunction;
	
	/**
	 * Puts membership to a specific slice
	 * @param cluster
	 * @return Link object with a HREF to newly created membership entry
	 */
	@RequestMapping(value = "/sysadmin/slice/membership", method = RequestMethod.PUT, consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.CREATED)
	@ResponseBody
	public Link putMembershipToSlice(@RequestBody Cluster cluster) {
		// The false flag goes to ClusterService unchanged; what it selects is decided there.
		clusterService.putMembership(cluster, false);
		// The slice-level PUT returns the cluster-level membership link, not a slice path, so
		// clients read the result back through GET /sysadmin/cluster/membership.
		return new Link().setHref(webappInfo.formUrl("/sysadmin/cluster/membership")).setRel("membership");
	}

	@RequestMapping(value = "/sysadmin/slice/migrationservice", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public MigrationServiceState migrationServiceState(@RequestBody MigrationServiceAction action) throws IOException, InterruptedException {
		// The response only wraps the state value that manageMigrationService returns; its
		// IOException and InterruptedException propagate to Spring unchanged.
		final MigrationServiceState migrationServiceState = new MigrationServiceState();
		migrationServiceState.setState(clusterService.manageMigrationService(action));
		return migrationServiceState;
	}
	
	/**
	 * Puts entire membership information (for an entire cluster)
	 * @param cluster
	 * @return Link object with a HREF to newly created membership entry
	 */
	@RequestMapping(value = "/sysadmin/cluster/membership", method = RequestMethod.PUT, consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.CREATED)
	@ResponseBody
	public Link putMembershipToCluster(@RequestBody Cluster cluster) {
		// Delegates with a null exceptSliceId, so both PUT mappings share one code path and
		// updateCluster receives null when no slice is to be skipped.
		return putMembershipToCluster(cluster, null);
	}
	
	/**
	 * Puts entire membership information (for an entire cluster) except to the UUID specified in the path (if not null)
	 * @param cluster
	 * @return Link object with a HREF to newly created membership entry
	 */
	@RequestMapping(value = "/sysadmin/cluster/membership/{exceptSliceId}", method = RequestMethod.PUT, consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.CREATED)
	@ResponseBody
	public Link putMembershipToCluster(@RequestBody Cluster cluster, @PathVariable String exceptSliceId) {
		// exceptSliceId is the last URL segment, so PUT /sysadmin/cluster/membership/abc passes
		// "abc" to updateCluster.
		clusterService.updateCluster(cluster, exceptSliceId);
		return new Link().setHref(webappInfo.formUrl("/sysadmin/cluster/membership")).setRel("membership");
	}

	/**
	 * Gets the membership information (if any) for the current slice 
	 */
	@RequestMapping(value = "/sysadmin/cluster/membership", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public Cluster getMembership() {
		// Returns whatever cluster CasaClusterManager currently holds, serialized as JSON.
		return casaClusterManager.getCluster();
	}

	
	public CasaClusterManager getCasaClusterManager() {
		return casaClusterManager;
	}
	/**
	 * The setters return this so wiring can be chained; setSystemFunction is the one that returns
	 * void and cannot be chained.
	 */
	public SysAdminClusterController setCasaClusterManager(CasaClusterManager casaClusterManager) {
		this.casaClusterManager = casaClusterManager;
		return this;
	}
	public WebappInfo getWebappInfo() {
		return webappInfo;
	}
	public SysAdminClusterController setWebappInfo(WebappInfo webappInfo) {
		this.webappInfo = webappInfo;
		return this;
	}
	public MembershipHelper getMembershipHelper() {
		return membershipHelper;
	}
	public SysAdminClusterController setMembershipHelper(MembershipHelper membershipHelper) {
		this.membershipHelper = membershipHelper;
		return this;
	}

	/**
	 * These accessors expose the appConfigService field under the property name
	 * applicationConfigurationService, so property-based wiring must use that longer name.
	 */
	public AppConfigService getApplicationConfigurationService() {
		return appConfigService;
	}
	public SysAdminClusterController setApplicationConfigurationService(AppConfigService appConfigService) {
		this.appConfigService = appConfigService;
		return this;
	}

	public ClusterService getClusterService() {
		return clusterService;
	}

	public SysAdminClusterController setClusterService(ClusterService clusterService) {
		this.clusterService = clusterService;
		return this;
	}

	public PakSupport getPakSupport() {
		return pakSupport;
	}

	public SysAdminClusterController setPakSupport(PakSupport pakSupport) {
		this.pakSupport = pakSupport;
		return this;
	}

	public SystemFunction getSystemFunction() {
		return systemFunction;
	}

	public void setSystemFunction(SystemFunction systemFunction) {
		this.systemFunction = systemFunction;
	}
	
	
}
