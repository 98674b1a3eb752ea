/*
 * Converts MetricKey values to and from XStream element text. marshal writes only the metric
 * string, or an empty string for null, and unmarshal resolves that text back through
 * MetricKeyReferences.getMetricKey, so a round trip depends on that lookup recognising the written
 * string.
 */
package com.vmware.vcops.platform.xstreamconverter;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.vmware.vcops.platform.common.MetricKeyReferences;

public class MetricKeyConverter implements Converter {

    @Override
    public boolean canConvert(Class clazz) {
        // isAssignableFrom also accepts subclasses of MetricKey, so they are written as a bare
        // metric string too.
        return MetricKey.class.isAssignableFrom(clazz);
    }

    @Override
    public void marshal(Object obj, HierarchicalStreamWriter writer, MarshallingContext context) {
        MetricKey mk = (MetricKey) obj;
        String mkStr = (mk != null) ? mk.getMetric() : "";
        writer.setValue(mkStr);
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        // The element text is the only input, so nothing beyond the metric string is read back.
        String mkStr = reader.getValue();
        MetricKey mk = MetricKeyReferences.getMetricKey(mkStr);
        return mk;
    }

}
