/*
 * Starts, stops and checks sshd on a node of the cluster. Each method taking a uuid compares it
 * with the local slice identifier from CasaClusterManager and acts locally on a match. Otherwise
 * it looks up the slice, gets its address from MembershipHelper, forms a URL with WebappInfo, and
 * calls that node's /ssh/enable, /ssh/disable or /ssh/status endpoint through RestTemplate, which
 * returns an SshEnableDisableVO. Local actions run "service sshd start" or "stop" under sudo and
 * then count sshd processes with a ps pipeline. All five collaborators come in through @Required
 * setters and must be set before any call.
 */
package com.vmware.vcops.casa.sysadmin.config;

import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.localization.ErrorKey;
import com.vmware.vcops.casa.support.MembershipHelper;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.casa.support.subprocess.GeneralCommand;
import com.vmware.vcops.casa.support.subprocess.GeneralCommandFactory;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;
import com.vmware.vcops.casa.sysadmin.cluster.Slice;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

/**
 * SSH Enablement procedures for UI servers
 *
 */
public class SshEnableDisableService {

    /**
     * Per-instance logger named after the runtime class; it records nodes that cannot be reached.
     */
    private final Logger log = LoggerFactory
            .getLogger(getClass());

    private static final String SHELL = "/bin/sh"; //$NON-NLS-1$

    private static final String C_OPTION = "-c"; //$NON-NLS-1$

    private static final String SSHD_COMMAND = "sshd"; //$NON-NLS-1$

    /**
     * The sudo command factory combines this path with SSHD_COMMAND and the start or stop word
     * into "/sbin/service sshd start" or "stop".
     */
    private static final String SSHD_SERVICE_COMMAND = "/sbin/service"; //$NON-NLS-1$

    /**
     * Counts the ps lines mentioning /usr/sbin/sshd, excluding the grep processes themselves, and
     * prints that number, for example "0" when none match.
     */
    private static final String SSHD_STATUS_COMMAND = "/bin/ps aux | /bin/grep -e /usr/sbin/sshd | /bin/grep -v grep | /usr/bin/wc -l"; //$NON-NLS-1$

    private static final String SSHD_START_COMMAND = "start"; //$NON-NLS-1$

    private static final String SSHD_STOP_COMMAND = "stop"; //$NON-NLS-1$

    private GeneralCommandFactory generalCommandFactory;

    private MembershipHelper membershipHelper;

    private WebappInfo webappInfo;

    private RestTemplate restTemplate;

    private CasaClusterManager casaClusterManager;

    /**
     * Enable SSH service on the specific node
     *
     * @param uuid
     */
    public SshEnableDisableVO sshEnable(String uuid) {

        // A missing local slice or identifier is treated as a general failure, since without it
        // the request cannot be classed as local or remote.
        Slice sliceLocal = casaClusterManager.getLocalSlice();
        if (null == sliceLocal) {
            throw new CasaLocalizableException(ErrorKey.GENERAL_FAILURE);
        }

        String sliceIdentifier = sliceLocal.getSliceIdentifier();
        if (null == sliceIdentifier) {
            throw new CasaLocalizableException(ErrorKey.GENERAL_FAILURE);
        }

        // Routes to the local no-argument method when the uuid names this node; a null uuid never
        // matches and goes on to the slice lookup.
        if (sliceIdentifier.equals(uuid)) {
            return sshEnable();
        }

        // An unknown uuid yields no slice and fails with GENERAL_FAILURE before any network call.
        Slice slice = casaClusterManager.getSlice(uuid);
        if (null == slice) {
            throw new CasaLocalizableException(ErrorKey.GENERAL_FAILURE);
        }

        try {
            String connectionAddress =
                    this.membershipHelper.getConnectAddress(slice);
            if (null == connectionAddress) {
                throw new CasaLocalizableException(ErrorKey.GENERAL_FAILURE);
            }

            // call the node which will be enable its sshd
            String url =
            this.webappInfo.formUrl(connectionAddress, "/ssh/enable"); //$NON-NLS-1$

            // POSTs with an empty body, and the JSON reply is mapped into an SshEnableDisableVO.
            return this.restTemplate.postForObject(url, null,
                    SshEnableDisableVO.class);
        } catch (ResourceAccessException rae) {
            // Logs the slice id and the address, looking the address up again, before reporting
            // HOST_IS_UNREACHABLE to the caller.
            log.error("Node is unreachable: {} {}", slice.getSliceIdentifier(), this.membershipHelper.getConnectAddress(slice));
            throw new CasaLocalizableException(ErrorKey.HOST_IS_UNREACHABLE); //$NON-NLS-1$
        } catch (RuntimeException re) {
            // ResourceAccessException is itself a RuntimeException, so its catch must stay ahead
            // of this general one; every other runtime failure becomes SSH_ENABLE_FAIL with the
            // cause attached.
            throw new CasaLocalizableException(ErrorKey.SSH_ENABLE_FAIL, re); //$NON-NLS-1$
        }
    }

    /**
     * Same routing and failure handling as sshEnable(String), but it POSTs to /ssh/disable,
     * reports other failures as SSH_DISABLE_FAIL and keeps the cause on the unreachable error.
     */
    public SshEnableDisableVO sshDisable(String uuid) {

        Slice sliceLocal = casaClusterManager.getLocalSlice();
        if (null == sliceLocal) {
            throw new CasaLocalizableException(ErrorKey.GENERAL_FAILURE);
        }

        String sliceIdentifier = sliceLocal.getSliceIdentifier();
        if (null == sliceIdentifier) {
            throw new CasaLocalizableException(ErrorKey.GENERAL_FAILURE);
        }

        if (sliceIdentifier.equals(uuid)) {
            return sshDisable();
        }

        Slice slice = casaClusterManager.getSlice(uuid);
        if (null == slice) {
            throw new CasaLocalizableException(ErrorKey.GENERAL_FAILURE);
        }

        try {
            String connectionAddress =
                    this.membershipHelper.getConnectAddress(slice);
            if (null == connectionAddress) {
                throw new CasaLocalizableException(ErrorKey.GENERAL_FAILURE);
            }

            // call the node which will disable its sshd
            String url =
            		this.webappInfo.formUrl(connectionAddress, "/ssh/disable"); //$NON-NLS-1$

            return this.restTemplate.postForObject(url, null,
                    SshEnableDisableVO.class);
        } catch (ResourceAccessException rae) {
            log.error("Node is unreachable: {} {}", slice.getSliceIdentifier(), this.membershipHelper.getConnectAddress(slice));
            throw new CasaLocalizableException(ErrorKey.HOST_IS_UNREACHABLE, rae); //$NON-NLS-1$
        } catch (RuntimeException re) {
            throw new CasaLocalizableException(ErrorKey.SSH_DISABLE_FAIL, re); //$NON-NLS-1$
        }
    }

    /**
     * Same routing as sshEnable(String), but it reads a remote node's state with a GET to
     * /ssh/status and maps other failures to SSH_STATUS_FAIL.
     */
    public SshEnableDisableVO sshStatus(String uuid) {
        Slice sliceLocal = casaClusterManager.getLocalSlice();
        if (null == sliceLocal) {
            throw new CasaLocalizableException(ErrorKey.GENERAL_FAILURE);
        }

        String sliceIdentifier = sliceLocal.getSliceIdentifier();
        if (null == sliceIdentifier) {
            throw new CasaLocalizableException(ErrorKey.GENERAL_FAILURE);
        }

        if (sliceIdentifier.equals(uuid)) {
            return sshStatus();
        }

        Slice slice = casaClusterManager.getSlice(uuid);
        if (null == slice) {
            throw new CasaLocalizableException(ErrorKey.GENERAL_FAILURE);
        }

        try {
            String connectionAddress =
                    this.membershipHelper.getConnectAddress(slice);
            if (null == connectionAddress) {
                throw new CasaLocalizableException(ErrorKey.GENERAL_FAILURE);
            }

            // call the node to get its sshd status
            String url =
            		this.webappInfo.formUrl(connectionAddress, "/ssh/status"); //$NON-NLS-1$
            return this.restTemplate.getForObject(url,
                    SshEnableDisableVO.class);
        } catch (ResourceAccessException rae) {
            log.error("Node is unreachable: {} {}", slice.getSliceIdentifier(), this.membershipHelper.getConnectAddress(slice));
            throw new CasaLocalizableException(ErrorKey.HOST_IS_UNREACHABLE, rae); //$NON-NLS-1$
        } catch (RuntimeException re) {
            throw new CasaLocalizableException(ErrorKey.SSH_STATUS_FAIL, re); //$NON-NLS-1$
        }
    }

    /**
     * Starts sshd with sudo, then counts sshd processes. is_ssh_enabled is true only when the
     * trimmed count output is not "0", e.g. "1" gives true. A command failure becomes
     * SSH_ENABLE_FAIL without its cause.
     */
    public SshEnableDisableVO sshEnable() {
        SshEnableDisableVO sshEnableDisableVO = new SshEnableDisableVO();

        sshEnableDisableVO.setIsSshEnabled(false);
        try {
            GeneralCommand sshEnableCommand = this.generalCommandFactory
                    .createSudoGeneralCommand(SSHD_SERVICE_COMMAND, SSHD_COMMAND, SSHD_START_COMMAND);
            // The start command's output is ignored; the reported result comes only from the
            // process count taken afterwards.
            sshEnableCommand.execute();

            boolean sshStatus = getSshStatus();
            if (!sshStatus) {
                sshEnableDisableVO.setIsSshEnabled(true);
            } else {
                sshEnableDisableVO.setIsSshEnabled(false);
            }
            return sshEnableDisableVO;
        } catch (CasaException e) {
            throw new CasaLocalizableException(ErrorKey.SSH_ENABLE_FAIL); //$NON-NLS-1$
        }
    }

    /**
     * Stops sshd with sudo. is_ssh_disabled then takes the value of getSshStatus unchanged, so it
     * is true when the trimmed count output is "0".
     */
    public SshEnableDisableVO sshDisable() {
        SshEnableDisableVO sshEnableDisableVO = new SshEnableDisableVO();

        sshEnableDisableVO.setIsSshDisabled(false);
        try {
            GeneralCommand sshDisableCommand = this.generalCommandFactory
                    .createSudoGeneralCommand(SSHD_SERVICE_COMMAND, SSHD_COMMAND, SSHD_STOP_COMMAND);
            // As with enabling, only the process count after the stop decides the result, so an
            // sshd that is still running makes is_ssh_disabled false.
            sshDisableCommand.execute();

            boolean sshStatus = getSshStatus();
            sshEnableDisableVO.setIsSshDisabled(sshStatus);
            return sshEnableDisableVO;
        } catch (CasaException e) {
            throw new CasaLocalizableException(ErrorKey.SSH_DISABLE_FAIL); //$NON-NLS-1$
        }
    }

    /**
     * Sets ssh_status to the negation of getSshStatus, so it is true when at least one sshd
     * process is counted: output "1" gives getSshStatus false and ssh_status true. A command
     * failure becomes SSH_STATUS_FAIL.
     */
    public SshEnableDisableVO sshStatus() {
        SshEnableDisableVO sshEnableDisableVO = new SshEnableDisableVO();

        sshEnableDisableVO.setSshStatus(false);
        try {
            boolean sshStatus = getSshStatus();
            if (sshStatus) {
                sshEnableDisableVO.setSshStatus(false);
            } else {
                sshEnableDisableVO.setSshStatus(true);
            }

            return sshEnableDisableVO;
        } catch (CasaException e) {
            throw new CasaLocalizableException(ErrorKey.SSH_STATUS_FAIL); //$NON-NLS-1$
        }
    }

    // true when no sshd process is found
    private boolean getSshStatus() {
        boolean sshStatus = false;
        try {
            // The count is a pipeline, so it runs through /bin/sh -c and, unlike start and stop,
            // without sudo.
            GeneralCommand sshStatusCommand = new GeneralCommand(
                    SHELL);
            sshStatusCommand.addArgument(C_OPTION);
            sshStatusCommand
                    .addArgument(SSHD_STATUS_COMMAND);

            String sshStatusStr = sshStatusCommand.execute();

            // trim drops the newline and any padding from wc, so "0\n" gives true; any other text,
            // such as "2", gives false.
            sshStatus = sshStatusStr.trim().equals("0"); //$NON-NLS-1$
            return sshStatus;
        } catch (CasaException e) {
            throw new CasaLocalizableException(ErrorKey.SSH_STATUS_FAIL); //$NON-NLS-1$
        }
    }

    public GeneralCommandFactory getGeneralCommandFactory() {
        return generalCommandFactory;
    }

    @Required
    public SshEnableDisableService setGeneralCommandFactory(
            GeneralCommandFactory generalCommandFactory) {
        this.generalCommandFactory = generalCommandFactory;

        return this;
    }

    public RestTemplate getRestTemplate() {
        return this.restTemplate;
    }

    @Required
    public SshEnableDisableService setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
        return this;
    }

    public MembershipHelper getMembershipHelper() {
        return membershipHelper;
    }

    @Required
    public SshEnableDisableService setMembershipHelper(
            MembershipHelper membershipHelper) {
        this.membershipHelper = membershipHelper;
        return this;
    }

    public WebappInfo getWebappInfo() {
        return webappInfo;
    }

    @Required
    public SshEnableDisableService setWebappInfo(WebappInfo webappInfo) {
        this.webappInfo = webappInfo;
        return this;
    }

    public CasaClusterManager getCasaClusterManger() {
        return casaClusterManager;
    }

    @Required
    public SshEnableDisableService setCasaClusterManager(CasaClusterManager casaClusterManager) {
        this.casaClusterManager = casaClusterManager;
        return this;
    }
}
