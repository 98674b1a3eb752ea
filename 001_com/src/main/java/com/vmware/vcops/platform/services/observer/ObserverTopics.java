/*
 * Declares a single observer topic constant, CM_CHANGE_URLS.
 */
package com.vmware.vcops.platform.services.observer;

public enum ObserverTopics {
	CM_CHANGE_URLS
}
