/*
 * Serializable holder of a final, initially empty map from strings to string sets, which callers
 * fill in place.
 */
package com.vmware.vcops.platform.api.model.compliance;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ComplianceBreakdownParam implements Serializable{
   private static final long serialVersionUID = -8595736394563078640L;
   public final Map<String, Set<String>> alertDefinitions = new HashMap<>();
}
