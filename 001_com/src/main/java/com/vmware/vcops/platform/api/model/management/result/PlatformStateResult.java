/*
 * Reports the startup state of platform slices, grouped first by LDUID and then by slice name. A
 * result starts either with one node, one slice and its state, or as an error carrying a message
 * and tracer with no state map. Results from several sources are combined through merge. merge
 * folds another result's states into this one, then hands on to the base merge.
 */
package com.vmware.vcops.platform.api.model.management.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.info.StartupState;
import com.vmware.vcops.platform.common.LDUID;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class PlatformStateResult extends PlatformResult {

   private static final long serialVersionUID = -6443234168080002062L;
   private static final Logger logger         = LogManager.getLogger(PlatformStateResult.class);
   private Map<LDUID, Map<String, StartupState>> platformStates;

   public PlatformStateResult(LDUID lduid, String sliceName, StartupState state) {
      // All three arguments are required. A null one is logged and rejected with
      // IllegalArgumentException before any map is built.
      if (lduid == null || sliceName == null || state == null) {
         String message = "Invalid input arguments";
         logger.error(message);
         throw new IllegalArgumentException(message);
      }
      this.platformStates = new HashMap<>();
      Map<String, StartupState> sliceInfos = new HashMap<>();
      sliceInfos.put(sliceName, state);
      this.platformStates.put(lduid, sliceInfos);
   }

   /**
    * The error form leaves platformStates null until a merge adds states.
    */
   public PlatformStateResult(String errorMsg, PlatformTracer tracer) {
      super(errorMsg, tracer);
   }

   /**
    * Returns the internal map itself, or null for an error result that nothing has been merged
    * into.
    */
   public Map<LDUID, Map<String, StartupState>> getPlatformStates() {
      return platformStates;
   }

   @Override
   public void merge(PlatformResult other) {
      // Any other result type is ignored entirely, and the base merge is skipped too.
      if (other instanceof PlatformStateResult) {
         PlatformStateResult platformStateResult = (PlatformStateResult) other;
         if (platformStateResult.platformStates != null) {
            if (this.platformStates == null) {
               this.platformStates = new HashMap<>();
            }
            // Copies the other's inner maps, so later merges into this result do not change them.
            Iterator<Entry<LDUID, Map<String, StartupState>>> it = platformStateResult.platformStates
                  .entrySet().iterator();
            while (it.hasNext()) {
               Entry<LDUID, Map<String, StartupState>> entry = it.next();
               LDUID lduid = entry.getKey();
               Map<String, StartupState> sliceInfos = this.platformStates.get(lduid);
               // For an LDUID already present, the other's slice states are added over this one's,
               // so a shared slice name takes the other's state. For example, merging {A:{s1:X}}
               // with {A:{s1:Y, s2:Z}} gives {A:{s1:Y, s2:Z}}.
               if (sliceInfos != null) {
                  sliceInfos.putAll(entry.getValue());
               } else {
                  sliceInfos = new HashMap<>(entry.getValue());
                  this.platformStates.put(lduid, sliceInfos);
               }
            }
         }

         // Runs after the state maps are combined, and also when the other result carries no
         // states.
         super.merge(other);
      }
   }

}
