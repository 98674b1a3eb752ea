/*
 * Holds DTObject collections keyed by table id, or an error message and tracer when built with the
 * second constructor, in which case the map stays null. merge folds another result of the same
 * type into this one.
 */
package com.vmware.vcops.platform.common.fsdb.model.result;

import com.galvarex.alive.common.dt.dtobject.DTObject;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.Collection;
import java.util.Map;

public class DTObjectsResult extends PlatformResult {

    private static final long serialVersionUID = 2097506782553425849L;

    // table id to dtobjects
    private Map<Integer, Collection<DTObject>> dtObjects;

    public DTObjectsResult(Map<Integer, Collection<DTObject>> dtObjects){
        this.dtObjects = dtObjects;
    }

    public DTObjectsResult(String errorMessage, PlatformTracer tracer) {
        super(errorMessage, tracer);
    }

    public Map<Integer, Collection<DTObject>> getDTObjects() {
        return this.dtObjects;
    }
    
    /**
     * A null argument or one of another type is ignored entirely, so super.merge is skipped too.
     * If this map is null, the other's map object itself is adopted; otherwise putAll lets the
     * other's collection replace this one for a shared table id.
     */
    @Override
    public void merge(PlatformResult obj) {
        if (obj instanceof DTObjectsResult) {
            DTObjectsResult toMerge = (DTObjectsResult) obj;
            Map<Integer, Collection<DTObject>> dtObjects = toMerge.dtObjects;
            if(dtObjects != null){
                if(this.dtObjects == null){
                    this.dtObjects = dtObjects;
                }else{
                    this.dtObjects.putAll(dtObjects);
                }
            }          
            super.merge(obj);
        }

    }

}
