/*
 * Wraps one slice online-state change as a Runnable. The constructor copies the script location
 * and command factory from a template OnlineStateCommand into a new instance. run then maps the
 * requested cluster state to online or offline, sets that flag and the reason on the copy, and
 * executes it. A failed change surfaces as a CasaException thrown from run.
 */
package com.vmware.vcops.casa.sysadmin.online;

import com.vmware.vcops.casa.exception.CasaException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OnlineStateCommandTask implements Runnable {
    private static final Logger log = LoggerFactory.getLogger(OnlineStateCommandTask.class);

    private final ClusterOnlineState clusterOnlineState;
    private final String reason;
    private OnlineStateCommand command;

    public OnlineStateCommandTask(ClusterOnlineState clusterOnlineState,
                                  String reason,
                                  OnlineStateCommand stateCommand) {
        if (clusterOnlineState != null) {
            this.clusterOnlineState = clusterOnlineState;
            this.reason = reason;
            // A fresh command keeps the flag and reason set in run off the template; its args
            // start empty, so the default arguments apply.
            command = new OnlineStateCommand()
                    .setCommandDirectoryPath(stateCommand.getCommandDirectoryPath())
                    .setCommandName(stateCommand.getCommandName())
                    .setGeneralCommandFactory(stateCommand.getGeneralCommandFactory());
        } else {
            throw new CasaException("Failed to change the online state; onlineState is null");
        }
    }

    @Override
    public void run() {
        boolean online = mapOnlineState(clusterOnlineState);
        // The reason is cleared when going online, so it only reaches the script for offline
        // changes.
        String updateReason = online ? "" : reason;
        log.info("setting online state=" + online + ", reason="
                + updateReason);
        command.setOnline(online);
        command.setReason(updateReason);
        if (!command.changeOnlineState()) {
            throw new CasaException(
                    "Failed to change online state of slice; clusterOnlineState=" + clusterOnlineState);
        }
    }

    /**
     * Only ONLINE maps to true; every other state, and null, means offline.
     */
    static boolean mapOnlineState(ClusterOnlineState state) {
        return ClusterOnlineState.ONLINE.equals(state);
    }

    ClusterOnlineState getOnlineState() {
        return clusterOnlineState;
    }

    OnlineStateCommand getStateCommand() {
        return command;
    }

    void setStateCommand(OnlineStateCommand incoming) {
        command = incoming;
    }
}
