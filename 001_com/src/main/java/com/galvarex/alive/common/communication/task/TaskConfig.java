/*
 * Base for tasks that push a CollectorConfig to a collector and receive per-adapter resource
 * states in reply. A request holds the config and a null state list. The response constructor
 * drops the config and creates an empty AdapterStates list, sized to the request's adapter
 * configs, which the handler fills through addAdapterState. getDetails renders a truncated summary
 * of the config and uses detail to choose which resource ids to list for each adapter.
 */
package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.adapter3.config.AdapterConfig;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.communication.config.CollectorConfig;
import com.galvarex.alive.common.util.CommonConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class TaskConfig extends Task {

    private static final long serialVersionUID = 4265624715593221337L;

    /**
     * Resource states reported for one adapter instance, keyed by resource id. setResourceState
     * replaces any earlier state stored for the same id.
     */
    public static class AdapterState implements Serializable {
        private static final long serialVersionUID = -7609860971218657583L;

        private final Integer adapterInstResourceId;
        private final Map<Integer, CommonConstants.ResourceStateEnum> resourceStates;

        public AdapterState(Integer adapterInstResourceId) {
            super();
            this.adapterInstResourceId = adapterInstResourceId;
            this.resourceStates = new HashMap<Integer, CommonConstants.ResourceStateEnum>();
        }

        public void setResourceState(Integer resId, CommonConstants.ResourceStateEnum state) {
            this.resourceStates.put(resId, state);
        }

        public Integer getAdapterInstResourceId() {
            return adapterInstResourceId;
        }

        public Map<Integer, CommonConstants.ResourceStateEnum> getResourceStates() {
            return resourceStates;
        }
    }

    public static class AdapterStates extends ArrayList<AdapterState> {
        private static final long serialVersionUID = -5787919910828501793L;

        public AdapterStates() {
            super();
        }

        public AdapterStates(int initialCapacity) {
            super(initialCapacity);
        }
    }

    protected final CollectorConfig conf;
    protected final AdapterStates state;

    public TaskConfig(int collectorId, CollectorConfig conf) {
        super(collectorId);
        this.conf = conf;
        this.state = null;
    }

    // used for response
    public TaskConfig(TaskConfig task) {
        // Requires task.conf and its adapter config collection to be non-null, since their count
        // sets the initial capacity. That count only sizes the list and does not limit how many
        // states can be added.
        super(task);
        this.conf = null;
        this.state = new AdapterStates(task.conf.getAdapterConfigs().size());
    }

    /**
     * @return the conf
     */
    public CollectorConfig getCollectorConfig() {
        return conf;
    }

    /**
     * @return the state
     */
    public AdapterStates getAdapterStates() {
        return state;
    }

    public void addAdapterState(AdapterState adState) {
        // States can be added only to a response. On a request, state is null, so the add call
        // throws NullPointerException. The assert catches this earlier, but only when assertions
        // are enabled.
        assert isResponse();
        this.state.add(adState);
    }

    public Collection<ResourceConfig> detail(AdapterConfig config) {
        // Returns null here, so getDetails lists only the adapter instance resource id for each
        // adapter. A subclass that overrides this method adds the resource ids it returns.
        return null;
    }

    @Override
    public String getDetails() {
        // Stays empty on a response, where conf is null.
        String result = "";
        if (conf != null) {
            StringBuilder builder = new StringBuilder();
            Collection<AdapterConfig> adapterConfigs = conf.getAdapterConfigs();
            builder.append("{");
            Iterator<AdapterConfig> iterator = adapterConfigs.iterator();
            // Shows at most 5 adapters and at most 10 resource ids for each. For example, one
            // adapter with AIR 3, instance resource 100 and detail returning 101 and 102 gives
            // {AIR=3,ResId={100,101,102};}. With 7 adapters, the text ends in ... (size=7)}.
            for (int i = 0; i < 5 && iterator.hasNext(); i++) {
                AdapterConfig config = iterator.next();
                builder.append("AIR=" + config.getAdapterInstResourceId() + ",");
                Collection<ResourceConfig> resources = detail(config);
                builder.append("ResId={");
                // The comma after the instance resource id is written only when resource ids
                // follow, so the list never ends in a comma.
                if (config.getAdapterInstResource() != null) {
                    builder.append(config.getAdapterInstResource().getResourceId());
                    if (resources != null && resources.size() > 0) {
                        builder.append(",");
                    }
                }
                if (resources != null && resources.size() > 0) {
                    Iterator<ResourceConfig> resIterator = resources.iterator();
                    for (int j = 0; j < 10 && resIterator.hasNext(); j++) {
                        ResourceConfig resConfig = resIterator.next();
                        if (j > 0) {
                            builder.append(",");
                        }
                        builder.append(resConfig.getResourceId());
                    }
                    // The size suffix appears only when more than 10 resources exist, placed after
                    // the tenth listed id.
                    if (resIterator.hasNext()) {
                        builder.append("...  (size=" + resources.size() + ")");
                    }

                }
                builder.append("};");     // end of ResId=
            }
            if (iterator.hasNext()) {
                builder.append("... (size=" + adapterConfigs.size() + ")");
            }
            builder.append("}");     // end of sets
            result = builder.toString();
        }
        return result;
    }
}
