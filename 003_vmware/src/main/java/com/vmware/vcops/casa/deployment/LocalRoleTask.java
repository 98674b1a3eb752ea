package com.vmware.vcops.casa.deployment;

import com.vmware.vcops.casa.deployment.cluster.ClusterEnrollManager;
import com.vmware.vcops.casa.deployment.cluster.ClusterService;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.security.CasaAdminUserUtils;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.casa.support.function.SystemFunction;
import com.vmware.vcops.casa.support.subprocess.GeneralCommand;
import com.vmware.vcops.casa.support.subprocess.GeneralCommandFactory;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.client.RestTemplate;

/**
 * Task to apply a role request on the local slice
 */
public class LocalRoleTask implements RoleTask {
    RoleRequest roleRequest;
    WebappInfo webappInfo;
    ClusterService clusterService;
    GeneralCommandFactory generalCommandFactory;
    RestTemplate restTemplate;
    CasaAdminUserUtils adminUserUtils;
    CasaClusterManager casaClusterManager;
    ClusterEnrollManager clusterEnrollManager;
    SystemFunction systemFunction;

    /**
     * Path of script to run for configuring role(s)
     */
    String configureRolesScriptPath;

    /**
     * Role task argument for python script indicating slice action
     */
    final String ACTION_ARG = "--action=configureRoles";
    /**
     * Role task argument for python script indicating slice is/not be data node
     */
    String dataRoleArg;
    /**
     * Role task argument for python script indicating slice is/not be admin node
     */
    String adminRoleArg;
     /**
     * Role task argument for python script indicating slice is/not be ui node
     */
    String uiRoleArg;
     /**
     * Role task argument for python script indicating slice is/not be replica node
     */
    String replicaRoleArg;
     /**
     * Role task argument for python script indicating slice is/not be remote collector node
     */
    String collectorRoleArg;
     /**
     * Role task argument for python script indicating slice is/not be witness node
     */
    String witnessRoleArg;

    /**
     * Role task argument for python script indicating whether to use HTTPS only
     */
    String useHTTPSOnlyArg;
    /**
     * Role task argument for python script indicating admin slice address
     */
    String adminAddrArg;
    /**
     * Role task argument for python script indicating whether slice is ha enabled
     */
    String haEnabledArg;
    /**
     * Slice address for cluster member
     */
    String sliceAddress;
    /**
     * Slice address for admin node
     */
    String adminSliceAddress;

    /**
     * user id given by the admin node
     */
    String adminUserArg;

    /**
     * password given by the admin node
     */
    String adminPasswordArg;

    /**
     * ssl thumbprint for the admin node
     */
    String adminThumbprintArg;

    Logger log = LoggerFactory.getLogger(LocalRoleTask.class);

    private LocalRoleTask(RoleRequest request) {
        this.roleRequest = request;
    }

    /**
     * parses roleRequest for script's command-line arguments
     */
    protected void parseRequest() {
        Collection<Role> roles = roleRequest.getSlice_roles();

        if (roles != null) {
            // default all roles to false
            adminRoleArg = "--admin=false";
            dataRoleArg = "--data=false";
            uiRoleArg = "--ui=false";
            replicaRoleArg = "--replica=false";
            collectorRoleArg = "--remoteCollector=false";
            witnessRoleArg = "--witness=false";
            useHTTPSOnlyArg = "--useHTTPSOnly=false";

            for (Role role : roles) {
                switch (role) {
                    case ADMIN:
                        adminRoleArg = "--admin=true";
                        break;
                    case DATA:
                        dataRoleArg = "--data=true";
                        break;
                    case UI:
                        uiRoleArg = "--ui=true";
                        break;
                    case REPLICA:
                        replicaRoleArg = "--replica=true";
                        break;
                    case REMOTE_COLLECTOR:
                        collectorRoleArg = "--remoteCollector=true";
                        break;
                    case ONE_WAY_REMOTE_COLLECTOR:
                        collectorRoleArg = "--remoteCollector=true";
                        useHTTPSOnlyArg = "--useHTTPSOnly=true";
                        break;
                    case WITNESS:
                        witnessRoleArg = "--witness=true";
                        break;
                    default:
                        break;
                }
            }
        }

        if (roleRequest.getAdmin_slice() != null) {
            String[] adminSlices = StringUtils.split(roleRequest.getAdmin_slice(), ",");
            for (int i = 0; i < adminSlices.length; i++) {
                adminSlices[i] = getSystemFunction().getAddressForIp(adminSlices[i]);
            }
            adminSliceAddress = StringUtils.join(adminSlices, ",");
            adminAddrArg = "--adminCS=" + adminSliceAddress;
        }

        sliceAddress = roleRequest.getSlice_address();

        if (roleRequest.getIs_ha_enabled() != null) {
            haEnabledArg = "--enableHA=" + roleRequest.getIs_ha_enabled();
        }

        if (roleRequest.getUserId() != null) {
            adminUserArg = "--enrollUser=" + roleRequest.getUserId();
            adminPasswordArg = roleRequest.getPassword();
        }

        if (roleRequest.getSharedSecret() != null) {
            adminPasswordArg = roleRequest.getSharedSecret();
        }

        if (roleRequest.getMasterThumbprint() != null) {
            adminThumbprintArg = "--enrollThumbprint=" + roleRequest.getMasterThumbprint();
        }
    }

    /**
     * Parses request and executes the role-configuration command with requested configurations,
     * logging a non-zero exit code
     */
    @Override
    public void run() {
        parseRequest();

        try {
            int exitVal = runConfigureRoles();

            if (exitVal != 0) {
                log.error("vcopsConfigureRoles.py return value: {}", exitVal);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new CasaException(e);
        }
    }

    public int runConfigureRoles() {
        log.debug("Building up slice deployment/configuration command");
        boolean isMemberBefore = casaClusterManager.isLocalSliceInCluster();
        GeneralCommand command = generalCommandFactory.createPython3Command(configureRolesScriptPath);

        List<String> arguments = new ArrayList<>();
        arguments.add(ACTION_ARG);
        arguments.add(adminAddrArg);
        arguments.add(haEnabledArg);
        arguments.add(adminRoleArg);
        arguments.add(dataRoleArg);
        arguments.add(uiRoleArg);
        arguments.add(replicaRoleArg);
        arguments.add(collectorRoleArg);
        arguments.add(witnessRoleArg);
        arguments.add(useHTTPSOnlyArg);
        arguments.add(adminUserArg);
        arguments.add(adminThumbprintArg);

        // Drop arguments that were never set
        arguments.removeAll(Collections.singleton(null));
        arguments.removeAll(Collections.singleton(""));

        // execute command with arguments, sensitive info passed via stdin
        command.addArguments(arguments).execute(adminPasswordArg);

        int commandResultCode = command.getExitCode();
        boolean isMemberAfter = casaClusterManager.isLocalSliceInCluster();

        if ((0 == commandResultCode) && !isMemberBefore && isMemberAfter) {
            // must be joining cluster for first time, notify management
            clusterEnrollManager.postJoinTasks();
        }

        return commandResultCode;
    }

    public static LocalRoleTask newInstance(RoleRequest request) {
        return new LocalRoleTask(request);
    }

    public String getConfigureRolesScriptPath() {
        return configureRolesScriptPath;
    }

    public CasaClusterManager getCasaClusterManager() {
        return casaClusterManager;
    }

    public LocalRoleTask setCasaClusterManager(CasaClusterManager casaClusterManager) {
        this.casaClusterManager = casaClusterManager;
        return this;
    }

    public WebappInfo getWebappInfo() {
        return webappInfo;
    }

    public LocalRoleTask setWebappInfo(WebappInfo webappInfo) {
        this.webappInfo = webappInfo;
        return this;
    }

    public void setConfigureRolesScriptPath(String configureRolesScriptPath) {
        this.configureRolesScriptPath = configureRolesScriptPath;
    }

    public ClusterService getClusterService() {
        return clusterService;
    }

    public void setClusterService(ClusterService clusterService) {
        this.clusterService = clusterService;
    }

    public GeneralCommandFactory getGeneralCommandFactory() {
        return generalCommandFactory;
    }

    public void setGeneralCommandFactory(GeneralCommandFactory generalCommandFactory) {
        this.generalCommandFactory = generalCommandFactory;
    }

    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    public CasaAdminUserUtils getAdminUserUtils() {
        return adminUserUtils;
    }

    public void setAdminUserUtils(CasaAdminUserUtils adminUserUtils) {
        this.adminUserUtils = adminUserUtils;
    }

    public ClusterEnrollManager getClusterEnrollManager() {
        return clusterEnrollManager;
    }

    public void setClusterEnrollManager(ClusterEnrollManager clusterEnrollManager) {
        this.clusterEnrollManager = clusterEnrollManager;
    }

    public SystemFunction getSystemFunction() {
        if (systemFunction == null) {
            systemFunction = new SystemFunction();
        }

        return systemFunction;
    }

    public void setSystemFunction(SystemFunction systemFunction) {
        this.systemFunction = systemFunction;
    }
}
