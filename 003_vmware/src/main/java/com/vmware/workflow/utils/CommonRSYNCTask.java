/*
 * Shell task that copies files with rsync -a: run builds the command for either a local copy or a
 * pull from a remote host over SSH with a password, stores it in the ShellCommand property and
 * hands execution to the parent class's run.
 */
package com.vmware.workflow.utils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.IParent;

public class CommonRSYNCTask extends Path2PathShellTask {
	/**
	 * Skipped by Jackson, so it keeps its false default unless setIsLocal is called; the remote
	 * branch is the default.
	 */
	@JsonIgnore
	private Boolean isLocal = false;
	public CommonRSYNCTask() {
	}
	public <T extends AbstractCommon & IParent> CommonRSYNCTask(T parent, String uuid) throws Exception {
		super(parent, uuid);
	}
	

	@Override
	public Boolean run() {
		logger().info("Start RSYNC Task: " + getNodeSpecUuid());
		String sp = getSourcePath();
		String dp = getDestPath();
		String command = "";
		// logged form of the command, without the password
		String logCommand = "";
		if (getIsLocal()) {
			// a trailing * (all of a folder) stays outside the quotes for the shell to expand
			command = "rsync -a " + (sp.endsWith("*") ? quote(sp.substring(0, sp.length() - 1)) + "*" : quote(sp)) + " " + quote(dp);
			logCommand = command;
		} else {
			String p = getSourcePassword();
			String sa = getSourceAddress();
			// The whole user@host:path is quoted as one argument with the login fixed to root;
			// unlike the local branch, a trailing * stays inside the quotes.
			String source = quote("root@" + sa + ":" + sp);
			command = "sshpass -p " + quote(p) + " rsync -a " + source + " " + quote(dp);
			logCommand = "sshpass -p **** rsync -a " + source + " " + quote(dp);
		}
		setProperty("ShellCommand", command);
		logger().info("RSYNC Command = " + logCommand);
		return super.run();
	}
	
	public Boolean getIsLocal() {
		return isLocal;
	}
	
	public void setIsLocal(Boolean isLocal) {
		this.isLocal = isLocal;
	}

	/**
	 * Same quoting as in CommonRMTask; String.valueOf turns a null value into the text null rather
	 * than throwing.
	 */
	private static String quote(String value) {
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}
}
