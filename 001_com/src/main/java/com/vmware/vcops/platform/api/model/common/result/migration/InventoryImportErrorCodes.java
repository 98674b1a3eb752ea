package com.vmware.vcops.platform.api.model.common.result.migration;

import java.io.Serializable;

/**
 * Plain int codes, 0 through 16, are compared by value. Keep existing numbers unchanged and give a
 * new code the next free number, 17.
 */
public class InventoryImportErrorCodes  implements Serializable {
	
	private static final long serialVersionUID = -2810752286725746182L;
	/**
	 * Unclassified error
	 */
	public static final int UNCLASSIFIED_ERROR = 0;
	
	/** 
	 * Error creating a resource kind. 
	 */
	public static final int RESOURCE_KIND_CREATION_ERROR = 1;
	/** 
	 * Error deleting a resource. 
	 */
	public static final int RESOURCE_DELETION_ERROR = 2;
	
	/**
	 * Unknown adapter instance
	 */
	public static final int UNKNOWN_ADAPTER_INSTANCE = 3;
	
	/**
	 * Resource not found.
	 */
	public static final int RESOURCE_NOT_FOUND = 4;
	
	/**
	 * Error creating a resource.
	 */
	public static final int RESOURCE_CREATION_ERROR = 5;

	/**
	 * Error updating a resource.
	 */
	public static final int RESOURCE_UPDATE_ERROR = 6;
	
	/**
	 * Error in creating a inventory import at the passed in time.
	 */
	public static final int MODIFICATION_TIME_ORDER_ERROR = 7;
	
	/**
	 * Error updating the HIS instance attached to the resource.
	 */
	public static final int HIS_UPDATE_ERROR = 8;
	
	/**
	 * Error adding a relationship between a parent and a child resource.
	 */
	public static final int RELATIONSHIP_ADD_ERROR = 9;
	
	/**
	 * Error removing a relationship between a parent and a child resource.
	 */
	public static final int RELATIONSHIP_REMOVE_ERROR = 10;
	
	/**
	 * Invalid argument exception thrown
	 */
	public static final int INVALID_ARGUMENT = 11;
	
	/**
	 * No HIS instance found
	 */
	public static final int NO_HIS_INSTANCE = 12;
	
	/**
	 * Resource already exists
	 */
	public static final int RESOURCE_ALREADY_EXISTS = 13;
	
	/**
	 * Failed to migrate metadata
	 */
	public static final int METADATA_MIGRATION_ERROR = 14;
	
	/**
	 * Resource kind not found.
	 */
	public static final int RESOURCE_KIND_NOT_FOUND = 15;
	
	/**
	 * The resource we are try to modify is created by different source system
	 */
	public static final int RESOURCE_CREATED_BY_DIFFERENT_SOURCE_SYSTEM = 16;
}
