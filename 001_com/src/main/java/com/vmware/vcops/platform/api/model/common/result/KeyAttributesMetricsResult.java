/*
 * Result carrying a list of attribute keys. The success constructor stores the caller's list as
 * given. The error constructor passes the message and tracer to the base class and supplies an
 * empty list, so the field is never null in that case.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.common.AttributeKey;

import java.util.LinkedList;
import java.util.List;

public class KeyAttributesMetricsResult extends PlatformResult
{
   private static final long serialVersionUID = -5847280917568461264L;

   public final List<AttributeKey> attributeKeys; 

   public KeyAttributesMetricsResult(List<AttributeKey> attributeKeys)
   {
      this.attributeKeys = attributeKeys;
   }

   public KeyAttributesMetricsResult(String errorMessage, PlatformTracer tracer)
   {
      super(errorMessage, tracer);
      attributeKeys = new LinkedList<AttributeKey>();
   }

}
