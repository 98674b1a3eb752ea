/*
 * Shell task that deletes a path: run builds an rm -rf command from the environment prefix plus
 * the RMSourcePath property, stores it as the ShellCommand property and lets CommonShellTask
 * execute it.
 */
package com.vmware.workflow.utils;

import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.IParent;

public class CommonRMTask extends CommonShellTask{

	public static final String path = "RMSourcePath"; 
	final static String RMuuid = "commonRMTask";

	public CommonRMTask() {
	}
	
	public <T extends AbstractCommon & IParent> CommonRMTask(T parent, String uuid) throws Exception {
		// The uuid is suffixed, so uuid "n1" becomes "n1_commonRMTask".
		super(parent, uuid + "_" + RMuuid);
	}

	@Override
	public Boolean run() {
		logger().info("Start RM Task: " + getNodeSpecUuid());
		String rmPath = getEnv() + getProperty(path);
		logger().info("Removing : " + rmPath);
		// a trailing * (all of a folder) stays outside the quotes for the shell to expand
		String command = "rm -rf -- " + (rmPath.endsWith("*") ? quote(rmPath.substring(0, rmPath.length() - 1)) + "*" : quote(rmPath));
		setProperty("ShellCommand", command);
		logger().info("RM Task Command: " + command);
		return super.run();
	}

	private static String quote(String value) {
		// Wraps the value in single quotes and turns each embedded quote into '\'', so a'b becomes
		// 'a'\''b'.
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}
}
