/*
 * Called by a task listener to delete a processed task entry by its key.
 */
package com.vmware.vcops.platform.common.collector;

public interface ITaskRemoveCallback {
    void onTaskRemove(String key);
}
