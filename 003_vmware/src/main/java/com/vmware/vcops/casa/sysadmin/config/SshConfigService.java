/*
 * Reports three SSH facts for the UI in an SshConfigVO: whether the OVF environment enables SSH,
 * whether systemd has sshd.service enabled, and whether the sshd service reports itself running.
 * The OVF flag comes from OvfEnvDao. The other two come from commands built by
 * GeneralCommandFactory, with the running check run under sudo. Both collaborators must be set
 * through the chaining setters before getSshConfigVO is called.
 */
package com.vmware.vcops.casa.sysadmin.config;

import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.support.OvfEnvDao;
import com.vmware.vcops.casa.support.subprocess.GeneralCommand;
import com.vmware.vcops.casa.support.subprocess.GeneralCommandFactory;

import org.apache.commons.lang.StringUtils;

public class SshConfigService {

    private static final String CHKCONFIG_COMMAND = "/usr/bin/systemctl"; //$NON-NLS-1$

    private static final String IS_SSHD_ENABLED = "is-enabled"; //$NON-NLS-1$

    private static final String SSHD_SERVICE = "sshd.service"; //$NON-NLS-1$

    private static final String SSHD_COMMAND = "sshd"; //$NON-NLS-1$

    private static final String SERVICE_COMMAND = "/usr/sbin/service"; //$NON-NLS-1$

    private static final String STATUS_COMMAND = "status"; //$NON-NLS-1$

    private OvfEnvDao ovfEnvDao;

    private GeneralCommandFactory generalCommandFactory;

    public SshConfigVO getSshConfigVO() {
    	SshConfigVO sshConfigVO = new SshConfigVO();
        // Get ssh ovf state.
        boolean sshOvfState = this.getOvfEnvDao().isApplianceSSHEnabled();
        // The OVF lookup above sits outside both try blocks, so anything it throws reaches the
        // caller instead of becoming false.
        sshConfigVO.setSshOvfState(sshOvfState);

        // Get ssh service state
        try {
            GeneralCommand sshServiceStateCommand = this.generalCommandFactory
                    .createGeneralCommand(CHKCONFIG_COMMAND, IS_SSHD_ENABLED, SSHD_SERVICE);
            String sshServiceStateStr = sshServiceStateCommand.execute();
            sshServiceStateStr = StringUtils.chomp(sshServiceStateStr);
            // This is a substring test on the systemctl is-enabled output: "enabled" gives true,
            // while "disabled" and "masked" do not contain it and give false.
            boolean sshServiceState = sshServiceStateStr.contains("enabled"); //$NON-NLS-1$
            sshConfigVO.setSshServiceState(sshServiceState);
        } catch (CasaException e) {
        	// A failing command counts as not enabled instead of failing the whole report.
        	sshConfigVO.setSshServiceState(false);
        }

        // Get ssh running state
        try {
            GeneralCommand sshRunningStateCommand = this.generalCommandFactory
                    .createSudoGeneralCommand(SERVICE_COMMAND, SSHD_COMMAND, STATUS_COMMAND);
            String sshRunningStateStr = sshRunningStateCommand.execute();
            sshRunningStateStr = StringUtils.chomp(sshRunningStateStr);
            // The running check likewise looks for "running" in the status text, and a
            // CasaException from the sudo command gives false below.
            boolean sshRunningState = sshRunningStateStr
                    .contains("running"); //$NON-NLS-1$
            sshConfigVO.setSshRunningState(sshRunningState);
        } catch (CasaException e) {
        	sshConfigVO.setSshRunningState(false);
        }

        return sshConfigVO;
    }

    public GeneralCommandFactory getGeneralCommandFactory() {
        return generalCommandFactory;
    }

    /**
     * Setters return this so configuration can chain them.
     */
    public SshConfigService setGeneralCommandFactory(
            GeneralCommandFactory generalCommandFactory) {
        this.generalCommandFactory = generalCommandFactory;

        return this;
    }

    /**
     * @return the ovfDao
     */
    public OvfEnvDao getOvfEnvDao() {
        return ovfEnvDao;
    }

    /**
     * @param ovfDao
     *            the ovfDao to set
     */
    public SshConfigService setOvfEnvDao(OvfEnvDao ovfDao) {
        ovfEnvDao = ovfDao;

        return this;
    }
}
