/*
 * Runs the one admin-UI client call named by the first argument against a running CaSA and prints
 * what comes back. main first builds the Spring context through context(), because the deployment
 * and upload commands take their services from it as beans. It then takes the
 * StatusAndTroubleshootingInfo instance that the info, wizard and button commands share. Each case
 * reads its further arguments by position. A command that returns normally ends in System.exit(0).
 */
package com.vmware.vcops.util.admin;

import com.vmware.vcops.adminui.AdminUIConfig;
import com.vmware.vcops.adminui.service.InstallationStateService;
import com.vmware.vcops.adminui.service.PakUploadService;
import com.vmware.vcops.casa.CaSARequester;
import com.vmware.vcops.casa.SliceBuildInfo;
import com.vmware.vcops.ui.util.wizard.InitialSetupWizardDto;
import com.vmware.vcops.ui.util.wizard.InitialSetupWizardDto.DeploymentStep;
import com.vmware.vcops.ui.util.wizard.InitialSetupWizardDto.NewInstallationWizardDto;
import com.vmware.vcops.ui.util.wizard.StatusAndTroubleshootingInfo;
import com.vmware.vcops.ui.util.wizard.StatusAndTroubleshootingInfo.ClusterOverallStatus;
import com.vmware.vcops.util.admin.cluster.ClusterManagement;
import com.vmware.vcops.util.admin.log.LogManagement;
import com.vmware.vcops.util.admin.migration.MigrationManagement;
import com.vmware.vcops.util.admin.migration.MigrationResourceDTO;
import com.vmware.vcops.util.admin.solution.SolutionInstallProgressDTO;
import com.vmware.vcops.util.admin.solution.SolutionManagement;
import com.vmware.vcops.util.admin.support.SupportManagement;
import com.vmware.vcops.util.result.ResultUIBase;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;

/**
 * Calls the CaSA clients of the admin UI (002) and of 006 against a running CaSA, as their callers
 * do, and prints what each gives back. The node's settings are system properties, as the admin UI
 * start sets them (README). Commands: info; wizard PASSWORD CLUSTER_NAME (the new installation
 * setup wizard); bundle SLICE_UUID; logs TYPE [FILE to empty]; upload PAK_FILE (PakUploadService,
 * as the upload page); button (starts the cluster, takes it offline or brings it online, as its button does);
 * migration (suite-api's migration calls).
 */
public class CasaClientsExample {

    /**
     * The command is args[0]. With no arguments at all, the switch throws only after the Spring
     * context has been built.
     */
    public static void main(String[] args) throws Exception {
        // the admin UI's configuration first, as its start: it sets the web folder of the wizard's file
        AnnotationConfigWebApplicationContext context = context();
        // The info, wizard and button commands all go through this one reference, so deploy,
        // setOnlineStatus and the status reads act on the same object.
        StatusAndTroubleshootingInfo status = StatusAndTroubleshootingInfo.getInstance();
        switch (args[0]) {
        case "info":
            // Two direct CaSA reads: the slice's build and release numbers, then the gateway FQDN
            // of the connectivity info.
            SliceBuildInfo build = CaSARequester.requestSliceBuildInfo();
            System.out.println("slice build (006): " + build.getBuildNumber() + " " + build.getReleaseNumber());
            System.out.println("connectivity (006): " + CaSARequester.requestConnectivityInfo().getGatewayFqdn());
            ClusterManagement.ClusterInfo info = ClusterManagement.getFullClusterInfo().getDto();
            // The reason is printed in quotes, so an empty reason still shows as ''.
            System.out.println("cluster: " + info.clusterName + ", HA " + info.haState + ", " + info.state + ", reason '" + info.reason + "'");
            ClusterOverallStatus overall = status.getClusterOverallStatus().getDto();
            // The label and the enabled flag are what the cluster button shows; the button command
            // below acts on the same label.
            System.out.println("status: " + overall.clusterStatus + ", button " + overall.clusterButtonStatus
                    + (overall.isClusterButtonEnabled ? " (enabled)" : " (disabled)"));
            // The deployment status comes from the Spring bean, which is why the context must
            // exist before the switch.
            System.out.println("deployment: " + context.getBean(InstallationStateService.class).getDeploymentStatus());
            SolutionInstallProgressDTO progress = SolutionManagement.getSolutionInstallProgress().getDto();
            // Prints the operation name and its step counter as, for example, step 2 of 5.
            System.out.println("pak activity: '" + progress.getOperationName() + "' step " + progress.getCurrentStep() + " of " + progress.getTotalStepCount());
            break;
        case "wizard":
            // The wizard gets the fixed user admin, the password from args[1] and the cluster name
            // from args[2].
            NewInstallationWizardDto wizard = new NewInstallationWizardDto();
            wizard.setUsername("admin");
            wizard.setPassword(args[1]);
            wizard.setDeploymentName(args[2]);
            // The outcome is read back from the wizard's saved file, not from a return value.
            status.deploy(wizard);
            InitialSetupWizardDto saved;
            // Reloads the saved file once a second for as long as its status stays Running; there
            // is no time limit on the wait.
            while ((saved = InitialSetupWizardDto.loadFromFile()).getDeploymentStatus() == DeploymentStep.Status.Running) {
                Thread.sleep(1000);
            }
            System.out.println("wizard: " + saved.getDeploymentStatus());
            // Each step is printed with its status, then every CaSA error key followed by its
            // bracketed arguments on the same line.
            for (DeploymentStep step : saved.getSteps()) {
                System.out.print("step " + step.getKind() + ": " + step.getStatus());
                step.getCasaErrorMessages().forEach(m -> System.out.print(" " + m.getKey() + Arrays.toString(m.getArgs())));
                System.out.println();
            }
            break;
        case "bundle":
            // false asks for a LIGHT bundle (SupportManagementTest checks this) for the single
            // slice in args[1]; only the result status is printed.
            System.out.println("create: " + SupportManagement.createSupportBundle(new String[] { args[1] }, false).getResultStatus());
            // Waits five seconds before the list is read; the bundle status printed is whatever
            // CaSA reports at that moment.
            Thread.sleep(5000);
            // The map's keys are bundles and its values their file lists, so each line shows a
            // timestamp, a status and a file count.
            SupportManagement.getSupportBundleList().getDtoMap().forEach((bundle, files) ->
                    System.out.println("bundle " + bundle.getTimestamp() + ": " + bundle.getBundleStatus() + ", " + files.size() + " file(s)"));
            break;
        case "logs":
            LogManagement.getLogFiles(args[1]).getDtoList().forEach(file ->
                    System.out.println("file " + file.getFileName() + ": " + file.getFileSize() + " bytes"));
            // deleteLogFile is called only when a third argument names a file of the same log
            // type.
            if (args.length > 2) {
                System.out.println("empty " + args[2] + ": " + LogManagement.deleteLogFile(args[1], args[2]).getResultStatus());
            }
            break;
        case "upload":
            File pak = new File(args[1]);
            // The upload goes through the Spring bean with a mock session and a mock multipart
            // file, so no servlet container is needed.
            MockHttpSession session = new MockHttpSession();
            session.setAttribute("bundle", new Properties());
            // The whole pak is read into memory and sent as the 'contents' part under its own file
            // name. The flags and "1" are passed as given, and the returned value is printed as
            // is.
            System.out.println(context.getBean(PakUploadService.class).handleFileUpload(session,
                    new MockMultipartFile("contents", pak.getName(), null, Files.readAllBytes(pak.toPath())), false, false, "1"));
            break;
        case "button":
            ClusterOverallStatus.ClusterButtonStatus button = status.getClusterOverallStatus().getDto().clusterButtonStatus;
            // StartVcOps starts the cluster as the admin UI's button does; the others take it offline or online
            ResultUIBase pressed = button == ClusterOverallStatus.ClusterButtonStatus.StartVcOps
                    ? ClusterManagement.setClusterConfigDone() : status.setOnlineStatus(button, "example");
            // A null result from either branch is printed as a message instead of being
            // dereferenced.
            System.out.println(button + ": " + (pressed == null ? "no online state change" : pressed.getResultStatus()));
            break;
        case "migration":
            MigrationResourceDTO target = MigrationManagement.getMigrationTargetInfo().getDto();
            // Prints the target's resource and metric counts and its adapter kinds, then the node
            // count and CPU cores the migration requires.
            System.out.println("target: " + target.getNumberOfResources() + " resources, " + target.getNumberOfMetrics()
                    + " metrics, adapter kinds " + target.getAdapterKinds() + "; needs " + target.getMigrationRequirement().getClusterNodeCount()
                    + " node(s), " + target.getMigrationRequirement().getCpuCoreCount() + " CPUs");
            System.out.println("migrating: " + MigrationManagement.getMigrationOverallStatus().getDto().isMigrating());
            break;
        default:
            // An unknown command prints the usage to stderr, and the process still exits with code
            // 0.
            System.err.println("commands: info, wizard PASSWORD CLUSTER_NAME, bundle SLICE_UUID, logs TYPE [FILE], upload PAK_FILE, button, migration");
        }
        // The explicit exit ends the JVM even if the Spring context or a client left non-daemon
        // threads running.
        System.exit(0);
    }

    /** The admin UI's Spring configuration, as web.xml starts it. */
    private static AnnotationConfigWebApplicationContext context() {
        AnnotationConfigWebApplicationContext context = new AnnotationConfigWebApplicationContext();
        // The mock servlet context gives the web application context the servlet context it needs
        // outside a container.
        context.setServletContext(new MockServletContext());
        context.register(AdminUIConfig.class);
        // refresh creates the beans registered from AdminUIConfig; getBean fails until it has run.
        context.refresh();
        return context;
    }
}
