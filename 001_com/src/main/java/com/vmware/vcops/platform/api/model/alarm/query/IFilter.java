/*
 * Contract for filter nodes that render condition text and bind values into a shared map.
 */
package com.vmware.vcops.platform.api.model.alarm.query;

import java.util.Map;

public interface IFilter<O extends QueryField<?>> {

    public StringBuilder createQuery(Map<String, Object> varMap, int count);

}
