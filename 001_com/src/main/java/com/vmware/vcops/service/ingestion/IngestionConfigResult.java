/*
 * Carries an IngestionResourceConfigs payload alongside the success or error state kept by
 * PlatformResult. Only the first constructor sets configs, so error results hold null. merge folds
 * another result of the same type into this one and combines both config lists.
 */
package com.vmware.vcops.service.ingestion;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Setting/Getting ingestion resource configurations.
 *
 */
public class IngestionConfigResult extends PlatformResult {
    private static final long serialVersionUID = 1L;

    private IngestionResourceConfigs configs;

    public IngestionConfigResult(IngestionResourceConfigs configs, PlatformTracer tracer) {
        super(tracer);
        this.configs = configs;
    }

    public IngestionConfigResult(String errorMessage, PlatformTracer tracer) {
        super(errorMessage, tracer);
    }

    public IngestionConfigResult(LocalizedMsg localizedMessage, PlatformTracer tracer) {
        super(localizedMessage, tracer);
    }

    public IngestionResourceConfigs getConfigs() {
        return configs;
    }

    @Override
	public void merge(PlatformResult result) {
        // Results of any other type are ignored entirely, including the superclass merge.
        if(result instanceof IngestionConfigResult) {
        		super.merge(result);
        		IngestionConfigResult other = (IngestionConfigResult)result;
        		
        		// Error results carry no configs.
        		Collection<IngestionResourceConfig> thisConfig = this.configs == null ? null : this.configs.getConfigs();
        		Collection<IngestionResourceConfig> otherConfig = other.configs == null ? null : other.configs.getConfigs();
        		
        		// A new list is built rather than appending to this.configs, which may be
        		// unmodifiable. For example, 2 configs here and 3 in the other give a new
        		// container of 5 in that order, with no de-duplication by resource id.
        		List<IngestionResourceConfig> mergedConfigs = new ArrayList<IngestionResourceConfig>();
        		
        		if(thisConfig != null) {
        			mergedConfigs.addAll(thisConfig);
        		}
        		if(otherConfig != null) {
        			mergedConfigs.addAll(otherConfig);
        		}
        		
        		this.configs = new IngestionResourceConfigs(mergedConfigs);
        }
	}
 }
