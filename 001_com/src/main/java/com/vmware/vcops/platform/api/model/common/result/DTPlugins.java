/*
 * Lists DT plugins, each an immutable record of numeric id, key, name, DT type and subtype. The
 * list is never null. The main constructor copies the given plugins into a new ArrayList and
 * treats null as empty, and the error constructor starts with an empty list.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.dt.DTSubtype;
import com.galvarex.alive.common.dt.DTType;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DTPlugins extends PlatformResult {
    private static final long serialVersionUID = 1855027724112740644L;
    public final List<DTPlugin> dtPlugins;

    /**
     * Copying separates this list from the caller's, so later changes to either list do not affect
     * the other.
     */
    public DTPlugins(List<DTPlugin> dtPlugins) {
        this.dtPlugins = new ArrayList<DTPlugin>();
        if(dtPlugins != null) {
            this.dtPlugins.addAll(dtPlugins);
        }
    }

    public DTPlugins(String errorMessage, PlatformTracer tracer) {
        super(errorMessage, tracer);
        this.dtPlugins = new ArrayList<DTPlugin>();
    }

    /**
     * Fixed description of one plugin, all of whose fields are set once in the constructor.
     */
    public static class DTPlugin implements Serializable {

        private static final long serialVersionUID = 5008666118577720469L;
        public final int id;
        public final String key;
        public final String name;
        public final DTType type;
        public final DTSubtype subType;

        public DTPlugin(int id, String key, String name, DTType type, DTSubtype subType) {
            this.id = id;
            this.key = key;
            this.name = name;
            this.type = type;
            this.subType = subType;
        }
    }
}
