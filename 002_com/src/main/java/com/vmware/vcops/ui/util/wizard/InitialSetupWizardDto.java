/*
 * Keeps the state of the initial setup wizard, for either a new installation or an expansion, and
 * writes it as XML with java.beans XMLEncoder to one fixed file under WebConstants.WEB_HOME so it
 * can be read back while the wizard runs. Each concrete subclass fills the ordered step list in
 * its constructor. The step list is then searched by status and by kind, and each DeploymentStep
 * carries its own status, reversible flag and collected CASA error messages. Saving and loading
 * share one static lock, so a save and a load in this class never interleave. The password is left
 * out of the XML.
 */
package com.vmware.vcops.ui.util.wizard;

import com.vmware.vcops.ui.util.WebConstants;
import com.vmware.vcops.util.admin.cluster.SliceInfoDTO;
import com.vmware.vcops.util.result.PreLocalizedUIMessage;
import com.vmware.vcops.util.result.ResultUIBase;

import java.beans.Transient;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 
 * DTO containing data associated with the VCOPS "Initial Setup" wizard process.
 * The data is persisted into a file while the wizard is running.
 * 
 */
public abstract class InitialSetupWizardDto implements Serializable {
    /**
     * default SID
     */
    private static final long          serialVersionUID      = -4421694633660506061L;

    /**
     * for sync - locked around {@link #saveToFile()} and {@link #loadFromFile()}
     */
    private static final Object        STATIC_LOCK           = new Object();

    private static final Logger        logger                =
                                                                 Logger.getLogger(InitialSetupWizardDto.class);

    /**
     * DO NOT MODIFY UNLESS YOU KNOW WHAT YOU'RE DOING!!!
     */
    private static final String        WIZARD_DATA_FILE      =
                                                                 WebConstants.WEB_HOME +
                                                                         File.separator +
                                                                         "initial_setup.xml";

    protected String                   username;

    // Transient should yield 'no password saved to disk'
    private transient String           password;

    protected String                   masterThumbprint;

    /**
     * Ordered steps. The base constructor leaves this null and each subclass constructor fills it,
     * and every index-based lookup below depends on this order.
     */
    protected List<DeploymentStep>     steps;

    /**
     * Overall status, kept separate from the per-step statuses. It starts as NotConfigured, and
     * setDeploymentStatus turns null back into NotConfigured.
     */
    protected DeploymentStep.Status    deploymentStatus      = DeploymentStep.Status.NotConfigured;

    /**
     * Each concrete subclass returns one of these constants from getWizardType, which tells a
     * caller which kind of DTO was loaded.
     */
    public static enum InstallationType {
        NewInstallation, ExpandInstallation
    }

    /**
     * One wizard step: its kind, its status, a reversible flag and the CASA error messages
     * gathered for it. The fields are volatile, so a write made on one thread is seen by other
     * threads that read the same step.
     */
    public static final class DeploymentStep implements Serializable {

        private static final long            serialVersionUID = -3125761730926388290L;

        public static enum Kind {
            ChooseDeploymentType,
            SetAdministratorPassword,
            ApplyCertificate,
            DeploymentNTPSettings,
            DeploymentSettings,
            NodeSettingsAndClusterInfo,
            SetNodeName
        }

        /**
         * Used both for each step and for the whole wizard through deploymentStatus.
         */
        public static enum Status {
            NotConfigured,
            Running,
            AwaitingRestart,
            Failed,
            WizardConfigDone,
            Expanding,
            Configured,
            Configuring;

            /**
             * True only for Running and AwaitingRestart. Unlike isTransitionalState, it is false
             * for Expanding.
             */
            public final boolean isExecutingState() {
                return Running == this || AwaitingRestart == this;
            }

            /**
             * check if in a transition state {Running | AwaitingRestart | Expanding}
             * 
             * @return true if it is
             */
            public boolean isTransitionalState() {
                return Running == this || AwaitingRestart == this || Expanding == this;
            }

        }

        private volatile Kind                              kind;

        // boolean flag for the step being reversible on VCOps side
        private volatile Boolean                           reversible;

        private volatile Status                            status;

        private volatile List<PreLocalizedUIMessage>       casaErrorMessages;

        /**
         * Leaves every field null, including status and the message list. XMLDecoder creates the
         * step through this constructor and then applies the saved properties.
         */
        public DeploymentStep() {
            super();
        }

        /**
         * Used by the subclass constructors below. A step starts as NotConfigured with an empty
         * message list.
         */
        protected DeploymentStep(DeploymentStep.Kind stepKind, boolean isReversible) {
            this.kind = stepKind;
            this.status = DeploymentStep.Status.NotConfigured;
            this.reversible = isReversible;
            this.casaErrorMessages = new LinkedList<PreLocalizedUIMessage>();
        }

        public DeploymentStep.Kind getKind() {
            return this.kind;
        }

        public void setKind(DeploymentStep.Kind stepKind) {
            this.kind = stepKind;
        }

        public DeploymentStep.Status getStatus() {
            return this.status;
        }

        public void setStatus(DeploymentStep.Status stepStatus) {
            this.status = stepStatus;
        }

        /**
         * Returns the boxed flag, which is null on a step made with the no-arg constructor until
         * setReversible is called.
         */
        public Boolean isReversible() {
            return this.reversible;
        }

        /**
         * The bean getter of the property, so that XMLEncoder saves it (an "is" getter counts only
         * for a primitive boolean).
         */
        public Boolean getReversible() {
            return this.reversible;
        }

        public void setReversible(Boolean isStepReversible) {
            this.reversible = isStepReversible;
        }

        public List<PreLocalizedUIMessage> getCasaErrorMessages() {
            return this.casaErrorMessages;
        }

        public void setCasaErrorMessages(List<PreLocalizedUIMessage> errorMessages) {
            this.casaErrorMessages = errorMessages;
        }

        /**
         * Appends all error messages of the result, keeping earlier ones and any duplicates. It
         * returns the same object, so a call can be wrapped as step.addCasaResult(call()). A null
         * result, or a result with no message list, changes nothing. A null list, as left by the
         * no-arg constructor, is created on first use.
         */
        protected <T extends ResultUIBase> T addCasaResult(T casaResult) {
            if (null != casaResult && null != casaResult.getPreLocalizedErrorMessages()) {
                if (null == this.casaErrorMessages) {
                    this.casaErrorMessages = new LinkedList<PreLocalizedUIMessage>();
                }

                this.casaErrorMessages.addAll(casaResult.getPreLocalizedErrorMessages());
            }
            return casaResult;
        }
    }

    protected InitialSetupWizardDto() {
        super();
    }

    /**
     * The XML records the concrete class, so on a loaded object this tells which wizard the file
     * belonged to.
     */
    public abstract InstallationType getWizardType();

    /**
     * Reads the single object in the wizard file and returns it as the subclass recorded in the
     * XML. It returns null, logging at info level, when the file is missing or unreadable, holds
     * no object, or holds something other than an InitialSetupWizardDto; in that last case the
     * ClassCastException is a RuntimeException and is caught. The password on the result is null
     * because it is never written.
     */
    public static final InitialSetupWizardDto loadFromFile() {
        InitialSetupWizardDto dto = null;
        synchronized (STATIC_LOCK) {
            XMLDecoder decoder = null;
            try {
                decoder = new XMLDecoder(new FileInputStream(WIZARD_DATA_FILE));
                dto = (InitialSetupWizardDto) decoder.readObject();
            } catch (RuntimeException | IOException ex) {
                logger.info("Failed to load wizard data: " + ex.getLocalizedMessage());
            } finally {
                if (null != decoder) {
                    // Closing the decoder also closes the file stream.
                    decoder.close();
                }
            }
        }

        return dto;
    }

    /**
     * Overwrites the wizard file with this object's bean properties; FileOutputStream truncates
     * the file first. XMLEncoder writes only properties whose values differ from those of a
     * freshly constructed instance, so defaultSslCertificate is written only when it is false.
     * Failures are logged at info level and swallowed, so the caller gets no sign that the save
     * failed.
     */
    protected final void saveToFile() {
        synchronized (STATIC_LOCK) {
            XMLEncoder encoder = null;
            try {
                encoder =
                        new XMLEncoder(new BufferedOutputStream(new FileOutputStream(
                                WIZARD_DATA_FILE)));

                encoder.writeObject(this);
            } catch (RuntimeException | IOException ex) {
                logger.info("Failed to save wizard data: " + ex.getLocalizedMessage());
            } finally {
                if (null != encoder) {
                    // close flushes, writes the closing XML and closes the stream. The file is not
                    // complete XML until this runs.
                    encoder.close();
                }
            }
        }
    }

    public final String getUsername() {
        return this.username;
    }

    public final void setUsername(String username) {
        this.username = username;
    }

    @Transient
    public final String getPassword() {
        return this.password;
    }

    @Transient
    public final void setPassword(String password) {
        this.password = password;
    }

    public String getMasterThumbprint() {
        return this.masterThumbprint;
    }

    public void setMasterThumbprint(String mstrThumbprint) {
        this.masterThumbprint = mstrThumbprint;
    }

    public final List<DeploymentStep> getSteps() {
        return this.steps;
    }

    public final void setSteps(List<DeploymentStep> steps) {
        this.steps = steps;
    }

    /**
     * True only if every step is Configured, and an empty list also gives true. steps must be
     * non-null.
     */
    public final boolean isConfigured() {
        for (DeploymentStep step : this.steps) {
            if (DeploymentStep.Status.Configured != step.getStatus()) {
                return false;
            }
        }

        return true;
    }

    public final DeploymentStep.Status getDeploymentStatus() {
        return this.deploymentStatus;
    }

    public void setDeploymentStatus(DeploymentStep.Status status) {
        this.deploymentStatus = null != status ? status : DeploymentStep.Status.NotConfigured;
    }

    /**
     * Example: statuses [Configured, Running, NotConfigured, Running] give firstIndexOf(Running) =
     * 1 and lastIndexOf(Running) = 3. A status that no step has gives -1. The null check runs only
     * when assertions are enabled.
     */
    public final int firstIndexOf(DeploymentStep.Status status) {
        assert null != status;
        for (int i = 0; i < this.steps.size(); i++) {
            if (status == this.steps.get(i).getStatus()) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Scans from the end, so when statuses repeat it finds the latest step. An empty list gives -1
     * at once.
     */
    public final int lastIndexOf(DeploymentStep.Status status) {
        assert null != status;
        for (int i = this.steps.size() - 1; -1 < i; i--) {
            if (status == this.steps.get(i).getStatus()) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns the first step at or after fromIndex whose kind matches, or null if there is none; a
     * fromIndex at or past the end also gives null. Passing a later fromIndex lets a caller skip
     * an earlier step of the same kind.
     */
    public DeploymentStep getStepByKind(int fromIndex, DeploymentStep.Kind stepKind) {
        assert 0 <= fromIndex;
        for (int i = fromIndex; i < this.steps.size(); i++) {
            DeploymentStep result = this.steps.get(i);
            if (result.getKind() == stepKind) {
                return result;
            }
        }

        return null;
    }

    /**
     * Collects steps in order up to, but not including, the first NotConfigured one. Example:
     * [Configured, Failed, NotConfigured, Configured] gives only the first two. A step with a null
     * status counts as processed.
     */
    public final Collection<DeploymentStep> getProcessedSteps() {
        List<DeploymentStep> result = new LinkedList<DeploymentStep>();
        for (DeploymentStep step : getSteps()) {
            DeploymentStep.Status status = step.getStatus();
            if (DeploymentStep.Status.NotConfigured == status) {
                break;
            } else {
                result.add(step);
            }
        }

        return result;
    }

    /**
     * Index of the first Running step, or -1 when no step is running.
     */
    public final int getCurrentStepNumber() {
        return firstIndexOf(DeploymentStep.Status.Running);
    }

    /**
     * Wizard data for a new installation: four reversible steps in a fixed order, plus the
     * deployment name, the certificate choice and the NTP hosts.
     */
    public static final class NewInstallationWizardDto extends InitialSetupWizardDto implements
            Serializable {

        /**
         * Bean for one NTP server and whether it was reachable. Its bean property is named
         * reachable after the is/set accessors, and the public no-arg constructor lets XMLDecoder
         * rebuild it.
         */
        public static class NtpHost {

            private String  host;

            private boolean isReachable;

            public NtpHost() {
                super();
            }

            public NtpHost(String host, boolean isReachable) {
                super();
                this.host = host;
                this.isReachable = isReachable;
            }

            public String getHost() {
                return this.host;
            }

            public void setHost(String host) {
                this.host = host;
            }

            public boolean isReachable() {
                return this.isReachable;
            }

            public void setReachable(boolean isReachable) {
                this.isReachable = isReachable;
            }
        }

        private static final long serialVersionUID = 1950496538417585744L;

        private String            deploymentName;

        private boolean           defaultSslCertificate;

        private List<NtpHost>     ntpHosts;

        /**
         * Gives the step indexes used by the lookups: SetAdministratorPassword 0,
         * DeploymentNTPSettings 1, ChooseDeploymentType 2, DeploymentSettings 3. deploymentName
         * and ntpHosts stay null until set.
         */
        public NewInstallationWizardDto() {
            super();
            this.steps = new LinkedList<DeploymentStep>();
            this.steps.add(new DeploymentStep(DeploymentStep.Kind.SetAdministratorPassword, true));
            this.steps.add(new DeploymentStep(DeploymentStep.Kind.DeploymentNTPSettings, true));
            this.steps.add(new DeploymentStep(DeploymentStep.Kind.ChooseDeploymentType, true));
            this.steps.add(new DeploymentStep(DeploymentStep.Kind.DeploymentSettings, true));
            this.defaultSslCertificate = true;
        }

        public String getDeploymentName() {
            return this.deploymentName;
        }

        public void setDeploymentName(String deploymentName) {
            this.deploymentName = deploymentName;
        }

        public List<NtpHost> getNtpHosts() {
            return this.ntpHosts;
        }

        public void setNtpHosts(List<NtpHost> ntpHosts) {
            this.ntpHosts = ntpHosts;
        }

        public boolean isDefaultSslCertificate() {
            return this.defaultSslCertificate;
        }

        public void setDefaultSslCertificate(boolean isDefaultSslCertificate) {
            this.defaultSslCertificate = isDefaultSslCertificate;
        }

        @Override
        public InstallationType getWizardType() {
            return InstallationType.NewInstallation;
        }
    }

    /**
     * Wizard data for adding a node to an existing cluster: two reversible steps plus the node and
     * cluster settings.
     */
    public static final class ExpandInstallationWizardDto extends InitialSetupWizardDto implements
            Serializable {

        private static final long serialVersionUID = 6836421116062123584L;

        private String            nodeName;

        private SliceInfoDTO.SliceRole nodeRole;

        private String            clusterHost;

        private String            sharedSecret;

        private boolean           acceptCertificate;

        private boolean                      automaticallyFinishAddingNewNodes;

        /**
         * Defaults are: certificate accepted, role DATA and automaticallyFinishAddingNewNodes
         * false. The steps are NodeSettingsAndClusterInfo at index 0 and SetNodeName at index 1.
         */
        public ExpandInstallationWizardDto() {
            super();
            setAcceptCertificate(true);
            this.nodeRole = SliceInfoDTO.SliceRole.DATA;
            this.steps = new LinkedList<DeploymentStep>();
            this.steps.add(new DeploymentStep(DeploymentStep.Kind.NodeSettingsAndClusterInfo, true));
            this.steps.add(new DeploymentStep(DeploymentStep.Kind.SetNodeName, true));
        }

        public String getNodeName() {
            return this.nodeName;
        }

        public void setNodeName(String nodeName) {
            this.nodeName = nodeName;
        }

        public SliceInfoDTO.SliceRole getNodeRole() {
            return this.nodeRole;
        }

        public void setNodeRole(SliceInfoDTO.SliceRole nodeRole) {
            // The null check runs only when assertions are enabled; otherwise a null role is
            // stored.
            assert null != nodeRole;
            this.nodeRole = nodeRole;
        }

        public String getClusterHost() {
            return this.clusterHost;
        }

        public void setClusterHost(String clusterHost) {
            this.clusterHost = clusterHost;
        }

        public boolean isAcceptCertificate() {
            return this.acceptCertificate;
        }

        public void setAcceptCertificate(boolean acceptCertificate) {
            this.acceptCertificate = acceptCertificate;
        }

        public String getSharedSecret() {
            return this.sharedSecret;
        }

        public void setSharedSecret(String sharedSecret) {
            this.sharedSecret = sharedSecret;
        }

        public boolean isAutomaticallyFinishAddingNewNodes() {
            return this.automaticallyFinishAddingNewNodes;
        }

        public void setAutomaticallyFinishAddingNewNodes(boolean automaticallyFinishAddingNewNodes) {
            this.automaticallyFinishAddingNewNodes = automaticallyFinishAddingNewNodes;
        }

        @Override
        public InstallationType getWizardType() {
            return InstallationType.ExpandInstallation;
        }
    }
}
