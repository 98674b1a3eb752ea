/*
 * Jackson serializer that writes a MetricKey as a single JSON string holding only getMetric().
 * This is the form MetricKeyJsonDeserializer reads back.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.galvarex.alive.common.adapter3.MetricKey;

import java.io.IOException;

public class MetricKeyJsonSerializer extends JsonSerializer<MetricKey> {

   @Override
   public void serialize(com.galvarex.alive.common.adapter3.MetricKey metricKey, JsonGenerator jsonGen,
         SerializerProvider provider) throws IOException, JsonProcessingException {
      //only the metric key string is written
      String mkStr = metricKey != null ? metricKey.getMetric(): "";
      jsonGen.writeString(mkStr);
   }

}
