/*
 * Names a parent resource and a direction, children or parents, for a relationship lookup. The
 * constructor refuses a null for either value before assigning the public fields.
 */
package com.vmware.vcops.platform.api.model.common.param;

import java.io.Serializable;
import java.util.UUID;

public class RelationshipFromAnalyticsParam implements Serializable{

    private static final long serialVersionUID = -5285474397405111945L;
    
    
    public enum RelationshipType {
    	CHILDS, PARENTS
    };
    
    public UUID parentUUID;
	public RelationshipType relationship;
	
	public RelationshipFromAnalyticsParam(UUID parentUUID, RelationshipType relationship){
		
		if (parentUUID == null || relationship == null){
			throw new IllegalArgumentException(
							"Parent UUID or relationship type cannot be null");
		}else{
			this.parentUUID = parentUUID;
			this.relationship = relationship;	
		}
	}
}
