/*
 * Maps thread ids to thread names under a label given at construction; addThreadData logs and
 * rejects null names and replaces the name for an id that is already present.
 */
package com.vmware.vcops.platform.api.model.common.info;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ThreadNameInfo implements Serializable {

    private static final long serialVersionUID = 2468989812532570667L;
    private static final Logger logger = LogManager.getLogger(ThreadNameInfo.class);
    
    public final String name;
    public final Map<Long, String> threadNames;
    
    public ThreadNameInfo(final String name) {
        this.name = name;
        threadNames = new HashMap<Long, String>();
    }

    /**
     * The name parameter shadows the field, so put stores the thread name and the object's own
     * label stays unchanged; null ids are not checked.
     */
    public void addThreadData(final Long id, final String name) {
        if (name == null) {
            final String message = "Thread name is null";
            logger.error(message);
            throw new IllegalArgumentException(message);
        } else {
            threadNames.put(id, name);
        }
    }
    
}
