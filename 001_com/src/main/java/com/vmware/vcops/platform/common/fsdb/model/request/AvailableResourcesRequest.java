/*
 * Names only the data source for a query of available resources. The no-argument constructor picks
 * the regular data source.
 */
package com.vmware.vcops.platform.common.fsdb.model.request;

import com.vmware.vcops.platform.api.model.fsdb.FsdbDataSource;

import java.io.Serializable;

public class AvailableResourcesRequest implements Serializable{
	private static final long serialVersionUID = -5372023136580556068L;
	public final FsdbDataSource fsdbDataSource;
	
	public AvailableResourcesRequest(final FsdbDataSource fsdbDataSource)
	{
		this.fsdbDataSource = fsdbDataSource;
	}
	
	public AvailableResourcesRequest()
	{
		this(FsdbDataSource.fds_Regular);
	}
}
