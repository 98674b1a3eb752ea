package com.vmware.vcops.ui.graph.ilog.core;

/**
 * Interface for the data model retrieval.
 */
public interface DataModelRetriever {

}
