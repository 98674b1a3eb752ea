/*
 * Declares uuid accessors; Task implements them for graph node ids.
 */
package com.vmware.ifs;

public interface VisualizationBase {
    String getUuid();

    void setUuid(String uuid);
}
