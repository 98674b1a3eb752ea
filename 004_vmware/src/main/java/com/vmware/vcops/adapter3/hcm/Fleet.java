/*
 * Represents a fleet as an NSXSubObject of type "Fleet" whose addServiceRelationships links it to
 * every given FleetService through addRelationship, using the "connectedTo|LNET" relation key.
 */
package com.vmware.vcops.adapter3.hcm;

import com.galvarex.alive.common.adapter3.Logger;
import com.vmware.vcops.adapter3.hcm.data.FleetService;
import com.vmware.vcops.adapter3.hcm.nsx.data.NSXSubObject;

import java.util.List;

/**
 * Fleet object that holds relationships to its services.
 */
public class Fleet extends NSXSubObject {

	public Fleet(String id, HCMService hcmService, Logger logger)
	{
		super(id, "Fleet", hcmService, logger);
	}
	
	public void addServiceRelationships(List<FleetService> services)
	{
		for (FleetService service: services)
		{
			addRelationship(service, "connectedTo|LNET");
		}
	}
}
