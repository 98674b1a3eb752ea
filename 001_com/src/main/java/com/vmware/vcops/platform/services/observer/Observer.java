package com.vmware.vcops.platform.services.observer;

/**
 * Receives updates for each topic it was registered under.
 */
public interface Observer {

	/**
	 * Called when a topic has been updated.
	 * 
	 * @param topic
	 *            topic that was updated
	 * @param arg
	 *            update context information, may be null
	 */
	public void update(String topic, Object arg);

}
