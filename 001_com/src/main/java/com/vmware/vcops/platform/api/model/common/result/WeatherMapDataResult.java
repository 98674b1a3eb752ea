/*
 * Carries per-resource data point lists keyed by resource UUID as a platform result. It can be
 * filled one resource at a time through addDataPoints, or combined from several partial results
 * through merge. The error constructor and the no-argument constructor leave the map null, so
 * getDataPoints returns null until something is added.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.dataobject.DataPointList;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class WeatherMapDataResult extends PlatformResult {

    private static final long serialVersionUID = -74894205099915908L;
    private Map<UUID, DataPointList> dataPoints;

    public WeatherMapDataResult() {
        super();
    }

    public WeatherMapDataResult(String errorMessage, PlatformTracer tracer) {
        super(errorMessage, tracer);
    }

    public WeatherMapDataResult(Map<UUID, DataPointList> dataPoints) {
        this.dataPoints = dataPoints;
    }

    public Map<UUID, DataPointList> getDataPoints() {
        return dataPoints;
    }

    public void setDataPoints(Map<UUID, DataPointList> dataPoints) {
        this.dataPoints = dataPoints;
    }

    /**
     * Creates the HashMap on first use; a second call with the same UUID replaces the earlier
     * list.
     */
    public void addDataPoints(UUID resourceUuid, DataPointList dpList) {
        if (dataPoints == null) {
            dataPoints = new HashMap<UUID, DataPointList>();
        }

        dataPoints.put(resourceUuid, dpList);
    }

    /**
     * A result of any other type is ignored entirely, including the superclass merge.
     */
    @Override
    public void merge(PlatformResult obj) {
        if (obj instanceof WeatherMapDataResult) {
            WeatherMapDataResult createResult = (WeatherMapDataResult) obj;
            Map<UUID, DataPointList> points = createResult.getDataPoints();

            if (points != null) {
                // When this map is still null it adopts the other result's map object itself, so
                // both results then share it; otherwise putAll lets incoming lists win for UUIDs
                // present in both.
                if (this.dataPoints == null) {
                    this.dataPoints = points;
                } else {
                    this.dataPoints.putAll(points);
                }
            }
            super.merge(obj);
        }
    }

}
