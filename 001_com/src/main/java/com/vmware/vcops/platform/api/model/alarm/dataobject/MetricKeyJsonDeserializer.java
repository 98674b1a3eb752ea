/*
 * Jackson deserializer that turns the JSON string written by MetricKeyJsonSerializer back into a
 * MetricKey. It reads only the current token's text and resolves it through
 * MetricKeyReferences.getMetricKey. The result holds only what that lookup builds from the metric
 * string.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vcops.platform.common.MetricKeyReferences;

import java.io.IOException;

public class MetricKeyJsonDeserializer extends JsonDeserializer<MetricKey> {
   @Override
   public MetricKey deserialize(JsonParser jsonParser, DeserializationContext context) throws IOException,
                                                                                      JsonProcessingException {

      // getText returns the text of the current token, which is expected to be the JSON string
      // value.
      String mkStr = jsonParser.getText();
      // Serializer provides only metric-key
      MetricKey mk = MetricKeyReferences.getMetricKey(mkStr);

      return mk;
   }
}
