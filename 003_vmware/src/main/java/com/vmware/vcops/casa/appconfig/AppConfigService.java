/*
 * Keeps application settings consistent across a cluster of slices and drives its high
 * availability changes. Local methods rewrite files on this node: the redirect page, the
 * serversCount entry, the MY_LDUID and hosts lines, and the slice properties file. The
 * cluster-wide methods send the same change to other slices over HTTP PUT, through HttpMapFunction
 * or RestTemplate, and collect the addresses that fail. Enabling or disabling high availability
 * has two steps. A prepare step checks the cluster and records a transition state in the cluster
 * document. An internal step then takes the cluster offline if needed, reassigns roles through
 * RoleService, refreshes NTP config and brings the cluster back online. Capacity figures come
 * either from summed node stats and disk sizes or from a separate java process whose key=value
 * output is parsed.
 */
package com.vmware.vcops.casa.appconfig;

import com.vmware.vcops.casa.data.RoleState;
import com.vmware.vcops.casa.data.SuiteProps;
import com.vmware.vcops.casa.deployment.Role;
import com.vmware.vcops.casa.deployment.RoleRequest;
import com.vmware.vcops.casa.deployment.RoleService;
import com.vmware.vcops.casa.deployment.RoleStatusResponse;
import com.vmware.vcops.casa.deployment.cluster.ClusterInfoRequest;
import com.vmware.vcops.casa.deployment.cluster.ClusterService;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.exception.CasaSuiteApiException;
import com.vmware.vcops.casa.exception.HAException;
import com.vmware.vcops.casa.localization.ErrorKey;
import com.vmware.vcops.casa.status.Diskspace;
import com.vmware.vcops.casa.status.EnvironmentRequirementService;
import com.vmware.vcops.casa.suiteapi.SuiteApiInternalService;
import com.vmware.vcops.casa.suiteapi.stats.CountType;
import com.vmware.vcops.casa.suiteapi.stats.NodeStatCount;
import com.vmware.vcops.casa.suiteapi.stats.NodeStatsService;
import com.vmware.vcops.casa.suiteapi.stats.StatCount;
import com.vmware.vcops.casa.support.HttpMapFunction;
import com.vmware.vcops.casa.support.HttpMapFunctionConfig;
import com.vmware.vcops.casa.support.HttpMapResponse;
import com.vmware.vcops.casa.support.MembershipHelper;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.casa.support.function.StrFunction;
import com.vmware.vcops.casa.support.function.SystemFunction;
import com.vmware.vcops.casa.support.subprocess.GeneralCommand;
import com.vmware.vcops.casa.sysadmin.cassandra.CassandraService;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;
import com.vmware.vcops.casa.sysadmin.cluster.Cluster;
import com.vmware.vcops.casa.sysadmin.cluster.HighAvailabilityTransitionState;
import com.vmware.vcops.casa.sysadmin.cluster.Slice;
import com.vmware.vcops.casa.sysadmin.cluster.SliceMembershipState;
import com.vmware.vcops.casa.sysadmin.config.HostnameUtil;
import com.vmware.vcops.casa.sysadmin.ntp.NtpClusterService;
import com.vmware.vcops.casa.sysadmin.online.ClusterOnlineState;
import com.vmware.vcops.casa.sysadmin.online.OnlineStateChangeRequest;
import com.vmware.vcops.casa.sysadmin.online.OnlineStateService;
import com.vmware.vcops.casa.sysadmin.status.Status;
import com.vmware.vcops.casa.sysadmin.status.StatusService;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.client.RestTemplate;

public class AppConfigService {

    private Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Used as a regular expression that must match the whole name of a file in redirectFolder, so
     * a dot in it matches any character.
     */
    private String                               uiRedirectIndexFile;
    /**
     * Directory whose matching files have their redirect URL rewritten by
     * changeWebRootRedirectLocally.
     */
    private String                               redirectFolder;
    /**
     * Text file holding a serversCount entry; the read and update methods touch only the first
     * serversCount entry and leave the rest of the file untouched.
     */
    private String                               gemFireConfigFilePath;
    private RestTemplate                         restTemplate;
    private WebappInfo                           webappInfo;
    private CasaClusterManager                   casaClusterManager;
    private HttpMapFunctionConfig                httpMapFunctionConfig;
    private MembershipHelper                     membershipHelper;
    private RoleService                          roleService;
    private NtpClusterService                    ntpClusterService;
    private NodeStatsService                     nodeStatsService;
    /**
     * File whose MY_LDUID line and first hosts entry are rewritten with the cluster name.
     */
    private String                               statsCloudInfrastructureServiceConfigFilePath;
    private SuiteApiInternalService              suiteApiInternalService;
    private ClusterService                       clusterService;
    private OnlineStateService                   onlineStateService;
    private StatusService                        statusService;
    /**
     * Path template: the literal {slice_uuid} is replaced with the local slice instance id to find
     * this slice's properties file.
     */
    private String                               statsSlicePlatformNameFilePath;
    /**
     * Its ONLINE_STATE value decides whether manuallyPushFriendlyNodeNameToStats takes the slice
     * offline around its file write.
     */
    private RoleState                            roleState;
    private SuiteProps                           suiteProps;
    private CertificateService                   certificateService;
    private CapacityCalculator                   capacityCalculator;
    private EnvironmentRequirementService        environmentRequirementService;
    /**
     * Runs the internal enable and disable steps for the asynchronous variants, after validation
     * has already run on the calling thread.
     */
    private Executor                             executor;
    private HostnameUtil                         hostnameUtil;
    private SystemFunction                       systemFunction;
    private CassandraService                     cassandraService;

    /**
     * Picks the redirect target from the local role status, then rewrites the meta refresh URL in
     * each file of redirectFolder whose name matches uiRedirectIndexFile.
     */
    public void changeWebRootRedirectLocally(ApplicationUI applicationUI) {
        String redirectUrl = null;
        try {
            // A null role means the UI is not tied to any role, so its normal URL is used and
            // RoleService is never asked.
            if (null != applicationUI.getRole() && isRoleEnabled(applicationUI.getRole()) == false) {
                redirectUrl = applicationUI.getRoleDisabledUrl();
            } else {
                redirectUrl = applicationUI.getUrl();
            }
            Path redirectFolderPath = Paths.get(redirectFolder);
            // Try-with-resources closes the directory handle even when reading or writing one of
            // its files throws.
            try (DirectoryStream<Path> directoryStream = Files.newDirectoryStream(Paths.get(redirectFolderPath.toString()))) {
            for (Path path : directoryStream) {
                String redirectFile = path.getFileName().toString();
                Path fileToMatch = Paths.get(uiRedirectIndexFile);
                // String.matches needs the whole file name to match. With a pattern of index.html,
                // a file named index.html matches, but index.html.bak does not.
                if (redirectFile.matches(fileToMatch.toString())) {
                    String content = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
                    // Only the first content="0; url=..." is replaced. Because .* is greedy and
                    // stops at a line end, it runs to the last quote on that line. For example,
                    // content="0; url=/ui/" becomes content="0; url=/admin/" when redirectUrl is
                    // /admin/. A $ or backslash in redirectUrl is read as replacement syntax by
                    // replaceFirst.
                    content = content.replaceFirst("content=\"0; url=.*\"", "content=\"0; url=" + redirectUrl + "\"");
                    // The whole file is written back as UTF-8, the same charset it was read with,
                    // so characters outside ASCII survive the round trip.
                    Files.write(path, content.getBytes(StandardCharsets.UTF_8));
                }
            }
            }
            // Logged even when no file in the folder matched, so this line alone does not prove a
            // file changed.
            log.info("Changed web root redirect of SuiteVM to " + redirectUrl);
        } catch (Exception e) {
            // Every failure is wrapped, including a failed role lookup; in that case redirectUrl
            // is still null in the message.
            throw new CasaException(e,
                    "Unable to update root redirect of web application locally; redirectUrl=" + redirectUrl);
        }
    }

    /**
     * Sends the redirect change to every slice that is not a remote collector and fails if any of
     * them answers with a server error.
     */
    public void changeWebRootRedirectClusterWide(ApplicationUI applicationUI) {
        Set<String> targets = membershipHelper.findNonRemoteCollectorSlices();
        String[] slices = targets.toArray(new String[targets.size()]);
        // With no matching slice known, the PUT goes to localhost, so the local node still changes
        // through the same endpoint.
        if (null == slices || slices.length == 0) {
            slices = new String[1];
            slices[0] = "localhost";
        }
        WebRootRedirectRequest webRootRedirectRequest = new WebRootRedirectRequest();
        webRootRedirectRequest.setApplicationUI(applicationUI);
        // One PUT per target address carries the same JSON body, with the put timeout and
        // RestTemplate factory taken from httpMapFunctionConfig.
        HttpMapFunction f =
                new HttpMapFunction(slices,
                        RequestMethod.PUT,
                        "/config/slice/webroot",
                        MediaType.APPLICATION_JSON,
                        StrFunction.toJson(webRootRedirectRequest),
                        webappInfo,
                        httpMapFunctionConfig.getTimeoutForPutSec(),
                        httpMapFunctionConfig.getRestTemplateFactory());
        HttpMapResponse[] httpMapResponses = f.execute();
        List<String> failedSlices = new ArrayList<String>();
        for (HttpMapResponse response : httpMapResponses) {
            // Only an HTTP 500 marks a slice as failed; responses with any other status code are
            // not collected here.
            if (response.getHttpCode() == HttpStatus.INTERNAL_SERVER_ERROR.value()) {
                failedSlices.add(response.getSliceAddress());
            }
        }
        // The exception comes only after every slice has been tried. Slices that succeeded keep
        // the new redirect, and the message lists only the failed addresses.
        if (failedSlices.size() > 0) {
            // TODO internationalize exception
            throw new CasaException(
                    "Failed to update webroot across cluster; failedSlices=" + failedSlices);
        }
    }

    /**
     * Starts the slices through the suite API, then copies the admin slice's serversCount to all
     * members. If starting fails, the count is not replicated.
     */
    public void startExpandedStatsGemFireCluster() {
        try {
            suiteApiInternalService.startSlices();
        } catch (CasaSuiteApiException e) {
            throw new CasaException(e, "Failed to start slices");
        }
        replicatePlatformServerCount();
    }

    /**
     * Reads the admin slice's config over REST and builds a fresh config that carries only
     * serversCount, so no other field from the admin copy is pushed. It then sends that config to
     * every cluster member. Any runtime failure in either step, including a null body, is
     * rewrapped with one message.
     */
    public void replicatePlatformServerCount() {
        try {
            ApplicationGemFireConfig applicationGemFireConfig = retrieveGemFireConfigFromMasterSlice();
            ApplicationGemFireConfig applicationGemFireConfigForServersCount = new ApplicationGemFireConfig();
            applicationGemFireConfigForServersCount.setServersCount(applicationGemFireConfig.getServersCount());
            updateGemFireConfigClusterWide(applicationGemFireConfigForServersCount);
        } catch (RuntimeException e) {
            throw new CasaException(e, "Failed to update server count on all slices");
        }
    }

    /**
     * Reads the whole file as UTF-8 and extracts the first serversCount value into a new config
     * object.
     */
    public ApplicationGemFireConfig retrieveGemFireConfigLocally() {
        ApplicationGemFireConfig applicationGemFireConfig = new ApplicationGemFireConfig();
        try {
            Path gemFireConfigFile = Paths.get(gemFireConfigFilePath);
            String content = new String(Files.readAllBytes(gemFireConfigFile), StandardCharsets.UTF_8);
            // Spaces around the equals sign are allowed: "serversCount = 3" gives 3. Only digits
            // are captured, so a minus sign or a decimal point stops the match.
            Pattern pattern = Pattern.compile("serversCount\\s*=\\s*(\\d+)");
            Matcher matcher = pattern.matcher(content);
            // find() accepts a match anywhere in the text, not only at a line start, so the first
            // occurrence in the file wins.
            if (matcher.find()) {
                applicationGemFireConfig.setServersCount(Integer.parseInt(matcher.group(1)));
            } else {
                // This CasaException is not an IOException, so it passes the catch below
                // unchanged. A number too large for int throws NumberFormatException from parseInt
                // and is not wrapped either.
                throw new CasaException("No match for gemfire properties server count");
            }
            return applicationGemFireConfig;
        } catch (IOException e) {
            throw new CasaException(e, "Failed to retrieve gemfire config");
        }
    }

    /**
     * Locates the admin slice through membershipHelper and fetches its config with a GET. A
     * response with no body returns null to the caller.
     */
    public ApplicationGemFireConfig retrieveGemFireConfigFromMasterSlice() {
        try {
            String sliceAddress = membershipHelper.findAdminSlice();
            String url = webappInfo.formUrl(sliceAddress, "/config/slice/gemfire");
            HttpEntity<ApplicationGemFireConfig> result = restTemplate.getForEntity(url,
                    ApplicationGemFireConfig.class);
            return result.getBody();
        } catch (RuntimeException e) {
            throw new CasaException(e, "Failed to retrieve gemfire config from master");
        }
    }

    /**
     * Unlike the web root change, this targets every cluster member, remote collectors included,
     * and falls back to localhost when the member set is empty.
     */
    public void updateGemFireConfigClusterWide(ApplicationGemFireConfig applicationGemFireConfig) {
        Set<String> targets = casaClusterManager.getClusterMembers();
        String[] slices = targets.toArray(new String[targets.size()]);
        if (null == slices || slices.length == 0) {
            slices = new String[] { "localhost" };
        }
        HttpMapFunction f =
                new HttpMapFunction(slices,
                        RequestMethod.PUT,
                        "/config/slice/gemfire",
                        MediaType.APPLICATION_JSON,
                        StrFunction.toJson(applicationGemFireConfig),
                        webappInfo,
                        httpMapFunctionConfig.getTimeoutForPutSec(),
                        httpMapFunctionConfig.getRestTemplateFactory());
        HttpMapResponse[] httpMapResponses = f.execute();
        List<String> failedSlices = new ArrayList<String>();
        for (HttpMapResponse response : httpMapResponses) {
            // As in the web root fan-out, only HTTP 500 responses are counted as failures, and all
            // slices are tried before the exception is thrown.
            if (response.getHttpCode() == HttpStatus.INTERNAL_SERVER_ERROR.value()) {
                failedSlices.add(response.getSliceAddress());
            }
        }
        if (failedSlices.size() > 0) {
            // TODO internationalize exception
            throw new CasaException(
                    "Failed to update gemfire config across cluster; failedSlices=" + failedSlices);
        }
    }

    /**
     * Rewrites the first serversCount entry in place. For example, serversCount=2 becomes
     * serversCount=4 for a count of 4.
     */
    public void updateGemFireConfigLocally(ApplicationGemFireConfig applicationGemFireConfig) {
        try {
            Path gemFireConfigFile = Paths.get(gemFireConfigFilePath);
            String content = new String(Files.readAllBytes(gemFireConfigFile), StandardCharsets.UTF_8);
            // If the file has no serversCount entry, nothing is replaced, yet the file is still
            // rewritten and the success message is still logged.
            content = content.replaceFirst("serversCount\\s*=\\s*\\d+",
                    "serversCount=" + applicationGemFireConfig.getServersCount());
            Files.write(gemFireConfigFile, content.getBytes(StandardCharsets.UTF_8));
            log.info("Updated GemFire config to " + applicationGemFireConfig);
        } catch (Exception e) {
            throw new CasaException(e,
                    "Failed to update gemfire config; applicationGemFireConfig=" + applicationGemFireConfig);
        }
    }


    /**
     * Validates that HA may be enabled with this replica and records ENABLING in the cluster
     * document. Each CasaException raised by the checks instead records FAILED_TO_ENABLE and is
     * rethrown. Nothing about roles or the online state changes here.
     */
    private void prepareToEnableHighAvailability(final String replicaSliceIp) {
    	try {
	  		// The replica must already be a cluster member. Its IP is also used to look up the
	  		// member uuid for the role checks.
	  		if (!membershipHelper.isMember(replicaSliceIp)) {
	  			throw new CasaException(
	  			"HA slice to be made replica not in cluster; replicaSliceIp=" + replicaSliceIp);
	  		}

	  		// Roles are read cached-first for the nominated node's uuid. A remote collector or
	  		// witness is rejected before any state is written.
	  		if (roleService.retrieveRolesCachedFirst(casaClusterManager.getMemberUuidFromIp(replicaSliceIp)).contains(Role.REMOTE_COLLECTOR)) {
	            throw new CasaException("The node nominated for the replica role is a remote collector. Remote collectors may not fulfill the replica role. Nominated node address: " + replicaSliceIp);
	        }

	  		if (roleService.retrieveRolesCachedFirst(casaClusterManager.getMemberUuidFromIp(replicaSliceIp)).contains(Role.WITNESS)) {
	            throw new CasaException("The node nominated for the replica role is a witness. Witness node may not fulfill the replica role. Nominated node address: " + replicaSliceIp);
	        }
    		Cluster cluster = casaClusterManager.getCluster();
    		// An ENABLING state already in the cluster document blocks a second enable while one
    		// is under way.
    		if (HighAvailabilityTransitionState.ENABLING.equals(cluster.getHaTransitionState())) {
    			throw new HAException("Failed to Enable High Availability because the Cluster is transitioning to the High Availability mode.");
    		}
    		// Uses the same state resolution as callers of determineHighAvailabilityState,
    		// including its fallback to the local is_ha_enabled flag.
    		if (HighAvailabilityState.ENABLED.equals(determineHighAvailabilityState())) {
    			throw new HAException("Failed to Enable High Availability because the Cluster is already running in High Availability mode.");
    		}
    		ClusterOnlineState state = cluster.getOnlineState(); // shortcut
    		// A cluster in the middle of going online or offline is rejected with a localizable
    		// error, because the enable step may itself change the online state.
    		if ( state == ClusterOnlineState.GOING_ONLINE) {
                throw new CasaLocalizableException(
	  			        ErrorKey.APPCONFIG_FAILED_TO_ENABLE_HIGH_AVAILABILITY_CLUSTER_GOING_ONLINE);
            }
            if (state == ClusterOnlineState.GOING_OFFLINE) {
                throw new CasaLocalizableException(
                        ErrorKey.APPCONFIG_FAILED_TO_ENABLE_HIGH_AVAILABILITY_CLUSTER_GOING_OFFLINE);
            }
            // ENABLING is written only after every check has passed, so the last successful action
            // of prepare is this state change.
            casaClusterManager.updateHighAvailabilityTransitionState(HighAvailabilityTransitionState.ENABLING);
    	} catch (CasaException e) {
            // Every rejection, the already-enabled case included, overwrites the transition state
            // with FAILED_TO_ENABLE before the original exception is rethrown.
            try {
                casaClusterManager.updateHighAvailabilityTransitionState(HighAvailabilityTransitionState.FAILED_TO_ENABLE);
            } catch (RuntimeException re) {
                // If writing the failure state itself fails, only the original exception is
                // logged; the update's own exception is dropped.
                log.error(e.toString(), e);
            }
    		throw e;
    	}
    }

    /**
     * Does the actual enable work after prepare has recorded ENABLING. It takes the cluster
     * offline if needed, configures the replica, restarts and waits for sync, then writes NONE.
     * Any failure writes FAILED_TO_ENABLE instead.
     */
    private void internalEnableHighAvailability(String replicaSliceIp) {
    	try {

    		// store our current online state
    		ClusterOnlineState state = casaClusterManager.getCluster().getOnlineState();
    		// The cluster is restarted only when it had a known state that was neither
    		// NOT_INITIALIZED nor OFFLINE. For example, ONLINE is taken down and brought back,
    		// while OFFLINE stays offline throughout.
    		boolean restartCluster = state != null && state != ClusterOnlineState.NOT_INITIALIZED && state != ClusterOnlineState.OFFLINE;
    		if (restartCluster) {
		    	// take cluster offline
 	            onlineStateService.takeClusterOffline(new OnlineStateChangeRequest()
    		    	.setOnlineStateReason("enable.ha.take_cluster_offline_to_enable_ha"), null);
    		}

    		// configure replica, update ntp, copy certificates
	  		configureReplicaNode(replicaSliceIp);

	  		// if the cluster was previously online, bring it back online
	  		if (restartCluster) {
			 	// take cluster back online
		  		onlineStateService.putClusterOnline("enable.ha.put_cluster_online_to_enable_ha");

		  		// Waiting for sync before writing NONE means the transition is not reported done
		  		// until the restarted cluster has caught up.
		  		clusterService.waitForClusterSync();
    		}

	  		// needed to detect if high availability is enabled/disabled
            casaClusterManager.updateHighAvailabilityTransitionState(HighAvailabilityTransitionState.NONE);
	  	    log.info("Successfully enabled high availability");
    	} catch (CasaException e){
    		log.error("Failed to enable High Availability: {}", e.toString());
    		// The full stack trace goes to the info log under an empty message, while the error
    		// line above keeps only the exception text.
    		log.info("", e);
            try {
                casaClusterManager.updateHighAvailabilityTransitionState(HighAvailabilityTransitionState.FAILED_TO_ENABLE);
            } catch (RuntimeException re) {
                log.error(e.toString(), e);
            }
	  	    throw e;
    	} catch (Exception e) {
    		log.error("Failed to enable High Availability: {}", e.toString());
    		log.info("", e);
            try {
                casaClusterManager.updateHighAvailabilityTransitionState(HighAvailabilityTransitionState.FAILED_TO_ENABLE);
            } catch (RuntimeException re) {
                log.error(e.toString(), e);
            }
	  	    throw new CasaException(e, "Failed to enable high availability");
	  	}
    }

    /**
     * Runs validation and the enable work on the calling thread. A failed check throws before the
     * cluster is touched.
     */
    public void enableHighAvailability(final String replicaSliceIp) {
    	prepareToEnableHighAvailability(replicaSliceIp);
    	internalEnableHighAvailability(replicaSliceIp);
    }

    /**
     * Validation runs on the caller's thread, so bad input reaches the caller and ENABLING is
     * already recorded when this returns. The enable work then runs on the executor.
     */
    public void enableHighAvailabilityAsynchronously(final String replicaSliceIp) {
    	prepareToEnableHighAvailability(replicaSliceIp);
    	executor.execute(new Runnable() {
    		@Override
    		public void run() {
    			try {
    				internalEnableHighAvailability(replicaSliceIp);
    	    	} catch (RuntimeException e) {
    	    		// By this point the internal step has already recorded FAILED_TO_ENABLE; here
    	    		// the exception is only logged, because there is no caller left to receive it.
    	    		log.error("Failed to enable High Availability.", e);
    	    	}
    		}
    	});
    }

    /**
     * Same as the two-argument form with no previous replica address.
     */
    public void configureReplicaNode(String replicaSliceIp) {
    	configureReplicaNode(replicaSliceIp, null);
    }

    /**
     * Assigns the replica roles, updates NTP and copies the CA store certificates, in that order.
     * It repeats the membership and online-transition checks but writes no HA transition state, so
     * it can be called outside the enable flow.
     */
    public void configureReplicaNode(String replicaSliceIp, String oldReplicaIp) {
  		log.info("Configure ha/ca with replica {}, old replica {}", replicaSliceIp, oldReplicaIp);
  		if (!membershipHelper.isMember(replicaSliceIp)) {
  			throw new CasaException("HA/CA slice to be made replica not in cluster; replicaSliceIp="
  			    + replicaSliceIp);
  		}
  		// do not allow this if cluster is currently transitioning online state
  		Cluster cluster = casaClusterManager.getCluster();
  		ClusterOnlineState state = cluster.getOnlineState(); // shortcut
  		// Inside the enable flow, the cluster has already been taken offline at this point, so
  		// these checks only stop calls made while a transition is running.
  		if ( state == ClusterOnlineState.GOING_ONLINE) {
  			throw new CasaException("Failed to configure ha/ca cluster going online");
  		}
  		if (state == ClusterOnlineState.GOING_OFFLINE) {
  			throw new CasaException("Failed to configure ha/ca cluster going offline");
          }

  		log.info("Configure replica " + replicaSliceIp);
  		roleService.configureReplica(replicaSliceIp, oldReplicaIp);

  		log.info("Update NTP on replica " + replicaSliceIp);
  		String masterSliceIp = membershipHelper.findAdminSlicePublicIp();
  		// NTP config is replaced conditionally, using the admin slice's public address together
  		// with the new and the old replica addresses.
  		ntpClusterService.conditionallyReplaceConfig(masterSliceIp, replicaSliceIp, oldReplicaIp, true);

  		log.info("Copy CA store certificates to replica {}", replicaSliceIp);
  		// Certificates are copied last, after roles and NTP. A failure here leaves the roles and
  		// NTP changes already applied.
  		certificateService.replicateCertificates(replicaSliceIp);
  		log.info("Successfully configured ha/ca");
    }

    /**
     * Mirrors the enable prepare step: it rejects invalid requests and records DISABLING or, on a
     * CasaException, FAILED_TO_DISABLE. Every state write passes skipNodeUUID through, and it may
     * be null.
     */
    private void prepareToDisableHighAvailability(String skipNodeUUID) {
    	log.info("Disable high availability");
    	try {
    		Cluster cluster = casaClusterManager.getCluster();
    		// The already-disabled check runs before the DISABLING check, which is the reverse of
    		// the enable order.
    		if (HighAvailabilityState.DISABLED.equals(determineHighAvailabilityState())) {
    			throw new HAException("Failed to Disable High Availability because the High Availability mode of the Cluster is already disabled.");
    		}
    		if (HighAvailabilityTransitionState.DISABLING.equals(cluster.getHaTransitionState())) {
    		    throw new HAException("Failed to Disable High Availability because the Cluster is transitioning from the High Availability mode.");
    		}
    		ClusterOnlineState state = cluster.getOnlineState(); // shortcut
    		if ( state == ClusterOnlineState.GOING_ONLINE) {
                throw new CasaLocalizableException(
                        ErrorKey.APPCONFIG_FAILED_TO_DISABLE_HIGH_AVAILABILITY_CLUSTER_GOING_ONLINE);
            }
            if (state == ClusterOnlineState.GOING_OFFLINE) {
                throw new CasaLocalizableException(
                        ErrorKey.APPCONFIG_FAILED_TO_DISABLE_HIGH_AVAILABILITY_CLUSTER_GOING_OFFLINE);
            }
            log.info("Requesting-1 cluster document update for HA transition to DISABLING. Node to skip is: {}", skipNodeUUID);
            casaClusterManager.updateHighAvailabilityTransitionState(HighAvailabilityTransitionState.DISABLING, skipNodeUUID);
    	} catch (CasaException e) {
            try {
                log.info("Requesting-2 cluster document update for HA transition to FAILED_TO_DISABLE. Node to skip is: {}", skipNodeUUID);
                casaClusterManager.updateHighAvailabilityTransitionState(HighAvailabilityTransitionState.FAILED_TO_DISABLE, skipNodeUUID);
            } catch (RuntimeException re) {
                log.error(e.toString(), e);
            }
            throw e;
    	}
    }

    /**
     * Does the disable work after prepare. It takes the cluster offline if needed, removes the
     * replica roles, restarts and waits for sync, then writes NONE. Any failure writes
     * FAILED_TO_DISABLE.
     */
    private void internalDisableHighAvailability(String skipNodeUUID) {
    	try {
    		// These addresses are used here only for the log line; deConfigureReplicaNode looks
    		// them up again on its own.
    		String masterSliceIp = membershipHelper.findAdminSlicePublicIp();
    		String replicaSliceIp = membershipHelper.findReplicaSlicePublicIp();
    		 log.info("Disabling HA : Master Slice is {}; Replica Slice is {} skip node : {}", masterSliceIp,replicaSliceIp,skipNodeUUID);
    		ClusterOnlineState state = casaClusterManager.getCluster().getOnlineState();
    		// Unlike enable, NOT_INITIALIZED counts as running here: any known state other than
    		// OFFLINE causes an offline and online cycle.
    		boolean restartCluster = state != null && state != ClusterOnlineState.OFFLINE;
    		if (restartCluster) { // take cluster offline
            	onlineStateService.takeClusterOffline(new OnlineStateChangeRequest()
    			    .setOnlineStateReason("disable.ha.take_cluster_offline_to_disable_ha"), null);
    		}

    		// remove roles from replica
    		deConfigureReplicaNode(skipNodeUUID);

    		// if the cluster was previously online, bring it back online
    		if (restartCluster) {
                onlineStateService.putClusterOnline("disable.ha.put_cluster_online_to_disable_ha");
                clusterService.waitForClusterSync();
	        }

    		// needed to detect if high availability is enabled/disabled
    		log.info("Requesting-3 cluster document update for HA transition to NONE. Node to skip is: {}", skipNodeUUID);
            casaClusterManager.updateHighAvailabilityTransitionState(HighAvailabilityTransitionState.NONE, skipNodeUUID);

            log.info("Successfully disabled high availability");
    	} catch (CasaException e){
    		log.error("Failed to disable High Availability: {}", e.toString());
    		log.info("", e);
            try {
                log.info("Requesting-4 cluster document update for HA transition to FAILED_TO_DISABLE. Node to skip is: {}", skipNodeUUID);
                casaClusterManager.updateHighAvailabilityTransitionState(HighAvailabilityTransitionState.FAILED_TO_DISABLE, skipNodeUUID);
            } catch (RuntimeException re) {
                log.error(e.toString(), e);
            }
            throw e;
    	} catch (RuntimeException e) {
    		log.error("Failed to disable High Availability: {}", e.toString());
    		log.info("", e);
            try {
                log.info("Requesting-5 cluster document update for HA transition to FAILED_TO_DISABLE. Node to skip is: {}", skipNodeUUID);
                casaClusterManager.updateHighAvailabilityTransitionState(HighAvailabilityTransitionState.FAILED_TO_DISABLE, skipNodeUUID);
            } catch (RuntimeException re) {
                log.error(e.toString(), e);
            }
            throw new CasaException(e, "Failed to disable high availability");
        }
    }

    /**
     * Builds one role request per slice, with HA switched off in each, and sends them as one
     * batch; NTP is then refreshed around the new master. For example, with slices A, B and C,
     * master B and old master A: B gets ADMIN, DATA and UI, A gets REPLICA, DATA and UI, and C
     * gets a request with no role set.
     */
    public void configureAdminNodes(String masterSliceIp, String oldMaster, Set<Slice> slices) {
    	log.info("Setting the {} as master ", masterSliceIp);
    	Set<RoleRequest> roleRequests = new HashSet<>();
    	for (Slice slice : slices) {
    		String sliceAddress = slice.getIpAddress();
    		RoleRequest roleRequest = new RoleRequest();
            roleRequest.setAdmin_slice(masterSliceIp);
            roleRequest.setSlice_address(sliceAddress);
            roleRequest.setIs_ha_enabled(false);
            // Addresses are compared through SystemFunction.ipAddressesEqual rather than
            // String.equals. If the new and old master are the same address, the master branch
            // wins.
            if (systemFunction.ipAddressesEqual(sliceAddress, masterSliceIp)) {
            	log.info("Set ADMIN role on Slice {}", masterSliceIp);
            	Collection<Role> roles = new HashSet<>();
	            roles.add(Role.ADMIN);
	            roles.add(Role.DATA);
	            roles.add(Role.UI);
	            roleRequest.setSlice_roles(roles);
            } else if (systemFunction.ipAddressesEqual(sliceAddress, oldMaster)) {
            	log.info("Set REPLICA role on Slice {}", oldMaster);
            	Collection<Role> roles = new HashSet<>();
	            roles.add(Role.REPLICA);
	            roles.add(Role.DATA);
	            roles.add(Role.UI);
	            roleRequest.setSlice_roles(roles);
            }
            roleRequests.add(roleRequest);
    	}

    	// All requests go out in one RoleService call, and the NTP refresh runs only after it
    	// returns.
    	roleService.doRoleRequest(roleRequests);
        ntpClusterService.conditionallyReplaceConfig(masterSliceIp, true);
    }


/**
 * Sends role requests to every node except the skipped one, with high
 * availability disabled; the replica node keeps only the DATA and UI roles.
 */
  public void deConfigureReplicaNode(String skipNodeUUID) {
        // Both addresses are resolved before any request is built, so the replica is the one known
        // before its roles change.
        String masterSliceIp = membershipHelper.findAdminSlicePublicIp();
        String replicaSliceIp = membershipHelper.findReplicaSlicePublicIp();
        Cluster cluster = getCasaClusterManager().getCluster();
        Map<String, Slice> slices = cluster.getSlices();
        Set<RoleRequest> roleRequests = new HashSet<>();
        for (Map.Entry<String, Slice> entry : slices.entrySet()) {
            String uuid =  entry.getKey();
            Slice slice = entry.getValue();
            // With a null skipNodeUUID, no node is skipped and every slice in the cluster map gets
            // a request.
            if( null != skipNodeUUID && true == skipNodeUUID.equals(uuid)) {
                log.info("Disabling HA/CA : skipping role reconfiguration for node: {}", uuid);
            }
            else {
                log.info("Disabling HA/CA : role reconfiguration for node: {}", uuid);
                String sliceAddress = slice.getIpAddress();
                RoleRequest roleRequest = new RoleRequest();
                roleRequest.setAdmin_slice(masterSliceIp);
                roleRequest.setSlice_address(sliceAddress);
                roleRequest.setIs_ha_enabled(false);
                // Only the replica gets an explicit role set; the other slices keep whatever roles
                // RoleService gives a request without roles.
                if (systemFunction.ipAddressesEqual(sliceAddress, replicaSliceIp)) {
                    log.info("Disable ADMIN and REPLICA roles on Replica Slice {}", replicaSliceIp);
                    Collection<Role> roles = new HashSet<>();
                    roles.add(Role.DATA);
                    roles.add(Role.UI);
                    roleRequest.setSlice_roles(roles);
                }
                roleRequests.add(roleRequest);
            }
        }
        // As in configureAdminNodes, the roles change in one batch before NTP is refreshed around
        // the admin slice.
        roleService.doRoleRequest(roleRequests);
        ntpClusterService.conditionallyReplaceConfig(masterSliceIp, true);
    }

    /**
     * Synchronous disable; skipNodeUUID may be null and is passed to every transition-state write
     * and to the role reconfiguration.
     */
    public void disableHighAvailability(String skipNodeUUID) {
    	prepareToDisableHighAvailability(skipNodeUUID);
    	internalDisableHighAvailability(skipNodeUUID);
    }

    /**
     * Disables with no node skipped. Validation and the DISABLING write happen before this
     * returns, and the remaining work runs on the executor.
     */
    public void disableHighAvailabilityAsynchronously() {
    	prepareToDisableHighAvailability(null);
    	executor.execute(new Runnable() {
    		@Override
    		public void run() {
    	    	try {
    				internalDisableHighAvailability(null);
    	    	} catch (RuntimeException e) {
    	    		// FAILED_TO_DISABLE has already been written by the internal step; the
    	    		// exception is only logged because no caller is waiting.
    	    		log.error("Failed to disable High Availability.", e);
    	    	}
    		}
    	});
    }

    /**
     * Derives the state from the cluster's HA transition state when it maps to one. Otherwise it
     * asks this node's role status and reports ENABLED or DISABLED from its HA flag.
     */
    public HighAvailabilityState determineHighAvailabilityState() {
    	HighAvailabilityState haState = HighAvailabilityState.convert( casaClusterManager.getCluster().getHaTransitionState());
    	if (haState == null) { // no state from the transition state...fall back to 'is_ha_enabled'
	        // The fallback reflects only the local node's role status, not a cluster-wide vote.
	        if (roleService.doLocalRoleStatusRequest().getIsHaEnabled()) {
	        	haState = HighAvailabilityState.ENABLED;
	        } else {
	        	haState = HighAvailabilityState.DISABLED;
	        }
    	}
    	return haState;
    }

    /**
     * Reports the CA state and, only when CA is enabled and the cluster is online, whether it is
     * degraded; in every other case the degraded flag is left unset.
     */
    public ContinuousAvailabilityResponse determineCAResponse() {
        ContinuousAvailabilityResponse response = new ContinuousAvailabilityResponse();
        Cluster cluster = casaClusterManager.getCluster();
        response.setCaState(cluster.getCaState());
        // Determine whether CA is in a degraded mode: CA is enabled, Cluster state is online,
        // and the Witness node is unreachable or one of the data nodes is not ONLINE
        if (ContinuousAvailabilityState.ENABLED.equals(cluster.getCaState()) &&
                ClusterOnlineState.ONLINE.equals(cluster.getOnlineState())) {
            Slice witnessSlice = membershipHelper.findWitnessSlice();
            // An unreachable witness settles the answer at once; the data slices are polled only
            // when the witness answers.
            if (!isNodeReachable(witnessSlice.getSliceIdentifier())) {
                response.setCaDegraded(true);
            } else {
                Set<String> dataSlices = membershipHelper.findDataSlices();
                // Degraded here means at least one data slice does not match the ONLINE status, as
                // judged by statusService.
                boolean isCaDegraded = !statusService.doSlicesMatchGivenStatus(dataSlices.toArray(new String[dataSlices.size()]),
                        Status.ONLINE);
                response.setCaDegraded(isCaDegraded);
            }
        }
        return response;
    }

    /**
     * Ping the matching slice for its role status and return true if it answered
     */
    private boolean isNodeReachable(String uuid) {
        // A null role status counts as unreachable, while an exception from the lookup passes
        // straight to the caller.
        RoleStatusResponse status = roleService.getRoleStatusByUUID(uuid);
        return status != null;
    }

    /**
     * Resolves the HA state once and reuses it for the degraded check, so the transition state is
     * read only once for both.
     */
    public HighAvailabilityResponse determineHighAvailabilityResponse() {
    	HighAvailabilityResponse response = new HighAvailabilityResponse();
    	HighAvailabilityState haState = determineHighAvailabilityState();
    	response.setHaState(haState);
        // The is_ha_degraded detail is added only for ENABLED; a disabled or transitioning cluster
        // returns the state alone.
        if( haState == HighAvailabilityState.ENABLED) {
            response.addDetail(HighAvailabilityResponse.DetailKey.is_ha_degraded, isHaDegraded(haState));
        }
    	return response;
    }

    private boolean isHaDegraded(HighAvailabilityState highAvailabilityState) {
        boolean isHaDegraded = false;
        // if HA is enabled and the cluster is online then HA can be in degraded state.
        if (HighAvailabilityState.ENABLED.equals(highAvailabilityState) && ClusterOnlineState.ONLINE.equals(casaClusterManager.getCluster().getOnlineState())) {
            // Call the check status and if there is any problem in the data node then HA
            // is in degraded state
            Set<String> dataSlices = membershipHelper.findDataSlices();
            // The whole set of data slices is checked in one status call, and one slice that is
            // not ONLINE makes HA count as degraded.
            isHaDegraded = !statusService.doSlicesMatchGivenStatus(dataSlices.toArray(new String[dataSlices.size()]),
                    Status.ONLINE);
        }
        return isHaDegraded;
    }

    private boolean isHaDegraded() {
        return isHaDegraded(determineHighAvailabilityState());
    }

    public boolean isRoleEnabled(Role role) {
        // Answers from the local node's role status only, through its enabled-roles set.
        RoleStatusResponse roleStatusResponse = roleService.doLocalRoleStatusRequest();
        return roleStatusResponse.getEnabled().isRoleEnabled(role);
    }

    /**
     * Estimates how many extra nodes and how much disk HA would need, from cluster-wide resource
     * and metric counts and from the disk sizes of the data nodes.
     */
    public HighAvailabilityCapacityResponse calculateExtraCapacityNeeded() {
        HighAvailabilityCapacityResponse haCapacityResponse = new HighAvailabilityCapacityResponse();
        int resourceCount = 0;
        int metricCount = 0;
        try {
            for (NodeStatCount nodeStatCount: nodeStatsService.getAllCountsCluster()) {
                for (StatCount statCount: nodeStatCount.getCounts()) {
                    // Counts from every node are summed by type, and intValue() narrows each count
                    // to int before adding. Count types other than RESOURCES and METRICS are
                    // ignored.
                    if (statCount.getCountType() == CountType.RESOURCES) {
                        resourceCount += statCount.getCount().intValue();
                    } else if (statCount.getCountType() == CountType.METRICS) {
                        metricCount += statCount.getCount().intValue();
                    }
                }
            }
            log.info("Resource count: {}, Metric count: {}", resourceCount, metricCount);
        } catch (CasaLocalizableException cle) {
            log.warn("Unable to get resource/metric counts from the suite-api. {}", cle.toString());
        }
        int numDataNodes = 0;
        long totalDiskspace = 0;
        long usableDiskspace = 0;
        // Each Diskspace entry counts as one data node, and its total and usable space are added
        // to the running sums.
        for (Diskspace diskspace: environmentRequirementService.retrieveClusterDataDiskspace()) {
            numDataNodes++;
            totalDiskspace += diskspace.getTotalSpace();
            usableDiskspace += diskspace.getUsableSpace();
        }
        // Dividing by 1073741824 (2^30) turns the summed sizes into the whole-GB figures the
        // message labels, truncating any remainder.
        log.info("Number of data nodes: {}, Total Diskspace: {} GB, Usable Diskspace: {} GB",
                numDataNodes, totalDiskspace/1073741824, usableDiskspace/1073741824);

        CapacityCalculation capacityCalculation = capacityCalculator.calculateCapacityNeeded(true,
                resourceCount, metricCount, numDataNodes, totalDiskspace, usableDiskspace);
        log.info("Calculation result: {}", capacityCalculation);

        // Required nodes minus current members, clamped at zero. For example, a calculation of 5
        // nodes with 3 members gives 2, and 2 nodes with 4 members gives -2, which becomes 0.
        int numNodesNeeded = capacityCalculation.getNumberOfNodes() - casaClusterManager.getClusterMembers().size();
        numNodesNeeded = numNodesNeeded < 0 ? 0 : numNodesNeeded;
        haCapacityResponse.setRequiredAdditionalNodes(numNodesNeeded);
        if (numNodesNeeded > 0) {
            // numNodesNeeded > 0 means getNumberOfNodes() is larger than the member count, so the
            // divisor is at least 1. For example, 1000 GB over 4 nodes gives 250 per new node.
            float requiredDiskGbPerNode = capacityCalculation.getDiskGb() / capacityCalculation.getNumberOfNodes();
            haCapacityResponse.setRequiredDiskGbPerNewNode(requiredDiskGbPerNode);
        }
        // New nodes may need more disk than the per-node share - use disk_new_nodes_gb if it is larger
        if (capacityCalculation.getDiskNewNodesGb() > haCapacityResponse.getRequiredDiskGbPerNewNode().floatValue()) {
            // For example, a 250 GB per-node share but a new-node figure of 300 gives 300.
            haCapacityResponse.setRequiredDiskGbPerNewNode(capacityCalculation.getDiskNewNodesGb());
        }
        // The extra disk for existing nodes is set whether or not any new node is needed.
        haCapacityResponse.setRequiredAdditionalDiskGbPerExistingNode(capacityCalculation.getDiskAdditionalExistingNodesGb());
        return haCapacityResponse;
    }

    /**
     * Runs a separate java process to size a cluster and parses its comma-separated key=value
     * output into a CapacityCalculation. Fields whose key is missing from the output keep their
     * defaults.
     */
    public CapacityCalculation calculateTotalCapacityNeeded(boolean isHaEnabled,
            NodeSize nodeSize, int resourceCount, int metricCount) {
        CapacityCalculation capacityCalculation = new CapacityCalculation();
        try {
            // Convert from number of resources, metrics to Thousands of resources,
            // Millions of metrics if needed.
            int resourceCountInThousands = resourceCount <= 0 ? 0 : resourceCount / 1000;
            int metricCountInMillions = metricCount <= 0 ? 0 : metricCount / 1000000;
            // The ALIVE_BASE system property is checked by AppConfigHelper.validatePath before it
            // is used to build the class path.
            String ALIVE_BASE = AppConfigHelper.validatePath(System.getProperty("ALIVE_BASE"));
            GeneralCommand generalCommand = new GeneralCommand("java");
            generalCommand.addArgument("-cp", ALIVE_BASE + "/common/lib/vcops-platform-1.0-SNAPSHOT.jar");
            generalCommand.addArgument("com.vmware.vcops.platform.utils.ClusterCapacilityCalculator");
            // The arguments go in a fixed order: HA flag as 1 or 0, the node size's string form,
            // resources in thousands, then metrics in millions.
            generalCommand.addArgument(isHaEnabled ? "1" : "0");
            generalCommand.addArgument("" + nodeSize);
            generalCommand.addArgument("" + resourceCountInThousands);
            generalCommand.addArgument("" + metricCountInMillions);

            String result = generalCommand.execute();
            log.debug("Parse the response from CapacityCalculator.main(): {}", result);
            // For example, the output "nodeNum=3,cpu=8,mem=32,iops=1500,disk=900" gives 3 nodes, 8
            // CPUs, 32 GB memory, 1500 IOPS and 900 GB disk. Unknown keys are skipped.
            StringTokenizer tokenizer = new StringTokenizer(result.trim(), ",");
            while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                // A token with no equals sign has no parts[1]; the resulting index error is a
                // RuntimeException and is wrapped below.
                String[] parts = token.split("=");
                if ("nodeNum".equals(parts[0])) {
                    capacityCalculation.setNumberOfNodes(Integer.parseInt(parts[1]));
                } else if ("cpu".equals(parts[0])) {
                    capacityCalculation.setNumberOfCpus(Integer.parseInt(parts[1]));
                } else if ("mem".equals(parts[0])) {
                    capacityCalculation.setMemoryGb(Long.parseLong(parts[1]));
                } else if ("iops".equals(parts[0])) {
                    capacityCalculation.setIops(Integer.parseInt(parts[1]));
                } else if ("disk".equals(parts[0])) {
                    // Keeps only the text before the first line break, so "disk=900\nextra" still
                    // parses as 900.
                    String diskValue = parts[1].split("\r?\n")[0]; // remove any line breaks
                    capacityCalculation.setDiskGb(Integer.parseInt(diskValue));
                }
            }
            log.info("Parsed capacity: {}", capacityCalculation);
        } catch (RuntimeException e) {
            throw new CasaException(e, "Capacity calculation failed to calculate capacity");
        }
        return capacityCalculation;
    }

    /*
     * Writes the cluster name as MY_LDUID to the local cis config and
     * pushes it to the other slices of the cluster.
     */
    public void clusterPushClusterNameToStats(String clusterName) {
        log.debug("Pushing the cluster name '{}' to Stats", clusterName);
        // The local file is updated first and outside the try, so its failure keeps its own
        // message and no remote slice is contacted.
        updateCloudInfrastructureConfigLocally(clusterName);
        log.debug("Entering push cluster name to Stats on the other nodes");
        try {
            // The local slice is recognised by its slice instance id, so only the other slices get
            // the PUT.
            String mySliceInstanceId = roleService.doLocalRoleStatusRequest().getSliceInstanceId();
            for (Slice slice : casaClusterManager.getCluster().getSlices().values()) {
                if (!slice.getSliceIdentifier().equals(mySliceInstanceId)) {
                    log.debug("Push cluster name to Stats on remote machine: {}, cluster name: '{}'",membershipHelper.getConnectAddress(slice),clusterName);
                    // The URL is formed for each slice's connect address, with the path exactly as
                    // written, leading double slash included.
                    String URI = webappInfo.formUrl(membershipHelper.getConnectAddress(slice), "//private/config/cluster/stats/clustername");
                    ClusterInfoRequest clusterInfoRequest = new ClusterInfoRequest();
                    clusterInfoRequest.setClusterName(clusterName);
                    log.debug("PUT request to {} \n {}", URI, clusterInfoRequest);
                    HttpHeaders headers = new HttpHeaders();
                    headers.setContentType(MediaType.APPLICATION_JSON);
                    HttpEntity<ClusterInfoRequest> entity = new HttpEntity<ClusterInfoRequest>(clusterInfoRequest, headers);
                    // PUTs run one after another, and the first failure stops the loop. Slices
                    // already reached keep the new name.
                    restTemplate.put(URI, entity);
                }
            }
        } catch (RuntimeException e) {
            throw new CasaException(e, "Pushing the cluster name to stats failed.");
        }
    }

    /**
     * Writes a cluster name, first converted by hostnameUtil to a valid hostname, into the
     * MY_LDUID line and the first hosts entry.
     */
    public void updateCloudInfrastructureConfigLocally(String clusterNameParm) {
        String clusterName = clusterNameParm;
    	try {
            // A null or empty name only logs an error; the file is left untouched and nothing is
            // thrown.
            if (clusterName != null && clusterName.length() > 0) {
                 clusterName = hostnameUtil.toValidHostname(clusterName);
                 log.debug("Pushing the cluster name '{}' to stats", clusterName);
                 Path cisConfigFile = Paths.get(statsCloudInfrastructureServiceConfigFilePath);
                 // Locking on this instance serialises the read, modify and write here, so two
                 // calls in this process cannot interleave their writes.
                 synchronized (this) {
                     String content = new String(Files.readAllBytes(cisConfigFile), StandardCharsets.UTF_8);
                     // The MY_LDUID line is replaced up to its end. For example, "MY_LDUID = old"
                     // becomes "MY_LDUID=name".
                     content = content.replaceFirst("MY_LDUID\\s*=\\s*.*", "MY_LDUID=" + clusterName);
                     // Both groups are lazy, so only the text up to the first comma is replaced.
                     // For example, "hosts=a,b,c" becomes "hosts=name,b,c". A hosts line with no
                     // comma does not match and is left unchanged.
                     content = content.replaceFirst("hosts=(.*?),(.*?)", "hosts="+clusterName+",$2");
                     Files.write(cisConfigFile, content.getBytes(StandardCharsets.UTF_8));
                 }
                 log.info("Updated cis config MY_LDUID to: " + clusterName);
            } else {
                log.error("No cluster name found, LDUID has not been set");
            }
        } catch (IOException e) {
            // Only IO errors are wrapped, and the message carries the name after hostname
            // conversion.
            throw new CasaException(e, "FAILED_TO_UPDATE_CIS_CONFIG; clusterName=" + clusterName);
        }
    }

    /**
     * Update or create a platform properties file with the slice friendly name property.
     */
    protected void updateSliceFriendlyName(String platformSliceNameFile, String sliceName) {
        // A null or empty name only logs and returns, so neither creating nor rewriting the file
        // happens.
        if (sliceName != null && !sliceName.isEmpty()) {
            log.debug("Pushing the slice name: {} to stats", sliceName);
            Properties props = new Properties(); //platform properties
            File file = new File(platformSliceNameFile);
            if(file.exists()) {
                try(FileReader propFileReader = new FileReader(file)) {
                    // Loading the existing file keeps its other properties, such as debugMode,
                    // when the file is written back.
                    props.load(propFileReader); //read in existing slice props
                } catch (IOException e) {
                    throw new CasaException(e, "failed to read remote collector friendly name; platformSliceNameFile=" + platformSliceNameFile +", sliceName=" + sliceName);
                }
            } else {
                log.info("slice platform file: {} does not exist, do not load values", platformSliceNameFile);
                // A new file starts with debugMode=false as well as the slice name.
                props.put("debugMode", "false"); //debug mode is off by default
            }
            //Add the sliceName, this overrides any existing sliceName
            props.put("sliceName", sliceName);
            // The whole file is rewritten. Properties.store adds its own timestamp comment, and
            // any comments in the old file are lost because load() drops them.
            try(FileWriter propFileWriter = new FileWriter(file)) {
                props.store(propFileWriter, ""); //overwrite existing file
            } catch (IOException e) {
                throw new CasaException(e, "Failed to update remote collector friendly name; platformSliceNameFile=" + platformSliceNameFile +", sliceName=" + sliceName);
            }
            //Success
            log.info("Updated platform slice properties sliceName to: {}", sliceName);
        } else {
            log.info("No slice name found, do not update platform slice properties file");
        }
    }

    /**
     * Determine if the slice name has already been set in the platform properties file
     */
    protected boolean isSliceFriendlyNameAlreadySet(String platformSliceNameFile, String sliceName) {
        try {
            File file = new File(platformSliceNameFile);
            if(!file.exists()) {
                log.debug("The slice platform file: {} does not exist", platformSliceNameFile);
            } else {
                //load up the current slice name
                Properties props = new Properties();
                try(FileReader propFileReader = new FileReader(file)) {
                    props.load(propFileReader);
                } catch (IOException e) {
                    throw new CasaException(e, "Failed to read remote collector friendly name; platformSliceNameFile=" + platformSliceNameFile +", sliceName=" + sliceName);
                }

                String currentSliceName = props.getProperty("sliceName");
                log.debug("Current slice name: {}", currentSliceName);

                //Do the current and new match? if so do nothing and return true
                if (sliceName.equals(currentSliceName)) {
                    log.debug("The slice name {} is already set", sliceName);
                    return true;
                }
            }
        } catch (Exception e) {
            throw new CasaException("Unable to get_slice friendly name; platformSliceNameFile=" + platformSliceNameFile +", sliceName=" + sliceName);
        }
        log.debug("The slice name needs to be updated");
        return false;
    }

    /**
     * Pushes this slice's friendly name to Stats
     */
    public void manuallyPushFriendlyNodeNameToStats(String sliceName) {
        //get property location
        String platformSliceNameFile = statsSlicePlatformNameFilePath.replace("{slice_uuid}", roleService.doLocalRoleStatusRequest().getSliceInstanceId());

        //Do we need to do anything? Avoid taking the slice offline if the name is already set
        if(!isSliceFriendlyNameAlreadySet(platformSliceNameFile, sliceName)) {

            //Should we bring the slice offline?
            boolean bringSliceOnline = false;
            // The ONLINE_STATE value is compared case-insensitively with "true"; the slice is
            // taken offline only in that case.
            if(roleState.getValue(RoleState.PropertyName.ONLINE_STATE).equalsIgnoreCase("true")) {
                log.info("Cluster is online, bring slice back online");
                bringSliceOnline = true;
                onlineStateService.takeSliceOfflineLocally(new OnlineStateChangeRequest().setOnlineStateReason("appconfig.slice.push_slice_name"));
            } else {
                log.info("Cluster is offline, do not bring slice back online");
            }

            //Update / Create slice friendly name file
            try {
                // The finally block brings the slice back online even when the update throws, but
                // only if this call took it offline.
                updateSliceFriendlyName(platformSliceNameFile, sliceName);
            } finally {
                //Bring the slice back online if it was online before
                if(bringSliceOnline) {
                    onlineStateService.putSliceOnlineLocally("");
                }
            }
        } else {
            log.info("The slice friendly name: {} is already set, do not reset it", sliceName);
        }
    }

    /*
     * Pushes all of the slice friendly names to Stats by forwarding
     * a rename request to each named slice.
     * When the cluster has no slices (e.g. at bootstrap) this is skipped.
     */
    public void clusterPushSliceNodeNamesToStats() {
        log.info("Start to push the slice friendly names to Stats");
        // A null slice map, for example at bootstrap, returns without contacting any slice; an
        // empty map simply loops zero times.
        if(null==casaClusterManager.getCluster().getSlices()) {
            log.info("Slices is null do not attempt to push names to Stats");
            return;
        }
        for (Slice slice : casaClusterManager.getCluster().getSlices().values()) {
            // Only slices with a non-empty name are contacted, and each gets its own name in the
            // request body.
            if(slice.getSliceName()!=null && !slice.getSliceName().isEmpty()) {
                log.info("Slice: {}-{} do attempt to push name to Stats", membershipHelper.getConnectAddress(slice), slice.getSliceIdentifier());
                try {
                    //generate the remote uri to update the slices friendly name
                    URI uri = new URI(webappInfo.formUrl(membershipHelper.getConnectAddress(slice), "/config/slice/friendlyname"));
                    log.debug("Forwarding request to: {}", uri);
                    //Construct the request
                    SliceRenameRequest sliceRenameRequest = new SliceRenameRequest();
                    sliceRenameRequest.setSliceName(slice.getSliceName());
                    //Call the endpoint on the remote slice to update stats
                    restTemplate.put(uri, sliceRenameRequest);

                } catch (Exception e) {
                    throw new CasaException(e, "Push Slice name error forwarding request");
                }
            } else {
                log.info("Slice: {}-{} does not contain a name, do not attempt to push name to Stats", membershipHelper.getConnectAddress(slice), slice.getSliceIdentifier());
            }
        }
    }

    /*
     * Pushes the friendly name of every named, non remote collector slice to Stats using the rename node call
     */
    public void clusterPushSliceFriendlyNodeNamesToStats(){
        try {
            log.debug("Pushing the slice friendly name to Stats");
            // These are the addresses that are not remote collectors; each named slice is checked
            // against them by its ipAddress field.
            Set<String> nonRemoteCollectorMembers = membershipHelper.findNonRemoteCollectorSlices();
            for (Slice slice : casaClusterManager.getCluster().getSlices().values()) {
                if(slice.getSliceName()!=null && !slice.getSliceName().equals("")) {
                    if(nonRemoteCollectorMembers.contains(slice.ipAddress)) {
                        log.debug("Push slice friendly name '{}' to Stats for machine: {} with the UUID: {}",slice.getSliceName(),membershipHelper.getConnectAddress(slice),slice.getSliceIdentifier());
                        // The rename goes through the suite API, keyed by the slice identifier,
                        // instead of through an HTTP call to the slice.
                        suiteApiInternalService.putRenameNode(slice.getSliceIdentifier(), slice.getSliceName());
                    } else {
                        log.info("Slice: {}-{} is a remote collector, do not attempt to push name to Stats", membershipHelper.getConnectAddress(slice), slice.getSliceIdentifier());
                    }
                } else {
                    log.info("Slice: {}-{} does not contain a name, do not attempt to push name to Stats", membershipHelper.getConnectAddress(slice), slice.getSliceIdentifier());
                }
            }
        } catch (CasaSuiteApiException | RuntimeException e) {
            throw new CasaException(e, "Slice failed to push slice friendly name to stats");
        }
    }

    /**
     * Sets serversCount to the number of data slices, leaving out slices still in the ADDING
     * state, and pushes it to every member. A push failure is only logged.
     */
    public void updateGemfireServerCount() {
        Set<String> dataSlices = membershipHelper.findDataSlices();
        ApplicationGemFireConfig applicationGemFireConfig;
        try {
            // A local read failure is logged and replaced by an empty config, whose old count is
            // then used only in the log line.
            applicationGemFireConfig = retrieveGemFireConfigLocally();
        } catch (RuntimeException e) {
            log.info("Could not retrieve local gemfire configuration: {}", e.toString());
            applicationGemFireConfig = new ApplicationGemFireConfig();
        }
        // Look for any data slices, that are still in the ADDING state, remove them
        // and don't include them in the server count
        for (Slice slice : getCasaClusterManager().getCluster().getSlices().values()) {
            if (SliceMembershipState.ADDING.equals(slice.getMembershipState())) {
                log
                        .info(
                                "Slice {} at {} is still being added and will not be included in the gemfire server count.",
                                slice.getSliceName(), membershipHelper.getConnectAddress(slice));
                // Removal matches on the connect address string. For example, 3 data slices with 1
                // still ADDING gives a count of 2.
                dataSlices.remove(membershipHelper.getConnectAddress(slice));
            }
        }
        log.debug("Identified data node addresses: {}", StringUtils.join(dataSlices, ", "));
        log.info("Update gemfire.properties serversCount from {} to {}.", applicationGemFireConfig
                .getServersCount(), dataSlices.size());
        // The loaded config object is reused, so any other values it holds go out with the
        // request.
        applicationGemFireConfig.setServersCount(dataSlices.size());
        try {
            updateGemFireConfigClusterWide(applicationGemFireConfig);
        } catch (CasaException e) {
            log.warn("Unable to update Gemfire configuration on all slices: {}", e.toString());
            log.info("", e);
        }
    }

    public String getUiRedirectIndexFile() {
        return uiRedirectIndexFile;
    }

    @Required
    public AppConfigService setUiRedirectIndexFile(String uiRedirectIndexFile) {
        this.uiRedirectIndexFile = uiRedirectIndexFile;
        return this;
    }

    public String getRedirectFolder() {
        return redirectFolder;
    }

    @Required
    public AppConfigService setRedirectFolder(String redirectFolder) {
        this.redirectFolder = redirectFolder;
        return this;
    }

    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    @Required
    public AppConfigService setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
        return this;
    }

    public WebappInfo getWebappInfo() {
        return webappInfo;
    }

    @Required
    public AppConfigService setWebappInfo(WebappInfo webappInfo) {
        this.webappInfo = webappInfo;
        return this;
    }

    public CasaClusterManager getCasaClusterManager() {
        return casaClusterManager;
    }

    @Required
    public AppConfigService setCasaClusterManager(CasaClusterManager casaClusterManager) {
        this.casaClusterManager = casaClusterManager;
        return this;
    }

    public HttpMapFunctionConfig getHttpMapFunctionConfig() {
        return httpMapFunctionConfig;
    }

    @Required
    public AppConfigService setHttpMapFunctionConfig(HttpMapFunctionConfig httpMapFunctionConfig) {
        this.httpMapFunctionConfig = httpMapFunctionConfig;
        return this;
    }

    public MembershipHelper getMembershipHelper() {
        return membershipHelper;
    }

    @Required
    public AppConfigService setMembershipHelper(MembershipHelper membershipHelper) {
        this.membershipHelper = membershipHelper;
        return this;
    }

    public String getGemFireConfigFilePath() {
        return gemFireConfigFilePath;
    }

    @Required
    public AppConfigService setGemFireConfigFilePath(String gemFireConfigFilePath) {
        this.gemFireConfigFilePath = gemFireConfigFilePath;
        return this;
    }

    public RoleService getRoleService() {
        return roleService;
    }

    @Required
    public AppConfigService setRoleService(RoleService roleService) {
        this.roleService = roleService;
        return this;
    }

    public NtpClusterService getNtpClusterService() {
        return ntpClusterService;
    }

    @Required
    public AppConfigService setNtpClusterService(NtpClusterService ntpClusterService) {
        this.ntpClusterService = ntpClusterService;
        return this;
    }

    public NodeStatsService getNodeStatsService() {
        return nodeStatsService;
    }

    @Required
    public AppConfigService setNodeStatsService(NodeStatsService nodeStatsService) {
        this.nodeStatsService = nodeStatsService;
        return this;
    }

    public SuiteApiInternalService getSuiteApiInternalService() {
        return suiteApiInternalService;
    }

    @Required
    public AppConfigService setSuiteApiInternalService(SuiteApiInternalService suiteApiInternalService) {
        this.suiteApiInternalService = suiteApiInternalService;
        return this;
    }

    public ClusterService getClusterService() {
        return clusterService;
    }

    @Required
    public AppConfigService setClusterService(ClusterService clusterService) {
        this.clusterService = clusterService;
        return this;
    }

    public String getStatsCloudInfrastructureServiceConfigFilePath() {
        return statsCloudInfrastructureServiceConfigFilePath;
    }

    @Required
    public AppConfigService setStatsCloudInfrastructureServiceConfigFilePath(String statsCloudInfrastructureServiceConfigFilePath) {
        this.statsCloudInfrastructureServiceConfigFilePath = statsCloudInfrastructureServiceConfigFilePath;
        return this;
    }

    public OnlineStateService getOnlineStateService() {
        return onlineStateService;
    }

    @Required
    public AppConfigService setOnlineStateService(OnlineStateService onlineStateService) {
        this.onlineStateService = onlineStateService;
        return this;
    }

    public StatusService getStatusService() {
        return statusService;
    }

    @Required
    public AppConfigService setStatusService(StatusService statusService) {
        this.statusService = statusService;
        return this;
    }

    public String getStatsSlicePlatformNameFilePath() {
        return statsSlicePlatformNameFilePath;
    }

    @Required
    public AppConfigService setStatsSlicePlatformNameFilePath(String statsSlicePlatformNameFilePath) {
        this.statsSlicePlatformNameFilePath = statsSlicePlatformNameFilePath;
        return this;
    }

    public RoleState getRoleState() {
        return roleState;
    }

    @Required
    public AppConfigService setRoleState(RoleState roleState) {
        this.roleState = roleState;
        return this;
    }

    public SuiteProps getSuiteProps() {
        return suiteProps;
    }

    @Required
    public AppConfigService setSuiteProps(SuiteProps suiteProps) {
        this.suiteProps = suiteProps;
        return this;
    }

    public CertificateService getCertificateService() {
        return certificateService;
    }

    @Required
    public AppConfigService setCertificateService(CertificateService certificateService) {
        this.certificateService = certificateService;
        return this;
    }

    public CapacityCalculator getCapacityCalculator() {
        return capacityCalculator;
    }

    @Required
    public AppConfigService setCapacityCalculator(CapacityCalculator capacityCalculator) {
        this.capacityCalculator = capacityCalculator;
        return this;
    }

    public Executor getExecutor() {
        return executor;
    }

    /**
     * Must be set before either asynchronous HA method runs, because both hand their work to it.
     */
    @Required
    public AppConfigService setExecutor(Executor executor) {
        this.executor = executor;
        return this;
    }

    public EnvironmentRequirementService getEnvironmentRequirementService() {
        return environmentRequirementService;
    }

    @Required
    public AppConfigService setEnvironmentRequirementService(EnvironmentRequirementService environmentRequirementService) {
        this.environmentRequirementService = environmentRequirementService;
        return this;
    }

    public HostnameUtil getHostnameUtil() {
		return hostnameUtil;
	}

    @Required
	public AppConfigService setHostnameUtil(HostnameUtil hostnameUtil) {
		this.hostnameUtil = hostnameUtil;
		return this;
	}

    public SystemFunction getSystemFunction() {
        return systemFunction;
    }

	/**
	 * Unlike the other setters, this one returns void, so it cannot be chained.
	 */
	@Required
    public void setSystemFunction(SystemFunction systemFunction) {
        this.systemFunction = systemFunction;
    }

	public void setCassandraService(CassandraService cassandraService) {
		this.cassandraService = cassandraService;
	}

	public CassandraService getCassandraService() {
		return cassandraService;
	}

}
