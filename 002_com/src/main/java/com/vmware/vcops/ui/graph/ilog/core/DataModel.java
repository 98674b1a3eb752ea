package com.vmware.vcops.ui.graph.ilog.core;

/**
 * Interface for an iLog DataModel.
 * 
 * @see DataModelRetriever
 * 
 */
public interface DataModel {

}
