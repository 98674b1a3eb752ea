/*
 * Lets a plugin be handed, and report, its own configuration folder path.
 */
package com.galvarex.alive.common.plugins.generic;

public interface Configurable {
	public void setConfigFolderPath(String confFolderPath);
	public String getConfigFolderPath();
}
