package com.vmware.vcops.adminui.service;

import com.vmware.vcops.adminui.model.casa.InstallationState;
import com.vmware.vcops.adminui.util.SpringBeanFactory;
import com.vmware.vcops.adminui.util.web.CasaAuthenticatingRestTemplate;
import com.vmware.vcops.ui.util.wizard.InitialSetupWizardDto;
import com.vmware.vcops.ui.util.wizard.InitialSetupWizardDto.DeploymentStep.Status;
import com.vmware.vcops.util.admin.HTTPSRequester;
import com.vmware.vcops.util.admin.cluster.ClusterManagement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Works out the deployment step status shown by the setup wizard from two sources: the wizard's
 * own status and the cluster installation state.
 */
@Component
public class InstallationStateService {
    private final Logger log = LoggerFactory.getLogger(this.getClass());
    @Value("#{appProperties.casaBaseUrl}")
    private String casaBaseUrl;
    private String casaDocumentPath = "/deployment/cluster/installationstate";
    @Autowired
    CasaAuthenticatingRestTemplate restTemplate;
    @Autowired
    SpringBeanFactory springBeanFactory;

    public InitialSetupWizardDto.DeploymentStep.Status getDeploymentStatus() {
        return determineDeploymentStatus(getInstallationState());
    }

    /**
     * Returns null on any non-200 code or a missing body. valueOf throws IllegalArgumentException
     * when the unquoted text matches no InstallationState constant.
     */
    InstallationState getInstallationState() {
        String url = casaBaseUrl + casaDocumentPath;
        HTTPSRequester.HTTPSResponse response = HTTPSRequester.doHttpGet(url);
        String respString = response.responseString;
        if (response.responseCode == 200 && respString != null) {
            // the resp string comes back with quotes around it and thats the
            // ENUM name. gotta strip off the quotes before doing the
            // lookup
            return InstallationState.valueOf(respString.replace("\"", ""));
        } else {
            log.error("Error getting {} {}", url, response.responseCode);
            return null;
        }
    }

    /**
     * Precedence is as follows. AwaitingRestart from the wizard always wins. Next comes a
     * recognised installation state. Otherwise the wizard's status is used, or NotConfigured when
     * there is no wizard bean.
     */
    InitialSetupWizardDto.DeploymentStep.Status determineDeploymentStatus(InstallationState installationState) {
        // the casa.installationstate tells us if the config is DONE,
        // CONFIGURING or EXPANDING.

        // If config is not in DONE state, then we are:
        // NotConfigured - for initial config or clean slate cluster
        // Configuring - for when the cluster is 'busy' being deployed
        // Expanding - for busy and expanding the cluster

        Status status = Status.NotConfigured;

        InitialSetupWizardDto initialSetupWizardDto = createInitialSetupWizardDtoInstance();
        if (initialSetupWizardDto != null) {
            status = initialSetupWizardDto.getDeploymentStatus();
        }

        if (status == Status.AwaitingRestart) {
            // if were marked as waiting for restart, then leave it that way
            // and return
            return status;
        }

        if (installationState != null) {
            // The two enums are different types, so they are matched by name, ignoring case.
            if (installationState.toString().equalsIgnoreCase(ClusterManagement.InstallationState.DONE.toString())) {
                return Status.Configured;
            } else if (installationState.toString().equalsIgnoreCase(ClusterManagement.InstallationState.EXPANDING.toString())) {
                return Status.Expanding;
            } else if (installationState.toString().equalsIgnoreCase(ClusterManagement.InstallationState.CONFIGURING.toString())) {
                return Status.Configuring;
            }
        }

        return status;
    }

    /**
     * May return null. The caller then falls back to NotConfigured.
     */
    InitialSetupWizardDto createInitialSetupWizardDtoInstance() {
        return SpringBeanFactory.getBean(InitialSetupWizardDto.class);
    }
}
