/*
 * Builds lists of sudo commands for forcing a clock sync through GeneralCommandFactory but does
 * not run them; the caller must execute each list in order.
 */
package com.vmware.vcops.casa.sysadmin.ntp;

import com.vmware.vcops.casa.support.subprocess.GeneralCommand;
import com.vmware.vcops.casa.support.subprocess.GeneralCommandFactory;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Required;

public class NtpCommandFactory {

    private GeneralCommandFactory generalCommandFactory;

    /**
     * Order matters here. The middle command runs ntpd once: -q quits after setting the clock, -g
     * allows a large offset and -n keeps it in the foreground. The service is therefore stopped
     * before it and started again after it.
     */
    public List<GeneralCommand> createCommandsToNtpForceSync() {
        List<GeneralCommand> commands = new ArrayList<GeneralCommand>();
        // Stop ntpd, sync the clock once, then start ntpd again
        commands.add(generalCommandFactory.createSudoGeneralCommand("/sbin/service", "ntpd", "stop"));
        commands.add(generalCommandFactory.createSudoGeneralCommand("/usr/bin/ntpd", "-nNgq"));
        commands.add(generalCommandFactory.createSudoGeneralCommand("/sbin/service", "ntpd", "start"));
        return commands;
    }

    /**
     * Builds one ntpdate -u command per server, in array order; an empty array yields an empty
     * list.
     */
    public List<GeneralCommand> createCommandsToNtpForceSync(NtpConfigDocument.TimeServer[] servers) {
        List<GeneralCommand> commands = new ArrayList<GeneralCommand>();
        for (NtpConfigDocument.TimeServer timeServer : servers) {
            commands.add(generalCommandFactory.createSudoGeneralCommand("/usr/bin/ntpdate", "-u", timeServer.getAddress()));
        }
        return commands;
    }

    public GeneralCommandFactory getGeneralCommandFactory() {
        return generalCommandFactory;
    }

    @Required
    public void setGeneralCommandFactory(GeneralCommandFactory generalCommandFactory) {
        this.generalCommandFactory = generalCommandFactory;
    }
}
